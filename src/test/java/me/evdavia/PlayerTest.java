package me.evdavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R2.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_7_R2.inventory.CraftInventoryAnvil;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerTest extends PluginTest {

	/**
	 * JUnit runs PluginTest.newServer first, so the plug-in is enabled in a fresh folder with
	 * default settings, and a test that changes a Settings value does so after enabling.
	 */
	@BeforeEach
	void start() throws Exception {
		enable();
	}

	/**
	 * Weapon items keep their rounds as text in this first line; an item without lore gives null,
	 * as the munition check in the pickup test expects.
	 */
	static List<String> lore(ItemStack item) {
		return item.getItemMeta().getLore();
	}

	/**
	 * Fires once and waits until the fire rate lets the next shot go.
	 */
	void shoot(CraftPlayer player) {
		click(player, Action.RIGHT_CLICK_AIR);
		tick(40);
	}

	/**
	 * The event fires while the old slot is still held, so the old item's rounds can be written to
	 * its lore and the new item's rounds read.
	 */
	void changeSlot(CraftPlayer player, int slot) {
		call(new PlayerItemHeldEvent(player, slot));
		player.getInventory().setHeldItemSlot(slot);
	}

	@Test
	void aNewPlayerGetsTheSpawnKitAndARespawnAnother() {
		CraftPlayer alex = server.join("Alex");
		ItemStack[] armor = alex.getInventory().getArmorContents();
		assertEquals(Material.LEATHER_BOOTS, armor[0].getType());
		assertEquals(Material.LEATHER_LEGGINGS, armor[1].getType());
		assertEquals(Material.LEATHER_CHESTPLATE, armor[2].getType());
		assertEquals(Material.LEATHER_HELMET, armor[3].getType());
		WP main = Weapons.matToWeapon(alex.getInventory().getItem(0).getType());
		assertNotEquals(WP.WP_TYPE.PISTOL, main.getWeaponType());
		assertEquals(main.getName(), alex.getInventory().getItem(0).getItemMeta().getDisplayName());
		assertEquals(String.valueOf(main.getMagazine()), lore(alex.getInventory().getItem(0)).get(0));
		assertEquals("Pistol", alex.getInventory().getItem(1).getItemMeta().getDisplayName());
		assertTrue(Grenades.isGrenade(alex.getInventory().getItem(2)));
		assertTrue(Weapons.getItemCount(alex, main.getMunition().getReplaceMat()) > 0);
		assertTrue(Weapons.getItemCount(alex, Material.SEEDS) >= 9);
		// rounds unboxes the map entry and would throw NullPointerException for a name with no
		// entry; the magazine is only checked after this tick.
		tick(1);
		assertEquals(main.getMagazine(), rounds(alex));
		assertFalse(alex.hasPotionEffect(PotionEffectType.INVISIBILITY));
		tick(19);
		assertTrue(alex.hasPotionEffect(PotionEffectType.INVISIBILITY));
		call(new PlayerRespawnEvent(alex));
		assertEquals(0, rounds(alex));
		int weapons = 0;
		for (ItemStack item : alex.getInventory().getContents())
			weapons += item != null && Weapons.isWeapon(item) ? 1 : 0;
		assertEquals(4, weapons);
		server.quit(alex);
		// A second join under the same name must not get the kit again.
		assertNull(server.join("Alex").getInventory().getItem(0));
	}

	@Test
	void withoutSpawnKitNothingIsGiven() {
		// newServer restores every setting to its default, so this change lasts for this test
		// only.
		Settings.SPAWN_KIT.setValue(false);
		CraftPlayer alex = server.join("Alex");
		assertNull(alex.getInventory().getItem(0));
		assertNull(alex.getInventory().getHelmet());
	}

	@Test
	void changingTheSlotWritesTheRoundsIntoLoreAndReadsTheNewOnes() {
		// Sam holds slot 0, so hold puts the Pistol in slot 1 and the SMG in slot 2; the shot
		// leaves 8 of 9 rounds.
		CraftPlayer sam = player("Sam", 0, 64, 0);
		ItemStack pistol = hold(sam, "Pistol", 9);
		shoot(sam);
		ItemStack smg = hold(sam, "SMG", 30);
		assertEquals("8", lore(pistol).get(0));
		assertEquals(30, rounds(sam));
		shoot(sam);
		// Back to the Pistol in slot 1: its 8 rounds are read back, and the SMG's count, below 30
		// after its shot, goes into its lore.
		changeSlot(sam, 1);
		assertEquals(8, rounds(sam));
		assertEquals(String.valueOf(rounds(sam)), lore(pistol).get(0));
		assertTrue(Integer.parseInt(lore(smg).get(0)) < 30);
	}

	@Test
	void roundsGoIntoLoreOnInventoryClickDropAndQuit() {
		CraftPlayer sam = player("Sam", 0, 64, 0);
		ItemStack pistol = hold(sam, "Pistol", 9);
		shoot(sam);
		call(new InventoryClickEvent(sam, sam.getInventory(), 1, pistol));
		assertEquals("8", lore(pistol).get(0));
		// With the tracked count zeroed, the 8 seen after closing can only come from the Pistol's
		// lore.
		WaffenCraft.playerToLastrounds.put("Sam", 0);
		call(new InventoryCloseEvent(sam, sam.getInventory()));
		assertEquals(8, rounds(sam));
		shoot(sam);
		// The hand is emptied before the drop event, so the 7 must reach the dropped stack itself.
		sam.setItemInHand(null);
		Item dropped = world.dropItem(sam.getEyeLocation(), pistol);
		call(new PlayerDropItemEvent(sam, dropped));
		assertEquals("7", lore(dropped.getItemStack()).get(0));
		ItemStack rifle = hold(sam, "Rifle", 5);
		shoot(sam);
		server.quit(sam);
		assertEquals("4", lore(rifle).get(0));
	}

	@Test
	void theLevelShowsTheMunitionAndTheBarTheMagazineWhileVanillaXpIsOff() {
		CraftPlayer lea = player("Lea", 0, 64, 0);
		giveMunition(lea, "Rifle", 12);
		hold(lea, "Rifle", 4);
		// With DISABLE_XP at its default, the level shows the 12 munition items and the bar shows
		// 4 of 5 rounds: 4/5 - 0.01 = 0.79.
		assertEquals(12, lea.getLevel());
		assertEquals(4f / 5 - 0.01f, lea.getExp(), 1e-6);
		assertEquals(0, call(new PlayerExpChangeEvent(lea, 7)).getAmount());
		EntityDeathEvent death = call(new EntityDeathEvent(mob(0, 64, 3, 0), new ArrayList<ItemStack>(), 5));
		assertEquals(0, death.getDroppedExp());
	}

	@Test
	void withVanillaXpTheXpGainedWhileAGunIsHeldIsGivenBackLater() {
		Settings.DISABLE_XP.setValue(false);
		CraftPlayer kai = player("Kai", 0, 64, 0);
		hold(kai, "Rifle", 5);
		// The 50 XP are held back while the Rifle is held, then given back on the change to the
		// empty slot 5.
		assertEquals(0, call(new PlayerExpChangeEvent(kai, 50)).getAmount());
		assertEquals(0, kai.getTotalExperience());
		changeSlot(kai, 5);
		assertEquals(50, kai.getTotalExperience());
		// These values fit 17 XP per level: 50 = 17 + 17 + 16 gives level 2 and 16/17 of the bar.
		assertEquals(2, kai.getLevel());
		assertEquals(16f / 17, kai.getExp(), 1e-6);
	}

	@Test
	void pickedUpWeaponsMunitionAndGrenadesGetTheirNames() {
		CraftPlayer ben = player("Ben", 0, 64, 0);
		Location here = ben.getLocation();
		// GOLD_HOE is the Rifle's material, so the picked-up item gets the weapon's name and a
		// full magazine of 5 in its lore.
		Item rifle = world.dropItem(here, new ItemStack(Material.GOLD_HOE));
		call(new PlayerPickupItemEvent(ben, rifle));
		assertEquals("Rifle", rifle.getItemStack().getItemMeta().getDisplayName());
		assertEquals("5", lore(rifle.getItemStack()).get(0));
		Item grenade = world.dropItem(here, new ItemStack(Material.SLIME_BALL));
		call(new PlayerPickupItemEvent(ben, grenade));
		assertEquals("Grenade", grenade.getItemStack().getItemMeta().getDisplayName());
		assertEquals(1, lore(grenade.getItemStack()).size());
		hold(ben, "Pistol", 9);
		Item munition = world.dropItem(here, new ItemStack(Material.SEEDS, 10));
		call(new PlayerPickupItemEvent(ben, munition));
		assertEquals("Pistol Ammo", munition.getItemStack().getItemMeta().getDisplayName());
		assertNull(lore(munition.getItemStack()));
		ben.getInventory().addItem(munition.getItemStack());
		// The level counts new munition only a tick after it enters the inventory.
		assertEquals(0, ben.getLevel());
		tick(1);
		assertEquals(10, ben.getLevel());
	}

	@Test
	void serverRulesKeepFoodAndRefuseCraftingAndTablesWithAWeapon() {
		CraftPlayer eve = player("Eve", 0, 64, 0);
		eve.setFoodLevel(5);
		tick(400);
		assertEquals(20, eve.getFoodLevel());
		CraftInventory workbench = new CraftInventory(InventoryType.WORKBENCH);
		// SEEDS, a munition material, may not be crafted; STONE may, and a weapon material may
		// only once WEAPON_CRAFTING is on.
		assertTrue(call(new CraftItemEvent(eve, workbench, new ItemStack(Material.SEEDS))).isCancelled());
		assertEquals("You can't craft this!", eve.messages.get(0));
		assertFalse(call(new CraftItemEvent(eve, workbench, new ItemStack(Material.STONE))).isCancelled());
		Settings.WEAPON_CRAFTING.setValue(true);
		assertFalse(call(new CraftItemEvent(eve, workbench, new ItemStack(Material.GOLD_HOE))).isCancelled());
		hold(eve, "Rifle", 5);
		// The warning is the player's second message, after the crafting refusal.
		for (InventoryType type : new InventoryType[] { InventoryType.ANVIL, InventoryType.ENCHANTING, InventoryType.BEACON })
			assertTrue(call(new InventoryOpenEvent(eve, new CraftInventory(type))).isCancelled());
		assertEquals(ChatColor.RED + "Take your weapon out of your hand!", eve.messages.get(1));
		assertFalse(call(new InventoryOpenEvent(eve, new CraftInventory(InventoryType.CHEST))).isCancelled());
		// An arrow launched while a gun is held is removed at once; with a bow in hand it stays.
		assertTrue(eve.launchProjectile(Arrow.class).isDead());
		eve.setItemInHand(new ItemStack(Material.BOW));
		assertFalse(eve.launchProjectile(Arrow.class).isDead());
	}

	@Test
	void aDeadPlayerDropsAtMostThreeStacksAndTheHeldRoundsStayInLore() {
		CraftPlayer dan = player("Dan", 0, 64, 0);
		ItemStack pistol = hold(dan, "Pistol", 9);
		shoot(dan);
		// Slots 2 to 7 get six stone stacks, which with the Pistol in slot 1 makes seven stacks.
		for (int slot = 2; slot < 8; slot++)
			dan.getInventory().setItem(slot, new ItemStack(Material.STONE, slot));
		dan.setLastDamageCause(new EntityDamageEvent(dan, DamageCause.CUSTOM, 20));
		List<ItemStack> drops = new ArrayList<ItemStack>();
		// drops starts empty, so the three stacks are added by the plug-in.
		call(new PlayerDeathEvent(dan, drops, 0, "Dan died"));
		assertEquals(3, drops.size());
		assertEquals("8", lore(pistol).get(0));
	}

	@Test
	void anvilIngredientsInTheRecipesOrderGiveTheWeapon() {
		Settings.ALLOW_ANVIL_RECIPE.setValue(true);
		CraftPlayer ann = player("Ann", 0, 64, 0);
		CraftInventoryAnvil anvil = new CraftInventoryAnvil();
		// Gold before iron is the wrong order and gives nothing; iron 3 then gold 1 matches a
		// recipe whose weapon item is a DIAMOND_SPADE.
		anvil.setItem(0, new ItemStack(Material.GOLD_INGOT, 1));
		anvil.setItem(1, new ItemStack(Material.IRON_INGOT, 3));
		// Slot 2 is the result slot; the weapon arrives a tick later, and both ingredient slots
		// are emptied.
		call(new InventoryClickEvent(ann, anvil, 2, null));
		tick(1);
		assertFalse(ann.getInventory().contains(Material.DIAMOND_SPADE));
		anvil.setContents(new ItemStack[] { new ItemStack(Material.IRON_INGOT, 3), new ItemStack(Material.GOLD_INGOT, 1) });
		call(new InventoryClickEvent(ann, anvil, 2, null));
		tick(1);
		assertTrue(ann.getInventory().contains(Material.DIAMOND_SPADE));
		assertNull(anvil.getItem(0));
		assertNull(anvil.getItem(1));
	}

	@Test
	void aRecipeMatchesItsIngredientsInOrderWithTheirAmounts() {
		WP rifle = weapon("Assault Rifle");
		assertTrue(rifle.isRecipe(new ItemStack(Material.IRON_INGOT, 3), new ItemStack(Material.GOLD_INGOT, 1)));
		// Amounts must match exactly: 2 iron fails where 3 are needed.
		assertFalse(rifle.isRecipe(new ItemStack(Material.IRON_INGOT, 2), new ItemStack(Material.GOLD_INGOT, 1)));
		// A missing second ingredient fails a two-part recipe, and an extra one fails the Pistol's
		// one-part recipe.
		assertFalse(rifle.isRecipe(new ItemStack(Material.IRON_INGOT, 3), null));
		WP pistol = weapon("Pistol");
		assertTrue(pistol.isRecipe(new ItemStack(Material.IRON_INGOT, 2), null));
		assertFalse(pistol.isRecipe(new ItemStack(Material.IRON_INGOT, 2), new ItemStack(Material.STONE, 1)));
	}
}
