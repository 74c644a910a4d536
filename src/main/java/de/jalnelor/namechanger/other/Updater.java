package de.jalnelor.namechanger.other;

import de.jalnelor.namechanger.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks the resource page for the newest version of the plugin
 */
public class Updater {
	
	private Main plugin;
	private int resourceId;
	private String latestVersion;
	
	public Updater(Main plugin, int resourceId){
		this.plugin = plugin;
		this.resourceId = resourceId;
	}
	
	/**
	 * Reads the first line at the update URL, set by the system property namechanger.updateUrl.
	 */
	public boolean checkForUpdates() throws IOException{
		URL url = new URL(System.getProperty("namechanger.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))){
			latestVersion = reader.readLine();
		}
		return !latestVersion.equals(plugin.getDescription().getVersion());
	}
	
	public String getLatestVersion(){
		return latestVersion;
	}
	
	public String getResourceURL(){
		return "https://www.spigotmc.org/resources/" + resourceId;
	}

}
