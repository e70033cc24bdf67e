// Stand-in for a Bukkit server: loads plugins/, ticks, and lets console lines act as players.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server() {
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File plugins = new File("plugins");
		plugins.mkdirs();
		for (File jar : plugins.listFiles((dir, name) -> name.endsWith(".jar"))) server.load(jar, plugins);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) lines.add(in.nextLine());
			lines.add("stop");
		}).start();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				if (line.equals("stop")) System.exit(0);
				try {
					server.handle(line);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			server.scheduler.tick();
			Thread.sleep(50);
		}
	}

	public void load(File jar, File pluginsFolder) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(jar, pluginsFolder);
		for (String command : plugin.getCommands()) commands.put(command, plugin);
		plugin.onEnable();
	}

	public void handle(String line) {
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (words[0].equals("join")) {
			Player player = new Player(rest);
			players.put(rest, player);
			fire(new PlayerJoinEvent(), player);
			return;
		}
		Player player = players.get(words[0].endsWith(":") ? words[0].replace(":", "") : rest);
		if (player == null) {
			System.out.println("No such player online");
			return;
		}
		switch (words[0]) {
			case "quit" -> quit(player);
			case "op" -> player.setOp(true);
			case "move", "break", "place" -> {
				Event event = words[0].equals("move") ? new PlayerMoveEvent() : words[0].equals("break") ? new BlockBreakEvent() : new BlockPlaceEvent();
				System.out.println(line + (fire(event, player).isCancelled() ? ": cancelled" : ": done"));
			}
			default -> {
				if (!rest.startsWith("/")) {
					// Chat events fire on this thread, whereas Bukkit fires AsyncPlayerChatEvent
					// for player chat off the main thread.
					if (!fire(new AsyncPlayerChatEvent(), player).isCancelled())
						for (Player to : players.values()) to.sendMessage("<" + player.getName() + "> " + rest);
					return;
				}
				if (fire(new PlayerCommandPreprocessEvent(rest), player).isCancelled()) return;
				String[] args = rest.substring(1).split(" ");
				JavaPlugin plugin = commands.get(args[0].toLowerCase());
				// The result of onCommand is ignored here; Bukkit sends the command's usage text
				// when it returns false.
				if (plugin == null) player.sendMessage("Unknown command");
				else plugin.onCommand(player, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
			}
		}
	}

	public void quit(Player player) {
		fire(new PlayerQuitEvent(), player);
		players.remove(player.getName());
		System.out.println(player.getName() + " left the game");
	}

	private Event fire(Event event, Player player) {
		event.setPlayer(player);
		return pluginManager.callEvent(event);
	}

	public Player getPlayer(String name) {
		// Only an exact, case-sensitive name matches; Bukkit's getPlayer also matches ignoring
		// case and by name prefix.
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
