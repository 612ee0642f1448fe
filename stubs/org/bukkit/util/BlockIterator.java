// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The blocks a ray passes through, in order, from start along direction up to maxDistance blocks.
 */
public class BlockIterator implements Iterator<Block> {
	private final Iterator<Block> blocks;

	public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
		List<Block> list = new ArrayList<Block>();
		Vector step = new Vector(direction.getX(), direction.getY(), direction.getZ()).normalize().multiply(0.05);
		Location last = null;
		for (int i = 0; i * 0.05 <= maxDistance; i++) {
			Location loc = new Location(world, start.getX() + step.getX() * i, start.getY() + yOffset + step.getY() * i,
					start.getZ() + step.getZ() * i);
			if (last == null || last.getBlockX() != loc.getBlockX() || last.getBlockY() != loc.getBlockY()
					|| last.getBlockZ() != loc.getBlockZ())
				list.add(world.getBlockAt(loc));
			last = loc;
		}
		blocks = list.iterator();
	}

	@Override
	public boolean hasNext() {
		return blocks.hasNext();
	}

	@Override
	public Block next() {
		return blocks.next();
	}
}
