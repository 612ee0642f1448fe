// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_7_R2.CraftWorld;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;

public class World {
	public final int dimension = 0;
	public final List<Entity> entityList = new ArrayList<Entity>();
	private final CraftWorld world;

	public World(CraftWorld world) {
		this.world = world;
	}

	public CraftWorld getWorld() {
		return world;
	}

	/**
	 * Fires ProjectileLaunchEvent for a projectile and CreatureSpawnEvent for a creature; a cancelled or
	 * meanwhile removed entity is not added.
	 */
	public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
		org.bukkit.entity.Entity bukkit = entity.getBukkitEntity();
		Event event = null;
		if (bukkit instanceof Projectile)
			event = new ProjectileLaunchEvent(bukkit);
		else if (bukkit instanceof LivingEntity && !(bukkit instanceof Player))
			event = new CreatureSpawnEvent((LivingEntity) bukkit, reason);
		if (event != null)
			world.getServer().getPluginManager().callEvent(event);
		if (entity.dead || event != null && event.isCancelled()) {
			entity.dead = true;
			return false;
		}
		entity.world = this;
		entityList.add(entity);
		return true;
	}
}
