// Stand-in for the Minecraft server: loads the plugin named in plugin.yml, enables it and takes console lines from standard input.
package org.bukkit.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleHost {

	private static final Map<String, Set<String>> permissions = new HashMap<>();
	private static final Map<String, HostPlayer> players = new LinkedHashMap<>();
	private static final CommandSender console = message -> System.out.println("[console] " + message);
	private static JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				run(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}

	public static JavaPlugin start() throws ReflectiveOperationException {
		Bukkit.getOnlinePlayers().clear();
		Bukkit.getPluginManager().clearPlugins();
		permissions.clear();
		players.clear();
		new File("plugins").mkdir();
		String main = new PluginDescriptionFile(ConsoleHost.class.getClassLoader().getResourceAsStream("plugin.yml")).getMain();
		plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		return plugin;
	}

	public static void run(String line) {
		String[] words = line.trim().split(" +");
		if(words[0].equals("join") && words.length == 2) {
			HostPlayer p = new HostPlayer(words[1], permissions.computeIfAbsent(words[1], name -> new HashSet<>()));
			players.put(words[1], p);
			Bukkit.getOnlinePlayers().add(p);
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(p));
		} else if(words[0].equals("quit") && words.length == 2) {
			// Quitting only removes the player; no quit event is fired, unlike a Bukkit server,
			// which calls PlayerQuitEvent.
			Bukkit.getOnlinePlayers().remove(players.remove(words[1]));
		} else if(words[0].equals("perm") && words.length == 3) {
			permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
		} else if(words[0].equals("list")) {
			for(HostPlayer p : players.values()) {
				System.out.println(p.getName() + " (" + p.getAccount() + ")");
			}
		} else if(words[0].startsWith("/")) {
			command(console, words, 0);
		} else if(players.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
			command(players.get(words[0]), words, 1);
		} else if(!line.isBlank()) {
			System.out.println("Unknown line: " + line);
		}
	}

	private static void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		PluginCommand command = plugin.getCommand(label);
		if(command == null) {
			System.out.println("Unknown command: /" + label);
			return;
		}
		// The result is ignored; a Bukkit server sends the command's usage message when execute
		// returns false.
		command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
	}
}
