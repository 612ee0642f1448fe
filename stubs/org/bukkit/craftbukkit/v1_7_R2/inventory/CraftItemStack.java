// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
	private CraftItemStack() {
	}

	public static net.minecraft.server.v1_7_R2.ItemStack asNMSCopy(ItemStack original) {
		return new net.minecraft.server.v1_7_R2.ItemStack(original.getType(), original.getAmount());
	}
}
