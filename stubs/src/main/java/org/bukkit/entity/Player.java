// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender
{
	public GameMode gameMode = GameMode.SURVIVAL;
	public final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new ArrayList<String>();
	public int fireTicks;
	private final Inventory inventory = new Inventory();

	public Player(Location location) { super(EntityType.PLAYER, location); }

	public GameMode getGameMode() { return gameMode; }

	/**
	 * Only names added to the set pass, whereas Bukkit also applies operator status and declared
	 * permission defaults.
	 */
	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	public void sendMessage(String message) { messages.add(message); }

	public void setFireTicks(int ticks) { fireTicks = ticks; }

	public Inventory getInventory() { return inventory; }

	public static class Inventory
	{
		public ItemStack helmet;

		public ItemStack getHelmet() { return helmet; }
	}
}
