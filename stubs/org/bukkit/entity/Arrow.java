// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

public interface Arrow extends Projectile {
	void setKnockbackStrength(int knockbackStrength);
}
