/*
 * Carries a block position from client to server, asking the Ledger there to clear its
 * measurements. The handler checks distance and chunk loading on the server thread before it
 * resets anything.
 */
package dk.ralvirio.factoryledger.network;

import dk.ralvirio.factoryledger.FactoryLedger;
import dk.ralvirio.factoryledger.block.LedgerBlockEntity;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: zero out the Ledger's measurements.
 */
public record ResetLedgerPayload(BlockPos pos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ResetLedgerPayload> TYPE = new CustomPacketPayload.Type<>(FactoryLedger.id("reset_ledger"));
    /**
     * The wire format is only the BlockPos, mapped to and from the record's single component.
     */
    public static final StreamCodec<ByteBuf, ResetLedgerPayload> STREAM_CODEC = BlockPos.STREAM_CODEC.map(ResetLedgerPayload::new, ResetLedgerPayload::pos);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ResetLedgerPayload payload, IPayloadContext context) {
        // The work is deferred to the main game thread, because levels and block entities must not
        // be touched from the network thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            BlockPos pos = payload.pos();
            // Ignore requests from more than 32 blocks away, and require the chunk be loaded so a
            // spoofed packet can't load a chunk via getBlockEntity below.
            double range = 32.0D;
            // Squared distance is compared with 32² = 1024 to avoid a square root; a player 40
            // blocks away (1600) is ignored.
            if (player.distanceToSqr(pos.getCenter()) > range * range) {
                return;
            }
            if (!player.level().isLoaded(pos)) {
                return;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            // A position holding no block entity, or one that is not a Ledger, is silently
            // ignored.
            if (blockEntity instanceof LedgerBlockEntity ledger) {
                ledger.resetMeasurements();
            }
        });
    }
}
