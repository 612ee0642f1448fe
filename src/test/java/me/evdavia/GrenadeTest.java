/*
 * Checks grenades on a test server: a right click with a registered grenade throws it as an item
 * marked with the thrower's id, and ticking the scheduler lets its fuse, a contact or a fire set
 * it off. Explosions are read from the world's record, then damage, potion effects, mob targets
 * and death messages are checked.
 */
package me.evdavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftItem;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftSkeleton;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GrenadeTest extends PluginTest {
	CraftPlayer thrower;

	@BeforeEach
	void start() throws Exception {
		enable();
		thrower = player("Thrower", 0, 64, 0);
	}

	/**
	 * Right click with the grenade in hand; the item lies where it was dropped, at 0 65.42 0.
	 */
	CraftItem throwGrenade(String name, int amount) {
		ItemStack grenades = new ItemStack(Grenades.getGnByName(name).getMaterial(), amount);
		WaffenCraft.registerItem(grenades);
		thrower.setItemInHand(grenades);
		assertTrue(click(thrower, Action.RIGHT_CLICK_AIR).isCancelled());
		return (CraftItem) thrownItems().get(0);
	}

	ArrayList<Entity> thrownItems() {
		ArrayList<Entity> items = new ArrayList<Entity>();
		for (Entity entity : world.getEntities()) {
			// A thrown grenade carries the thrower's id as its second lore line, so more than one
			// line sets it apart from items dropped plainly.
			if (entity instanceof Item && ((Item) entity).getItemStack().getItemMeta().getLore().size() > 1)
				items.add(entity);
		}
		return items;
	}

	String deathMessage(CraftPlayer player) {
		// The event starts with the message "died", so an unchanged message means no grenade death
		// was credited.
		return call(new PlayerDeathEvent(player, new ArrayList<ItemStack>(), 0, "died")).getDeathMessage();
	}

	@Test
	void aThrownGrenadeExplodesAfterItsFuse() {
		CraftPlayer victim = player("Victim", 0, 65.42, 3);
		CraftSkeleton near = mob(4, 65.42, 0, 0);
		CraftSkeleton far = mob(-6, 65.42, 0, 0);
		CraftItem grenade = throwGrenade("Grenade", 2);
		assertEquals(65.42, grenade.getLocation().getY(), 1e-9);
		assertEquals(String.valueOf(thrower.getEntityId()), grenade.getItemStack().getItemMeta().getLore().get(1));
		// A speed of 1.0 along z matches a throw distance of 14.
		assertEquals(1.0, grenade.getVelocity().getZ(), 1e-9);
		tick(1);
		assertEquals(1, thrower.getItemInHand().getAmount());
		// The stack lost one on the first tick; 59 ticks pass without a blast and the 60th sets it
		// off, the default 60-tick fuse.
		tick(58);
		assertTrue(world.explosions.isEmpty());
		tick(1);
		assertEquals(1, world.explosions.size());
		assertTrue(world.explosions.get(0).breakBlocks);
		assertTrue(grenade.isDead());
		// The mob 4 blocks out on x loses 14, the one 6 out nothing, and the player 3 out on z
		// dies.
		assertEquals(20 - 14, near.getHealth(), 1e-9);
		assertEquals(20, far.getHealth(), 1e-9);
		assertEquals(0, victim.getHealth(), 1e-9);
		assertEquals("Victim was blown up by Thrower using [Grenade]", deathMessage(victim));
		assertEquals("Thrower blew himself up using [Grenade]", deathMessage(thrower));
		assertEquals("died", deathMessage(player("Bystander", 0, 64, 30)));
	}

	@Test
	void aStunGrenadeBlindsLongerWhenLookedAtAndTakesAMobsTarget() {
		CraftSkeleton facing = mob(2, 65.42, 0, 90);
		CraftSkeleton sideways = mob(-2, 65.42, 0, 0);
		facing.setTarget(thrower);
		throwGrenade("Flashbang", 1);
		tick(40);
		// The mob at x 2 with yaw 90 faces the grenade and is blinded 116 ticks, against 100 for
		// the one facing sideways; the thrower is blinded too, yet not slowed.
		assertEquals(116, duration(facing, PotionEffectType.BLINDNESS));
		assertEquals(100, duration(sideways, PotionEffectType.BLINDNESS));
		assertEquals(58, duration(facing, PotionEffectType.NIGHT_VISION));
		assertTrue(facing.hasPotionEffect(PotionEffectType.CONFUSION));
		assertTrue(facing.hasPotionEffect(PotionEffectType.SLOW));
		assertTrue(thrower.hasPotionEffect(PotionEffectType.BLINDNESS));
		assertFalse(thrower.hasPotionEffect(PotionEffectType.SLOW));
		// The blinded mob's target is set to itself and returns to the thrower only between 115
		// and 120 ticks later, around the end of its blindness.
		assertSame(facing, facing.getTarget());
		tick(115);
		assertSame(facing, facing.getTarget());
		tick(5);
		assertSame(thrower, facing.getTarget());
	}

	static int duration(CraftSkeleton mob, PotionEffectType type) {
		for (PotionEffect effect : mob.getActivePotionEffects()) {
			if (effect.getType() == type)
				return effect.getDuration();
		}
		return -1;
	}

	@Test
	void contactAndBurningGrenadesExplodeEarly() {
		CraftItem contact = throwGrenade("Impact Grenade", 1);
		tick(10);
		// An impact grenade still in the air waits; once on the ground it goes off within two
		// ticks.
		assertTrue(world.explosions.isEmpty());
		contact.getHandle().onGround = true;
		tick(2);
		assertEquals(1, world.explosions.size());
		CraftItem burning = throwGrenade("Grenade", 1);
		call(new EntityCombustEvent(burning));
		// Catching fire sets a grenade off at once, and its fuse then adds no second blast.
		assertEquals(2, world.explosions.size());
		tick(100);
		assertEquals(2, world.explosions.size());
	}

	@Test
	void anExplosionSetsOffDroppedGrenadesUnlessItHasNoOwner() {
		GN gn = Grenades.getGnByName("Grenade");
		ItemStack stack = new ItemStack(gn.getMaterial());
		WaffenCraft.registerItem(stack);
		Item dropped = world.dropItem(new Location(world, 3, 65.42, 0), stack);
		// A dropped grenade that was never thrown does not go off here, but the thrown one's blast
		// at tick 60 sets it off.
		Grenades.tryToExplodeEntity(dropped, 0);
		assertTrue(world.explosions.isEmpty());
		throwGrenade("Grenade", 1);
		tick(60);
		assertEquals(2, world.explosions.size());
		assertTrue(dropped.isDead());
	}

	@Test
	void aDelayShortensTheFuse() {
		Settings.EXPLOSION_DAMAGE.setValue(false);
		GN gn = Grenades.getGnByName("Grenade");
		// A delay of 20 cuts the 60-tick fuse to 40, and a delay of 80, past the fuse, explodes on
		// the next tick.
		Grenades.throwGrenate(thrower, null, gn, 20);
		tick(39);
		assertTrue(world.explosions.isEmpty());
		tick(1);
		assertEquals(1, world.explosions.size());
		// With explosion damage off the blast breaks no blocks.
		assertFalse(world.explosions.get(0).breakBlocks);
		Grenades.throwGrenate(thrower, null, gn, 80);
		tick(1);
		assertEquals(2, world.explosions.size());
	}
}
