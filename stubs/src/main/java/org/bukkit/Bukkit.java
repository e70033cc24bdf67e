// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
