// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

public enum EntityType {
	ARROW, DROPPED_ITEM, PLAYER, PRIMED_TNT, SKELETON
}
