/*
 * Keeps one linking session per player UUID in a static map shared across the whole server.
 * toggleSession starts, switches or ends a session on a ledger. While a session is active,
 * onRightClickBlock turns main-hand, empty-hand clicks on non-ledger blocks into toggleLink calls
 * on that ledger and shows the result to the player. ledgerRemoved and onLogout drop sessions that
 * can no longer apply.
 */
package dk.ralvirio.factoryledger.block;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Relácie prepájania ledgerov na serveri: hráč zapne reláciu na ledgeri a prázdnou rukou
 * klikaním na bloky prepína ich linky.
 */
public final class LinkingHandler {
    private record Session(ResourceKey<Level> dimension, BlockPos ledger) {
    }

    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private LinkingHandler() {
    }

    static void toggleSession(ServerPlayer player, Level level, BlockPos ledgerPos) {
        Session current = SESSIONS.get(player.getUUID());
        // A repeat toggle on the same ledger in the same dimension ends the session; a toggle on
        // any other ledger replaces the current session.
        if (current != null && current.ledger.equals(ledgerPos) && current.dimension == level.dimension()) {
            SESSIONS.remove(player.getUUID());
            // Reports the ledger's link count, or 0 if its block entity is gone.
            int count = level.getBlockEntity(ledgerPos) instanceof LedgerBlockEntity ledger
                    ? ledger.linkCount() : 0;
            player.displayClientMessage(Component.translatable("factoryledger.linking.done", count), true);
            return;
        }
        SESSIONS.put(player.getUUID(), new Session(level.dimension(), ledgerPos.immutable()));
        player.displayClientMessage(Component.translatable("factoryledger.linking.start"), true);
    }

    /** Ledger bol odstránený — zruší všetky relácie, ktoré naň ukazujú. */
    static void ledgerRemoved(Level level, BlockPos pos) {
        // removeIf on values() edits the map directly, removing the session of every player tied
        // to that ledger.
        SESSIONS.values().removeIf(s -> s.ledger.equals(pos) && s.dimension == level.dimension());
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The off-hand event is ignored so that one click toggles a link only once.
        if (event.getLevel().isClientSide() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Session session = SESSIONS.get(player.getUUID());
        if (session == null) {
            return;
        }

        BlockPos pos = event.getPos();
        // Another ledger is passed on too, so sneak-using it starts a session on it.
        if (pos.equals(session.ledger) || event.getLevel().getBlockEntity(pos) instanceof LedgerBlockEntity) {
            return; // klik na samotný ledger sa tu nespracúva
        }
        if (!player.getMainHandItem().isEmpty()) {
            return; // prepája sa len prázdnou rukou
        }
        Level level = player.level();
        // The session is lost when the player is in a different dimension or the ledger's block
        // entity is no longer there; it is dropped rather than retried.
        if (level.dimension() != session.dimension
                || !(level.getBlockEntity(session.ledger) instanceof LedgerBlockEntity ledger)) {
            SESSIONS.remove(player.getUUID());
            player.displayClientMessage(Component.translatable("factoryledger.linking.lost"), true);
            return;
        }
        player.displayClientMessage(ledger.toggleLink(pos), true);
        // Cancelling with SUCCESS stops the clicked block's own use action, such as opening its
        // menu.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SESSIONS.remove(event.getEntity().getUUID());
    }
}
