// Stand-in for the Paper server (not Paper): loads the plugin as Paper does, and its console plays
// the players. See README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final String HELP = "join NAME | quit NAME | NAME /timer start | /timer start"
            + " | tab NAME /timer st | perm NAME PERMISSION true|false | wait SECONDS | stop";

    /** Every line printed, chat, action bar and completions, as the console shows it. */
    public final List<String> output = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Set<Player> online = new LinkedHashSet<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final JavaPlugin plugin;
    private final CommandSender console = new Sender("console");
    private long currentTick;

    /** Loads the plugin named by plugin.yml on the classpath and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(File folder) throws ReflectiveOperationException, java.io.IOException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Object> declared = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        declared.keySet().forEach(name -> commands.put(name, new PluginCommand()));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((name, permission) -> permissionDefaults.put(name, permission.get("default")));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), Logger.getLogger(name), commands);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.console(line);
        }
        server.stop();
    }

    /** Runs one console line. */
    public void console(String line) throws InterruptedException {
        String[] words = line.split(" ");
        if (line.startsWith("/")) {
            type(null, line);
        } else if (words.length == 2 && words[0].equals("join")) {
            join(words[1]);
        } else if (words.length == 2 && words[0].equals("quit")) {
            quit(words[1]);
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            type(words[0], line.substring(line.indexOf('/')));
        } else if (words.length >= 3 && words[0].equals("tab") && words[2].startsWith("/")) {
            print("[" + words[1] + " tab] " + tab(words[1], line.substring(line.indexOf('/'))));
        } else if (words.length == 4 && words[0].equals("perm")) {
            player(words[1]).permissions.put(words[2], Boolean.parseBoolean(words[3]));
        } else if (words.length == 2 && words[0].equals("wait") && words[1].matches("\\d+(\\.\\d+)?")) {
            for (long tick = Math.round(Double.parseDouble(words[1]) * 20); tick > 0; tick--) {
                Thread.sleep(50);
                tick(1);
            }
        } else {
            print(HELP);
        }
    }

    public void join(String name) {
        if (online.add(player(name))) {
            fire(new PlayerJoinEvent(player(name)));
        }
    }

    public void quit(String name) {
        if (online.remove(player(name))) {
            fire(new PlayerQuitEvent(player(name)));
        }
    }

    /** The player NAME, or the console for null, types a command line such as "/timer start". */
    public void type(String name, String commandLine) {
        String[] words = commandLine.substring(1).split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            print(HELP);
            return;
        }
        command.execute(name == null ? console : player(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions for a command line; a trailing space completes an empty argument. */
    public List<String> tab(String name, String commandLine) {
        String[] words = commandLine.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        return command == null ? List.of()
                : command.tabComplete(player(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Ticks happen only when this is called, directly or by the wait console line, unlike Paper,
     * whose scheduler runs twenty ticks a second on its own.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : List.copyOf(tasks)) {
                if (currentTick >= task.nextTick && !task.cancelled) {
                    task.nextTick += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    public void stop() {
        // Paper also cancels the plugin's tasks and unregisters its listeners when disabling; here
        // only onDisable runs.
        plugin.onDisable();
    }

    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public handler methods are found through getMethods, and priorities are ignored, so
        // handlers run in registration order. Paper also registers non-public methods declared on
        // the listener class and orders handlers by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    private void fire(Object event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (ReflectiveOperationException exception) {
                    plugin.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), exception);
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.runnable = runnable;
        task.period = Math.max(period, 1);
        task.nextTick = currentTick + Math.max(delay, 1);
        tasks.add(task);
        return task;
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    private void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    private static final class Task implements BukkitTask {
        private Runnable runnable;
        private long period;
        private long nextTick;
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** The console: every permission, and no timer of its own. */
    private class Sender implements CommandSender {
        private final String name;

        private Sender(String name) {
            this.name = name;
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(Component message) {
            print("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
        }
    }

    /** An offline-mode player; permissions set with perm win over plugin.yml's defaults. */
    private final class StandInPlayer extends Sender implements Player {
        private final Map<String, Boolean> permissions = new LinkedHashMap<>();

        private StandInPlayer(String name) {
            super(name);
        }

        @Override
        public boolean hasPermission(String permission) {
            // A plugin.yml default of op or not op counts as false here, since only the string
            // true grants the permission; Paper gives a not op permission to every non-operator.
            return permissions.getOrDefault(permission,
                    "true".equals(String.valueOf(permissionDefaults.get(permission))));
        }

        @Override
        public UUID getUniqueId() {
            return uuid(getName());
        }

        @Override
        public void sendActionBar(Component message) {
            print("[" + getName() + " action bar] " + PlainTextComponentSerializer.plainText().serialize(message));
        }
    }
}
