/*
 * Declares the deferred block, item and block-entity registers and fills them with one block and
 * one block item per LedgerTier, plus a single block-entity type shared by all three blocks. The
 * static fields depend on their textual order: each list field must come after the entries it
 * collects, because List.of rejects the null that a not-yet-initialised field would supply.
 * register must run during mod construction so that the entries are created when the registries
 * fire.
 */
package dk.ralvirio.factoryledger;

import dk.ralvirio.factoryledger.block.LedgerBlock;
import dk.ralvirio.factoryledger.block.LedgerBlockEntity;
import dk.ralvirio.factoryledger.block.LedgerTier;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRegistry {
    private ModRegistry() {
    }

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(FactoryLedger.MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(FactoryLedger.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, FactoryLedger.MOD_ID);

    private static DeferredBlock<LedgerBlock> ledger(LedgerTier tier, MapColor mapColor) {
        // Each tier registers under tier.id(). Hardness grows with the tier's ordinal, giving 1.5,
        // 2.5 and 3.5, and only BASIC uses the wood sound.
        return BLOCKS.register(tier.id(), () -> new LedgerBlock(tier, BlockBehaviour.Properties.of()
                .mapColor(mapColor)
                .strength(1.5F + tier.ordinal())
                .sound(tier == LedgerTier.BASIC ? SoundType.WOOD : SoundType.METAL)));
    }

    public static final DeferredBlock<LedgerBlock> LEDGER =
            ledger(LedgerTier.BASIC, MapColor.WOOD);
    public static final DeferredBlock<LedgerBlock> ADVANCED_LEDGER =
            ledger(LedgerTier.ADVANCED, MapColor.GOLD);
    public static final DeferredBlock<LedgerBlock> INDUSTRIAL_LEDGER =
            ledger(LedgerTier.INDUSTRIAL, MapColor.COLOR_GRAY);

    public static final List<DeferredBlock<LedgerBlock>> ALL_LEDGERS =
            List.of(LEDGER, ADVANCED_LEDGER, INDUSTRIAL_LEDGER);

    /**
     * Item ids equal the block ids, so each item places the block of its own tier.
     */
    public static final DeferredItem<BlockItem> LEDGER_ITEM =
            ITEMS.registerSimpleBlockItem(LedgerTier.BASIC.id(), LEDGER);
    public static final DeferredItem<BlockItem> ADVANCED_LEDGER_ITEM =
            ITEMS.registerSimpleBlockItem(LedgerTier.ADVANCED.id(), ADVANCED_LEDGER);
    public static final DeferredItem<BlockItem> INDUSTRIAL_LEDGER_ITEM =
            ITEMS.registerSimpleBlockItem(LedgerTier.INDUSTRIAL.id(), INDUSTRIAL_LEDGER);

    public static final List<DeferredItem<BlockItem>> ALL_LEDGER_ITEMS =
            List.of(LEDGER_ITEM, ADVANCED_LEDGER_ITEM, INDUSTRIAL_LEDGER_ITEM);

    /**
     * LEDGER.get() and the other two calls run only when the supplier runs, after the blocks
     * exist, so every tier's block hosts a LedgerBlockEntity.
     */
    public static final Supplier<BlockEntityType<LedgerBlockEntity>> LEDGER_BE = BLOCK_ENTITIES.register(
            "factory_ledger", () -> BlockEntityType.Builder.of(LedgerBlockEntity::new,
                    LEDGER.get(), ADVANCED_LEDGER.get(), INDUSTRIAL_LEDGER.get()).build(null));

    static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }
}
