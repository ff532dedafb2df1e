/*
 * Runs a two-player trade from start to finish. A request is kept for each target until it is
 * accepted, denied or times out. A shared session then shows the trade as two inventory views,
 * goes through a timed lock-and-reconfirm phase, and ends either with the exchange or with the
 * offered items going back to their owners. Three concurrent maps hold the state: pending requests
 * keyed by the target's UUID, active sessions keyed by each participant's UUID, and each sender's
 * last request time for the cooldown. The expected order is sendRequest, acceptRequest (which
 * calls startTrade), startCountdown, then completeTrade, while cancelTrade or cancelAllTrades can
 * end a session at any point.
 */
package com.telnodor.tradelite.manager;

import com.telnodor.tradelite.TradeLite;
import com.telnodor.tradelite.config.TradeConfig;
import com.telnodor.tradelite.gui.TradeGUI;
import com.telnodor.tradelite.model.TradeSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class TradeManager {
    private final TradeLite plugin;
    private final TradeConfig config;

    /**
     * Keyed by the target's UUID, so each player holds at most one incoming request; a second
     * request to the same target replaces the first.
     */
    private final Map<UUID, TradeRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Both participants' UUIDs map to the same TradeSession object, so ending a session must
     * remove both keys, as cancelTrade and completeTrade do.
     */
    private final Map<UUID, TradeSession> activeSessions = new ConcurrentHashMap<>();
    /**
     * Maps a sender's UUID to the wall-clock millis of their last stored request, which
     * sendRequest reads to enforce the cooldown.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    /**
     * One outstanding request: who sent it and when, in epoch milliseconds, which expireRequests
     * compares against the timeout.
     */
    public static class TradeRequest {
        public final UUID sender;
        public final long timestamp;

        public TradeRequest(UUID sender, long timestamp) {
            this.sender = sender;
            this.timestamp = timestamp;
        }
    }

    public TradeManager(TradeLite plugin, TradeConfig config) {
        this.plugin = plugin;
        this.config = config;
        // Runs expireRequests every 20 ticks, about once a second at the normal tick rate,
        // starting one second after construction.
        Bukkit.getScheduler().runTaskTimer(plugin, this::expireRequests, 20L, 20L);
    }

    /**
     * Checks run in a fixed order, and the first failure messages the sender and stops:
     * self-trade, server TPS, either side already trading, cooldown, world, then distance.
     */
    public void sendRequest(Player sender, Player target) {
        UUID sId = sender.getUniqueId();
        UUID tId = target.getUniqueId();

        if (sId.equals(tId)) { sender.sendMessage(colorize("&cYou cannot trade with yourself.")); return; }
        if (!checkTps(sender)) return;
        if (activeSessions.containsKey(sId)) { sender.sendMessage(colorize("&cYou are already in a trade!")); return; }
        if (activeSessions.containsKey(tId)) { sender.sendMessage(colorize("&cThat player is already in a trade!")); return; }

        Long last = cooldowns.get(sId);
        // Example: with a cooldown of 5 the window is 5000 ms, so a request made 3200 ms after the
        // last stored one is refused.
        if (last != null && System.currentTimeMillis() - last < config.getRequestCooldown() * 1000L) {
            sender.sendMessage(colorize("&cPlease wait before sending another request.")); return;
        }

        if (!config.isAllowCrossWorld() && !sender.getWorld().equals(target.getWorld())) {
            sender.sendMessage(colorize("&cThat player is in a different world!")); return;
        }

        // Distance is only measured within one world, since Bukkit's Location.distance throws for
        // locations in different worlds; with cross-world trading allowed, players in different
        // worlds skip the radius check.
        if (sender.getWorld().equals(target.getWorld())) {
            if (sender.getLocation().distance(target.getLocation()) > config.getTradeRadius()) {
                sender.sendMessage(config.getTooFar().replace("%radius%", String.valueOf(config.getTradeRadius())));
                return;
            }
        }

        // If the target has already sent this sender a request, both want the same trade, so it is
        // accepted on the sender's behalf instead of creating a crossing request; the cooldown is
        // not updated on this path.
        TradeRequest reverse = pendingRequests.get(sId);
        if (reverse != null && reverse.sender.equals(tId)) {
            acceptRequest(sender); return;
        }

        pendingRequests.put(tId, new TradeRequest(sId, System.currentTimeMillis()));
        // The cooldown starts only once a request is actually stored, so refused attempts don't
        // reset it.
        cooldowns.put(sId, System.currentTimeMillis());

        sender.sendMessage(config.getRequestSent().replace("%target%", target.getName()));

        // The clickable buttons run the same accept and deny commands a player could type.
        Component accept = Component.text("[ACCEPT]", NamedTextColor.GREEN, TextDecoration.BOLD)
                .clickEvent(ClickEvent.runCommand("/trade accept"))
                .hoverEvent(HoverEvent.showText(Component.text("Click to accept")));

        Component deny = Component.text("[DENY]", NamedTextColor.RED, TextDecoration.BOLD)
                .clickEvent(ClickEvent.runCommand("/trade deny"))
                .hoverEvent(HoverEvent.showText(Component.text("Click to deny")));

        target.sendMessage(Component.text(sender.getName(), NamedTextColor.GOLD)
                .append(Component.text(" wants to trade! ", NamedTextColor.YELLOW))
                .append(accept).append(Component.text(" ")).append(deny));

        target.playSound(target.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
    }

    public void acceptRequest(Player target) {
        // The request is removed up front, so each refusal below uses it up except the TPS one,
        // which puts the original back with its first timestamp so the timeout still counts from
        // the first send.
        TradeRequest req = pendingRequests.remove(target.getUniqueId());
        if (req == null) { target.sendMessage(colorize("&cYou have no pending trade requests.")); return; }

        Player sender = Bukkit.getPlayer(req.sender);
        if (sender == null || !sender.isOnline()) { target.sendMessage(colorize("&cThat player is no longer online.")); return; }
        if (!checkTps(target)) { pendingRequests.put(target.getUniqueId(), req); return; }

        // Acceptance checks the radius again because players may have moved apart since the
        // request was sent, and the world check too, because either may have changed world.
        if (!config.isAllowCrossWorld() && !sender.getWorld().equals(target.getWorld())) {
            target.sendMessage(colorize("&cThat player is in a different world!")); return;
        }
        if (sender.getWorld().equals(target.getWorld())) {
            if (sender.getLocation().distance(target.getLocation()) > config.getTradeRadius()) {
                target.sendMessage(config.getTooFar().replace("%radius%", String.valueOf(config.getTradeRadius()))); return;
            }
        }

        // Checked here because either player may have joined another trade since the request was
        // sent.
        if (activeSessions.containsKey(sender.getUniqueId()) || activeSessions.containsKey(target.getUniqueId())) {
            target.sendMessage(colorize("&cOne of the players is already in a trade.")); return;
        }

        // The original requester becomes player 1 and the player accepting becomes player 2.
        startTrade(sender, target);
    }

    public void denyRequest(Player target) {
        // Removing the request first means a repeated deny gets the no-request message.
        TradeRequest req = pendingRequests.remove(target.getUniqueId());
        if (req == null) { target.sendMessage(colorize("&cYou have no pending trade requests.")); return; }
        target.sendMessage(config.getTradeDenied());
        // The sender is told only if still online; Bukkit.getPlayer returns null for offline
        // players.
        Player sender = Bukkit.getPlayer(req.sender);
        if (sender != null && sender.isOnline())
            sender.sendMessage(colorize("&c" + target.getName() + " denied your trade request."));
    }

    private void startTrade(Player p1, Player p2) {
        // Each player gets a separate view titled with their own name first, and the session keeps
        // both so later updates can be written into each.
        Inventory p1Inv = TradeGUI.createView(p1.getName(), p2.getName());
        Inventory p2Inv = TradeGUI.createView(p2.getName(), p1.getName());

        TradeSession session = new TradeSession(p1.getUniqueId(), p2.getUniqueId(), p1Inv, p2Inv);
        activeSessions.put(p1.getUniqueId(), session);
        activeSessions.put(p2.getUniqueId(), session);

        p1.sendMessage(config.getTradeAccepted());
        p2.sendMessage(config.getTradeAccepted());
        p1.openInventory(p1Inv);
        p2.openInventory(p2Inv);
        p1.playSound(p1.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
        p2.playSound(p2.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
    }

    /**
     * Starts the confirm → countdown → re-confirm cycle.
     */
    public void startCountdown(TradeSession session) {
        // Locks items and clears earlier confirmations so both players must confirm again once the
        // countdown ends.
        int totalSeconds = config.getConfirmCountdown();
        session.setCountdownPhase(TradeSession.CountdownPhase.COUNTING);
        session.setItemsLocked(true);
        session.resetConfirmations();

        Player p1 = Bukkit.getPlayer(session.getPlayer1());
        Player p2 = Bukkit.getPlayer(session.getPlayer2());
        Inventory p1Inv = session.getP1Inventory();
        Inventory p2Inv = session.getP2Inventory();

        // Switch the MY-CONFIRM button into its countdown state for both players
        TradeGUI.setMyConfirmButton(p1Inv, true);
        TradeGUI.setMyConfirmButton(p2Inv, true);

        TradeGUI.setCountdownDisplay(p1Inv, totalSeconds, totalSeconds);
        TradeGUI.setCountdownDisplay(p2Inv, totalSeconds, totalSeconds);

        if (p1 != null) p1.playSound(p1.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        if (p2 != null) p2.playSound(p2.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);

        // A one-element array gives the lambda a counter it can change, because captured locals
        // must be effectively final.
        int[] remaining = {totalSeconds};

        // Example with a countdown of 3: the views start at 3, the first tick after one second
        // shows 2, the next shows 1, and the third reaches 0 and switches to WAITING; a setting of
        // 0 or less also switches on the first tick.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            remaining[0]--;

            if (remaining[0] <= 0) {
                // ── Countdown done → transition to re-confirmation phase ──
                session.getCountdownTask().cancel();
                session.setCountdownTask(null);
                session.setCountdownPhase(TradeSession.CountdownPhase.WAITING);
                // Cleared again so confirmations must be given afresh in the WAITING phase.
                session.resetConfirmations();

                Inventory inv1 = session.getP1Inventory();
                Inventory inv2 = session.getP2Inventory();

                // Restore the MY-RECONFIRM button for both players
                TradeGUI.setMyReconfirmButton(inv1, false);
                TradeGUI.setMyReconfirmButton(inv2, false);

                // Update THEIR-CONFIRM display to show "awaiting confirmation"
                Player player1 = Bukkit.getPlayer(session.getPlayer1());
                Player player2 = Bukkit.getPlayer(session.getPlayer2());
                // Fallback labels keep the display working if a player has gone offline.
                String p1Name = player1 != null ? player1.getName() : "Player 1";
                String p2Name = player2 != null ? player2.getName() : "Player 2";

                TradeGUI.setTheirConfirmDisplay(inv1, false, p2Name);
                TradeGUI.setTheirConfirmDisplay(inv2, false, p1Name);

                // Reset re-confirm slots to "waiting" state
                TradeGUI.setReconfirmStatus(inv1, false, false);
                TradeGUI.setReconfirmStatus(inv2, false, false);

                if (player1 != null) player1.playSound(player1.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1.5f);
                if (player2 != null) player2.playSound(player2.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1.5f);

            } else {
                // ── Tick down — update the countdown display ──
                Inventory inv1 = session.getP1Inventory();
                Inventory inv2 = session.getP2Inventory();
                TradeGUI.setCountdownDisplay(inv1, remaining[0], totalSeconds);
                TradeGUI.setCountdownDisplay(inv2, remaining[0], totalSeconds);

                Player player1 = Bukkit.getPlayer(session.getPlayer1());
                Player player2 = Bukkit.getPlayer(session.getPlayer2());
                if (player1 != null) player1.playSound(player1.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.5f, 1f);
                if (player2 != null) player2.playSound(player2.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.5f, 1f);
            }
        }, 20L, 20L);

        session.setCountdownTask(task);
    }

    public void completeTrade(TradeSession session) {
        // The completing flag turns a second call into a no-op while the first is under way.
        if (session.isCompleting()) return;
        session.setCompleting(true);
        session.cancelCountdown();

        Player p1 = Bukkit.getPlayer(session.getPlayer1());
        Player p2 = Bukkit.getPlayer(session.getPlayer2());

        // If either player has left, the flag is reset and the trade is cancelled instead, which
        // returns offered items to whoever is still online.
        if (p1 == null || !p1.isOnline() || p2 == null || !p2.isOnline()) {
            session.setCompleting(false);
            cancelTrade(session.getPlayer1()); return;
        }

        // LEFT_SLOTS in each player's own view hold what that player offered; clones are taken
        // here because the slots are cleared next.
        List<ItemStack> p1Items = collectItems(session.getP1Inventory(), TradeSession.LEFT_SLOTS);
        List<ItemStack> p2Items = collectItems(session.getP2Inventory(), TradeSession.LEFT_SLOTS);

        clearSlots(session.getP1Inventory(), TradeSession.LEFT_SLOTS);
        // RIGHT_SLOTS are cleared without being collected, since only LEFT_SLOTS contents are
        // handed over or returned.
        clearSlots(session.getP1Inventory(), TradeSession.RIGHT_SLOTS);
        clearSlots(session.getP2Inventory(), TradeSession.LEFT_SLOTS);
        clearSlots(session.getP2Inventory(), TradeSession.RIGHT_SLOTS);

        // Sessions are dropped before items are given and views closed, so isInTrade already
        // reports false for both when closeInventory runs.
        activeSessions.remove(session.getPlayer1());
        activeSessions.remove(session.getPlayer2());

        // Each player receives the other's offer: player 2 gets player 1's items and the reverse.
        giveItems(p2, p1Items);
        giveItems(p1, p2Items);

        p1.sendMessage(config.getTradeCompleted());
        p2.sendMessage(config.getTradeCompleted());
        p1.playSound(p1.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.5f);
        p2.playSound(p2.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.5f);

        p1.closeInventory();
        p2.closeInventory();
    }

    public void cancelTrade(UUID playerUUID) {
        // Either participant's UUID works, and the partner's key is removed too so neither still
        // maps to the ended session; if the player isn't trading it simply returns.
        TradeSession session = activeSessions.remove(playerUUID);
        if (session == null) return;
        UUID otherUUID = session.getOtherPlayer(playerUUID);
        activeSessions.remove(otherUUID);
        session.cancelCountdown();

        returnItemsSafely(session);

        Player player = Bukkit.getPlayer(playerUUID);
        Player other  = Bukkit.getPlayer(otherUUID);
        if (player != null && player.isOnline()) { player.sendMessage(config.getTradeCancelled()); player.closeInventory(); }
        if (other  != null && other.isOnline())  { other.sendMessage(config.getTradeCancelled());  other.closeInventory();  }
    }

    public void cancelAllTrades() {
        // An identity set is used because each session appears twice in values(), once per
        // participant, and must be cancelled only once.
        Set<TradeSession> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (TradeSession session : activeSessions.values()) {
            if (seen.add(session)) {
                session.cancelCountdown();
                returnItemsSafely(session);
                for (UUID id : List.of(session.getPlayer1(), session.getPlayer2())) {
                    Player p = Bukkit.getPlayer(id);
                    if (p != null && p.isOnline()) {
                        p.sendMessage(config.getTradeCancelled());
                        p.closeInventory();
                    }
                }
            }
        }
        // The maps are cleared only after the loop; cooldowns are kept.
        activeSessions.clear();
        pendingRequests.clear();
    }

    /**
     * Each player's own offer in LEFT_SLOTS goes back to them, while RIGHT_SLOTS are only cleared.
     */
    private void returnItemsSafely(TradeSession session) {
        Player p1 = Bukkit.getPlayer(session.getPlayer1());
        Player p2 = Bukkit.getPlayer(session.getPlayer2());
        returnSlotsToPlayer(session.getP1Inventory(), TradeSession.LEFT_SLOTS, p1);
        returnSlotsToPlayer(session.getP2Inventory(), TradeSession.LEFT_SLOTS, p2);
        clearSlots(session.getP1Inventory(), TradeSession.RIGHT_SLOTS);
        clearSlots(session.getP2Inventory(), TradeSession.RIGHT_SLOTS);
    }

    private void returnSlotsToPlayer(Inventory inv, int[] slots, Player player) {
        for (int slot : slots) {
            ItemStack item = inv.getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                // The slot is emptied before the item is given, so the item is never both in the
                // view and in the player's inventory.
                inv.setItem(slot, null);
                if (player != null && player.isOnline()) giveItems(player, List.of(item));
            }
        }
    }

    private void giveItems(Player player, List<ItemStack> items) {
        for (ItemStack item : items) {
            // Each item is cloned before adding; addItem returns whatever did not fit, and those
            // leftovers are dropped at the player's feet.
            Map<Integer, ItemStack> overflow = player.getInventory().addItem(item.clone());
            for (ItemStack drop : overflow.values())
                player.getWorld().dropItemNaturally(player.getLocation(), drop);
        }
    }

    private List<ItemStack> collectItems(Inventory inv, int[] slots) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot : slots) {
            ItemStack item = inv.getItem(slot);
            // Empty and AIR slots are skipped; for example, slots holding stone, nothing and air
            // give a one-item list.
            if (item != null && item.getType() != Material.AIR) items.add(item.clone());
        }
        return items;
    }

    private void clearSlots(Inventory inv, int[] slots) {
        for (int slot : slots) inv.setItem(slot, null);
    }

    /**
     * Either participant's UUID returns the shared session, or null when that player isn't
     * trading.
     */
    public TradeSession getSession(UUID uuid) { return activeSessions.get(uuid); }
    public boolean isInTrade(UUID uuid) { return activeSessions.containsKey(uuid); }
    public boolean hasPendingRequest(UUID uuid) { return pendingRequests.containsKey(uuid); }

    private void expireRequests() {
        long now = System.currentTimeMillis();
        // Example: a timeout of 30 gives 30000 ms, so a request sent at time t is dropped on the
        // first run at or after t + 30000.
        long timeoutMs = config.getRequestTimeout() * 1000L;
        // removeIf on the entry set deletes matching entries straight from the map, and each side
        // is told only if Bukkit.getPlayer finds them online.
        pendingRequests.entrySet().removeIf(entry -> {
            if (now - entry.getValue().timestamp >= timeoutMs) {
                Player target = Bukkit.getPlayer(entry.getKey());
                Player sender = Bukkit.getPlayer(entry.getValue().sender);
                if (target != null) target.sendMessage(config.getRequestExpired());
                if (sender != null) sender.sendMessage(config.getRequestExpired());
                return true;
            }
            return false;
        });
    }

    private boolean checkTps(Player player) {
        // Index 0 of Bukkit.getTPS() is the one-minute average; below the configured minimum the
        // action is refused with the lag message.
        if (Bukkit.getTPS()[0] < config.getMinTps()) {
            player.sendMessage(config.getServerLagging()); return false;
        }
        return true;
    }

    private String colorize(String msg) {
        // Turns '&' colour codes into the section-sign codes that Bukkit renders.
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
