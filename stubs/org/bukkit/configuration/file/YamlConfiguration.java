// Stand-in for Bukkit's YamlConfiguration: a configuration read from and written to a YAML file with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			Map<String, Object> map = new Yaml().load(reader);
			if(map != null) {
				config.root = map;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Unlike Bukkit's save, this stub makes no missing parent folders, so writing into a
		// folder that does not exist throws.
		try(Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		}
	}
}
