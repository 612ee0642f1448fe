/*
 * Checks what enabling the plug-in does to the server folder and registries. settings.txt is
 * written with a version header, kept across restarts, and rewritten when its version differs.
 * Content packs are parsed with a report on System.out, which output captures so that messages can
 * be searched. The custom entities are checked in the private maps of EntityTypes, and the weapons
 * command is checked against the shipped pack.
 */
package me.evdavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_7_R2.EntityTypes;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R2.CraftServer;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

	private File settingsFile() {
		return new File(dataFolder, "settings.txt");
	}

	/**
	 * The maps are private and static, hence setAccessible and the null receiver.
	 */
	private static Map<?, ?> entityTypes(String name) throws Exception {
		Field field = EntityTypes.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Map<?, ?>) field.get(null);
	}

	@Test
	void startWritesSettingsLoadsContentAndRegisters() throws Throwable {
		String out = output(this::enable);
		List<String> settings = Files.readAllLines(settingsFile().toPath());
		assertEquals("DON'T CHANGE THIS LINE, version:1.0", settings.get(0));
		// The header, one more line and one line per setting.
		assertEquals(2 + Settings.values().length, settings.size());
		assertTrue(settings.contains("Create 'blood' on gun damage:false"));
		assertTrue(settings.contains("Explosions make block damage:true"));
		assertTrue(out.contains("WaffenCraft: loaded 10/10 settings from settings.txt succesfully!"));
		assertTrue(out.contains("WaffenCraft: loaded 16 objects from content_default.txt succesfully!"));
		assertEquals(Material.GOLD_HOE, weapon("Rifle").getMaterial());
		assertTrue(MN.getMNByName("rocket").isOneForAll());
		assertTrue(Grenades.getGnByName("Flashbang").isStun());
		assertTrue(NpcHolder.npcExists());
		// The name arrow now maps to BulletArrow, so the plug-in's registration replaced the class
		// under that name.
		assertEquals(BulletArrow.class, entityTypes("c").get("arrow"));
		assertEquals("CustomSkeleton", entityTypes("d").get(EnemySkeleton.class));
		assertEquals(54, entityTypes("f").get(EnemyZombie.class));
		assertEquals(10, entityTypes("g").get("arrow"));
		// The listener is registered: a new player gets the spawn kit.
		assertNotNull(server.join("Alex").getInventory().getItem(0));
	}

	@Test
	void settingsAreKeptAtTheNextStart() throws Throwable {
		enable();
		server.shutdown();
		String text = new String(Files.readAllBytes(settingsFile().toPath()), StandardCharsets.UTF_8);
		Files.write(settingsFile().toPath(), text.replace("on gun damage:false", "on gun damage:true").getBytes(StandardCharsets.UTF_8));
		server = new CraftServer(folder);
		enable();
		assertTrue(Settings.BLOOD.getValue());
		assertTrue(Files.readAllLines(settingsFile().toPath()).contains("Create 'blood' on gun damage:true"));
	}

	@Test
	void aSettingsFileOfAnotherVersionIsRewritten() throws Throwable {
		// A header with another version makes the plug-in replace the whole file with defaults, so
		// the true below it is lost.
		Files.write(settingsFile().toPath(), Arrays.asList("DON'T CHANGE THIS LINE, version:0.9", "Create 'blood' on gun damage:true"));
		String out = output(this::enable);
		assertTrue(out.contains("settings.txt: Old version of detected!"));
		assertTrue(out.contains("Replaced settings.txt with core file"));
		assertFalse(Settings.BLOOD.getValue());
		List<String> settings = Files.readAllLines(settingsFile().toPath());
		assertEquals("DON'T CHANGE THIS LINE, version:1.0", settings.get(0));
		assertTrue(settings.contains("Create 'blood' on gun damage:false"));
	}

	@Test
	void weaponsCommandListsEveryWeaponAndItsRecipe() throws Throwable {
		enable();
		final List<String> said = new ArrayList<String>();
		// Collects what the command sends: the first listing is read at index 0, the second at 1.
		CommandSender console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
				said.add(message);
			}
		};
		assertTrue(server.dispatchCommand(console, "weapons"));
		// Each GUN line of the shipped pack has the weapon's name in its second tab field, and
		// that name must appear in dark aqua.
		for (String line : Files.readAllLines(CONTENT_PACK.toPath())) {
			if (line.startsWith("GUN\t"))
				assertTrue(said.get(0).contains(ChatColor.DARK_AQUA + line.split("\t")[1] + ChatColor.RESET + "\n"), line);
		}
		// With anvil recipes on, each entry also lists its ingredients in lower case with amounts,
		// or says there is no recipe.
		Settings.ALLOW_ANVIL_RECIPE.setValue(true);
		server.dispatchCommand(console, "weapons");
		assertTrue(said.get(1).contains("Assault Rifle" + ChatColor.RESET + " (iron ingot:3, gold ingot:1)\n"));
		assertTrue(said.get(1).contains("Pistol" + ChatColor.RESET + " (iron ingot:2)\n"));
		assertTrue(said.get(1).contains("SMG" + ChatColor.RESET + " (no recipe)\n"));
	}

	@Test
	void loaderSkipsCommentsAndBadLinesRemovesAndReplaces() throws Throwable {
		// Only the test pack is left, so every message comes from it. Params count tab fields from
		// 0, so damage:abc is param 4 of Blaster. The commented line, the unknown type and the
		// one-field line load nothing.
		new File(dataFolder, CONTENT_PACK.getName()).delete();
		Files.write(new File(dataFolder, "content_test.txt").toPath(), Arrays.asList(
				"// GUN	Commented	WOOD_HOE	Bullets",
				"FOO	Thing	STONE",
				"X",
				"MUNITION	Bullets	SEEDS",
				"GUN	Blaster	WOOD_HOE	Bullets	damage:abc	magazine:12	laser:true	:5",
				"GUN	NoAmmo	STONE_HOE	Nothing",
				"GUN	Bad	NO_SUCH_MATERIAL	Bullets",
				"GUN	Blaster Mk2	WOOD_HOE	Bullets	magazine:20",
				"GUN	Spare	IRON_HOE	Bullets",
				"GUN	remove	IRON_HOE",
				"GUN	Short	STONE_HOE",
				"NPC	Guard	abc",
				"NPC	Guard	4	weapons:Blaster Mk2(3),Ghost"));
		String out = output(this::enable);
		assertTrue(out.contains("content_test.txt: No type for FOO"));
		assertTrue(out.contains("content_test.txt: skipped param 4(damage:abc) of Blaster"));
		assertTrue(out.contains("content_test.txt: wrong param laser for Blaster"));
		assertTrue(out.contains("content_test.txt: formatting error for Blaster"));
		assertTrue(out.contains("content_test.txt: No munition found for NoAmmo"));
		assertTrue(out.contains("content_test.txt: No munition found for Short"));
		assertTrue(out.contains("content_test.txt: couldn't find material Bad of GUN"));
		// Blaster Mk2 uses WOOD_HOE like Blaster and replaces it, and the remove line with
		// IRON_HOE takes out Spare; the matToWeapon checks below confirm both.
		assertTrue(out.contains("content_test.txt: Replaced Blaster with Blaster Mk2"));
		assertTrue(out.contains("content_test.txt: Removed Spare"));
		// The first Guard line has a probability that is not a number; the second names Ghost,
		// which no loaded weapon matches.
		assertTrue(out.contains("content_test.txt: probability value of Guard is not a number"));
		assertTrue(out.contains("content_test.txt: couldn't find weapon in the line Ghost"));
		assertTrue(out.contains("WaffenCraft: loaded 5 objects from content_test.txt succesfully!"));
		assertNull(weapon("Commented"));
		assertNull(weapon("Blaster"));
		assertNull(weapon("Spare"));
		assertNull(Weapons.matToWeapon(Material.IRON_HOE));
		assertEquals(20, Weapons.matToWeapon(Material.WOOD_HOE).getMagazine());
	}
}
