// Stand-in for Bukkit's FileConfiguration: values in nested maps, reached by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {

	protected Map<String, Object> root = new LinkedHashMap<>();

	public Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) {
			if(!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// Every element is turned into a string here, nested maps included; Bukkit keeps only
		// strings and primitive wrappers.
		if(get(path) instanceof List<?> values) {
			for(Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof Map;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = root;
		for(int i = 0; i < keys.length - 1; i++) {
			// Parent maps are created even when value is null, leaving an empty parent; Bukkit
			// returns without creating sections then.
			if(!(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		if(value == null) {
			map.remove(keys[keys.length - 1]);
		} else {
			map.put(keys[keys.length - 1], value);
		}
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		addKeys(root, "", deep, keys);
		return keys;
	}

	private static void addKeys(Map<?, ?> map, String prefix, boolean deep, Set<String> keys) {
		for(Map.Entry<?, ?> entry : map.entrySet()) {
			keys.add(prefix + entry.getKey());
			if(deep && entry.getValue() instanceof Map<?, ?> section) {
				addKeys(section, prefix + entry.getKey() + ".", deep, keys);
			}
		}
	}

	public abstract void save(File file) throws IOException;
}
