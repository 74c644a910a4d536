// Stand-in for the bStats metrics class that the plugin embeds: bStats' server can't be had here, so it sends nothing.
package de.jalnelor.namechanger.other;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) {
	}
}
