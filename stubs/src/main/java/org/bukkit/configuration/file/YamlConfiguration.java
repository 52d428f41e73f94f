// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			// Nested mappings stay plain Maps here. Bukkit turns them into ConfigurationSection
			// objects.
			config.values.putAll(Objects.requireNonNullElse(new Yaml().load(reader), Map.of()));
		} catch (IOException e) {
			// none yet: empty, as in Bukkit
		}
		return config;
	}

	public YamlConfigurationOptions options() { return new YamlConfigurationOptions(); }

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml().dump(values));
	}
}
