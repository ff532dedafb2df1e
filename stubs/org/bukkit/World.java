// Stand-in for Paper's World (a class here): a named world that prints the items dropped in it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // Paper spawns; this prints.
        StandInServer.print("[" + name + "] drops " + item + " at " + location);
    }
}
