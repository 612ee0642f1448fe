// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
