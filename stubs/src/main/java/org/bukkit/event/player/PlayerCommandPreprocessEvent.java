// Stand-in for Bukkit's PlayerCommandPreprocessEvent.
package org.bukkit.event.player;

public class PlayerCommandPreprocessEvent extends org.bukkit.event.Event {
	/**
	 * Bukkit lets listeners change the message with setMessage; here it stays fixed.
	 */
	private final String message;

	public PlayerCommandPreprocessEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
