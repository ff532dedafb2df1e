// Stand-in for Paper's org.bukkit.Bukkit: the static entry points the plug-in calls, served by StandInServer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private Bukkit() {
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.scheduler;
    }

    public static PluginManager getPluginManager() {
        return StandInServer.pluginManager;
    }

    public static double[] getTPS() {
        return StandInServer.tps.clone();
    }

    public static Player getPlayer(UUID id) {
        return StandInServer.players.values().stream()
                .filter(p -> p.isOnline() && p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Matches the exact name only, ignoring case; Paper's getPlayer(String) also falls back to the
     * best name-prefix match.
     */
    public static Player getPlayer(String name) {
        Player player = StandInServer.players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }
}
