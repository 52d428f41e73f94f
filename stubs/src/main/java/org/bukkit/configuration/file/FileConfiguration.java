// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.util.*;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	final Map<String, Object> values = new HashMap<>();

	/**
	 * Paths are single top-level keys here. Bukkit splits dotted paths into nested sections.
	 */
	public Object get(String path) { return values.get(path); }
	public boolean isSet(String path) { return values.containsKey(path); }
	public void addDefault(String path, Object value) { values.putIfAbsent(path, value); }
	public String getString(String path) { return Objects.toString(get(path), null); }
	public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
	public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

	public List<String> getStringList(String path) { return (List<String>) values.getOrDefault(path, List.of()); }
	public List<Map<?, ?>> getMapList(String path) { return (List<Map<?, ?>>) values.getOrDefault(path, List.of()); }
}
