// Stand-in for Paper's API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
	private final Map<Object, PluginCommand> commands = new HashMap<>();
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private boolean enabled;

	public void init(PluginDescriptionFile description) {
		this.description = description;
		description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand()));
	}

	public void onEnable() { }
	public void onDisable() { }

	public void setEnabled(boolean enabled) {
		// This runs onEnable or onDisable even when the state is unchanged. Bukkit's setEnabled
		// acts only on a change.
		this.enabled = enabled;
		if (enabled) {
			onEnable();
		} else {
			onDisable();
		}
	}

	public boolean isEnabled() { return enabled; }
	public Server getServer() { return Bukkit.getServer(); }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return new File(getServer().getPluginsFolder(), description.getName()); }
	/**
	 * A plain logger named after the plug-in. Bukkit gives a prefixing PluginLogger.
	 */
	public Logger getLogger() { return Logger.getLogger(description.getName()); }
	public PluginCommand getCommand(String name) { return commands.get(name); }

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
	}

	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				Files.copy(in, file.toPath());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
