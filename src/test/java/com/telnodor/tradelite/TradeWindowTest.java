/*
 * Drives the open window by raw-slot clicks. Raw slots 81 and 82 are the clicker's inventory slots
 * 0 and 1. Window slot 0 holds the own offer and slot 5 its mirror in the partner's window, and
 * 48, 49 and 50 are the confirm button, the clock and the partner's pane. The mirror updates only
 * after a tick, so tests wait 1 before reading it.
 */
package com.telnodor.tradelite;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class TradeWindowTest extends ServerTest {

    /** Alice offers five diamonds from her slot 0, Bob three emeralds from his, both windows synced. */
    private void startTradeWithOffers() throws Exception {
        start("confirm-countdown: 2");
        run("give Alice DIAMOND 5", "give Bob EMERALD 3", "cmd Alice trade Bob", "cmd Bob trade accept",
                "click Alice 81", "click Bob 81", "wait 1");
    }

    @Test
    void offeredStackShowsToThePartnerAndComesBack() throws Exception {
        start();
        run("give Alice DIAMOND 5", "cmd Alice trade Bob", "cmd Bob trade accept", "click Alice 81");
        assertInv("Alice", 0, "null");
        assertWindow("Alice", 0, "DIAMOND x5");
        assertWindow("Bob", 5, "null");
        run("wait 1");
        assertWindow("Bob", 5, "DIAMOND x5");
        run("click Alice 0", "wait 1");
        assertInv("Alice", 0, "DIAMOND x5");
        assertWindow("Bob", 5, "null");
    }

    @Test
    void takingBackIntoANearlyFullInventoryLeavesOnlyWhatDidNotFit() throws Exception {
        start();
        // 2240 diamonds are 35 stacks of 64, filling slots 0 to 34, and 10 cobblestone take slot
        // 35. Taking back the offered 64 adds 54 of them to top slot 35 up to 64, so 10 stay
        // offered.
        run("give Alice COBBLESTONE 64", "cmd Alice trade Bob", "cmd Bob trade accept", "click Alice 81",
                "give Alice DIAMOND 2240", "give Alice COBBLESTONE 10", "click Alice 0");
        assertInv("Alice", 35, "COBBLESTONE x64");
        assertWindow("Alice", 0, "COBBLESTONE x10");
    }

    @Test
    void confirmCountdownAndReconfirmSwapTheOffers() throws Exception {
        start("confirm-countdown: 2");
        // Bob's 2304 cobblestone is 36 stacks, a full inventory, so offering one stack frees only
        // his slot 0.
        run("give Alice DIAMOND 5", "give Alice ENDER_PEARL 4", "give Bob COBBLESTONE 2304",
                "cmd Alice trade Bob", "cmd Bob trade accept", "click Alice 81", "click Alice 82", "click Bob 81",
                "wait 1", "click Alice 48", "click Bob 48");
        // The clock starts at the full count, and each wait 20 is one second.
        assertWindow("Alice", 49, "CLOCK x1 \"Trading in 2 of 2 seconds\"");
        run("wait 20");
        assertWindow("Bob", 49, "CLOCK x1 \"Trading in 1 of 2 seconds\"");
        run("wait 20");
        assertWindow("Alice", 48, "YELLOW_WOOL x1 \"Click to confirm again\"");
        run("click Alice 48", "click Bob 48", "wait 1");
        // Bob's one free slot takes the diamonds, so the pearls drop where he stands.
        assertInv("Alice", 0, "COBBLESTONE x64");
        assertInv("Bob", 0, "DIAMOND x5");
        assertSaw("[world] drops ENDER_PEARL x4 at world 3.0 64.0 0.0", "[Alice] Trade completed!",
                "[Bob] Trade completed!", "[Bob] closes Trade: Bob | Alice");
    }

    @Test
    void closingTheWindowGivesEveryOfferBack() throws Exception {
        startTradeWithOffers();
        run("close Alice", "wait 1");
        assertInv("Alice", 0, "DIAMOND x5");
        assertInv("Bob", 0, "EMERALD x3");
        assertSaw("[Alice] The trade was cancelled.", "[Bob] The trade was cancelled.", "[Bob] closes Trade: Bob | Alice");
    }

    @Test
    void quittingGivesEveryOfferBack() throws Exception {
        startTradeWithOffers();
        run("quit Bob");
        assertInv("Alice", 0, "DIAMOND x5");
        run("join Bob");
        assertInv("Bob", 0, "EMERALD x3");
        assertSaw("[Alice] The trade was cancelled.", "[Alice] closes Trade: Alice | Bob");
    }

    @Test
    void changeDuringCountdownStopsItAndClearsBothConfirmations() throws Exception {
        startTradeWithOffers();
        // wait 5 puts Bob's take-back inside the 40-tick countdown. wait 45 then shows that
        // neither the trade nor the reconfirm step followed.
        run("click Alice 48", "click Bob 48", "wait 5", "click Bob 0", "wait 45");
        assertWindow("Alice", 48, "RED_WOOL x1 \"Click to confirm\"");
        assertWindow("Alice", 49, "CLOCK x1 \"Both players must confirm\"");
        assertWindow("Alice", 50, "RED_STAINED_GLASS_PANE x1 \"Bob has not confirmed\"");
        assertWindow("Alice", 5, "null");
    }

    @Test
    void confirmClicksDuringCountdownAreIgnored() throws Exception {
        startTradeWithOffers();
        run("click Alice 48", "click Bob 48", "wait 5", "click Alice 48");
        assertWindow("Alice", 48, "LIME_WOOL x1 \"Confirmed\"");
        // wait 5 plus wait 40 passes the 40 ticks, so the extra click did not stop the countdown.
        run("wait 40");
        assertWindow("Alice", 48, "YELLOW_WOOL x1 \"Click to confirm again\"");
    }

    @Test
    void inactiveSlotsAndDragsChangeNothing() throws Exception {
        startTradeWithOffers();
        String before = views();
        // The mirror, the clock and the partner's pane at 5, 49 and 50, plus slots 4 and 45, must
        // leave every window and inventory unchanged.
        run("click Alice 5", "click Alice 4", "click Alice 45", "click Alice 49", "click Alice 50", "wait 1");
        assertEquals(before, views());
        // The drag spans raw slot 60 of Alice's own inventory and slot 1 of the window.
        run("drag Alice 60 1");
        assertSaw("[Alice] drag cancelled");
    }

    private String views() {
        // Clearing the log first leaves only these four listings, so a later assertSaw sees only
        // lines printed after this.
        StandInServer.printed.clear();
        run("view Alice", "view Bob", "inv Alice", "inv Bob");
        return String.join("\n", StandInServer.printed);
    }
}
