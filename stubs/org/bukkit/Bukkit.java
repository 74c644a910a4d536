// Stand-in for Bukkit's server API: the console host's online players and its plugin manager.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	private static final List<Player> players = new ArrayList<>();
	private static final PluginManager pluginManager = new PluginManager();

	public static Player getPlayer(String name) {
		for(Player p : players) {
			if(p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public static List<Player> getOnlinePlayers() {
		return players;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
}
