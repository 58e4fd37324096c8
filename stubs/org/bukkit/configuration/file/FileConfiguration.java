// Stand-in for the game server's API, which no registry here serves.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

	private final Map<String, Object> values;

	public FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	public String getString(String path) {
		return String.valueOf(values.get(path));
	}

	public int getInt(String path) {
		return (int) getLong(path);
	}

	public long getLong(String path) {
		return ((Number) values.get(path)).longValue();
	}
}
