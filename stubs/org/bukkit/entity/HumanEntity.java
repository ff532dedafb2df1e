// Stand-in for Paper's HumanEntity (a class here): what clicks and closes a window.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class HumanEntity extends CommandSender {

    public HumanEntity(String name) {
        super(name);
    }
}
