// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * 36 slots, the first 9 the hotbar, and the armour: boots, leggings, chestplate, helmet.
 */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
	private final ItemStack[] armor = new ItemStack[4];
	private int heldItemSlot;

	public CraftInventoryPlayer() {
		super(InventoryType.PLAYER);
	}

	@Override
	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	@Override
	public ItemStack getHelmet() {
		return armor[3];
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		armor[3] = helmet;
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		armor[2] = chestplate;
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		armor[1] = leggings;
	}

	@Override
	public void setBoots(ItemStack boots) {
		armor[0] = boots;
	}

	/**
	 * An empty hand holds air.
	 */
	@Override
	public ItemStack getItemInHand() {
		ItemStack item = getItem(heldItemSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	@Override
	public void setItemInHand(ItemStack stack) {
		setItem(heldItemSlot, stack);
	}

	@Override
	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		// Any slot is stored here; CraftBukkit rejects a slot outside 0 to 8 with an
		// IllegalArgumentException.
		heldItemSlot = slot;
	}
}
