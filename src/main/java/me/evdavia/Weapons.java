package me.evdavia;

import java.util.HashMap;

import net.minecraft.server.v1_7_R2.MinecraftServer;
import net.minecraft.server.v1_7_R2.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_7_R2.PacketPlayOutEntityEquipment;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R2.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Static weapon registry and player helpers. The material maps are filled by WP's constructor.
 */
public abstract class Weapons {

	/**
	 * Keyed by player name. Holds the helmet saved by setPumkinOnHead, which may be null.
	 */
	public static HashMap<String, ItemStack> playerToHelmet = new HashMap<String, ItemStack>();

	/**
	 * Kept in step with matToWeaponMap by WP.addToList and removeFromList.
	 */
	public static HashMap<LoadObject, Material> weaponToMatMap = new HashMap<LoadObject, Material>();
	public static HashMap<Material, LoadObject> matToWeaponMap = new HashMap<Material, LoadObject>();

	/**
	 * Blocks that can be broken by bullets.
	 */
	public static final Material[] breakableBlocks = { Material.GLASS, Material.GLOWSTONE,
		Material.STAINED_GLASS, Material.STAINED_GLASS_PANE, Material.THIN_GLASS, Material.ICE,
		Material.PACKED_ICE };

	/**
	 * Blocks that shouldn't have bulletholes in them.
	 */
	public static final Material[] noBulletholeBlocks = { Material.GRASS, Material.DIRT, Material.SAND, Material.GRAVEL };

	/**
	 * Getter for the Material of a GunType.
	 *
	 * @param weapon
	 * @return the Material
	 */
	public static Material weaponToMat(WP weapon) {
		return weaponToMatMap.get(weapon);
	}

	/**
	 * Getter for the GunType of a Material.
	 *
	 * @param mat
	 * @return the GunType or null
	 */
	public static WP matToWeapon(Material mat) {
		// The cast assumes every registered LoadObject is a WP. Returns null for a material with
		// no weapon.
		return (WP) matToWeaponMap.get(mat);
	}

	/**
	 * Checks if the given weaponObject is really a weapon.
	 *
	 * @param itemInHand
	 * @return true when the Material is a weapon
	 */
	public static boolean isWeapon(ItemStack itemInHand) {
		// itemInHand must not be null.
		return matToWeaponMap.containsKey(itemInHand.getType());
	}

	/**
	 * Returns the GunType of the given GunObject's name or null if there is no
	 * gun with this name.
	 *
	 * @param string
	 * @return the GunType or null
	 */
	public static WP getWPByName(String string) {
		// Case-sensitive scan in registration order. The first match wins, and the name must not
		// be null.
		for (WP weapon : WP.getListOfWeapons()) {
			if (string.equals(weapon.getName()))
				return weapon;
		}

		return null;
	}

