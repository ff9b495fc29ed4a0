/*
 * Handles /timer for the sending player. After the sender, permission and one-word checks, it gets
 * the player's timer from TimerManager, calls start, stop or reset on it, and replies with a
 * LanguageManager text. Only a successful stop and every reset write the timer through
 * TimerStorage; start writes nothing. Tab completion offers the subcommand words that begin with
 * what has been typed.
 */
package de.torvilix.simplytimer;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /timer start|stop|reset for the sending player. The permission is checked here rather than in
 * plugin.yml so the refusal uses the plugin's localized text.
 */
public final class TimerCommand implements CommandExecutor, TabCompleter {
    private static final String PERMISSION = "simplytimer.use";
    private static final List<String> SUBCOMMANDS = List.of("start", "stop", "reset");

    private final TimerManager timerManager;
    private final TimerStorage timerStorage;
    private final LanguageManager languageManager;

    public TimerCommand(TimerManager timerManager, TimerStorage timerStorage,
            LanguageManager languageManager) {
        this.timerManager = timerManager;
        this.timerStorage = timerStorage;
        this.languageManager = languageManager;
    }

    /**
     * Always returns true: wrong input gets the plugin's own usage text instead of the server's.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console has no timer of its own, so it is refused like a player without permission.
        if (!(sender instanceof Player player) || !player.hasPermission(PERMISSION)) {
            sender.sendMessage(languageManager.noPermission());
            return true;
        }
        // Exactly one word is accepted, so "/timer" and "/timer start now" both get the usage
        // text.
        if (args.length != 1) {
            player.sendMessage(languageManager.usage());
            return true;
        }

        UUID playerId = player.getUniqueId();
        // Fetched before the word is checked, so an unknown word such as "go" still reaches
        // getOrCreateTimer before the usage reply.
        PlayerTimer timer = timerManager.getOrCreateTimer(playerId);
        // Locale.ROOT makes the lower-casing independent of the server's default locale, so
        // "START" becomes "start" on every system.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "start" -> player.sendMessage(timer.start()
                    ? languageManager.timerStarted() : languageManager.timerAlreadyRunning());
            case "stop" -> {
                // Saving only after a successful stop means a second stop answers "not running"
                // and leaves the file untouched.
                if (timer.stop()) {
                    timerStorage.saveTimer(playerId, timer);
                    player.sendMessage(languageManager.timerStopped());
                } else {
                    player.sendMessage(languageManager.timerNotRunning());
                }
            }
            case "reset" -> {
                // Reset saves unconditionally, so the stored value is rewritten even when the
                // timer was already at zero.
                timer.reset();
                timerStorage.saveTimer(playerId, timer);
                player.sendMessage(languageManager.timerReset());
            }
            default -> player.sendMessage(languageManager.usage());
        }
        return true;
    }

    /**
     * Completes only the first argument: "St" is lowered to "st" and matches start and stop. Once
     * a space follows, args has two entries and nothing is offered.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label,
            String[] args) {
        if (args.length != 1 || !sender.hasPermission(PERMISSION)) {
            return List.of();
        }
        String typed = args[0].toLowerCase(Locale.ROOT);
        return SUBCOMMANDS.stream().filter(subcommand -> subcommand.startsWith(typed)).toList();
    }
}
