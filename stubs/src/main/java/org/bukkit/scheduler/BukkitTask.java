// Stand-in for Paper's API, not Paper: see README.md.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
