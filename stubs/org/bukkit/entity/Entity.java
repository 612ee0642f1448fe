// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public interface Entity {
	int getEntityId();

	EntityType getType();

	Server getServer();

	World getWorld();

	Location getLocation();

	boolean teleport(Location location);

	Vector getVelocity();

	void setVelocity(Vector velocity);

	List<Entity> getNearbyEntities(double x, double y, double z);

	boolean isOnGround();

	float getFallDistance();

	void setFallDistance(float distance);

	int getFireTicks();

	int getTicksLived();

	EntityDamageEvent getLastDamageCause();

	void setLastDamageCause(EntityDamageEvent event);

	boolean isDead();

	void remove();
}
