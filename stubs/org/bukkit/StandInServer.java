// Stand-in for the Paper server, as no registry here serves it: loads the plug-in from plugin.yml, ticks 20 times
// a second, runs typed lines (see README) and prints what each player sees, hears and gets.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer {
    /** Every line printed since the server started. */
    public static final List<String> printed = new ArrayList<>();
    static final Map<String, Player> players = new HashMap<>();
    static final Map<String, World> worlds = new HashMap<>();
    static BukkitScheduler scheduler;
    static PluginManager pluginManager;
    static double[] tps;
    private static final CommandSender console = new CommandSender("Console");
    private static JavaPlugin plugin;
    private static boolean running;

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        start(Path.of("."));
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) typed.add(line);
            } catch (IOException e) {
                print("error: " + e);
            }
            typed.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (running) {
            for (String line; running && (line = typed.poll()) != null; ) run(line);
            scheduler.tick();
            Thread.sleep(50);
        }
    }

    /** Loads and enables the plug-in, its data folder under folder/plugins. */
    public static void start(Path folder) throws IOException, ReflectiveOperationException {
        printed.clear();
        players.clear();
        worlds.clear();
        tps = new double[] {20, 20, 20};
        scheduler = new BukkitScheduler();
        pluginManager = new PluginManager();
        plugin = JavaPlugin.load(folder.resolve("plugins"));
        plugin.onEnable();
        running = true;
        print("[Server] " + plugin.getName() + " enabled");
    }

    public static void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    /** Runs one typed line; a bad line prints an error and the server goes on. */
    public static void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words);
                case "tp" -> player(words[1]).teleport(location(words, 2));
                case "give" -> give(player(words[1]), new ItemStack(Material.valueOf(words[2]),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "cmd" -> command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "console" -> command(console, Arrays.copyOfRange(words, 1, words.length));
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "drag" -> drag(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "close" -> player(words[1]).closeInventory();
                case "quit" -> quit(player(words[1]));
                // Sets all three averages to one value, whereas Paper's 1, 5 and 15 minute figures
                // differ.
                case "tps" -> Arrays.fill(tps, Double.parseDouble(words[1]));
                case "wait" -> waitTicks(Integer.parseInt(words[1]));
                case "inv" -> list(player(words[1]), "inv", player(words[1]).getInventory());
                case "view" -> list(player(words[1]), "view", window(player(words[1])));
                case "stop" -> stop();
                default -> throw new IllegalArgumentException("unknown line");
            }
        } catch (RuntimeException e) {
            print("error: " + line + ": " + e);
        }
    }

    private static void waitTicks(int ticks) {
        try {
            for (int i = 0; i < ticks; i++) {
                scheduler.tick();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void stop() {
        running = false;
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
        print("[Server] " + plugin.getName() + " disabled");
    }

    private static Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no online player " + name);
        return player;
    }

    private static Location location(String[] words, int from) {
        return new Location(worlds.computeIfAbsent(words[from], World::new), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]), Double.parseDouble(words[from + 3]));
    }

    private static void join(String[] words) {
        Location at = location(words.length > 2 ? words : new String[] {"", "", "world", "0", "64", "0"}, 2);
        // Rejoining reuses the same Player and inventory, whereas Paper builds a new player from
        // saved data.
        Player player = players.computeIfAbsent(words[1].toLowerCase(), key -> new Player(words[1], at));
        player.teleport(at);
        player.setOnline(true);
        print("[Server] " + player.getName() + " joined at " + at);
    }

    private static void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        print("[Server] " + player.getName() + " left");
    }

    private static void give(Player player, ItemStack item) {
        print("[" + player.getName() + "] gets " + item);
        player.getInventory().addItem(item).values()
                .forEach(rest -> print("[" + player.getName() + "] has no room for " + rest));
    }

    private static void command(CommandSender sender, String[] words) {
        String label = words[0].replaceFirst("^/", "");
        PluginCommand command = plugin.getCommand(label);
        // The executor's result is dropped, so a false return never prints usage as Paper does,
        // and no permission is checked.
        if (command == null) sender.sendMessage("Unknown command: " + label);
        else command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
    }

    private static Inventory window(Player player) {
        if (player.getOpenWindow() == null) throw new IllegalStateException(player.getName() + " has no window open");
        return player.getOpenWindow();
    }

    private static void click(Player player, int rawSlot) {
        pluginManager.callEvent(new InventoryClickEvent(player, window(player), rawSlot));
    }

    private static void drag(Player player, String[] rawSlots) {
        Set<Integer> slots = new HashSet<>();
        for (String slot : rawSlots) slots.add(Integer.parseInt(slot));
        InventoryDragEvent event = new InventoryDragEvent(player, window(player), slots);
        pluginManager.callEvent(event);
        print("[" + player.getName() + "] drag " + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }

    private static void list(Player player, String what, Inventory inventory) {
        boolean empty = true;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) == null) continue;
            print("[" + player.getName() + "] " + what + " " + slot + ": " + inventory.getItem(slot));
            empty = false;
        }
        if (empty) print("[" + player.getName() + "] " + what + " empty");
    }
}
