// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27), PLAYER(36), ANVIL(3), ENCHANTING(1), BEACON(1), WORKBENCH(10);

	private final int size;

	InventoryType(int size) {
		this.size = size;
	}

	public int getDefaultSize() {
		return size;
	}
}
