// Stand-in for Bukkit's JavaPlugin: a plugin's description, commands, data folder and bundled files.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
	private final File dataFolder = new File("plugins", description.getName());
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public JavaPlugin() {
		// A plugin.yml without commands makes getCommands null and this throws, whereas Bukkit
		// loads such plugins.
		for(String name : description.getCommands().keySet()) {
			commands.put(name, new PluginCommand());
		}
	}

	public void saveResource(String path, boolean replace) {
		File file = new File(dataFolder, path);
		if(file.exists() && !replace) {
			return;
		}
		file.getParentFile().mkdirs();
		// A missing resource gives a null stream here, where Bukkit throws
		// IllegalArgumentException.
		try(InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
