package me.evdavia;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.v1_7_R2.EntityTypes;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R2.CraftWorld;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

public class WaffenCraft extends JavaPlugin {

	// <-- Player HashMap -->
	public static HashMap<String, Integer> shootTasks = new HashMap<String, Integer>();
	/**
	 * Id of the pending task that sets releasedTrigger back to true 6 ticks after the player's
	 * latest right click.
	 */
	public static HashMap<String, Integer> rightClickTasks = new HashMap<String, Integer>();
	/**
	 * Id of the player's warm-up or reload task; the warm-up task writes -1 here when it runs.
	 */
	static HashMap<String, Integer> playerNameToLoadTask = new HashMap<String, Integer>();

	/**
	 * Entity id of each spawned bullet mapped to the WP that fired it, filled in createBullet.
	 */
	public static HashMap<Integer, WP> arrowToWeapon = new HashMap<Integer, WP>();

	/**
	 * Entity id of the helper arrow built in makeExplosion mapped to its GN; the entry is removed
	 * 20 ticks later together with the arrow.
	 */
	public static HashMap<Integer, GN> arrowToGrenade = new HashMap<Integer, GN>();

	public static HashMap<String, Integer> playerToLastrounds = new HashMap<String, Integer>();

	/**
	 * Scope state per player, toggled by updateVisor and read by createBullet to choose visor
	 * spread.
	 */
	public static HashMap<String, Boolean> playerHasVisor = new HashMap<String, Boolean>();

	/**
	 * True when the player may start a new shot; startShooting clears it on every call, and the
	 * 6-tick reset task or the end of a reload sets it again.
	 */
	public static HashMap<String, Boolean> releasedTrigger = new HashMap<String, Boolean>();

	/**
	 * Cache from each Bukkit world to its server handle, refilled for every loaded world on each
	 * preSetHashMap call.
	 */
	public static HashMap<org.bukkit.World, net.minecraft.server.v1_7_R2.World> worldToMcWorld = new HashMap<org.bukkit.World, net.minecraft.server.v1_7_R2.World>();

	public static Random randomGen = new Random();

	public static BukkitScheduler scheduler = null;

	private static int notShootID = 0;

	public static Plugin plugin;

	/**
	 * Banked experience points per player, only filled when DISABLE_XP is off; get() on a missing
	 * name would throw when unboxed.
	 */
	private static HashMap<String, Integer> playerToTotalXp = new HashMap<String, Integer>();

	@Override
	public void onDisable() {
		// Removes every living entity of Enemy.TYPE and writes each player's loaded round count
		// back into the held item's lore, so the count survives a restart.
		for (org.bukkit.World world : this.getServer().getWorlds()) {
			for (LivingEntity ent : world.getLivingEntities()) {
				if (ent.getType() == Enemy.TYPE) {
					ent.remove();
				} else if (ent.getType() == EntityType.PLAYER) {
					Player player = (Player) ent;
					WaffenCraft.lastroundsToLore(player, player.getItemInHand());
				}
			}
		}
	}

