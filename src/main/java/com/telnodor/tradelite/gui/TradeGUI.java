/*
 * Static helpers that draw and redraw one player's 54-slot trade window. Every slot number comes
 * from TradeSession's constants, so the layout is set there and only painted here. createView
 * paints the black panes, an unconfirmed button, the partner's unconfirmed pane and the status
 * clock. Later calls each overwrite one of those slots; the clock slot is shared by the confirm
 * text and the countdown, so whichever is written last shows. mirrorItems carries one window's
 * offer into the other's, so each player needs an Inventory of their own.
 */
package com.telnodor.tradelite.gui;

import com.telnodor.tradelite.model.TradeSession;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Draws the six-row trade window in TradeSession's slot layout: own offer on the left, the
 * partner's mirrored on the right, the buttons and status along the bottom row.
 */
public final class TradeGUI {

    private TradeGUI() {
    }

    public static Inventory createView(String ownName, String otherName) {
        // The viewer's own name comes first, so the two windows of one trade get different titles,
        // for example Trade: Alice | Bob and Trade: Bob | Alice.
        Inventory inv = Bukkit.createInventory(null, 54, "Trade: " + ownName + " | " + otherName);
        for (int slot : TradeSession.DIVIDER_SLOTS) inv.setItem(slot, item(Material.BLACK_STAINED_GLASS_PANE, " "));
        for (int slot : TradeSession.FILLER_SLOTS) inv.setItem(slot, item(Material.BLACK_STAINED_GLASS_PANE, " "));
        setMyConfirmButton(inv, false);
        setTheirConfirmDisplay(inv, false, otherName);
        // Drawn after the dividers, since STATUS_SLOT is the last divider too
        refreshStatus(inv, false, false);
        return inv;
    }

    public static void setMyConfirmButton(Inventory inv, boolean confirmed) {
        inv.setItem(TradeSession.MY_CONFIRM_SLOT, confirmed
                ? item(Material.LIME_WOOL, "&aConfirmed")
                : item(Material.RED_WOOL, "&cClick to confirm"));
    }

    /**
     * Uses the same slot as the first confirm button and replaces it; yellow rather than red marks
     * the second round.
     */
    public static void setMyReconfirmButton(Inventory inv, boolean confirmed) {
        inv.setItem(TradeSession.MY_CONFIRM_SLOT, confirmed
                ? item(Material.LIME_WOOL, "&aConfirmed again")
                : item(Material.YELLOW_WOOL, "&eClick to confirm again"));
    }

    public static void setTheirConfirmDisplay(Inventory inv, boolean confirmed, String theirName) {
        inv.setItem(TradeSession.THEIR_CONFIRM_SLOT, confirmed
                ? item(Material.LIME_STAINED_GLASS_PANE, "&a" + theirName + " confirmed")
                : item(Material.RED_STAINED_GLASS_PANE, "&c" + theirName + " has not confirmed"));
    }

    /**
     * The flags are from this window's viewer's side, so the two players' windows get them
     * swapped. For example, (true, false) reads Waiting for the other player to confirm.
     */
    public static void refreshStatus(Inventory inv, boolean myConfirmed, boolean theirConfirmed) {
        inv.setItem(TradeSession.STATUS_SLOT, item(Material.CLOCK, status(myConfirmed, theirConfirmed, "confirm")));
    }

    public static void setCountdownDisplay(Inventory inv, int remaining, int total) {
        inv.setItem(TradeSession.STATUS_SLOT, item(Material.CLOCK, "&eTrading in " + remaining + " of " + total + " seconds"));
    }

    public static void setReconfirmStatus(Inventory inv, boolean myConfirmed, boolean theirConfirmed) {
        inv.setItem(TradeSession.STATUS_SLOT, item(Material.CLOCK, status(myConfirmed, theirConfirmed, "confirm again")));
    }

    /** Copies from's LEFT_SLOTS into to's RIGHT_SLOTS, index by index. */
    public static void mirrorItems(Inventory from, Inventory to) {
        // RIGHT_SLOTS must be at least as long as LEFT_SLOTS. The clone keeps the two windows from
        // sharing one ItemStack. An empty slot copies as null, which clears the mirror once an
        // offer is taken back.
        for (int i = 0; i < TradeSession.LEFT_SLOTS.length; i++) {
            ItemStack item = from.getItem(TradeSession.LEFT_SLOTS[i]);
            to.setItem(TradeSession.RIGHT_SLOTS[i], item == null ? null : item.clone());
        }
    }

    /**
     * Both-confirmed is tested first. So (false, true, "confirm again") gives The other player
     * waits for you to confirm again, in yellow.
     */
    private static String status(boolean myConfirmed, boolean theirConfirmed, String action) {
        if (myConfirmed && theirConfirmed) return "&aBoth players did " + action;
        if (myConfirmed) return "&eWaiting for the other player to " + action;
        if (theirConfirmed) return "&eThe other player waits for you to " + action;
        return "&7Both players must " + action;
    }

    /**
     * Bukkit's getItemMeta hands back a copy, so the name only sticks once setItemMeta stores it.
     * Only non-air materials are passed here, since AIR has no meta.
     */
    private static ItemStack item(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colorize(name));
        item.setItemMeta(meta);
        return item;
    }

    private static String colorize(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
