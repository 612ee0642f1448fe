// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.potion;

public final class PotionEffectType {
	public static final PotionEffectType SLOW = new PotionEffectType();
	public static final PotionEffectType CONFUSION = new PotionEffectType();
	public static final PotionEffectType INVISIBILITY = new PotionEffectType();
	public static final PotionEffectType BLINDNESS = new PotionEffectType();
	public static final PotionEffectType NIGHT_VISION = new PotionEffectType();

	private PotionEffectType() {
	}
}
