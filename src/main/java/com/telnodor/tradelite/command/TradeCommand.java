/*
 * Turns /trade into TradeManager calls, for players only. A first argument of accept or deny, in
 * any letter case, answers the waiting request. Any other word must name an online player, who is
 * then sent a request, and extra arguments are ignored. Every branch returns true, so Bukkit never
 * prints the command's usage line from plugin.yml.
 */
package com.telnodor.tradelite.command;

import com.telnodor.tradelite.manager.TradeManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /trade &lt;player&gt; sends a request; /trade accept and /trade deny answer the one waiting.
 */
public class TradeCommand implements CommandExecutor {
    private final TradeManager tradeManager;

    public TradeCommand(TradeManager tradeManager) {
        this.tradeManager = tradeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage(colorize("&cOnly players can trade.")); return true; }
        if (args.length == 0) { player.sendMessage(colorize("&cUsage: /trade <player|accept|deny>")); return true; }

        // These two words are tested before the name lookup, so they are never read as player
        // names.
        if (args[0].equalsIgnoreCase("accept")) { tradeManager.acceptRequest(player); return true; }
        if (args[0].equalsIgnoreCase("deny")) { tradeManager.denyRequest(player); return true; }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) { player.sendMessage(colorize("&cPlayer " + args[0] + " is not online.")); return true; }
        tradeManager.sendRequest(player, target);
        return true;
    }

    private String colorize(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
