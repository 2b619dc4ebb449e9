// Bukkit API stand-in; no registry serves it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	Map<Listener, JavaPlugin> listeners = new HashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	public void disablePlugin(JavaPlugin plugin) {
		listeners.values().removeIf(plugin::equals);
		plugin.onDisable();
	}

	public void callEvent(Object event) throws Exception {
		for (Listener listener : listeners.keySet()) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					// Bukkit orders handlers by priority and catches their exceptions; this stub
					// does neither.
					method.invoke(listener, event);
				}
			}
		}
	}
}
