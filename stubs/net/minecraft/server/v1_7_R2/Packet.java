// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

public abstract class Packet {
}
