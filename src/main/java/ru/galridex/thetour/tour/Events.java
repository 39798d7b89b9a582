/*
 * Bukkit event listener for the /tour command's chat, inventory and join flow. It offers tab
 * completions for /tour and keeps a "§aNext" named item from being moved or dropped.
 * Right-clicking a player head named "§aNext" runs "tour next". It greets joining players with
 * clickable chat buttons and switches tour status codes in Database between online and offline.
 * Every handler except tab completion reads the shared plugin fields isTourOnline,
 * zero_party_member and joinMessage, and none of them writes those fields.
 */
package ru.galridex.thetour.tour;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemStack;

import ru.galridex.thetour.Msg;
import ru.galridex.thetour.MySQL.Database;
import ru.galridex.thetour.TheTour;

public class Events implements Listener {

    private final TheTour plugin;
    /**
     * The plugin reference is the only link to the tour state, which is read fresh on every event.
     */
    public Events (TheTour t) {plugin = t;}

    /**
     * Counts only the ' ' character. onTabComplete needs this because String.split drops trailing
     * empty strings: "/tour " splits to just ["/tour"] yet holds one space.
     */
    private int countSpaces(String s){
        int count = 0;
        for (char c : s.toCharArray())
            if (c == ' ')
                count++;
        return count;
    }

    /**
     * Offered to senders without tour.admin; the admin list below is a superset of it.
     */
    private final List<String> main_suggestions = Arrays.asList("join", "leave", "list");
    /**
     * Completions for the third word, after "/tour party".
     */
    private final List<String> party_suggestions = Arrays.asList("add", "remove", "list");
    private final List<String> op_suggestions = Arrays.asList("next", "join", "leave", "list", "start", "stop", "party", "remove");

    @EventHandler
    public void onTabComplete(TabCompleteEvent e){
        // A double space yields an empty element here, and countSpaces then counts both spaces.
        String[] args = e.getBuffer().split(" ");
        // Only the exact word "/tour" is handled; any other first word leaves the event untouched.
        if (!args[0].equals("/tour")) return;
        int spaces = countSpaces(e.getBuffer());

        // An empty second word gets the whole list; once a prefix is typed, case 1 below filters
        // the same lists by it.
        if (spaces == 1 && args.length == 1) {
            if (e.getSender().hasPermission("tour.admin")) {
                e.setCompletions(new ArrayList<>(op_suggestions));
            } else {
                e.setCompletions(new ArrayList<>(main_suggestions));
            }
            return;
        }

        List<String> all;
        List<String> result = new ArrayList<>();
        // The space count picks the word being completed. "/tour jo" gives spaces 1 and prefix
        // "jo", so the result is [join]. "/tour party a" gives spaces 2 and prefix "a", so the
        // result is [add]. Three or more spaces set nothing.
        switch (spaces) {
            case 1:
                if (e.getSender().hasPermission("tour.admin")) {
                    all = op_suggestions;
                } else {
                    all = main_suggestions;
                }
                for (String s : all) {
                    if (s.startsWith(args[1])) result.add(s);
                }
                e.setCompletions(result);
                break;
            case 2:
                // Party subcommands go only to admins, and only when the second word is exactly
                // "party".
                if (!e.getSender().hasPermission("tour.admin") || args.length < 2 || !args[1].equals("party")) return;
                all = party_suggestions;

                // The trailing empty argument is dropped by split, so the prefix may be absent
                String prefix = args.length > 2 ? args[2] : "";
                for (String s : all) {
                    if (s.startsWith(prefix)) result.add(s);
                }
                e.setCompletions(result);
        }
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent e) {
        // Only clicks by the player named in zero_party_member are checked, and only while a tour
        // runs.
        if (!plugin.isTourOnline) return;
        if (!e.getWhoClicked().getName().equals(plugin.zero_party_member)) return;
        try {
            // getCurrentItem can be null for an empty slot. The resulting exception is swallowed
            // by the catch, so the click goes through.
            Material item = e.getCurrentItem().getType();
            if (item != Material.PLAYER_HEAD) return;
            String displayName = e.getCurrentItem().getItemMeta().getDisplayName();
            // Match is on the display name with its colour code, so a head renamed with any other
            // text is not protected.
            if (!displayName.equals("§aNext")) return;
            e.setCancelled(true);
        } catch (Exception ignored) {}
    }

