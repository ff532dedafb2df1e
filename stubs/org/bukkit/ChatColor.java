// Stand-in for Paper's ChatColor: only the colour-code translation the plug-in calls.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Unlike Paper, &x stays untranslated.
        return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-or])", "\u00a7");
    }
}
