package com.telnodor.tradelite.listener;

import com.telnodor.tradelite.TradeLite;
import com.telnodor.tradelite.gui.TradeGUI;
import com.telnodor.tradelite.manager.TradeManager;
import com.telnodor.tradelite.model.TradeSession;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * All inventory interaction for our custom trade GUI.
 *
 * This listener needs to:
 *  1. Allow items to be placed in/removed from the left (shared) slots
 *  2. Block any interaction with the right (read-only mirror) slots
 *  3. Block any interaction with divider/filler/status slots
 *  4. Mirror left→right automatically after every allowed change
 *  5. Handle the confirm buttons and trigger the countdown
 *  6. Cancel the trade if either player closes their inventory
 */
public class TradeInventoryListener implements Listener {

    private final TradeLite plugin;
    private final TradeManager tradeManager;

    public TradeInventoryListener(TradeLite plugin, TradeManager tradeManager) {
        this.plugin = plugin;
        this.tradeManager = tradeManager;
    }

    // ------------------------------------------------------------------
    // Click handling
    // ------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        UUID uuid = player.getUniqueId();
        TradeSession session = tradeManager.getSession(uuid);
        if (session == null) return; // not in a trade

        // Make sure the inventory being clicked belongs to this player's trade GUI
        Inventory myInv = session.getInventoryFor(uuid);
        // Only this player's own trade inventory is handled; clicks in any other open inventory
        // pass through untouched, even during a trade.
        if (!event.getInventory().equals(myInv)) return;

        // By default, block ALL clicks in our GUI
        event.setCancelled(true);

        // Raw slots 0-53 are the six-row GUI; 54 and above map into the player's own inventory
        // shown below it.
        int slot = event.getRawSlot(); // raw slot = clicked inventory slot (0-53), or >=54 for player's own inv

        // Player clicked their own inventory section
        if (slot >= 54) {
            handleClickInPlayerInventory(event, player, session);
            return;
        }

        // Clicked within our 54-slot GUI
        if (isDividerOrFiller(slot) || slot == TradeSession.THEIR_CONFIRM_SLOT) return; // inactive slots

        if (slot == TradeSession.MY_CONFIRM_SLOT) {
            handleConfirmClick(player, session);
            return;
        }

        // Right (read-only mirror) slots — fully blocked, do nothing
        if (isInArray(slot, TradeSession.RIGHT_SLOTS)) return;

