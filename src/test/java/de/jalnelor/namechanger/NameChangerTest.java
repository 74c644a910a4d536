/*
 * Drives the whole plugin through ConsoleHost: before each test the data folder is wiped, the
 * update check is pointed at a local file and a fresh Main is started. Tests then feed perm, join,
 * quit and "<player> /name ..." lines. They compare each HostPlayer's received messages with texts
 * read from the loaded messages config, and saved state with files read back from disk. Expected
 * strings therefore follow whatever messages.yml the plugin wrote, not fixed wording.
 */
package de.jalnelor.namechanger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.host.ConsoleHost;
import org.bukkit.host.HostPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the plugin on the console host, in the scratch working directory that surefire gives.
 */
class NameChangerTest {

	private static final Path DIR = Path.of("plugins/NameChanger");
	/**
	 * Updater appends the resource id to the update URL, so with the "file:" prefix set below the
	 * check opens "file:69003", this relative file in the working directory.
	 */
	private static final Path UPDATE = Path.of("69003");
	private Main main;

	@BeforeEach
	void start() throws Exception {
		// Files.walk lists a directory before its contents; reverse order deletes the contents
		// first, so each directory is empty when its turn comes.
		if(Files.exists(DIR)) {
			try(Stream<Path> files = Files.walk(DIR)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		// The URL is built again on every check, so tests can change the answer by rewriting or
		// deleting UPDATE between calls.
		System.setProperty("namechanger.updateUrl", "file:");
		// Any first line that differs from the plugin's own version counts as an update; the tests
		// rely on 9.9 differing.
		Files.writeString(UPDATE, "9.9");
		// start also clears the online players, permissions and plugins left by an earlier test.
		main = (Main) ConsoleHost.start();
	}

	/**
	 * Permissions are granted before joining so join-time handling already sees them. ConsoleHost
	 * appends on join, so the new player is last in the online list. Its inbox is cleared so
	 * join-time messages such as update notices stay out of the assertions.
	 */
	private HostPlayer join(String name, String... nodes) {
		for(String node : nodes) {
			ConsoleHost.run("perm " + name + " " + node);
		}
		ConsoleHost.run("join " + name);
		List<Player> online = Bukkit.getOnlinePlayers();
		HostPlayer p = (HostPlayer) online.get(online.size() - 1);
		p.received.clear();
		return p;
	}

	/**
	 * Reads the plugin's live message config, which start and reload replace, so call it after
	 * those.
	 */
	private String msg(String key) {
		return main.getMsgConfig().getString(key);
	}

	/**
	 * Reads from disk, so assertions see what was saved rather than the plugin's in-memory copy.
	 */
	private static YamlConfiguration load(String file) {
		return YamlConfiguration.loadConfiguration(DIR.resolve(file).toFile());
	}

	@Test
	void startCopiesTheFilesAndKeepsExistingOnes() throws Exception {
		assertEquals("version: 2", Files.readAllLines(DIR.resolve("config.yml")).get(0));
		assertTrue(load("messages.yml").isSet("reload"));
		assertTrue(Files.exists(DIR.resolve("nick.yml")));
		Files.writeString(DIR.resolve("messages.yml"), "reload: Done\n");
		// The second start must reuse the edited messages.yml instead of writing the default over
		// it.
		main = (Main) ConsoleHost.start();
		assertEquals("Done", msg("reload"));
	}

	@Test
	void joinRecordsTheAccountNameAndRenicksOnlyWhenSet() {
		HostPlayer alice = join("Alice", "namechanger.set.name");
		ConsoleHost.run("Alice /name set Max_Power");
		ConsoleHost.run("quit Alice");
		// Rejoining makes a new player with the account name Alice; the stored nick is applied
		// again on join.
		assertEquals("Max Power", join("Alice").getName());
		assertEquals("Alice", load("nick.yml").getString(alice.getUniqueId() + ".default"));
		// Changed only in memory; the next join already reads the new value without a reload.
		main.getCfg().set("renickOnJoin", false);
		ConsoleHost.run("quit Alice");
		assertEquals("Alice", join("Alice").getName());
	}

	@Test
	void joinTellsAboutUpdatesOnlyWhenAskedAndAllowed() throws IOException {
		String version = main.getDescription().getVersion();
		// Ann, Ben, Cid and Dan may be notified, Eve may not. Ann gets an update notice plus the
		// resource link and Eve nothing. Ben gets the up-to-date reply, Cid nothing because the
		// missing file makes the check fail, and Dan nothing because update-notify is off. join()
		// is not used here, so nothing is cleared and the replies collect in online order.
		for(String name : new String[]{"Ann", "Ben", "Cid", "Dan"}) {
			ConsoleHost.run("perm " + name + " namechanger.version.notify");
		}
		ConsoleHost.run("join Ann");
		ConsoleHost.run("join Eve");
		Files.writeString(UPDATE, version);
		ConsoleHost.run("join Ben");
		Files.delete(UPDATE);
		ConsoleHost.run("join Cid");
		main.getCfg().set("update-notify", false);
		Files.writeString(UPDATE, "9.9");
		ConsoleHost.run("join Dan");
		List<String> all = new ArrayList<>();
		for(Player p : Bukkit.getOnlinePlayers()) {
			all.addAll(((HostPlayer) p).received);
		}
		assertEquals(List.of(msg("version.notify").replace("%old%", version).replace("%new%", "9.9"), "https://www.spigotmc.org/resources/69003", msg("version.newest").replace("%version%", version)), all);
	}

	@Test
	void nameAnswersUsageUnknownAndTheConsole() {
		HostPlayer alice = join("Alice");
		ConsoleHost.run("Alice /name");
		ConsoleHost.run("Alice /name fly");
		List<String> console = new ArrayList<>();
		// CommandSender has a single method, so console::add serves as a non-player sender that
		// collects its replies.
		main.getCommand("name").execute(console::add, "name", new String[0]);
		assertEquals(List.of(msg("name.usage"), msg("name.unknown")), alice.received);
		assertEquals(List.of(msg("justPlayer")), console);
	}

	@Test
	void helpSendsTheHelpLines() {
		HostPlayer alice = join("Alice", "namechanger.help");
		ConsoleHost.run("Alice /name help");
		assertEquals(7, alice.received.size());
		assertEquals(main.getMsgConfig().getStringList("help"), alice.received);
	}

	@Test
	void setChangesAndStoresTheName() {
		HostPlayer alice = join("Alice", "namechanger.set.name");
		ConsoleHost.run("Alice /name set Max_Power");
		assertEquals("Max Power", alice.getName());
		assertEquals("Max Power", load("nick.yml").getString(alice.getUniqueId() + ".nick"));
		assertEquals(List.of(msg("set.name").replace("%name%", "Max Power")), alice.received);
	}

	@Test
	void setOtherChangesThatPlayersName() {
		HostPlayer bob = join("Bob");
		HostPlayer alice = join("Alice", "namechanger.set.name", "namechanger.set.other");
		ConsoleHost.run("Alice /name set Bob Max_Power");
		// Bob is now "Max Power", so "Max_Power" is found on the first, underscore-to-space try,
		// and %player% shows the converted form.
		ConsoleHost.run("Alice /name set Max_Power Bobby");
		ConsoleHost.run("Alice /name set Carol X");
		assertEquals("Bobby", bob.getName());
		assertEquals("Bobby", load("nick.yml").getString(bob.getUniqueId() + ".nick"));
		// subList skips the reply to the first set.
		assertEquals(List.of(msg("set.other").replace("%player%", "Max Power").replace("%name%", "Bobby"), msg("notOnline")), alice.received.subList(1, 3));
	}

	@Test
	void namesHaveAtMostSixteenCharacters() {
		HostPlayer alice = join("Alice", "*");
		// The 16 and 17 characters are counted with the underscores, before these become spaces;
		// the limit holds for one's own and for another player's name.
		ConsoleHost.run("Alice /name set Sixteen_chars_ok");
		ConsoleHost.run("Alice /name set Seventeen_chars__");
		ConsoleHost.run("Alice /name set Alice Seventeen_chars__");
		assertEquals("Sixteen chars ok", alice.getName());
		assertEquals(List.of(msg("set.name").replace("%name%", "Sixteen chars ok"), msg("name.maxLength"), msg("name.maxLength")), alice.received);
	}

	@Test
	void clearGivesTheAccountNameBack() {
		HostPlayer bob = join("Bob", "namechanger.set.name");
		HostPlayer alice = join("Alice", "namechanger.set.name", "namechanger.clear.name", "namechanger.clear.other");
		ConsoleHost.run("Bob /name set Bobby");
		ConsoleHost.run("Alice /name set Max");
		ConsoleHost.run("Alice /name clear");
		// Bob is found by his current nick Bobby; %name% in the reply is his restored account
		// name.
		ConsoleHost.run("Alice /name clear Bobby");
		assertEquals("Alice", alice.getName());
		assertEquals("Bob", bob.getName());
		assertFalse(load("nick.yml").isSet(bob.getUniqueId() + ".nick"));
		// An account name with an underscore: "Max Power" matches nobody, so the lookup falls back
		// to "Max_Power" and the reply shows that form.
		join("Max_Power");
		ConsoleHost.run("Alice /name clear Max_Power");
		ConsoleHost.run("Alice /name clear Carol");
		assertEquals(List.of(msg("clear.name").replace("%name%", "Alice"), msg("clear.other").replace("%player%", "Bobby").replace("%name%", "Bob"), msg("clear.other").replace("%player%", "Max_Power").replace("%name%", "Max_Power"), msg("notOnline")), alice.received.subList(1, 5));
	}

	@Test
	void realAnswersTheAccountName() {
		join("Bob", "namechanger.set.name");
		ConsoleHost.run("Bob /name set Bobby");
		HostPlayer alice = join("Alice", "namechanger.set.name", "namechanger.real.name", "namechanger.real.other");
		ConsoleHost.run("Alice /name set Max");
		ConsoleHost.run("Alice /name real");
		// As with clear, Bobby resolves to Bob, and Max_Power is found on the second try.
		ConsoleHost.run("Alice /name real Bobby");
		join("Max_Power");
		ConsoleHost.run("Alice /name real Max_Power");
		ConsoleHost.run("Alice /name real Carol");
		assertEquals(List.of(msg("real.name").replace("%name%", "Alice"), msg("real.other").replace("%player%", "Bobby").replace("%name%", "Bob"), msg("real.other").replace("%player%", "Max_Power").replace("%name%", "Max_Power"), msg("notOnline")), alice.received.subList(1, 5));
	}

	@Test
	void eachBranchNeedsItsPermission() {
		HostPlayer bob = join("Bob");
		HostPlayer alice = join("Alice", "namechanger.set.name", "namechanger.clear.name", "namechanger.real.name");
		HostPlayer carol = join("Carol", "namechanger.set.other", "namechanger.clear.other", "namechanger.real.other");
		// Alice holds only the own-name nodes, so each other-player form is refused. Carol holds
		// only the .other nodes, which do not stand in for the own-name ones, so all nine lines
		// are refused, help, version and reload included.
		for(String line : new String[]{"set Bob X", "clear Bob", "real Bob"}) {
			ConsoleHost.run("Alice /name " + line);
		}
		for(String line : new String[]{"help", "set X", "set Bob X", "clear", "clear Bob", "real", "real Bob", "version", "reload"}) {
			ConsoleHost.run("Carol /name " + line);
		}
		assertEquals(Collections.nCopies(3, msg("noPermission")), alice.received);
		assertEquals(Collections.nCopies(9, msg("noPermission")), carol.received);
		assertEquals("Bob", bob.getName());
	}

	@Test
	void wrongArgumentCountsGiveTheUsage() {
		HostPlayer alice = join("Alice", "*");
		// Each count matches no form of its subcommand, even with every permission.
		for(String line : new String[]{"set", "set a b c", "clear a b", "real a b"}) {
			ConsoleHost.run("Alice /name " + line);
		}
		assertEquals(List.of(msg("set.usage"), msg("set.usage"), msg("clear.usage"), msg("real.usage")), alice.received);
	}

	@Test
	void versionAnswersFromTheUpdateCheck() throws IOException {
		String version = main.getDescription().getVersion();
		HostPlayer alice = join("Alice", "namechanger.version.check");
		ConsoleHost.run("Alice /name version");
		Files.writeString(UPDATE, version);
		ConsoleHost.run("Alice /name version");
		Files.delete(UPDATE);
		// The missing file makes the check throw; this is only printed, so three commands give two
		// replies.
		ConsoleHost.run("Alice /name version");
		assertEquals(List.of(msg("version.notify").replace("%old%", version).replace("%new%", "9.9"), msg("version.newest").replace("%version%", version)), alice.received);
	}

	@Test
	void reloadReadsTheFilesAgain() throws IOException {
		HostPlayer alice = join("Alice", "namechanger.reload");
		String uuid = alice.getUniqueId().toString();
		// Both files are replaced behind the plugin's back. nick.yml has a nick but no default, so
		// reload must apply the nick and record the account name.
		Files.writeString(DIR.resolve("messages.yml"), "reload: Read again\n");
		Files.writeString(DIR.resolve("nick.yml"), uuid + ":\n  nick: Max Power\n");
		ConsoleHost.run("Alice /name reload");
		assertEquals(List.of("Read again"), alice.received);
		assertEquals("Max Power", alice.getName());
		assertEquals("Alice", load("nick.yml").getString(uuid + ".default"));
	}

	@Test
	void configUpdateKeepsUserValuesOnlyWhenTheVersionIsLower() throws Exception {
		// The lower version triggers the update. renickOnJoin keeps its user value, update-notify
		// is added, old-key is dropped and version becomes 2, while messages.yml keeps the user's
		// set.name and gains the missing keys.
		Files.writeString(DIR.resolve("config.yml"), "version: 1\nrenickOnJoin: false\nold-key: 1\n");
		Files.writeString(DIR.resolve("messages.yml"), "set:\n  name: Now %name%\n");
		ConsoleHost.start();
		YamlConfiguration cfg = load("config.yml");
		YamlConfiguration messages = load("messages.yml");
		assertEquals(2, cfg.getInt("version"));
		assertFalse(cfg.getBoolean("renickOnJoin"));
		assertTrue(cfg.getBoolean("update-notify"));
		assertFalse(cfg.isSet("old-key"));
		assertEquals("Now %name%", messages.getString("set.name"));
		assertTrue(messages.isSet("set.usage") && messages.isSet("reload"));
		// With the current version the file is left byte for byte as written.
		Files.writeString(DIR.resolve("config.yml"), "version: 2\nold-key: 1\n");
		ConsoleHost.start();
		assertEquals("version: 2\nold-key: 1\n", Files.readString(DIR.resolve("config.yml")));
	}
}
