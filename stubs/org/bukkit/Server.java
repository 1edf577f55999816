// Stand-in for Bukkit and a Minecraft server, which no registry here serves.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final PluginManager pluginManager = new PluginManager();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Loads the plug-in from plugins/, then reads lines "<player> /<command> [args]" from standard input.
	 * The players are the arguments: name, name:op or name:perm1,perm2.
	 */
	public static void main(String[] args) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(new File("plugins"));
		HashMap<String, Player> players = new HashMap<String, Player>();
		for (String arg : args) {
			Player player = new Player(arg);
			players.put(player.getName(), player);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split(" ", 2);
			if (!players.containsKey(parts[0]) || parts.length < 2) {
				System.out.println("Use: <player> /<command> [args], with a player named at start.");
				continue;
			}
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(players.get(parts[0]), parts[1]);
			Bukkit.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				System.out.println(parts[0] + " issued server command: " + parts[1]);
			}
		}
		Bukkit.getPluginManager().disablePlugin(plugin);
	}
}
