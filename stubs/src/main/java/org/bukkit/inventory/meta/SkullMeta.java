// Stand-in for the Bukkit API's SkullMeta.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    public boolean setOwningPlayer(OfflinePlayer owner) {
        return true;
    }
}
