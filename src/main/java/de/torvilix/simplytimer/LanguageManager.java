/*
 * Builds the plugin's player-facing messages as Adventure components, in English or German. The
 * language is read once from the plugin config when the object is built and kept as a single flag.
 * Each message method picks its text with that flag and colors it through small helpers: green for
 * success, yellow for notices, and red for the permission error. The join message is assembled
 * piece by piece so that the start command inside it can be clicked.
 */
package de.torvilix.simplytimer;

import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.plugin.java.JavaPlugin;

final class LanguageManager {
    private final boolean german;

    LanguageManager(JavaPlugin plugin) {
        // The setting is lowercased with the root locale, so "DE" or "De" also select German; a
        // missing key gives "en".
        String configuredLanguage = plugin.getConfig().getString("language", "en")
                .toLowerCase(Locale.ROOT);
        // Any value other than en or de is logged and treated as English, so the flag below is
        // true only for de.
        if (!configuredLanguage.equals("en") && !configuredLanguage.equals("de")) {
            plugin.getLogger().warning("Unsupported language '" + configuredLanguage
                    + "'. Falling back to English.");
            configuredLanguage = "en";
        }
        this.german = configuredLanguage.equals("de");
    }

    Component timerStarted() {
        return success(german ? "Timer gestartet." : "Timer started.");
    }

    Component timerAlreadyRunning() {
        return notice(german ? "Dein Timer läuft bereits." : "Your timer is already running.");
    }

    Component timerStopped() {
        return success(german ? "Timer pausiert." : "Timer paused.");
    }

    Component timerNotRunning() {
        return notice(german ? "Dein Timer läuft nicht." : "Your timer is not running.");
    }

    Component timerReset() {
        return success(german ? "Timer zurückgesetzt." : "Timer reset.");
    }

    /**
     * Sets red directly, because neither the success nor the notice helper gives that color.
     */
    Component noPermission() {
        return Component.text(german
                ? "Du hast keine Berechtigung für diesen Befehl."
                : "You do not have permission to use this command.", NamedTextColor.RED);
    }

    Component usage() {
        return notice(german ? "Verwendung: /timer <start|stop|reset>"
                : "Usage: /timer <start|stop|reset>");
    }

    /**
     * hasElapsedTime chooses the text. A welcome-back text quotes formattedTime, and a
     * first-welcome text ignores it. Both embed the clickable start command and sit between the
     * gold header and the closing rule.
     */
    Component joinMessage(String playerName, String formattedTime,
            boolean hasElapsedTime) {
        Component message = Component.text(
                "━━━━━━━━ SimplyTimer ━━━━━━━━\n\n", NamedTextColor.GOLD);
        if (hasElapsedTime) {
            message = message.append(Component.text(
                    german ? "⏱ Willkommen zurück, " : "⏱ Welcome back, ",
                    NamedTextColor.GRAY)).append(Component.text(playerName,
                    NamedTextColor.YELLOW)).append(Component.text("!\n\n",
                    NamedTextColor.GRAY)).append(Component.text(
                    german
                            ? "Dein Timer steht aktuell auf "
                            : "Your timer is currently at ",
                    NamedTextColor.GRAY)).append(Component.text(formattedTime,
                    NamedTextColor.YELLOW)).append(Component.text(
                    german ? ".\n\nMit " : ".\n\nUse ",
                    NamedTextColor.GRAY)).append(startCommand()).append(Component.text(
                    german
                            ? " kannst du ihn fortsetzen.\n\n"
                            : " to continue.\n\n",
                    NamedTextColor.GRAY));
        } else {
            message = message.append(Component.text(
                    german ? "⏱ Willkommen, " : "⏱ Welcome, ",
                    NamedTextColor.GRAY)).append(Component.text(playerName,
                    NamedTextColor.YELLOW)).append(Component.text("!\n\n",
                    NamedTextColor.GRAY)).append(Component.text(german ? "Mit " : "Use ",
                    NamedTextColor.GRAY)).append(startCommand()).append(Component.text(
                    german
                            ? " kannst du deinen Challenge-Timer starten.\n\nViel Erfolg bei deiner Challenge!\n\n"
                            : " to start your challenge timer.\n\nGood luck with your challenge!\n\n",
                    NamedTextColor.GRAY));
        }
        // Closes the message with a rule in the same gold as the header, so the text is framed on
        // both sides.
        return message.append(Component.text("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501", NamedTextColor.GOLD));
    }

    /**
     * Both join texts share this piece. Clicking the yellow text makes the client run /timer
     * start, and hovering shows a green label in the configured language.
     */
    private Component startCommand() {
        return Component.text("/timer start", NamedTextColor.YELLOW)
                .clickEvent(ClickEvent.runCommand("/timer start"))
                .hoverEvent(HoverEvent.showText(Component.text(
                        german ? "Timer starten" : "Start timer", NamedTextColor.GREEN)));
    }

    /**
     * Green marks completed actions such as start, pause and reset.
     */
    private Component success(String message) {
        return Component.text(message, NamedTextColor.GREEN);
    }

    /**
     * Yellow marks states that block an action, and also the usage hint.
     */
    private Component notice(String message) {
        return Component.text(message, NamedTextColor.YELLOW);
    }
}
