// Stand-in for Paper's BukkitScheduler: tasks run on the server's tick, a delay of 0 meaning the next one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(JavaPlugin plugin) {
        // The plugin argument is ignored and every task is cancelled, where Paper cancels only
        // that plugin's tasks.
        tasks.forEach(BukkitTask::cancel);
    }

    /** Stand-in only: one server tick. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextTick > currentTick) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                StandInServer.print("error in a task: " + e);
            }
            if (task.period > 0) task.nextTick += task.period;
            else task.cancel();
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
