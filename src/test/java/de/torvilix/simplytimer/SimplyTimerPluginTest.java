/*
 * Runs the plugin end to end through StandInServer on a temporary folder. Each test checks what
 * the plugin leaves behind: the files under plugins/SimplyTimer, the lines in the server's output
 * list, and the records sent to the SimplyTimer logger, which a handler added by each test
 * catches. Several tests start a second server on the same folder to see what a restart reads
 * back. The last two call PlayerTimer and TimerManager directly.
 */
package de.torvilix.simplytimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The jobs, and the rules they rest on, through the plugin as the stand-in server runs it. */
class SimplyTimerPluginTest {
    /**
     * The offline-mode UUID that StandInServer gives the player Alex, which is also the key of his
     * entry in timers.yml.
     */
    private static final String ALEX = StandInServer.uuid("Alex").toString();

    @TempDir
    File folder;
    private File data;
    private final ByteArrayOutputStream logBytes = new ByteArrayOutputStream();
    private final StreamHandler logHandler = new StreamHandler(logBytes, new SimpleFormatter());

    @BeforeEach
    void captureLog() throws Exception {
        // Created before any server starts, so write can place timers.yml or config.yml there
        // ahead of the plugin's first read.
        data = new File(folder, "plugins/SimplyTimer");
        data.mkdirs();
        // UTF-8 matches the decoding in log, so German text such as "für" comes back intact.
        logHandler.setEncoding("UTF-8");
        Logger.getLogger("SimplyTimer").addHandler(logHandler);
    }

    private String log() {
        logHandler.flush();
        return logBytes.toString(StandardCharsets.UTF_8);
    }

    private void write(String name, String text) throws Exception {
        Files.writeString(new File(data, name).toPath(), text);
    }

    private String read(String name) throws Exception {
        return Files.readString(new File(data, name).toPath());
    }

    private StandInServer startWithAlexAt(long millis) throws Exception {
        // Written before the server exists, so the plugin finds Alex's stored time when it
        // enables; Alex then joins with that time.
        write("timers.yml", "timers:\n  " + ALEX + ":\n    elapsed-millis: " + millis + "\n");
        StandInServer server = new StandInServer(folder);
        server.join("Alex");
        return server;
    }

    @Test
    void enablingCreatesFilesAndStoppingSavesTimersForTheNextStart() throws Exception {
        StandInServer server = new StandInServer(folder);
        // On an empty folder, enabling copies the default config.yml and leaves timers.yml empty.
        assertTrue(read("config.yml").contains("\nlanguage: en"));
        assertEquals("", read("timers.yml"));
        server.join("Alex");
        server.type("Alex", "/timer start");
        server.stop();
        // \d+ because the saved time depends on how long the test ran between start and stop;
        // stopping the server is what wrote the running timer.
        assertTrue(read("timers.yml").matches("timers:\n  " + ALEX + ":\n    elapsed-millis: \\d+\n"));

        new StandInServer(folder);
        // Log records are in German even though config.yml says en, so the log does not follow the
        // language setting.
        assertTrue(log().contains("INFO: 1 gespeicherte Timer-Einträge gefunden."));
        assertTrue(log().contains("INFO: Timer für " + ALEX + " geladen: "));
    }

    @Test
    void badEntriesAreSkippedWhileTheOthersLoad() throws Exception {
        write("timers.yml", "timers:\n  not-a-uuid:\n    elapsed-millis: 5\n"
                + "  11111111-2222-3333-4444-555555555555:\n    elapsed-millis: abc\n"
                + "  11111111-2222-3333-4444-666666666666:\n    elapsed-millis: -4\n"
                + "  " + ALEX + ":\n    elapsed-millis: 3725000\n");
        new StandInServer(folder);
        // The three bad entries are an unparsable key, a non-number and a negative number. They
        // give three warnings, so the text splits into four pieces, while Alex's valid entry still
        // loads.
        assertEquals(4, log().split("WARNING: ").length);
        assertTrue(log().contains("INFO: Timer für " + ALEX + " geladen: 3725000 ms"));

        write("timers.yml", "timers: [");
        // A file that is not valid YAML must stay as it is after stop, so stored timers are not
        // replaced by an empty set.
        new StandInServer(folder).stop();
        assertEquals("timers: [", read("timers.yml"));
    }

