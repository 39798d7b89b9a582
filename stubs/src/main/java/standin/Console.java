// The stand-in server's console: loads the plug-in jar given as its argument and runs one action a line from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class Console {
    private static final World world = new World("world");

    private Console() {}

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar PLUGIN.jar");
            System.exit(2);
        }
        Host.load(new File("."), new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) run(line);
        Host.disable();
    }

    /** Runs one console action: see the README for the list. */
    public static void run(String line) throws Exception {
        if (line.isEmpty()) return;
        if (line.equals("stop")) {
            Host.disable();
            return;
        }
        if (line.startsWith("/")) {
            Host.dispatch(Host.console, line.substring(1));
            return;
        }
        String[] words = line.split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        if (words[0].equals("join") && words.length > 1) {
            Player player = new Player(words[1], rest.equals("op"), new Location(world, 10 * ++Host.joins, 64, 0));
            Host.join(player);
            // The message is fixed and printed before PlayerJoinEvent fires, whereas Bukkit lets
            // listeners set the join message.
            Host.say("console", player.getName() + " joined the game");
            Host.call(new PlayerJoinEvent(player));
            return;
        }
        boolean quit = words[0].equals("quit") && words.length > 1;
        Player player = Bukkit.getPlayer(quit ? words[1] : words[0]);
        if (player == null || words.length < 2) {
            Host.say("console", "Not an action, or no such player online: " + line);
            return;
        }
        if (quit) {
            Host.call(new PlayerQuitEvent(player));
            Host.online.remove(player.getUniqueId());
            // Fixed text, whereas Bukkit lets PlayerQuitEvent listeners set the quit message.
            Host.say("console", player.getName() + " left the game");
            return;
        }
        PlayerInventory inventory = player.getInventory();
        String name = player.getName();
        if (words[1].startsWith("/")) {
            Host.dispatch(player, line.substring(name.length() + 2));
            return;
        }
        switch (words[1]) {
            case "tab" -> Host.say(name, "tab: " + Host.call(new TabCompleteEvent(player, rest)).getCompletions());
            case "hold" -> inventory.setHeldItemSlot(Integer.parseInt(rest));
            // Every use is a right click in air with no item or block attached, unlike the fuller
            // interact events Bukkit sends.
            case "use" -> report(name, "use", Host.call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR)));
            case "drop" -> {
                ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
                if (held == null) return;
                if (!report(name, "drop", Host.call(new PlayerDropItemEvent(player, new Item(held, player.getLocation())))))
                    inventory.setItem(inventory.getHeldItemSlot(), null);
            }
            case "click" -> report(name, "click", Host.call(new InventoryClickEvent(player, inventory.getItem(Integer.parseInt(rest)))));
            case "creative" -> {
                ItemStack item = inventory.getItem(Integer.parseInt(rest));
                report(name, "creative pick", Host.call(new InventoryCreativeEvent(player, item, item)));
            }
            default -> Host.say("console", "Not an action: " + line);
        }
    }

    private static boolean report(String who, String action, Cancellable event) {
        Host.say(who, action + (event.isCancelled() ? " cancelled" : " not cancelled"));
        return event.isCancelled();
    }
}
