// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.event;

/**
 * Handlers are called in this order.
 */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
