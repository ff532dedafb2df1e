/*
 * Checks a whole lifecycle: enabling writes the default config.yml, and stopping mid-trade cancels
 * the trade, hands each offer back and closes both windows.
 */
package com.telnodor.tradelite;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class TradeLiteTest extends ServerTest {

    @Test
    void loadsFromPluginYmlAndStoppingGivesOfferedItemsBack() throws Exception {
        start();
        assertTrue(Files.exists(folder.resolve("plugins/TradeLite/config.yml")));
        // Raw slot 81 moves each player's slot 0 into their window. The items are then expected
        // back in that same inventory slot.
        run("give Alice DIAMOND 5", "give Bob EMERALD 2", "cmd Alice trade Bob", "cmd Bob trade accept",
                "click Alice 81", "click Bob 81", "wait 1", "stop");
        assertInv("Alice", 0, "DIAMOND x5");
        assertInv("Bob", 0, "EMERALD x2");
        assertSaw("[Alice] The trade was cancelled.", "[Bob] The trade was cancelled.",
                "[Alice] closes Trade: Alice | Bob", "[Bob] closes Trade: Bob | Alice", "[Server] TradeLite disabled");
    }
}
