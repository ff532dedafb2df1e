// Stand-in for Paper's PlayerInventory: 36 slots, 0-8 the hotbar.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36, "inventory");
    }

    /** Tops up similar stacks to the material's max stack size, then fills empty slots from 0; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack rest = items[i].clone();
            int max = rest.getType().getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < getSize() && rest.getAmount() > 0; slot++) {
                    ItemStack here = getItem(slot);
                    if (pass == 0 ? here == null || !here.isSimilar(rest) : here != null) continue;
                    if (here == null) {
                        here = rest.clone();
                        here.setAmount(0);
                        setItem(slot, here);
                    }
                    int moved = Math.min(max - here.getAmount(), rest.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            if (rest.getAmount() > 0) leftover.put(i, rest);
        }
        return leftover;
    }
}
