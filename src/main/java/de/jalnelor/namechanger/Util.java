/*
 * Persists and applies nicknames. setName and clearName write or remove the player's "<uuid>.nick"
 * entry, save the nick file, then call changeName, which puts the name into the player's profile
 * by reflection and refreshes the player for everyone online. The file and config are taken from
 * the plugin once, in the constructor, so a Util built before a reload keeps the old ones.
 */
package de.jalnelor.namechanger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Util {
	
	private Main plugin;
	private File nickFile;
	private YamlConfiguration nickConfig;
	
	public Util(Main plugin) {
		this.plugin = plugin;
		nickFile = plugin.getNickFile();
		nickConfig = plugin.getNickConfig();
	}
	
	public Field getField(Class<?> clazz, String name) {
		try {
			// getDeclaredField sees only fields declared on clazz itself; a missing one is printed
			// and null is returned.
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void setName(Player p, String name) {
		nickConfig.set(p.getUniqueId().toString() + ".nick", name);
		try {
			nickConfig.save(nickFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs even when saving failed, so the in-game name can change without being stored.
		changeName(p, name);
	}
	
	public void clearName(Player p) {
		nickConfig.set(p.getUniqueId().toString() + ".nick", null);
		try {
			nickConfig.save(nickFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		changeName(p, nickConfig.getString(p.getUniqueId().toString() + ".default"));
	}
	
	public void changeName(Player p, String name) {
		try {
			// The server's player class holds the GameProfile behind a public getProfile().
			Object profile = p.getClass().getMethod("getProfile").invoke(p);
			plugin.nameField.set(profile, name);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		
		// Hiding and showing the player again sends the new name to everyone online.
		for(Player all : Bukkit.getOnlinePlayers()) {
			all.hidePlayer(plugin, p);
			all.showPlayer(plugin, p);
		}
	}
}
