// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit;

/**
 * The blocks and items that the plug-in and its shipped content pack name.
 */
public enum Material {
	AIR(false), STONE(true), GRASS(true), DIRT(true), SAND(true), GRAVEL(true), GLASS(true), GLOWSTONE(true),
	STAINED_GLASS(true), STAINED_GLASS_PANE(true), THIN_GLASS(true), ICE(true), PACKED_ICE(true), TNT(true),
	PUMPKIN(true), WOODEN_DOOR(false), FIRE(false), WATER(false), LAVA(false), NETHER_WARTS(false),
	WOOD_HOE, STONE_HOE, IRON_HOE, GOLD_HOE, DIAMOND_HOE, IRON_SPADE, DIAMOND_SPADE, BOW, SEEDS, MELON_SEEDS, PUMPKIN_SEEDS,
	FIREWORK, SLIME_BALL, MAGMA_CREAM, FIREWORK_CHARGE, IRON_INGOT, GOLD_INGOT,
	LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
	IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS;

	private final boolean solid;

	Material() {
		this(false);
	}

	Material(boolean solid) {
		this.solid = solid;
	}

	public boolean isSolid() {
		return solid;
	}

	/**
	 * The exact name, or null.
	 */
	public static Material getMaterial(String name) {
		for (Material mat : values()) {
			if (mat.name().equals(name))
				return mat;
		}
		return null;
	}
}
