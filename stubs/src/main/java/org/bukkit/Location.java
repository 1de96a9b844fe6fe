// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World world, int x, int y, int z)
{
	public World getWorld() { return world; }

	public int getY() { return y; }

	/**
	 * Returns a new location, whereas Bukkit's add changes this one and returns it.
	 */
	public Location add(int dx, int dy, int dz) { return new Location(world, x + dx, y + dy, z + dz); }

	public Block getBlock() { return new Block(world.getType(x, y, z)); }
}
