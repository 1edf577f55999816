// Stand-in for Bukkit and a Minecraft server, which no registry here serves.
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
	/**
	 * No default here; Bukkit's is NORMAL.
	 */
	EventPriority priority();

	boolean ignoreCancelled() default false;
}
