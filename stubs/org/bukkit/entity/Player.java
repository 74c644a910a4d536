// Stand-in for Bukkit's Player: the members the plugin calls on an online player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends CommandSender {

	String getName();

	UUID getUniqueId();

	boolean hasPermission(String name);

	void hidePlayer(Plugin plugin, Player player);

	void showPlayer(Plugin plugin, Player player);
}
