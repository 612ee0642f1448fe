// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.entity;

import net.minecraft.server.v1_7_R2.EntitySkeleton;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Skeleton;

public class CraftSkeleton extends CraftLivingEntity implements Skeleton {
	private LivingEntity target;

	public CraftSkeleton(EntitySkeleton entity) {
		super(entity);
	}

	@Override
	public EntitySkeleton getHandle() {
		return (EntitySkeleton) entity;
	}

	@Override
	public EntityType getType() {
		return EntityType.SKELETON;
	}

	@Override
	public LivingEntity getTarget() {
		return target;
	}

	/**
	 * The target is only stored; the skeleton never moves to it or attacks it.
	 */
	@Override
	public void setTarget(LivingEntity target) {
		this.target = target;
	}
}
