// Stand-in for Paper's ItemStack: a material, an amount and a display name.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private String displayName;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Paper gives null for AIR; this stub always gives a fresh meta that holds only the display
     * name.
     */
    public ItemMeta getItemMeta() {
        ItemMeta meta = new ItemMeta();
        meta.setDisplayName(displayName);
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
        return true;
    }

    /**
     * Only type and display name are compared here, while Paper compares the rest of the meta too.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(displayName, other.displayName);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.displayName = displayName;
        return copy;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (displayName == null ? "" : " \"" + displayName.replaceAll("\u00a7.", "") + "\"");
    }
}
