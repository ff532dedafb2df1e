/*
 * Wires the plug-in up when the server enables it. saveDefaultConfig writes the bundled config.yml
 * only if none exists yet, and one TradeManager is built over that config. That same manager backs
 * the quit listener, the inventory listener and the /trade executor, so all three share its trades
 * and requests. On disable, every open trade is cancelled through it.
 */
package com.telnodor.tradelite;

import com.telnodor.tradelite.command.TradeCommand;
import com.telnodor.tradelite.config.TradeConfig;
import com.telnodor.tradelite.listener.PlayerQuitListener;
import com.telnodor.tradelite.listener.TradeInventoryListener;
import com.telnodor.tradelite.manager.TradeManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class TradeLite extends JavaPlugin {
    private TradeManager tradeManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        tradeManager = new TradeManager(this, new TradeConfig(getConfig()));
        Bukkit.getPluginManager().registerEvents(new PlayerQuitListener(tradeManager), this);
        Bukkit.getPluginManager().registerEvents(new TradeInventoryListener(this, tradeManager), this);
        getCommand("trade").setExecutor(new TradeCommand(tradeManager));
    }

    @Override
    public void onDisable() {
        tradeManager.cancelAllTrades();
    }
}
