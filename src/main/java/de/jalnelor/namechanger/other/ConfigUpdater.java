package de.jalnelor.namechanger.other;

import de.jalnelor.namechanger.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Used to update the config files
 */
public class ConfigUpdater {
	
	private Main plugin;
	private int currentVersion, oldVersion;
	
	public ConfigUpdater(Main plugin, int currentVersion, int oldVersion){
		this.plugin = plugin;
		this.currentVersion = currentVersion;
		this.oldVersion = oldVersion;
	}
	
	/**
	 * Files are rewritten only when oldVersion is lower than currentVersion. An equal or higher
	 * oldVersion only logs a message.
	 */
	public void update(){
		if(oldVersion > currentVersion){
			System.out.println("[NameChanger] You are running an old version of this plugin. Pleas check for updates!");
		}
		
		if(oldVersion == currentVersion){
			System.out.println("[NameChanger] You are running the newest version of NameChanger");
		}
		
		if(oldVersion < currentVersion){
			System.out.println("[NameChanger] Your config files are outdate. Updating...");
			
			//get old config
			FileConfiguration oldCfg = plugin.getCfg();
			
			//get new config
			plugin.saveResource("config.yml", true);
			plugin.loadCfg();
			
			FileConfiguration newCfg = plugin.getCfg();
			
			//copy old values into the new config, except the version
			for(String key : oldCfg.getKeys(true)){
				// Only keys still present in the bundled config are carried over, so removed keys
				// are dropped and new keys keep their defaults. The version key is never copied,
				// so the file takes the new version.
				if(newCfg.getKeys(true).contains(key) && !key.equalsIgnoreCase("version")){
					newCfg.set(key, oldCfg.get(key));
				}
			}
			
			try {
				newCfg.save(new File(plugin.getDataFolder(), "config.yml"));
				plugin.loadCfg();
			} catch (IOException e) {
				System.err.println("[NameChanger] Faild to update config!");
				e.printStackTrace();
			}
			
			
			
			//get old messages
			File msgFile = plugin.getMsgFile();
			YamlConfiguration oldMsg = plugin.getMsgConfig();
			
			plugin.saveResource("lang/en.yml", true);
			plugin.loadMsg();
			
			File langFile = new File(plugin.getDataFolder(), "lang/en.yml");
			YamlConfiguration newMsg = YamlConfiguration.loadConfiguration(langFile);
			// The bundled lang/en.yml serves only as a template of current keys and is deleted
			// after reading. The merged result goes to the existing message file.
			langFile.delete();
			
			// Unlike the config, every matching key is copied here, with no exception for version.
			// Sections are not copied whole, so the new keys inside them stay.
			for(String key : oldMsg.getKeys(true)){
				if(newMsg.getKeys(true).contains(key) && !oldMsg.isConfigurationSection(key)){
					newMsg.set(key, oldMsg.get(key));
				}
			}
			
			try {
				newMsg.save(msgFile);
				plugin.loadMsg();
			} catch (IOException e) {
				System.err.println("[NameChanger] Faild to update messages!");
				e.printStackTrace();
			}
			
			System.out.println("[NameChanger] Config update complete!");
		}
	}

}
