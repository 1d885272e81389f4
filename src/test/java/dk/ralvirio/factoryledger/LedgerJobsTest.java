/*
 * Drives a whole game through text commands, such as place, use, tick, put, take, display and
 * screen, and compares the text they print. Each test builds its world from scratch. Most tests
 * start with ledgerLinkedTo, which puts a basic ledger at the origin and links the given places in
 * one linking session. Rates are checked after a known number of ticks, and 20 ticks count as one
 * second.
 */
package dk.ralvirio.factoryledger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dk.ralvirio.factoryledger.block.LedgerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import standin.Console;
import standin.Game;

/** One test a job, each played through the console as a player would. */
class LedgerJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own console and
     * world.
     */
    private final Console console = new Console();

    private String run(String... commands) {
        StringBuilder out = new StringBuilder();
        // Outputs are joined in command order, so one run call returns everything its commands
        // printed.
        for (String command : commands) out.append(console.run(command));
        return out.toString();
    }

    /** A basic ledger at the origin, linked to the given places. */
    private String ledgerLinkedTo(String... targets) {
        // Sneak-using the ledger starts the session. Each target use then links the target, or
        // unlinks it if it is already linked, and the closing sneak-use ends the session.
        StringBuilder out = new StringBuilder(run("place factoryledger:factory_ledger 0 0 0", "use 0 0 0 sneak"));
        for (String target : targets) out.append(run("use " + target));
        return out + run("use 0 0 0 sneak");
    }

    private List<String> lines(String out) {
        // Strips each line and collapses runs of spaces, so column padding does not affect the
        // comparisons.
        return out.lines().map(l -> l.strip().replaceAll(" +", " ")).toList();
    }

    @Test
    void loadRegistersBlocksItemsTypeSourcePayloadAndTabs() {
        assertEquals(List.of(
                "loaded Factory Ledger 1.0.0 (factoryledger, dk.ralvirio.factoryledger.FactoryLedger)",
                "registered minecraft:block: factoryledger:factory_ledger, factoryledger:advanced_factory_ledger, factoryledger:industrial_factory_ledger",
                "registered minecraft:item: factoryledger:factory_ledger, factoryledger:advanced_factory_ledger, factoryledger:industrial_factory_ledger",
                "registered minecraft:block_entity_type: factoryledger:factory_ledger",
                "registered create:display_source: factoryledger:ledger_rates",
                "payload to server: factoryledger:reset_ledger",
                "display source factoryledger:ledger_rates bound to factoryledger:factory_ledger",
                "display source factoryledger:ledger_rates bound to factoryledger:advanced_factory_ledger",
                "display source factoryledger:ledger_rates bound to factoryledger:industrial_factory_ledger",
                "Functional Blocks tab: Factory Ledger, Advanced Factory Ledger, Industrial Factory Ledger",
                "Redstone Blocks tab: Factory Ledger, Advanced Factory Ledger, Industrial Factory Ledger"), Game.bootLog());
    }

    @Test
    void eachTierTicksOnTheServerWithItsOwnLimitAndRange() {
        // A chest 130 blocks away is past the 64 and 128 block ranges of the first two tiers, and
        // a chest 250 blocks away is linked by the industrial tier.
        run("place chest 0 0 130", "place chest 0 0 250");
        String[] tiers = {"factory_ledger", "advanced_factory_ledger", "industrial_factory_ledger"};
        String[] limits = {"/8 links", "/24 links", "/64 links"};
        String[] ranges = {"closer than 64 blocks", "closer than 128 blocks", "Linked"};
        for (int i = 0; i < 3; i++) {
            // Each tier's ledger stands 10 blocks further along x, with its own chest 2 blocks
            // past it.
            String at = " " + (i * 10) + " 0 0";
            run("place factoryledger:" + tiers[i] + at, "place chest" + (" " + (i * 10 + 2) + " 0 0"), "use" + at + " sneak");
            assertTrue(run("use " + (i * 10 + 2) + " 0 0").contains("1" + limits[i]));
            assertTrue(run("use 0 0 " + (i < 2 ? 130 : 250)).contains(ranges[i]));
            // Ends each session before the next tier's ledger is placed.
            run("use" + at + " sneak");
        }
        run("tick 20", "put 2 0 0 minecraft:iron_ingot 5", "put 12 0 0 minecraft:iron_ingot 5", "put 22 0 0 minecraft:iron_ingot 5",
                "tick 40");
        for (int i = 0; i < 3; i++) {
            // 5 in over the 3 seconds since linking: 100 a minute.
            assertEquals(List.of("100 item.minecraft.iron_ingot in"),
                    lines(run("display " + (i * 10) + " 0 0")).subList(1, 2));
        }
    }

    @Test
    void linkingSessionLinksUnlinksAndEnds() {
        run("place chest 3 0 0", "place belt 0 0 3");
        // The chest is used twice, so it is linked and then unlinked, and only the belt stays
        // linked.
        String out = ledgerLinkedTo("3 0 0", "0 0 3", "3 0 0");
        assertEquals(List.of(
                "message: Linking: use chests and belts with an empty hand; sneak-use the ledger to finish",
                "message: Linked block.minecraft.chest (storage): 1/8 links",
                "message: Linked block.create.belt (belt): 2/8 links",
                "message: Unlinked 3, 0, 0: 1/8 links",
                "message: Linking finished. Links: 1"), lines(out).stream().filter(l -> l.startsWith("message")).toList());
        // After the session ends, using a chest no longer links it.
        assertEquals("nothing happened\n", run("use 3 0 0"));
        // Sneak-using another ledger mid-session moves the session to it.
        run("place factoryledger:factory_ledger 5 0 0", "use 0 0 0 sneak");
        // The new ledger starts with no links, so the next chest use reports 1/8.
        assertTrue(run("use 5 0 0 sneak").startsWith("message: Linking:"));
        assertTrue(run("use 3 0 0").contains(": 1/8 links"));
    }

    @Test
    void inventoryFlowShowsInAndOutPerItem() {
        run("place chest 3 0 0");
        ledgerLinkedTo("3 0 0");
        // The tick steps add up to 100 ticks, so 5 seconds are observed and each count is
        // multiplied by 12.
        run("tick 20", "put 3 0 0 minecraft:iron_ingot 30", "put 3 0 0 minecraft:gold_ingot 6", "tick 20",
                "take 3 0 0 minecraft:iron_ingot 12", "tick 20", "take 3 0 0 minecraft:gold_ingot 6", "tick 40",
                "use 0 0 0");
        // Seconds 0 to 4 observed: iron 30 in and 12 out, gold 6 in and 6 out, times 60 / 5.
        List<String> screen = lines(run("screen"));
        // Row 4 is the first item row. Its columns are in, out and in minus out, so 360 - 144
        // gives 216.
        assertEquals("[#] item.minecraft.iron_ingot +360 -144 +216", screen.get(4));
        assertEquals("[#] item.minecraft.gold_ingot +72 -72 0", screen.get(5));
    }

    @Test
    void beltFlowCountsItemsPassingTheCentre() {
        run("place belt 0 0 3");
        ledgerLinkedTo("0 0 3");
        // 20 + 60 + 20 ticks make 5 seconds, so the 6 copper give 6 × 12 = 72.
        run("tick 20", "belt 0 0 3 minecraft:copper_ingot 4", "tick 60", "belt 0 0 3 minecraft:copper_ingot 2", "tick 20");
        // 6 copper over 5 seconds.
        assertEquals(List.of("72 item.minecraft.copper_ingot flow"), lines(run("display 0 0 0")).subList(1, 2));
    }

    @Test
    void unloadedAndBrokenTargetsShowTheirStatusAndRatesRestartCleanly() {
        run("place chest 3 0 0", "place chest 5 0 0");
        ledgerLinkedTo("3 0 0", "5 0 0");
        // Clicking at 120, 45 switches the screen to per-link rows, as in the later tests where
        // rows start with "#1".
        run("put 3 0 0 minecraft:stone 10", "unload 3 0 0", "break 5 0 0", "tick 20", "use 0 0 0", "click 120 45");
        List<String> screen = lines(run("screen"));
        // Unloaded and broken targets still count toward the link total.
        assertEquals("2/8 links, 0 active, 2 with problems", screen.get(1));
        assertTrue(screen.get(4).endsWith("Unloaded"));
        assertTrue(screen.get(5).endsWith("Missing"));
        // Items that arrived while unloaded are the new baseline, not a burst of input.
        run("put 3 0 0 minecraft:stone 20", "load 3 0 0", "tick 40");
        assertTrue(lines(run("screen")).get(5).endsWith("Idle"));
    }

    @Test
    void clientCopyIsSyncedOnlyWithAPlayerWithin32Blocks() {
        run("place chest 3 0 0");
        ledgerLinkedTo("3 0 0");
        // Reads the client world's block entity to see only what sync delivered.
        LedgerBlockEntity client = (LedgerBlockEntity) console.game().client.getBlockEntity(new BlockPos(0, 0, 0));
        // At x 40 the player is more than 32 blocks from the ledger, so no update reaches the
        // client. At x 20 one tick cycle brings the single stone line.
        run("goto 40 0 0", "tick 20", "put 3 0 0 minecraft:stone 10", "tick 40");
        assertTrue(client.getViews().get(0).lines().isEmpty());
        run("goto 20 0 0", "tick 20");
        assertEquals(1, client.getViews().get(0).lines().size());
    }

    @Test
    void screenShowsOverviewLinksExpandWindowsAndTrendAndClosesWhenBroken() {
        run("place factoryledger:factory_ledger 0 0 0", "use 0 0 0");
        // With no links, the screen shows how to start a linking session.
        assertTrue(run("screen").contains("Sneak and use this ledger with an empty hand to start"));
        run("place chest 3 0 0", "place belt 0 0 3", "use 0 0 0 sneak", "use 3 0 0", "use 0 0 3", "use 0 0 0 sneak",
                "tick 20");
        assertTrue(run("screen").contains("Nothing moved in the last minute."));
        // The 151 seconds are 1 second before the first put, then 1800 ticks (90 s) and 1200 ticks
        // (60 s). The 120 iron give 120 / 151 × 60 ≈ 47.7, which rounds to 48.
        run("put 3 0 0 minecraft:iron_ingot 60", "tick 1800", "put 3 0 0 minecraft:iron_ingot 60", "tick 1200");
        // Last minute 60 a minute; 120 over the 151 seconds watched is 48: a rising trend.
        List<String> overview = lines(run("screen 100 90"));
        // No outflow is shown as "-".
        assertEquals("[#] item.minecraft.iron_ingot +60 - +60", overview.get(4));
        assertTrue(overview.contains("tooltip: Rising: 60/min now, 48/min over 5 minutes"));
        // Clicking at 350, 49 switches to the 5-minute window, so the row shows 48.
        run("click 350 49");
        assertEquals("[#] item.minecraft.iron_ingot +48 - +48", lines(run("screen")).get(4));
        // Switches to per-link rows and then clicks the chest's row, which lists its items under
        // it.
        run("click 120 45", "click 100 90");
        List<String> links = lines(run("screen 100 90"));
        assertEquals(List.of("#1 block.minecraft.chest +48 -", "[#] item.minecraft.iron_ingot +48 -",
                "#2 block.create.belt Idle"), links.subList(4, 7));
        assertTrue(links.contains("tooltip: block.minecraft.chest | Rising: 60/min now, 48/min over 5 minutes | storage"
                + " | At 3, 0, 0 | Click to hide its items"));
        // Breaking the ledger closes the open screen, as the third output line of break and tick
        // shows.
        assertEquals("screen closed", lines(run("break 0 0 0", "tick 1")).get(2));
    }

    @Test
    void resetButtonArmsThenClearsTheServersMeasurements() {
        run("place chest 3 0 0");
        ledgerLinkedTo("3 0 0");
        // The first click at 290, 49 only arms the reset button.
        run("tick 20", "put 3 0 0 minecraft:stone 10", "tick 20", "use 0 0 0", "click 290 49");
        assertTrue(run("screen").contains("Confirm?"));
        // After 3 seconds without a second click, the button is no longer armed.
        run("tick 60");
        assertFalse(run("screen").contains("Confirm?"));
        // 10 in over the 5 seconds watched.
        assertTrue(run("display 0 0 0").contains("120 item.minecraft.stone in"));
        // Arming and then confirming clears the server's measurements, so the display shows
        // nothing.
        run("click 290 49", "click 290 49");
        assertTrue(run("display 0 0 0").contains("(blank)"));
    }

    @Test
    void displayLinkShowsBusiestRowsUpToTheRowsAsked() {
        run("place chest 3 0 0", "place belt 0 0 3");
        ledgerLinkedTo("3 0 0", "0 0 3");
        // Over 5 seconds, dirt 9 in gives 108, sand 6 on the belt gives 72 flow and stone 3 in
        // gives 36. Dirt's 1 out gives 12, the fourth busiest, so it is cut by the three-row
        // limit.
        run("tick 20", "put 3 0 0 minecraft:stone 3", "put 3 0 0 minecraft:dirt 9", "belt 0 0 3 minecraft:sand 6",
                "tick 20", "take 3 0 0 minecraft:dirt 1", "tick 60");
        // The header names the source and its refresh period of 40 ticks.
        assertEquals(List.of("display link (factoryledger:ledger_rates, every 40 ticks):", "108 item.minecraft.dirt in",
                "72 item.minecraft.sand flow", "36 item.minecraft.stone in"), lines(run("display 0 0 0 3")));
    }

    @Test
    void linksSurviveAWorldRestart() {
        run("place chest 3 0 0", "place belt 0 0 3");
        ledgerLinkedTo("3 0 0", "0 0 3");
        // The stone put before the reload shows no activity afterwards, so both links are reported
        // idle.
        run("put 3 0 0 minecraft:stone 10", "tick 40", "reload", "tick 20", "use 0 0 0");
        List<String> screen = lines(run("screen"));
        assertEquals("2/8 links, 0 active", screen.get(1));
        run("click 120 45");
        assertEquals(List.of("#1 block.minecraft.chest Idle", "#2 block.create.belt Idle"), lines(run("screen")).subList(4, 6));
    }
}
