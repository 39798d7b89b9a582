// Stand-in for the Bukkit API's InventoryCreativeEvent: a creative pick onto the cursor.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

public class InventoryCreativeEvent extends InventoryClickEvent {
    private final ItemStack cursor;

    public InventoryCreativeEvent(HumanEntity who, ItemStack current, ItemStack cursor) {
        super(who, current);
        this.cursor = cursor;
    }

    public ItemStack getCursor() {
        return cursor;
    }
}
