// Stand-in for the Bukkit API's Server: what the plug-in reaches through getServer() and Bukkit.spigot().
package org.bukkit;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.plugin.PluginManager;

public class Server {
    public PluginManager getPluginManager() {
        return Bukkit.getPluginManager();
    }

    public static class Spigot {
        public void broadcast(BaseComponent component) {
            Bukkit.broadcast(component);
        }
    }
}
