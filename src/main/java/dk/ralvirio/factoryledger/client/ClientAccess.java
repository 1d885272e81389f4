/*
 * Client-side entry point that opens the Ledger GUI for a block position, replacing any current
 * screen.
 */
package dk.ralvirio.factoryledger.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Client-only helpers.
 */
public final class ClientAccess {

    private ClientAccess() {
    }

    public static void openLedgerScreen(BlockPos pos) {
        Minecraft.getInstance().setScreen(new LedgerScreen(pos));
    }
}
