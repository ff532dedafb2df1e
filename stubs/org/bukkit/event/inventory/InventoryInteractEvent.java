// Stand-in for Paper's InventoryInteractEvent: a player acting on the window open on top, cancellable.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryInteractEvent {
    private final Player who;
    private final Inventory top;
    private boolean cancelled;

    public InventoryInteractEvent(Player who, Inventory top) {
        this.who = who;
        this.top = top;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return top;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
