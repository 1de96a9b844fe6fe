// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	private long tick;

	void schedule(BukkitRunnable task, long delay)
	{
		task.next = tick + delay;
		tasks.add(task);
	}

	public void cancelTasks(JavaPlugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

	// One server tick: runs each task that is due.
	public void tick()
	{
		tick++;
		for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks))
			if (task.next <= tick)
			{
				task.next += task.period;
				task.run();
			}
	}
}
