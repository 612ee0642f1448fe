// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
