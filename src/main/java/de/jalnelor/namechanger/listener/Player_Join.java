/*
 * On every join, records the player's account name under '<uuid>.default' in the nick config and
 * saves the file at once; the name command's 'real' subcommand reads it from there. If
 * renickOnJoin is on and a '.nick' entry exists, that nick is applied again through Util. When
 * update-notify is on and the player has the notify permission, an update check runs. The player
 * then gets its result, plus the resource URL when a newer release exists.
 */
package de.jalnelor.namechanger.listener;

import de.jalnelor.namechanger.Main;
import de.jalnelor.namechanger.Util;
import de.jalnelor.namechanger.other.Updater;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Player_Join implements Listener {
	
	private Main plugin;
	
	public Player_Join(Main plugin){
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		File nickFile = plugin.getNickFile();
		YamlConfiguration nicks = plugin.getNickConfig();
		FileConfiguration cfg = plugin.getCfg();
		YamlConfiguration msgConfig = plugin.getMsgConfig();
		Util util = new Util(plugin);
		
		Player p = e.getPlayer();
		
		UUID uuid = p.getUniqueId();
		
		// Written on every join, so a renamed account replaces the old default.
		try {
			nicks.set(uuid.toString() + ".default", p.getName());
			nicks.save(nickFile);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		if(cfg.getBoolean("renickOnJoin") && nicks.isSet(uuid.toString() + ".nick")){
			String nick = nicks.getString(uuid.toString() + ".nick");
			util.changeName(p, nick);
		}	
		
		if(cfg.getBoolean("update-notify") && p.hasPermission("namechanger.version.notify")){
			Updater updater = new Updater(plugin, 69003);
			try {
				if(updater.checkForUpdates()){
					p.sendMessage(msgConfig.getString("version.notify").replaceAll("%old%", plugin.getDescription().getVersion()).replaceAll("%new%", updater.getLatestVersion()));
					p.sendMessage(updater.getResourceURL());
				}else{
					p.sendMessage(msgConfig.getString("version.newest").replaceAll("%version%", plugin.getDescription().getVersion()));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
}
