// Bukkit API stand-in; no registry serves it.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	File file;
	Map<String, Object> values = new HashMap<>();

	public FileConfiguration(File file) {
		this.file = file;
		try (Reader reader = new FileReader(file)) {
			values = new Yaml().load(reader);
		} catch (IOException e) {
			// No file: no settings.
		}
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	/**
	 * Bukkit's FileConfiguration has no argumentless save; it takes the target file.
	 */
	public void save() {
		try (Writer writer = new FileWriter(file)) {
			new Yaml().dump(values, writer);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
