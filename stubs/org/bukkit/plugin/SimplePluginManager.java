// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
	private final Server server;
	private final File pluginFolder;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final List<Plugin> enabled = new ArrayList<Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.priority = method.getAnnotation(EventHandler.class).priority();
		}
	}

	public SimplePluginManager(Server server, File pluginFolder) {
		this.server = server;
		this.pluginFolder = pluginFolder;
	}

	/**
	 * Makes the main class that plugin.yml names, gives it its server, description and data folder
	 * plugins/<name>, and enables it.
	 */
	public Plugin loadPlugin(ClassLoader loader, URL pluginYml) throws Exception {
		PluginDescriptionFile description;
		try (InputStream stream = pluginYml.openStream()) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(pluginFolder, description.getName()));
		plugins.add(plugin);
		System.out.println("Enabling " + description.getName() + " v" + description.getVersion());
		enabled.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public List<Plugin> getPlugins() {
		return plugins;
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			System.out.println("Disabling " + plugin.getName());
			plugin.onDisable();
			// Only handlers are removed; Bukkit also cancels the plugin's scheduled tasks on
			// disable.
			for (int i = handlers.size() - 1; i >= 0; i--) {
				if (handlers.get(i).plugin == plugin)
					handlers.remove(i);
			}
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : new ArrayList<Plugin>(enabled))
			disablePlugin(plugin);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods, and no check that the plugin is enabled; Bukkit also takes the
		// class's declared non-public handlers and throws IllegalPluginAccessException for a
		// disabled plugin.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
				handlers.add(new Handler(plugin, listener, method));
		}
	}

	/**
	 * Calls each handler whose parameter takes this event, in priority order; a handler's exception
	 * is thrown on.
	 */
	@Override
	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Handler handler : new ArrayList<Handler>(handlers)) {
				if (handler.priority == priority && handler.method.getParameterTypes()[0].isInstance(event)) {
					try {
						handler.method.invoke(handler.listener, event);
					} catch (InvocationTargetException e) {
						// Bukkit logs a handler's exception and goes on; here it ends the dispatch
						// and reaches the caller.
						throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
