package me.evdavia;

import net.minecraft.server.v1_7_R2.EntityArrow;
import net.minecraft.server.v1_7_R2.World;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;

/**
 * The server's arrow entity used as a bullet: WaffenCraft.createBullet builds one for each shot, and
 * onEnable registers the class as entity "arrow".
 */
public class BulletArrow extends EntityArrow {

	public BulletArrow(World world, double x, double y, double z) {
		super(world, x, y, z);
	}

	/**
	 * The visor flag becomes the bounce flag, which MyListener reads to use the visor damage, and
	 * fireTicks the fire ticks MyListener reads on a hit.
	 */
	public void installValues(boolean visor, LivingEntity shooter, int knockback, int fireTicks) {
		final Arrow arrow = (Arrow) getBukkitEntity();
		arrow.setBounce(visor);
		arrow.setShooter(shooter);
		arrow.setKnockbackStrength(knockback);
		this.fireTicks = fireTicks;
		// MyListener.onProjectileLaunch lets a player's arrow not shot from a bow through only at
		// ticksLived 1, which keeps the bullet and drops the helper arrow of launchProjectile.
		this.ticksLived = 1;
	}
}
