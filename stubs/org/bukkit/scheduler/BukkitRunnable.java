// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
}
