// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;

public class PlayerList {
	private final Server server;

	public PlayerList(Server server) {
		this.server = server;
	}

	/**
	 * To each player of that dimension within radius of x, y, z.
	 */
	public void sendPacketNearby(double x, double y, double z, double radius, int dimension, Packet packet) {
		for (Player player : server.getOnlinePlayers()) {
			EntityPlayer handle = ((CraftPlayer) player).getHandle();
			double dx = handle.locX - x, dy = handle.locY - y, dz = handle.locZ - z;
			if (handle.world.dimension == dimension && dx * dx + dy * dy + dz * dz <= radius * radius)
				handle.playerConnection.sendPacket(packet);
		}
	}
}
