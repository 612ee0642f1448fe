// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

public class EntityArrow extends Entity {
	public EntityArrow(World world, double x, double y, double z) {
		super(world);
		locX = x;
		locY = y;
		locZ = z;
	}
}
