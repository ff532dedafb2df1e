// Stand-in for Paper's Inventory (a class here): numbered slots with a title; AIR is stored as empty.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    /** Stand-in only: the title shown when the window opens. */
    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        // Keeps the given stack itself; Paper stores a copy.
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }
}
