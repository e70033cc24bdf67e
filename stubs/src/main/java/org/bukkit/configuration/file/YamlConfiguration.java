// Stand-in for Bukkit's YamlConfiguration, by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	/**
	 * Keys are taken whole, so unlike Bukkit a dotted key such as a.b does not reach into nested
	 * sections.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration yml = new YamlConfiguration();
		try (Reader in = new FileReader(file)) {
			Map<String, Object> read = new Yaml().load(in);
			if (read != null) yml.values.putAll(read);
		} catch (IOException e) {
		}
		return yml;
	}

	public String getString(String key) {
		return Objects.toString(values.get(key), null);
	}

	public int getInt(String key) {
		return values.get(key) instanceof Number number ? number.intValue() : 0;
	}

	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<>();
		if (values.get(key) instanceof List<?> read) for (Object value : read) list.add(String.valueOf(value));
		return list;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void save(File file) {
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml().dump(values, out);
		} catch (IOException e) {
			// Bukkit's save throws a checked IOException instead.
			throw new UncheckedIOException(e);
		}
	}
}
