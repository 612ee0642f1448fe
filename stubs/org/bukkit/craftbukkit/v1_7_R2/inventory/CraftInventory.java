// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Slots holding stacks of at most 64; an empty slot is null.
 */
public class CraftInventory implements Inventory {
	private final InventoryType type;
	private final ItemStack[] items;

	public CraftInventory(InventoryType type) {
		this.type = type;
		items = new ItemStack[type.getDefaultSize()];
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
	}

	@Override
	public ItemStack[] getContents() {
		return items.clone();
	}

	@Override
	public void setContents(ItemStack[] contents) {
		for (int i = 0; i < items.length; i++)
			setItem(i, i < contents.length ? contents[i] : null);
	}

	/**
	 * Fills similar stacks first, then empty slots; what does not fit is returned by argument index.
	 */
	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < add.length; i++) {
			// A null argument throws NullPointerException here, where Bukkit rejects it with
			// IllegalArgumentException.
			int amount = add[i].getAmount();
			for (int slot = 0; slot < items.length && amount > 0; slot++) {
				if (add[i].isSimilar(items[slot])) {
					// Every material stacks to 64 here, tools included, where Bukkit caps each
					// stack at the item's own maximum stack size.
					int moved = Math.min(amount, 64 - items[slot].getAmount());
					items[slot].setAmount(items[slot].getAmount() + moved);
					amount -= moved;
				}
			}
			for (int slot = 0; slot < items.length && amount > 0; slot++) {
				if (items[slot] == null) {
					items[slot] = add[i].clone();
					items[slot].setAmount(Math.min(amount, 64));
					amount -= items[slot].getAmount();
				}
			}
			if (amount > 0)
				left.put(i, rest(add[i], amount));
		}
		return left;
	}

	/**
	 * Takes the amount from similar stacks; what was not found is returned by argument index.
	 */
	@Override
	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < remove.length; i++) {
			int amount = remove[i].getAmount();
			for (int slot = 0; slot < items.length && amount > 0; slot++) {
				if (remove[i].isSimilar(items[slot])) {
					int taken = Math.min(amount, items[slot].getAmount());
					items[slot].setAmount(items[slot].getAmount() - taken);
					amount -= taken;
					setItem(slot, items[slot]);
				}
			}
			if (amount > 0)
				left.put(i, rest(remove[i], amount));
		}
		return left;
	}

	private static ItemStack rest(ItemStack stack, int amount) {
		ItemStack rest = stack.clone();
		rest.setAmount(amount);
		return rest;
	}

	@Override
	public boolean contains(Material material) {
		for (ItemStack item : items) {
			if (item != null && item.getType() == material)
				return true;
		}
		return false;
	}
}
