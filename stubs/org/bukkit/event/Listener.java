// Stand-in for Bukkit and a Minecraft server, which no registry here serves.
package org.bukkit.event;

public interface Listener {
}
