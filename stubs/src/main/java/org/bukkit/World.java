// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World
{
	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	public long time;
	public boolean storm, thundering;

	public World(String name) { this.name = name; }

	public String getName() { return name; }

	public long getTime() { return time; }

	public boolean hasStorm() { return storm; }

	public boolean isThundering() { return thundering; }

	public void setType(int x, int y, int z, Material type) { blocks.put(x + "," + y + "," + z, type); }

	public Material getType(int x, int y, int z) { return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR); }

	// The highest block that is not air in the column, or the world's floor (-64) when there is none.
	public int getHighestBlockYAt(Location location)
	{
		int y = 319;
		while (y > -64 && getType(location.x(), y, location.z()) == Material.AIR)
			y--;
		return y;
	}
}
