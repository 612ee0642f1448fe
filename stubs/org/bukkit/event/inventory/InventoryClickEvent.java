// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A click on slot of inventory, holding currentItem, by whoClicked.
 */
public class InventoryClickEvent extends InventoryEvent {
	private final HumanEntity whoClicked;
	private final int slot;
	private ItemStack currentItem;

	public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int slot, ItemStack currentItem) {
		super(inventory);
		this.whoClicked = whoClicked;
		this.slot = slot;
		this.currentItem = currentItem;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(ItemStack item) {
		currentItem = item;
	}
}
