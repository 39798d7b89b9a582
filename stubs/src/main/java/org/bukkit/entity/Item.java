// Stand-in for the Bukkit API's Item: a dropped item stack.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item implements Entity {
    private final ItemStack stack;
    private final Location location;

    public Item(ItemStack stack, Location location) {
        this.stack = stack;
        this.location = location;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public Location getLocation() {
        return location;
    }
}
