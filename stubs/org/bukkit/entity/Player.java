// Stand-in for Bukkit and a Minecraft server, which no registry here serves.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Player {

	private final String name;

	private final List<String> permissions;

	/** What the player was told, for a test to read. */
	public final List<String> messages = new ArrayList<String>();

	/**
	 * @param spec name, name:op or name:perm1,perm2
	 */
	public Player(String spec) {
		String[] parts = spec.split(":", 2);
		name = parts[0];
		permissions = Arrays.asList(parts.length > 1 ? parts[1].split(",") : new String[0]);
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return permissions.contains("op");
	}

	public boolean hasPermission(String permission) {
		// Ops pass every check here; Bukkit goes by each permission's default.
		return isOp() || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}
}
