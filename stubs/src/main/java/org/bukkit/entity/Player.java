// Stand-in for the Bukkit API's Player: an online player whose chat, titles, moves and items are printed.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

import standin.Host;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {
    private final boolean op;
    private Location location;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Spigot spigot = new Spigot();

    public Player(String name, boolean op, Location location) {
        super(name, Host.uuid(name));
        this.op = op;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        Host.say(getName(), message);
    }

    /**
     * Grants every permission to operators only; Bukkit also applies each permission's defaults
     * and attachments.
     */
    @Override
    public boolean hasPermission(String name) {
        return op;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Always succeeds and fires no teleport event; Bukkit returns false when PlayerTeleportEvent
     * is cancelled.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        Host.say(getName(), "teleported to " + this.location);
        return true;
    }

    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    /**
     * The fade and stay timings are ignored.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Host.say(getName(), "title: " + title + " | subtitle: " + subtitle);
    }

    public void setGameMode(GameMode mode) {
        Host.say(getName(), "game mode: " + mode);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            Host.say(getName(), Host.text(components));
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            Host.say(getName(), (position == ChatMessageType.ACTION_BAR ? "action bar: " : "") + Host.text(components));
        }
    }
}
