// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.entity;

import net.minecraft.server.v1_7_R2.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
	private ItemStack stack;
	private int pickupDelay;

	public CraftItem(Entity entity, ItemStack stack) {
		super(entity);
		this.stack = stack;
	}

	@Override
	public EntityType getType() {
		return EntityType.DROPPED_ITEM;
	}

	@Override
	public ItemStack getItemStack() {
		return stack;
	}

	@Override
	public void setItemStack(ItemStack stack) {
		this.stack = stack;
	}

	/**
	 * The delay is only stored; nothing here counts it down.
	 */
	@Override
	public void setPickupDelay(int delay) {
		pickupDelay = delay;
	}
}