	@Override
	public void onEnable() {
		WaffenCraft.plugin = this;
		// If loading the text files throws, the plugin disables itself and returns before
		// scheduler, entity or listener setup, so the static scheduler stays null.
		try {
			Loader.loadTextfiles();
		} catch (IOException e) {
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// With zero weapons loaded the plugin also disables itself before any registration.
		if (Loader.weaponCount == 0) {
			System.out.println("No weapon loaded, did you forgot to add a content-pack?");
			this.plugin.getServer().getPluginManager().disablePlugin(this);
			return;
		}

		// Register the custom entities
		registerEntity(BulletArrow.class, "arrow", 10);
		registerEntity(EnemySkeleton.class, "CustomSkeleton", 51);
		registerEntity(EnemyZombie.class, "CustomZombie", 54);

		// scheduler must be assigned before startLoop and before any event can reach a method that
		// schedules tasks.
		scheduler = this.getServer().getScheduler();
		this.getServer().getPluginManager().registerEvents(new MyListener(), this);

		startLoop();

		// Players already online when the plugin enables get their maps seeded, and their held
		// weapon's lore is read one tick later.
		for (Player playerI : this.getServer().getOnlinePlayers()) {
			preSetHashMap(playerI.getName());
			WaffenCraft.loreToLastrounds(playerI, true);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		StringBuilder builder = new StringBuilder();
		// Sends every loaded weapon name, one per line, adding the recipe text when the anvil
		// recipe setting is on; other commands return false so Bukkit shows their usage.
		if (cmd.getName().equalsIgnoreCase("weapons")) {
			for (WP wp : WP.getListOfWeapons()) {
				builder.append(String.format("%s%s%s", ChatColor.DARK_AQUA, wp.getName(), ChatColor.RESET));
				if (Settings.ALLOW_ANVIL_RECIPE.getValue()) {
					builder.append(" (" + wp.getRecipeAsString() + ")");
				}
				builder.append("\n");
			}
			sender.sendMessage(builder.toString());
			return true;
		}
		return false;
	}

	/**
	 * Seeds every per-player entry that later code unboxes without a null check, so this must run
	 * before startShooting, checkIfReload or addTotalXP for that name. It also refreshes the
	 * world-handle cache for all loaded worlds.
	 */
	static void preSetHashMap(final String playerName) {
		// Make Nullpointer safe
		SoundM.playerToCancelReload.put(playerName, false);
		WaffenCraft.playerToLastrounds.put(playerName, 0);
		WaffenCraft.playerHasVisor.put(playerName, false);
		WaffenCraft.releasedTrigger.put(playerName, true);
		for (org.bukkit.World world : WaffenCraft.plugin.getServer().getWorlds()) {
			WaffenCraft.worldToMcWorld.put(world, ((CraftWorld) world).getHandle());
		}
		if (!Settings.DISABLE_XP.getValue()) {
			WaffenCraft.playerToTotalXp.put(playerName, 0);
		}
	}

	/**
	 * Puts name, class and id into four private static maps of EntityTypes so the server can
	 * resolve the custom classes; any failure is only printed, and that class then stays
	 * unregistered.
	 */
	private static void registerEntity(final Class clazz, final String name, final int id) {
		try {
			((Map) getPrivateStatic(EntityTypes.class, "c")).put(name, clazz);
			((Map) getPrivateStatic(EntityTypes.class, "d")).put(clazz, name);
			((Map) getPrivateStatic(EntityTypes.class, "f")).put(clazz, id);
			((Map) getPrivateStatic(EntityTypes.class, "g")).put(name, id);
		} catch (Exception exc) {
			System.out.println("failed to load " + clazz.getName());
		}
	}

	/**
	 * Reads a static field regardless of its access modifier; null is passed to get because a
	 * static field needs no instance.
	 */
	private static Object getPrivateStatic(final Class clazz, final String f) throws Exception {
		final Field field = clazz.getDeclaredField(f);
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * With remove true, weapon is never read, so stopGunTasks can pass null. Otherwise a visor
	 * weapon toggles the scope: switching on adds Slowness with amplifier 7 for 2400 ticks plus a
	 * pumpkin on the head, and switching off falls through to the removal branch.
	 */
	static void updateVisor(final Player player, final WP weapon, boolean remove) {
		final String playerName = player.getName();
		if (remove) {
			// Do nothing
		} else if (weapon.hasVisor()) {
			// The initial 7 is overwritten in both branches below.
			int newZoom = 7;

			if (WaffenCraft.playerHasVisor.get(playerName)) {
				newZoom = 0;
				WaffenCraft.playerHasVisor.put(playerName, false);
			} else {
				WaffenCraft.playerHasVisor.put(playerName, true);
				newZoom = 7;
			}
			if (newZoom > 0) {
				player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 2400, newZoom, true), true);
				Weapons.setPumkinOnHead(player);
			} else {
				remove = true;
			}
		}
		// Slowness and pumpkin are removed only if Slowness is present, but the visor flag is
		// always reset.
		if (remove) {
			if (player.hasPotionEffect(PotionEffectType.SLOW)) {
				player.removePotionEffect(PotionEffectType.SLOW);
				Weapons.removePumkinOnHead(player);
			}
			WaffenCraft.playerHasVisor.put(playerName, false);
			return;
		}

	}

	/**
	 * Needs preSetHashMap to have run for this player, because releasedTrigger and
	 * playerToLastrounds are unboxed directly.
	 */
	static void startShooting(final Player player, final ItemStack itemInHand, final WP weapon) {
		final String playerName = player.getName();

		// Check Cooldown
		if (WaffenCraft.rightClickTasks.containsKey(playerName)) {
			// Cancelling the previous reset task keeps the trigger counted as held while right
			// clicks keep arriving; each click pushes the release another 6 ticks out.
			WaffenCraft.scheduler.cancelTask(WaffenCraft.rightClickTasks.get(playerName));
		}
		// Trigger will let go after a few ticks, so the user doesn't run into a problem
		// when
		// holding the right mouse button
		final int resetTaskID = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
			@Override
			public void run() {
				WaffenCraft.releasedTrigger.put(playerName, true);
			}
		}, 6);
		WaffenCraft.rightClickTasks.put(playerName, resetTaskID);

		// Getting a warm up? You are not allowed to shoot
		final int loadTaskID = WaffenCraft.isTaskRunning(WaffenCraft.playerNameToLoadTask, playerName, WaffenCraft.plugin.getServer());

