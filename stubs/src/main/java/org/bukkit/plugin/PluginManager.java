// Stand-in for the Bukkit API's PluginManager: listeners and disabling, kept by the stand-in server.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

import standin.Host;

public class PluginManager {
    public void registerEvents(Listener listener, Plugin plugin) {
        Host.register(listener);
    }

    public void disablePlugin(Plugin plugin) {
        Host.disable();
    }
}
