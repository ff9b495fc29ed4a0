// Stand-in for Paper's API, not Paper: see README.md.
package org.bukkit.plugin;

public interface Plugin {
}