		// A non-automatic weapon fires only once per trigger release.
		if (!weapon.isAutomatic() && !WaffenCraft.releasedTrigger.get(playerName)) {
			return;
		}

		// Has a warm up time?
		if (weapon.getWarmUpTime() > 0 && WaffenCraft.releasedTrigger.get(playerName)) {
			WaffenCraft.releasedTrigger.put(playerName, false);
			if (WaffenCraft.checkIfReload(player, weapon)) {
				return;
			}
			SoundM.playWarmUpSound(player, weapon);

			final int warmUpTaskID = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
				@Override
				public void run() {
					playerNameToLoadTask.put(playerName, -1);
				}
			}, weapon.getWarmUpTime());
			WaffenCraft.playerNameToLoadTask.put(playerName, warmUpTaskID);
			return;
		}

		// Got the trigger pulled?
		int taskID = WaffenCraft.isTaskRunning(WaffenCraft.shootTasks, playerName, WaffenCraft.plugin.getServer());
		if (taskID == -1) {
			// Is reloading?
			if (loadTaskID == -1) {
				// Out of munitions , so stop-reload
				if (WaffenCraft.checkIfReload(player, weapon)) {
					// Do nothing ...
				} else {
					// Shoot
					WaffenCraft.shoot(player, weapon);
				}
			} else {
				// During a reload of a single-bullet feed, a press with at least one round loaded
				// and the trigger released calls finishReloading.
				if (weapon.getFeedSystem() == WP.FEED_SYSTEM.SINGLEBULLET) {
					if (WaffenCraft.playerToLastrounds.get(playerName) > 0) {
						// Stop Reloading and is allowed to leave?
						if (WaffenCraft.releasedTrigger.get(playerName)) {
							SoundM.finishReloading(player, weapon);
						}
					}
				}
			}
		}
		// Wait. Need to release the trigger again
		WaffenCraft.releasedTrigger.put(playerName, false);
	}

	/**
	 * An empty magazine starts a reload, and returning true tells the caller to skip the shot.
	 */
	public static boolean checkIfReload(final Player player, final WP weapon) {
		if (WaffenCraft.playerToLastrounds.get(player.getName()) == 0) {
			WaffenCraft.startReload(player, weapon);
			return true;
		}
		return false;
	}

	/**
	 * Moves up to the needed rounds from inventory into playerToLastrounds. Example: magazine 30,
	 * 5 loaded, need 25 and 40 in inventory gives count 25, so 30 loaded and 25 items removed. A
	 * nonzero specificAmount replaces need, and no matching items returns false with no state
	 * change.
	 */
	static boolean loadUpWeapon(final Player player, final WP weapon, final ItemStack itemInHand, final int specificAmount) {
		if (itemInHand == null) {
			return false;
		}
		final MN mn = weapon.getMunition();
		final Material munitionMat = mn.getReplaceMat();
		int count = Weapons.getItemCount(player, munitionMat);
		final String playerName = player.getName();
		int inWeapon = WaffenCraft.playerToLastrounds.get(playerName);
		int need = Weapons.getReloadAmount(weapon, inWeapon);

		// Is single reload?
		if (specificAmount != 0) {
			need = specificAmount;
		}

		// More than magazine size in inv?
		if (count > need) {
			count = need;
		}
		if (count <= 0) {
			return false;
		}

		// If one for all, reset lastrounds when reloading
		if (mn.isOneForAll()) {
			// One item of a one-for-all munition refills the whole magazine; the stack below keeps
			// its default amount of one.
			inWeapon = 0;
			count = weapon.getMagazine();
		}

		// Reload to LastRounds
		WaffenCraft.playerToLastrounds.put(playerName, count + inWeapon);

		// Remove Items
		final ItemStack munition = new ItemStack(munitionMat);
		if (!mn.isOneForAll()) {
			munition.setAmount(count);
		}

		// Remove the plain items first, and only what they lack as registered items
		final ItemStack rest = player.getInventory().removeItem(munition).get(0);
		// The leftover gets the munition's display name and lore so it matches tagged items, and
		// then the removal is attempted again.
		if (rest != null) {
			registerItem(rest, weapon.getMunition());
			player.getInventory().removeItem(rest);
		}

		// Refreshes the level bar after the load.
		Weapons.setLevelBar(player, weapon, true);
		return true;
	}

	/**
	 * Returns the stored id only while the scheduler still has it queued; an absent, finished or
	 * cancelled task gives -1, which callers read as nothing running.
	 */
	public static int isTaskRunning(final HashMap<String, Integer> map, final String playerName, final Server server) {
		if (map.containsKey(playerName)) {
			final int taskID = map.get(playerName);
			if (server.getScheduler().isQueued(taskID)) {
				return taskID;
			}
		}
		return -1;
	}

	private static void shoot(final Player player, final WP weapon) {
		final String playerName = player.getName();
		int taskID;

		// Get net.minecraft.server.v1_7_R2.World
		final net.minecraft.server.v1_7_R2.World mcWorld = WaffenCraft.worldToMcWorld.get(player.getWorld());

		// Is automatic?
		if (weapon.isAutomatic()) {

			// Shoot and repeat
			taskID = WaffenCraft.scheduler.scheduleSyncRepeatingTask(WaffenCraft.plugin, new BukkitRunnable() {

				// Counter taken from the loaded rounds when the task is created, then lowered on
				// each tick for createBullet's spread and sound logic; it is separate from
				// playerToLastrounds.
				int round = WaffenCraft.playerToLastrounds.get(playerName);

				@Override
				public void run() {
					// Fires once per fire-rate period while the trigger is held. Once
					// releasedTrigger turns true, the task finds its own id in shootTasks and
					// cancels itself, stopping warm-up sounds first.
					if (!WaffenCraft.releasedTrigger.get(playerName)) {
						this.round--;
						WaffenCraft.createBullet(player, weapon, this.round, mcWorld);
					} else {
						if (weapon.getWarmUpTime() > 0) {
							SoundM.stopAllGunSound(player);
						}
						int taskID = WaffenCraft.isTaskRunning(WaffenCraft.shootTasks, playerName, WaffenCraft.plugin.getServer());
						if (taskID != -1) {
							WaffenCraft.scheduler.cancelTask(taskID);
						}
					}
				}
			}, 0l, (int) weapon.getFireRate());

		} else {
			// Wait for FireRate and shoot. Only one time
			taskID = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
				@Override
				public void run() {
					// Do nothing
				}
			}, (int) weapon.getFireRate());

			// Passes round 1, so the repeating-reload sound check in createBullet can pass for
			// non-automatic weapons.
			WaffenCraft.createBullet(player, weapon, 1, mcWorld);
		}
		// Stored so startShooting and stopGunTasks can find and cancel the task.
		WaffenCraft.shootTasks.put(player.getName(), taskID);
	}

	/**
	 * Player-only state such as the visor and the lore update is touched only when living is a
	 * Player, so creatures can shoot through this too.
	 */
	protected static void createBullet(final LivingEntity living, final WP weapon, final int round, final net.minecraft.server.v1_7_R2.World mcWorld) {
		float spread = weapon.getSpread();
		final boolean isPlayer = living instanceof Player;
		final int knockback = weapon.getKnockback();
		float minSpread = weapon.getMinSpread();
		final int magazine = weapon.getMagazine();

		Player player = null;

		if (isPlayer) {
			player = (Player) living;
		}
		// Has Visor?
		boolean visorUsed = false;
		// With the visor on, a really automatic weapon uses its minimum spread as the top and the
		// visor spread as the floor of the ramp below; other weapons just use the visor spread.
		if (isPlayer && WaffenCraft.playerHasVisor.get(player.getName())) {
			visorUsed = true;
			if (weapon.isReallyAutomatic()) {
				spread = minSpread;
				minSpread = weapon.getSpreadVisor();
			} else {
				spread = weapon.getSpreadVisor();
			}
		}

		// Sound-Ding
		if (WaffenCraft.randomGen.nextInt(5) == 0) {
			SoundM.playGunSound(living, weapon, SoundM.SOUNDTYP.DING, 10, true);
		}

		// Get the spread
		if (weapon.isReallyAutomatic()) {
			// For example gatlings will shoot more accurate
			final double d = (double) round / magazine;
			minSpread = (float) (minSpread + (spread - minSpread) * (1 - d));
			spread = minSpread;
		}

		// For each projectile, a vanilla arrow is launched only to get the start position and aim;
		// a BulletArrow takes its place with the jittered and tripled velocity.
		for (int i = 0; i < weapon.getShootAmount(); i++) {
			final Arrow arrow = living.launchProjectile(Arrow.class);
			final Location loc = arrow.getLocation();
			final BulletArrow bulletArrow = new BulletArrow(mcWorld, loc.getX(), loc.getY(), loc.getZ());
			final Arrow bullet = (Arrow) bulletArrow.getBukkitEntity();

			Vector vector = arrow.getVelocity();

			// Each axis gets a random offset in [-spread, spread) / 200, so spread 10 gives at most
			// ±0.05, added before the velocity is tripled.
			final double addX = (Math.random() * (spread * 2) - spread) / 200;
			final double addY = (Math.random() * (spread * 2) - spread) / 200;
			final double addZ = (Math.random() * (spread * 2) - spread) / 200;

			vector.setX(vector.getX() + addX);
			vector.setY(vector.getY() + addY);
			vector.setZ(vector.getZ() + addZ);

			// The jitter is added before tripling, so its effect on direction stays the same while
			// speed rises.
			arrow.setVelocity(vector.multiply(3));
			bullet.teleport(arrow.getLocation());
			bullet.setVelocity(arrow.getVelocity());
			// The bullet's entity id is mapped to the firing WP before the entity joins the world.
			WaffenCraft.arrowToWeapon.put(bullet.getEntityId(), weapon);
			bulletArrow.installValues(visorUsed, living, knockback, 0);
			mcWorld.addEntity(bulletArrow, CreatureSpawnEvent.SpawnReason.CUSTOM);
			// The helper vanilla arrow is removed, so only the BulletArrow stays in the world.
			arrow.remove();
		}

		// Only players hold a weapon item whose lore can be reduced.
		if (isPlayer) {
			// Update the lore of the weapon
			Weapons.reduceLore(player, weapon);
		}

		SoundM.playGunSound(living, weapon, SoundM.SOUNDTYP.FIRE);
		// The repeating-reload sound plays only while rounds remain and the weapon needsRepeating.
		if (round > 0) {
			if (weapon.needsRepeating()) {
				SoundM.playRepeatingReload(living, weapon);
			}
		}
	}

	/**
	 * Cancels the warm-up or reload task and the shoot task, stops gun sounds and drops the visor;
	 * the trigger reset task in rightClickTasks is left running.
	 */
	public static void stopGunTasks(final Player player) {
		final String playerName = player.getName();
		SoundM.playerToCancelReload.put(playerName, false);
		for (final HashMap<String, Integer> task : new HashMap[] { WaffenCraft.playerNameToLoadTask, WaffenCraft.shootTasks }) {
			final int taskID = WaffenCraft.isTaskRunning(task, playerName, WaffenCraft.plugin.getServer());
			if (taskID != -1) {
				WaffenCraft.scheduler.cancelTask(taskID);
			}
		}
		SoundM.stopAllGunSound(player);
		updateVisor(player, null, true);
	}

	public static void startReload(final Player player, final WP weapon) {
		int reloadTime = 0;
		final boolean isSingleBullet = weapon.getFeedSystem() == WP.FEED_SYSTEM.SINGLEBULLET;

		// Checks only the munition material, not the item's name or lore.
		final boolean canReload = player.getInventory().contains(weapon.getMunition().getReplaceMat());

		// With no munition, a click plays and the 20-tick task below does nothing, but it still
		// sits in playerNameToLoadTask, so startShooting counts the player as reloading for one
		// second.
		if (!canReload) {
			// Just play a "click"
			SoundM.playGunSound(player, null, SoundM.SOUNDTYP.TRIGGER);
		} else {
			reloadTime = SoundM.playStartReloadSound(player, weapon);
		}

		final int taskID = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
			@Override
			public void run() {
				if (canReload) {// No munition found, so nothing to do otherwise
					// Single-bullet feeds skip loadUpWeapon here and go straight to the end-reload
					// step; other feeds continue only if rounds were actually loaded.
					if (isSingleBullet || WaffenCraft.loadUpWeapon(player, weapon, player.getItemInHand(), 0)) {
						SoundM.playGunSound(player, weapon, SoundM.SOUNDTYP.ENDRELOAD);
						final int newTicks = weapon.getReloadStepTime2();
						// A nonzero second step keeps shooting blocked: its task id replaces the
						// load task, and the trigger is released only when it runs. Zero releases
						// the trigger at once.
						if (newTicks != 0) {
							final int taskID2 = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
								@Override
								public void run() {
									WaffenCraft.releasedTrigger.put(player.getName(), true);
								}
							}, newTicks);
							WaffenCraft.playerNameToLoadTask.put(player.getName(), taskID2);
						} else {
							WaffenCraft.releasedTrigger.put(player.getName(), true);
						}
					}
				}
			}
		}, canReload ? reloadTime : 20);
		// Stored right after scheduling; the inner second-step task later overwrites this entry
		// with its own id.
		WaffenCraft.playerNameToLoadTask.put(player.getName(), taskID);
	}

	/**
	 * With later true, the held item is read one tick from now instead of immediately.
	 */
	static void loreToLastrounds(final Player player, final boolean later) {
		if (later) {
			WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
				@Override
				public void run() {
					WaffenCraft.loreToLastrounds(player);
				}
			}, 1L);
		} else {
			loreToLastrounds(player);
		}

	}

	/**
	 * Always returns false, whatever the lookup found.
	 */
	static boolean loreToLastrounds(final Player player) {
		WaffenCraft.loreToLastrounds(player, player.getItemInHand());
		return false;
	}

	static boolean loreToLastrounds(final Player player, final ItemStack itemInHand) {
		if (itemInHand != null) {
			final WP weapon = Weapons.matToWeapon(itemInHand.getType());
			if (weapon != null) {
				final ItemMeta meta = itemInHand.getItemMeta();
				List<String> lore = meta.getLore();
				if (lore == null) {
					WaffenCraft.registerItem(itemInHand, weapon.getName(), "0", true);
					lore = itemInHand.getItemMeta().getLore();
				}
				try {
					WaffenCraft.playerToLastrounds.put(player.getName(), Integer.parseInt(lore.get(0)));
				} catch (final NullPointerException npe) {
					WaffenCraft.registerItem(itemInHand, weapon);
					return WaffenCraft.loreToLastrounds(player);
				}
				// Banks the player's current total experience before the level bar is set for the
				// weapon, so totalXpToPlayer can restore it later.
				WaffenCraft.playerToTotalXp(player);
				Weapons.setLevelBar(player, weapon, false);
				return true;
			}
		}
		// A non-weapon, or no item, gets the bar set with a null weapon.
		Weapons.setLevelBar(player, null, false);
		return false;
	}

	static boolean lastroundsToLore(final Player player, final ItemStack itemInHand) {
		if (itemInHand != null && Weapons.isWeapon(itemInHand)) {
			WaffenCraft.totalXpToPlayer(player);
			WaffenCraft.setLoreOfItem(itemInHand, String.valueOf(WaffenCraft.playerToLastrounds.get(player.getName())), 0);
			return true;
		}
		return false;
	}

	static boolean setLoreOfItem(final ItemStack item, final String text, final int line) {
		final ItemMeta meta = item.getItemMeta();
		if (meta == null) {
			return false;
		}
		List<String> lore = meta.getLore();
		if (lore == null) {
			lore = new ArrayList<String>();
		}
		while (lore.size() <= line) {
			lore.add("");
		}
		lore.set(line, text);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return true;
	}

	/**
	 * Stops the creature's shooting task through Enemy's lookup by entity id, then silences its
	 * gun sounds.
	 */
	static void stopCreatureShooting(final LivingEntity living) {
		Enemy.isTaskRunning(living.getEntityId(), Enemy.shootTask, true);
		SoundM.stopAllGunSound(living);
	}

	public static void makeExplosion(final World world, final Entity entity, final double maxDamage, final float explosionStrengh, final GN gn) {
		// Fall distance -1 marks an entity as already exploding; the chain check below skips any
		// entity carrying this mark.
		entity.setFallDistance(-1);
		final Location loc = entity.getLocation();
		Entity damager = null;
		int gId = 0;

		// Was it a grenade? Need to generate a projectile here
		if (gn != null && entity instanceof Item) {
			final Item item = (Item) entity;
			final List<String> lore = item.getItemStack().getItemMeta().getLore();
			if (lore != null && lore.size() > 1) {
				final int id = Integer.parseInt(lore.get(1));
				for (final LivingEntity ent : world.getLivingEntities()) {
					if (ent.getEntityId() == id) {
						final Location locA = new Location(world, loc.getX(), loc.getY() - 800, loc.getZ());
						final Projectile proj = (Projectile) world.spawnArrow(locA, ent.getVelocity(), 0f, 0f);
						proj.setShooter(ent);
						damager = proj;
						gId = proj.getEntityId();
						WaffenCraft.arrowToGrenade.put(gId, gn);

						// Remove this projectile later
						final int gIdF = gId;
						WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
							@Override
							public void run() {
								proj.remove();
								WaffenCraft.arrowToGrenade.remove(gIdF);
							}
						}, 20L);
						break;
					}
				}
			}
		} else {
			// Outside the grenade path, only a projectile counts as its own damager; otherwise
			// damage is sourced from the exploding entity itself.
			if (entity instanceof Projectile) {
				damager = entity;
			}
		}

		// Only entities within 7 blocks on each axis are checked.
		for (final Entity enti : entity.getNearbyEntities(7, 7, 7)) {
			if (enti instanceof LivingEntity) {
				final LivingEntity living = (LivingEntity) enti;
				// This is the squared distance, so damage falls off fast. With maxDamage 30, a target
				// 4 blocks away takes 30 - 16 = 14, and at sqrt(30), about 5.5 blocks, or farther it
				// takes none.
				final double distance = (float) Math.pow(living.getLocation().distance(loc), 2);
				final double dmg = maxDamage - distance;
				if (dmg > 0) {
					if (damager != null) {
						living.setLastDamageCause(new EntityDamageByEntityEvent(damager, living, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, dmg));
						living.damage(dmg, damager);
					} else {
						living.damage(dmg, entity);
					}
				}
				// Setting the no-damage ticks to 1 lets further hits on a player register almost
				// at once.
				if (living instanceof Player) {
					((Player) living).setNoDamageTicks(1);
				}
				if (gn != null) {
					if (gn.isStun()) {
						// Stun length falls with the squared distance: at 5 blocks it is 120 - 25
						// = 95 ticks, and from about 11 blocks on there is no stun.
						final int ticks = (int) (120 - distance);
						if (ticks > 0) {
							Grenades.addStunEffect(living, ticks, loc);
						}
					}
				}
			}
			// Entities without the -1 mark get a chance to chain-explode, receiving the helper
			// arrow's id, or 0 when there is none.
			if (enti.getFallDistance() != -1) {
				Grenades.tryToExplodeEntity(enti, gId);
			}
		}
		// Remove the entity
		entity.remove();
		// The visual explosion runs after the entity is removed, never sets fire, and breaks
		// blocks only if the setting allows.
		world.createExplosion(loc.getX(), loc.getY(), loc.getZ(), explosionStrengh, false, Settings.EXPLOSION_DAMAGE.getValue());
	}

	/**
	 * Checks the item's material as a weapon first, then as munition, then as a grenade; an item
	 * matching none is left unchanged.
	 */
	public static void registerItem(final ItemStack item) {
		if (item == null) {
			return;
		}
		final Material mat = item.getType();
		final WP weapon = Weapons.matToWeapon(mat);
		if (weapon != null) {
			WaffenCraft.registerItem(item, weapon);
			return;
		}
		for (final MN mn : MN.getAllMunAsList()) {
			if (mn.getReplaceMat() == mat) {
				WaffenCraft.registerItem(item, mn);
				return;
			}
		}
		final GN grenade = Grenades.materialToGN(mat);
		if (grenade != null) {
			WaffenCraft.registerItem(item, grenade);
			return;
		}
	}

	/**
	 * A weapon's first lore line starts at a full magazine.
	 */
	public static void registerItem(final ItemStack item, final WP weapon) {
		WaffenCraft.registerItem(item, weapon.getName(), String.valueOf(weapon.getMagazine()), true);
	}

	public static void registerItem(final ItemStack item, final MN munition) {
		// Munition gets no lore lines and keeps its stack size.
		WaffenCraft.registerItem(item, munition.getName(), null, false);
	}

	public static void registerItem(final ItemStack item, final GN grenate) {
		WaffenCraft.registerItem(item, grenate.getName(), null, true);
	}

	/**
	 * The display name is always overwritten, but lore is only built when the item has none: the
	 * text line if given, then, when reduce is set, a random number in [0, 100000) with the amount
	 * forced to 1, so each such item sits in its own stack.
	 */
	private static void registerItem(final ItemStack item, final String newName, final String loreText, final boolean reduce) {
		final ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(newName);
		List<String> lore = meta.getLore();
		if (lore == null) {
			lore = new ArrayList<String>();
			if (loreText != null) {
				lore.add(loreText);
			}
			if (reduce) {
				lore.add(String.valueOf(WaffenCraft.randomGen.nextInt(100000)));
				item.setAmount(1);
			}
		}
		meta.setLore(lore);
		item.setItemMeta(meta);
	}

	/**
	 * True for any weapon, for any item whose material is some munition's replacement material,
	 * and for any grenade.
	 */
	public static boolean checkIfNewItem(final ItemStack item) {
		if (Weapons.isWeapon(item)) {
			return true;
		}
		final Material mat = item.getType();
		for (final MN mn : MN.getAllMunAsList()) {
			if (mn.getReplaceMat() == mat) {
				return true;
			}
		}
		if (Grenades.isGrenade(item)) {
			return true;
		}
		return false;
	}

	public static void giveSpawnKit(final Player player) {
		if (!Settings.SPAWN_KIT.getValue()) {
			return;
		}
		WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
			@Override
			public void run() {
				// Invisibility is applied 20 ticks after the kit and lasts 20000 ticks.
				player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 20000, 0, false));
			}
		}, 20);

		// Add some armor
		player.getInventory().setHelmet(new ItemStack(Material.LEATHER_HELMET));
		player.getInventory().setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
		player.getInventory().setLeggings(new ItemStack(Material.LEATHER_LEGGINGS));
		player.getInventory().setBoots(new ItemStack(Material.LEATHER_BOOTS));

		// Pistols go in one pool and every other weapon type in the other; one weapon is drawn at
		// random from each non-empty pool.
		final ArrayList<WP> mainList = new ArrayList<WP>();
		final ArrayList<WP> pistolList = new ArrayList<WP>();

		for (final WP wp : WP.getListOfWeapons()) {
			if (wp.getWeaponType() == WP.WP_TYPE.PISTOL) {
				pistolList.add(wp);
			} else {
				mainList.add(wp);
			}
		}

		WP mainWeapon = null;
		int mSize = 0;
		if (mainList.size() > 0) {
			mainWeapon = mainList.get(WaffenCraft.randomGen.nextInt(mainList.size()));
			player.getInventory().addItem(Weapons.getWeaponItemByWP(mainWeapon));
			// The starting munition is two reloads' worth from empty, capped at 200.
			mSize = Weapons.getReloadAmount(mainWeapon, 0) * 2;
			if (mSize > 200) {
				mSize = 200;
			}

			// Munition is topped up when the estimate is under 10. Example: damage 2, one shot per
			// trigger, mSize 40 gives 2 * 40 / 20 = 4, so 6 * 20 / 2 = 60 is added for 100 in
			// total.
			final int maxKills = (int) ((mainWeapon.getDamage() * mainWeapon.getShootAmount()) * mSize / 20d);
			if (maxKills < 10) {
				mSize += (10 - maxKills) * 20 / mainWeapon.getDamage();
			}
		}
		WP pistol = null;
		if (pistolList.size() > 0) {
			pistol = pistolList.get(WaffenCraft.randomGen.nextInt(pistolList.size()));
			player.getInventory().addItem(Weapons.getWeaponItemByWP(pistol));
		}
		// The lore of the item now in hand is read one tick later, after the weapons are added.
		loreToLastrounds(player, true);
		final GN gn = Grenades.getRandomGrenate();
		if (gn != null) {
			final ItemStack grenate = new ItemStack(gn.getMaterial());
			registerItem(grenate);
			player.getInventory().addItem(grenate);
		}
		if (mainList.size() > 0) {
			final ItemStack munition = new ItemStack(mainWeapon.getMunition().getReplaceMat(), mSize);
			registerItem(munition, mainWeapon.getMunition());
			player.getInventory().addItem(munition);
		}
		if (pistolList.size() > 0) {
			// The pistol gets exactly one magazine of munition, tagged by material lookup.
			final ItemStack pMun = new ItemStack(pistol.getMunition().getReplaceMat(), pistol.getMagazine());
			registerItem(pMun);
			player.getInventory().addItem(pMun);
		}
	}

	private static void startLoop() {
		// Need a loop to remove hunger
		if (Settings.REMOVE_FOOD.getValue()) {
			// Refills food and saturation for every online player every 400 ticks, first after 400
			// ticks; the setting is read only once, at enable.
			WaffenCraft.scheduler.scheduleSyncRepeatingTask(WaffenCraft.plugin, new Runnable() {
				@Override
				public void run() {
					for (final Player player : WaffenCraft.plugin.getServer().getOnlinePlayers()) {
						player.setSaturation(5f);
						player.setFoodLevel(20);
					}
				}
			}, 400L, 400L);
		}
	}

	/**
	 * Adds to the banked experience; the player must have been seeded by preSetHashMap while XP
	 * was enabled.
	 */
	static void addTotalXP(final Player player, final int amount) {
		if (!Settings.DISABLE_XP.getValue()) {
			final String playerName = player.getName();
			final int newV = WaffenCraft.playerToTotalXp.get(playerName) + amount;
			WaffenCraft.playerToTotalXp.put(playerName, newV);
		}
	}

	/**
	 * Writes the banked points back and clears the bank, then rebuilds the level by subtracting
	 * each level's cost. Example: if each level costs 17, 40 points give level 2 with a bar at
	 * 6/17; a remainder exactly equal to the cost stays on a full bar.
	 */
	static void totalXpToPlayer(final Player player) {
		if (!Settings.DISABLE_XP.getValue()) {
			final String playerName = player.getName();
			int value = WaffenCraft.playerToTotalXp.get(playerName);
			WaffenCraft.playerToTotalXp.put(playerName, 0);
			player.setTotalExperience(value);
			player.setLevel(0);
			player.setExp(0);
			while (value > player.getExpToLevel()) {
				value -= player.getExpToLevel();
				player.setLevel(player.getLevel() + 1);
			}
			final float xp = (float) value / (float) player.getExpToLevel();
			player.setExp(xp);
		}
	}

	/**
	 * Snapshots the player's current total experience into the bank, replacing any earlier value.
	 */
	static void playerToTotalXp(final Player player) {
		if (!Settings.DISABLE_XP.getValue()) {
			final String playerName = player.getName();
			WaffenCraft.playerToTotalXp.put(playerName, player.getTotalExperience());
		}
	}
}
