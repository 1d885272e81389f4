package dk.ralvirio.factoryledger.compat;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import dk.ralvirio.factoryledger.FactoryLedger;
import dk.ralvirio.factoryledger.ModRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers Create {@link DisplaySource}s so a Display Link can read the Ledger's per-minute totals.
 */
public final class LedgerDisplaySources {

    public static final DeferredRegister<DisplaySource> SOURCES =
            DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, FactoryLedger.MOD_ID);

    /** Rounded per-minute rate for every tracked item on a Ledger. */
    public static final DeferredHolder<DisplaySource, LedgerRatesDisplaySource> RATES =
            SOURCES.register("ledger_rates", LedgerRatesDisplaySource::new);

    private LedgerDisplaySources() {
    }

    public static void register(IEventBus modBus) {
        SOURCES.register(modBus);
    }

    /**
     * Binds the rates source to every Ledger block.
     */
    public static void bindToBlock() {
        // Must run after the registries are populated, since both block.get() and RATES.get()
        // resolve deferred holders.
        ModRegistry.ALL_LEDGERS.forEach(block -> DisplaySource.BY_BLOCK.add(block.get(), RATES.get()));
    }
}
