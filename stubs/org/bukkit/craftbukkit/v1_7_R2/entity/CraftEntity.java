// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_7_R2.EntityArrow;
import net.minecraft.server.v1_7_R2.EntitySkeleton;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R2.CraftServer;
import org.bukkit.craftbukkit.v1_7_R2.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/**
 * The Bukkit side of a server entity, whose position, motion and state it reads and writes.
 */
public abstract class CraftEntity implements Entity {
	protected final net.minecraft.server.v1_7_R2.Entity entity;
	private EntityDamageEvent lastDamageCause;

	public CraftEntity(net.minecraft.server.v1_7_R2.Entity entity) {
		this.entity = entity;
		entity.bukkitEntity = this;
	}

	/**
	 * Players, items and TNT are made with their Bukkit entity; skeletons and arrows get theirs here.
	 */
	public static CraftEntity getEntity(net.minecraft.server.v1_7_R2.Entity entity) {
		if (entity instanceof EntitySkeleton)
			return new CraftSkeleton((EntitySkeleton) entity);
		// Any other handle is cast to an arrow and throws ClassCastException when it is not one,
		// unlike CraftBukkit, which maps every entity type.
		return new CraftArrow((EntityArrow) entity);
	}

	public net.minecraft.server.v1_7_R2.Entity getHandle() {
		return entity;
	}

	@Override
	public int getEntityId() {
		return entity.getId();
	}

	@Override
	public CraftServer getServer() {
		return getWorld().getServer();
	}

	@Override
	public CraftWorld getWorld() {
		return entity.world.getWorld();
	}

	@Override
	public Location getLocation() {
		return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch);
	}

	@Override
	public boolean teleport(Location location) {
		// The location's world is ignored and true is always returned, where Bukkit refuses to
		// teleport an entity that is dead or has a passenger.
		entity.locX = location.getX();
		entity.locY = location.getY();
		entity.locZ = location.getZ();
		entity.yaw = location.getYaw();
		entity.pitch = location.getPitch();
		return true;
	}

	@Override
	public Vector getVelocity() {
		return new Vector(entity.motX, entity.motY, entity.motZ);
	}

	@Override
	public void setVelocity(Vector velocity) {
		entity.motX = velocity.getX();
		entity.motY = velocity.getY();
		entity.motZ = velocity.getZ();
	}

	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> list = new ArrayList<Entity>();
		for (net.minecraft.server.v1_7_R2.Entity other : entity.world.entityList) {
			if (other != entity && Math.abs(other.locX - entity.locX) <= x && Math.abs(other.locY - entity.locY) <= y
					&& Math.abs(other.locZ - entity.locZ) <= z)
				list.add(other.getBukkitEntity());
		}
		return list;
	}

	@Override
	public boolean isOnGround() {
		return entity.onGround;
	}

	@Override
	public float getFallDistance() {
		return entity.fallDistance;
	}

	@Override
	public void setFallDistance(float distance) {
		entity.fallDistance = distance;
	}

	@Override
	public int getFireTicks() {
		return entity.fireTicks;
	}

	@Override
	public int getTicksLived() {
		return entity.ticksLived;
	}

	@Override
	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	@Override
	public void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}

	@Override
	public boolean isDead() {
		return entity.dead;
	}

	@Override
	public void remove() {
		entity.dead = true;
		entity.world.entityList.remove(entity);
	}
}
