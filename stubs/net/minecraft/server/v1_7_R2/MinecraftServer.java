// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import org.bukkit.Server;

public class MinecraftServer {
	private static MinecraftServer server;
	private final PlayerList playerList;

	public MinecraftServer(Server bukkitServer) {
		playerList = new PlayerList(bukkitServer);
		server = this;
	}

	public static MinecraftServer getServer() {
		return server;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}
}
