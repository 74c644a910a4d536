/*
 * Handles the /name command for players only. The first argument picks a subcommand (help, set,
 * clear, real, version, reload), each guarded by its own permission, with a second permission when
 * another online player is the target. Texts come from the message config, and placeholders such
 * as %name% and %player% are filled in before sending. Names are written and removed through Util,
 * while real-name lookups read the '<uuid>.default' entry of the nick config that the join
 * listener fills. Reload re-reads all three configs, then applies stored nicks again to everyone
 * online.
 */
package de.jalnelor.namechanger.commands;

import de.jalnelor.namechanger.Main;
import de.jalnelor.namechanger.Util;
import de.jalnelor.namechanger.other.Updater;

import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Command_Name implements CommandExecutor {
	
	/**
	 * Source of the config objects, files and loaders, asked again on each command call.
	 */
	private Main plugin;
	
	public Command_Name(Main plugin){
		this.plugin = plugin;
	}
    
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// These references are taken before any reload in this call, which is why the reload
		// branch fetches the nick and message configs again.
		YamlConfiguration nickCfg = plugin.getNickConfig();
		YamlConfiguration msgConfig = plugin.getMsgConfig();
        Util util = new Util(plugin);
		
		// Console and command blocks only get the justPlayer text, since every subcommand acts on
		// the sender as a Player.
		if(!(sender instanceof Player)){
			sender.sendMessage(msgConfig.getString("justPlayer"));
			return true;
		}
		
		Player p = (Player) sender;
		
		// Every branch returns true, so Bukkit never falls back to the usage text from plugin.yml;
		// usage hints come from the message config instead.
		if(args.length <= 0){
			p.sendMessage(msgConfig.getString("name.usage"));
			return true;
		}else if(args[0].equalsIgnoreCase("help")){
			if(!p.hasPermission("namechanger.help")){
				p.sendMessage(msgConfig.getString("noPermission"));
				return true;
			}
			
			for(String s : msgConfig.getStringList("help")){
				p.sendMessage(s);
			}
			
			return true;
		}else if(args[0].equalsIgnoreCase("set")){
			if(!p.hasPermission("namechanger.set.name")){
				p.sendMessage(msgConfig.getString("noPermission"));
				return true;
			}else{
				// Two arguments rename the sender. Underscores stand for spaces, so 'set Big_Bob'
				// stores 'Big Bob'. The 16-character check runs on the raw argument, which keeps
				// its length after the swap.
				if(args.length == 2){	
					if(args[1].length() <= 16){
						String name = args[1].replaceAll("_", " ");
						util.setName(p, name);
						p.sendMessage(msgConfig.getString("set.name").replace("%name%", name));
					}else{
						p.sendMessage(msgConfig.getString("name.maxLength"));
					}
				}else if(args.length == 3){
					if(!p.hasPermission("namechanger.set.other")){
						p.sendMessage(msgConfig.getString("noPermission"));
						return true;
					}

					// The limit applies to the new name in args[2], not to the target's name in
					// args[1].
					if(args[2].length() <= 16){
						// The target name is converted the same way before the lookup. An account
						// name may hold underscores itself, so it is tried as typed too. The form
						// that finds the player is what the reply shows for %player%.
						args[1] = args[1].replaceAll("_", " ");
						Player t = Bukkit.getPlayer(args[1]);
						if(t == null){
							args[1] = args[1].replace(" ", "_");
							t = Bukkit.getPlayer(args[1]);
						}
						if(t == null){
							p.sendMessage(msgConfig.getString("notOnline"));
							return true;
						}
						String name = args[2].replaceAll("_", " ");
						util.setName(t, name);
						p.sendMessage(msgConfig.getString("set.other").replace("%player%", args[1]).replace("%name%", name));
					}else{
						p.sendMessage(msgConfig.getString("name.maxLength"));
					}
				}else{
					p.sendMessage(msgConfig.getString("set.usage"));
				}
				return true;
			}			
		}else if(args[0].equalsIgnoreCase("clear")){
			if(!p.hasPermission("namechanger.clear.name")){
				p.sendMessage(msgConfig.getString("noPermission"));
				return true;
			}else{
				if(args.length == 1){
					// Without a target the sender's own name is cleared, and the reply shows their
					// account name.
					util.clearName(p);
					p.sendMessage(msgConfig.getString("clear.name").replaceAll("%name%", p.getName()));
				}else if(args.length == 2){
					if(!p.hasPermission("namechanger.clear.other")){
						p.sendMessage(msgConfig.getString("noPermission"));
						return true;
					}
				
					// Same two-step lookup as in set; args[1] keeps the form that matched and is
					// reused for %player%.
					args[1] = args[1].replaceAll("_", " ");
					Player t = Bukkit.getPlayer(args[1]);
					if(t == null){
						args[1] = args[1].replace(" ", "_");
						t = Bukkit.getPlayer(args[1]);
					}
					if(t == null){
						p.sendMessage(msgConfig.getString("notOnline"));
						return true;
					}
					
					util.clearName(t);
						
					p.sendMessage(msgConfig.getString("clear.other").replace("%player%", args[1]).replace("%name%", t.getName()));
				}else{
					p.sendMessage(msgConfig.getString("clear.usage"));
				}
				return true;
			}
		}else if(args[0].equalsIgnoreCase("real")){
			if(!p.hasPermission("namechanger.real.name")){
				p.sendMessage(msgConfig.getString("noPermission"));
				return true;
			}else{
				if(args.length == 1){
					UUID uuid = p.getUniqueId();
					// The real name is the '.default' entry stored on join or by reload, not the
					// live p.getName().
					String name = nickCfg.getString(uuid.toString() + ".default");
					p.sendMessage(msgConfig.getString("real.name").replaceAll("%name%", name));
				}else if(args.length == 2){
					if(!p.hasPermission("namechanger.real.other")){
						p.sendMessage(msgConfig.getString("noPermission"));
						return true;
					}else{
						args[1] = args[1].replaceAll("_", " ");
						Player t = Bukkit.getPlayer(args[1]);
						if(t == null){
							args[1] = args[1].replace(" ", "_");
							t = Bukkit.getPlayer(args[1]);
						}
						if(t == null){
							p.sendMessage(msgConfig.getString("notOnline"));
							return true;
						}
						
						UUID uuid = t.getUniqueId();
						
						String name = nickCfg.getString(uuid.toString() + ".default");
						p.sendMessage(msgConfig.getString("real.other").replace("%player%", args[1]).replace("%name%", name));
					}
				}else{
					p.sendMessage(msgConfig.getString("real.usage"));
				}
				return true;
			}
		}else if(args[0].equalsIgnoreCase("version")){
			if(!p.hasPermission("namechanger.version.check")){
				p.sendMessage(msgConfig.getString("noPermission"));
				return true;
			}else{
				// A new check runs each time; any exception is only printed to the console, and
				// the sender then gets no reply.
				Updater updater = new Updater(plugin, 69003);
				try {
					if(updater.checkForUpdates()){
						p.sendMessage(msgConfig.getString("version.notify").replaceAll("%old%", plugin.getDescription().getVersion()).replaceAll("%new%", updater.getLatestVersion()));
					}else{
						p.sendMessage(msgConfig.getString("version.newest").replaceAll("%version%", plugin.getDescription().getVersion()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}else if(args[0].equalsIgnoreCase("reload")){
			if(!p.hasPermission("namechanger.reload")){
				p.sendMessage(msgConfig.getString("noPermission"));
				return true;
			}else{
				// The folder is created again if missing before the three configs are loaded.
				if(!plugin.getDataFolder().exists()){
					plugin.getDataFolder().mkdir();
				}
				plugin.loadCfg();
				plugin.loadMsg();
				plugin.loadNick();
				
				// The references fetched at the top predate the reload, so the nick config and
				// Util are taken again for the loop below.
				nickCfg = plugin.getNickConfig();
				util = new Util(plugin);
				
				for(Player all : Bukkit.getOnlinePlayers()) {
						
					UUID uuid = all.getUniqueId();
					
					// Online players without a '.default' entry get their account name stored,
					// with one file save per such player, so 'real' has a value for them.
					if(!nickCfg.isSet(uuid.toString() + ".default")){
						try {
							nickCfg.set(uuid.toString() + ".default", all.getName());
							nickCfg.save(plugin.getNickFile());
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					
			        // Stored nicks are applied again after the reload, whatever renickOnJoin says.
			        if(nickCfg.isSet(uuid.toString() + ".nick")){
						util.changeName(all, nickCfg.getString(uuid.toString() + ".nick"));
					}
			    }
				
				// The reply uses the reloaded message config, so edited texts show at once.
				msgConfig = plugin.getMsgConfig();
				p.sendMessage(msgConfig.getString("reload"));
				return true;
			}
		}else{
			// Any other first argument, matched case-insensitively, gets the name.unknown text.
			p.sendMessage(msgConfig.getString("name.unknown"));
			return true;
		}
	}

}
