// Stand-in for Paper's Material: air, what the trade window shows, and a few items to trade.
package org.bukkit;

public enum Material {
    AIR, DIAMOND, EMERALD, COBBLESTONE, ENDER_PEARL(16), DIAMOND_SWORD(1),
    BLACK_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, RED_WOOL, LIME_WOOL, YELLOW_WOOL, CLOCK;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
