/*
 * Checks the edge rules of linking, display entries, saved data and reset requests. Some tests
 * play commands through the console. Others load hand-built NBT straight into the server's block
 * entity at the origin and read back what it reports. The reset test sends payloads with the
 * player at set distances, and with the ledger unloaded.
 */
package dk.ralvirio.factoryledger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dk.ralvirio.factoryledger.block.LedgerBlockEntity;
import dk.ralvirio.factoryledger.block.LinkKind;
import dk.ralvirio.factoryledger.block.LinkStatus;
import dk.ralvirio.factoryledger.block.LinkView;
import dk.ralvirio.factoryledger.network.ResetLedgerPayload;
import dk.ralvirio.factoryledger.tracking.RateLine;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Console;
import standin.Game;

class LedgerRulesTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);
    private final Console console = new Console();

    private String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String command : commands) out.append(console.run(command));
        return out.toString();
    }

    private LedgerBlockEntity serverLedger() {
        // Returns the server's copy, the one that measures and holds the links.
        return (LedgerBlockEntity) console.game().server.getBlockEntity(ORIGIN);
    }

    @Test
    void linkRefusalsAndIgnoredClicks() {
        // The chest at x 64 is at the limit and the one at z 63 is inside it. Stone has no
        // inventory. Both vault blocks count as one inventory, so the second is refused.
        run("place factoryledger:factory_ledger 0 0 0", "place chest 64 0 0", "place chest 0 0 63", "place stone 2 0 0",
                "place vertical_belt 0 0 5", "place vault 5 0 0", "place vault 6 0 0", "use 0 0 0 sneak");
        assertEquals("message: Too far: links must be closer than 64 blocks\n", run("use 64 0 0"));
        assertTrue(run("use 0 0 63").contains("1/8"));
        assertEquals("message: This block has no inventory to link\n", run("use 2 0 0"));
        assertEquals("message: Vertical belts cannot carry items and cannot be linked\n", run("use 0 0 5"));
        run("use 5 0 0");
        assertEquals("message: This inventory is already linked at 5, 0, 0\n", run("use 6 0 0"));
        // Six more chests, the z 63 chest and the vault make 8 links, which fills a basic ledger.
        for (int x = 10; x < 16; x++) run("place chest " + x + " 0 0", "use " + x + " 0 0");
        run("place chest 20 0 0");
        assertEquals("message: This ledger is full (8 links)\n", run("use 20 0 0"));
        // A full ledger still unlinks.
        assertTrue(run("use 15 0 0").contains("Unlinked 15, 0, 0: 7/8"));
        // Holding an item makes the use do nothing.
        run("hold minecraft:stick");
        assertEquals("nothing happened\n", run("use 20 0 0"));
        // Logging out ends the session, so the next use does nothing.
        run("hold empty", "logout");
        assertEquals("nothing happened\n", run("use 20 0 0"));
        // Breaking the ledger during a session ends it. The replacement ledger starts with its own
        // empty block entity.
        run("use 0 0 0 sneak", "break 0 0 0", "place factoryledger:factory_ledger 0 0 0");
        assertEquals("nothing happened\n", run("use 20 0 0"));
        assertEquals(0, serverLedger().linkCount());
    }

    private static LinkView view(LinkKind kind, RateLine... lines) {
        // Every view made by this helper has OK status, an empty block name key and its position
        // at the origin.
        return new LinkView(ORIGIN, kind, LinkStatus.OK, "", List.of(lines));
    }

    @Test
    void displayEntriesCutEachColumnUnderOneTwentiethReadBeltsAsFlowAndSortBusiestFirst() {
        ItemStack iron = new ItemStack(Game.item("minecraft:iron_ingot"), 1);
        ItemStack gold = new ItemStack(Game.item("minecraft:gold_ingot"), 1);
        ListTag views = new ListTag();
        // Entries from all views merge per item and column. Iron in is 10 + 0.01, and gold in is
        // 0.03 + 0.03 = 0.06, which passes the 0.05 cut. Iron out of 0.04 falls under it.
        views.add(view(LinkKind.INVENTORY, new RateLine(iron, 10, 0.04f, 0, 0), new RateLine(gold, 0.03f, 30, 0, 0)).save(null));
        // A belt's in column shows as flow; its out of 5 yields no entry.
        views.add(view(LinkKind.BELT, new RateLine(iron, 20, 5, 0, 0)).save(null));
        views.add(view(LinkKind.INVENTORY, new RateLine(gold, 0.03f, 0, 0, 0), new RateLine(iron, 0.01f, 0, 0, 0)).save(null));
        CompoundTag tag = new CompoundTag();
        tag.put("Views", views);
        LedgerBlockEntity ledger = serverLedgerWith(tag);
        assertEquals(List.of("item.minecraft.gold_ingot out 30.0", "item.minecraft.iron_ingot flow 20.0",
                        "item.minecraft.iron_ingot in 10.01", "item.minecraft.gold_ingot in 0.06"),
                ledger.displayEntries().stream().map(e -> e.label().getString() + " " + Math.round(e.perMinute() * 100) / 100f).toList());
    }

    private LedgerBlockEntity serverLedgerWith(CompoundTag tag) {
        run("place factoryledger:factory_ledger 0 0 0");
        // Replaces the fresh ledger's state with the given tag; registries are passed as null.
        serverLedger().loadWithComponents(tag, null);
        return serverLedger();
    }

    @Test
    void nbtFallsBackToInventoryOkAndAnEmptyIcon() {
        CompoundTag viewTag = new CompoundTag();
        // An unknown kind and an empty status load as INVENTORY and OK. A view with no position
        // loads at the origin.
        viewTag.putString("Kind", "CONVEYOR");
        viewTag.putString("Status", "");
        ListTag lines = new ListTag();
        // An empty stack round-trips as an empty icon, and the four rates keep their values.
        lines.add(new RateLine(ItemStack.EMPTY, 1, 2, 3, 4).save(null));
        viewTag.put("Lines", lines);
        LinkView view = LinkView.load(viewTag, null);
        assertEquals(List.of(ORIGIN, LinkKind.INVENTORY, LinkStatus.OK), List.of(view.pos(), view.kind(), view.status()));
        RateLine line = view.lines().get(0);
        assertTrue(line.icon().isEmpty());
        assertEquals(List.of(1f, 2f, 3f, 4f), List.of(line.in1(), line.out1(), line.in5(), line.out5()));

        CompoundTag link = new CompoundTag();
        link.putLong("Pos", new BlockPos(3, 0, 0).asLong());
        // A saved link with an unknown kind loads as an inventory link. After one tick its view
        // names the chest.
        link.putString("Kind", "BELTS");
        ListTag links = new ListTag();
        links.add(link);
        CompoundTag tag = new CompoundTag();
        tag.put("Links", links);
        run("place chest 3 0 0");
        LedgerBlockEntity ledger = serverLedgerWith(tag);
        run("put 3 0 0 minecraft:stone 1", "tick 20");
        assertEquals(LinkKind.INVENTORY, ledger.getViews().get(0).kind());
        assertEquals("block.minecraft.chest", ledger.getViews().get(0).blockNameKey());
    }

    @Test
    void resetRequestsFromAfarOrForUnloadedPlacesAreIgnored() {
        run("place factoryledger:factory_ledger 0 0 0", "place chest 3 0 0", "use 0 0 0 sneak", "use 3 0 0",
                "use 0 0 0 sneak", "tick 20", "put 3 0 0 minecraft:stone 5", "tick 20");
        // Distance is taken from the ledger's block centre at 0.5, so x 32.6 is 32.1 blocks away
        // and the reset is ignored.
        run("goto 32.6 0.5 0.5");
        PacketDistributor.sendToServer(new ResetLedgerPayload(ORIGIN));
        assertEquals(1, serverLedger().getViews().get(0).lines().size());
        // The player is close, but the ledger is unloaded, so this request is ignored too.
        run("goto 0.5 0.5 1.5", "unload 0 0 0");
        PacketDistributor.sendToServer(new ResetLedgerPayload(ORIGIN));
        assertEquals(1, serverLedger().getViews().get(0).lines().size());
        // Exactly 32 blocks away is still in range.
        run("goto 32.5 0.5 0.5", "load 0 0 0");
        PacketDistributor.sendToServer(new ResetLedgerPayload(ORIGIN));
        // An accepted reset clears the view's lines.
        assertTrue(serverLedger().getViews().get(0).lines().isEmpty());
    }
}