    @Test
    void timerStartStopAndResetAnswerAndStoreTheTime() throws Exception {
        StandInServer server = startWithAlexAt(5000);
        // Clearing drops the join greeting and action bar. Emptying timers.yml makes the later
        // match prove that stop wrote it.
        server.output.clear();
        write("timers.yml", "");
        server.type("Alex", "/timer start");
        // Upper case still counts as start, so this second call meets a timer that is already
        // running.
        server.type("Alex", "/timer START");
        server.type("Alex", "/timer stop");
        // 5\d{3} allows 5000 to 5999: the stored 5000 ms plus under a second of running.
        assertTrue(read("timers.yml").matches("timers:\n  " + ALEX + ":\n    elapsed-millis: 5\\d{3}\n"));
        server.type("Alex", "/timer stop");
        server.type("Alex", "/timer reset");
        assertTrue(read("timers.yml").endsWith("elapsed-millis: 0\n"));
        assertEquals(List.of("[Alex] Timer started.", "[Alex] Your timer is already running.",
                "[Alex] Timer paused.", "[Alex] Your timer is not running.", "[Alex] Timer reset."),
                server.output);
    }

    @Test
    void timerMisuseIsRefusedAndChangesNothing() throws Exception {
        StandInServer server = startWithAlexAt(5000);
        server.output.clear();
        server.type("Alex", "/timer");
        server.type("Alex", "/timer start now");
        server.type("Alex", "/timer go");
        // A null name sends the line as the console, which is refused because it has no timer.
        server.type(null, "/timer start");
        server.type("Alex", "/timer stop");
        // Turns the permission off for Alex only, overriding the plugin.yml default, so the
        // following reset is refused.
        server.console("perm Alex simplytimer.use false");
        server.type("Alex", "/timer reset");
        String usage = "[Alex] Usage: /timer <start|stop|reset>";
        assertEquals(List.of(usage, usage, usage,
                "[console] You do not have permission to use this command.",
                "[Alex] Your timer is not running.",
                "[Alex] You do not have permission to use this command."), server.output);
        // Still 5000: no refused call, and no stop of a paused timer, wrote a new value.
        assertTrue(read("timers.yml").endsWith("elapsed-millis: 5000\n"));
    }

    @Test
    void timerTabCompletesTheFirstArgumentForPermittedPlayers() throws Exception {
        StandInServer server = new StandInServer(folder);
        // The trailing space makes an empty first argument, and every subcommand word starts with
        // it.
        assertEquals(List.of("start", "stop", "reset"), server.tab("Alex", "/timer "));
        assertEquals(List.of("start", "stop"), server.tab("Alex", "/timer St"));
        assertEquals(List.of(), server.tab("Alex", "/timer start "));
        server.console("perm Alex simplytimer.use false");
        assertEquals(List.of(), server.tab("Alex", "/timer "));
    }

    @Test
    void newPlayerIsWelcomedWithTheClickableStartCommand() throws Exception {
        StandInServer server = new StandInServer(folder);
        server.join("Alex");
        assertTrue(server.output.get(0).startsWith("[Alex] ━━━━━━━━ SimplyTimer ━━━━━━━━\n\n"
                + "⏱ Welcome, Alex!\n\nUse /timer start to start your challenge timer."));
        assertEquals("[Alex action bar] 0s", server.output.get(1));

        SimplyTimerPlugin plugin = new SimplyTimerPlugin();
        // A plugin set up by hand with init and no onEnable, so a LanguageManager can be built
        // directly. Click and hover are checked on the Component because the plain-text output
        // line drops them.
        plugin.init(server, data, Logger.getLogger("SimplyTimer"), null);
        Component greeting = new LanguageManager(plugin).joinMessage("Alex", "0s", false);
        assertTrue(greeting.children().stream().anyMatch(
                part -> ClickEvent.runCommand("/timer start").equals(part.clickEvent())
                        && part.hoverEvent() != null));
    }

