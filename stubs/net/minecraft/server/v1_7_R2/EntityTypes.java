// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import java.util.HashMap;
import java.util.Map;

/**
 * The entity registry: c name to class, d class to name, f class to network id, g name to id.
 */
public class EntityTypes {
	private static Map<String, Class<?>> c = new HashMap<String, Class<?>>();
	private static Map<Class<?>, String> d = new HashMap<Class<?>, String>();
	private static Map<Class<?>, Integer> f = new HashMap<Class<?>, Integer>();
	private static Map<String, Integer> g = new HashMap<String, Integer>();
}
