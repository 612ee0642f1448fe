// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
	Material getType();

	void setType(Material type);

	Location getLocation();

	boolean isEmpty();

	boolean isLiquid();

	boolean breakNaturally();
}
