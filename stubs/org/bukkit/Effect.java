// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit;

public enum Effect {
	SMOKE, STEP_SOUND
}
