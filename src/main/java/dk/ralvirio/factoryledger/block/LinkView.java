/*
 * Snapshot of one link's state and rate lines, converted to and from a compound tag for the
 * ledger's update tag. save and load use the same keys, and the lines keep their order.
 */
package dk.ralvirio.factoryledger.block;

import dk.ralvirio.factoryledger.tracking.RateLine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Zhrnutie linku vypočítané na serveri; ukladá sa do NBT BE a posiela sa v update packete.
 */
public record LinkView(BlockPos pos, LinkKind kind, LinkStatus status, String blockNameKey, List<RateLine> lines) {

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Pos", pos.asLong());
        tag.putString("Kind", kind.name());
        tag.putString("Status", status.name());
        tag.putString("Block", blockNameKey);
        ListTag list = new ListTag();
        for (RateLine line : lines) {
            list.add(line.save(registries));
        }
        tag.put("Lines", list);
        return tag;
    }

    public static LinkView load(CompoundTag tag, HolderLookup.Provider registries) {
        List<RateLine> lines = new ArrayList<>();
        ListTag list = tag.getList("Lines", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            lines.add(RateLine.load(list.getCompound(i), registries));
        }
        // Unknown kind or status names load as INVENTORY and OK, and a missing Lines list yields
        // no lines.
        return new LinkView(BlockPos.of(tag.getLong("Pos")), LinkKind.byName(tag.getString("Kind")),
                LinkStatus.byName(tag.getString("Status")), tag.getString("Block"), lines);
    }
}
