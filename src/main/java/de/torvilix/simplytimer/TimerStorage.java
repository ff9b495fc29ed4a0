/*
 * Persists each player's elapsed milliseconds in timers.yml, in the plugin data folder, under
 * timers.<uuid>.elapsed-millis. loadTimers runs at start-up and fills the TimerManager. It also
 * fills the in-memory YAML configuration, which later saves modify and write back as a whole.
 * saveTimer updates one entry and rewrites the file, while saveAll rebuilds the timers section
 * from the manager. A missing folder or file is created before reading or writing, and a failed
 * load blocks every later write.
 */
package de.torvilix.simplytimer;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class TimerStorage {
    private static final String ROOT_PATH = "timers";

    private final JavaPlugin plugin;
    private final File file;
    private final YamlConfiguration configuration = new YamlConfiguration();
    // Set when timers.yml could not be read, so no save overwrites its timers
    private boolean loadFailed;

    public TimerStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "timers.yml");
    }

    /**
     * A missing file is created empty, which yields no timers section and the early return below.
     */
    public void loadTimers(TimerManager timerManager) {
        plugin.getLogger().info("Lade Timer aus: " + file.getAbsolutePath());
        if (!prepareFile()) {
            return;
        }

        try {
            configuration.load(file);
        } catch (IOException | InvalidConfigurationException exception) {
            plugin.getLogger().log(Level.SEVERE, "timers.yml konnte nicht geladen werden.",
                    exception);
            loadFailed = true;
            return;
        }

        ConfigurationSection timersSection = configuration.getConfigurationSection(ROOT_PATH);
        if (timersSection == null) {
            plugin.getLogger().info("Keine gespeicherten Timer-Einträge gefunden.");
            return;
        }

        Set<String> uuidEntries = timersSection.getKeys(false);
        plugin.getLogger().info(uuidEntries.size()
                + " gespeicherte Timer-Einträge gefunden.");

        // Each entry is checked on its own, so one bad entry is logged and skipped without
        // stopping the rest.
        for (String uuidText : uuidEntries) {
            try {
                UUID playerId = UUID.fromString(uuidText);
                String elapsedPath = uuidText + ".elapsed-millis";
                // Read as a raw Object so that a missing or non-numeric value can be told apart
                // and skipped.
                Object rawElapsedMillis = timersSection.get(elapsedPath);
                if (!(rawElapsedMillis instanceof Number elapsedNumber)) {
                    plugin.getLogger().warning("Ungültiger Timerstand für UUID " + uuidText
                            + " wurde übersprungen.");
                    continue;
                }

                // Fractional values are truncated, so 1500.7 becomes 1500. The range check below
                // accepts 0 up to 9,223,372,036,854 ms.
                long elapsedMillis = elapsedNumber.longValue();
                // Upper bound keeps the value convertible to nanoseconds without overflow
                if (elapsedMillis < 0 || elapsedMillis > Long.MAX_VALUE / 1_000_000L) {
                    plugin.getLogger().warning("Timerstand außerhalb des gültigen Bereichs für "
                            + "UUID " + uuidText + " wurde übersprungen.");
                    continue;
                }

                timerManager.loadTimer(playerId, elapsedMillis);
                plugin.getLogger().info("Timer für " + playerId + " geladen: "
                        + elapsedMillis + " ms");
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("Ungültige UUID in timers.yml wurde übersprungen: "
                        + uuidText);
            }
        }
    }

    /**
     * Only this player's entry changes in memory, but the whole configuration is written. Other
     * entries therefore keep their last loaded or saved values.
     */
    public void saveTimer(UUID playerId, PlayerTimer timer) {
        configuration.set(ROOT_PATH + "." + playerId + ".elapsed-millis",
                timer.getElapsedMillis());
        saveFile();
    }

    public void saveAll(TimerManager timerManager) {
        // Clearing the section first means the file ends up with exactly the manager's timers;
        // entries skipped during loading are not carried over.
        configuration.set(ROOT_PATH, null);
        for (Map.Entry<UUID, PlayerTimer> entry : timerManager.getAllTimers().entrySet()) {
            configuration.set(ROOT_PATH + "." + entry.getKey()
                    + ".elapsed-millis", entry.getValue().getElapsedMillis());
        }
        saveFile();
    }

    /**
     * Logs and returns false when the folder or file cannot be created; an existing file is left
     * untouched.
     */
    private boolean prepareFile() {
        if (!plugin.getDataFolder().exists() && !plugin.getDataFolder().mkdirs()) {
            plugin.getLogger().severe("Plugin-Datenordner konnte nicht erstellt werden.");
            return false;
        }

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    plugin.getLogger().severe("timers.yml konnte nicht erstellt werden.");
                    return false;
                }
            } catch (IOException exception) {
                plugin.getLogger().log(Level.SEVERE,
                        "timers.yml konnte nicht erstellt werden.", exception);
                return false;
            }
        }

        return true;
    }

    /**
     * A failed write is only logged; the in-memory values stay as they were. Nothing is written
     * after a failed load.
     */
    private void saveFile() {
        if (loadFailed || !prepareFile()) {
            return;
        }

        try {
            configuration.save(file);
        } catch (IOException exception) {
            plugin.getLogger().log(Level.SEVERE,
                    "Timerstände konnten nicht in timers.yml gespeichert werden.", exception);
        }
    }
}
