// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_7_R2.EntityPlayer;
import org.bukkit.craftbukkit.v1_7_R2.inventory.CraftInventoryPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer extends CraftLivingEntity implements Player {
	private final String name;
	private final boolean playedBefore;
	private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
	public final List<String> messages = new ArrayList<String>();
	private int level, totalExperience, foodLevel = 20;
	private float exp, saturation = 5;

	public CraftPlayer(EntityPlayer entity, String name, boolean playedBefore) {
		super(entity);
		this.name = name;
		this.playedBefore = playedBefore;
	}

	@Override
	public EntityPlayer getHandle() {
		return (EntityPlayer) entity;
	}

	@Override
	public EntityType getType() {
		return EntityType.PLAYER;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	/**
	 * Messages are only collected in the messages list; none reaches a client.
	 */
	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	@Override
	public CraftInventoryPlayer getInventory() {
		return inventory;
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	@Override
	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	@Override
	public int getTotalExperience() {
		return totalExperience;
	}

	@Override
	public void setTotalExperience(int exp) {
		totalExperience = exp;
	}

	/**
	 * The experience the current level needs for the next.
	 */
	@Override
	public int getExpToLevel() {
		return level >= 30 ? 62 + (level - 30) * 7 : level >= 15 ? 17 + (level - 15) * 3 : 17;
	}

	@Override
	public int getFoodLevel() {
		return foodLevel;
	}

	@Override
	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	/**
	 * Saturation is only stored; food level and saturation never drain or heal here.
	 */
	@Override
	public void setSaturation(float value) {
		saturation = value;
	}
}
