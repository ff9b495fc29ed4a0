// Stand-in for Paper's API, not Paper: see README.md.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Reads and writes its sections as block-style YAML through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (YAMLException exception) {
            throw new InvalidConfigurationException("Not YAML", exception);
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("The top of the file is not a mapping", null);
        }
        values.clear();
        fill(this, root == null ? Map.of() : (Map<?, ?>) root);
    }

    private static MemorySection fill(MemorySection section, Map<?, ?> map) {
        map.forEach((key, value) -> section.set(String.valueOf(key),
                value instanceof Map<?, ?> child ? fill(new MemorySection(), child) : value));
        return section;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // An empty section dumps as {} here, where Bukkit writes an empty string.
        return new Yaml(options).dump(toMap(this));
    }

    private static Map<String, Object> toMap(MemorySection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        section.getKeys(false).forEach(key -> {
            Object value = section.get(key);
            map.put(key, value instanceof MemorySection child ? toMap(child) : value);
        });
        return map;
    }
}
