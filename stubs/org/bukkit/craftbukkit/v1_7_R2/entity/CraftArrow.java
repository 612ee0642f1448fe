// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.entity;

import net.minecraft.server.v1_7_R2.EntityArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.projectiles.ProjectileSource;

public class CraftArrow extends CraftEntity implements Arrow {
	private ProjectileSource shooter;
	private boolean bounce;
	private int knockbackStrength;

	public CraftArrow(EntityArrow entity) {
		super(entity);
	}

	@Override
	public EntityType getType() {
		return EntityType.ARROW;
	}

	@Override
	public ProjectileSource getShooter() {
		return shooter;
	}

	@Override
	public void setShooter(ProjectileSource shooter) {
		this.shooter = shooter;
	}

	/**
	 * The strength is only stored; nothing here ever applies knockback.
	 */
	@Override
	public void setKnockbackStrength(int knockbackStrength) {
		this.knockbackStrength = knockbackStrength;
	}

	@Override
	public boolean doesBounce() {
		return bounce;
	}

	@Override
	public void setBounce(boolean doesBounce) {
		bounce = doesBounce;
	}
}
