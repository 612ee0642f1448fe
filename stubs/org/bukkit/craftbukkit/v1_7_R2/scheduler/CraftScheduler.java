// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit.v1_7_R2.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs tasks on ticks: a task delayed by 0 or 1 runs at the next tick; tasks due at the same tick run in the
 * order they were scheduled. A delayed task is queued until it has run, a repeating one until cancelled.
 */
public class CraftScheduler implements BukkitScheduler {
	private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	// Unique in the JVM, as task ids are across reloads of one server.
	private static int nextId = 1;
	private long currentTick;

	private static class Task {
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(Runnable runnable, long nextRun, long period) {
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(task, delay, 0);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, Math.max(1, period));
	}

	private int schedule(Runnable runnable, long delay, long period) {
		tasks.put(nextId, new Task(runnable, currentTick + Math.max(1, delay), period));
		return nextId++;
	}

	@Override
	public boolean isQueued(int taskId) {
		return tasks.containsKey(taskId);
	}

	@Override
	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (task.nextRun > currentTick || tasks.get(entry.getKey()) != task)
				continue;
			task.runnable.run();
			if (task.period > 0)
				task.nextRun += task.period;
			else
				tasks.remove(entry.getKey());
		}
	}
}
