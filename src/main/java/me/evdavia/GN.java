package me.evdavia;

import org.bukkit.Material;

/**
 * A grenade definition. Constructing one registers it in the Grenades material maps, so each
 * material stands for one grenade.
 */
public class GN extends LoadObject {

	private final Material material;
	private float expStrength;
	private int throwDistance;
	private boolean stun;
	private int maxDamage;
	private boolean contactExplode;
	private int time;

	public GN(String pName, Material pMat) {
		super(pName);
		this.material = pMat;

		setExpStrength(2f);
		setThrowDistance(14);
		setStun(false);
		setMaxDamage(30);
		setContactExplode(false);
		setTime(60);
		// Registration comes last, so the material is already set when it is used as the map key.
		addToList();
	}

	@Override
	protected void addToList() {
		Grenades.gnToMaterialMap.put(this, getMaterial());
		Grenades.materialToGnMap.put(getMaterial(), this);
	}

	@Override
	public void removeFromList() {
		Grenades.gnToMaterialMap.remove(this);
		Grenades.materialToGnMap.remove(getMaterial());
	}

	public Material getMaterial() {
		return material;
	}

	public float getExpStrength() {
		return expStrength;
	}

	public void setExpStrength(float expStrength) {
		this.expStrength = expStrength;
	}

	public void setThrowDistance(int throwDistance) {
		this.throwDistance = throwDistance;
	}

	/**
	 * The speed, in blocks per tick, the unit throw direction is multiplied by. A throw 15 degrees
	 * upwards at 1 block a tick lands about 14 blocks away, so 14 gives 1.0 and 7 gives 0.5.
	 */
	public double getThrowDistanceMultiplier() {
		return throwDistance / 14d;
	}

	public boolean isStun() {
		return stun;
	}

	public void setStun(boolean stun) {
		this.stun = stun;
	}

	/**
	 * The damage right at the explosion; it falls off with the squared distance.
	 */
	public int getMaxDamage() {
		return maxDamage;
	}

	public void setMaxDamage(int maxDamage) {
		this.maxDamage = maxDamage;
	}

	public boolean isContactExplode() {
		return contactExplode;
	}

	public void setContactExplode(boolean contactExplode) {
		this.contactExplode = contactExplode;
	}

	/**
	 * The fuse in ticks.
	 */
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
