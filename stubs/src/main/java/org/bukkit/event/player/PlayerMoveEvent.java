// Stand-in for Bukkit's PlayerMoveEvent.
package org.bukkit.event.player;

public class PlayerMoveEvent extends org.bukkit.event.Event {
}
