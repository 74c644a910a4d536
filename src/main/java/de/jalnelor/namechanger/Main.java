/*
 * Bukkit plugin entry point that, on enable, makes sure the plugin folder exists, copies any
 * missing bundled YAML files (nick, messages, config) out of the jar and loads them, and runs the
 * config updater against the stored version. It then gets GameProfile's name field through Util
 * and registers the name command, the join listener and metrics. Other classes reach the loaded
 * files and configurations through the getters.
 */
package de.jalnelor.namechanger;

import com.mojang.authlib.GameProfile;

import de.jalnelor.namechanger.commands.Command_Name;
import de.jalnelor.namechanger.listener.Player_Join;
import de.jalnelor.namechanger.other.ConfigUpdater;
import de.jalnelor.namechanger.other.Metrics;

import java.io.File;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    
	public Field nameField;
	
	private Util util;
	//Plugin directory
	private final String MAIN_DIR = "plugins//NameChanger";
	//Version of the bundled config.yml
	private final int CONFIG_VERSION = 2;
	private YamlConfiguration cfgConfig;
	private YamlConfiguration msgConfig;
	private File msgFile;
	private File nickFile;
	private YamlConfiguration nickConfig;
	
	
	public void onEnable() {
		//Create plugin standard dirs / files
		File dir = new File(MAIN_DIR);
		if(!dir.exists()) {
			dir.mkdir();
		}
		
		loadNick();
		loadMsg();
		loadCfg();
		// Must come after loadCfg, because it reads the version key from cfgConfig; if that key is
		// missing, getInt returns 0.
		new ConfigUpdater(this, CONFIG_VERSION, cfgConfig.getInt("version")).update();
		
		//Initialize the basic stuff
		util = new Util(this);
		// Util has to be built before this lookup, and the field is kept public so other classes
		// can reach it.
		nameField = util.getField(GameProfile.class, "name");
		
		//Register Plugin
		this.getCommand("name").setExecutor(new Command_Name(this));
		Bukkit.getPluginManager().registerEvents(new Player_Join(this), this);
		new Metrics(this);
		
		super.onEnable();
	}
	
	public void loadNick() {
		nickFile = new File(MAIN_DIR + "/nick.yml");
		if (!nickFile.exists()) {
			// saveResource copies the bundled nick.yml out of the jar; false means an existing
			// file is never overwritten.
			saveResource("nick.yml", false);
		}
		nickConfig = YamlConfiguration.loadConfiguration(nickFile);
	}
	
	public void loadMsg() {
		msgFile = new File(MAIN_DIR + "/messages.yml");
		if(!msgFile.exists()) {
			saveResource("messages.yml", false);
		}
		msgConfig = YamlConfiguration.loadConfiguration(msgFile);
	}
	
	public void loadCfg() {
		File cfgFile = new File(MAIN_DIR + "/config.yml");
		if(!cfgFile.exists()) {
			saveResource("config.yml", false);
		}
		cfgConfig = YamlConfiguration.loadConfiguration(cfgFile);
	}
	
	public void onDisable() {
		super.onDisable();
	}
	
	
	
	public Util getUtil() {
		return util;
	}
	public File getNickFile() {
		return nickFile;
	}
	public YamlConfiguration getNickConfig() {
		return nickConfig;
	}
	public File getMsgFile() {
		return msgFile;
	}
	public YamlConfiguration getMsgConfig() {
		return msgConfig;
	}
	public YamlConfiguration getCfg() {
		return cfgConfig;
	}
}
