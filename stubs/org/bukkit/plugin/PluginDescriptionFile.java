// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * What a plugin.yml says: name, main class, version and commands.
 */
public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;
	private final Set<String> commands;

	public PluginDescriptionFile(InputStream stream) {
		Map<?, ?> map = (Map<?, ?>) new Yaml().load(stream);
		name = String.valueOf(map.get("name"));
		main = String.valueOf(map.get("main"));
		version = String.valueOf(map.get("version"));
		Map<?, ?> commandMap = (Map<?, ?>) map.get("commands");
		commands = commandMap == null ? Collections.<String> emptySet() : (Set<String>) commandMap.keySet();
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public Set<String> getCommands() {
		return commands;
	}
}
