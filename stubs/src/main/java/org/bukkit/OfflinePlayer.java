// Stand-in for the Bukkit API's OfflinePlayer: a player known by name and offline-mode id.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

import standin.Host;

public class OfflinePlayer {
    private final String name;
    private final UUID id;

    public OfflinePlayer(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return getPlayer() != null;
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(id);
    }

    public boolean hasPlayedBefore() {
        return Host.known.containsKey(id);
    }
}
