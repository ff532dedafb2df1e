// Stand-in for Paper's Player (a class here): a joined player with a place, a 36-slot inventory and one open window.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity {
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private Inventory openWindow;
    private boolean online = true;

    public Player(String name, Location location) {
        super(name);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return online;
    }

    /** Stand-in only: the server marks a player online on join and offline on quit. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        // Keeps the given Location object and fires no teleport event, unlike Paper.
        this.location = location;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        StandInServer.print("[" + getName() + "] sound " + sound);
    }

    /** Stand-in only: the window this player has open, or null. */
    public Inventory getOpenWindow() {
        return openWindow;
    }

    /**
     * Fires no InventoryOpenEvent, unlike Paper.
     */
    public void openInventory(Inventory window) {
        closeInventory();
        openWindow = window;
        StandInServer.print("[" + getName() + "] opens " + window.getTitle());
    }

    public void closeInventory() {
        Inventory closed = openWindow;
        if (closed == null) return;
        openWindow = null;
        StandInServer.print("[" + getName() + "] closes " + closed.getTitle());
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
    }
}
