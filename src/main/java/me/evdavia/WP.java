/*
 * Holds one weapon type's stats and registers every new instance in a shared static list and in
 * the Weapons material maps, so a held item's material is enough to find its weapon. The
 * constructor fills defaults, and setters change them, some also recomputing derived values: the
 * fire-rate gap, effective range and tick distance. A recipe of up to two material/amount pairs is
 * kept in insertion order and matched by position against one or two item stacks.
 * calculateRestValues turns the action, feed, flap and clear-loading settings into two reload step
 * times and shortens the total reload time, so those settings must be made before it runs.
 */
package me.evdavia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class WP extends LoadObject {
	
	//Reload times
	public static final int TIME_BOLT1 = 6;
	public static final int TIME_BOLT2 = 5;
	public static final int TIME_PUMP = 4;
	public static final int TIME_MAGAZINE = 4;
	public static final int TIME_BREAK = 7;
	public static final int TIME_FLAP = 2;
	/**
	 * Added only to the second reload step, and only when needsClearLoading is set.
	 */
	public static final int TIME_CLEARLOADING = 10;
	public static final int TIME_HAMMER = 4;
	
	public enum WP_TYPE{
		PISTOL,
		SMG,
		ASSAULTRIFLE,
		MG,
		SHOTGUN,
		RIFLE,
		ROCKETLAUNCHER,
		OTHER
	}
	
	/**
	 * calculateRestValues adds time for BOLT, PUMP, BREAK and HAMMER; AUTOMATIC adds nothing.
	 */
	public enum ACTION_TYPE{
		AUTOMATIC,
		BOLT,
		PUMP,
		BREAK,
		HAMMER
	}
	
	public enum FEED_SYSTEM{
		MAGAZINE,
		STRIPPERCLIP,
		SINGLEBULLET
	}
	
	/**
	 * Any non-null flap adds TIME_FLAP to both reload steps, so SMALL and BIG cost the same time
	 * there.
	 */
	public enum FLAP_TYPE{
		SMALL,
		BIG
	}
	
	/**
	 * One list shared by all instances; the constructor adds to it and removeFromList takes the
	 * weapon out again, and getListOfWeapons hands out this same list.
	 */
	private static final ArrayList<WP> weaponList = new ArrayList<WP>();
	
	public static ArrayList<WP> getListOfWeapons(){
		return weaponList;
	}

	public WP(String pName, Material pMat, MN mn) {
		super(pName);
		this.material = pMat;
		this.munition = mn;

		// damageVisor and spreadVisor below copy these defaults once, so later calls to setDamage
		// or setSpread leave the visor values unchanged.
		this.damage = 3;
		this.automatic = true;
		this.magazine = 9;
		this.shootAmount = 1;
		this.realFireRate = 300;
		// 20 divided by realFireRate/60; the default 300 gives 20 / 5 = 4.
		this.fireRate = 20d / (realFireRate / 60d);
		this.reloadTime = 40;
		this.spread = 20;
		this.sound = SoundM.GUN.LOW;
		this.expStrength = 0f;
		this.visor = false;
		this.warmUpTime = 0;
		this.hasFire = false;
		this.knockback = 0;
		this.effectiveRange = 30;
		
		this.damageVisor = damage;
		this.spreadVisor = spread;
		this.maxDistance = 108;
		this.maxDistanceInTicks = 27;
		this.minSpread = -1;
		
		this.reloadStepTime1 = 0;
		this.reloadStepTime2 = 0;
		
		setNeedsClearLoading(false);
		this.actionType = ACTION_TYPE.AUTOMATIC;
		this.setFeedSystem(FEED_SYSTEM.MAGAZINE);
		this.weaponType = WP_TYPE.OTHER;
		this.needsRepeat = false;
		// Runs last because the material maps are keyed by getMaterial(), which must already be
		// set; a later weapon with the same material replaces this one in matToWeaponMap but both
		// stay in weaponList.
		addToList();
	}
	
	@Override
	protected void addToList(){
		Weapons.matToWeaponMap.put(getMaterial(), this);
		Weapons.weaponToMatMap.put(this, getMaterial());
		weaponList.add(this);
	}
	
	@Override
	public void removeFromList(){
		Weapons.matToWeaponMap.remove(getMaterial());
		Weapons.weaponToMatMap.remove(this);
		weaponList.remove(this);
	}
	
	
	//Craftrecipe
	private final HashMap<Material, Integer> matToInt = new LinkedHashMap<Material, Integer>();
	
	/**
	 * The first amount given for a material is kept and repeats are ignored; the LinkedHashMap
	 * keeps insertion order, which is what the index lookups rely on.
	 */
	public void addRecipe(Material mat, int value){
		if(!matToInt.containsKey(mat))
			matToInt.put(mat, value);
	}
	
	public String getRecipeAsString(){
		// Only one- or two-ingredient recipes are printed; an empty map or one with three or more
		// entries gives "no recipe".
		if(matToInt.size() == 1){
			return getRecipeLineString(0);
		}else if(matToInt.size() == 2){
			return getRecipeLineString(0) + ", " + getRecipeLineString(1);
		}else{
			return "no recipe";
		}
	}
	
	/**
	 * The map iterates keys and values in the same order, the order the recipe names them, so one
	 * index pairs a material with its amount. Example output: "iron ingot:3".
	 */
	private String getRecipeLineString(int index){
		return ((Material) matToInt.keySet().toArray()[index]).name().toLowerCase().replace('_', ' '
				) + ":" + String.valueOf(matToInt.values().toArray()[index]);
	}
	
	public void setMinSpread(int minSpread){
		this.minSpread = minSpread;
	}
	
	public void setMaxDistance(int maxDistance){
		this.maxDistance = maxDistance;
		// Integer division, so the default 108 gives 27 and 10 gives 2; this also overwrites
		// effectiveRange, so whichever of this and setSpread runs last decides it.
		this.maxDistanceInTicks = maxDistance / 4;
		this.effectiveRange = maxDistance;
	}
	
	//Setter
	void setMunition(MN munition) {
		this.munition = munition;
	}

	void setDamage(double damage) {
		this.damage = damage;
	}

	void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}

	void setMagazine(int magazine) {
		this.magazine = magazine;
	}

	void setShootAmount(int shootAmount) {
		this.shootAmount = shootAmount;
	}

	void setFireRate(int pFireRate) {
		this.realFireRate = pFireRate;
		fireRate = 20d / (realFireRate / 60d);
	}

	void setReloadTime(int reloadTime) {
		this.reloadTime = reloadTime;
	}

	void setSound(SoundM.GUN sound) {
		this.sound = sound;
	}

	void setSpread(int spread) {
		this.spread = spread;
		// Range falls from 30 at spread 0 towards 10: spread 4 gives 10 + 20 * 0.368 = 17.36, cut
		// to 17, and spread 20 gives 10.
		effectiveRange = (int) (10 + 20 * Math.pow(Math.E, -0.25 * spread));
	}

	void setExpStrength(float expStrength) {
		this.expStrength = expStrength;
	}

	void setVisor(boolean visor) {
		this.visor = visor;
	}

	void setWarmUpTime(int warmUpTime) {
		this.warmUpTime = warmUpTime;
	}
	
	void setHasFire(boolean pHasFire) {
		this.hasFire = pHasFire;
	}
	
	void setKnockback(int knockback){
		this.knockback = knockback;
	}
	
	public void setDamageVisor(double damageVisor) {
		this.damageVisor = damageVisor;
	}

	public void setSpreadVisor(int spreadVisor) {
		this.spreadVisor = spreadVisor;
	}

	//Getter
	public MN getMunition() {
		return munition;
	}

	public double getDamage() {
		return damage;
	}

	public boolean isAutomatic() {
		return true;
	}
	
	public boolean isReallyAutomatic(){
		return automatic;
	}

	public int getMagazine() {
		return magazine;
	}

	public int getShootAmount() {
		return shootAmount;
	}

	public double getFireRate() {
		return fireRate;
	}
	
	public double getRealFireRate(){
		return realFireRate;
	}

	public int getReloadTime() {
		return reloadTime;
	}

	public SoundM.GUN getSound() {
		return sound;
	}

	public int getSpread() {
		return spread;
	}

	public float getExpStrength() {
		return expStrength;
	}

	public boolean hasVisor() {
		return visor;
	}
	
	public boolean getHasFire(){
		return hasFire;
	}
	
	public int getEffectivRange(){
		return effectiveRange;
	}
	
	public int getKnockback(){
		return knockback;
	}

	public int getWarmUpTime() {
		return warmUpTime;
	}

	public int getEffectiveRange() {
		return effectiveRange;
	}

	public double getDamageVisor() {
		return damageVisor;
	}

	public int getSpreadVisor() {
		return spreadVisor;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public int getMaxDistanceInTicks() {
		return maxDistanceInTicks;
	}

	public int getMinSpread() {
		return minSpread;
	}
	
	

	public Material getMaterial() {
		return material;
	}

	/**
	 * 
	 * @return the first reloadtime
	 */
	public int getReloadStepTime1() {
		return reloadStepTime1;
	}
	
	/**
	 * 
	 * @return the time you need additionally for the last step of reloading
	 */
	public int getReloadStepTime2(){
		return reloadStepTime2;
	}
	
	
	/**
	 * item1 must not be null since its type and amount are read at once; a null item2 asks for a
	 * one-ingredient recipe.
	 */
	public boolean isRecipe(ItemStack item1, ItemStack item2){
		if(item2 == null){
			return isRecipe(item1.getType(), item1.getAmount(), null, 0);
		}else{
			return isRecipe(item1.getType(), item1.getAmount(), item2.getType(), item2.getAmount());
		}
	}
	
	/**
	 * mat1 is matched against the first ingredient and mat2 against the second, in the order the
	 * recipe names them.
	 */
	public boolean isRecipe(Material mat1, int amount1, Material mat2, int amount2){
		
		if(mat1 != null && isLineOfHashMap(mat1, amount1, 0)){
			
			// A one-ingredient recipe matches with no second item; with two ingredients a null
			// mat2 falls through to isLineOfHashMap, which returns false for null.
			if(mat2 == null && matToInt.size() == 1)
				return true;
			
			if(isLineOfHashMap(mat2, amount2, 1)){
				return true;
			}
		}
		
		return false;
	}
	
	private boolean isLineOfHashMap(Material mat, int amount, int line){
		// A line index past the recipe's size never matches, so a second item against a
		// one-ingredient recipe fails.
		if(mat != null && matToInt.size() > line){
			Material lineMat = (Material) matToInt.keySet().toArray()[line];
			// Material is compared by identity and the amount must be exactly equal, so more items
			// than the recipe asks for do not match.
			if(mat == lineMat && amount == matToInt.get(mat)){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 
	 * @return the ActionType that is used
	 */
	public ACTION_TYPE getActionType() {
		return actionType;
	}
	
	public FLAP_TYPE getMagazineFlap(){
		return magazineFlap;
	}

	/**
	 * 
	 * Set this GunObject's Action Type
	 */
	public void setActionType(ACTION_TYPE actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * 
	 * @return the {@link FEED_SYSTEM}
	 */
	public FEED_SYSTEM getFeedSystem() {
		return feedSystem;
	}

	/**
	 * 
	 * Set this Gun's reload system
	 * 
	 * @param feedSystem	the FEED_SYSTEM to set
	 */
	public void setFeedSystem(FEED_SYSTEM feedSystem) {
		this.feedSystem = feedSystem;
	}
	
	/**
	 * 
	 * Calculate rest reload values
	 */
	public void calculateRestValues(){
		// step1 is the first reload step and step2 the time taken off the total; both start at 0
		// and only grow below.
		int step1 = 0;
		int step2 = 0;
		
		ACTION_TYPE action = getActionType();
		
		//feed system
		if(getFeedSystem() == FEED_SYSTEM.MAGAZINE){
			step1 += WP.TIME_MAGAZINE;
			step2 += WP.TIME_MAGAZINE;
		}
			
		//action system
		if(action == ACTION_TYPE.BOLT){
			step1 += WP.TIME_BOLT1;
			step2 += WP.TIME_BOLT2;
		}if(action == ACTION_TYPE.PUMP){
			step1 += WP.TIME_PUMP;
			step2 += WP.TIME_PUMP;
		}if(action == ACTION_TYPE.BREAK){
			step1 += WP.TIME_BREAK;
			step2 += WP.TIME_BREAK;
		}
		
		if(action == ACTION_TYPE.HAMMER){
			// HAMMER adds only to the second step, so a hammer weapon fed without magazine or flap
			// gets step1 0 and step2 4.
			step2 += WP.TIME_HAMMER;
		}
		
		if(getMagazineFlap() != null){
			step1 += WP.TIME_FLAP;
			step2 += WP.TIME_FLAP;
		}
		
		if(needsClearLoading){
			step2 += WP.TIME_CLEARLOADING;
		}
		
		if(step2 == 0){
			step2 = TIME_BREAK;		//fallback when no step adds any time
		}
		
		// Example: magazine, bolt and a flap give step1 4+6+2 = 12 and step2 4+5+2 = 11, so the
		// default 40 becomes 29, above the floor 12+5 = 17.
		int newReloadTime = getReloadTime() - step2;
		
		// Keeps at least five beyond the first step; with no contributions step1 is 0 and the
		// floor is 5.
		if(newReloadTime < step1 + 5){
			newReloadTime = step1 + 5;
		}
		
		// Each call subtracts step2 from the already shortened time again, so running it twice
		// shortens the reload twice.
		setReloadTime(newReloadTime);
		
		reloadStepTime1 = step1;
		reloadStepTime2 = step2;
		
		if(!isReallyAutomatic()){
			// BREAK is left out, and needsRepeat is only ever set true here, never reset.
			if(action == ACTION_TYPE.HAMMER || action == ACTION_TYPE.BOLT || action == ACTION_TYPE.PUMP){
				needsRepeat = true;
			}
		}
	}
	
	/**
	 * 
	 * @return if the weapon needs clear loading
	 */
	public boolean needsClearLoading() {
		return needsClearLoading;
	}
	
	/**
	 * 
	 * @param needsClearLoading	if the weapon needs clear loading
	 */
	public void setNeedsClearLoading(boolean needsClearLoading) {
		this.needsClearLoading = needsClearLoading;
	}
	
	
	/**
	 * 
	 * @return the {@link WP_TYPE} that is set for this weapon
	 */
	public WP_TYPE getWeaponType() {
		return weaponType;
	}

	/**
	 * 
	 * @param weaponType	the {@link WP_TYPE} to set
	 */
	public void setWeaponType(WP_TYPE weaponType) {
		this.weaponType = weaponType;
	}
	

	public void setMagazineFlap(FLAP_TYPE magazineFlap) {
		this.magazineFlap = magazineFlap;
	}


	/**
	 * 
	 * @return true if the weapon needs repeating to work
	 */
	public boolean needsRepeating() {
		return needsRepeat;
	}

	private final Material material;
	private WP_TYPE weaponType;
	private MN munition;
	private double damage;
	private boolean automatic;
	private int magazine;
	private int shootAmount;
	private double fireRate;
	/**
	 * The rate as given to setFireRate; fireRate holds the value derived from it.
	 */
	private int realFireRate;
	private int reloadTime;
	private SoundM.GUN sound;
	private int spread;
	private float expStrength;
	private boolean visor;
	private int warmUpTime;
	private boolean hasFire;	//does it leave burning fire?
	private int knockback;
	private int effectiveRange;	//up to when can you do full damage? (in Blocks)
	
	// Visor Settings
	private double damageVisor;
	private int spreadVisor;
	private int maxDistance;
	private int maxDistanceInTicks;
	private int minSpread;
	
	/**
	 * Both stay 0 until calculateRestValues runs.
	 */
	private int reloadStepTime1;
	private int reloadStepTime2;
	private boolean needsClearLoading;
	private boolean needsRepeat;
	
	private ACTION_TYPE actionType;
	private FEED_SYSTEM feedSystem;
	private FLAP_TYPE magazineFlap;
	
}
