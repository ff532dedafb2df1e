// Stand-in for Paper's InventoryClickEvent: raw slots 0 to size-1 are the top window, then the player's
// slots 9-35, then the hotbar 0-8.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final Inventory clicked;
    private final int slot;

    public InventoryClickEvent(Player who, Inventory top, int rawSlot) {
        super(who, top);
        int below = rawSlot - top.getSize();
        // Paper uses raw slot -999 for a click outside the window; this stub rejects any negative
        // or past-the-end raw slot.
        if (rawSlot < 0 || below >= 36) throw new IllegalArgumentException("no raw slot " + rawSlot);
        this.rawSlot = rawSlot;
        this.clicked = below < 0 ? top : who.getInventory();
        this.slot = below < 0 ? rawSlot : below < 27 ? below + 9 : below - 27;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return clicked.getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        clicked.setItem(slot, item);
    }
}
