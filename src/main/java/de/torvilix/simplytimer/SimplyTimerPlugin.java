/*
 * Wires the plugin together on enable and tears it down on disable. One TimerManager and one
 * TimerStorage are created and loaded first. They are then shared by the /timer command handler
 * and the join/quit listener, and a repeating task pushes each online player's time to the action
 * bar. On disable, timers are paused before they are saved so the stored values no longer change.
 */
package de.torvilix.simplytimer;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class SimplyTimerPlugin extends JavaPlugin {
    private TimerManager timerManager;
    private TimerStorage timerStorage;
    private BukkitTask actionBarTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        timerManager = new TimerManager();
        timerStorage = new TimerStorage(this);
        timerStorage.loadTimers(timerManager);
        LanguageManager languageManager = new LanguageManager(this);

        TimerCommand timerCommand = new TimerCommand(timerManager, timerStorage,
                languageManager);
        // Throws with a message if getCommand returns null, that is, if the command is not
        // declared in plugin.yml.
        PluginCommand command = Objects.requireNonNull(
                getCommand("timer"), "Der Befehl 'timer' fehlt in der plugin.yml");
        command.setExecutor(timerCommand);
        command.setTabCompleter(timerCommand);

        getServer().getPluginManager().registerEvents(
                new PlayerConnectionListener(timerManager, timerStorage,
                languageManager, this), this);

        // Starts at once and repeats every 10 server ticks. getDisplayComponent creates a timer
        // for any online player who has none.
        actionBarTask = getServer().getScheduler().runTaskTimer(this,
                () -> getServer().getOnlinePlayers().forEach(player -> player.sendActionBar(
                        timerManager.getDisplayComponent(player.getUniqueId()))),
                0L, 10L);
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that stopped before these fields were set.
        if (timerManager != null) {
            timerManager.pauseAll();
        }
        if (actionBarTask != null) {
            actionBarTask.cancel();
            actionBarTask = null;
        }
        if (timerStorage != null && timerManager != null) {
            timerStorage.saveAll(timerManager);
        }
    }
}
