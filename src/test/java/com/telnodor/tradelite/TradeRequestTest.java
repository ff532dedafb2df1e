/*
 * Covers the request half of a trade, with /trade typed as player commands. It tests sending,
 * accepting, denying, expiry, the refusal rules, requests crossing and bad command input. Results
 * are checked only through the lines each player is printed.
 */
package com.telnodor.tradelite;

import org.junit.jupiter.api.Test;

class TradeRequestTest extends ServerTest {

    @Test
    void requestReachesTheTargetWithBothButtons() throws Exception {
        start();
        run("cmd Alice trade Bob");
        assertSaw("[Alice] Trade request sent to Bob.", "[Bob] Alice wants to trade! [ACCEPT] [DENY]",
                "[Bob]   [ACCEPT] runs /trade accept", "[Bob]   [DENY] runs /trade deny",
                "[Bob] sound ENTITY_EXPERIENCE_ORB_PICKUP");
    }

    @Test
    void acceptOpensBothWindows() throws Exception {
        start();
        run("cmd Alice trade Bob", "cmd Bob trade accept");
        assertSaw("[Alice] Trade accepted!", "[Bob] Trade accepted!",
                "[Alice] opens Trade: Alice | Bob", "[Bob] opens Trade: Bob | Alice");
    }

    @Test
    void denyTellsBothAndLeavesNothingToAccept() throws Exception {
        start();
        run("cmd Alice trade Bob", "cmd Bob trade deny", "cmd Bob trade accept");
        assertSaw("[Bob] You denied the trade request.", "[Alice] Bob denied your trade request.",
                "[Bob] You have no pending trade requests.");
    }

    @Test
    void unansweredRequestExpires() throws Exception {
        start("request-timeout: 1");
        // A 1-second timeout is 20 ticks, so wait 45 runs well past it; the late accept then finds
        // nothing.
        run("cmd Alice trade Bob", "wait 45", "cmd Bob trade accept");
        assertSaw("[Alice] The trade request expired.", "[Bob] The trade request expired.",
                "[Bob] You have no pending trade requests.");
    }

    @Test
    void requestIsRefusedForEachRule() throws Exception {
        start();
        // Carol stands 3 blocks from Alice, Dave is in another world, and Eve is 50 blocks off,
        // beyond the 10 in the message. For Bob's accept to open a trade, the refused requests
        // before it must not start the cooldown. The cooldown then refuses the Carol request, and
        // once Alice and Bob trade, both directions hit the busy rule.
        run("join Carol world 0 64 3", "join Dave nether 0 64 0", "join Eve world 50 64 0",
                "cmd Alice trade Alice", "tps 12", "cmd Alice trade Bob", "tps 20",
                "cmd Alice trade Dave", "cmd Alice trade Eve", "cmd Alice trade Bob", "cmd Alice trade Carol",
                "cmd Bob trade accept", "cmd Carol trade Alice", "cmd Alice trade Carol");
        assertSaw("[Alice] You cannot trade with yourself.", "[Alice] The server is lagging, please try again later.",
                "[Alice] That player is in a different world!", "[Alice] That player is too far away! (max 10 blocks)",
                "[Alice] Please wait before sending another request.", "[Carol] That player is already in a trade!",
                "[Alice] You are already in a trade!");
    }

    @Test
    void acceptIsRefusedForEachRule() throws Exception {
        start("request-cooldown: 0");
        // Cooldown 0 lets Alice ask Bob twice in a row. Bob moves 30 blocks away, and later into
        // the nether, before each accept, so distance and world are checked again at accept time.
        run("cmd Bob trade accept", "join Carol world 0 64 3", "cmd Carol trade Alice", "quit Carol",
                "cmd Alice trade accept", "cmd Alice trade Bob", "tp Bob world 30 64 0", "cmd Bob trade accept",
                "tp Bob world 3 64 0", "cmd Alice trade Bob", "tp Bob nether 0 64 0", "cmd Bob trade accept");
        assertSaw("[Bob] You have no pending trade requests.", "[Alice] That player is no longer online.",
                "[Bob] That player is too far away! (max 10 blocks)", "[Bob] That player is in a different world!");
    }

    @Test
    void acceptWhileLaggingKeepsTheRequest() throws Exception {
        start();
        // The second accept opening the window shows that the lag refusal kept the request.
        run("cmd Alice trade Bob", "tps 12", "cmd Bob trade accept", "tps 20", "cmd Bob trade accept");
        assertSaw("[Bob] The server is lagging, please try again later.", "[Bob] opens Trade: Bob | Alice");
    }

    @Test
    void requestSentBackAccepts() throws Exception {
        start();
        // Bob asking back while Alice's request waits opens the trade at once.
        run("cmd Alice trade Bob", "cmd Bob trade Alice");
        assertSaw("[Alice] opens Trade: Alice | Bob", "[Bob] opens Trade: Bob | Alice");
    }

    @Test
    void newerRequestReplacesTheOlder() throws Exception {
        start();
        // Carol's request comes last, so the plain accept goes to her.
        run("join Carol world 0 64 3", "cmd Alice trade Bob", "cmd Carol trade Bob", "cmd Bob trade accept");
        assertSaw("[Bob] opens Trade: Bob | Carol");
    }

    @Test
    void commandChecksItsSenderAndArgument() throws Exception {
        start();
        run("console trade Bob", "cmd Alice trade", "cmd Alice trade Zed");
        assertSaw("[Console] Only players can trade.", "[Alice] Usage: /trade <player|accept|deny>",
                "[Alice] Player Zed is not online.");
    }
}
