// Stand-in for Bukkit's JavaPlugin, loaded by its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private File dataFolder;
	private Set<String> commands;
	private YamlConfiguration config;

	public static JavaPlugin load(File jar, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		plugin.commands = ((Map<String, Object>) description.get("commands")).keySet();
		return plugin;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Set<String> getCommands() {
		return commands;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public YamlConfiguration getConfig() {
		// Unlike Bukkit, the jar's own config.yml is not set as defaults, so keys missing from the
		// file read as absent.
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			dataFolder.mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		// A failed save throws here, where Bukkit only logs it.
		getConfig().save(new File(dataFolder, "config.yml"));
	}
}
