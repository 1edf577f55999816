// Stand-in for Bukkit and a Minecraft server, which no registry here serves.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<JavaPlugin, Map<Method, Listener>> handlers = new LinkedHashMap<JavaPlugin, Map<Method, Listener>>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		if (!handlers.containsKey(plugin)) {
			handlers.put(plugin, new LinkedHashMap<Method, Listener>());
		}
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.get(plugin).put(method, listener);
			}
		}
	}

	/**
	 * Handlers run in the order they were registered, and the priority is ignored; Bukkit orders
	 * handlers by their EventPriority.
	 */
	public void callEvent(PlayerCommandPreprocessEvent event) {
		for (Map<Method, Listener> pluginHandlers : new ArrayList<Map<Method, Listener>>(handlers.values())) {
			for (Map.Entry<Method, Listener> handler : pluginHandlers.entrySet()) {
				if (handler.getKey().getParameterTypes()[0].isInstance(event)
					&& !(event.isCancelled() && handler.getKey().getAnnotation(EventHandler.class).ignoreCancelled())) {
					try {
						handler.getKey().invoke(handler.getValue(), event);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		handlers.remove(plugin);
		plugin.onDisable();
	}
}
