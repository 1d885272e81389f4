// Stand-in for the game's window and controls, for this project's build: one command a line on standard
// input plays the player's part, and what the game would show is printed.
package standin;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.items.IItemHandler;

public final class Console {
    private static final Map<String, Block> SHORT_NAMES = Map.of("chest", Blocks.CHEST, "stone", Blocks.STONE,
            "vault", Game.VAULT, "belt", Game.BELT, "vertical_belt", Game.VERTICAL_BELT);
    private static final String COMMANDS = "place, break, use, hold, goto, put, take, belt, unload, load, tick, "
            + "screen, click, scroll, display, reload, logout";

    private final Game game = Game.start();
    private final Minecraft mc = Minecraft.getInstance();
    private final StringBuilder out = new StringBuilder();
    private int mouseX = -1;
    private int mouseY = -1;

    public static void main(String[] args) throws IOException {
        Console console = new Console();
        Game.bootLog().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.print(console.run(line));
            System.out.flush();
        }
    }

    public Game game() {
        return game;
    }

    /** Runs one command line and returns what it printed. */
    public String run(String line) {
        out.setLength(0);
        String[] a = line.trim().split("\\s+");
        try {
            command(a);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            say("bad input: " + line.trim());
        }
        for (Component message : mc.messages) say("message: " + message.getString());
        mc.messages.clear();
        return out.toString();
    }

    private void command(String[] a) {
        switch (a[0]) {
            case "", "#" -> { }
            case "place" -> {
                Block block = SHORT_NAMES.getOrDefault(a[1], BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[1])));
                if (block == null) {
                    say("unknown block: " + a[1]);
                    return;
                }
                game.place(pos(a, 2), block);
                say("placed " + BuiltInRegistries.BLOCK.getKey(block) + " at " + pos(a, 2));
            }
            case "break" -> {
                Block old = game.server.getBlockState(pos(a, 1)).getBlock();
                game.place(pos(a, 1), Blocks.AIR);
                say(old == Blocks.AIR ? "nothing there" : "broke " + BuiltInRegistries.BLOCK.getKey(old) + " at " + pos(a, 1));
            }
            case "use" -> use(pos(a, 1), a.length > 4 && a[4].equals("sneak"));
            case "hold" -> {
                ItemStack stack = a[1].equals("empty") ? ItemStack.EMPTY : new ItemStack(Game.item(a[1]), 1);
                game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
                game.clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
                say(stack.isEmpty() ? "main hand empty" : "holding " + stack);
            }
            case "goto" -> {
                game.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                say("player at " + a[1] + " " + a[2] + " " + a[3]);
            }
            // Items go straight into or out of the block's item handler, with no player inventory
            // involved, unlike moving them by hand in the game.
            case "put", "take" -> transfer(a[0].equals("put"), pos(a, 1), a[4], Integer.parseInt(a[5]));
            case "belt" -> {
                ItemStack stack = new ItemStack(Game.item(a[4]), Integer.parseInt(a[5]));
                if (game.server.getBlockEntity(pos(a, 1)) instanceof BeltBlockEntity belt) {
                    belt.getInventory().addItem(new TransportedItemStack(stack));
                    say("put " + stack + " on the belt at " + pos(a, 1));
                } else {
                    say("no belt at " + pos(a, 1));
                }
            }
            case "unload", "load" -> {
                game.server.setLoaded(pos(a, 1), a[0].equals("load"));
                say(a[0] + "ed " + pos(a, 1));
            }
            case "tick" -> {
                boolean open = mc.screen != null;
                int n = Integer.parseInt(a[1]);
                for (int i = 0; i < n; i++) game.tick();
                say("ticked " + n + " (game time " + game.server.getGameTime() + ")");
                if (open && mc.screen == null) say("screen closed");
            }
            case "screen" -> {
                if (a.length > 2) {
                    mouseX = Integer.parseInt(a[1]);
                    mouseY = Integer.parseInt(a[2]);
                }
                if (screenOpen()) printScreen();
            }
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                if (!screenOpen()) return;
                Screen screen = mc.screen;
                screen.render(new GuiGraphics(), mouseX, mouseY, 0);
                // Only mouseClicked with the left button is sent, once, after one render for
                // layout; the game also sends the mouse move and, on release, mouseReleased.
                say(screen.mouseClicked(mouseX, mouseY, 0) ? "clicked " + mouseX + "," + mouseY : "nothing to click there");
            }
            case "scroll" -> {
                if (!screenOpen()) return;
                mc.screen.render(new GuiGraphics(), mouseX, mouseY, 0);
                mc.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[1]));
                say("scrolled " + a[1]);
            }
            case "display" -> display(pos(a, 1), a.length > 4 ? Integer.parseInt(a[4]) : 5);
            case "reload" -> say("world restarted; " + game.reload() + " block entities saved and loaded");
            case "logout" -> {
                game.logout();
                say("player left the server and joined again");
            }
            default -> say("unknown command: " + a[0] + " (commands: " + COMMANDS + ")");
        }
    }

    private void say(String line) {
        out.append(line).append('\n');
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /**
     * A right-click with the main hand, first on the client, then on the server: the click event, then,
     * unless it was cancelled, the block's own use. Sneaking with something in hand skips the block's use.
     */
    private void use(BlockPos pos, boolean sneak) {
        Screen before = mc.screen;
        for (Player player : List.of(game.clientPlayer, game.serverPlayer)) {
            Level level = player.level();
            player.setShiftKeyDown(sneak);
            PlayerInteractEvent.RightClickBlock event =
                    NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
            if (!event.isCanceled() && !(sneak && !player.getMainHandItem().isEmpty())) {
                // Only the block's use without an item runs, and the event's separate use-block
                // and use-item results are not read; the game also tries the block's use with the
                // held item first and the item's own use after, and sends the server side as a
                // packet.
                level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
            }
            player.setShiftKeyDown(false);
        }
        if (mc.screen != before && mc.screen != null) say("screen opened: " + mc.screen.getTitle().getString());
        else if (mc.messages.isEmpty()) say("nothing happened");
    }

    private void transfer(boolean put, BlockPos pos, String itemId, int count) {
        IItemHandler handler = game.server.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler == null) {
            say("no inventory at " + pos);
            return;
        }
        ItemStack stack = new ItemStack(Game.item(itemId), count);
        int moved = 0;
        for (int slot = 0; slot < handler.getSlots() && moved < count; slot++) {
            if (put) {
                moved = count - handler.insertItem(slot, stack.copyWithCount(count - moved), false).getCount();
            } else if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(slot), stack)) {
                moved += handler.extractItem(slot, count - moved, false).getCount();
            }
        }
        say((put ? "put " : "took ") + moved + " " + itemId + (put ? " into " : " from ") + pos);
    }

    private void display(BlockPos pos, int rows) {
        List<DisplaySource> sources = DisplaySource.BY_BLOCK.get(game.server.getBlockState(pos).getBlock());
        if (sources.isEmpty()) say("no display source for this block");
        for (DisplaySource source : sources) {
            List<MutableComponent> lines = source.provideText(new DisplayLinkContext(game.server, pos), rows);
            say("display link (" + Game.DISPLAY_SOURCES.getKey(source) + ", every " + source.getPassiveRefreshTicks() + " ticks):");
            if (lines.isEmpty()) say("  (blank)");
            lines.forEach(line -> say("  " + line.getString()));
        }
    }

    private boolean screenOpen() {
        if (mc.screen == null) say("no screen open");
        return mc.screen != null;
    }

    /** Each drawn text at its place, a line for each band of 5 pixels, then tooltips and buttons. */
    private void printScreen() {
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, mouseX, mouseY, 0);
        List<GuiGraphics.Drawn> drawn = g.drawn.stream()
                .sorted(Comparator.comparingInt(GuiGraphics.Drawn::y).thenComparingInt(GuiGraphics.Drawn::x)).toList();
        StringBuilder line = null;
        int bandTop = 0;
        for (GuiGraphics.Drawn d : drawn) {
            if (d.text().isEmpty()) continue;
            if (line == null || d.y() > bandTop + 4) {
                if (line != null) say(line.toString().stripTrailing());
                line = new StringBuilder();
                bandTop = d.y();
            }
            // Columns assume every glyph is Font.CHAR_WIDTH wide, so text placed between columns
            // is rounded down and overlapping text overwrites; the game's font has glyphs of
            // differing widths.
            int col = Math.max(0, d.x() / Font.CHAR_WIDTH);
            while (line.length() < col) line.append(' ');
            line.replace(col, Math.min(line.length(), col + d.text().length()), d.text());
        }
        if (line != null) say(line.toString().stripTrailing());
        g.tooltips.forEach(t -> say("tooltip: " + String.join(" | ", t)));
        say("buttons: " + String.join("; ", mc.screen.buttons().stream().map(Button::describe).toList()));
    }
}
