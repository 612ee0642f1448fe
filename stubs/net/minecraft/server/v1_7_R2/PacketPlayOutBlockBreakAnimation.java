// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

public class PacketPlayOutBlockBreakAnimation extends Packet {
	public final int id, x, y, z, stage;

	public PacketPlayOutBlockBreakAnimation(int id, int x, int y, int z, int stage) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
		this.stage = stage;
	}
}
