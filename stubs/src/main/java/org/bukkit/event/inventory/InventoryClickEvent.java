// Stand-in for the Bukkit API's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps only the clicker and current item; Bukkit's slot and click data are absent.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, ItemStack current) {
        this.who = who;
        this.current = current;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
