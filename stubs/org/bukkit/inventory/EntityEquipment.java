// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.inventory;

public interface EntityEquipment {
	ItemStack getItemInHand();

	void setItemInHand(ItemStack stack);

	void setItemInHandDropChance(float chance);

	ItemStack[] getArmorContents();

	void setHelmet(ItemStack helmet);

	void setChestplate(ItemStack chestplate);

	void setLeggings(ItemStack leggings);

	void setBoots(ItemStack boots);
}
