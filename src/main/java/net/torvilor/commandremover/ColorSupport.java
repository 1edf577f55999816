package net.torvilor.commandremover;

import org.bukkit.ChatColor;

public class ColorSupport {

	/**
	 * Turns the config's & colour codes into chat colours.
	 */
	public static String getColors(String text) {
		// An & not followed by a colour code, as in "&z", stays as typed.
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
