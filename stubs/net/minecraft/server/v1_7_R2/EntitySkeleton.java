// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

public class EntitySkeleton extends EntityLiving {
	public EntitySkeleton(World world) {
		super(world);
	}

	/**
	 * The ranged attack, called by the AI at its target; the vanilla bow shot is not played here.
	 */
	public void a(EntityLiving target, float force) {
	}
}
