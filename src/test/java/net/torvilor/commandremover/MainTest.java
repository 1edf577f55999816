/*
 * Runs the plug-in inside the stub server and checks how it filters players' commands and handles
 * its /cr subcommands. Each test loads the plug-in into a new temporary folder, so its
 * CommandRemover/config.yml starts from the plug-in's default. passes fires a
 * PlayerCommandPreprocessEvent through the shared plugin manager and reports whether the command
 * got through. told reads the last message a player received, and editConfig changes the config
 * file as plain text on disk.
 */
package net.torvilor.commandremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private JavaPlugin plugin;

	/**
	 * The spec has no colon, so this player holds no permissions at all.
	 */
	private Player player = new Player("alice");

	/**
	 * The op flag makes the stub's hasPermission true for every permission node.
	 */
	private Player op = new Player("bob:op");

	@Before
	public void load() throws Exception {
		plugin = JavaPlugin.load(folder.getRoot());
	}

	@After
	public void unload() {
		// The server and its plugin manager are static and shared by all tests, so this removes
		// the instance's handlers; without it, every earlier instance would also receive later
		// tests' events.
		Bukkit.getPluginManager().disablePlugin(plugin);
	}

	private boolean passes(Player player, String message) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
		Bukkit.getPluginManager().callEvent(event);
		// True means no handler cancelled the event, so the command would run.
		return !event.isCancelled();
	}

	private String told(Player player) {
		// This throws if the player was never sent a message.
		return player.messages.get(player.messages.size() - 1);
	}

	private File configFile() {
		return new File(folder.getRoot(), "CommandRemover/config.yml");
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(configFile().toPath()), "UTF-8");
	}

	private void editConfig(String from, String to) throws Exception {
		// This is a literal text replace, so when from is not in the file the file stays
		// unchanged.
		Files.write(configFile().toPath(), config().replace(from, to).getBytes("UTF-8"));
	}

	@Test
	public void blocksCommandsOffTheList() throws Exception {
		assertTrue(config().contains("- spawn"));
		assertTrue(passes(player, "/spawn"));
		// /home is not in the default list, so it is blocked and the player is told why.
		assertFalse(passes(player, "/home"));
		assertEquals("\u00a7c[CommandRemover] \u00a7fYou can not use /home here.", told(player));
		assertTrue(passes(op, "/home"));
		// An event that arrives already cancelled stays cancelled, even for a listed command.
		PlayerCommandPreprocessEvent cancelledBefore = new PlayerCommandPreprocessEvent(player, "/spawn");
		cancelledBefore.setCancelled(true);
		Bukkit.getPluginManager().callEvent(cancelledBefore);
		assertTrue(cancelledBefore.isCancelled());
	}

	@Test
	public void enableFalseDisablesIt() throws Exception {
		unload();
		editConfig("enable: true", "enable: false");
		// load reads the edited file, because the default config is copied only when no file
		// exists.
		load();
		assertTrue(passes(player, "/home"));
	}

	@Test
	public void crAndItsAliasesShowHelp() {
		for (String alias : new String[] {"/cr", "/commandremove", "/cremove", "/commandr"}) {
			passes(op, alias);
			assertTrue(alias, told(op).contains("/cr add <Command>"));
		}
		// Each of the four aliases sends exactly one message.
		assertEquals(4, op.messages.size());
	}

	@Test
	public void addAllowsAndSaves() throws Exception {
		// /cr itself is cancelled, and the added command is written to the file straight away.
		assertFalse(passes(op, "/cr add home"));
		assertTrue(passes(player, "/home"));
		assertTrue(config().contains("- home"));
		passes(op, "/cr add home");
		assertTrue(told(op).contains("aready been added"));
		passes(op, "/cr add");
		assertTrue(told(op).endsWith("Use: /cr add <Command>"));
	}

	@Test
	public void removeBlocksAndSaves() throws Exception {
		passes(op, "/cr remove spawn");
		assertFalse(passes(player, "/spawn"));
		assertFalse(config().contains("spawn"));
		passes(op, "/cr remove spawn");
		assertTrue(told(op).contains("does not exsit"));
	}

	@Test
	public void bypassTogglesForThePlayer() {
		Player mod = new Player("carol:commandremove.bypass");
		// The bypass permission alone already lets an unlisted command through, before any toggle.
		assertTrue(passes(mod, "/home"));
		passes(mod, "/cr bypass");
		assertTrue(told(mod).endsWith("You can now bypass all blocked commands."));
		passes(mod, "/cr bypass");
		assertTrue(told(mod).endsWith("You can no longer bypass commands."));
	}

	@Test
	public void forcesaveWritesTheList() throws Exception {
		// The file loses help while the plug-in's list keeps it, so forcesave has to rewrite it
		// from memory.
		editConfig("- help\n", "");
		passes(op, "/cr forcesave");
		assertTrue(config().contains("- help"));
	}

	@Test
	public void reloadReadsAHandEdit() throws Exception {
		editConfig("- spawn", "- home");
		passes(op, "/cr reload");
		assertTrue(passes(player, "/home"));
		assertFalse(passes(player, "/spawn"));
		// reload takes the file's list rather than saving the old list over it.
		assertTrue(config().contains("- home"));
	}

	@Test
	public void blockallBlocksListedCommandsUntilLifted() {
		passes(op, "/cr blockall");
		assertFalse(passes(player, "/spawn"));
		assertTrue(passes(op, "/home"));
		// The mod permission, like op, is not affected by blockall.
		assertTrue(passes(new Player("carol:commandremove.mod"), "/home"));
		passes(op, "/cr blockall");
		assertTrue(passes(player, "/spawn"));
	}

	@Test
	public void crNeedsAPermission() {
		assertFalse(passes(player, "/cr add home"));
		assertTrue(told(player).endsWith("You can not use /cr here."));
		// Either the admin or the mod permission is enough to use add and remove.
		passes(new Player("dave:commandremove.admin"), "/cr add home");
		assertTrue(passes(player, "/home"));
		passes(new Player("erin:commandremove.mod"), "/cr remove spawn");
		assertFalse(passes(player, "/spawn"));
	}
}
