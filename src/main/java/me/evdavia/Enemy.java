package me.evdavia;

import java.util.HashMap;

import net.minecraft.server.v1_7_R2.EntityLiving;
import net.minecraft.server.v1_7_R2.EntitySkeleton;
import net.minecraft.server.v1_7_R2.World;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * An armed NPC built from an NpcHolder: it holds one of the holder's weapons with a full magazine
 * and wears its armour, fires at the target of its ranged attack as a player fires, reloads when
 * empty and throws one of the holder's grenades now and then.
 */
public abstract class Enemy extends EntitySkeleton {

	/**
	 * The vanilla type whose natural spawns are replaced; every enemy's Bukkit entity is of it.
	 */
	public static final EntityType TYPE = EntityType.SKELETON;

	/**
	 * Entity id to the id of its shooting and its reloading task.
	 */
	public static HashMap<Integer, Integer> shootTask = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> reloadTask = new HashMap<Integer, Integer>();

	public static HashMap<Integer, Enemy> idToEnemy = new HashMap<Integer, Enemy>();

	private final NpcHolder npc;
	private final WP weapon;
	private int rounds;

	public Enemy(World world, NpcHolder npc) {
		super(world);
		this.npc = npc;
		this.weapon = npc.getWeapon();
		this.rounds = weapon.getMagazine();

		final LivingEntity living = (LivingEntity) getBukkitEntity();
		final ItemStack item = new ItemStack(weapon.getMaterial());
		WaffenCraft.registerItem(item, weapon);
		final EntityEquipment equipment = living.getEquipment();
		equipment.setItemInHand(item);
		equipment.setHelmet(npc.getHelmet());
		equipment.setChestplate(npc.getChestPlate());
		equipment.setLeggings(npc.getLeggings());
		equipment.setBoots(npc.getBoots());
		living.setMaxHealth(npc.getMaxHealth());
		living.setHealth(npc.getMaxHealth());
		idToEnemy.put(living.getEntityId(), this);
	}

	/**
	 * The ranged attack, called by the AI at its target. One time in ten a grenade is thrown, else
	 * one shot, or a burst of up to 5 with an automatic weapon, at the weapon's fire rate. The shoot
	 * task stays queued for one more fire-rate period, and no attack starts while it or a reload runs.
	 */
	@Override
	public void a(EntityLiving target, float force) {
		final LivingEntity living = (LivingEntity) getBukkitEntity();
		final int entityId = living.getEntityId();
		if (isTaskRunning(entityId, shootTask, false) || isTaskRunning(entityId, reloadTask, false)) {
			return;
		}
		if (WaffenCraft.randomGen.nextInt(10) == 0) {
			final GN gn = getGrenade();
			if (gn != null) {
				Grenades.throwGrenate(living, null, gn, 0);
				return;
			}
		}
		final int shots = weapon.isReallyAutomatic() ? 5 : 1;
		final int taskID = WaffenCraft.scheduler.scheduleSyncRepeatingTask(WaffenCraft.plugin, new BukkitRunnable() {

			int shot = 0;

			@Override
			public void run() {
				if (shot < shots && rounds > 0) {
					shot++;
					rounds--;
					WaffenCraft.createBullet(living, weapon, rounds, world);
				} else {
					isTaskRunning(entityId, shootTask, true);
					if (rounds <= 0) {
						// Single-bullet rounds are added one by one by SoundM.playSingleBullet.
						final boolean isSingleBullet = weapon.getFeedSystem() == WP.FEED_SYSTEM.SINGLEBULLET;
						final int reloadTime = SoundM.playStartReloadSound(living, weapon);
						reloadTask.put(entityId, WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
							@Override
							public void run() {
								if (!isSingleBullet) {
									rounds = weapon.getMagazine();
								}
								SoundM.playGunSound(living, weapon, SoundM.SOUNDTYP.ENDRELOAD);
							}
						}, reloadTime));
					}
				}
			}
		}, 0L, Math.max(1, (int) weapon.getFireRate()));
		shootTask.put(entityId, taskID);
	}

	public int getRounds() {
		return rounds;
	}

	public void setRounds(int rounds) {
		this.rounds = rounds;
	}

	/**
	 * A grenade of its NpcHolder, or null when it throws none.
	 */
	public GN getGrenade() {
		return npc.getGrenade();
	}

	/**
	 * True while the entity's task in map is queued; with cancel it is cancelled too.
	 */
	public static boolean isTaskRunning(int entityId, HashMap<Integer, Integer> map, boolean cancel) {
		final Integer taskID = map.get(entityId);
		if (taskID == null || !WaffenCraft.scheduler.isQueued(taskID)) {
			return false;
		}
		if (cancel) {
			WaffenCraft.scheduler.cancelTask(taskID);
		}
		return true;
	}

	public static Enemy getEnemyByID(int entityId) {
		return idToEnemy.get(entityId);
	}
}
