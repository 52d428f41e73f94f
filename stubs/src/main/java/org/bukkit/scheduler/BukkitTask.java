// Stand-in for Paper's API.
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}
