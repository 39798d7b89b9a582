/*
 * Runs the /tour command for a player tour. Players queue with join, and an admin's start makes
 * that admin the controller, stored by name in zero_party_member. Each next picks the next online
 * waiting player, marks them current and teleports the party and the controller to that player's
 * position. All tour state lives in the plugin's public fields (isTourOnline, current,
 * zero_party_member, party, config) and in the Database queue, whose numeric statuses drive both
 * selection and list colouring. Most subcommands refuse to act until start has set isTourOnline,
 * and stop clears it, saves it to config and empties the thetour table.
 */
package ru.galridex.thetour.tour;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import joptsimple.internal.Strings;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Vector;

import ru.galridex.thetour.Msg;
import ru.galridex.thetour.MySQL.Database;
import ru.galridex.thetour.MySQL.MySQL;
import ru.galridex.thetour.TheTour;

/**
 * One instance serves every /tour call and reads and writes the plugin's fields directly, with no
 * copy of its own, so changes here are seen at once by the rest of the plugin.
 */
public class Commands implements CommandExecutor {
    private final TheTour plugin;

    public Commands(TheTour plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch below treats the sender as a Player, using teleport, inventory or spigot()
        // chat, so console senders are turned away before the cast.
        if(!(sender instanceof Player)) {
            sender.sendMessage(Msg.get("cmd-from-console"));
            return true;
        }
        Player p = (Player) sender;
        // A bare /tour prints usage. During a running tour it also lets the controller call the
        // clickable control bar back up and get the head item again, for example after clearing
        // chat or their inventory.
        if(args.length == 0) {
            if(p.hasPermission("tour.admin")) {
                sender.sendMessage("  §2TheTour§f  §f" + Msg.get("available-commands") + " §a/tour §f[ §ainfo§f | §ajoin§f | §aleave§f | §alist§f | §astart§f | §astop§f | §anext§f | §aremove <playername>§f ]");
                if(plugin.isTourOnline) {
                    // The controller is matched by exact name, so other admins get only the usage
                    // line and no controls.
                    if(!plugin.zero_party_member.equals(p.getName())) return true;
                    p.sendMessage(" ");
                    p.sendMessage(" §a" + Msg.get("tour-control") + ":");
                    p.sendMessage(" ");

                    // Each button is its own child component with its own colour, click and hover.
                    // Clicking it runs the same /tour subcommand a player could type, so the
                    // button and typed paths stay the same.
                    TextComponent msg = new TextComponent("  ");

                    TextComponent stop = new TextComponent("  ");
                    stop.addExtra("[" + Msg.get("stop") + "]");
                    stop.setColor(ChatColor.RED);
                    stop.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour stop"));
                    stop.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.RED + Msg.get("stop-tour")).create()));
                    stop.addExtra("  ");
                    msg.addExtra(stop);

                    TextComponent list = new TextComponent("[" + Msg.get("list") + "]");
                    list.setColor(ChatColor.AQUA);
                    list.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour list"));
                    list.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.AQUA + Msg.get("show-list")).create()));
                    msg.addExtra(list);

                    TextComponent next = new TextComponent("  ["+ Msg.get("next") + "]  ");
                    next.setColor(ChatColor.GREEN);
                    next.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour next"));
                    next.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Msg.get("teleport-next")).color(ChatColor.GREEN).create()));
                    msg.addExtra(next);

                    msg.addExtra("  ");
                    p.spigot().sendMessage(msg);
                    p.sendMessage(" ");
                    setupItems(p);
                }
            }else
                sender.sendMessage("  §2TheTour§f  §f" + Msg.get("available-commands") + ": §a/tour §f[ §ajoin§f | §aleave§f | §alist§f ]");

            return true;
        }
        // Subcommands are matched by exact, case-sensitive text. Anything unrecognised, including
        // a wrong case such as "Join", falls through to the usage text in the default branch.
        String subcommand = args[0];

        switch (subcommand) {
            case "party" -> {
                // All party management needs tour.admin, unlike join, leave and list.
                if (!sender.hasPermission("tour.admin")) {
                    p.sendMessage("  §cYou don't have permission to run party commands.");
                    return true;
                }
                if (args.length < 2) {
                    p.sendMessage("  §2/tour party §f<§aadd §f| §aremove§f | §alist§f> [§anickname§f]");
                    return true;
                }
                switch (args[1]) {
                    case "add" -> {
                        // Exactly /tour party add <nickname>; extra words are rejected rather than
                        // ignored.
                        if (args.length != 3) {
                            p.sendMessage("  §2/tour party add <nickname>");
                            return true;
                        }
                        // Only online players can be added, because the UUID is taken from a live
                        // Player.
                        var target = Bukkit.getPlayer(args[2]);
                        if (target == null) {
                            p.sendMessage("  §cThis player is offline. Unable to add to the party.");
                            return true;
                        }

                        // Membership is kept in two places, the in-memory party set and a thetour
                        // row with status 4. The next branch reads members from the database
                        // through getTourParty, not from this set.
                        plugin.party.add(target.getUniqueId());
                        MySQL.Update("INSERT INTO thetour (uuid, status) VALUES (?, ?);", target.getUniqueId().toString(), 4);

                        p.sendMessage("  §fPlayer §2" + target.getName() + "§f added to the party! This player will be teleported to players in queue with you.");
                        Bukkit.broadcastMessage(" \n §2A new party member added - §f" + target.getName() + "§2! \n ");
                    }
                    case "remove" -> {
                        if (args.length != 3) {
                            p.sendMessage("  §2/tour party remove <nickname>");
                            return true;
                        }
                        // Removal also works for players who are offline now. A name with no play
                        // history falls back to an online lookup before the command gives up.
                        OfflinePlayer target = Bukkit.getOfflinePlayer(args[2]);
                        if (target == null || !target.hasPlayedBefore()) {
                            target = Bukkit.getPlayer(args[2]);
                            if (target == null) {
                                p.sendMessage("  §cThis player has never played before.");
                                return true;
                            }
                        }
                        // Both copies of membership are dropped, the set entry and the table row
                        // keyed by UUID.
                        plugin.party.remove(target.getUniqueId());
                        MySQL.Update("DELETE FROM thetour WHERE uuid='" + target.getUniqueId().toString() + "';");
                        p.sendMessage("  §aThe player removed from the party.");
                    }
                    case "list" -> {
                        // The party listing is gated on a running tour even though the party set
                        // exists outside a tour.
                        if(!plugin.isTourOnline) {
                            p.sendMessage("  §2TheTour§f  §a" + Msg.get("tour-not-started") + ".");
                            return true;
                        }

                        List<String> names = new ArrayList<>();
                        // Names come from the in-memory set. A live name is preferred, otherwise
                        // the stored offline profile name is used.
                        for (UUID party : plugin.party) {
                            var player = Bukkit.getPlayer(party);
                            String name;
                            if (player == null) {
                                var playerOffline = Bukkit.getOfflinePlayer(party);
                                if (playerOffline == null) {
                                    continue;
                                }
                                name = playerOffline.getName();
                            } else {
                                name = player.getName();
                            }
                            names.add(name);
                        }
                        // Members are joined with ", ". For example, members Alex and Sam print as
                        // "Alex, Sam".
                        p.sendMessage(" \n §2Tour party members:\n §f" + Strings.join(names, ", ") + "\n ");
                    }
                    default -> {
                    }
                }
            }
            case "info" -> {
                // Static credits text, independent of tour state and permissions.
                p.sendMessage("    §a§lTheTour §lby tourdev");
                p.sendMessage("  ");
                p.sendMessage("  §fA public version of private plugin made for Northwind");
                p.sendMessage("  §f       www.northwind.example");
            }
            case "join" -> {
                // Joining is only possible while a tour runs, because the queue is emptied on each
                // stop.
                if(!plugin.isTourOnline) {
                    p.sendMessage("  §2TheTour§f  §f" + Msg.get("tour-not-started") + ". " + Msg.get("can-join-after-start"));
                    return true;
                }
                // A player marked as seen is refused only while current is non-empty. When current
                // is the empty string this check is skipped and only the duplicate-queue check
                // below applies.
                if(Database.getData().getSeenPlayersInTour().contains(p.getUniqueId().toString()) && !plugin.current.equals("")){
                    p.sendMessage("  §2TheTour§f  §f" + Msg.get("already-seen"));
                    return true;
                }
                // Guards against a player appearing twice in the queue.
                if(Database.getData().getWaitingPlayersInTour().contains(p.getUniqueId().toString())){
                    p.sendMessage("  §2TheTour§f  §f" + Msg.get("already-in-queue"));
                    return true;
                }
                // The player is queued by UUID string. The Database class decides the status and
                // the order the player gets.
                Database.getData().addPlayerToTour(p.getUniqueId().toString());
                p.sendMessage(" \n  §2TheTour§f  §f" + Msg.get("you-has-been-added") + "\n ");

                // The follow-up line has a clickable [/tour list] so the player can see their
                // place straight away.
                TextComponent tc = new TextComponent();
                tc.addExtra("  §f" + Msg.get("you-can-see-list-using") + " ");
                TextComponent listLink = new TextComponent("[/tour list]");
                listLink.setColor(ChatColor.GREEN);
                listLink.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText("§a" + Msg.get("see-list"))));
                listLink.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour list"));
                tc.addExtra(listLink);
                p.spigot().sendMessage(tc);
            }
            case "leave" -> {
                if(!plugin.isTourOnline) {
                    p.sendMessage("  §2TheTour§f  §a" + Msg.get("tour-not-started") + ".");
                    return true;
                }
                // Only players in the waiting set can leave. The current or already-visited
                // players get the not-in-tour message.
                if(!Database.getData().getWaitingPlayersInTour().contains(p.getUniqueId().toString())){
                    p.sendMessage("  §2TheTour§f  §f" + Msg.get("not-in-tour") + ".");
                    return true;
                }
                Database.getData().removePlayerFromTour(p.getUniqueId().toString());
                p.sendMessage("  §2TheTour§f  §f" + Msg.get("left-tour"));
            }
            case "tp" -> {
                // tp fails silently on a missing permission or a wrong argument count. It is
                // mainly reached through the click events that list puts on names.
                if (!p.hasPermission("tour.admin")) return true;
                if (args.length != 2) return true;
                OfflinePlayer ofpl = Bukkit.getOfflinePlayer(args[1]);
                // Teleports to the target's position at that moment. Offline names only get a
                // message.
                if (ofpl.isOnline()) p.teleport(ofpl.getPlayer());
                else p.sendMessage("  §2TheTour§f  §c" + Msg.get("player-offline") + ".");
            }
            case "list" -> {
                if(!plugin.isTourOnline) {
                    p.sendMessage("  §2TheTour§f  §a" + Msg.get("tour-not-started") + ".");
                    return true;
                }
                p.sendMessage(" ");
                p.sendMessage("  §2TheTour§f  §f " + Msg.get("tour-list") + ":\n");

                // The empty notice looks only at the waiting set. Entries in other statuses are
                // still drawn below, so the list can show names under the empty line.
                if(Database.getData().getWaitingPlayersInTour().size() == 0)
                    p.sendMessage(" \n  §a" + Msg.get("list-is-empty") + ".");
                TextComponent tx = new TextComponent();
                // The LinkedHashMap keeps the order the Database returns, so names appear in queue
                // order. Each value is the player's status.
                LinkedHashMap<String, Integer> map = Database.getData().getAllPlayersInTour();
                for(int i=0; i<map.size(); i++) {
                    // Takes the i-th key in insertion order by turning the key set into an array
                    // on each pass.
                    String key = (String)map.keySet().toArray()[i];
                    // Keys must be UUID strings, since UUID.fromString throws
                    // IllegalArgumentException on anything else.
                    OfflinePlayer ofpl = Bukkit.getOfflinePlayer(UUID.fromString(key));
                    if(!ofpl.isOnline())
                        tx.addExtra(" [" + Msg.get("offline-prefix") + "]");
                    String pl = ofpl.getName();
                    TextComponent play = new TextComponent(pl);
                    // Only admins get names they can click to teleport, through /tour tp <name>.
                    if(p.hasPermission("tour.admin")) {
                        play.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour tp " + pl));
                        play.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Msg.get("teleport-to") + " " + pl).color(ChatColor.GREEN).create()));
                    }
                    // The current player always shows as an arrow plus a gold name, whatever their
                    // status. Otherwise status 1, set by next on a visited player, is dark gray;
                    // status 2, set for players skipped while offline, is gray; status 3 is green;
                    // any other status keeps the default colour. For example, with {A:1, B:3, C:2}
                    // and current B, the line shows A dark gray, "➔ B" gold and C gray.
                    if(plugin.current.equals(ofpl.getUniqueId().toString())) {
                        tx.addExtra(" \u2794");//arrow marks the current player
                        play.setColor(ChatColor.GOLD);
                    }else
                        switch (map.get(key)) {
                            case 1 -> play.setColor(ChatColor.DARK_GRAY);
                            case 2 -> play.setColor(ChatColor.GRAY);
                            case 3 -> play.setColor(ChatColor.GREEN);
                            default -> {
                            }
                        }
                    tx.addExtra(play);
                    tx.addExtra(" ");
                }
                p.spigot().sendMessage(tx);
                p.sendMessage(" ");
            }
            case "start" -> {
                // Starting needs tour.admin and refuses a second start, so a running tour always
                // has one controller.
                if (!p.hasPermission("tour.admin")) return true;
                if(plugin.isTourOnline) {
                    p.sendMessage("  §2TheTour§f  §a" + Msg.get("tour-already-started") + ".");
                    return true;
                }
                // The starting admin becomes the controller by name. The no-argument, next and
                // stop branches all look the controller up by this name.
                plugin.zero_party_member = p.getName();
                plugin.isTourOnline = true;
                plugin.broadcastTitle("§a" + plugin.zero_party_member + " " + Msg.get("op-started-tour"), Msg.get("op-started-subtitle"));

                TextComponent join = new TextComponent("  §2TheTour§f  §6" + plugin.zero_party_member + " §a" + Msg.get("op-started-tour") + "\n \n ");
                join.addExtra(new TextComponent("§a!§f " + Msg.get("tour-started-chat") + ": "));
                TextComponent button = new TextComponent(" [" + Msg.get("join") + "]");
                button.setColor(ChatColor.GREEN);
                // addExtra keeps the component object itself, so the click and hover set on the
                // button afterwards still appear in the broadcast message.
                join.addExtra(button);
                button.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour join"));
                button.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GREEN + Msg.get("join-tour")).create()));
                plugin.broadcast(join);
                plugin.broadcast("");
                plugin.broadcast("§7" + Msg.get("also-command") + " /tour join\n ");

                p.sendMessage(" ");
                p.sendMessage(" §a" + Msg.get("tour-control") + ":");
                p.sendMessage(" ");

                // Same control bar as the bare /tour branch, shown straight away so the controller
                // does not have to type anything.
                TextComponent controls = new TextComponent("  ");

                TextComponent stopLink = new TextComponent("  ");
                stopLink.addExtra("[" + Msg.get("stop") + "]");
                stopLink.setColor(ChatColor.RED);
                stopLink.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour stop"));
                stopLink.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.RED + Msg.get("stop-tour")).create()));
                stopLink.addExtra("  ");
                controls.addExtra(stopLink);

                TextComponent listLink = new TextComponent("[" + Msg.get("list") + "]");
                listLink.setColor(ChatColor.AQUA);
                listLink.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour list"));
                listLink.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.AQUA + Msg.get("show-list")).create()));
                controls.addExtra(listLink);

                TextComponent nextLink = new TextComponent("  ["+ Msg.get("next") + "]  ");
                nextLink.setColor(ChatColor.GREEN);
                nextLink.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tour next"));
                nextLink.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Msg.get("teleport-next")).color(ChatColor.GREEN).create()));
                controls.addExtra(nextLink);

                controls.addExtra("  ");
                p.spigot().sendMessage(controls);
                p.sendMessage(" ");

                // The controller gets the head item in hotbar slot 4, and is switched to creative
                // only when autoCreative is set.
                setupItems(p);
                if(plugin.autoCreative)
                    p.setGameMode(GameMode.CREATIVE);
            }
            case "remove" -> {
                if (!p.hasPermission("tour.admin")) return true;
                if(!plugin.isTourOnline) {
                    p.sendMessage("  §2TheTour§f  §a" + Msg.get("tour-not-started") + ".");
                    return true;
                }
                if(args.length != 2) {
                    p.sendMessage("  §2TheTour§f  §f" + Msg.get("remove-player") + ": §a/tour remove <playername>");
                    return true;
                }
                // getOfflinePlayer by name always returns an object, so a UUID is produced even
                // for a name that never joined; the status check below then decides.
                String ofpluuid = Bukkit.getOfflinePlayer(args[1]).getUniqueId().toString();
                // Only status 2 or higher can be removed: players skipped while offline (2),
                // status 3 and party rows (4). A player already visited or now current (status 1)
                // stays.
                if(Database.getData().getPlayerStatusInTour(ofpluuid) >= 2){
                    Database.getData().removePlayerFromTour(ofpluuid);
                    p.sendMessage("  §2TheTour§f   §a" + args[1] + "§f " + Msg.get("removed-player") + ".");
                }else
                    p.sendMessage("  §2TheTour§f  §f" + Msg.get("this-player-not-in-tour") + ".");
            }
            case "stop" -> {
                if (!p.hasPermission("tour.admin")) return true;
                if(!plugin.isTourOnline) {
                    p.sendMessage("  §2TheTour§f  §a" + Msg.get("tour-not-started") + ".");
                    return true;
                }
                // The shared stop routine also runs automatically when next finds nobody left.
                stop();
            }
            case "next" -> {
                if (!p.hasPermission("tour.admin")) return true;
                if(!plugin.isTourOnline) {
                    p.sendMessage("  §2TheTour§f  §a" + Msg.get("tour-not-started") + ".");
                    return true;
                }
                // getNextPlayerInTour returns null when nobody is left.
                UUID uuid = Database.getData().getNextPlayerInTour();
                // A waiting player who is offline, for example after a restart, is marked offline
                // (status 2) as on quit and skipped; rejoining puts them back in the queue.
                while(uuid != null && !Bukkit.getOfflinePlayer(uuid).isOnline()) {
                    // Setting status 2 must take the player out of what getNextPlayerInTour
                    // returns, otherwise this loop would keep getting the same UUID back.
                    Database.getData().setPlayerStatusInTour(uuid.toString(), 2);
                    uuid = Database.getData().getNextPlayerInTour();
                }
                if(uuid == null) {
                    // An empty queue ends the tour rather than leaving the party where it is.
                    stop();
                    return true;
                }
                OfflinePlayer np = Bukkit.getOfflinePlayer(uuid);
                // The destination is the next player's live position at this moment.
                Location tp = np.getPlayer().getLocation();
                // current is set before the action bar broadcast so the bar, and later list calls,
                // name the new player.
                plugin.current = uuid.toString();
                String nextName = np.getName();

                plugin.broadcastTourActionBar();

                // Status 1 marks this player as visited, which shows dark gray in list and blocks
                // removal with /tour remove.
                Database.getData().setPlayerStatusInTour(uuid.toString(), 1);

                List<UUID> all = null;
                try {
                    // Party members come from the thetour table, so both players added with /tour
                    // party add and any status 4 rows loaded elsewhere are teleported.
                    all = Database.getData().getTourParty();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The controller is looked up by name and, when online, added to the party list,
                // so they are teleported along with the party.
                Player zero = Bukkit.getPlayer(plugin.zero_party_member);
                // The controller is added to the teleport list, so they travel with the party even
                // if not a member.
                if(zero != null) all.add(zero.getUniqueId());
                for(var x : all) {
                    if(Bukkit.getOfflinePlayer(x).isOnline()){
                        Player px = Bukkit.getPlayer(x);
                        px.teleport(tp);
                        // The waiting count is read after this player's status changed to 1. Only
                        // the controller gets this chat line, while everyone teleported gets the
                        // title, 20/50/10 ticks (1 s fade in, 2.5 s stay, 0.5 s fade out).
                        TextComponent e = new TextComponent("  §2TheTour§f  §f" + Msg.get("next-player") + " - §a" + nextName + "§f. (" + Msg.get("waiting-players") + ": §a" + Database.getData().getWaitingPlayersInTour().size() + "§f)");
                        if(plugin.zero_party_member.equals(px.getName()))
                            px.spigot().sendMessage(e);
                        px.sendTitle("§a" + nextName, Msg.get("next-player"), 20, 50, 10);
                    }
                }
                // Checked again because messages go through the live Player; the player was online
                // when chosen.
                if(np.isOnline()) {
                    Player nextPlayer = np.getPlayer();
                    nextPlayer.sendMessage(" ");
                    nextPlayer.sendMessage("  §2TheTour§f  §a" + Msg.get("you-are-live"));
                    nextPlayer.sendMessage(" ");
                }
            }
            default -> {
                // Admins see the full command set and others only the player commands, matching
                // the permission checks in each branch.
                if(p.hasPermission("tour.admin")) {
                    p.sendMessage(" ");
                    p.sendMessage("  §2TheTour§f  §f " + Msg.get("available-commands") + ": §a/tour §f[ §ainfo§f | §ajoin§f | §aleave§f | §alist§f | §astart§f | §astop§f | §anext§f | §aremove <игрок>§f]");
                    p.sendMessage(" ");
                }else{
                    p.sendMessage(" ");
                    p.sendMessage("  §2TheTour§f  §f " + Msg.get("available-commands") + ": §a/tour §f[ §ainfo§f | §ajoin§f | §aleave§f | §alist§f ]");
                    p.sendMessage(" ");
                }
            }
        }
        return true;
    }
    /**
     * Ends the tour. If the controller is online it removes their slot 4 item and sets off
     * fireworks. Then it clears and saves the flag, announces the end and empties the table.
     */
    private void stop() {
        if (Bukkit.getOfflinePlayer(plugin.zero_party_member).isOnline()) {
            var main = Bukkit.getPlayer(plugin.zero_party_member);
            main.getInventory().setItem(4, null);
            Location loc = main.getLocation();
            World w = loc.getWorld();
            int diameter = 3;
            for (int i = 0; i < 3; i++) {
                // Location.add changes loc in place, so each firework starts from the one before.
                // multiply(3) gives offsets of x and z in [-1.5, 1.5) and y of 3, so the three
                // rockets rise at about +3, +6 and +9 blocks.
                Location newLocation = loc.add(new Vector(Math.random() - 0.5, 1, Math.random() - 0.5).multiply(diameter));
                Firework fw = (Firework) w.spawnEntity(newLocation, EntityType.FIREWORK);
                FireworkMeta fwm = fw.getFireworkMeta();
                FireworkEffect effect = FireworkEffect.builder().flicker(true).withColor(Color.GREEN).withFade(Color.TEAL).with(FireworkEffect.Type.BALL_LARGE).trail(true).build();
                fwm.addEffect(effect);
                // Power 0 makes each rocket burst soon after launch, close to the controller.
                fwm.setPower(0);
                fw.setFireworkMeta(fwm);
            }
        }
        plugin.isTourOnline = false;
        // The flag is also written to config and saved, so the stopped state is on disk and not
        // only in memory.
        plugin.config.set("isTourOnline", false);
        try {
            plugin.config.save(plugin.configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        OfflinePlayer of = Bukkit.getOfflinePlayer(plugin.zero_party_member);
        if(of.isOnline()) {
            Player p = Bukkit.getPlayer(plugin.zero_party_member);
            if (of.getName().equals(plugin.zero_party_member))
                p.sendTitle("", "§a" + Msg.get("tour-over"), 10, 40, 10);
        }
        plugin.broadcast(" \n     §a" + Msg.get("tour-over") + "! §f" + Msg.get("thanks-everyone") + "\n ");
        // SQLite has no TRUNCATE, so it deletes every row and runs VACUUM. MySQL truncates. Either
        // way every row goes, party rows included, while the in-memory party set is left as it is.
        if(plugin.sqlite)
            MySQL.Update("DELETE FROM thetour;\nVACUUM;");
        else
            MySQL.Update("TRUNCATE thetour;");
    }

    /**
     * Slot 4 is the middle of the nine hotbar slots, and stop clears the same slot, so the two
     * must stay in step.
     */
    public static void setupItems(Player p){
        p.getInventory().setItem(4, getHead("MHF_ArrowRight", "§aNext"));
    }

    public static ItemStack getHead(String playerName, String displayName){
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // The head's skin comes from the offline profile for the given name. requireNonNull throws
        // if the item has no meta.
        Objects.requireNonNull(meta).setOwningPlayer(Bukkit.getOfflinePlayer(playerName));
        meta.setDisplayName(displayName);
        head.setItemMeta(meta);
        return head;
    }
}
