// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import org.bukkit.craftbukkit.v1_7_R2.entity.CraftEntity;

public class Entity {
	private static int entityCount;
	private final int id = ++entityCount;
	private final DataWatcher datawatcher = new DataWatcher();
	public World world;
	public double locX, locY, locZ, motX, motY, motZ;
	public float yaw, pitch, fallDistance;
	public boolean onGround, dead;
	public int ticksLived, fireTicks;
	public CraftEntity bukkitEntity;

	/**
	 * Only stores the world; the server's constructor also registers data watcher entries.
	 */
	public Entity(World world) {
		this.world = world;
	}

	public int getId() {
		return id;
	}

	public DataWatcher getDataWatcher() {
		return datawatcher;
	}

	public CraftEntity getBukkitEntity() {
		if (bukkitEntity == null)
			bukkitEntity = CraftEntity.getEntity(this);
		return bukkitEntity;
	}
}
