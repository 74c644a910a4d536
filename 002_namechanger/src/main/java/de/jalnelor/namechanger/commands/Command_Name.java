package de.jalnelor.namechanger.commands;

import de.jalnelor.namechanger.Main;
import de.jalnelor.namechanger.Util;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Command_Name implements CommandExecutor {
	
	private Util util;
	private YamlConfiguration nickCfg;
	private YamlConfiguration msgConfig;
	
	public Command_Name(Main plugin) {
		util = plugin.getUtil();
		nickCfg = plugin.getNickConfig();
		msgConfig = plugin.getMsgConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Only players can use any subcommand; every other sender just gets the justPlayer
		// message.
		if(sender instanceof Player) {
			Player p = (Player) sender;
			
			//Invalid arguments
			if(args.length <= 0) {
				p.sendMessage(msgConfig.getString("name.usage"));
				return true;
			}
			
			/**
			 * HELP
			 */
			if(args[0].equalsIgnoreCase("help")) {
				if(!p.hasPermission("namechanger.help")) {
					p.sendMessage(msgConfig.getString("noPermission"));
					return true;
				}
				
				List<String> hl = msgConfig.getStringList("help");
				for(String s : hl) {
					p.sendMessage(s);
				}
				return true;
			}
			
			/**
			 * Set
			 */
			if(args[0].equalsIgnoreCase("set")) {
				if(!p.hasPermission("namechanger.set.name")) {
					p.sendMessage(msgConfig.getString("noPermission"));
					return true;
				}
				
				if(args.length == 2) {
					// The 16 character cap is checked on the raw argument. Swapping underscores
					// for spaces is one for one, so the length stays the same.
					if(args[1].length() <= 16) {
						// A single argument cannot hold a space, so underscores stand in for
						// spaces, e.g. "Mr_X" becomes "Mr X".
						String name = args[1].replaceAll("_", " ");
						util.setName(p, name);
						p.sendMessage(msgConfig.getString("set.name").replaceAll("%name%", name));
					} else {
						p.sendMessage(msgConfig.getString("name.maxLength"));
					}
				} else if(args.length == 3) {
					// Acting on another player needs both namechanger.set.name and
					// namechanger.set.other.
					if(!p.hasPermission("namechanger.set.other")) {
						p.sendMessage(msgConfig.getString("noPermission"));
						return true;
					}
					
					if(args[2].length() <= 16) {
						// The target is looked up with underscores turned into spaces, the same
						// form that names are set in.
						args[1] = args[1].replaceAll("_", " ");
						Player t = Bukkit.getPlayer(args[1]);
						String name = args[2].replaceAll("_", " ");
						util.setName(t, name);
						p.sendMessage(msgConfig.getString("set.other").replaceAll("%player%", args[1]).replaceAll("%name%", name));
					} else {
						p.sendMessage(msgConfig.getString("name.maxLength"));
					}
				} else {
					p.sendMessage(msgConfig.getString("set.usage"));
				}
				return true; //Skip clearName
			} 
			
			if(args[0].equalsIgnoreCase("clear")) {
				if(!p.hasPermission("namechanger.clear.name")) {
					p.sendMessage(msgConfig.getString("noPermission"));
					return true;
				}
				
				if(args.length == 1) {
					util.clearName(p);
					// This is read after clearName, so %name% shows the player's name as it is
					// once cleared.
					p.sendMessage(msgConfig.getString("clear.name").replaceAll("%name%", p.getName()));
				} else if(args.length == 2) {
					if(!p.hasPermission("namechanger.clear.other")) {
						p.sendMessage(msgConfig.getString("noPermission"));
						return true;
					}
					
					args[1] = args[1].replaceAll("_", " ");
					Player t = Bukkit.getPlayer(args[1]);
					util.clearName(t);
					p.sendMessage(msgConfig.getString("clear.other").replaceAll("%player%", args[1]).replaceAll("%name%", t.getName()));
				} else {
					p.sendMessage(msgConfig.getString("clear.usage"));
				}
				return true;
			} 
			
			if(args[0].equalsIgnoreCase("real")) {
				if(!p.hasPermission("namechanger.real.name")) {
					p.sendMessage(msgConfig.getString("noPermission"));
					return true;
				}
				
				if(args.length == 1) {
					UUID uuid = p.getUniqueId();
					// The real name comes from the ".default" entry that the join listener stores
					// under the player's UUID.
					String name = nickCfg.getString(uuid.toString() + ".default");
					p.sendMessage(msgConfig.getString("real.name").replaceAll("%name%", name));
				} else if(args.length == 2) {
					if(!p.hasPermission("namechanger.real.other")) {
						p.sendMessage(msgConfig.getString("noPermission"));
						return true;
					}
					
					args[1] = args[1].replaceAll("_", " ");
					Player t = Bukkit.getPlayer(args[1]);
					UUID uuid = t.getUniqueId();
					String name = nickCfg.getString(uuid.toString() + ".default");
					p.sendMessage(msgConfig.getString("real.other").replaceAll("%player%", args[1]).replaceAll("%name%", name));
				} else {
					p.sendMessage(msgConfig.getString("real.usage"));
				}
				return true;
			} 
			
			p.sendMessage(msgConfig.getString("name.unknown"));
			return true;
		} else {
			sender.sendMessage(msgConfig.getString("justPlayer"));
			return true;
		}
	}
}
