// Stand-in for the Bukkit API's Firework: prints where it goes off, with its power and effects.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

import standin.Host;

public class Firework implements Entity {
    private final Location location;
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) {
        this.location = location;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta;
        Host.say("world", "firework at " + location + " power " + meta.getPower() + " effects " + meta.getEffects());
    }
}
