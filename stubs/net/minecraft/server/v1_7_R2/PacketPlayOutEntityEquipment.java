// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

public class PacketPlayOutEntityEquipment extends Packet {
	public final int entityId, slot;
	public final ItemStack item;

	public PacketPlayOutEntityEquipment(int entityId, int slot, ItemStack item) {
		this.entityId = entityId;
		this.slot = slot;
		this.item = item;
	}
}
