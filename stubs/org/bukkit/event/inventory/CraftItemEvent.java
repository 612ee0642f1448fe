// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Taking result, the crafted item, out of a crafting inventory.
 */
public class CraftItemEvent extends InventoryClickEvent {
	public CraftItemEvent(HumanEntity whoClicked, Inventory inventory, ItemStack result) {
		super(whoClicked, inventory, 0, result);
	}
}