	/**
	 * Checks if the player has a weapon in his hand.
	 *
	 * @param p
	 * @return true when the Player has a GunItem in his hand, otherwise false
	 */
	public static boolean hasPlayerWeaponInHand(Player p) {
		ItemStack actItem = p.getItemInHand();
		if (actItem != null) {
			WP weapon = matToWeapon(actItem.getType());
			if (weapon != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks how many items of the given Material are in the Players inventory.
	 *
	 * @param p
	 * @param mat
	 * @return the amount of items
	 */
	public static int getItemCount(Player p, Material mat) {
		int amount = 0;
		// Sums the amounts of every stack of mat. Empty slots are null and skipped.
		for (ItemStack item : p.getInventory().getContents()) {
			if (item != null) {
				if (item.getType().equals(mat))
					amount += item.getAmount();
			}
		}
		return amount;
	}

	/**
	 * Setter for the LevelBar of the Player.
	 *
	 * @param p
	 * @param weapon
	 * @param update when true uses the items in the players hand to update the bar
	 * @param nextTick when true sets the Bar with a delay of 1
	 */
	public static void setLevelBar(final Player p, final WP weapon, final boolean update, boolean nextTick) {
		// With nextTick the update runs one tick later on the main thread. With update set, the
		// hand is read at that later time.
		if (nextTick) {
			WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
				@Override
				public void run() {
					setLevelBar(p, weapon, update);
				}
			}, 1);
		} else {
			setLevelBar(p, weapon, update);
		}
	}

	/**
	 * This function does the actual work of the method above (out of scheduler).
	 *
	 * @param p
	 * @param wp
	 * @param update
	 */
	public static void setLevelBar(Player p, WP wp, boolean update) {
		// With update set, the passed weapon is ignored and the one in hand is used.
		if (update) {
			wp = matToWeapon(p.getItemInHand().getType());
		}

		// For a non-weapon the bar is reset only when DISABLE_XP is on. Otherwise it is left as it
		// was.
		if (wp == null) {
			if (Settings.DISABLE_XP.getValue()) {
				p.setLevel(0);
				setExpBar(p, 0);
			}
			return;
		}
		Material mcMunition = wp.getMunition().getReplaceMat();
		p.setLevel(getItemCount(p, mcMunition));
		// The player must have an entry in playerToLastrounds, since unboxing a missing Integer
		// throws.
		setExpBar(p, wp, WaffenCraft.playerToLastrounds.get(p.getName()));
	}

	/**
	 * This Function takes a rounde of the players ammo and set ups the levelbar.
	 *
	 * @param p
	 * @param weapon
	 */
	@SuppressWarnings("deprecation")
	public static void reduceLore(Player p, WP weapon) {
		String playername = p.getName();
		// The same entry is needed here.
		int roundsleft = WaffenCraft.playerToLastrounds.get(playername);
		// On an empty magazine, gun tasks stop and no round is taken.
		if (roundsleft <= 0) {
			System.out.println("RE");
			WaffenCraft.stopGunTasks(p);
			return;
		}
		roundsleft--;
		WaffenCraft.playerToLastrounds.put(playername, roundsleft);
		setExpBar(p, weapon, roundsleft);
		// After the last round the shooting task is cancelled. A reload starts only if ammo is in
		// the inventory; otherwise the count stays at 0.
		if (roundsleft <= 0) {
			Material munitionmat = weapon.getMunition().getReplaceMat();
			int task = WaffenCraft.isTaskRunning(WaffenCraft.shootTasks, playername, p.getServer());
			if (task != -1) {
				p.getServer().getScheduler().cancelTask(task);
			}
			if (p.getInventory().contains(munitionmat)) {
				WaffenCraft.startReload(p, weapon);
				return;
			}
		}
	}

	/**
	 * Sets the Expbar of the given player dependent on the left rounds.
	 *
	 * @param p
	 * @param weapon
	 * @param leftrounds
	 */
	@SuppressWarnings("deprecation")
	private static void setExpBar(Player p, WP weapon, int leftrounds) {
		// Fill fraction minus 0.01: 9 of 9 gives 0.99, and 0 of 9 gives -0.01.
		p.setExp((float) leftrounds / (float) weapon.getMagazine() - 0.01F);
	}

	private static void setExpBar(Player p, int xp) {
		p.setExp(xp);
	}

	/**
	 * Returns the GunType's ItemStack.
	 *
	 * @param weapon
	 * @return the ItemStack for this GunType
	 */
	@SuppressWarnings("deprecation")
	public static ItemStack getWeaponItemByWP(WP weapon) {
		ItemStack item = new ItemStack(weaponToMat(weapon));
		WaffenCraft.registerItem(item, weapon);
		return item;
	}

	/**
	 * Creates Bulletholes in the given block.
	 *
	 * @param block
	 */
	@SuppressWarnings("deprecation")
	public static void createBlockHole(Block block) {
		Location loc = block.getLocation();
		// Only solid, non-empty, non-liquid blocks get a hole.
		if (block.isLiquid() || block.isEmpty()) {
			return;
		}
		if (!block.getType().isSolid()) {
			return;
		}
		// A random id from 2000 to 2199, with stage 0 or 1. The block itself is never changed.
		PacketPlayOutBlockBreakAnimation destroyAnimation = 
				new PacketPlayOutBlockBreakAnimation((int) (Math.random() * 200.0D + 2000.0D),
						loc.getBlockX(),
						loc.getBlockY(),
						loc.getBlockZ(),
						WaffenCraft.randomGen.nextInt(2));
		// Sent to players within 200 blocks in the same dimension.
		MinecraftServer.getServer().getPlayerList().sendPacketNearby(loc.getX(),
				loc.getY(),
				loc.getZ(),
				200.0D,
				((CraftWorld) loc.getWorld()).getHandle().dimension, destroyAnimation);
	}

	/**
	 * Put a Pumkin on the players head.
	 *
	 * @param p
	 */
	@SuppressWarnings("deprecation")
	public static void setPumkinOnHead(Player p) {
		// The helmet is saved on each call; only the packet below shows the pumpkin, so the
		// inventory still holds the real one, even when that is a pumpkin.
		ItemStack oldHelm = p.getInventory().getHelmet();
		playerToHelmet.put(p.getName(), oldHelm);
		// Sent only to this player's own connection. The inventory is not changed.
		PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(p.getEntityId(),
				3,
				CraftItemStack.asNMSCopy(new ItemStack(Material.PUMPKIN)));
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}

	/**
	 * Removes a Pumpkin from the Players head.
	 *
	 * @param p
	 */
	@SuppressWarnings("deprecation")
	public static void removePumkinOnHead(Player p) {
		// The saved entry is not removed. A missing or null helmet sends air.
		ItemStack helmet = playerToHelmet.get(p.getName());
		PacketPlayOutEntityEquipment packet;
		if (helmet == null) {
			packet = new PacketPlayOutEntityEquipment(p.getEntityId(),
					3,
					CraftItemStack.asNMSCopy(new ItemStack(Material.AIR)));
			((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
		} else {
			packet = new PacketPlayOutEntityEquipment(p.getEntityId(),
					3,
					CraftItemStack.asNMSCopy(helmet));
			((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
		}
	}

	/**
	 * Returns a random registered weapon {@link WP}.
	 *
	 * @return the {@link WP} random object
	 */
	public static WP getRandomWeapon() {
		// Picks randomly in HashMap key order. Returns null when no weapon is registered.
		int length = weaponToMatMap.keySet().size();

		if (length > 0) {
			return (WP) weaponToMatMap.keySet().toArray()[WaffenCraft.randomGen.nextInt(length)];
		} else {
			return null;
		}
	}

	/**
	 * Returns the amount of ammunitions taken to reload with the given weapon.
	 *
	 * @param weapon
	 * @param left
	 * @return the amount of ammo needed to reload
	 */
	public static int getReloadAmount(WP weapon, int left) {
		int reload;
		// One-for-all ammo uses one item per reload. Otherwise the missing rounds are used:
		// magazine 9 with 3 left needs 6.
		if (weapon.getMunition().isOneForAll()) {
			reload = 1;
		} else {
			reload = weapon.getMagazine() - left;
		}
		return reload;
	}

}
