// Stand-in for a Bukkit player: prints what it is sent while online.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		if (Bukkit.getPlayer(name) == this) System.out.println("[" + name + "] " + message);
	}

	public void kickPlayer(String reason) {
		// Bukkit fires a PlayerKickEvent first; this stub goes straight to the quit.
		System.out.println(name + " was kicked: " + reason);
		Bukkit.getServer().quit(this);
	}
}
