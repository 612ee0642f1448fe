/*
 * Describes one kind of enemy NPC and keeps a static registry of every holder built, so a kind can
 * be drawn by weight. The constructor adds its weight to a running total, stores that total as the
 * holder's upper bound and appends the holder to the list. Each holder keeps weighted weapons,
 * armour, a mob type and grenades, and falls back to global random weapons or grenades when it has
 * none of its own.
 */
package me.evdavia;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.inventory.ItemStack;

public class NpcHolder extends LoadObject {

	public enum ENEMY_TYPE{
		SKELETON,ZOMBIE;
	}

	private static ArrayList<NpcHolder> allNpcs=new ArrayList<NpcHolder>();
	/**
	 * Cumulative upper bound of each holder's weight range; for example, weights 3 then 5 store 3
	 * and 8.
	 */
	private static HashMap<NpcHolder,Integer> probabilityPerNPC=new HashMap<NpcHolder,Integer>();
	private static int allNPCprobValue=0;
	private int maxHealth;
	private int allWPprobValue;
	private ItemStack helmet;
	private ItemStack chestPlate;
	private ItemStack leggings;
	private ItemStack boots;
	private boolean canThrowGrenades;
	private ArrayList<GN> grenades=new ArrayList<GN>();
	private ArrayList<WP> possibleWeapons=new ArrayList<WP>();
	private HashMap<WP,Integer> probabilityPerWeapon=new HashMap<WP,Integer>();
	private ENEMY_TYPE type;

	public NpcHolder(String pName, int value) {
		super(pName);
		setCanThrowGrenades(true);
		setMaxHealth(20);
		allWPprobValue=0;
		setHelmet(null);
		setChestPlate(null);
		setLeggings(null);
		setBoots(null);
		allNPCprobValue+=value;
		// A weight of 0 repeats the previous bound, giving an empty range, so that holder is never
		// drawn.
		probabilityPerNPC.put(this,allNPCprobValue);
		setType(ENEMY_TYPE.SKELETON);
		addToList();

	}

	@Override
	protected void addToList() {
		allNpcs.add(this);

	}

	public void addWeapon(WP wp,int probability){
		allWPprobValue+=probability;
		possibleWeapons.add(wp);
		// Stores the running total as this weapon's bound, in the same way holders are weighted.
		probabilityPerWeapon.put(wp, allWPprobValue);
	}

	public WP getWeapon(){
		if(allWPprobValue>0){
			// Weapons use the same cumulative scheme as holders; with no weapon added, or only
			// weights of zero, the global random weapon is used instead.
			int value=WaffenCraft.randomGen.nextInt(allWPprobValue);
			for(WP w:this.possibleWeapons){
				if(value<probabilityPerWeapon.get(w)) return w;
			}
		}
		return Weapons.getRandomWeapon();
	}

	public static NpcHolder getRandomNpcHolder(){
		if(allNPCprobValue>0){
			// With bounds 3 and 8, values 0 to 2 pick the first holder and 3 to 7 pick the second;
			// the list order matches the order in which the bounds were built.
			int value=WaffenCraft.randomGen.nextInt(allNPCprobValue);
			for(NpcHolder n:allNpcs){
				if(value<probabilityPerNPC.get(n)) return n;
			}
		}
		// Reached when no holder exists or every weight was zero.
		return null;
	}

	public int getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
	}

	public GN getGrenade() {
		// Returns null when grenades are off; otherwise it makes a uniform pick from this holder's
		// grenades, or a global one if none were added.
		if(isCanThrowGrenades()){
			if(!grenades.isEmpty()){
				return grenades.get(WaffenCraft.randomGen.nextInt(grenades.size()));
			}
			return Grenades.getRandomGrenate();
		}
		return null;
	}

	public void addGrenade(GN g){
		grenades.add(g);
	}


	public ItemStack getHelmet() {
		return helmet;
	}

	public void setHelmet(ItemStack helmet) {
		this.helmet = helmet;
	}

	public ItemStack getChestPlate() {
		return chestPlate;
	}

	public void setChestPlate(ItemStack chestPlate) {
		this.chestPlate = chestPlate;
	}

	public ItemStack getLeggings() {
		return leggings;
	}

	public void setLeggings(ItemStack leggings) {
		this.leggings = leggings;
	}

	public ItemStack getBoots() {
		return boots;
	}

	public void setBoots(ItemStack boots) {
		this.boots = boots;
	}

	public boolean isCanThrowGrenades() {
		return canThrowGrenades;
	}

	public void setCanThrowGrenades(boolean canThrowGrenades) {
		this.canThrowGrenades = canThrowGrenades;
	}

	public ENEMY_TYPE getType() {
		return type;
	}

	public void setType(ENEMY_TYPE type) {
		this.type = type;
	}

	public void setType(String v){
		for(ENEMY_TYPE type:ENEMY_TYPE.values()){
			// The match ignores case; an unknown string leaves the type unchanged.
			if(type.name().equalsIgnoreCase(v)){
				setType(type);
			}
		}
	}

	public static boolean npcExists(){
		if(allNpcs.size()>0) return true;
		return false;
	}

}
