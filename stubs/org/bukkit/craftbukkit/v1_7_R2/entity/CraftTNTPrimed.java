// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.entity;

import net.minecraft.server.v1_7_R2.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

public class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
	/**
	 * The fuse never counts down here, so the TNT never explodes.
	 */
	private int fuseTicks = 80;

	public CraftTNTPrimed(Entity entity) {
		super(entity);
	}

	@Override
	public EntityType getType() {
		return EntityType.PRIMED_TNT;
	}

	@Override
	public int getFuseTicks() {
		return fuseTicks;
	}

	@Override
	public void setFuseTicks(int fuseTicks) {
		this.fuseTicks = fuseTicks;
	}
}
