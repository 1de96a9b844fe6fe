// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class EntityCombustEvent
{
	private final Entity entity;
	private boolean cancelled;

	/**
	 * Takes no burn duration, unlike Bukkit's constructor.
	 */
	public EntityCombustEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }

	public EntityType getEntityType() { return entity.getType(); }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
