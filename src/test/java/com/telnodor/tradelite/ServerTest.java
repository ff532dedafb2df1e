/*
 * Base for the plug-in's tests. Each test calls start, drives the server with typed lines through
 * run, and checks the printed log, an inventory slot or an open window slot. JUnit gives each test
 * a fresh folder, so no config.yml or plug-in data carries over between tests.
 */
package com.telnodor.tradelite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.io.TempDir;

/** Runs the stand-in server with TradeLite loaded from plugin.yml, as typed lines drive it. */
abstract class ServerTest {
    @TempDir
    Path folder;

    /** Starts with these config.yml lines changed, if any, and Alice and Bob three blocks apart. */
    void start(String... settings) throws Exception {
        // The file is written before the server starts, so it is already in the plug-in's folder
        // when the plug-in enables.
        if (settings.length > 0) writeConfig(settings);
        StandInServer.start(folder);
        run("join Alice", "join Bob world 3 64 0");
    }

    private void writeConfig(String... settings) throws Exception {
        String config = new String(TradeLite.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        // Only a key at the very start of a line matches, and only its first occurrence. For
        // example, request-timeout: 1 yields the key request-timeout and replaces that whole line.
        // An indented key never matches, and a key with no line leaves the text unchanged.
        for (String setting : settings) config = config.replaceFirst("(?m)^" + setting.split(":")[0] + ":.*", setting);
        Files.createDirectories(folder.resolve("plugins/TradeLite"));
        Files.writeString(folder.resolve("plugins/TradeLite/config.yml"), config);
    }

    void run(String... lines) {
        for (String line : lines) StandInServer.run(line);
    }

    void assertSaw(String... lines) {
        for (String line : lines) assertTrue(StandInServer.printed.contains(line), line + " not in " + StandInServer.printed);
    }

    void assertInv(String player, int slot, String item) {
        // String.valueOf turns an empty slot into the text null, which is what a test passes to
        // expect nothing there.
        assertEquals(item, String.valueOf(Bukkit.getPlayer(player).getInventory().getItem(slot)));
    }

    void assertWindow(String player, int slot, String item) {
        Inventory window = Bukkit.getPlayer(player).getOpenWindow();
        assertEquals(item, String.valueOf(window.getItem(slot)));
    }
}
