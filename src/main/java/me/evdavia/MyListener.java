/*
 * Connects server events to the gun, grenade and armed-enemy logic in WaffenCraft, Weapons,
 * Grenades and Enemy. Clicks fire, throw or reload. Tracked arrows, whose entity ids map to a
 * weapon in WaffenCraft.arrowToWeapon, then get custom damage, block effects and death messages. A
 * held weapon's round count lives in WaffenCraft.playerToLastrounds. It is written into the item's
 * lore whenever the item leaves the hand (drop, slot change, inventory click, quit, death) and
 * read back from lore on login, slot change and inventory close. The static playerHowChangeSlot
 * list carries a flag from inventory clicks to the matching inventory close.
 */
package me.evdavia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R2.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.BlockIterator;

/**
 * Handlers keep no instance state, so the only field is static and shared by every instance.
 */
public class MyListener implements Listener {

	/**
	 * Names of players who clicked their held item or held slot in an inventory. onInventoryClick
	 * adds each name at most once, and onInventoryClose removes it after reloading rounds from
	 * lore.
	 */
	public static List<String> playerHowChangeSlot = new ArrayList<String>();

	/**
	 * HIGHEST priority runs this after lower-priority handlers, so its cancel decision comes late.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent event) {
		Action action = event.getAction();
		Player player = event.getPlayer();
		ItemStack itemInHand = event.getItem();
		// A right click fires a weapon or throws a grenade. A left click (else branch) may start a
		// reload.
		if (action.equals(Action.RIGHT_CLICK_BLOCK) || action.equals(Action.RIGHT_CLICK_AIR)) {
			Block block = event.getClickedBlock();
			// Clicks on a wooden door return before any weapon or grenade check, so the door still
			// opens normally.
			if (block != null && block.getType() == Material.WOODEN_DOOR)
				return;
			if (itemInHand != null) {
				WP weapon = Weapons.matToWeapon(itemInHand.getType());
				if (weapon != null) {
					WaffenCraft.startShooting(player, itemInHand, weapon);
					// Cancelling stops the vanilla use of the weapon's item material.
					event.setCancelled(true);
					return;
				}
				GN gn = Grenades.materialToGN(itemInHand.getType());
				if (gn != null) {
					event.setCancelled(true);
					Grenades.throwGrenate(player, itemInHand, gn, 0);
					// The grenade stack is shrunk one tick later on the main thread, using the
					// captured stack (a stack of 5 becomes 4).
					WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {

						public void run() {
							itemInHand.setAmount(itemInHand.getAmount() - 1);
							player.setItemInHand(itemInHand);
						}

					}, 1L);
				}
			}
		} else if (action.equals(Action.LEFT_CLICK_AIR) || action.equals(Action.LEFT_CLICK_BLOCK)) {
			if (itemInHand != null) {
				WP weapon = Weapons.matToWeapon(itemInHand.getType());
				if (weapon != null) {
					// A value of -1 means no load task is recorded for this player name.
					int tID = WaffenCraft.isTaskRunning(WaffenCraft.playerNameToLoadTask, player.getName(), WaffenCraft.plugin.getServer());
					if (tID != -1) {
						return; // Already Loading a Gun
					}
					// Reloads only when stored rounds are below the magazine size. For example, 12
					// rounds in a 30-round magazine stops gun tasks and reloads, while 30 of 30
					// falls through and does nothing.
					if (WaffenCraft.playerToLastrounds.get(player.getName()) < weapon.getMagazine()) {
						WaffenCraft.stopGunTasks(player);
						WaffenCraft.startReload(player, weapon);
						return;
					}
				}
			}
		}
	}

	@EventHandler
	public void onProjectilHit(ProjectileHitEvent event) {
		Projectile proj = event.getEntity();
		EntityType type = proj.getType();
		if (type == EntityType.ARROW) {
			int id = proj.getEntityId();
			if (WaffenCraft.arrowToWeapon.containsKey(id)) {
				WP weapon = WaffenCraft.arrowToWeapon.get(id);
				final World world = proj.getWorld();
				Location loc = proj.getLocation();
				// The id can map to null. Then there is no explosion, but removal and block
				// effects still run.
				if (weapon != null) {
					if (weapon.getExpStrength() > 0) {
						WaffenCraft.makeExplosion(world, proj, weapon.getDamage(), weapon.getExpStrength(), null);
					}
				}
				world.playEffect(proj.getLocation(), Effect.SMOKE, 4);
				proj.setFallDistance(1);
				// The arrow and its map entry are removed one tick later, so the rest of this
				// handler can still use proj now.
				WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
					public void run() {
						proj.remove();
						WaffenCraft.arrowToWeapon.remove(id);
					}
				}, 1L);

				// A burning arrow sets fire to air blocks in a 3x3 square at its own height, then
				// returns, skipping holes, glass and TNT. At (10.4, 64, 7.2) it checks x from 9.4
				// to 11.4 and z from 6.2 to 8.2 at y 64.
				if (proj.getFireTicks() > 0) {
					for (int x = -1; x <= 1; x++)
						for (int z = -1; z <= 1; z++) {
							Block block = world.getBlockAt(new Location(world, loc.getX() + x, loc.getY(), loc.getZ() + z));
							if (block.getType().equals(Material.AIR))
								block.setType(Material.FIRE);
						}

					return;
				}
				// Walks up to 6 blocks from the arrow along its normalized velocity and stops at
				// the first non-air block. If all are air, hitBlock ends as the last block
				// visited; it stays null only when the iterator yields nothing.
				BlockIterator iterator = new BlockIterator(world, loc.toVector(), proj.getVelocity().normalize(), 0.0D, 6);
				Block hitBlock = null;
				while (iterator.hasNext()) {
					hitBlock = iterator.next();
					if (hitBlock.getType() != Material.AIR)
						break;
				}
				if (hitBlock == null)
					return;

				Material hitBlockMat = hitBlock.getType();
				// Blocks listed in noBulletholeBlocks end processing before glass, TNT or hole
				// handling.
				for (Material notShootable : Weapons.noBulletholeBlocks) {
					if (hitBlockMat == notShootable)
						return;
				}
				// Breakable blocks drop naturally with a glass sound, but only when the setting
				// allows it.
				if (Settings.ALLOW_GLASS_BREAKING.getValue()) {

					for (Material breakable : Weapons.breakableBlocks) {
						if (hitBlockMat == breakable) {
							hitBlock.breakNaturally();
							world.playSound(hitBlock.getLocation(), Sound.GLASS, 2.0F, 1.0F);
							return;
						}
					}
				}
				if (hitBlockMat == Material.TNT) {
					hitBlock.setType(Material.AIR);
					// The TNT block is swapped for primed TNT at the block centre (+0.5 on each
					// axis) with zero fuse.
					TNTPrimed tnt = (TNTPrimed) world.spawnEntity(hitBlock.getLocation().add(0.5D, 0.5D, 0.5D), EntityType.PRIMED_TNT);
					tnt.setFuseTicks(0);
					return;
				}
				// Any other block gets a bullet hole.
				Weapons.createBlockHole(hitBlock);
			}
		}
	}

	@EventHandler
	public void onDamage(EntityDamageEvent event) {
		Entity ent = event.getEntity();
		if (ent instanceof Player) {
			// Every damage to a player calls updateVisor with no weapon and true, the same flag
			// used when a player stops sneaking.
			WaffenCraft.updateVisor((Player) ent, null, true);
		}
	}

	@EventHandler
	public void onDamageTaken(EntityDamageByEntityEvent event) {
		Entity entity = event.getEntity();
		Entity damager = event.getDamager();
		if (damager.getType().equals(EntityType.ARROW)) {
			if (entity instanceof LivingEntity) {
				// The ARROW type check above makes this cast hold.
				Arrow arrow = (Arrow) event.getDamager();
				LivingEntity ent = (LivingEntity) entity;
				int arrowId = arrow.getEntityId();
				if (ent instanceof Player) {
					net.minecraft.server.v1_7_R2.EntityLiving nms = ((CraftPlayer) ent).getHandle(); // version-specific server internals
					nms.getDataWatcher().watch(9, (byte) 0); // removes the arrow from a player
				}
				// Tracked arrows replace vanilla damage with the weapon's damage.
				if (WaffenCraft.arrowToWeapon.containsKey(arrowId)) {
					WP weapon = WaffenCraft.arrowToWeapon.get(arrowId);
					if (weapon != null) {
						double dmg = weapon.getDamage();
						// Visor damage applies only when the arrow bounces and the weapon has a
						// visor.
						if (arrow.doesBounce() && weapon.hasVisor())
							dmg = weapon.getDamageVisor();
						// Creature shooters deal half damage, so 8 becomes 4.
						if (arrow.getShooter() instanceof Creature)
							dmg = dmg / 2;
						// Health is set directly and event damage is set to 0, so vanilla adds
						// nothing. A lethal hit instead sets damage to 100 so vanilla performs the
						// kill. Health 20 with dmg 8 becomes 12; health 5 with dmg 8 takes 100.
						double newHealth = ent.getHealth() - dmg;
						if (newHealth <= 0) {
							newHealth = 0;
							WaffenCraft.stopCreatureShooting(ent);
							event.setDamage(100);
						} else {
							ent.setHealth(newHealth);
							event.setDamage(0);
						}
						if (Settings.BLOOD.getValue()) {
							// The blood chance falls as damage moves away from 20, with damage
							// truncated to int. dmg 20 gives nextInt(1), which always shows blood;
							// dmg 8 gives nextInt(13), so 9 of 13 chances show blood.
							if (WaffenCraft.randomGen.nextInt((Math.abs(20 - (int) dmg)) + 1) < 9)
								ent.getWorld().playEffect(arrow.getLocation(), Effect.STEP_SOUND, Material.NETHER_WARTS);
						}
					}
					// A tracked arrow is removed even when its weapon is null.
					arrow.remove();
				}
			}
		}
	}

	@EventHandler
	public void onEntitySpawn(CreatureSpawnEvent event) {
		LivingEntity creature = event.getEntity();
		/*
		 * Weapons held by non-custom creatures are never dropped
		 */
		if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.CUSTOM && creature instanceof Creature) {
			ItemStack itemInHand = creature.getEquipment().getItemInHand();
			if (itemInHand != null) {
				if (Weapons.isWeapon(itemInHand)) {
					((Creature) creature).getEquipment().setItemInHandDropChance(0);
				}
			}
		}
		// Vanilla spawns of Enemy.TYPE are replaced by a custom enemy 4 times in 5, and only when
		// NPC_GUNS is on and an NpcHolder exists.
		if (creature.getType() == Enemy.TYPE && Settings.NPC_GUNS.getValue()) {
			// The replacement is added with reason CUSTOM, so this check keeps it from being
			// replaced again.
			if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.CUSTOM) {
				if (WaffenCraft.randomGen.nextInt(5) == 0 || !NpcHolder.npcExists())
					return;
				Location loc = creature.getLocation();
				net.minecraft.server.v1_7_R2.World mcWorld = WaffenCraft.worldToMcWorld.get(creature.getWorld());
				NpcHolder npc = NpcHolder.getRandomNpcHolder();
				Enemy enemy = null;
				if (npc.getType() == NpcHolder.ENEMY_TYPE.ZOMBIE)
					enemy = new EnemyZombie(mcWorld, npc);
				else
					enemy = new EnemySkeleton(mcWorld, npc);
				LivingEntity bukEnemy = (LivingEntity) enemy.getBukkitEntity();
				// The new enemy is moved to the original spot before being added to the world, and
				// only then is the original removed.
				bukEnemy.teleport(loc);
				mcWorld.addEntity(enemy, CreatureSpawnEvent.SpawnReason.CUSTOM);
				creature.remove();
			}
		}
	}

	@EventHandler
	public void onItemDrop(PlayerDropItemEvent event) {
		if (event.isCancelled())
			return;
		Player player = event.getPlayer();
		WaffenCraft.stopGunTasks(player);
		ItemStack itemInHand = player.getItemInHand();
		ItemStack itemDropped = event.getItemDrop().getItemStack();
		// Only when the hand is empty after the drop is a dropped weapon given its rounds in lore,
		// its level bar cleared, and the stack written back to the drop entity.
		if (itemInHand.getType() == Material.AIR) {
			if (Weapons.isWeapon(itemDropped)) {
				WaffenCraft.lastroundsToLore(player, itemDropped);
				Weapons.setLevelBar(player, null, false);
				event.getItemDrop().setItemStack(itemDropped);
			}
		}
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		Player player = event.getPlayer();
		// Prepares the per-name maps before rounds are loaded from lore. New players also receive
		// the spawn kit.
		WaffenCraft.preSetHashMap(player.getName());
		WaffenCraft.loreToLastrounds(player, true);
		if (!player.hasPlayedBefore())
			WaffenCraft.giveSpawnKit(player);
	}

	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		ItemStack pickup = event.getItem().getItemStack();
		Material mat = pickup.getType();
		// Every picked-up stack is registered, whatever the player holds.
		WaffenCraft.registerItem(pickup);
		Player player = event.getPlayer();
		ItemStack itemInHand = player.getItemInHand();
		WP weapon = Weapons.matToWeapon(itemInHand.getType());
		if (weapon != null) {

			// The loop does not break, so each ammo type whose replacement material matches
			// refreshes the level bar again.
			for (MN mun : MN.getAllMunAsList()) {
				if (mun.getReplaceMat() == mat) {
					Weapons.setLevelBar(player, weapon, true, true);
				}
			}

		} else if (itemInHand.getType() == Material.AIR) {
			// With an empty hand, picking up a weapon sets the level bar for that weapon.
			WP weapon2 = Weapons.matToWeapon(pickup.getType());
			if (weapon2 != null)
				Weapons.setLevelBar(player, weapon2, false);
		}
	}

	@EventHandler
	public void onPlayerExpChange(PlayerExpChangeEvent event) {
		// With XP disabled, every gain is zeroed. Otherwise, a gain while holding a weapon goes to
		// addTotalXP instead of the bar; onPlayerDeath later passes it to totalXpToPlayer.
		if (Settings.DISABLE_XP.getValue()) {
			event.setAmount(0);
		} else if (Weapons.isWeapon(event.getPlayer().getItemInHand())) {
			WaffenCraft.addTotalXP(event.getPlayer(), event.getAmount());
			event.setAmount(0);
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		// Every respawn resets the round counter to 0 and gives the spawn kit.
		WaffenCraft.playerToLastrounds.put(player.getName(), 0);
		WaffenCraft.giveSpawnKit(player);
	}

	@EventHandler
	public void onItemInHandChange(PlayerItemHeldEvent event) {
		if (event.isCancelled())
			return;
		Player player = event.getPlayer();
		WaffenCraft.stopGunTasks(player);
		// The old held item is saved before the new slot's item is loaded, so the counter still
		// holds the old weapon's rounds when they are written.
		WaffenCraft.lastroundsToLore(player, player.getItemInHand());
		WaffenCraft.loreToLastrounds(player, player.getInventory().getItem(event.getNewSlot()));
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		if (event.getPlayer() instanceof Player) {
			Player player = (Player) event.getPlayer();
			String name = player.getName();
			// Only players flagged by onInventoryClick reload rounds from the held item, and the
			// flag is cleared once used.
			if (playerHowChangeSlot.contains(name)) {
				WaffenCraft.loreToLastrounds(player);
				playerHowChangeSlot.remove(name);
			}
		}
	}

	@EventHandler
	public void onInventoryOpen(InventoryOpenEvent event) {
		if (event.getPlayer() instanceof Player) {
			Player player = (Player) event.getPlayer();
			boolean hasWeaponInHand = Weapons.isWeapon(player.getItemInHand());
			InventoryType invType = event.getInventory().getType();
			if (hasWeaponInHand) {
				// Holding a weapon blocks opening an anvil, enchanting table or beacon.
				if ((invType == InventoryType.ANVIL) || (invType == InventoryType.ENCHANTING) || (invType == InventoryType.BEACON)) {
					player.sendMessage(ChatColor.RED + "Take your weapon out of your hand!");
					event.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (event.getWhoClicked() instanceof Player) {
			final Player player = (Player) event.getWhoClicked();
			if (Settings.ALLOW_ANVIL_RECIPE.getValue()) {
				InventoryType invType = event.getInventory().getType();
				if (invType == InventoryType.ANVIL) {
					final AnvilInventory anvil = (AnvilInventory) event.getInventory();
					// Anvil contents are read one tick later, after the click has been applied.
					// The first weapon whose recipe matches slots 0 and 1 (slot 1 may be null) is
					// added to the player's inventory, and both slots are emptied.
					WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {
						public void run() {
							ItemStack[] content = anvil.getContents();
							ItemStack item1 = content[0];
							ItemStack item2 = content[1];
							if (item1 != null) {
								for (WP weapon : WP.getListOfWeapons()) {
									if (weapon.isRecipe(item1, item2)) {
										player.getInventory().addItem(new ItemStack(weapon.getMaterial()));
										anvil.setContents(new ItemStack[] { new ItemStack(Material.AIR), new ItemStack(Material.AIR) });
										return;
									}
								}
							}
						}
					}, 1L);
				}
			}
			String playerName = player.getName();
			ItemStack item = player.getItemInHand();
			if (item.getType() != Material.AIR) {
				// ItemStack.equals compares type, amount, durability and meta, so an equal stack
				// in another slot also counts as the held item.
				if (item.equals(event.getCurrentItem())) {
					if (!MyListener.playerHowChangeSlot.contains(playerName))
						MyListener.playerHowChangeSlot.add(playerName);
					// Rounds are written to the clicked stack's lore and the level bar is cleared,
					// because the item may leave the hand.
					WaffenCraft.stopGunTasks(player);
					WaffenCraft.lastroundsToLore(player, item);
					event.setCurrentItem(item);
					Weapons.setLevelBar(player, null, false);
				}
			} else {
				// With an empty hand, clicking the held slot still flags the player, so rounds are
				// reloaded on close.
				if (event.getSlot() == player.getInventory().getHeldItemSlot())
					if (!MyListener.playerHowChangeSlot.contains(playerName))
						MyListener.playerHowChangeSlot.add(playerName);
			}
		}
	}

	@EventHandler
	public void onEntityCombust(EntityCombustEvent event) {
		if (event.getEntity().getType() == EntityType.DROPPED_ITEM) {
			ItemStack stack = ((Item) event.getEntity()).getItemStack();
			if (Grenades.isGrenade(stack)) {
				if (stack.getItemMeta().getLore() != null) {
					List<String> lore = stack.getItemMeta().getLore();
					// A burning grenade item explodes using the integer in its second lore line,
					// and only when at least two lines exist.
					if (lore.size() > 1)
						Grenades.tryToExplodeEntity(event.getEntity(), Integer.valueOf(lore.get(1)));
				}
			}
		}
	}

	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		if (Settings.DISABLE_XP.getValue()) {
			event.setDroppedExp(0);
		}
		LivingEntity living = event.getEntity();
		List<ItemStack> drops = event.getDrops();
		if (living instanceof Creature) {
			Creature creature = (Creature) event.getEntity();
			ItemStack item = creature.getEquipment().getItemInHand();
			if (item != null) {
				WP weapon = Weapons.matToWeapon(creature.getEquipment().getItemInHand().getType());
				if (weapon != null) {
					int entID = creature.getEntityId();
					Enemy enem = Enemy.getEnemyByID(creature.getEntityId());
					// A creature holding a weapon but with no Enemy record keeps its default
					// drops.
					if (enem == null)
						return;
					WaffenCraft.setLoreOfItem(item, String.valueOf(enem.getRounds()), 0);
					drops.clear();
					drops.add(item);
					MN mn = weapon.getMunition();
					int munAmount = Weapons.getReloadAmount(weapon, 0);
					// Ammo drops are capped at 50, so a reload amount of 64 drops 50.
					if (munAmount > 50)
						munAmount = 50;
					ItemStack newMunition = new ItemStack(mn.getReplaceMat(), munAmount);
					WaffenCraft.registerItem(newMunition, mn);
					drops.add(newMunition);
					// A grenade drops with chance 1 in 9, and only if the enemy carries one.
					if (WaffenCraft.randomGen.nextInt(9) == 0) {
						GN gn = enem.getGrenade();
						if (gn != null) {
							ItemStack grenate = new ItemStack(gn.getMaterial());
							WaffenCraft.registerItem(grenate, gn);
							drops.add(grenate);
						}
					}
					// Shoot and reload tasks and sound tasks are passed to their stop calls and
					// then dropped from their maps, and the enemy record is removed last, so no
					// entry for this id remains.
					if (Enemy.shootTask.containsKey(entID)) {
						Enemy.isTaskRunning(entID, Enemy.shootTask, true);
						Enemy.shootTask.remove(entID);
					}
					if (Enemy.reloadTask.containsKey(entID)) {
						Enemy.isTaskRunning(entID, Enemy.reloadTask, true);
						Enemy.reloadTask.remove(entID);
					}
					if (SoundM.entityToSoundtask.containsKey(entID)) {
						SoundM.stopAllGunSound(living);
						SoundM.entityToSoundtask.remove(entID);
					}
					Enemy.idToEnemy.remove(entID);
				}
			}
		} else if (living instanceof Player) {
			Player player = (Player) living;
			WaffenCraft.stopGunTasks(player);
			// With DROP_REDUCING, drops become at most 3 random non-null stacks from the inventory
			// contents.
			if (Settings.DROP_REDUCING.getValue()) {
				drops.clear();
				List<ItemStack> oldDrops = Arrays.asList(player.getInventory().getContents());
				List<ItemStack> newDrops = new ArrayList<ItemStack>();
				ItemStack itemInHand = player.getItemInHand();
				boolean tested = false;
				for (ItemStack item : oldDrops) {
					if (item != null) {
						// Only the first stack equal to the held item has its rounds written to
						// lore.
						if (tested == false) {
							if (item.equals(itemInHand)) {
								WaffenCraft.lastroundsToLore(player, item);
								tested = true;
							}
						}
						newDrops.add(item);
					}
				}
				Collections.shuffle(newDrops);
				// Takes the smaller of the list size and 3, so 7 stacks yield 3 random ones and 2
				// stacks yield both.
				for (int i = 0; i < (newDrops.size() > 3 ? 3 : newDrops.size()); i++) {
					drops.add(newDrops.get(i));
				}
			}
		}
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		// XP stored through onPlayerExpChange is handed back at death.
		WaffenCraft.totalXpToPlayer(player);
		Entity damager = player.getLastDamageCause() instanceof EntityDamageByEntityEvent ? ((EntityDamageByEntityEvent) player.getLastDamageCause()).getDamager() : null;
		if (damager instanceof Projectile) {
			Projectile proj = (Projectile) damager;
			// A custom message is written only for entity-explosion deaths whose damager was a
			// projectile.
			if (player.getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) {
				LivingEntity shooter = (LivingEntity) proj.getShooter();
				String name = shooter.getCustomName();
				String playerName = player.getDisplayName();
				// The shooter name falls back from custom name, to display name for players, to
				// entity type name otherwise.
				if (name == null) {
					if (shooter instanceof Player)
						name = ((Player) shooter).getDisplayName();
					else {
						name = shooter.getCustomName();
						if (name == null)
							name = shooter.getType().name();
					}
				}
				String message;
				// If the victim's display name equals the shooter name, the message reports a
				// self-inflicted blast.
				if (playerName.equals(name))
					message = "blew himself up";
				else
					message = "was blown up by " + name;

				// The tool name comes from the weapon map, then the grenade map. If neither has
				// the projectile, the vanilla message stays, giving for example "<victim> was
				// blown up by SKELETON using [<weapon>]" only when one matches.
				WP weapon = WaffenCraft.arrowToWeapon.get(proj.getEntityId());
				String using = "";
				if (weapon != null)
					using = "using [" + weapon.getName() + "]";
				else {
					GN gn = WaffenCraft.arrowToGrenade.get(proj.getEntityId());
					if (gn != null)
						using = "using [" + gn.getName() + "]";
					else
						return;
				}
				event.setDeathMessage(player.getDisplayName() + " " + message + " " + using);
			}
		}

	}

	@EventHandler
	public void onPlayerCraft(CraftItemEvent event) {
		// When WEAPON_CRAFTING is true this returns at once, so crafting goes ahead. Otherwise,
		// results that checkIfNewItem accepts are cancelled with a message.
		if (Settings.WEAPON_CRAFTING.getValue())
			return;
		ItemStack item = event.getCurrentItem();
		if (WaffenCraft.checkIfNewItem(item)) {
			event.setCancelled(true);
			HumanEntity whoClicked = event.getWhoClicked();
			if (whoClicked instanceof Player) {
				((Player) whoClicked).sendMessage("You can't craft this!");
			}
		}

	}

	@EventHandler
	public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
		Player player = event.getPlayer();
		ItemStack itemInHand = player.getItemInHand();
		if (itemInHand != null) {
			WP weapon = Weapons.matToWeapon(itemInHand.getType());
			if (weapon != null) {
				// Sneaking with a weapon calls updateVisor with false, and standing up calls it
				// with true.
				if (event.isSneaking())
					WaffenCraft.updateVisor(player, weapon, false);
				else
					WaffenCraft.updateVisor(player, weapon, true);
			}
		}
	}

	@EventHandler
	public void onPlayerDisconnect(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// On quit, the held item's rounds are written to its lore.
		WaffenCraft.lastroundsToLore(player, player.getItemInHand());
	}

	@EventHandler
	public void onProjectileLaunch(ProjectileLaunchEvent event) {
		Projectile proj = event.getEntity();
		ProjectileSource shooter = proj.getShooter();
		if (shooter instanceof Player) {
			if (proj instanceof Arrow) {
				Player player = (Player) shooter;
				// A player's arrow goes ahead when the player holds a bow. Otherwise it is
				// cancelled unless it has lived exactly 1 tick.
				if (player.getItemInHand().getType() == Material.BOW) {
					return;
				} else {
					if (proj.getTicksLived() != 1) {
						event.setCancelled(true);
						return;
					}
				}
			}
		}
	}
}
