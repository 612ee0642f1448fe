// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_7_R2.EntityArrow;
import net.minecraft.server.v1_7_R2.EntityLiving;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R2.inventory.CraftEntityEquipment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
	private double health = 20, maxHealth = 20;
	private int noDamageTicks;
	private final Map<PotionEffectType, PotionEffect> effects = new HashMap<PotionEffectType, PotionEffect>();
	private final CraftEntityEquipment equipment = new CraftEntityEquipment();

	public CraftLivingEntity(EntityLiving entity) {
		super(entity);
	}

	@Override
	public EntityLiving getHandle() {
		return (EntityLiving) entity;
	}

	@Override
	public double getHealth() {
		return health;
	}

	/**
	 * Any value is accepted, where Bukkit throws IllegalArgumentException for health below 0 or
	 * above the maximum.
	 */
	@Override
	public void setHealth(double health) {
		this.health = health;
	}

	@Override
	public double getMaxHealth() {
		return maxHealth;
	}

	/**
	 * Current health is not lowered to the new maximum, as Bukkit does.
	 */
	@Override
	public void setMaxHealth(double health) {
		maxHealth = health;
	}

	/**
	 * Damage a plug-in deals: no event is fired and the last damage cause stays as the plug-in set it.
	 */
	@Override
	public void damage(double amount, Entity source) {
		health = Math.max(0, health - amount);
	}

	@Override
	public void setNoDamageTicks(int ticks) {
		noDamageTicks = ticks;
	}

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		return addPotionEffect(effect, false);
	}

	/**
	 * Without force an effect of the same type already active stays.
	 */
	@Override
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (!force && effects.containsKey(effect.getType()))
			return false;
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	@Override
	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

	@Override
	public Location getEyeLocation() {
		return getLocation().add(0, 1.62, 0);
	}

	/**
	 * Launched from the eyes along the facing, at one block a tick.
	 */
	@Override
	public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
		// An arrow is made whatever class is asked for, so asking for another projectile type
		// throws ClassCastException at the cast below.
		Location eye = getEyeLocation();
		EntityArrow arrow = new EntityArrow(entity.world, eye.getX(), eye.getY(), eye.getZ());
		Projectile launched = (Projectile) arrow.getBukkitEntity();
		launched.setShooter(this);
		launched.setVelocity(eye.getDirection());
		entity.world.addEntity(arrow, SpawnReason.DEFAULT);
		return projectile.cast(launched);
	}

	@Override
	public EntityEquipment getEquipment() {
		return equipment;
	}

	/**
	 * No entity is named here.
	 */
	@Override
	public String getCustomName() {
		return null;
	}
}
