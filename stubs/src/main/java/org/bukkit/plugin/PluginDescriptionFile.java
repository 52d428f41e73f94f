// Stand-in for Paper's API.
package org.bukkit.plugin;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(String yaml) { this.yaml = new Yaml().load(yaml); }
	/**
	 * No validation here. Bukkit rejects a missing or invalid name.
	 */
	public String getName() { return (String) yaml.get("name"); }
	public String getVersion() { return yaml.get("version").toString(); }
	public String getMain() { return (String) yaml.get("main"); }
	public Map<?, ?> getCommands() { return (Map<?, ?>) yaml.getOrDefault("commands", Map.of()); }
}
