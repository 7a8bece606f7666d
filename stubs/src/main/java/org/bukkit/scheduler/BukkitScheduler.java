// Stand-in for the Bukkit API's scheduler: timers on one daemon thread, in ticks of 50 ms.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private Timer mTimer = new Timer(true);

	public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
		mTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try
				{
					task.run();
				}
				catch (RuntimeException e) //Logged, and the timer goes on.
				{
					Logger.getLogger("Minecraft").log(Level.WARNING, "A task of " + plugin.getClass().getName() + " failed", e);
				}
			}
		}, delay * 50, period * 50);
	}

	//Called by the server when it stops.
	public void cancelTasks() {
		mTimer.cancel();
	}
}
