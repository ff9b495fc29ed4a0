/*
 * Holds the timers of all known players in memory, keyed by player UUID, and formats elapsed time
 * for display. The lookups differ in whether they create an entry. getOrCreateTimer and
 * getDisplayComponent add a zero timer for an unknown player, while getTimer and findTimer do not.
 */
package de.torvilix.simplytimer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public final class TimerManager {
    private final Map<UUID, PlayerTimer> timers = new HashMap<>();

    public PlayerTimer getOrCreateTimer(UUID playerId) {
        return timers.computeIfAbsent(playerId, ignored -> new PlayerTimer());
    }

    public PlayerTimer getTimer(UUID playerId) {
        return timers.get(playerId);
    }

    public Optional<PlayerTimer> findTimer(UUID playerId) {
        return Optional.ofNullable(timers.get(playerId));
    }

    public void loadTimer(UUID playerId, long elapsedMillis) {
        // Replaces any timer already held for that player.
        timers.put(playerId, new PlayerTimer(elapsedMillis));
    }

    public void pauseAll() {
        timers.values().forEach(PlayerTimer::stop);
    }

    public Map<UUID, PlayerTimer> getAllTimers() {
        // Returns an unmodifiable snapshot of the entries; the timer objects themselves are
        // shared, not copied.
        return Map.copyOf(timers);
    }

    public Component getDisplayComponent(UUID playerId) {
        long elapsedSeconds = getOrCreateTimer(playerId).getElapsedSeconds();
        return Component.text(formatElapsedTime(elapsedSeconds), NamedTextColor.GOLD);
    }

    /**
     * Larger units that are zero are dropped: 42 gives "42s", 125 gives "02m 5s", and 3725 gives
     * "1h 2m 5s". Minutes are zero-padded only when no hours are shown.
     */
    public static String formatElapsedTime(long totalSeconds) {
        long seconds = totalSeconds % 60;
        long totalMinutes = totalSeconds / 60;

        if (totalMinutes == 0) {
            return seconds + "s";
        }

        long minutes = totalMinutes % 60;
        long hours = totalMinutes / 60;

        if (hours == 0) {
            return String.format("%02dm %ds", minutes, seconds);
        }

        return String.format("%dh %dm %ds", hours, minutes, seconds);
    }
}
