// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.inventory;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/**
 * A mob's item in hand and armour: boots, leggings, chestplate, helmet.
 */
public class CraftEntityEquipment implements EntityEquipment {
	private ItemStack itemInHand;
	private float itemInHandDropChance = 0.085f;
	private final ItemStack[] armor = new ItemStack[4];

	@Override
	public ItemStack getItemInHand() {
		return itemInHand;
	}

	@Override
	public void setItemInHand(ItemStack stack) {
		itemInHand = stack;
	}

	@Override
	public void setItemInHandDropChance(float chance) {
		itemInHandDropChance = chance;
	}

	@Override
	public ItemStack[] getArmorContents() {
		return armor.clone();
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
}
