// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

/**
 * Display name and lore; an empty lore is no lore.
 */
public class CraftMetaItem implements ItemMeta {
	private String displayName;
	private List<String> lore;

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<String>(lore);
	}

	@Override
	public CraftMetaItem clone() {
		CraftMetaItem meta = new CraftMetaItem();
		meta.displayName = displayName;
		meta.lore = lore;
		return meta;
	}

	/**
	 * Compares only display name and lore, unlike Bukkit's item meta, which also compares
	 * enchantments, which this stub does not keep.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CraftMetaItem))
			return false;
		CraftMetaItem other = (CraftMetaItem) obj;
		return (displayName == null ? other.displayName == null : displayName.equals(other.displayName))
				&& (lore == null ? other.lore == null : lore.equals(other.lore));
	}

	@Override
	public int hashCode() {
		return (displayName == null ? 0 : displayName.hashCode()) * 31 + (lore == null ? 0 : lore.hashCode());
	}
}
