// Stand-in for the Bukkit API's PlayerInventory: slots and the held hotbar slot, with changes printed.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import standin.Host;

public class PlayerInventory {
    private final Player owner;
    private final ItemStack[] slots = new ItemStack[41];
    private int held;

    public PlayerInventory(Player owner) {
        this.owner = owner;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
        Host.say(owner.getName(), "slot " + slot + ": " + (item == null ? "empty" : item));
    }

    public ItemStack getItemInMainHand() {
        return slots[held] == null ? new ItemStack(Material.AIR, 0, (short) 0) : slots[held];
    }

    /**
     * Takes any slot, without Bukkit's check that it lies in 0 to 8.
     */
    public void setHeldItemSlot(int slot) {
        held = slot;
    }

    public int getHeldItemSlot() {
        return held;
    }
}
