// Stand-in for Bukkit's scheduler: tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long ticks;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// Tasks are keyed by their Runnable, so scheduling the same one again replaces it; Bukkit
		// adds a second task.
		tasks.put(task, new long[] { ticks + delay, period });
	}

	public void tick() {
		ticks++;
		for (Runnable task : new ArrayList<>(tasks.keySet())) {
			long[] time = tasks.get(task);
			if (time[0] > ticks) continue;
			task.run();
			if (time[1] > 0) time[0] = ticks + time[1];
			else tasks.remove(task);
		}
	}
}
