/*
 * Reads the plugin's text configuration from its data folder: a settings file of name:value
 * booleans, plus any number of tab-separated content files whose lines define guns, grenades,
 * munitions and NPCs. loadTextfiles is the entry point; it ensures the folder and settings file
 * exist, reads settings first, then every file named "content_…", and finally records how many
 * weapons are known. Each content line builds a new object and feeds it optional key:value fields,
 * after removing any older object of that type on the same material. Problems are printed to
 * standard output and the bad line or field is skipped rather than aborting the load.
 */
package me.evdavia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public abstract class Loader 
{
	private static final String SETTINGS_FILENAME = "settings.txt";
	/**
	 * Values of the first column of a content line; getTypeByName matches ignoring case and
	 * returns null for anything else, including an empty field.
	 */
	enum LINE_TYPE
	{
		GUN, GRENADE, NPC, MUNITION;
		public static LINE_TYPE getTypeByName(String name) {
			for(LINE_TYPE lineType : values()) {
				if(name.equalsIgnoreCase(lineType.name()))
					return lineType;
			}
			
			return null;
		}
	}
			
	/**
	 * Shared by every readFile call and never reset here. Tracing the retry branch: values 0 to 3
	 * each allow one more rewrite, so a settings file still failing after four rewrites is
	 * reported once and left as it is.
	 */
	private static int failedToLoadCounter = 0;
	
	//Version
	private static final String 	VERSION 		= 	WaffenCraft.plugin.getDescription().getVersion();
	/**
	 * VERSION above is read from the plugin description when Loader is initialized, so
	 * WaffenCraft.plugin must already be set. checkVersionLine compares only the text after the
	 * colon with VERSION.
	 */
	private static final String		VERSION_TEXT	=	"DON'T CHANGE THIS LINE, version:";
	/**
	 * Written between lines of a generated settings file; readLine accepts any common separator
	 * when reading back.
	 */
	private static final String 	NEW_LINE 			= System.getProperty("line.separator");
	
	/**
	 * Stays 0 until a call to loadTextfiles finishes without an exception.
	 */
	public static int weaponCount = 0;
	
	public static void loadTextfiles() throws IOException
	{
		File folder = WaffenCraft.plugin.getDataFolder();
		if(!folder.exists()) {
			folder.mkdir();
		}
		
		File settingsFile = new File(folder + "/" + SETTINGS_FILENAME);
		if(!settingsFile.exists()) {
			// On first run the file is generated from the current in-memory setting values and
			// then read back below.
			loadCoreFile(settingsFile, SETTINGS_FILENAME);
		}
		
		readFile(settingsFile, SETTINGS_FILENAME, true);
		
		// listFiles guarantees no order, so a gun whose munition is defined in another content
		// file may or may not find it, and which file wins a shared material also depends on this
		// order.
		for (final File child : folder.listFiles()) 
		{
		    if (child.isFile()) 
		    {
		    	final String childName = child.getName();
		    	if(!childName.equals(SETTINGS_FILENAME) && childName.startsWith("content_")) {
		    		readFile(child,childName,false);
		    	}
		    }
		}
		// Taken after every file is read so that replacements and removals are reflected.
		weaponCount = Weapons.weaponToMatMap.size();
	}
			
	private static void readFile(File file, String fileName, boolean isCoreFile) throws IOException
	{
		// Counts lines that were applied; zero after reading triggers the failure handling below.
		int counter = 0;
		
		BufferedReader br = new BufferedReader(new FileReader(file));
		
		String add = "";
		
		boolean startReading = true;
		
		// Only the settings file carries a version line; reading it here consumes it, so the loops
		// never see it. A mismatch skips all reading, leaves counter at 0 and so causes a rewrite.
		if(isCoreFile) {
			String line = br.readLine();
			if(!checkVersionLine(line,fileName)) {
				startReading = false;
			}
		}
		
		if(startReading) 
		{
			String line;
			// The format is chosen by file name, not by isCoreFile: anything other than the
			// settings file is read as tab-separated objects.
			if(!fileName.equals(SETTINGS_FILENAME)) {
				add = " objects";
				while ((line = br.readLine()) != null) 
				{
					// Only lines starting with "//" are skipped; an empty line still reaches the
					// reader, where a content line is silently ignored and a settings line is
					// reported.
					if((line.length() > 1) && (line.substring(0, 2).equals("//")))
						continue;
					final String[] params = line.split("\t");
					
					counter = readObjectLine(params, counter, fileName);
				}
			}
			else {
				while ((line = br.readLine()) != null) 
				{
					if((line.length() > 1) && (line.substring(0, 2).equals("//")))
						continue;
					String[] params = line.split(":");
					counter = readSettingLine(params, counter, fileName);
				}
				
				// With 5 settings of which 3 were applied, the message reads "loaded 3/5 settings
				// from settings.txt".
				add = "/" + String.valueOf(Settings.values().length + " settings");
			}
		}
		
		br.close();
		
		// A content file with nothing loaded is only reported; the settings file is regenerated
		// from current values and read again recursively.
		if(counter <= 0) {
			if(!isCoreFile)
				System.out.println(WaffenCraft.plugin.getName() + ": failed to load object of " + fileName);
			else if(failedToLoadCounter > 3)
				System.out.println(WaffenCraft.plugin.getName() + ": failed to load coreFile of " + fileName);
			else {
				failedToLoadCounter++;
				System.out.println("Replaced " + fileName + " with core file");
				loadCoreFile(file, fileName);
				readFile(file, fileName, true);
			}
		} else
			System.out.println(WaffenCraft.plugin.getName() + ": loaded " + counter + add + " from " + fileName + " succesfully!");
	}
		
	/**
	 * Counts a line only when it splits into exactly name:value and the name matches a setting
	 * ignoring case. Boolean.parseBoolean makes anything except "true" (any case) false. A value
	 * holding another colon is reported; an unknown name is dropped silently.
	 */
	private static int readSettingLine(final String[] params, final int counter, final String fileName)
	{
		if(params.length == 2)
		{
			final String name = params[0];
			final String boolText = params[1];
			
			for(Settings setting : Settings.values()) {
				if(setting.getName().equalsIgnoreCase(name)) {
					setting.setValue(Boolean.parseBoolean(boolText));
					return (counter + 1);
				}
			}
		}
		else
		{
			String add = "";
			if(params.length > 0)
				add = params[0];
			System.out.println(fileName + ": Line with too less params detected " + add);
		}
		
		return counter;
	}
	
	private static int readObjectLine(final String[] params, int counter, final String fileName)
	{
		// Columns are type, name, then material (for NPC a whole-number probability), then
		// key:value fields; shorter lines are ignored without a message.
		if(params.length < 3) 
			return counter;
		
		final LINE_TYPE type = LINE_TYPE.getTypeByName(params[0]);
		final String name = params[1];
		if(type == null) {
			System.out.println(fileName + ": No type for " + params[0]);
			return counter;
		}
		if(type == LINE_TYPE.GUN || type == LINE_TYPE.GRENADE || type == LINE_TYPE.MUNITION) 
		{
			final Material mat = getMaterialByString(params[2]);
			if(mat != null) 
			{
				// The name "remove" in any case deletes the object of this type on the material,
				// adds nothing and is not counted.
				final boolean remove = name.equalsIgnoreCase("remove");
				
				LoadObject oldObject = null;
				if(type == LINE_TYPE.GRENADE)
					oldObject = Grenades.materialToGN(mat);
				else if(type == LINE_TYPE.GUN)
					oldObject = Weapons.matToWeapon(mat);
				else if(type == LINE_TYPE.MUNITION)
					oldObject = MN.getMNByMaterial(mat);
				if(oldObject != null) 
				{
					final String oldName = oldObject.getName();
					if(remove)
						System.out.println(fileName + ": Removed " + oldName);
					else
						System.out.println(fileName + ": Replaced " + oldName + " with " + name);
					
					// The old object is removed before the new one is built, so a gun that then
					// fails its munition lookup still leaves the material empty.
					oldObject.removeFromList();
				}
				
				if(remove)
					return counter;
				
				if(type == LINE_TYPE.GUN) 
				{
					// The fourth field is passed whole to the munition lookup. The munition must
					// already be loaded, from an earlier line or file; a line without it has none.
					final MN mn = params.length > 3 ? MN.getMNByName(params[3]) : null;
					if(mn == null) {
						System.out.println(fileName + ": No munition found for " + name);
						return counter;
					}
					
					final WP weapon = new WP(name, mat, mn);
					loadObjectParams(weapon, params, fileName);
					
					// If minSpread is still -1 after the fields are applied, it takes the spread
					// set by the maxspread key; calculateRestValues runs last so it sees the final
					// values.
					if(weapon.getMinSpread() == -1)
						weapon.setMinSpread(weapon.getSpread());
					weapon.calculateRestValues();
				}
				else if(type == LINE_TYPE.GRENADE) 
				{
					final GN grenade = new GN(name, mat);
					loadObjectParams(grenade, params, fileName);
				}
				else if(type == LINE_TYPE.MUNITION) 
				{
					final MN mun = new MN(name, mat);
					loadObjectParams(mun, params, fileName);
				}
				
				// Counted even when some of its fields were skipped.
				counter += 1;
			}
			else {
				System.out.println(fileName + ": couldn't find material " + params[1] + " of " + params[0]);
			}
		}
		else if (type == LINE_TYPE.NPC) 
		{
			try 
			{
				// Integer.valueOf rejects decimals and surrounding spaces; the NPC is then
				// reported and not counted.
				final int value = Integer.valueOf(params[2]);
				NpcHolder npc = new NpcHolder(name,value);
				
				loadObjectParams(npc, params, fileName);
						
				counter += 1;

			} catch (NumberFormatException nfe) {
				System.out.println(fileName + ": probability value of " + params[1] +  " is not a number");
			}
		}
		return counter;
	}
		
	private static void loadObjectParams(final LoadObject object, final String[] params, final String fileName)
	{
		// Fields start at the fourth column, the same column a gun line uses for its munition.
		// Only fields splitting into exactly two parts at ":" are used, others are ignored
		// silently; keys are lowercased, values kept as written.
		for(int i = 3; i < params.length; i++)
		{
			final String[] values = params[i].split(":");
			if(values.length == 2)
			{
				String vName = values[0].toLowerCase();
				final String text = values[1];
				try {
					// An empty key or value stops all remaining fields of this object, not just
					// this one.
					if(vName.isEmpty() || text.isEmpty()) {
						System.out.println(fileName + ": formatting error for " + object.getName());
						return;
					}
					
					if(object instanceof WP)
						setWeaponParam((WP)object, vName, text, fileName);
					
					else if(object instanceof GN)
						setGrenadeParam((GN)object, vName, text, fileName);
					
					else if(object instanceof NpcHolder)
						setNpcHolderParam((NpcHolder)object, vName, text, fileName);
					
					else if(object instanceof MN)
						setMunitionParam((MN) object, vName, text, fileName);
					
				} catch(Exception e) {
					// Any parse or setter exception, such as "damage:high", skips just this field;
					// i is the array index, so the first field is reported as param 3.
					System.out.println(fileName + ": skipped param " + i + "(" + vName + ":" + text + ") of " + object.getName() + ": " + e.getMessage());
				}
			}
		}
	}
	
	private static void setMunitionParam(MN mn, String vName, String text, String fileName) 
	{
		switch(vName) 
		{
			case "bulletsize" : mn.setBulletSize(Integer.valueOf(text)); break;
			case "onforall" : mn.setOneForAll(Boolean.parseBoolean(text)); break;
			default : System.out.println(fileName + ": wrong param " + vName + " for " + mn.getName()); break;
		}
	}
	
	private static void setNpcHolderParam(final NpcHolder npc, String vName, String text, final String fileName)
	{
		switch(vName)
		{
			case "type" : npc.setType(text); break;
			case "maxhealth" : npc.setMaxHealth(Integer.valueOf(text)); break;
			// getItemByString gives null for an unknown material, and that null is passed to the
			// setter.
			case "helmet" : npc.setHelmet(getItemByString(text, fileName)); break;
			case "chestplate" : npc.setChestPlate(getItemByString(text, fileName)); break;
			case "leggings" : npc.setLeggings(getItemByString(text, fileName)); break;
			case "boots" : npc.setBoots(getItemByString(text, fileName)); break;
			case "weapons" : setWeaponByString(npc, text, fileName); break;
			case "grenades" : setGrenadesByString(npc, text, fileName); break;
			default : System.out.println(fileName + ": wrong param " + vName + " for " + npc.getName()); break;
		}
	}
	
	private static void setGrenadeParam(final GN grenade, String vName, String text, final String fileName)
	{
		switch(vName) 
		{
			case "explosionstrength" : grenade.setExpStrength(Float.parseFloat(text)); break;
			case "throwdistance" : grenade.setThrowDistance(Integer.valueOf(text)); break;
			case "stun" : grenade.setStun(Boolean.parseBoolean(text)); break;
			case "maxdamage" : grenade.setMaxDamage(Integer.valueOf(text)); break;
			case "contactgroundexplode" : grenade.setContactExplode(Boolean.parseBoolean(text)); break;
			case "timetoexplode" : grenade.setTime(Integer.valueOf(text)); break;
			default : System.out.println(fileName + ": wrong param " + vName + " for " + grenade.getName()); break;
		}
	}

	/**
	 * Unknown enum values fall back: type to OTHER, action to AUTOMATIC, feedsystem to MAGAZINE,
	 * magazineflap to null. "munition" is accepted and ignored because readObjectLine already used
	 * that column.
	 */
	private static void setWeaponParam(final WP weapon, String vName, String text, final String fileName)
	{
		switch(vName)
		{
			case "minspread" : weapon.setMinSpread(Integer.valueOf(text)); break;
			case "maxspread" : weapon.setSpread(Integer.valueOf(text)); break;
			case "maxdistance" : weapon.setMaxDistance(Integer.valueOf(text)); break;
			case "damage" : weapon.setDamage(Double.valueOf(text)); break;
			case "explosionstrength" : weapon.setExpStrength(Float.parseFloat(text)); break;
			case "knockback" : weapon.setKnockback(Integer.valueOf(text)); break;
			case "firerate" : weapon.setFireRate(Integer.valueOf(text)); break;
			case "shootamount" : weapon.setShootAmount(Integer.valueOf(text)); break;
			case "reloadtime" : weapon.setReloadTime(Integer.valueOf(text)); break;
			case "warmuptime" : weapon.setWarmUpTime(Integer.valueOf(text)); break;
			case "magazine" : weapon.setMagazine(Integer.valueOf(text)); break;
			case "type" : weapon.setWeaponType(getTypeByString(text, fileName)); break;
			case "action" : weapon.setActionType(getActionByString(text, fileName)); break;
			case "automatic" : weapon.setAutomatic(Boolean.parseBoolean(text)); break;
			case "visor" : weapon.setVisor(Boolean.parseBoolean(text)); break;
			case "spreadvisor" : weapon.setSpreadVisor(Integer.valueOf(text)); break;
			case "damagevisor" : weapon.setDamageVisor(Double.valueOf(text)); break;
			case "needsclearloading" : weapon.setNeedsClearLoading(Boolean.parseBoolean(text)); break;
			case "feedsystem" : weapon.setFeedSystem(getFeedSystemByString(text, fileName)); break;
			case "sound" : setSoundByName(weapon, text); break;
			case "hasfire" : weapon.setHasFire(Boolean.parseBoolean(text)); break;
			case "magazineflap" : weapon.setMagazineFlap(getFlapByString(text,fileName)); break;
			case "anvilrecipe" : setRecipeByString(weapon, text, fileName); break;
			case "munition" : break;
			default : System.out.println(fileName + ": wrong param " + vName +  " for " + weapon.getName()); break;
		}
	}
	
	/**
	 * Reads at most two ingredients: the first parentheses of the whole text, then the text after
	 * the first comma. "IRON_INGOT(3),STICK(2)" adds 3 iron ingots and 2 sticks; a third entry is
	 * never read.
	 */
	private static void setRecipeByString(final WP wp, final String line, final String fileName)
	{
		setOneRecipeByString(wp, line, fileName);
		final int commaIndex = line.indexOf(",");
		if (commaIndex != -1)
			setOneRecipeByString(wp, line.substring(commaIndex + 1), fileName);
	}
	
	/**
	 * Expects NAME(amount); without parentheses indexOf returns -1 and substring throws, which
	 * loadObjectParams reports as a skipped param.
	 */
	private static void setOneRecipeByString(final WP wp, final String line, final String fileName)
	{
		final int openIndex = line.indexOf("(");
		final int closeIndex = line.indexOf(")");
		
		final String matName = line.substring(0, openIndex);
		final String amountText = line.substring(openIndex + 1, closeIndex);
		Material ingredient = getMaterialByString(matName);
		if (ingredient == null) {
			System.out.println(fileName + ": couldn't find " + matName + " as a material for anvil recipe");
			return;
		}
		int value = 1;
		try {
			value = Integer.valueOf(amountText);
		} catch (NumberFormatException nfe) {
			System.out.println(fileName + ": " + amountText + " isn't a real number (anvil-recipe)");
			return;
		}
		wp.addRecipe(ingredient, value);
	}
	
	private static void setGrenadesByString(final NpcHolder npc, final String line, final String fileName) 
	{
		// "all" adds nothing here; otherwise each comma-separated name is looked up, unknown ones
		// are reported and the rest still added.
		if(line.equals("all")) {
			return;
		}
		
		final String[] params = line.split(",");
		for(String s : params) {
			final GN gn = Grenades.getGnByName(s);
			if (gn != null)
				npc.addGrenade(gn);
			else {
				System.out.println(fileName + ": couldn't find " + s + " as grenade of " + npc.getName());
			}
		}
	}
	
	private static void setWeaponByString(final NpcHolder npc, final String line, final String fileName)
	{
		if (line.equals("all")) {
			return;
		}
		final String[] params = line.split(",");
		for(String s : params)
		{
			// Weight when none is given: "RIFLE(30),PISTOL" adds RIFLE with 30 and PISTOL with
			// 100.
			int value = 100;
			WP weapon = null;
			// Needs at least one character between the parentheses; "RIFLE()" or a missing ")"
			// falls through and looks up the whole text, brackets included.
			if((s.indexOf("(") != -1) && (s.indexOf("(") + 1 < s.indexOf(")")))
			{
				try {
					value = Integer.valueOf(s.substring(s.indexOf("(") + 1, s.indexOf(")")));
				} catch(NumberFormatException nfe) {
					System.out.println(fileName + ": weapon param " + s + " of " + npc.getName() + "has wrong number");
				}
				weapon = Weapons.getWPByName(s.substring(0, s.indexOf("(")));
			} else 
				weapon = Weapons.getWPByName(s);
			
			if (weapon != null)
				npc.addWeapon(weapon,value);
			else
				System.out.println(fileName + ": couldn't find weapon in the line " + s);
		}
	}
	
	private static void setSoundByName(final WP weapon, final String name) {
		// An unknown sound name leaves the weapon's sound unchanged and prints nothing.
		for(SoundM.GUN sound : SoundM.GUN.values()) {
			if(sound.name().equalsIgnoreCase(name)) {
				weapon.setSound(sound);
			}
		}
	}
	
	private static WP.FLAP_TYPE getFlapByString(String v, final String fileName)
	{
		v = v.toLowerCase();
		for(WP.FLAP_TYPE flapType : WP.FLAP_TYPE.values()) {
			if(v.equals(flapType.name().toLowerCase()))
				return flapType;
		}
		
		System.out.println(fileName + ": couldn't find magazine-flap type " + v);
		return null;
	}
	
	private static WP.WP_TYPE getTypeByString(String v, final String fileName)
	{
		v = v.toLowerCase();
		for(WP.WP_TYPE type : WP.WP_TYPE.values()) {
			if(v.equals(type.name().toLowerCase()))
				return type;
		}
		
		System.out.println(fileName + ": couldn't find type " + v);
		return WP.WP_TYPE.OTHER;
		
	}
	
	private static WP.ACTION_TYPE getActionByString(String v, final String fileName)
	{
		v = v.toLowerCase();
		for(WP.ACTION_TYPE type : WP.ACTION_TYPE.values()) {
			// Matches when the value contains a constant's name anywhere, tested in declaration
			// order, so the first contained name wins.
			if(v.indexOf(type.name().toLowerCase()) != -1)
				return type;
		}
		
		System.out.println(fileName + ": couldn't find action type " + v);
		return WP.ACTION_TYPE.AUTOMATIC;
	}
	
	private static WP.FEED_SYSTEM getFeedSystemByString(String v, final String fileName)
	{
		v = v.toLowerCase();
		for(WP.FEED_SYSTEM system : WP.FEED_SYSTEM.values()) 
		{
			if(v.equals(system.name().toLowerCase()))
				return system;
		}
		System.out.println(fileName + ": couldn't find feed system " + v);
		return WP.FEED_SYSTEM.MAGAZINE;
	}
	
	private static ItemStack getItemByString(final String name, final String fileName)
	{
		Material mat = getMaterialByString(name);
		if(mat != null)
			return new ItemStack(mat);
		System.out.println(fileName + ": couldn't find material " + name);
		return null;
	}
	
	private static Material getMaterialByString(final String name) {
		// Bukkit returns null when the name matches no material; every caller treats null as not
		// found.
		return Material.getMaterial(name);
	}
	
	private static void loadCoreFile(final File file, final String fileName) throws IOException
	{
		String content = null;
		try {
			// The finally block still writes after createNewFile throws, then the exception is
			// rethrown. An existing file is truncated by PrintWriter and overwritten.
			file.createNewFile();
		} catch (IOException createError) {
			throw createError;
		} finally {
			if(fileName.equals(SETTINGS_FILENAME)) {
				StringBuilder sBuilder = new StringBuilder();
				// Must come first, because readFile checks exactly the first line for the version.
				sBuilder.append(getVersionLine());
				sBuilder.append("//This is the setting file for the weapon plugin");
				for(Settings setting : Settings.values()) {
					sBuilder.append(NEW_LINE);
					sBuilder.append(setting.getName());
					sBuilder.append(":");
					sBuilder.append(setting.getValue());
				}
				
				content = sBuilder.toString();
			}
			final PrintWriter writer = new PrintWriter(file, "UTF-8");
			writer.write(content);
			writer.close();
		}
	}
	
	private static String getVersionLine()
	{
		// Ends with a separator so the header comment starts on its own line.
		return VERSION_TEXT + VERSION + NEW_LINE;
	}
	
	private static boolean checkVersionLine(final String line, final String fileName)
	{
		// Splits on every colon, so the line must hold exactly one; only the part after it is
		// compared, exactly. "…version:1.4" passes only when VERSION is "1.4"; an empty file gives
		// a null line and fails.
		if(line != null && line.indexOf(":") != -1) 
		{
			final String[] param = line.split(":");
			if(param.length == 2) 
			{
				if(VERSION.equals(param[1])) {
					return true;
				}
			}
		}
		System.out.println(fileName + ": Old version of detected!");
		return false;
	}

}
