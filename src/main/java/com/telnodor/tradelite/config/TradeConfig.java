/*
 * Gives typed access to the plug-in's FileConfiguration. The number and flag getters read
 * top-level keys such as request-cooldown, and the message getters read keys under messages. Each
 * call goes back to the held configuration, so this class keeps no value of its own.
 */
package com.telnodor.tradelite.config;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The settings of config.yml; times are in seconds, and messages come back with their colour
 * codes already turned into colours.
 */
public class TradeConfig {
    private final FileConfiguration config;

    public TradeConfig(FileConfiguration config) {
        this.config = config;
    }

    public int getRequestCooldown() { return config.getInt("request-cooldown"); }
    public int getRequestTimeout() { return config.getInt("request-timeout"); }
    public boolean isAllowCrossWorld() { return config.getBoolean("allow-cross-world"); }
    public int getTradeRadius() { return config.getInt("trade-radius"); }
    public int getConfirmCountdown() { return config.getInt("confirm-countdown"); }
    public double getMinTps() { return config.getDouble("min-tps"); }

    public String getRequestSent() { return message("request-sent"); }
    public String getTooFar() { return message("too-far"); }
    public String getTradeAccepted() { return message("trade-accepted"); }
    public String getTradeDenied() { return message("trade-denied"); }
    public String getTradeCancelled() { return message("trade-cancelled"); }
    public String getTradeCompleted() { return message("trade-completed"); }
    public String getRequestExpired() { return message("request-expired"); }
    public String getServerLagging() { return message("server-lagging"); }

    private String message(String key) {
        // For example, getTooFar() reads messages.too-far and turns each & code into a § code. The
        // key must exist, since Bukkit's translateAlternateColorCodes rejects the null that
        // getString returns for a missing key.
        return ChatColor.translateAlternateColorCodes('&', config.getString("messages." + key));
    }
}
