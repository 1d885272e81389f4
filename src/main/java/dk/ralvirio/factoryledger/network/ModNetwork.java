/*
 * Registers one server-bound payload, the ledger reset request, with its codec and handler.
 */
package dk.ralvirio.factoryledger.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Registers the mod's payloads.
 */
public final class ModNetwork {
    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar's version string is "1"; this is the only payload registered.
        event.registrar("1").playToServer(ResetLedgerPayload.TYPE, ResetLedgerPayload.STREAM_CODEC, ResetLedgerPayload::handle);
    }
}
