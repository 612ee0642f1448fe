// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
	double getHealth();

	void setHealth(double health);

	double getMaxHealth();

	void setMaxHealth(double health);

	void damage(double amount, Entity source);

	void setNoDamageTicks(int ticks);

	boolean addPotionEffect(PotionEffect effect);

	boolean addPotionEffect(PotionEffect effect, boolean force);

	boolean hasPotionEffect(PotionEffectType type);

	void removePotionEffect(PotionEffectType type);

	Location getEyeLocation();

	<T extends Projectile> T launchProjectile(Class<? extends T> projectile);

	EntityEquipment getEquipment();

	String getCustomName();

	Collection<PotionEffect> getActivePotionEffects();
}
