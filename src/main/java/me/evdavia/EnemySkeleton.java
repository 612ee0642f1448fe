package me.evdavia;

import net.minecraft.server.v1_7_R2.World;

/**
 * An Enemy registered as "CustomSkeleton", so clients draw it as a skeleton.
 */
public class EnemySkeleton extends Enemy {

	public EnemySkeleton(World world, NpcHolder npc) {
		super(world, npc);
	}
}
