// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the packets sent to the player, in order.
 */
public class PlayerConnection {
	public final List<Packet> sentPackets = new ArrayList<Packet>();

	public void sendPacket(Packet packet) {
		sentPackets.add(packet);
	}
}
