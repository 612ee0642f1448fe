// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
}
