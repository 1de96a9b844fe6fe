// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable
{
	JavaPlugin plugin;
	long next, period;

	/**
	 * Returns no task and allows rescheduling, whereas Bukkit throws when a runnable is already
	 * scheduled.
	 */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period)
	{
		this.plugin = plugin;
		this.period = period;
		Bukkit.getScheduler().schedule(this, delay);
	}
}
