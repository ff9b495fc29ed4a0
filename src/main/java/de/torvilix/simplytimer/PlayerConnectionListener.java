/*
 * Keeps timers in step with players connecting and leaving. On quit, a player's timer is paused
 * and its elapsed time is written to storage at once. On join, the timer is fetched or created and
 * logged, and the player gets a welcome message plus an immediate action-bar reading, without
 * waiting for the plugin's repeating update.
 */
package de.torvilix.simplytimer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerConnectionListener implements Listener {
    private final TimerManager timerManager;
    private final TimerStorage timerStorage;
    private final LanguageManager languageManager;
    private final JavaPlugin plugin;

    public PlayerConnectionListener(TimerManager timerManager, TimerStorage timerStorage,
            LanguageManager languageManager, JavaPlugin plugin) {
        this.timerManager = timerManager;
        this.timerStorage = timerStorage;
        this.languageManager = languageManager;
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Players with no timer entry are skipped. Stopping first freezes the count, so the timer
        // does not keep running while the player is offline and the saved value matches it.
        timerManager.findTimer(event.getPlayer().getUniqueId()).ifPresent(timer -> {
            timer.stop();
            timerStorage.saveTimer(event.getPlayer().getUniqueId(), timer);
        });
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        PlayerTimer existingTimer = timerManager.getTimer(event.getPlayer().getUniqueId());
        // existingTimer is kept separately only so the log line can tell a loaded timer from a new
        // one; a new timer starts at zero.
        PlayerTimer timer = existingTimer != null ? existingTimer
                : timerManager.getOrCreateTimer(event.getPlayer().getUniqueId());
        plugin.getLogger().info("Spieler " + event.getPlayer().getUniqueId()
                + (existingTimer != null ? " joint mit vorhandenem Timer: " : " joint mit neuem Timer: ")
                + timer.getElapsedMillis() + " ms");

        // Whole seconds are read once and used for both the text and the branch choice, so a timer
        // under one second gets the first-welcome text (e.g. 999 ms gives 0 s).
        long elapsedSeconds = timer.getElapsedSeconds();
        event.getPlayer().sendMessage(languageManager.joinMessage(
                event.getPlayer().getName(), TimerManager.formatElapsedTime(elapsedSeconds),
                elapsedSeconds > 0));
        event.getPlayer().sendActionBar(timerManager.getDisplayComponent(event.getPlayer().getUniqueId()));
    }
}
