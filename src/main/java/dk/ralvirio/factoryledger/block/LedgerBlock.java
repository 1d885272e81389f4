/*
 * Defines the ledger block for one tier and gives each placed block a LedgerBlockEntity whose
 * serverTick runs only on the server. Use is split by side and by sneaking: the server's
 * LinkingHandler gets sneak-uses and block removals, and the client opens the ledger screen.
 * LinkingHandler therefore holds the session state across uses, and this block only forwards
 * events to it.
 */
package dk.ralvirio.factoryledger.block;

import dk.ralvirio.factoryledger.ModRegistry;
import dk.ralvirio.factoryledger.client.ClientAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The ledger block of one tier. Sneak + use starts or ends a linking session on the server; a plain use
 * opens the screen on the client.
 */
public class LedgerBlock extends Block implements EntityBlock {
    /**
     * Set once in the constructor and only read back through getTier; newBlockEntity does not pass
     * it to the block entity.
     */
    private final LedgerTier tier;

    public LedgerBlock(LedgerTier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public LedgerTier getTier() {
        return tier;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LedgerBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server measures; the client gets finished views through sync.
        if (level.isClientSide || type != ModRegistry.LEDGER_BE.get()) return null;
        // The method reference is typed for LedgerBlockEntity and then cast to T, which matches
        // only because the check above limited this path to the ledger's own block entity type.
        return (BlockEntityTicker<T>) (BlockEntityTicker<LedgerBlockEntity>) LedgerBlockEntity::serverTick;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // This branch runs on both sides, but only the server's player is a ServerPlayer, so the
        // session is toggled once and the client does nothing.
        if (player.isShiftKeyDown()) {
            if (player instanceof ServerPlayer serverPlayer) {
                LinkingHandler.toggleSession(serverPlayer, level, pos);
            }
        } else if (level.isClientSide) {
            // Only a plain use on the client reaches this line; the server does nothing for a
            // plain use.
            ClientAccess.openLedgerScreen(pos);
        }
        // Every branch returns SUCCESS, even a sneak-use on the client where nothing ran, so the
        // use counts as handled on both sides.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change that keeps this block, such as a property update, does not tell
        // LinkingHandler the ledger is gone.
        if (!state.is(newState.getBlock())) {
            LinkingHandler.ledgerRemoved(level, pos);
        }
        // The base removal still runs after the handler is told, so the block entity is removed as
        // usual.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
