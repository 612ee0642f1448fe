// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import org.bukkit.Material;

public class ItemStack {
	public final Material type;
	public final int count;

	public ItemStack(Material type, int count) {
		this.type = type;
		this.count = count;
	}
}
