/*
 * Plugin-wide on/off switches, each with a readable description and a default that setValue can
 * change at runtime. Enum constants are single instances, so a change is seen by all code that
 * reads that constant.
 */
package me.evdavia;

public enum Settings {
	EXPLOSION_DAMAGE("Explosions make block damage", true),
	WEAPON_CRAFTING("Allow crafting of the replaced materials", false),
	DROP_REDUCING("Auto reduce the drops of a player", true),
	NPC_GUNS("Allow NPC-Fighter", true),
	SPAWN_KIT("Give players a spawnkit on respawn", true),
	REMOVE_FOOD("Players never lose food points", true),
	DISABLE_XP("Disable normal xp-system", true),
	ALLOW_ANVIL_RECIPE("Allow weapon-crafting via anvil", false),
	ALLOW_GLASS_BREAKING("Shot glass will break", true),
	BLOOD("Create 'blood' on gun damage", false);

	private boolean value;
	/**
	 * Description text for display, not the constant's name().
	 */
	private final String name;



	  Settings(String pName, boolean preSetting) {
		name=pName;
		value=preSetting;
	}

	public void setValue(final boolean b){
		value=b;
	}
	public boolean getValue(){
		return value;
	}
	public String getName(){
		return name;
	}

}
