// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_7_R2.EntityPlayer;
import net.minecraft.server.v1_7_R2.MinecraftServer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R2.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;

/**
 * The server of one world, run from a folder that holds plugins/.
 */
public class CraftServer implements Server {
	private final File pluginFolder;
	private final SimplePluginManager pluginManager;
	private final CraftScheduler scheduler = new CraftScheduler();
	private final CraftWorld world = new CraftWorld(this);
	private final List<Player> players = new ArrayList<Player>();
	private final Set<String> knownPlayers = new HashSet<String>();

	public CraftServer(File folder) {
		pluginFolder = new File(folder, "plugins");
		pluginManager = new SimplePluginManager(this, pluginFolder);
		new MinecraftServer(this);
	}

	@Override
	public List<World> getWorlds() {
		return Collections.<World> singletonList(world);
	}

	@Override
	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[players.size()]);
	}

	@Override
	public SimplePluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CraftScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Loads and enables each plug-in jar of plugins/.
	 */
	public void loadPlugins() throws Exception {
		File[] jars = pluginFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		});
		for (File jar : jars == null ? new File[0] : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
			pluginManager.loadPlugin(loader, loader.findResource("plugin.yml"));
		}
	}

	/**
	 * A player joins at the world's spawn, 0 64 0, and PlayerLoginEvent is fired.
	 */
	public CraftPlayer join(String name) {
		EntityPlayer handle = new EntityPlayer(world.getHandle());
		handle.locY = 64;
		CraftPlayer player = new CraftPlayer(handle, name, !knownPlayers.add(name));
		world.getHandle().entityList.add(handle);
		players.add(player);
		pluginManager.callEvent(new PlayerLoginEvent(player));
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		player.remove();
	}

	/**
	 * Only scheduled tasks advance; no entity, block or world update happens, unlike a real server
	 * tick.
	 */
	public void tick() {
		scheduler.tick();
	}

	/**
	 * Hands a command line to the enabled plug-in whose plugin.yml has the command; false when none has.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		for (Plugin plugin : pluginManager.getPlugins()) {
			if (pluginManager.isPluginEnabled(plugin) && plugin.getDescription().getCommands().contains(words[0]))
				return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		return false;
	}

	public void shutdown() {
		pluginManager.disablePlugins();
	}
}