    @Test
    void returningPlayerIsWelcomedBackWithTheStoredTime() throws Exception {
        StandInServer server = startWithAlexAt(3725000);
        assertTrue(server.output.get(0).contains(
                "⏱ Welcome back, Alex!\n\nYour timer is currently at 1h 2m 5s."));
        assertEquals("[Alex action bar] 1h 2m 5s", server.output.get(1));
        assertTrue(log().contains("INFO: Spieler " + ALEX + " joint mit vorhandenem Timer: 3725000 ms"));
    }

    @Test
    void quittingStopsAndStoresTheTimer() throws Exception {
        StandInServer server = startWithAlexAt(0);
        server.type("Alex", "/timer start");
        // Emptying the file first makes the next check prove that quitting wrote the entry; the
        // stop after rejoining then shows that quitting had paused the timer.
        write("timers.yml", "");
        server.quit("Alex");
        assertTrue(read("timers.yml").contains(ALEX + ":\n    elapsed-millis: "));
        server.join("Alex");
        server.type("Alex", "/timer stop");
        assertEquals("[Alex] Your timer is not running.", server.output.get(server.output.size() - 1));
    }

    @Test
    void actionBarShowsEachOnlinePlayersTimeEveryTenTicks() throws Exception {
        StandInServer server = startWithAlexAt(125000);
        server.join("Bea");
        server.output.clear();
        // Twenty ticks give each player two updates, in join order. Alex's 125000 ms is 125 s,
        // shown with the minutes padded to 02.
        server.tick(20);
        assertEquals(List.of("[Alex action bar] 02m 5s", "[Bea action bar] 0s",
                "[Alex action bar] 02m 5s", "[Bea action bar] 0s"), server.output);
    }

    @Test
    void languageIsGermanForDeAndEnglishForAnUnsupportedValue() throws Exception {
        write("config.yml", "language: de\n");
        StandInServer server = startWithAlexAt(45000);
        server.type("Alex", "/timer start");
        assertTrue(server.output.get(0).contains("⏱ Willkommen zurück, Alex!\n\nDein Timer steht aktuell auf 45s."));
        // Index 2 because the German greeting and the action bar come first.
        assertEquals("[Alex] Timer gestartet.", server.output.get(2));

        write("config.yml", "language: fr\n");
        // A new server on the same folder reads language: fr, warns and uses English. Alex never
        // joined that server, so the stop reply is its only output.
        server = new StandInServer(folder);
        server.type("Alex", "/timer stop");
        assertEquals(List.of("[Alex] Your timer is not running."), server.output);
        assertTrue(log().contains("WARNING: Unsupported language 'fr'. Falling back to English."));
    }

    @Test
    void timerCountsOnlyWhileStartedAndAddsToTheStoredTime() throws Exception {
        // Starts from 1000 ms already counted. After 20 ms of running it must be at least 1020,
        // and after stop a further 20 ms must not add to it.
        PlayerTimer timer = new PlayerTimer(1000);
        timer.start();
        Thread.sleep(20);
        timer.stop();
        long paused = timer.getElapsedMillis();
        Thread.sleep(20);
        assertEquals(paused, timer.getElapsedMillis());
        assertTrue(paused >= 1020);
    }

    @Test
    void elapsedTimeIsFormattedBySizeOfTheValue() {
        // The argument is in seconds, not milliseconds. 125 is 2 min 5 s, padded to 02 in the
        // minute-only form but not after hours, as 3725 shows.
        assertEquals("45s", TimerManager.formatElapsedTime(45));
        assertEquals("02m 5s", TimerManager.formatElapsedTime(125));
        assertEquals("1h 2m 5s", TimerManager.formatElapsedTime(3725));
    }
}
