package de.jalnelor.namechanger.listener;

import de.jalnelor.namechanger.Main;
import de.jalnelor.namechanger.Util;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Player_Join implements Listener {

	private Util util;
	private File nickFile;
	private YamlConfiguration nicks;
	private YamlConfiguration cfg;
	
	public Player_Join(Main plugin) {
		util = plugin.getUtil();
		nickFile = plugin.getNickFile();
		nicks = plugin.getNickConfig();
		cfg = plugin.getCfgConfig();
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		
		Player p = e.getPlayer();
		UUID uuid = p.getUniqueId();
		
		//Save default name
		try {
			// The join name is saved right away, before any stored nick is applied again below.
			// This gives "/name real" an entry for every player who has joined.
			nicks.set(uuid.toString() + ".default", p.getName());
			nicks.save(nickFile);
		} catch (IOException ex) {
			// A failed save is only logged, and the join goes on.
			ex.printStackTrace();
		}
		
		// A nick is applied again only when settings.yml turns on renickOnJoin and a ".nick" entry
		// exists.
		if(cfg.getBoolean("renickOnJoin") && nicks.isSet(uuid.toString() + ".nick")) {
			String nick = nicks.getString(uuid.toString() + ".nick");
			
			util.changeName(p, nick);
		}
		
	}
}
