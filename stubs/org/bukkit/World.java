// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Only a few of the methods of Bukkit's World interface are declared in this stub.
 */
public interface World {
	List<Entity> getEntities();

	List<LivingEntity> getLivingEntities();

	Block getBlockAt(Location location);

	Arrow spawnArrow(Location location, Vector direction, float speed, float spread);

	Entity spawnEntity(Location location, EntityType type);

	Item dropItem(Location location, ItemStack item);

	boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);

	void playEffect(Location location, Effect effect, int data);

	<T> void playEffect(Location location, Effect effect, T data);

	void playSound(Location location, Sound sound, float volume, float pitch);
}
