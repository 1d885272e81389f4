/*
 * Mod entry point that wires all registration and event handling in its constructor. The deferred
 * registries and display sources are bound to the mod bus, and the setup, creative-tab and network
 * listeners go on the mod bus as well. The linking handler's click and logout listeners go on the
 * game bus.
 */
package dk.ralvirio.factoryledger;

import com.mojang.logging.LogUtils;

import dk.ralvirio.factoryledger.block.LinkingHandler;
import dk.ralvirio.factoryledger.compat.LedgerDisplaySources;
import dk.ralvirio.factoryledger.network.ModNetwork;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;

@Mod(FactoryLedger.MOD_ID)
public class FactoryLedger {
    public static final String MOD_ID = "factoryledger";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FactoryLedger(IEventBus modBus, ModContainer container) {
        ModRegistry.register(modBus);
        LedgerDisplaySources.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::addToCreativeTabs);
        modBus.addListener(ModNetwork::register);

        NeoForge.EVENT_BUS.addListener(LinkingHandler::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(LinkingHandler::onLogout);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the binding to the main thread, after the parallel setup phase has
        // run.
        event.enqueueWork(LedgerDisplaySources::bindToBlock);
    }

    private void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Each of the three ledger items is added to both the functional tab and the redstone tab.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS
                || event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            ModRegistry.ALL_LEDGER_ITEMS.forEach(item -> event.accept(item.get()));
        }
    }

    /**
     * Builds an id in this mod's namespace; for example, id("x") gives factoryledger:x.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
