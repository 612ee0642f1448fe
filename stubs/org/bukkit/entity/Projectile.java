// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
	ProjectileSource getShooter();

	void setShooter(ProjectileSource shooter);

	boolean doesBounce();

	void setBounce(boolean doesBounce);
}
