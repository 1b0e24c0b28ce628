// Stand-in for Bukkit's scheduler: runs tasks on the server's ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private long now;
	// Each task's next tick and its period, or -1 for a task that runs once.
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) { scheduleSyncRepeatingTask(plugin, task, delay, -1); }
	/**
	 * A rescheduled runnable replaces its entry; Bukkit adds another.
	 */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) { tasks.put(task, new long[] {now + delay, period}); }

	public void tick() {
		now++;
		for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
			long[] when = task.getValue();
			if (when[0] <= now) {
				if (when[1] < 0) tasks.remove(task.getKey());
				else when[0] += when[1];
				task.getKey().run();
			}
		}
	}
}
