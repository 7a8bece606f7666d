// Stand-in for the Bukkit API's scheduler: timers on one daemon thread, in ticks of 50 ms.
// Each runs on the server's main thread, that is, under the server's lock, one at a time with commands.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private Timer mTimer = new Timer(true);

	public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		// A period of zero throws here. Bukkit runs it every tick.
		mTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try
				{
					synchronized(plugin.getServer())
					{
						task.run();
					}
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
