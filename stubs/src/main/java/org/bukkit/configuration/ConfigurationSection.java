// Stand-in for Paper's API, not Paper: see README.md.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Object get(String path);

    String getString(String path, String def);

    ConfigurationSection getConfigurationSection(String path);

    void set(String path, Object value);
}
