// Stand-in for Paper's API, not Paper: see README.md.
package org.bukkit.command;

public abstract class Command {
}
