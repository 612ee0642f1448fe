/*
 * Registers each MN in a shared static map as it is built, paired with its replacement material,
 * so static lookups by name or material can find it until removeFromList drops it.
 */
package me.evdavia;

import java.util.HashMap;
import java.util.Set;

import org.bukkit.Material;

public class MN extends LoadObject{
	
	
	private final Material replaceMat;
	private boolean oneForAll;
	private int bulletSize;
	
	
	private static final HashMap<MN, Material> munList = new HashMap<>();
	
	public MN(String pName, Material pMat) {
		super(pName);
		
		setOneForAll(false);
		setBulletSize(10);//default
		
		// Must be assigned before addToList, which stores getReplaceMat as the map value.
		replaceMat = pMat;
		addToList();
	}

	public boolean isOneForAll() {
		return oneForAll;
	}

	public void setOneForAll(boolean oneForAll) {
		this.oneForAll = oneForAll;
	}

	public int getBulletSize() {
		return bulletSize;
	}

	public void setBulletSize(int bulletSize) {
		this.bulletSize = bulletSize;
	}
	
	public Material getReplaceMat() {
		return replaceMat;
	}

	@Override
	protected void addToList() {
		munList.put(this, getReplaceMat());
	}

	@Override
	public void removeFromList() {
		munList.remove(this);
	}
	
	/**
	 * Returns the map's live key view, so later registrations and removals show through it.
	 */
	public static Set<MN> getAllMunAsList() {
		return munList.keySet();
	}
	
	/**
	 * The scan ignores case, and with duplicate names HashMap iteration order decides which match
	 * is returned.
	 */
	public static MN getMNByName(String name) {
		for (MN munition : munList.keySet()) {
			if (name.equalsIgnoreCase(munition.getName())) {
				return munition;
			}
		}
		return null;
	}
	
	public static MN getMNByMaterial(Material mat) {
		for (MN munition : munList.keySet()) {
			if (munition.replaceMat==mat) {
				return munition;
			}
		}
		return null;
	}
	
}
