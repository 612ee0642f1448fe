// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
	int getFuseTicks();

	void setFuseTicks(int fuseTicks);
}
