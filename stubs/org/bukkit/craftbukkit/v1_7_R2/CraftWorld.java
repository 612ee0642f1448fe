// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_7_R2.EntityArrow;
import net.minecraft.server.v1_7_R2.WorldServer;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftItem;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftTNTPrimed;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * The one world: its entities, the blocks set in it (air elsewhere), and a record of what was played in it.
 */
public class CraftWorld implements World {
	private final CraftServer server;
	private final WorldServer world = new WorldServer(this);
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	public final List<Sound> sounds = new ArrayList<Sound>();
	public final List<Effect> effects = new ArrayList<Effect>();
	public final List<Explosion> explosions = new ArrayList<Explosion>();

	public static class Explosion {
		public final Location location;
		public final float power;
		public final boolean breakBlocks;

		Explosion(Location location, float power, boolean breakBlocks) {
			this.location = location;
			this.power = power;
			this.breakBlocks = breakBlocks;
		}
	}

	public CraftWorld(CraftServer server) {
		this.server = server;
	}

	public CraftServer getServer() {
		return server;
	}

	public WorldServer getHandle() {
		return world;
	}

	@Override
	public List<Entity> getEntities() {
		List<Entity> list = new ArrayList<Entity>();
		for (net.minecraft.server.v1_7_R2.Entity entity : world.entityList)
			list.add(entity.getBukkitEntity());
		return list;
	}

	@Override
	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> list = new ArrayList<LivingEntity>();
		for (Entity entity : getEntities()) {
			if (entity instanceof LivingEntity)
				list.add((LivingEntity) entity);
		}
		return list;
	}

	@Override
	public Block getBlockAt(Location location) {
		return new CraftBlock(this, location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	public Material getBlockType(int x, int y, int z) {
		Material type = blocks.get(x + "," + y + "," + z);
		return type == null ? Material.AIR : type;
	}

	public void setBlockType(int x, int y, int z, Material type) {
		blocks.put(x + "," + y + "," + z, type);
	}

	@Override
	public Arrow spawnArrow(Location location, Vector direction, float speed, float spread) {
		EntityArrow arrow = new EntityArrow(world, location.getX(), location.getY(), location.getZ());
		Vector velocity = new Vector(direction.getX(), direction.getY(), direction.getZ());
		// The spread argument is ignored, so the arrow flies exactly along direction; the real
		// server adds random spread.
		arrow.getBukkitEntity().setVelocity(velocity.length() == 0 ? velocity : velocity.normalize().multiply(speed));
		world.addEntity(arrow, SpawnReason.DEFAULT);
		return (Arrow) arrow.getBukkitEntity();
	}

	/**
	 * The plug-in spawns only primed TNT.
	 */
	@Override
	public Entity spawnEntity(Location location, EntityType type) {
		return add(new CraftTNTPrimed(new net.minecraft.server.v1_7_R2.Entity(world)), location);
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		return add(new CraftItem(new net.minecraft.server.v1_7_R2.Entity(world), item.clone()), location);
	}

	private <T extends CraftEntity> T add(T entity, Location location) {
		entity.teleport(location);
		world.addEntity(entity.getHandle(), SpawnReason.DEFAULT);
		return entity;
	}

	@Override
	public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
		// Only recorded: no block breaks, nothing takes damage, setFire is ignored and true is
		// always returned, while a real explosion can be cancelled and then gives false.
		explosions.add(new Explosion(new Location(this, x, y, z), power, breakBlocks));
		return true;
	}

	@Override
	public void playEffect(Location location, Effect effect, int data) {
		// Only the effect is kept; location and data are dropped and no player sees anything.
		effects.add(effect);
	}

	@Override
	public <T> void playEffect(Location location, Effect effect, T data) {
		effects.add(effect);
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Only the sound is kept; location, volume and pitch are dropped.
		sounds.add(sound);
	}
}
