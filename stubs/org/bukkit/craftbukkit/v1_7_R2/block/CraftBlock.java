// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R2.CraftWorld;

public class CraftBlock implements Block {
	private final CraftWorld world;
	private final int x, y, z;

	public CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Material getType() {
		return world.getBlockType(x, y, z);
	}

	/**
	 * Only stores the new type, unlike Bukkit, where setType also applies physics and updates
	 * neighbouring blocks.
	 */
	@Override
	public void setType(Material type) {
		world.setBlockType(x, y, z, type);
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public boolean isEmpty() {
		return getType() == Material.AIR;
	}

	@Override
	public boolean isLiquid() {
		return getType() == Material.WATER || getType() == Material.LAVA;
	}

	/**
	 * Turns the block into air; nothing is dropped here.
	 */
	@Override
	public boolean breakNaturally() {
		if (isEmpty())
			return false;
		setType(Material.AIR);
		return true;
	}
}
