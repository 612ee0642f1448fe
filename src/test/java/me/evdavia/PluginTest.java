package me.evdavia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_7_R2.EntitySkeleton;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_7_R2.CraftServer;
import org.bukkit.craftbukkit.v1_7_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftSkeleton;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the server stand-in: a fresh server folder with the shipped content pack and
 * the default settings for each test; enable() loads the plug-in as the server loads it.
 */
abstract class PluginTest {
	static final File CONTENT_PACK = new File("server/plugins/WaffenCraft/content_default.txt");
	private static final boolean[] DEFAULTS = new boolean[Settings.values().length];

	static {
		for (Settings setting : Settings.values())
			DEFAULTS[setting.ordinal()] = setting.getValue();
	}

	@TempDir
	File folder;
	File dataFolder;
	CraftServer server;
	CraftWorld world;

	@BeforeEach
	void newServer() throws Exception {
		for (Settings setting : Settings.values())
			setting.setValue(DEFAULTS[setting.ordinal()]);
		WaffenCraft.randomGen = new Random();
		dataFolder = new File(folder, "plugins/WaffenCraft");
		dataFolder.mkdirs();
		Files.copy(CONTENT_PACK.toPath(), new File(dataFolder, CONTENT_PACK.getName()).toPath());
		server = new CraftServer(folder);
		world = (CraftWorld) server.getWorlds().get(0);
	}

	void enable() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		server.getPluginManager().loadPlugin(loader, loader.getResource("plugin.yml"));
	}

	static String output(Executable action) throws Throwable {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			action.execute();
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	<T extends Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tick();
	}

	/**
	 * nextInt gives value, or bound - 1 where value is out of bounds.
	 */
	static void fixRandom(final int value) {
		WaffenCraft.randomGen = new Random() {
			@Override
			public int nextInt(int bound) {
				return Math.min(value, bound - 1);
			}
		};
	}

	/**
	 * A player joined without the spawn kit, standing at x y z and looking along +z.
	 */
	CraftPlayer player(String name, double x, double y, double z) {
		boolean kit = Settings.SPAWN_KIT.getValue();
		Settings.SPAWN_KIT.setValue(false);
		CraftPlayer player = server.join(name);
		Settings.SPAWN_KIT.setValue(kit);
		player.teleport(new Location(world, x, y, z));
		return player;
	}

	/**
	 * A skeleton added by a plug-in (reason CUSTOM, so it is not replaced), looking along yaw.
	 */
	CraftSkeleton mob(double x, double y, double z, float yaw) {
		EntitySkeleton skeleton = new EntitySkeleton(world.getHandle());
		skeleton.getBukkitEntity().teleport(new Location(world, x, y, z, yaw, 0));
		world.getHandle().addEntity(skeleton, SpawnReason.CUSTOM);
		return (CraftSkeleton) skeleton.getBukkitEntity();
	}

	static WP weapon(String name) {
		return Weapons.getWPByName(name);
	}

	/**
	 * Puts a new item of the weapon, with the rounds in its lore, into the next slot and changes to
	 * it as the server does: PlayerItemHeldEvent, then the slot.
	 */
	ItemStack hold(CraftPlayer player, String weapon, int rounds) {
		int slot = (player.getInventory().getHeldItemSlot() + 1) % 9;
		ItemStack item = Weapons.getWeaponItemByWP(weapon(weapon));
		WaffenCraft.setLoreOfItem(item, String.valueOf(rounds), 0);
		player.getInventory().setItem(slot, item);
		call(new PlayerItemHeldEvent(player, slot));
		player.getInventory().setHeldItemSlot(slot);
		return item;
	}

	static void giveMunition(CraftPlayer player, String weapon, int amount) {
		ItemStack munition = new ItemStack(weapon(weapon).getMunition().getReplaceMat(), amount);
		WaffenCraft.registerItem(munition);
		player.getInventory().addItem(munition);
	}

	PlayerInteractEvent click(CraftPlayer player, Action action) {
		return call(new PlayerInteractEvent(player, action, player.getItemInHand(), null));
	}

	List<Entity> bullets() {
		List<Entity> bullets = new ArrayList<Entity>();
		for (Entity entity : world.getEntities()) {
			if (((CraftEntity) entity).getHandle() instanceof BulletArrow)
				bullets.add(entity);
		}
		return bullets;
	}

	int sounds(Sound sound) {
		return Collections.frequency(world.sounds, sound);
	}

	static int rounds(CraftPlayer player) {
		return WaffenCraft.playerToLastrounds.get(player.getName());
	}
}