    @EventHandler
    public void creativeEvent(InventoryCreativeEvent e) {
        if (!plugin.isTourOnline) return;

        // The opposite of the other item guards: the zero_party_member player returns here, so
        // only other players are blocked from taking a "§aNext" item in the creative inventory.
        // There is no PLAYER_HEAD check, so any item with that name matches.
        if (e.getWhoClicked().getName().equals(plugin.zero_party_member)) return;

        try {
            String name = e.getCursor().getItemMeta().getDisplayName();
            if (!name.equals("§aNext")) return;
            e.setCancelled(true);
        } catch (Exception ignored) {}
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        if (!plugin.isTourOnline) return;
        // Cancelling the drop keeps the head in the zero_party_member player's inventory.
        if (!e.getPlayer().getName().equals(plugin.zero_party_member)) return;

        try {
            Material item = e.getItemDrop().getItemStack().getType();
            if (item != Material.PLAYER_HEAD) return;
            String displayName = e.getItemDrop().getItemStack().getItemMeta().getDisplayName();

            if (!displayName.equals("§aNext")) return;
            e.setCancelled(true);
        } catch (Exception ignored) {}
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Four conditions must all hold: the tour runs, the player has tour.admin, the action is a
        // right-click, and the player is zero_party_member.
        if (!plugin.isTourOnline || !e.getPlayer().hasPermission("tour.admin")) return;

        if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && e.getPlayer().getName().equals(plugin.zero_party_member)) {
            Material item = e.getPlayer().getInventory().getItemInMainHand().getType();
            if (item != Material.PLAYER_HEAD) return;
            ItemStack head = e.getPlayer().getInventory().getItemInMainHand();
            String displayName = head.getItemMeta().getDisplayName();
            if (!displayName.equals("§aNext")) return;

            // Runs the command as the player without a leading slash, then cancels the interact so
            // the head is not placed or used.
            Bukkit.dispatchCommand(e.getPlayer(), "tour next");
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        if (plugin.isTourOnline) {
            // A returning tour member gets a rejoin notice, and their status is set back to 3. The
            // zero_party_member player falls to neither branch.
            if (Database.getData().getOfflinePlayersInTour().contains(p.getUniqueId().toString())) {
                p.sendMessage(" ");
                p.sendMessage("              §2§lTheTour");
                p.sendMessage(" §a" + Msg.get("rejoined"));
                p.sendMessage(" ");
                Database.getData().setPlayerStatusInTour(p.getUniqueId().toString(), 3); // Online
            } else if (!plugin.zero_party_member.equals(p.getName())){
                p.sendMessage(" ");
                // Builds one chat line whose last part is a green [join] button that runs "/tour
                // join" when clicked.
                TextComponent join = new TextComponent("  §2TheTour§f  §a" + Msg.get("tour-by") + " §f" + plugin.zero_party_member);
                join.addExtra(new TextComponent(" §a!§f " + Msg.get("tour-started-chat") + ": "));
                TextComponent button = new TextComponent("  [" + Msg.get("join") + "]");
                button.setColor(ChatColor.GREEN);
                join.addExtra(button);
                button.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour join" ));
                button.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GREEN + Msg.get("join-tour")).create()));
                join.addExtra("  ");
                p.spigot().sendMessage(join);
                p.sendMessage(" ");
            }
        }

        // Runs after the block above, so an admin who is also a tour member can get both messages.
        // With joinMessage off, admins get nothing here.
        if (p.hasPermission("tour.admin") && plugin.joinMessage) {
            // With no tour running, admins get a start button and the method returns.
            if (!plugin.isTourOnline) {
                p.sendMessage(" ");
                p.sendMessage(" ");
                p.sendMessage(" §f§l" + Msg.get("hey") + "! §a" + Msg.get("op-welcome"));
                p.sendMessage(" ");
                TextComponent start = new TextComponent(" ");
                start.addExtra("[" + Msg.get("start") + "]");
                start.setColor(ChatColor.GREEN);
                start.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour start" ));
                start.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GREEN + Msg.get("start-tour")).create()));
                p.spigot().sendMessage(start);
                p.sendMessage(" ");
                return;
            }
            // While a tour runs, only the zero_party_member player gets the control bar and the
            // items.
            if (!plugin.zero_party_member.equals(p.getName())) return;
            p.sendMessage(" ");
            p.sendMessage(" ");
            p.sendMessage("  §f§l" + Msg.get("hey") + "! §a" + Msg.get("tour-already-started") +  ".");
            p.sendMessage(" ");
            // Container that puts the stop, list and next buttons on a single chat line, in that
            // order.
            TextComponent msg = new TextComponent("  ");

            TextComponent stop = new TextComponent("  ");
            stop.addExtra("[" + Msg.get("stop") + "]");
            stop.setColor(ChatColor.RED);
            stop.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour stop" ));
            stop.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.RED + Msg.get("stop-tour")).create()));
            stop.addExtra("  ");
            msg.addExtra(stop);

            TextComponent list = new TextComponent("[" + Msg.get("list") + "]");
            list.setColor(ChatColor.AQUA);
            list.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour list" ));
            list.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.AQUA + Msg.get("show-list")).create()));
            msg.addExtra(list);

            TextComponent next = new TextComponent("  [" + Msg.get("next") + "] ");
            next.setColor(ChatColor.GREEN);
            next.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour next" ));
            next.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Msg.get("teleport-next")).color(ChatColor.GREEN).create()));
            msg.addExtra(next);

            msg.addExtra("  ");

            p.spigot().sendMessage(msg);

            p.sendMessage(" ");

            // Hands the player to Commands.setupItems after the control message has been shown.
            Commands.setupItems(p);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (!plugin.isTourOnline) return;
        // Only status 3 is changed, to 2. Any other value, including a player outside the tour,
        // leaves the database unchanged.
        int status = Database.getData().getPlayerStatusInTour(e.getPlayer().getUniqueId().toString()); // 2 - offline in tour, 3 - online in tour
        if (status == 3) Database.getData().setPlayerStatusInTour(e.getPlayer().getUniqueId().toString(), 2);
    }

}
