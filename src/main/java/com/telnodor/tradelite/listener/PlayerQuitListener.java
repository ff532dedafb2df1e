/*
 * Cancels a player's trade when they leave the server by handing their UUID to the shared trade
 * manager.
 */
package com.telnodor.tradelite.listener;

import com.telnodor.tradelite.manager.TradeManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final TradeManager tradeManager;

    public PlayerQuitListener(TradeManager tradeManager) {
        this.tradeManager = tradeManager;
    }

    /**
     * HIGHEST runs after every lower-priority quit handler and before MONITOR ones.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        tradeManager.cancelTrade(event.getPlayer().getUniqueId());
    }
}
