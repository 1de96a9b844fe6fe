// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<Listener> listeners = new ArrayList<Listener>();

	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	public void unregister(Listener listener) { listeners.remove(listener); }

	/**
	 * Handler exceptions propagate from this stub, unlike Bukkit, which logs them, and handlers
	 * run without any priority ordering.
	 */
	public void callEvent(EntityCombustEvent event) throws ReflectiveOperationException
	{
		for (Listener listener : new ArrayList<Listener>(listeners))
			for (Method method : listener.getClass().getMethods())
			{
				EventHandler handler = method.getAnnotation(EventHandler.class);
				if (handler != null && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)
						&& !(handler.ignoreCancelled() && event.isCancelled()))
					method.invoke(listener, event);
			}
	}
}
