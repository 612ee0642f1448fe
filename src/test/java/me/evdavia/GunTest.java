/*
 * Exercises firing, reloading, the visor and bullet hits for player guns on a test server: each
 * test enables the plugin, puts a shooter at the block centre 0.5 64 0.5 facing +z, hands it a
 * weapon with a set round count, then clicks, sneaks or raises damage and projectile-hit events.
 * Rounds, munition, bullets, sounds and sent packets are read back after counted ticks, so the
 * tick counts follow each weapon's fire rate and reload steps.
 */
package me.evdavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.v1_7_R2.Packet;
import net.minecraft.server.v1_7_R2.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_7_R2.PacketPlayOutEntityEquipment;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftSkeleton;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GunTest extends PluginTest {
	CraftPlayer shooter;

	@BeforeEach
	void start() throws Exception {
		enable();
		shooter = player("Shooter", 0.5, 64, 0.5);
	}

	/**
	 * Right clicks every 4 ticks, as a client does while the button is held, for the ticks given.
	 */
	void holdTrigger(int ticks) {
		// A click every 4 ticks, so 16 ticks give clicks at 0, 4, 8 and 12 and 28 ticks give
		// seven.
		for (int i = 0; i < ticks; i += 4) {
			click(shooter, Action.RIGHT_CLICK_AIR);
			tick(4);
		}
	}

	static void assertSpread(Entity bullet, double spread) {
		Vector velocity = bullet.getVelocity();
		// Bullets leave at speed 3 along +z; each axis may stray by spread/200 of that speed, so a
		// spread of 8 allows 0.12 and a spread of 0 demands a straight shot.
		assertEquals(0, velocity.getX(), spread / 200 * 3);
		assertEquals(0, velocity.getY(), spread / 200 * 3);
		assertEquals(3, velocity.getZ(), spread / 200 * 3);
	}

	int munition(Material material) {
		return Weapons.getItemCount(shooter, material);
	}

	List<Packet> packets() {
		return shooter.getHandle().playerConnection.sentPackets;
	}

	@Test
	void aRightClickFiresABulletAlongTheFacing() {
		hold(shooter, "Pistol", 9);
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(30);
		// the shooter and the bullet: launchProjectile's helper arrow was not added
		assertEquals(2, world.getEntities().size());
		Entity bullet = bullets().get(0);
		assertSame(weapon("Pistol"), WaffenCraft.arrowToWeapon.get(bullet.getEntityId()));
		assertSame(shooter, ((Arrow) bullet).getShooter());
		// The bullet starts at eye height, 1.62 above the feet at 64.
		assertEquals(65.62, bullet.getLocation().getY(), 1e-9);
		assertSpread(bullet, 8);
		assertEquals(8, rounds(shooter));
		// The experience bar reads 8 of 9 rounds less 0.01.
		assertEquals(8f / 9 - 0.01f, shooter.getExp(), 1e-6);
		assertEquals(1, sounds(Sound.FIREWORK_BLAST));
		assertEquals(1, sounds(Sound.FIRE_IGNITE));
	}

	@Test
	void aShotgunFiresItsShotAmount() {
		hold(shooter, "Shotgun", 6);
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(1);
		// One round of the shotgun fires six bullets and takes 6 rounds to 5.
		assertEquals(6, bullets().size());
		assertEquals(5, rounds(shooter));
	}

	@Test
	void automaticFireGoesOnWhileTheTriggerIsHeld() {
		hold(shooter, "SMG", 30);
		holdTrigger(16);
		// Clicks from 0 to 12 keep the SMG firing every 2 ticks, so 16 ticks hold 8 bullets; one
		// more comes at tick 16, then fire stops with 30 - 9 = 21 rounds left.
		assertEquals(8, bullets().size());
		tick(2);
		assertEquals(9, bullets().size());
		tick(20);
		assertEquals(9, bullets().size());
		assertEquals(21, rounds(shooter));
	}

	@Test
	void aWarmUpWeaponFiresAfterItsWarmUp() {
		hold(shooter, "Gatling", 100);
		holdTrigger(28);
		// Seven clicks over 28 ticks play 11 warm-up sounds and fire nothing; the next 4 ticks
		// fire 4 bullets.
		assertEquals(11, sounds(Sound.ZOMBIE_UNFECT));
		assertTrue(bullets().isEmpty());
		holdTrigger(4);
		assertEquals(4, bullets().size());
	}

	@Test
	void anEmptyMagazineClicksWithoutMunitionAndReloadsWithIt() {
		hold(shooter, "Pistol", 0);
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(40);
		// With no munition the click only sounds; once munition is carried the same click reloads
		// the 9 rounds within 27 ticks and fires nothing.
		assertEquals(1, sounds(Sound.CLICK));
		assertTrue(bullets().isEmpty());
		assertEquals(0, rounds(shooter));
		giveMunition(shooter, "Pistol", 20);
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(27);
		assertTrue(bullets().isEmpty());
		assertEquals(9, rounds(shooter));
	}

	@Test
	void aWoodenDoorStillOpens() {
		hold(shooter, "Pistol", 9);
		Location door = new Location(world, 0, 64, 1);
		world.getBlockAt(door).setType(Material.WOODEN_DOOR);
		PlayerInteractEvent event = call(new PlayerInteractEvent(shooter, Action.RIGHT_CLICK_BLOCK, shooter.getItemInHand(), world.getBlockAt(door)));
		tick(1);
		// A right click on a wooden door stays uncancelled and fires nothing.
		assertFalse(event.isCancelled());
		assertTrue(bullets().isEmpty());
	}

	@Test
	void aLeftClickReloadsAfterTheReloadTime() {
		hold(shooter, "Pistol", 3);
		giveMunition(shooter, "Pistol", 20);
		click(shooter, Action.LEFT_CLICK_AIR);
		// The reload lands on tick 27: the 6 missing rounds come out of 20 munition, leaving 14,
		// which the level then shows.
		tick(26);
		assertEquals(3, rounds(shooter));
		tick(1);
		assertEquals(9, rounds(shooter));
		assertEquals(14, munition(Material.SEEDS));
		assertEquals(14, shooter.getLevel());
		assertEquals(1, sounds(Sound.PISTON_EXTEND));
		assertEquals(1, sounds(Sound.PISTON_RETRACT));
	}

	@Test
	void reloadTakesWhatIsMissingOrOneItemForAll() {
		hold(shooter, "Pistol", 3);
		giveMunition(shooter, "Pistol", 4);
		click(shooter, Action.LEFT_CLICK_AIR);
		tick(27);
		// With only 4 munition for 6 missing rounds, all 4 are loaded, taking 3 to 7.
		assertEquals(7, rounds(shooter));
		assertEquals(0, munition(Material.SEEDS));
		hold(shooter, "Launcher", 0);
		giveMunition(shooter, "Launcher", 3);
		click(shooter, Action.LEFT_CLICK_AIR);
		tick(74);
		// One firework fills the whole reload: 1 round for the Launcher, and all 4 rounds for the
		// single-bullet Bazooka.
		assertEquals(1, rounds(shooter));
		assertEquals(2, munition(Material.FIREWORK));
		WP bazooka = new WP("Bazooka", Material.BOW, weapon("Launcher").getMunition());
		bazooka.setMagazine(4);
		bazooka.setFeedSystem(WP.FEED_SYSTEM.SINGLEBULLET);
		bazooka.calculateRestValues();
		hold(shooter, "Bazooka", 0);
		click(shooter, Action.LEFT_CLICK_AIR);
		tick(150);
		assertEquals(4, rounds(shooter));
		assertEquals(1, munition(Material.FIREWORK));
		bazooka.removeFromList();
		hold(shooter, "Pistol", 3);
		shooter.getInventory().addItem(new ItemStack(Material.SEEDS, 6));
		giveMunition(shooter, "Pistol", 4);
		click(shooter, Action.LEFT_CLICK_AIR);
		tick(27);
		// Ten seeds are carried, six plain and four given as munition; the reload takes the 6
		// missing rounds and leaves 4.
		assertEquals(9, rounds(shooter));
		assertEquals(4, munition(Material.SEEDS));
	}

	@Test
	void singleBulletsLoadRoundByRoundUntilARightClick() {
		hold(shooter, "Shotgun", 2);
		giveMunition(shooter, "Shotgun", 10);
		click(shooter, Action.LEFT_CLICK_AIR);
		tick(12);
		assertEquals(2, rounds(shooter));
		tick(1);
		// Single-bullet loading adds a round at tick 13 and the next 8 ticks later; the right
		// click then stops loading without firing, after 2 of the 10 munition were used.
		assertEquals(3, rounds(shooter));
		tick(8);
		assertEquals(4, rounds(shooter));
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(60);
		assertEquals(4, rounds(shooter));
		assertEquals(8, munition(Material.PUMPKIN_SEEDS));
		assertTrue(bullets().isEmpty());
	}

	@Test
	void reloadSoundsFollowFeedSystemActionAndFlap() {
		giveMunition(shooter, "SMG", 30);
		hold(shooter, "SMG", 0);
		click(shooter, Action.LEFT_CLICK_AIR);
		tick(60);
		// The SMG reload plays piston extend and retract once and shears twice, with no stick
		// sound.
		assertEquals(1, sounds(Sound.PISTON_EXTEND));
		assertEquals(1, sounds(Sound.PISTON_RETRACT));
		assertEquals(2, sounds(Sound.SHEEP_SHEAR));
		assertEquals(0, sounds(Sound.NOTE_STICKS));
		world.sounds.clear();
		giveMunition(shooter, "Rifle", 5);
		hold(shooter, "Rifle", 0);
		click(shooter, Action.LEFT_CLICK_AIR);
		tick(70);
		assertEquals(5, rounds(shooter));
		// The Rifle loads its five rounds with four stick and two lava-pop sounds and no pistons.
		assertEquals(0, sounds(Sound.PISTON_EXTEND));
		assertEquals(4, sounds(Sound.NOTE_STICKS));
		assertEquals(2, sounds(Sound.LAVA_POP));
	}

	@Test
	void calculateRestValuesSplitsTheReloadTime() {
		// The Pistol's values come out as reload time 22 and second step 8; it needs repeating,
		// the SMG does not.
		assertEquals(22, weapon("Pistol").getReloadTime());
		assertEquals(8, weapon("Pistol").getReloadStepTime2());
		assertTrue(weapon("Pistol").needsRepeating());
		assertFalse(weapon("SMG").needsRepeating());
		WP wp = new WP("Test", Material.BOW, weapon("Pistol").getMunition());
		wp.setReloadTime(12);
		wp.setActionType(WP.ACTION_TYPE.BOLT);
		wp.setMagazineFlap(WP.FLAP_TYPE.SMALL);
		wp.setNeedsClearLoading(true);
		wp.calculateRestValues();
		// Bolt action, small flap and clear loading on a 12-tick reload give steps 12 and 21 and a
		// reload time of 17; an automatic single-bullet weapon without flap gets step 0 and
		// TIME_BREAK.
		assertEquals(12, wp.getReloadStepTime1());
		assertEquals(21, wp.getReloadStepTime2());
		assertEquals(17, wp.getReloadTime());
		wp.setActionType(WP.ACTION_TYPE.AUTOMATIC);
		wp.setFeedSystem(WP.FEED_SYSTEM.SINGLEBULLET);
		wp.setMagazineFlap(null);
		wp.setNeedsClearLoading(false);
		wp.calculateRestValues();
		assertEquals(0, wp.getReloadStepTime1());
		assertEquals(WP.TIME_BREAK, wp.getReloadStepTime2());
		wp.removeFromList();
	}

	@Test
	void visorShotsFlyStraightAndAGatlingStartsNarrow() {
		hold(shooter, "Rifle", 5);
		call(new PlayerToggleSneakEvent(shooter, true));
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(1);
		Entity bullet = bullets().get(0);
		// A visor shot flies straight, and the visor flag travels as the arrow's bounce flag.
		assertSpread(bullet, 0);
		assertTrue(((Arrow) bullet).doesBounce());
		bullet.remove();
		call(new PlayerToggleSneakEvent(shooter, false));
		hold(shooter, "Gatling", 100);
		holdTrigger(32);
		// The Gatling's first bullet after warm-up stays within a spread of 2.22.
		assertSpread(bullets().get(0), 2.22);
	}

	/**
	 * A bullet of the weapon, shot and then moved by the host to 0.5 65.5 0.5, flying along +z.
	 */
	Entity bulletOf(String weapon) {
		hold(shooter, weapon, 5);
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(1);
		Entity bullet = bullets().get(bullets().size() - 1);
		bullet.teleport(new Location(world, 0.5, 65.5, 0.5));
		bullet.setVelocity(new Vector(0, 0, 1));
		return bullet;
	}

	@Test
	void aBulletDamagesWhatItHits() {
		Settings.BLOOD.setValue(true);
		CraftSkeleton mob = mob(0, 64, 5, 0);
		Entity bullet = bulletOf("Rifle");
		EntityDamageByEntityEvent hit = call(new EntityDamageByEntityEvent(bullet, mob, DamageCause.PROJECTILE, 5));
		// The rifle's own damage replaces the event's 5: the mob drops from 20 to 8, the event
		// keeps 0, the bullet dies and blood shows as a step-sound effect.
		assertEquals(8, mob.getHealth(), 1e-9);
		assertEquals(0, hit.getDamage(), 1e-9);
		assertTrue(bullet.isDead());
		assertTrue(world.effects.contains(Effect.STEP_SOUND));
		hit = call(new EntityDamageByEntityEvent(bullet, mob, DamageCause.PROJECTILE, 5));
		// A second event from the spent bullet is set to 100.
		assertEquals(100, hit.getDamage(), 1e-9);
		CraftSkeleton other = mob(0, 64, 6, 0);
		// After a 40-tick wait a visor shot costs the other mob 18, against 12 without the visor.
		tick(40);
		call(new PlayerToggleSneakEvent(shooter, true));
		click(shooter, Action.RIGHT_CLICK_AIR);
		tick(1);
		call(new EntityDamageByEntityEvent(bullets().get(0), other, DamageCause.PROJECTILE, 5));
		assertEquals(20 - 18, other.getHealth(), 1e-9);
	}

	@Test
	void aBulletHittingBlocksBreaksGlassLightsTntAndLeavesHoles() {
		Entity bullet = bulletOf("Pistol");
		Location front = new Location(world, 0, 65, 2);
		world.getBlockAt(front).setType(Material.GLASS);
		call(new ProjectileHitEvent((Arrow) bullet));
		// Glass in front of the bullet breaks with its sound, and TNT there is lit with a fuse of
		// 0.
		assertEquals(Material.AIR, world.getBlockAt(front).getType());
		assertEquals(1, sounds(Sound.GLASS));
		world.getBlockAt(front).setType(Material.TNT);
		call(new ProjectileHitEvent((Arrow) bullet));
		assertEquals(Material.AIR, world.getBlockAt(front).getType());
		TNTPrimed tnt = (TNTPrimed) world.getEntities().get(world.getEntities().size() - 1);
		assertEquals(0, tnt.getFuseTicks());
		world.getBlockAt(front).setType(Material.GRASS);
		call(new ProjectileHitEvent((Arrow) bullet));
		// Grass gets no hole, while stone gets a break-animation packet at z 2.
		assertTrue(packets().isEmpty());
		world.getBlockAt(front).setType(Material.STONE);
		call(new ProjectileHitEvent((Arrow) bullet));
		PacketPlayOutBlockBreakAnimation hole = (PacketPlayOutBlockBreakAnimation) packets().get(0);
		assertEquals(2, hole.z);
		tick(1);
		assertTrue(bullet.isDead());
		// A tick later the bullet is gone and its weapon entry cleared.
		assertNull(WaffenCraft.arrowToWeapon.get(bullet.getEntityId()));
		call(new ProjectileHitEvent((Arrow) bulletOf("Launcher")));
		// A Launcher bullet explodes where it hits.
		assertEquals(1, world.explosions.size());
	}

	@Test
	void sneakingWithAVisorWeaponTogglesTheVisor() {
		hold(shooter, "Rifle", 5);
		shooter.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		call(new PlayerToggleSneakEvent(shooter, true));
		PotionEffect slow = shooter.getActivePotionEffects().iterator().next();
		assertEquals(PotionEffectType.SLOW, slow.getType());
		// Sneaking with the Rifle and a helmet slows at amplifier 7 and shows a pumpkin on the
		// head.
		assertEquals(7, slow.getAmplifier());
		assertEquals(Material.PUMPKIN, ((PacketPlayOutEntityEquipment) packets().get(0)).item.type);
		call(new PlayerToggleSneakEvent(shooter, false));
		assertFalse(shooter.hasPotionEffect(PotionEffectType.SLOW));
		assertEquals(Material.IRON_HELMET, ((PacketPlayOutEntityEquipment) packets().get(1)).item.type);
		call(new PlayerToggleSneakEvent(shooter, true));
		// Taking damage while the visor is up ends it, removing the slow and sending the helmet
		// again.
		call(new EntityDamageEvent(shooter, DamageCause.CUSTOM, 1));
		assertFalse(shooter.hasPotionEffect(PotionEffectType.SLOW));
		assertEquals(Material.IRON_HELMET, ((PacketPlayOutEntityEquipment) packets().get(3)).item.type);
	}
}
