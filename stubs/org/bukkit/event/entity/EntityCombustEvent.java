// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustEvent extends EntityEvent {
	public EntityCombustEvent(Entity combustee) {
		super(combustee);
	}
}
