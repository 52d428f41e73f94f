// Stand-in for Paper's API: the header is left out and addDefault sets what is missing.
package org.bukkit.configuration.file;

public final class YamlConfigurationOptions {
	public YamlConfigurationOptions header(String header) { return this; }
	public YamlConfigurationOptions copyDefaults(boolean copyDefaults) { return this; }
}
