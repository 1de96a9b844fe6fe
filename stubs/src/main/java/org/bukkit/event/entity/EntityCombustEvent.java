// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public class EntityCombustEvent extends Event
{
	private final Entity entity;

	public EntityCombustEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }

	public EntityType getEntityType() { return entity.getType(); }
}
