// Stand-in for the Bukkit API's Bukkit: the static calls the plug-in makes, answered by the stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Host;

public final class Bukkit {
    private static final PluginManager pluginManager = new PluginManager();
    private static final Server.Spigot spigot = new Server.Spigot();

    private Bukkit() {}

    public static Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(Host.online.values());
    }

    public static int broadcastMessage(String message) {
        getOnlinePlayers().forEach(player -> player.sendMessage(message));
        getConsoleSender().sendMessage(message);
        return Host.online.size();
    }

    public static Server.Spigot spigot() {
        return spigot;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return Host.console;
    }

    public static Player getPlayer(String name) {
        // Only an exact name, ignoring case, matches here; Bukkit's getPlayer also accepts a
        // prefix that matches one online player.
        return Host.online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return Host.online.get(id);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new OfflinePlayer(name, Host.uuid(name));
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new OfflinePlayer(Host.known.get(id), id);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return Host.dispatch(sender, commandLine);
    }

    static void broadcast(BaseComponent... components) {
        getOnlinePlayers().forEach(player -> player.spigot().sendMessage(components));
    }
}
