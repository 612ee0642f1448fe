// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();

	void setItemStack(ItemStack stack);

	void setPickupDelay(int delay);
}
