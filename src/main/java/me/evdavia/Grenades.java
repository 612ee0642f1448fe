package me.evdavia;

import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public abstract class Grenades {

	public static HashMap<LoadObject, Material> gnToMaterialMap = new HashMap<LoadObject, Material>();
	public static HashMap<Material, LoadObject> materialToGnMap = new HashMap<Material, LoadObject>();
	
	public static ItemStack getGrenateItemStack(GN g) {
		return new ItemStack(g.getMaterial());
	}
	
	/**
	 * Schedules a grenate explosion
	 * 
	 * @param g Grenate
	 * @param i Item
	 * @param time Time of the explosion
	 */
	public static void createTimedExplosion(final GN g, final Item i, int time){
		final World world = i.getWorld();
		
			WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {

				public void run() {
					// A dead item was already exploded by contact or removed, so this prevents a
					// second explosion.
					if(!i.isDead()){
						WaffenCraft.makeExplosion(world, i, g.getMaxDamage(), g.getExpStrength(), g);
						i.remove();
					}
				}
			}, time);

	}
	
	/**
	 * Checks if an ItemStack contains a grenate
	 * 
	 * @param is Itemstack
	 * @return True if so
	 */
	public static boolean isGrenade(ItemStack is){
		return materialToGnMap.containsKey(is.getType());
	}
	
	/**
	 * Returns GN depending of a material type
	 * 
	 * @param type Material type
	 * @return GN
	 */
	public static GN materialToGN(Material type){
		return ((GN) materialToGnMap.get(type));
	}
	
	/**
	 * Written back with setItemStack so the lore change reaches the dropped entity.
	 */
	private static Item addOwner(Item i, int owner){
		ItemStack is = i.getItemStack();
		is = addOwner(is, owner);
		i.setItemStack(is);
		return i;
	}
	
	/**
	 * Adds an owner to an ItemStack with a Shooter
	 * 
	 * @param is ItemStack
	 * @param shooter Shooter
	 * @return ItemStack
	 */
	public static ItemStack addOwner(ItemStack is, LivingEntity shooter){
		return addOwner(is, shooter.getEntityId());
	}
	
	/**
	 * Adds an owner to an ItemStack with an OwnerID
	 * 
	 * @param is ItemStack
	 * @param owner OwnerID
	 * @return ItemStack
	 */
	public static ItemStack addOwner(ItemStack is, int owner){
		// The owner entity id goes into lore line 1 as a decimal string.
		WaffenCraft.setLoreOfItem(is, String.valueOf(owner), 1);
		return is;
	}
	
	/**
	 * Throws a grenate from the shooter's eye location
	 * 
	 * @param shooter Shooter
	 * @param is ItemStack
	 * @param gn Grenate
	 * @param delay Ticks already taken off the grenate's fuse time
	 */
	public static void throwGrenate(LivingEntity shooter, ItemStack is, GN gn, int delay){
		
		final Location loc = shooter.getEyeLocation().add(0, -0.2, 0);
		
		ItemStack grenateItemStack = getGrenateItemStack(gn);

		WaffenCraft.registerItem(grenateItemStack, gn);
		
		grenateItemStack = addOwner(grenateItemStack, shooter);
		
		final Item gi = shooter.getWorld().dropItem(loc, grenateItemStack);
		
		gi.setVelocity(loc.getDirection().multiply(gn.getThrowDistanceMultiplier()));
		
		
		// Pickup stays blocked 5 ticks past the full fuse, so nobody can pick the grenade up
		// before it goes off.
		gi.setPickupDelay(gn.getTime()+5);
		
		// The fuse is shortened by ticks already spent and clamped at 0, e.g. time 60 and delay 20
		// give 40, delay 80 gives 0.
		int finalTime = gn.getTime()-delay;
		if(finalTime <0)
			finalTime = 0;
		
		createTimedExplosion(gn, gi, finalTime);
		
		SoundM.playAnotherSound(loc, SoundM.SOUNDTYP.THROW);

		// The remaining fuse doubles as the contact counter, so contact polling ends when the fuse
		// would; with 0 it never polls.
		if(gn.isContactExplode())
			explodeOnContact(gi, gn, finalTime);
		
	}
	
	/**
	 * Applies the stun effect of a Flashbang, weaker the further the entity looks away from it
	 * 
	 * @param le LivingEntity which should be affected by the flashbang
	 * @param af Duration of the potion effect
	 * @param loc Location of the Flashbang
	 */
	public static void addStunEffect(LivingEntity le, int af, Location loc){
		
		Location eloc = le.getLocation();
		
		Vector lvec = eloc.getDirection();
		
		float angle = lvec.angle(loc.toVector().subtract(eloc.toVector()));

		// The angle is in radians (0 to pi). Looking straight at it costs nothing; at pi/2 about
		// 15 ticks are lost, facing away about 124.
		af = (int) (af-(Math.pow(angle, 3)*4));
		
		le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, af, 0));
		le.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, af, 0));
		le.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, (int) (0.5f*af), 0));
		
		if(!(le instanceof Player)){
			LivingEntity target = null;
			
			// Only skeletons get their target saved; for other mobs it stays null and is never
			// changed or restored.
			if(le instanceof Skeleton)
				target = ((Creature)le).getTarget();

			addMobStunEffect(le, target, af , 0);
			
			le.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, af, 5));
		}
			
	}
	
	/**
	 * Reschedules itself every 5 ticks while counter*5 < ticks, e.g. ticks 100 runs counters 0 to
	 * 19. On the last step, or if the mob died, the saved target is restored.
	 */
	private static void addMobStunEffect(final LivingEntity creature, final LivingEntity target, final int ticks, final int counter){
		
		if(!(counter*5<ticks) || creature.isDead()){
			if(target!=null)
				((Creature)creature).setTarget(target);
			return;
		}
		
		// While stunned the mob targets itself instead of its real target
		if(target!=null)
			((Creature)creature).setTarget(creature);

		WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable(){
			public void run() {
				addMobStunEffect(creature, target, ticks , counter+1);
			}
		}, 5l);
		
	}
	
	/**
	 * Exploding Grenate on Contact
	 * 
	 * @param i Item
	 * @param g Grenate
	 * @param c Counter
	 */
	public static void explodeOnContact(final Item i, final GN g, final int c){		
		if(c<=0 || i.isDead())
			return;
		
		if(i.isOnGround()){
			WaffenCraft.makeExplosion(i.getWorld(), i, g.getMaxDamage(), g.getExpStrength(), g);
			i.remove();
		}
			
		// Polls every 2 ticks and takes 2 off the counter, keeping it in step with the fuse.
		WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable() {

			public void run() {
				explodeOnContact(i, g, c-2);
			}
		}, 2l);
				
	}
	
	/**
	 * Returns a Random Grenate
	 * 
	 * @return Random GN, or null if none is registered
	 */
	public static GN getRandomGrenate(){
		
		int size = gnToMaterialMap.keySet().size();
		
		if(size >0)
			return (GN) (gnToMaterialMap.keySet().toArray()[WaffenCraft.randomGen.nextInt(size)]);
		else
			return null;
	}
	
	/**
	 * Returns a GN, Searched by Name
	 * 
	 * @param name Name of the GN which should be returned
	 * @return GN
	 */
	public static GN getGnByName(String name){
		// Case-sensitive and returns the first match or null. The name must not be null.
		for(LoadObject l : gnToMaterialMap.keySet()){
			if(name.equals(l.getName()))
				return (GN) l;
		}
		return null;
	}
	
	/**
	 * Try to explode an Entity
	 * 
	 * @param ent The Entity
	 * @param shooter OwnerID
	 */
	public static void tryToExplodeEntity(Entity ent, int shooter){
		if(ent.getType() == EntityType.DROPPED_ITEM){
			Item i = (Item) ent;
			GN g = materialToGN(i.getItemStack().getType());
			if(g != null){
				// Owner id 0 means no owner, and then nothing explodes.
				if(shooter != 0){
					i = addOwner(i, shooter);
					WaffenCraft.makeExplosion(i.getWorld(), i, g.getMaxDamage(), g.getExpStrength(), g);
				}
			}
		}
	}
}
