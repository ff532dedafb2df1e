// Stand-in for Paper's CommandSender (a class here): what it is sent is printed as "[name] text", colours stripped.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.StandInServer;

public class CommandSender implements Audience {
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        // Paper renders section-sign colour codes for the sender; this stub strips them and prints
        // the text instead.
        StandInServer.print("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
        printClicks(message);
    }

    private void printClicks(Component component) {
        if (component.clickEvent() != null) {
            sendMessage("  " + PlainTextComponentSerializer.plainText().serialize(component)
                    + " runs " + component.clickEvent().value());
        }
        component.children().forEach(this::printClicks);
    }
}
