// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R2.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private ItemMeta meta = new CraftMetaItem();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * A copy: changes reach the stack through setItemMeta.
	 */
	public ItemMeta getItemMeta() {
		// AIR gets meta here too; Bukkit gives null for AIR.
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		// Null throws here; Bukkit's setItemMeta takes null as no meta.
		this.meta = meta.clone();
		return true;
	}

	/**
	 * Same type and meta, whatever the amount.
	 */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && type == stack.type && meta.equals(stack.meta);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + amount;
	}

	@Override
	public ItemStack clone() {
		ItemStack stack = new ItemStack(type, amount);
		stack.setItemMeta(meta);
		return stack;
	}
}
