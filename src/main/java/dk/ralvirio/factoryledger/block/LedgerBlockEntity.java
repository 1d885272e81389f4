/*
 * Ledger block entity that holds a list of links to Create belts or item-handler blocks and
 * samples them into per-link flow logs as it ticks. Every 20 ticks it condenses those logs into
 * immutable LinkView snapshots. toggleLink and resetMeasurements change the links in response to
 * player actions, and rebuildViews plus sync push the snapshots to nearby clients through the
 * update tag. The update tag carries both links and views, while disk saves carry only links.
 * displayEntries merges the current views into per-item totals for display readers.
 */
package dk.ralvirio.factoryledger.block;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import dk.ralvirio.factoryledger.ModRegistry;
import dk.ralvirio.factoryledger.tracking.ItemKey;
import dk.ralvirio.factoryledger.tracking.RateLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class LedgerBlockEntity extends BlockEntity {
    /** Najviac riadkov (rôznych položiek) v zhrnutí jedného linku. */
    public static final int MAX_LINES_PER_LINK = 10;
    /** Sync sa posiela, len keď je hráč do 32 blokov. */
    public static final int SYNC_RANGE = 32;

    /** Ako často vzorkujeme inventáre (v tickoch). */
    private static final int INVENTORY_SAMPLE_TICKS = 2;
    /** Ako často sa prestavujú pohľady a posiela sync (v tickoch). */
    private static final int SYNC_TICKS = 20;

    /**
     * Working state for each linked position. A position is never listed twice, because toggleLink
     * removes an existing link on a repeat click instead of adding another; creation order carries
     * through into the views.
     */
    private final List<Link> links = new ArrayList<>();
    /**
     * The last published snapshot. It is replaced as a whole and never modified, so getViews can
     * hand it out directly. It starts empty and stays empty after a disk load until the first
     * rebuild.
     */
    private List<LinkView> views = List.of();
    /**
     * Ticks counted since this instance was created. It is not saved, so the 2-tick and 20-tick
     * phases restart after a reload.
     */
    private long ticks;

    public LedgerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.LEDGER_BE.get(), pos, state);
    }

    public LedgerTier getTier() {
        // Derived from the current block state, so a state that does not belong to a LedgerBlock
        // falls back to BASIC limits.
        return getBlockState().getBlock() instanceof LedgerBlock block ? block.getTier() : LedgerTier.BASIC;
    }

    public int maxLinks() {
        return getTier().maxLinks();
    }

    // ---- server tick

    public static void serverTick(Level level, BlockPos pos, BlockState state, LedgerBlockEntity ledger) {
        ledger.tickServer(level);
    }

    private void tickServer(Level level) {
        ticks++;
        // Whole seconds of game time; for example, game time 1234 gives second 61. Every log call
        // in one tick uses this same value.
        long second = level.getGameTime() / 20L;
        // Belts are read on every tick, but inventories only on even ticks, which halves the
        // capability lookups.
        boolean sampleInventories = ticks % INVENTORY_SAMPLE_TICKS == 0L;

        for (Link link : links) {
            // Called for every link before the status checks, so unloaded and missing targets
            // still pass the current second to their log.
            link.log.start(second);

            // Nenačítaný link sa nemaže, len sa mu resetuje vzorkovanie.
            if (!level.isLoaded(link.pos)) {
                link.status = LinkStatus.UNLOADED;
                link.resetSampling();
                continue;
            }

            switch (link.kind) {
                case BELT -> {
                    if (level.getBlockEntity(link.pos) instanceof BeltBlockEntity belt) {
                        link.status = LinkStatus.OK;
                        link.belt.tick(belt, link.log, second);
                    } else {
                        link.status = LinkStatus.MISSING;
                        link.belt.reset();
                    }
                }
                case INVENTORY -> {
                    // On odd ticks the inventory branch does nothing, so the link's status keeps
                    // the value from the previous sample.
                    if (!sampleInventories) {
                        break;
                    }
                    // The handler is queried with no side. A null result means the target no
                    // longer exposes a handler and is reported as MISSING.
                    IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, link.pos, null);
                    if (handler != null) {
                        link.status = LinkStatus.OK;
                        link.inventory.sample(handler, link.log, second);
                    } else {
                        link.status = LinkStatus.MISSING;
                        link.inventory.reset();
                    }
                }
            }
        }

        // Views are rebuilt every 20 ticks whether or not players are present, but the packet is
        // sent only when someone is within SYNC_RANGE.
        if (ticks % SYNC_TICKS == 0L) {
            rebuildViews(level);
            if (hasPlayerNearby(level)) {
                sync();
            }
        }
    }

    private void rebuildViews(Level level) {
        long second = level.getGameTime() / 20L;
        List<LinkView> fresh = new ArrayList<>(links.size());
        for (Link link : links) {
            // Názov bloku sa aktualizuje len pre načítané pozície.
            if (level.isLoaded(link.pos)) {
                link.blockNameKey = level.getBlockState(link.pos).getBlock().getDescriptionId();
            }
            // Each view takes at most MAX_LINES_PER_LINK summary lines from the link's log for the
            // current second.
            fresh.add(new LinkView(link.pos, link.kind, link.status, link.blockNameKey,
                    link.log.summarize(second, MAX_LINES_PER_LINK)));
        }
        // Publishing a new immutable list means anyone still holding the old result of getViews
        // keeps a consistent snapshot.
        views = List.copyOf(fresh);
    }

    private boolean hasPlayerNearby(Level level) {
        // Distance is measured from the centre of the ledger block.
        return level.getNearestPlayer(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5, SYNC_RANGE, false) != null;
    }

    private void sync() {
        // Only a server level notifies clients. Passing the same state as both old and new changes
        // nothing in the world and only prompts the block-entity update packet.
        if (level != null && !level.isClientSide) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    // ---- linking

    /**
     * Prepne link na daný blok (druhý klik ho zruší); vráti hlášku pre hráča alebo chybu.
     */
    public Component toggleLink(BlockPos target) {
        if (level == null) return Component.empty();

        // Removal is checked first, so an existing link can be undone even if it is now out of
        // range or the ledger is full.
        for (int i = 0; i < links.size(); i++) {
            if (links.get(i).pos.equals(target)) {
                links.remove(i);
                onLinksChanged();
                return Component.translatable("factoryledger.link.removed",
                        formatPos(target), links.size(), maxLinks());
            }
        }

        if (target.equals(worldPosition)) {
            return error("factoryledger.link.self");
        }

        LedgerTier tier = getTier();
        // closerThan is a strict Euclidean test: on BASIC (range 64), a target exactly 64 blocks
        // away in a straight line is rejected and one 63 blocks away is accepted.
        if (!target.closerThan(worldPosition, tier.range())) {
            return error("factoryledger.link.too_far", tier.range());
        }
        // A BASIC ledger that already has 8 links refuses a ninth.
        if (links.size() >= tier.maxLinks()) {
            return error("factoryledger.link.full", tier.maxLinks());
        }

        LinkKind kind;
        if (level.getBlockEntity(target) instanceof BeltBlockEntity belt) {
            // A belt whose state cannot carry items is refused outright; the inventory branch is
            // never tried for it.
            if (!BeltBlock.canTransportObjects(belt.getBlockState())) {
                return error("factoryledger.link.belt_vertical");
            }
            kind = LinkKind.BELT;
        } else {
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, target, null);
            if (handler == null) {
                return error("factoryledger.link.unsupported");
            }
            // Ten istý inventár sa nesmie pripojiť dvakrát.
            for (Link existing : links) {
                // The comparison is by identity: any linked position whose lookup returns this
                // very handler object counts as the same inventory.
                if (existing.kind == LinkKind.INVENTORY
                        && level.getCapability(Capabilities.ItemHandler.BLOCK, existing.pos, null) == handler) {
                    return error("factoryledger.link.same_inventory", formatPos(existing.pos));
                }
            }
            kind = LinkKind.INVENTORY;
        }

        Link link = new Link(target, kind);
        // The name key is cached so that views and saved data can still show the block's name
        // while the target is unloaded.
        link.blockNameKey = level.getBlockState(target).getBlock().getDescriptionId();
        link.log.start(level.getGameTime() / 20L);
        links.add(link);
        onLinksChanged();

        String kindKey = kind == LinkKind.BELT ? "factoryledger.kind.belt" : "factoryledger.kind.inventory";
        return Component.translatable("factoryledger.link.added",
                Component.translatable(link.blockNameKey), Component.translatable(kindKey),
                links.size(), tier.maxLinks());
    }

    /** Znuluje merania vo všetkých linkoch. */
    public void resetMeasurements() {
        if (level == null) return;
        long second = level.getGameTime() / 20L;
        // Each log is cleared and restarted at the current second, and the trackers forget their
        // earlier samples. The views and clients are then updated at once rather than at the next
        // 20-tick boundary.
        for (Link link : links) {
            link.log.reset();
            link.log.start(second);
            link.resetSampling();
        }
        rebuildViews(level);
        sync();
    }

    public int linkCount() {
        return links.size();
    }

    /** Označí BE na uloženie, prestaví pohľady a pošle sync. */
    private void onLinksChanged() {
        // setChanged marks the entity for saving. Without a level there is nothing to rebuild or
        // send yet.
        setChanged();
        if (level != null) {
            rebuildViews(level);
            sync();
        }
    }

    private static Component error(String key, Object... args) {
        return Component.translatable(key, args).withStyle(ChatFormatting.RED);
    }

    public static String formatPos(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    // ---- view

    public List<LinkView> getViews() {
        return views;
    }

    /**
     * Sčíta rýchlosti zo všetkých linkov podľa položky (vstup, výstup, tok po pásoch);
     * hodnoty pod 0.05 sa vynechávajú, výsledok je zoradený zostupne.
     */
    public List<DisplayEntry> displayEntries() {
        Map<ItemKey, float[]> totals = new LinkedHashMap<>(); // [in, out, flow] items/min
        for (LinkView view : views) {
            for (RateLine line : view.lines()) {
                // Lines from different links that map to the same ItemKey share one slot, and
                // LinkedHashMap keeps the order in which items were first seen.
                float[] t = totals.computeIfAbsent(ItemKey.of(line.icon()), k -> new float[3]);
                if (view.kind() == LinkKind.BELT) {
                    t[2] += line.in1(); // tok po páse
                } else {
                    t[0] += line.in1();
                    t[1] += line.out1();
                }
            }
        }
        List<DisplayEntry> entries = new ArrayList<>();
        for (Map.Entry<ItemKey, float[]> e : totals.entrySet()) {
            float[] t = e.getValue();
            String[] suffixes = {"factoryledger.display.in", "factoryledger.display.out",
                    "factoryledger.display.flow"};
            for (int i = 0; i < 3; i++) {
                // Example: two chests each reporting 3.0 in and 0.02 out for one item give in 6.0,
                // which is kept, and out 0.04, which is dropped. A belt reporting 10.0 adds a flow
                // entry, and the sort then places flow 10.0 before in 6.0.
                if (t[i] < 0.05f) continue;
                MutableComponent label = e.getKey().stack().getHoverName().copy()
                        .append(Component.translatable(suffixes[i]));
                entries.add(new DisplayEntry(label, t[i]));
            }
        }
        // List.sort is stable, so entries with equal rates keep the map's first-seen order.
        entries.sort(Comparator.comparingDouble(DisplayEntry::perMinute).reversed());
        return entries;
    }

    /** Jeden riadok zosumarizovaného displeja. */
    public record DisplayEntry(MutableComponent label, float perMinute) {
    }

    // ---- NBT

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeLinks(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Links are rebuilt from scratch with fresh trackers and OK status; measurements are never
        // read back from the tag.
        links.clear();
        ListTag list = tag.getList("Links", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // An unknown kind name loads as INVENTORY.
            Link link = new Link(BlockPos.of(entry.getLong("Pos")), LinkKind.byName(entry.getString("Kind")));
            link.blockNameKey = entry.getString("Block");
            links.add(link);
        }
        // Views arrive only in the tag built by getUpdateTag. Disk data has none, so in that case
        // the previous views are kept rather than cleared.
        if (tag.contains("Views", Tag.TAG_LIST)) {
            List<LinkView> loaded = new ArrayList<>();
            ListTag viewList = tag.getList("Views", Tag.TAG_COMPOUND);
            for (int i = 0; i < viewList.size(); i++) {
                loaded.add(LinkView.load(viewList.getCompound(i), registries));
            }
            views = List.copyOf(loaded);
        }
    }

    private void writeLinks(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Link link : links) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Pos", link.pos.asLong());
            entry.putString("Kind", link.kind.name());
            entry.putString("Block", link.blockNameKey);
            list.add(entry);
        }
        tag.put("Links", list);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Starts from an empty tag instead of calling super and carries the links plus the current
        // view snapshot. When loadAdditional reads this tag, both lists are replaced.
        CompoundTag tag = new CompoundTag();
        writeLinks(tag);
        ListTag viewList = new ListTag();
        for (LinkView view : views) {
            viewList.add(view.save(registries));
        }
        tag.put("Views", viewList);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the contents of getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