        // Left (shared) item slots — allow removal
        if (isInArray(slot, TradeSession.LEFT_SLOTS)) {
            handleClickInLeftSlot(event, player, session, slot);
        }
    }

    // ------------------------------------------------------------------
    // Drag handling — cancel drags that touch our GUI
    // ------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        TradeSession session = tradeManager.getSession(player.getUniqueId());
        if (session == null) return;

        Inventory myInv = session.getInventoryFor(player.getUniqueId());
        if (!event.getInventory().equals(myInv)) return;

        // Cancel the drag if any of the dragged slots are in our GUI (0-53)
        for (int slot : event.getRawSlots()) {
            if (slot < 54) {
                event.setCancelled(true);
                return;
            }
        }
    }

    // ------------------------------------------------------------------
    // Inventory close — cancel the trade
    // ------------------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        UUID uuid = player.getUniqueId();
        TradeSession session = tradeManager.getSession(uuid);
        if (session == null) return;

        // Don't cancel if the trade is already completing
        if (session.isCompleting()) return;

        // Run on next tick
        Bukkit.getScheduler().runTask(plugin, () -> tradeManager.cancelTrade(uuid));
    }

    // ------------------------------------------------------------------
    // Click handlers
    // ------------------------------------------------------------------

    private void handleClickInPlayerInventory(InventoryClickEvent event, Player player, TradeSession session) {
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

        // Shift-clicked or normal-clicked a player inventory slot:
        // Move ALL the clicked stack directly into a free left slot
        UUID uuid = player.getUniqueId();
        Inventory myInv = session.getInventoryFor(uuid);

        // Fills the first empty left slot in LEFT_SLOTS order; if none is free the click does
        // nothing and the item stays put.
        for (int leftSlot : TradeSession.LEFT_SLOTS) {
            if (myInv.getItem(leftSlot) == null || myInv.getItem(leftSlot).getType() == Material.AIR) {
                // The event is already cancelled, so the item is moved by hand: a clone goes into
                // the GUI and the source slot is cleared.
                myInv.setItem(leftSlot, clickedItem.clone());
                event.setCurrentItem(null); // remove from player's inventory
                // Schedule sync + reset on next tick (after event resolves)
                Bukkit.getScheduler().runTask(plugin, () -> syncAndResetIfNeeded(session, uuid));
                return;
            }
        }
        // No free slot — do nothing (GUI is full)
    }

    private void handleClickInLeftSlot(InventoryClickEvent event, Player player, TradeSession session, int slot) {
        // The main operation here is: remove item from left slot → back to player inventory
        Inventory myInv = session.getInventoryFor(player.getUniqueId());
        ItemStack item = myInv.getItem(slot);
        if (item == null || item.getType() == Material.AIR) return;

        // Try to add returned item back into the player's inventory
        var leftover = player.getInventory().addItem(item.clone());
        ItemStack rest = leftover.get(0);
        if (rest == null || rest.getAmount() < item.getAmount()) {
            // Fully or partly returned — what did not fit stays in the slot
            myInv.setItem(slot, rest);
            // Schedule sync + reset on next tick
            UUID uuid = player.getUniqueId();
            Bukkit.getScheduler().runTask(plugin, () -> syncAndResetIfNeeded(session, uuid));
        }
        // If nothing fit, the player's inventory is full — do nothing
    }

    private void handleConfirmClick(Player player, TradeSession session) {
        UUID uuid = player.getUniqueId();
        TradeSession.CountdownPhase phase = session.getCountdownPhase();

        // Ignore if already in countdown
        if (phase == TradeSession.CountdownPhase.COUNTING) return;

        // Re-confirmation phase: allow toggling to cancel (unconfirm)
        if (phase == TradeSession.CountdownPhase.WAITING) {
            // In WAITING the button toggles, so a second click withdraws a re-confirmation.
            boolean newState = !session.isConfirmed(uuid);
            session.setConfirmed(uuid, newState);

            Inventory myInv = session.getInventoryFor(uuid);
            Inventory theirInv = session.getOtherInventoryFor(uuid);

            TradeGUI.setMyReconfirmButton(myInv, newState);
            TradeGUI.setTheirConfirmDisplay(theirInv, newState, player.getName());

            boolean myConfirmed = session.isConfirmed(uuid);
            boolean theirConfirmed = session.isConfirmed(session.getOtherPlayer(uuid));
            TradeGUI.setReconfirmStatus(myInv, myConfirmed, theirConfirmed);
            // Each status is drawn from its own viewer's side, so the argument order swaps for the
            // other inventory.
            TradeGUI.setReconfirmStatus(theirInv, theirConfirmed, myConfirmed);

            if (session.bothConfirmed()) {
                // Completion is deferred a tick, so it runs after this click event has finished.
                Bukkit.getScheduler().runTask(plugin, () -> tradeManager.completeTrade(session));
            }
            return;
        }

        // Normal phase
        boolean newState = !session.isConfirmed(uuid);
        session.setConfirmed(uuid, newState);

        Inventory myInv = session.getInventoryFor(uuid);
        Inventory theirInv = session.getOtherInventoryFor(uuid);

        // Update my own confirm button
        TradeGUI.setMyConfirmButton(myInv, newState);

        // Update the other player's view of this player's confirmation state
        TradeGUI.setTheirConfirmDisplay(theirInv, newState, player.getName());

        // Update status slots for both inventories
        boolean myConfirmed = session.isConfirmed(uuid);
        boolean theirConfirmed = session.isConfirmed(session.getOtherPlayer(uuid));
        TradeGUI.refreshStatus(myInv, myConfirmed, theirConfirmed);
        TradeGUI.refreshStatus(theirInv, theirConfirmed, myConfirmed);

        // Both confirmed → start the countdown
        if (session.bothConfirmed()) {
            // Only the click that makes both confirmed starts the countdown; unconfirming just
            // redraws the buttons.
            tradeManager.startCountdown(session);
        }
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    /**
     * After any left-slot change, mirror left→right and FORCE-unconfirm BOTH players.
     * Also cancels any active countdown.
     */
    private void syncAndResetIfNeeded(TradeSession session, UUID whoChanged) {
        Inventory myInv    = session.getInventoryFor(whoChanged);
        Inventory theirInv = session.getOtherInventoryFor(whoChanged);

        // Always sync items across right side
        TradeGUI.mirrorItems(myInv, theirInv);

        // If either player is currently confirmed OR in countdown → reset everything
        boolean anyConfirmed = session.isPlayer1Confirmed() || session.isPlayer2Confirmed();
        // Any change resets both confirmations, so neither player can be held to an offer altered
        // after they agreed.
        if (anyConfirmed || session.getCountdownPhase() != TradeSession.CountdownPhase.NONE) {
            session.cancelCountdown();
            session.resetConfirmations();

            Player p1 = Bukkit.getPlayer(session.getPlayer1());
            Player p2 = Bukkit.getPlayer(session.getPlayer2());
            // A placeholder name is used when a player is no longer online, so the buttons can
            // still be redrawn.
            String p1Name = p1 != null ? p1.getName() : "Player 1";
            String p2Name = p2 != null ? p2.getName() : "Player 2";

            Inventory p1Inv = session.getP1Inventory();
            Inventory p2Inv = session.getP2Inventory();

            // P1's view: my=unconfirmed (normal mode), their=unconfirmed
            TradeGUI.setMyConfirmButton(p1Inv, false);
            TradeGUI.setTheirConfirmDisplay(p1Inv, false, p2Name);
            TradeGUI.refreshStatus(p1Inv, false, false);

            // P2's view: my=unconfirmed (normal mode), their=unconfirmed
            TradeGUI.setMyConfirmButton(p2Inv, false);
            TradeGUI.setTheirConfirmDisplay(p2Inv, false, p1Name);
            TradeGUI.refreshStatus(p2Inv, false, false);
        }
    }

    private boolean isDividerOrFiller(int slot) {
        // STATUS_SLOT is treated as inactive alongside the divider and filler arrays.
        return isInArray(slot, TradeSession.DIVIDER_SLOTS) || isInArray(slot, TradeSession.FILLER_SLOTS) || slot == TradeSession.STATUS_SLOT;
    }

    private boolean isInArray(int value, int[] arr) {
        for (int v : arr) {
            if (v == value) return true;
        }
        return false;
    }
}
