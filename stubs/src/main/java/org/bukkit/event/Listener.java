// Stand-in for the Bukkit API's Listener: the stand-in server has no events.
package org.bukkit.event;

public interface Listener {
}
