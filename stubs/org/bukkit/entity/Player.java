// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
	String getDisplayName();

	boolean hasPlayedBefore();

	int getLevel();

	void setLevel(int level);

	float getExp();

	void setExp(float exp);

	int getTotalExperience();

	void setTotalExperience(int exp);

	int getExpToLevel();

	int getFoodLevel();

	void setFoodLevel(int value);

	void setSaturation(float value);
}
