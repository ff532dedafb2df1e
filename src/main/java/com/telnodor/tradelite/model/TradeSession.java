/*
 * Holds the state of one two-player trade: both participants, one inventory view per player, a
 * confirmation flag per side, a completing flag, and a countdown phase with its scheduled task and
 * item lock. Per-player lookups only test whether a UUID equals player1, so callers should check
 * isParticipant first. cancelCountdown resets the task, phase and lock together.
 */
package com.telnodor.tradelite.model;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitTask;

public class TradeSession {

    // Slot layout of the six-row trade inventory: own offer on the left, the other player's on the right
    public static final int[] LEFT_SLOTS = {0, 1, 2, 3, 9, 10, 11, 12, 18, 19, 20, 21, 27, 28, 29, 30, 36, 37, 38, 39};
    /**
     * Each side has twenty slots, four columns by five rows; every right slot is the left slot at
     * the same index plus 5, e.g. 0 to 5 and 39 to 44.
     */
    public static final int[] RIGHT_SLOTS = {5, 6, 7, 8, 14, 15, 16, 17, 23, 24, 25, 26, 32, 33, 34, 35, 41, 42, 43, 44};
    /**
     * Slot 49 also appears as STATUS_SLOT.
     */
    public static final int[] DIVIDER_SLOTS = {4, 13, 22, 31, 40, 49};
    /**
     * The bottom row, 45 to 53, minus 48, 49 and 50, which hold the two confirm buttons and the
     * status item.
     */
    public static final int[] FILLER_SLOTS = {45, 46, 47, 51, 52, 53};
    public static final int MY_CONFIRM_SLOT = 48;
    public static final int THEIR_CONFIRM_SLOT = 50;
    public static final int STATUS_SLOT = 49;

    private final UUID player1;
    private final UUID player2;
    private final Inventory p1Inventory;
    private final Inventory p2Inventory;

    private boolean player1Confirmed;
    private boolean player2Confirmed;
    private boolean completing;

    public enum CountdownPhase { NONE, COUNTING, WAITING }
    private CountdownPhase countdownPhase = CountdownPhase.NONE;
    private BukkitTask countdownTask;
    private boolean itemsLocked;

    public TradeSession(UUID player1, UUID player2, Inventory p1Inventory, Inventory p2Inventory) {
        this.player1 = player1;
        this.player2 = player2;
        this.p1Inventory = p1Inventory;
        this.p2Inventory = p2Inventory;
    }

    public UUID getPlayer1() {
        return player1;
    }

    public UUID getPlayer2() {
        return player2;
    }

    public boolean isPlayer1(UUID uuid) {
        // A null uuid throws NullPointerException here and in every lookup built on this method.
        return uuid.equals(player1);
    }

    public boolean isParticipant(UUID uuid) {
        return uuid.equals(player1) || uuid.equals(player2);
    }

    public UUID getOtherPlayer(UUID uuid) {
        // Any UUID other than player1, even a non-participant, yields player1.
        return uuid.equals(player1) ? player2 : player1;
    }

    public Inventory getInventoryFor(UUID uuid) {
        return isPlayer1(uuid) ? p1Inventory : p2Inventory;
    }

    public Inventory getOtherInventoryFor(UUID uuid) {
        return isPlayer1(uuid) ? p2Inventory : p1Inventory;
    }

    public Inventory getP1Inventory() {
        return p1Inventory;
    }

    public Inventory getP2Inventory() {
        return p2Inventory;
    }

    public boolean isPlayer1Confirmed() {
        return player1Confirmed;
    }

    public boolean isPlayer2Confirmed() {
        return player2Confirmed;
    }

    /**
     * A UUID that is not player1 always sets player2's flag.
     */
    public void setConfirmed(UUID uuid, boolean value) {
        if (isPlayer1(uuid)) {
            player1Confirmed = value;
        } else {
            player2Confirmed = value;
        }
    }

    public boolean isConfirmed(UUID uuid) {
        return isPlayer1(uuid) ? player1Confirmed : player2Confirmed;
    }

    public boolean bothConfirmed() {
        return player1Confirmed && player2Confirmed;
    }

    public void resetConfirmations() {
        player1Confirmed = false;
        player2Confirmed = false;
    }

    public boolean isCompleting() {
        return completing;
    }

    public void setCompleting(boolean v) {
        this.completing = v;
    }

    public CountdownPhase getCountdownPhase() {
        return countdownPhase;
    }

    public void setCountdownPhase(CountdownPhase phase) {
        this.countdownPhase = phase;
    }

    public BukkitTask getCountdownTask() {
        return countdownTask;
    }

    public void setCountdownTask(BukkitTask task) {
        this.countdownTask = task;
    }

    public void cancelCountdown() {
        // Nulling the task after cancelling makes repeat calls skip the cancel while still
        // resetting phase and lock.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownPhase = CountdownPhase.NONE;
        this.itemsLocked = false;
    }

    public boolean isItemsLocked() {
        return itemsLocked;
    }

    public void setItemsLocked(boolean v) {
        this.itemsLocked = v;
    }
}
