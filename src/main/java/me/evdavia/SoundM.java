/*
 * Plays Bukkit sounds for weapon firing, reloading, warm-up and hits, either at once at a living
 * entity's eye location or later through sync tasks on WaffenCraft.scheduler. Delayed gun sounds
 * scheduled with playAlways false, and single-bullet loading tasks, are recorded per entity id in
 * entityToSoundtask so stopAllGunSound can cancel them together. Composite types such as
 * STARTRELOAD and ENDRELOAD call playGunSound again for their parts, staggering them by multiples
 * of a few ticks. playStartReloadSound and playSingleBullet also schedule per-round loading and
 * return reload durations in ticks. finishReloading ends a reload early, using the
 * playerToCancelReload flag to ignore repeat calls until a delayed reset.
 */
package me.evdavia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public abstract class SoundM {

	/**
	 * Maps an entity id to the ids of its pending cancellable tasks; the list is created on first
	 * use and the whole entry is removed by stopAllGunSound.
	 */
	public static HashMap<Integer, ArrayList<Integer>> entityToSoundtask = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * Per player name, true while an early reload finish is playing out; finishReloading unboxes
	 * this value, so the player's entry must exist before it is called.
	 */
	public static HashMap<String, Boolean> playerToCancelReload = new HashMap<String, Boolean>();
	
	/**
	 * Each constant pairs a firing sound with its volume and pitch, plus the volume and pitch that
	 * magazine and clear-loading sounds reuse.
	 */
	public enum GUN {
		
		LOW(Sound.FIREWORK_BLAST,3F,1.5F,0.5F,2F),
		LOW1(Sound.FIREWORK_BLAST,3F,1.6F,0.5F,2.1F),
		MEDIUM(Sound.FIREWORK_BLAST2,3F,0.5F,1.0F,1.5F),
		MEDIUM1(Sound.FIREWORK_BLAST2,3F,0.6F,1.0F,1.6F),
		HARD(Sound.FIREWORK_BLAST,3.5F,0.4F,1.0F,1.4F),
		HARD1(Sound.FIREWORK_BLAST,3.5F,0.5F,1.0F,1.3F),
		LOW2(Sound.FIREWORK_BLAST,2.8F,1.7F,0.5F,2.2F),
		LAUNCH(Sound.FIREWORK_LAUNCH,3.5F,0.7F,1.0F,1.3F),
		FIRE(Sound.GHAST_FIREBALL,0.5F,1.2F,1.0F,1.4F),
		SILENCED(Sound.FIREWORK_BLAST2,1.0F,1.8F,0.4F,2.0F); // Silenced Weapons
		
		private final Sound gunSound;
		private final float volumeGun;
		private final float pitchGun;
		private final float volumeReload;
		private final float pitchReload;
		
		private GUN(Sound pGunSound, float pVolumeGun, float pPitchGun, float pVolumeReload, float pPitchReload) {
			
			gunSound = pGunSound;
			volumeGun = pVolumeGun;
			pitchGun = pPitchGun;
			volumeReload = pVolumeReload;
			pitchReload = pPitchReload;
		}
		
		public Sound getGunSound() {
			return gunSound;
		}
		
		public float getVolumeGun() {
			return volumeGun;
		}
		
		public float getVolumeReload() {
			return volumeReload;
		}
		
		public float getPitchGun() {
			return pitchGun;
		}
		
		public float getPitchReload() {
			return pitchReload;
		}
	}
	
	/**
	 * THROW, BULLETHIT and GRENADE_SAVEOFF are handled by playAnotherSound at a bare location;
	 * playGunSound has no case for them and does nothing for those.
	 */
	public enum SOUNDTYP {
		FIRE,STARTRELOAD,ENDRELOAD,MAGAZINE_OUT,
		MAGAZINE_IN,HAMMER,FLAP1,
		FLAP2,STRIPPERCLIP,CLEARLOAD,TRIGGER,
		SINGLEBULLET,SINGLEBULLET1,PUMPACTION_1,PUMPACTION_2,DING,
		THROW,WARMUP,WRONGCLICK,BOLTACTION_1,BOLTACTION_2,DONG,
		BULLETHIT,GRENADE_SAVEOFF;
	}
	
	public static void stopAllGunSound(LivingEntity living) {
		
		final int entID = living.getEntityId();
		
		List<Integer> tasks = entityToSoundtask.get(entID);
		if(tasks != null) {
			
			for(int taskID2 : tasks) {
				// Tasks that already ran are no longer queued, so only pending ones are cancelled.
				if(WaffenCraft.scheduler.isQueued(taskID2)) WaffenCraft.scheduler.cancelTask(taskID2);	
			}
			entityToSoundtask.remove(entID);
		}
		else return;
	}
	
	/**
	 * The eye location is read when the task runs, so the sound follows the entity; this task is
	 * not registered and stopAllGunSound cannot cancel it.
	 */
	public static void playSpecificSoundLater(final LivingEntity living, final Sound sound, int ticks, final float volume, final float pitch) {
		
        WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable(){
        	@Override
        	public void run() {
        		living.getWorld().playSound(living.getEyeLocation(), sound, volume, pitch);
        	}
        },ticks);
		
	}
	
	public static void playGunSound(final LivingEntity living, final WP weapon, final SOUNDTYP typ, int ticks, boolean playAlways) {
		
		// A zero or negative delay plays immediately and registers nothing.
		if(ticks <= 0) {
			playGunSound(living, weapon, typ);
			return;
		}
		
        int taskID = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable(){
        	@Override
        	public void run() {
        		playGunSound(living, weapon, typ);
        	}
        },ticks);
        
        int entID = living.getEntityId();
        // With playAlways true the task is left untracked, so stopAllGunSound will not cancel it.
        if(!playAlways) {
        	if(entityToSoundtask.get(entID) == null) entityToSoundtask.put(entID, new ArrayList<Integer>());
        	ArrayList<Integer> list = entityToSoundtask.get(entID);
            list.add(taskID);
            entityToSoundtask.put(entID, list);
        }		
	}
	
	/**
	 * Types that read gun or weapon need a non-null weapon. Returns false only for STARTRELOAD
	 * without a flap, or FLAP1/FLAP2 with an unknown flap type; any other type returns true.
	 */
	public static boolean playGunSound(LivingEntity living, final WP weapon, final SOUNDTYP typ) {
		
		GUN gun = null;
		WP.ACTION_TYPE action = null;
		WP.FEED_SYSTEM feed = null;
		if(weapon != null) { 
			gun = weapon.getSound(); 
			action = weapon.getActionType();
			feed = weapon.getFeedSystem();
		}
		
		World world = living.getWorld();
		Location loc = living.getEyeLocation();
		
		switch(typ) {
		case FIRE:
			world.playSound(loc, gun.getGunSound(), gun.getVolumeGun(), gun.getPitchGun());
			break;
		case STARTRELOAD:
				
				// Parts are staggered by how many already played: with a magazine and a bolt, the
				// magazine comes out now, the bolt at 10 ticks and the flap at 2*6=12 ticks.
				boolean hasMag = feed == WP.FEED_SYSTEM.MAGAZINE;
				
				int playCounter = 0;
				if(hasMag) {
					playGunSound(living, weapon, SOUNDTYP.MAGAZINE_OUT);
					playCounter++;
				}
				if(action == WP.ACTION_TYPE.BOLT) {
					playGunSound(living, weapon, SOUNDTYP.BOLTACTION_1, hasMag ? 10 : 0, false);
					playCounter++;
				}
				else if(action == WP.ACTION_TYPE.PUMP) {
					playGunSound(living, weapon, SOUNDTYP.PUMPACTION_1, hasMag ? 10 : 0, false);
					playCounter++;
				}
				else if(action == WP.ACTION_TYPE.BREAK) {
					world.playSound(loc, Sound.DOOR_OPEN, 0.8F, 1.5F);
					world.playSound(loc, Sound.WOOD_CLICK, 0.8F, 0.7F);
					playCounter++;
				}
				// Returns false when the weapon has no flap, even though the earlier parts have
				// already played.
				if(weapon.getMagazineFlap() != null) playGunSound(living, weapon, SOUNDTYP.FLAP1, playCounter * 6, false);
				else return false;
		
			break;
		case ENDRELOAD:
			// Same staggering in reverse order: magazine plus bolt plus flap plus clear loading
			// gives magazine now, bolt at 10, flap at 12 and clear-load at 18 ticks.
			int playCounter2 = 0;
			if(feed == WP.FEED_SYSTEM.MAGAZINE) {
				playGunSound(living, weapon, SOUNDTYP.MAGAZINE_IN);
				playCounter2++;
			}
			if(action == WP.ACTION_TYPE.BOLT) {
				playGunSound(living, weapon, SOUNDTYP.BOLTACTION_2, playCounter2 * 10, false);
				playCounter2++;
			}
			else if(action == WP.ACTION_TYPE.PUMP) {
				playGunSound(living, weapon, SOUNDTYP.PUMPACTION_2, playCounter2 * 10, false);
				playCounter2++;
			}
			else if(action == WP.ACTION_TYPE.BREAK) {
				world.playSound(loc, Sound.DOOR_CLOSE, 0.8F, 1.5F);
				world.playSound(loc, Sound.WOOD_CLICK, 0.8F, 0.5F);
				playCounter2++;
			}
			else if(action == WP.ACTION_TYPE.HAMMER) {
				playGunSound(living, weapon, SOUNDTYP.HAMMER, playCounter2 * 10, false);
				playCounter2++;
			}
			if(weapon.getMagazineFlap() != null) {
				playGunSound(living, weapon, SOUNDTYP.FLAP2, playCounter2 * 6, false);
				playCounter2++;
			}
			if(weapon.needsClearLoading()) playGunSound(living, weapon, SOUNDTYP.CLEARLOAD, playCounter2 * 6, false);
			break;
		case MAGAZINE_OUT:
			world.playSound(loc, Sound.PISTON_EXTEND, gun.getVolumeReload(), gun.getPitchReload());
			break;
		case MAGAZINE_IN:
			world.playSound(loc, Sound.PISTON_RETRACT, gun.getVolumeReload(), gun.getPitchReload());
			break;
		case HAMMER:
			world.playSound(loc, Sound.FIRE_IGNITE, 0.5F, 1.4F);
			world.playSound(loc, Sound.CLICK, 0.3F, 2.0F);
			break;
		case FLAP1:
			if(weapon.getMagazineFlap() == WP.FLAP_TYPE.SMALL) {
				world.playSound(loc, Sound.SHEEP_SHEAR, 0.5F, 2.0F);
				world.playSound(loc, Sound.DOOR_OPEN, 0.15F, 2.0F);
			}
			else if(weapon.getMagazineFlap() == WP.FLAP_TYPE.BIG) world.playSound(loc, Sound.DOOR_OPEN, 0.8F, 1.5F);
			else return false;
			break;
		case FLAP2:
			if(weapon.getMagazineFlap() == WP.FLAP_TYPE.SMALL) {
				world.playSound(loc, Sound.SHEEP_SHEAR, 0.5F, 1.9F);
				world.playSound(loc, Sound.DOOR_OPEN, 0.1F, 2.0F);
			}
			else if(weapon.getMagazineFlap() == WP.FLAP_TYPE.BIG) world.playSound(loc, Sound.DOOR_CLOSE, 0.8F, 1.5F);
			else return false;
			break;
		case STRIPPERCLIP:
			world.playSound(loc, Sound.IRONGOLEM_THROW, 0.5F, 2.0F);
			world.playSound(loc, Sound.LAVA_POP, 0.5F, 2.0F);
			playSpecificSoundLater(living, Sound.LAVA_POP, 2, 0.1F, 2.0F);
			break;
		case CLEARLOAD:
			// Pitch offset from the gun's own pitch; for LOW, 1.5/5 gives 0.3. The click volume is
			// the reload volume minus 0.6, floored at 0.1, so LOW's 0.5 becomes 0.1.
			float man = gun.getPitchGun()/5F;
			float clickV = min((gun.getVolumeReload()-0.6F));
			playSpecificSoundLater(living, Sound.WOOD_CLICK, 1, clickV, 1.6F + man);
			// The sequence is throw now, click at 1 tick, throw at 2, click at 3.
			world.playSound(loc, Sound.IRONGOLEM_THROW, gun.getVolumeReload(), 1.7F + man);
			playSpecificSoundLater(living, Sound.WOOD_CLICK, 3, clickV, 1.4F + man);
			playSpecificSoundLater(living, Sound.IRONGOLEM_THROW, 2, min((gun.getVolumeReload()-0.2F)), 1.5F + man);
			break;
		case TRIGGER:
			world.playSound(loc, Sound.CLICK, 0.3F, 1.5F);
			break;
		case SINGLEBULLET:
			
			float bulletSize = weapon.getMunition().getBulletSize();
			// Rounds larger than 50 get an extra throw sound now and their click 5 ticks later,
			// untracked; smaller rounds click at once.
			if(bulletSize > 50) {
				
				world.playSound(loc, Sound.IRONGOLEM_THROW,0.5F, 1.0F);
				playGunSound(living, weapon, SOUNDTYP.SINGLEBULLET1,5, true);
			}
			else {
				
				playGunSound(living, weapon, SOUNDTYP.SINGLEBULLET1);
			}
			
			break;
		case SINGLEBULLET1:
	
			float bulletSize1 = weapon.getMunition().getBulletSize();
			// Pitch falls as bullet size grows: size 40 gives 2.4-0.4=2.0.
			world.playSound(loc, Sound.ITEM_BREAK,0.3F, 2.4F-bulletSize1/100F);
			
			break;
		case PUMPACTION_1:
			world.playSound(loc, Sound.IRONGOLEM_THROW, 1.0F, 1.5F);
			world.playSound(loc, Sound.DOOR_OPEN, 0.3F, 1.7F);
			break;
		case PUMPACTION_2:
			world.playSound(loc, Sound.IRONGOLEM_THROW, 1.0F, 2.0F);
			world.playSound(loc, Sound.DOOR_OPEN, 0.3F, 1.9F);
			break;
		case DING:
			// Pitch is random between 1.7 and 2.0.
			world.playSound(loc, Sound.SUCCESSFUL_HIT,0.1F, (float) (1.7F + Math.random()*0.3F));
			break;
		case WARMUP:
			// Played one block below eye height.
			world.playSound(loc.add(0,-1,0), Sound.ZOMBIE_UNFECT, 0.5F, 2.0F);
			break;
		case WRONGCLICK:
			world.playSound(loc, Sound.VILLAGER_NO, 0.3F, 2.0F);
			break;
		case BOLTACTION_1:
			world.playSound(loc, Sound.NOTE_STICKS, 1.0F, 0.6F);
			playSpecificSoundLater(living, Sound.NOTE_STICKS, 3, 1.0F, 0.4F);
			break;
		case BOLTACTION_2:
			world.playSound(loc, Sound.NOTE_STICKS, 0.7F, 0.3F);
			playSpecificSoundLater(living, Sound.NOTE_STICKS, 1, 0.2F, 0.2F);	
			break;
		case DONG:
			world.playSound(loc, Sound.SUCCESSFUL_HIT,0.1F, 1.3F);
			break;
		}
		return true;
	}
	// Keeps a volume at no less than 0.1
	private static float min(float f1) {
		if(f1 < 0.1F) return 0.1F;
		return f1;
	}
	/**
	 * Plays at a fixed location, not tied to any entity.
	 */
	public static void playAnotherSound(Location loc, SOUNDTYP typ) {
		
		World world = loc.getWorld();
		
		switch(typ) {
		case THROW:
			world.playSound(loc, Sound.SHOOT_ARROW, 1.5F, 0.7F);
			break;
		case BULLETHIT:
			world.playSound(loc, Sound.ARROW_HIT, 0.5F, 1.8F);
			world.playSound(loc, Sound.DIG_GRAVEL, 0.5F, 1.0F + (float)(Math.random() * 0.5F));
			break;
		case GRENADE_SAVEOFF:
			world.playSound(loc, Sound.SUCCESSFUL_HIT,0.3F,0.8F);
			world.playSound(loc, Sound.NOTE_STICKS,1.5F,1.3F);
			break;
		}
	}
	
	/**
	 * STARTRELOAD starts after a 5-tick lead; the stripper-clip sound plays at half the reload
	 * time from the call. For single-bullet feeds the reload time is replaced by
	 * playSingleBullet's result. The returned total includes the 5-tick lead.
	 */
	public static int playStartReloadSound(LivingEntity living, WP weapon) {
		
		int timeBeforeStart = 5;
		int reloadTime = weapon.getReloadTime();
		playGunSound(living, weapon, SOUNDTYP.STARTRELOAD, timeBeforeStart, false);
		if(weapon.getFeedSystem() == WP.FEED_SYSTEM.STRIPPERCLIP) playGunSound(living, weapon, SOUNDTYP.STRIPPERCLIP, reloadTime/2, false);
		else if(weapon.getFeedSystem() == WP.FEED_SYSTEM.SINGLEBULLET) reloadTime = playSingleBullet(living, weapon, timeBeforeStart, reloadTime);
		
		return reloadTime + timeBeforeStart;
	}
	public static int playSingleBullet(final LivingEntity living, final WP weapon, int timeBeforeStart, int reloadTime) {
		
		int maxInMagazine = weapon.getMagazine();
		int maxReloadAmount = maxInMagazine;
		// For a player, the rounds to load are the magazine capacity minus the rounds still
		// loaded, capped by the matching munition items carried; other entities reload a full
		// magazine.
		if(living instanceof Player && weapon != null) {
			
			Player player = (Player)living;
			maxReloadAmount = maxInMagazine - WaffenCraft.playerToLastrounds.get(player.getName());
			int allRounds = Weapons.getItemCount(player, weapon.getMunition().getReplaceMat());
			
			if(allRounds < maxReloadAmount) {
				
				maxReloadAmount = allRounds;
			}
		}
		else {
			
			maxReloadAmount = maxInMagazine;
		}
		
		if(weapon.getMunition().isOneForAll()) {
			
			// A one-for-all munition fills at once, so one round is loaded, and it takes the whole
			// step time.
			maxInMagazine = 1;
			maxReloadAmount = Math.min(maxReloadAmount, 1);
		}
		
		// Spacing between rounds, in ticks; reload time 60, step time 20 and capacity 8 give 5, so
		// rounds land at 10, 15, 20 and so on after the 5-tick lead.
		final int reloadTimePerBullet = (reloadTime - weapon.getReloadStepTime1()) / maxInMagazine;
		
		int i = 1;
		for(; i <= maxReloadAmount; i++) {
			final int ticks = timeBeforeStart + (i*reloadTimePerBullet);
			final int entID = living.getEntityId();
			
	        int taskID = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable(){
	        	@Override
	        	public void run() {
	        		// Each task loads exactly one round: into the player's held item, or onto the
	        		// enemy's round count if that enemy still exists and is alive.
	        		if(living instanceof Player) {
	        			
	        			Player p = (Player)living;
	        			WaffenCraft.loadUpWeapon(p, weapon, p.getItemInHand(), 1);
	        		}
	        		else {
	        			
	        			Enemy enem = Enemy.idToEnemy.get(entID);
	        			if(enem == null || enem.getBukkitEntity().isDead()) return;
	        			enem.setRounds(enem.getRounds() + 1);
	        		}    		
	        	}
	        },ticks);
	        
	        // The click sound is scheduled on the same tick as its round.
	        playGunSound(living, weapon, SOUNDTYP.SINGLEBULLET, ticks, false);
	        // The load task is registered too, so stopAllGunSound also cancels rounds not yet
	        // loaded.
	        if(entityToSoundtask.get(entID) == null) entityToSoundtask.put(entID, new ArrayList<Integer>());
	        ArrayList<Integer> list = entityToSoundtask.get(entID);
	        list.add(taskID);
	        entityToSoundtask.put(entID, list);
		}
		int newReloadTime;
		// A partial reload is scaled with integer division plus 10 ticks: 3 of 8 rounds at 60
		// ticks gives 60*3/8+10=32.
		if(maxReloadAmount != maxInMagazine) {	
			newReloadTime = (weapon.getReloadTime() * maxReloadAmount / maxInMagazine) + 10;
		}
		else newReloadTime = weapon.getReloadTime();
		return newReloadTime;

	}
	
	public static void playWarmUpSound(LivingEntity living, WP weapon) {
		
		int time = weapon.getWarmUpTime();
		// Schedules a warm-up sound every 2 ticks up to time-5; time 15 gives ticks 0, 2, 4, 6, 8
		// and 10, the first one played immediately and untracked.
		for(int i = 0; i <= (time - 5)/2; i++)  
			playGunSound(living, weapon, SOUNDTYP.WARMUP, i * 2, false);
	}
	
	public static void finishReloading(final Player player, final WP weapon) {
		
		final String playerName = player.getName();

		// Ignores repeat calls while an earlier finish is still playing out.
		if(playerToCancelReload.get(playerName)) return;
		
		// Nothing to finish when the magazine is already full.
		if(WaffenCraft.playerToLastrounds.get(playerName) == weapon.getMagazine()) return;
		playerToCancelReload.put(playerName, true);
		
		// A result of -1 means the player has no running load task.
		final int taskID = WaffenCraft.isTaskRunning(WaffenCraft.playerNameToLoadTask,player.getName(), WaffenCraft.plugin.getServer());
		if(taskID != -1) WaffenCraft.scheduler.cancelTask(taskID);
		// Cancels pending round loads as well as sounds, so the reload stops at its current count.
		stopAllGunSound(player);
		playGunSound(player, weapon, SOUNDTYP.ENDRELOAD, 5, false);
		
        // Clears the flag once the ending sounds should be over: step time 2 plus the 5-tick sound
        // delay.
        int taskID2 = WaffenCraft.scheduler.scheduleSyncDelayedTask(WaffenCraft.plugin, new Runnable(){
        	@Override
        	public void run() {
				playerToCancelReload.put(playerName, false);
        	}
        },weapon.getReloadStepTime2() + 5);
        
        // The reset task is stored as the player's load task.
        WaffenCraft.playerNameToLoadTask.put(player.getName(), taskID2);
	}
	/**
	 * Plays the action sounds between shots: the first at half the fire rate, the second extraTime
	 * ticks later; a pump at fire rate 20 plays at 10 and 14 ticks. Only pump, bolt and hammer
	 * actions choose a sound, and hammer has just one.
	 */
	public static void playRepeatingReload(LivingEntity living, WP weapon) {
		
		SOUNDTYP sn1 = null;
		SOUNDTYP sn2 = null;
		WP.ACTION_TYPE at = weapon.getActionType();
		int extraTime = 0;
		
		if(at == WP.ACTION_TYPE.PUMP) {
			
			sn1 = SOUNDTYP.PUMPACTION_1;
			sn2 = SOUNDTYP.PUMPACTION_2;
			extraTime = 4;
		}
		else if(at == WP.ACTION_TYPE.BOLT) {
			
			sn1 = SOUNDTYP.BOLTACTION_1;
			sn2 = SOUNDTYP.BOLTACTION_2;
			extraTime = 6;
		}
		else if(at == WP.ACTION_TYPE.HAMMER) {
			
			sn1 = SOUNDTYP.HAMMER;
		}
		// The cast truncates a fractional fire rate before halving.
		int fireRate = (int) weapon.getFireRate();
		playGunSound(living, weapon,sn1, fireRate/2, false);
		if(sn2 != null) playGunSound(living, weapon, sn2, fireRate/2 + extraTime, false);
	}
}
