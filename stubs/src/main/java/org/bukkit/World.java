// Stand-in for the Bukkit API's World: one world, where fireworks are spawned.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return new Firework(location.clone());
    }

    @Override
    public String toString() {
        return name;
    }
}
