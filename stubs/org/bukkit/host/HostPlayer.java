// Stand-in for a server's player: its GameProfile, the nodes the console host granted, and the messages it received; hiding and showing send nothing here.
package org.bukkit.host;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HostPlayer implements Player {

	public final List<String> received = new ArrayList<>();
	private final String account;
	private final GameProfile profile;
	private final Set<String> permissions;

	public HostPlayer(String account, Set<String> permissions) {
		this.account = account;
		this.permissions = permissions;
		profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + account).getBytes(StandardCharsets.UTF_8)), account);
	}

	public GameProfile getProfile() {
		return profile;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public String getName() {
		return profile.getName();
	}

	@Override
	public UUID getUniqueId() {
		return profile.getId();
	}

	@Override
	public boolean hasPermission(String name) {
		// Bukkit also weighs op status and permission defaults; here only the given set counts,
		// and "*" grants any node.
		return permissions.contains("*") || permissions.contains(name);
	}

	@Override
	public void sendMessage(String message) {
		received.add(message);
		System.out.println("[" + account + "] " + message);
	}

	/**
	 * Does nothing, unlike Bukkit, which hides the given player from this one.
	 */
	@Override
	public void hidePlayer(Plugin plugin, Player player) {
	}

	@Override
	public void showPlayer(Plugin plugin, Player player) {
	}
}
