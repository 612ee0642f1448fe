/*
 * Drives armed NPCs on a test server: each test enables the plugin afresh with a target player,
 * then spawns skeletons, calls the ranged attack and ticks the scheduler to check shooting,
 * reloading, grenades, drops, holder weights and shutdown. The random generator is pinned before
 * every step whose outcome it decides, and the tick counts are matched to the weapons' fire rates
 * and reload times.
 */
package me.evdavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_7_R2.EntitySkeleton;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnemyTest extends PluginTest {
	CraftPlayer target;

	@BeforeEach
	void start() throws Exception {
		enable();
		target = player("Target", 0, 64, 0);
	}

	/**
	 * A skeleton the server spawns naturally at 5 64 5.
	 */
	EntitySkeleton naturalSkeleton() {
		EntitySkeleton skeleton = new EntitySkeleton(world.getHandle());
		skeleton.getBukkitEntity().teleport(new Location(world, 5, 64, 5));
		// The natural spawn reason is what lets the plugin replace the mob; the tests read its
		// dead flag to see whether it did.
		world.getHandle().addEntity(skeleton, SpawnReason.NATURAL);
		return skeleton;
	}

	List<Enemy> enemies() {
		List<Enemy> enemies = new ArrayList<Enemy>();
		for (Entity entity : world.getEntities()) {
			// Enemies are found by their server handle, because their Bukkit type is the plain
			// skeleton type.
			if (((CraftEntity) entity).getHandle() instanceof Enemy)
				enemies.add((Enemy) ((CraftEntity) entity).getHandle());
		}
		return enemies;
	}

	static LivingEntity living(Enemy enemy) {
		return (LivingEntity) enemy.getBukkitEntity();
	}

	List<ItemStack> die(Enemy enemy) {
		List<ItemStack> drops = new ArrayList<ItemStack>();
		// The bow stands for a vanilla drop that the death handling has to remove.
		drops.add(new ItemStack(Material.BOW));
		call(new EntityDeathEvent(living(enemy), drops, 5));
		return drops;
	}

	@Test
	void aNaturalSkeletonBecomesAnArmedEnemyThatShootsReloadsAndDrops() {
		fixRandom(1);
		EntitySkeleton skeleton = naturalSkeleton();
		assertTrue(skeleton.dead);
		Enemy enemy = enemies().get(0);
		LivingEntity living = living(enemy);
		assertEquals(Enemy.TYPE, living.getType());
		assertEquals(5, living.getLocation().getX(), 1e-9);
		assertEquals("Assault Rifle", living.getEquipment().getItemInHand().getItemMeta().getDisplayName());
		assertEquals(Material.IRON_HELMET, living.getEquipment().getArmorContents()[3].getType());
		assertEquals(30, living.getMaxHealth(), 1e-9);
		assertEquals(20, enemy.getRounds());

		enemy.a(target.getHandle(), 1f);
		// Five shots and the cancelling run fit in 11 ticks at this fire rate, so the burst is
		// complete and 20 rounds become 15.
		tick(11);
		assertEquals(5, bullets().size());
		assertEquals(15, enemy.getRounds());
		Entity bullet = bullets().get(0);
		assertEquals("Assault Rifle", WaffenCraft.arrowToWeapon.get(bullet.getEntityId()).getName());
		call(new EntityDamageByEntityEvent(bullet, target, DamageCause.PROJECTILE, 5));
		assertEquals(20 - 2.5, target.getHealth(), 1e-9);

		// Three more bursts empty the magazine; the last run of the third finds no rounds and
		// schedules the reload.
		for (int burst = 0; burst < 3; burst++) {
			enemy.a(target.getHandle(), 1f);
			tick(11);
		}
		assertEquals(0, enemy.getRounds());
		// This call returns at once because the reload is queued; within 49 ticks the reload
		// refills the magazine to 20.
		enemy.a(target.getHandle(), 1f);
		tick(49);
		assertEquals(20, enemy.getRounds());
		enemy.a(target.getHandle(), 1f);
		tick(1);
		// the bullet that hit was removed
		assertEquals(20, bullets().size());
		// The rest of this burst leaves the enemy 15 rounds to die with.
		tick(10);

		// A roll of 0 passes the one-in-ten grenade check, so the newest entity is the thrown
		// grenade, marked with the enemy's id.
		fixRandom(0);
		enemy.a(target.getHandle(), 1f);
		Item grenade = (Item) world.getEntities().get(world.getEntities().size() - 1);
		assertEquals(String.valueOf(living.getEntityId()), grenade.getItemStack().getItemMeta().getLore().get(1));

		List<ItemStack> drops = die(enemy);
		// Three drops with the bow gone: the weapon holding its 15 rounds in lore, 20 melon seeds
		// of munition and, with the roll still 0, a grenade.
		assertEquals(3, drops.size());
		assertEquals("15", drops.get(0).getItemMeta().getLore().get(0));
		assertEquals(Material.MELON_SEEDS, drops.get(1).getType());
		assertEquals(20, drops.get(1).getAmount());
		assertNotNull(Grenades.materialToGN(drops.get(2).getType()));
		assertFalse(Enemy.shootTask.containsKey(living.getEntityId()));
		assertFalse(Enemy.reloadTask.containsKey(living.getEntityId()));
		assertNull(Enemy.getEnemyByID(living.getEntityId()));
	}

	@Test
	void oneNaturalSpawnInFiveAndAllWithoutNpcGunsStayVanilla() {
		fixRandom(0);
		// A roll of 0 keeps the natural skeleton; a roll of 1 would convert it, but not with NPC
		// guns switched off.
		assertFalse(naturalSkeleton().dead);
		fixRandom(1);
		Settings.NPC_GUNS.setValue(false);
		assertFalse(naturalSkeleton().dead);
		assertTrue(enemies().isEmpty());
	}

	@Test
	void anEnemyDropsAtMost50MunitionAndAGrenadeOnlyOneTimeInNine() {
		fixRandom(1);
		NpcHolder gunner = new NpcHolder("Gunner", 0);
		gunner.addWeapon(weapon("Gatling"), 1);
		Enemy enemy = new EnemySkeleton(world.getHandle(), gunner);
		world.getHandle().addEntity(enemy, SpawnReason.CUSTOM);
		List<ItemStack> drops = die(enemy);
		assertEquals(2, drops.size());
		// With the roll at 1 no grenade drops, and the Gatling's munition drop comes to 50.
		assertEquals(50, drops.get(1).getAmount());
	}

	@Test
	void npcHoldersAndTheirWeaponsAreChosenByWeight() {
		NpcHolder light = new NpcHolder("Light", 3);
		NpcHolder heavy = new NpcHolder("Heavy", 5);
		// The roll is the weight sum minus the offset, so heavy's weight of 5 takes the top five
		// rolls (offsets 1 to 5), light's 3 the three below (offsets 6 to 8), and offset 9 falls
		// under light.
		assertSame(light, rollHolder(8));
		assertSame(light, rollHolder(6));
		assertSame(heavy, rollHolder(5));
		assertSame(heavy, rollHolder(1));
		assertFalse(rollHolder(9) == light);
		heavy.addWeapon(weapon("Pistol"), 1);
		heavy.addWeapon(weapon("SMG"), 3);
		// A roll of 0 falls in the Pistol's one unit of weight and a roll of 1 in the SMG's three;
		// a holder without weapons still yields a registered one.
		fixRandom(0);
		assertSame(weapon("Pistol"), heavy.getWeapon());
		fixRandom(1);
		assertSame(weapon("SMG"), heavy.getWeapon());
		assertTrue(WP.getListOfWeapons().contains(light.getWeapon()));
	}

	/**
	 * The holder picked when the roll lands offset below the sum of all weights.
	 */
	static NpcHolder rollHolder(final int offset) {
		WaffenCraft.randomGen = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - offset;
			}
		};
		return NpcHolder.getRandomNpcHolder();
	}

	@Test
	void stoppingRemovesEnemiesAndKeepsTheRoundsInLore() {
		fixRandom(1);
		naturalSkeleton();
		ItemStack pistol = hold(target, "Pistol", 9);
		click(target, Action.RIGHT_CLICK_AIR);
		tick(1);
		server.getPluginManager().disablePlugin(WaffenCraft.plugin);
		assertTrue(enemies().isEmpty());
		// Disabling removes the enemy and leaves the target as the only living entity, while the
		// pistol's lore keeps its 8 remaining rounds.
		assertEquals("8", pistol.getItemMeta().getLore().get(0));
		assertEquals(1, world.getLivingEntities().size());
	}
}
