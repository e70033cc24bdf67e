/*
 * A Bukkit plugin that makes each joining player log in or register before they can act. A joining
 * player is added to vailogar, the list of players still to authenticate. While they are in it,
 * their movement, block breaking and placing, chat, and every command except /login and /register
 * are cancelled. A repeating task keeps prompting them, and a delayed task kicks them if they are
 * still in the list when the configured time runs out. Registered names are kept in the config
 * list "registrados", and passwords are kept in Senhas.yml keyed by player name, where "0" marks
 * an unregistered account. A successful register or login moves the player from vailogar to logou,
 * and unregistering moves them back.
 */
package me.BelvaFen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {
	
	public void onEnable() {
		// The default config must be written before anything reads the message and time keys from
		// it.
		this.saveDefaultConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// Keeps reminding players who are not logged in to log in or register
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
	        public void run() {
	            // Iterating a CopyOnWriteArrayList walks a snapshot, so join or quit handlers
	            // changing the list during the loop do not throw.
	            for (final Player p : vailogar) {
	            	// The list is re-read from config for each player, so a registration made
	            	// since the last run changes which prompt is sent.
	            	final List<String> registrados = Main.getCore().getConfig().getStringList("registrados");
	    			if(registrados.contains(p.getName())) {
	    				final String loginMsg = getConfig().getString("Loginmsg");
	    				p.sendMessage(ChatColor.translateAlternateColorCodes('&', loginMsg));
	                }
	    			else {
	    				final String registerMsg = getConfig().getString("Registermsg");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', registerMsg));
	                }
	            }
	        }
	    }, 0L, 30L);
	  }
	
	public Main(){
		// getCore returns this static reference, so it is null until the plugin instance has been
		// constructed.
		main = this;
	}
	
	/**
	 * Holds the players who have not yet authenticated. It is a copy-on-write list because the
	 * repeating task iterates it and the async chat handler reads it.
	 */
	public static List<Player> vailogar = new CopyOnWriteArrayList<Player>();
	/**
	 * Holds the players who have logged in or registered during the current session.
	 */
	public static List<Player> logou = new ArrayList<Player>();
	public static Main main;
	
	public static Main getCore(){
		return main;
	}
	
	public void setSenha(final Player p, final String senha)  {
		// The file is loaded fresh on every call and the whole file is written back, so concurrent
		// edits made by other code between load and save would be overwritten.
		final YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(this.getDataFolder(), "Senhas.yml"));
		yml.set(p.getName(), senha);
		try {
			yml.save(new File(this.getDataFolder(), "Senhas.yml"));
		} catch (Exception e) {}
	}
	
	public String getSenha(final Player p) {
		final YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(this.getDataFolder(), "Senhas.yml"));
		// Returns null when the file has no entry for this name.
		return yml.getString(p.getName());
	}
	
	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent event) {
		final Player p = event.getPlayer();
		// The contains check keeps a player from being listed twice.
		if(!vailogar.contains(p)) {
			vailogar.add(p);
		}
		// Converts the configured seconds to server ticks at 20 per second, for example 30 seconds
		// becomes 600 ticks.
		final int time = this.getCore().getConfig().getInt("Login_Register_Time") * 20;
		final String kickMsg = this.getConfig().getString("reason_on_kick");
		final String kickReason = ChatColor.translateAlternateColorCodes('&', kickMsg);
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				// Membership is checked when the task fires rather than when it is scheduled, so a
				// player who logged in meanwhile is not kicked.
				if (vailogar.contains(p)) {
					p.kickPlayer(kickReason);
				}
			}
		}, time);
	    // A player with one specific name gets a notice now and three more after 100 ticks, which
	    // is 5 seconds.
	    if (p.getName().equalsIgnoreCase("ExampleDev")) {
	            p.sendMessage("§2Esse server ultiliza o seu plugin(BelvaFen)!");
	            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	            	public void run() {
	            		p.sendMessage("§2Esse server ultiliza o seu plugin(BelvaFen)!");
	    				p.sendMessage("§2Esse server ultiliza o seu plugin(BelvaFen)!");
	    				p.sendMessage("§2Esse server ultiliza o seu plugin(BelvaFen)!");
	                }
	    		}, 100L);
	    }
	}
	
	@EventHandler
	public void onPlayerQuit(final PlayerQuitEvent event) {
		if(logou.contains(event.getPlayer())) {
			logou.remove(event.getPlayer());
		}
		// Clearing both lists means a returning player starts out unauthenticated again and is
		// added back by the join handler.
		vailogar.remove(event.getPlayer());
	}
	
	@EventHandler
	public void onBlockBreak(final BlockBreakEvent event) {
		final Player p = event.getPlayer();
		if (vailogar.contains(p)) {
			// Each restriction handler cancels its event only for players who are still in
			// vailogar.
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockPlace(final BlockPlaceEvent event) {
		final Player p = event.getPlayer();
		if (vailogar.contains(p)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerMove(final PlayerMoveEvent event) {
		final Player p = event.getPlayer();
		if (vailogar.contains(p)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerChat(final AsyncPlayerChatEvent event) {
		final Player p = event.getPlayer();
		if (vailogar.contains(p)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerCommand(final PlayerCommandPreprocessEvent event) {
		// Only the lowercased prefix is checked, so "/LOGIN" and any other command beginning with
		// "/login" or "/register" also pass.
		if(!event.getMessage().toLowerCase().startsWith("/login") && !event.getMessage().toLowerCase().startsWith("/register")) {
			final Player p = event.getPlayer();
			if (vailogar.contains(p)) {
				event.setCancelled(true);
			}
		}			
    }
	
	/**
	 * Dispatches on the command name, and every path returns true.
	 */
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		if(command.getName().equalsIgnoreCase("ls")) {
		final CommandSender p = sender;
		// Only operators may use the ls subcommands.
		if(!(p.isOp())) {
			p.sendMessage("§4Você não tem permisão!");
            return true;
		}
		if(args.length < 1) {
			p.sendMessage("§3=========§4[§cHelp§4]§3=============");
            p.sendMessage("§2  BelvaFen by §4ExampleDev");
            p.sendMessage("§3=========§6Comandos:§3===========");
            p.sendMessage("§3|Unregister Player: §2/ls unregister <player>");
            p.sendMessage("§cUse: /ls getpassword <player>");
            p.sendMessage("§3============================");
			return true;
		}
		if (args[0].equalsIgnoreCase("unregister")) {
			if (args.length < 2) {
				p.sendMessage("§cUse: /ls unregister <player>");
				return true;
			}
			final List<String> registrados = this.getCore().getConfig().getStringList("registrados");
			// The target must be online and listed in "registrados", otherwise the command is
			// refused.
			if (Bukkit.getPlayer(args[1]) == null || !registrados.contains(Bukkit.getPlayer(args[1]).getName())) {
				p.sendMessage("§cInvalid player");
				return true;
			}
			if (!vailogar.contains(Bukkit.getPlayer(args[1]))) {
				// The target is locked again in the same way as a new join, but no kick timer is
				// scheduled for them.
				vailogar.add(Bukkit.getPlayer(args[1]));
			}
			if (logou.contains(Bukkit.getPlayer(args[1]))) {
				logou.remove(Bukkit.getPlayer(args[1]));
			}
			// The password is overwritten with "0" rather than deleted, which the login branch
			// treats as having no usable password.
			this.setSenha(Bukkit.getPlayer(args[1]), "0");
			registrados.remove(Bukkit.getPlayer(args[1]).getName());
			this.getCore().getConfig().set("registrados", registrados);
			this.saveConfig();
		}
		if (args[0].equalsIgnoreCase("getpassword")) {
			if (args.length < 2) {
				p.sendMessage("§cUse: /ls getpassword <player>");
				return true;
			}
			final List<String> registrados = this.getCore().getConfig().getStringList("registrados");
			if (Bukkit.getPlayer(args[1]) != null && registrados.contains(Bukkit.getPlayer(args[1]).getName())) {
				// Sends the stored password text to the operator who ran the command.
				p.sendMessage("§2Password:§4 " + this.getSenha(Bukkit.getPlayer(args[1])));
			}
			else {
				p.sendMessage("§cInvalid player");
			}
		}  
		}
		if(command.getName().equalsIgnoreCase("unregister")) {
			// The sender must be a player, because the cast would fail for any other sender.
			final Player p = (Player)sender;
		if (args.length < 1) {
			return true;
		}
		final List<String> registrados = this.getCore().getConfig().getStringList("registrados");
		// The comparison ignores case. If the player has no stored entry, getSenha returns null
		// and equalsIgnoreCase(null) is false, so the wrong-password message is sent.
		if (args[0].equalsIgnoreCase(this.getSenha(p))) {
			if (!vailogar.contains(p)) {
				vailogar.add(p);
			}
			if (logou.contains(p)) {
				logou.remove(p);
			}
			this.setSenha(p, "0");
			registrados.remove(p.getName());
			this.getCore().getConfig().set("registrados", registrados);
			this.saveConfig();
		}
		else{
			final String wrongPasswordMsg = this.getConfig().getString("wrongpassword");
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', wrongPasswordMsg));
		}
		}
		if(command.getName().equalsIgnoreCase("register")) {
			final Player p = (Player)sender;
			final List<String> registrados = this.getCore().getConfig().getStringList("registrados");
			if(registrados.contains(p.getName())) {
			final String alreadyRegisteredMsg = this.getConfig().getString("alreadyregistered");
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', alreadyRegisteredMsg));
			}
			else {
		// Two arguments are expected: the password and its confirmation.
		if (args.length < 2) {
			return true;
		}
		// "0" marks an unregistered account, so it can't be used as a password
		if (!args[0].equalsIgnoreCase("0") && !args[1].equalsIgnoreCase("0")) {
		// The confirmation must match the password, ignoring case.
		if (args[0].equalsIgnoreCase(args[1])) {
			this.setSenha(p, args[0]);
			registrados.add(p.getName());
			this.getCore().getConfig().set("registrados", registrados);
			final String successMsg = this.getConfig().getString("Registeredwithsuccess");
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', successMsg));
			this.saveConfig();
			// Leaving vailogar lifts the restrictions, stops the prompts and defuses the pending
			// kick.
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			logou.add(p);
		}
		else{
			final String mismatchMsg = this.getConfig().getString("Passwordsdonotmatch");
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', mismatchMsg));
		}
		}
			}
		}
		if(command.getName().equalsIgnoreCase("login")) {
			final Player p = (Player)sender;
		// A player already in logou is told so, and their password is not checked.
		if(logou.contains(p)) {
			final String alreadyLoggedMsg = this.getConfig().getString("alreadylogged");
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', alreadyLoggedMsg));
		}
		else {
		if (args.length < 1) {
			return true;
		}
		if (args[0].equalsIgnoreCase(this.getSenha(p))) {
			// An account whose stored password is "0" is unregistered, so typing "0" matches the
			// stored value but is refused without a message.
			if (this.getSenha(p).equalsIgnoreCase("0")) {
				return true;
			}
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			vailogar.remove(p);
			final String loggedInMsg = this.getConfig().getString("Loggedinsuccessfully");
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', loggedInMsg));
			// The player is added to logou so that a later /login is answered with the
			// already-logged-in message.
			logou.add(p);
			vailogar.remove(p);
		}
		else{
			final String wrongPasswordMsg = this.getConfig().getString("wrongpassword");
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', wrongPasswordMsg));
		}
		}
		}
		return true;
	}
}
