// The stand-in server's state: it loads the plug-in from plugin.yml, keeps players, commands and listeners, and prints what each one sees.
package standin;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Host {
    public static PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    public static final ConsoleCommandSender console = new ConsoleCommandSender();
    public static final Map<UUID, Player> online = new LinkedHashMap<>();
    /** Everyone who has ever joined, kept in known-players.txt so that it outlasts a restart. */
    public static final Map<UUID, String> known = new LinkedHashMap<>();
    public static final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    public static File dataFolder;
    public static ClassLoader loader;
    /** Joins since the start: each player stands at x = 10 times its join's number. */
    public static int joins;
    private static final List<Object[]> handlers = new ArrayList<>();
    private static File root;
    private static JavaPlugin plugin;
    private static boolean enabled;

    private Host() {}

    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Prints each line of the text, prefixed with who sees it. */
    public static void say(String who, String text) {
        for (String line : text.split("\n", -1)) out.println(who + "> " + line);
    }

    /** A component's legacy text, followed by the commands that its clicks run. */
    public static String text(BaseComponent... components) {
        StringBuilder clicks = new StringBuilder();
        addClicks(Arrays.asList(components), clicks);
        return BaseComponent.toLegacyText(components) + clicks;
    }

    private static void addClicks(List<BaseComponent> components, StringBuilder clicks) {
        for (BaseComponent component : components) {
            if (component.getClickEvent() != null) clicks.append(" {").append(component.getClickEvent().getValue()).append('}');
            if (component.getExtra() != null) addClicks(component.getExtra(), clicks);
        }
    }

    /** Starts the server in root and enables the plug-in whose plugin.yml the loader holds. */
    public static void load(File serverRoot, ClassLoader pluginLoader) throws Exception {
        root = serverRoot;
        loader = pluginLoader;
        joins = 0;
        online.clear();
        handlers.clear();
        commands.clear();
        known.clear();
        File names = new File(root, "known-players.txt");
        if (names.exists()) Files.readAllLines(names.toPath()).forEach(name -> known.put(uuid(name), name));
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml");
            description = new Yaml().load(in);
        }
        dataFolder = new File(root, "plugins" + File.separator + description.get("name"));
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) map.keySet().forEach(name -> commands.put((String) name, new PluginCommand((String) name)));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        enabled = true;
        // Bukkit calls onLoad before onEnable; there is no such step here.
        plugin.onEnable();
    }

    public static void disable() {
        if (!enabled) return;
        enabled = false;
        plugin.onDisable();
        handlers.clear();
    }

    public static void join(Player player) throws IOException {
        online.put(player.getUniqueId(), player);
        if (known.put(player.getUniqueId(), player.getName()) == null)
            Files.writeString(new File(root, "known-players.txt").toPath(), player.getName() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    public static void register(Listener listener) {
        // Handlers later run in registration order, with no EventPriority ordering as in Bukkit.
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
                handlers.add(new Object[] {listener, method});
    }

    /** Hands the event to every handler that takes its type. */
    public static <T extends Event> T call(T event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                say("console", "Could not pass " + event.getClass().getSimpleName() + " to " + method.getName() + ": " + e.getCause());
            }
        }
        return event;
    }

    public static boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Only the lowercased name from plugin.yml is looked up; aliases and the command's
        // permission are not checked, unlike Bukkit.
        PluginCommand command = enabled ? commands.get(words[0].toLowerCase()) : null;
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            // Bukkit sends the command's usage text from plugin.yml on a false return; this always
            // sends the bare label.
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
                sender.sendMessage("/" + words[0]);
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            say("console", "Exception in command " + commandLine + ": " + e);
        }
        return true;
    }
}
