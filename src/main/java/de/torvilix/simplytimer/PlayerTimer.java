/*
 * Measures one player's time as a pausable stopwatch based on System.nanoTime. Finished runs are
 * summed into accumulatedNanos. While running, the span since startedAtNanos is added on each
 * read, so readings grow without any ticking.
 */
package de.torvilix.simplytimer;

public final class PlayerTimer {
    private long accumulatedNanos;
    private long startedAtNanos;
    private boolean running;

    public PlayerTimer() {
    }

    public PlayerTimer(long elapsedMillis) {
        // Restores a stopped timer from a saved value; for example, 1500 ms becomes 1,500,000,000
        // ns.
        this.accumulatedNanos = elapsedMillis * 1_000_000L;
    }

    public boolean start() {
        if (running) {
            return false;
        }

        startedAtNanos = System.nanoTime();
        running = true;
        return true;
    }

    public boolean stop() {
        if (!running) {
            return false;
        }

        // Folds the current run into the total; for example, a run from nanoTime 5e9 to 8e9 adds 3
        // s.
        accumulatedNanos += System.nanoTime() - startedAtNanos;
        running = false;
        return true;
    }

    public void reset() {
        accumulatedNanos = 0L;
        startedAtNanos = 0L;
        running = false;
    }

    public long getElapsedSeconds() {
        return getElapsedNanos() / 1_000_000_000L;
    }

    public long getElapsedMillis() {
        return getElapsedNanos() / 1_000_000L;
    }

    private long getElapsedNanos() {
        long elapsedNanos = accumulatedNanos;
        if (running) {
            elapsedNanos += System.nanoTime() - startedAtNanos;
        }
        return elapsedNanos;
    }
}
