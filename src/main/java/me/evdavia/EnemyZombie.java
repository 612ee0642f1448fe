package me.evdavia;

import net.minecraft.server.v1_7_R2.World;

/**
 * An Enemy registered as "CustomZombie", so clients draw it as a zombie.
 */
public class EnemyZombie extends Enemy {

	public EnemyZombie(World world, NpcHolder npc) {
		super(world, npc);
	}
}
