/*
 * Client-side dashboard for a ledger block. It shows per-item movement rates read from the block
 * entity's link views, either as totals or as a list of links. Each frame, render rebuilds the
 * rows for the current tab from fresh block entity data and lays them out under a scroll offset.
 * It also records the drawn rows in hits, which mouseClicked reads to expand or collapse a link;
 * the expanded set is keyed by link position. The 1m/5m toggle changes which rate fields in() and
 * out() return, and it affects totals, ordering, idle status and the subtitle together. tick
 * closes the screen when the block entity is gone or the player is more than 32 blocks away, and
 * it counts down the two-press reset confirmation.
 */
package dk.ralvirio.factoryledger.client;

import dk.ralvirio.factoryledger.block.LedgerBlockEntity;
import dk.ralvirio.factoryledger.block.LinkKind;
import dk.ralvirio.factoryledger.block.LinkStatus;
import dk.ralvirio.factoryledger.block.LinkView;
import dk.ralvirio.factoryledger.network.ResetLedgerPayload;
import dk.ralvirio.factoryledger.tracking.ItemKey;
import dk.ralvirio.factoryledger.tracking.RateLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The ledger's dashboard: one panel per block with two tabs, an overview that
 * sums every linked storage and belt, and a list of the individual links.
 */
public class LedgerScreen extends Screen {
    /**
     * Chooses which row builder render calls; switchTab also zeroes the scroll offset.
     */
    private enum Tab { OVERVIEW, LINKS }
    /**
     * The type picks the drawRow branch; only LINK rows get a hover fill, a link tooltip and a
     * click toggle.
     */
    private enum RowType { SECTION, TOTAL, LINK, LINK_ITEM, NOTE }

    /**
     * Tab buttons occupy top+29 to top+45, so rows start below them; the divider is drawn two
     * pixels above this edge.
     */
    private static final int HEADER_H = 50;

    /**
     * ARGB colours as taken by GuiGraphics.fill and drawString; the divider and hover colours are
     * translucent.
     */
    private static final int C_PANEL = 0xF0201A14;
    private static final int C_BORDER = 0xFFB58A45;
    private static final int C_DIVIDER = 0x40FFFFFF;
    private static final int C_HOVER = 0x18FFFFFF;
    private static final int C_TEXT = 0xFFE8E0D0;
    private static final int C_MUTED = 0xFF8C8478;
    private static final int C_HEADING = 0xFFE0B04A;

    /**
     * Rate colours; C_OUT also marks missing or unloaded links.
     */
    private static final int C_IN = 0xFF7BD66B;
    private static final int C_OUT = 0xFFE87A6A;
    private static final int C_FLOW = 0xFF6CC6E0;

    private static final int C_TREND_UP = 0xFF7BD66B;
    private static final int C_TREND_DOWN = 0xFFE8A04A;

    /**
     * At the game's 20 ticks per second, the armed reset state lasts three seconds.
     */
    private static final int RESET_CONFIRM_TICKS = 60;

    /**
     * Used to look up the block entity every frame and sent in the reset payload.
     */
    private final BlockPos pos;
    /**
     * Keyed by link position rather than list index, so expansion survives the rank re-sorting in
     * linkRows; it lasts only while this screen is open.
     */
    private final Set<BlockPos> expanded = new HashSet<>();
    /**
     * Rebuilt in every render with the rows actually drawn, then read by mouseClicked.
     */
    private final List<Hit> hits = new ArrayList<>();

    private Tab tab = Tab.OVERVIEW;
    /**
     * False means the 1-minute window; in() and out() read the 5-minute fields when true.
     */
    private boolean fiveMinute;
    /**
     * Pixels scrolled; mouseScrolled can push it out of range, and the next render clamps it.
     */
    private double scroll;
    private int left, top, panelW, panelH;
    private Button overviewButton, linksButton, resetButton;
    /**
     * While positive, the next reset press sends the packet instead of arming.
     */
    private int resetArmedTicks;

    public LedgerScreen(BlockPos pos) {
        super(titleFor(pos));
        this.pos = pos;
    }

    /**
     * Uses the block's own name when a level is loaded, otherwise a fixed translation key.
     */
    private static Component titleFor(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) return mc.level.getBlockState(pos).getBlock().getName();
        return Component.translatable("block.factoryledger.factory_ledger");
    }

    @Override
    protected void init() {
        // Panel size is the screen minus 12 px on each side, clamped; a 480x300 screen gives a
        // 360x276 panel at left 60, top 12. On a screen narrower than 260, left goes negative.
        panelW = Mth.clamp(this.width - 24, 260, 360);
        panelH = Mth.clamp(this.height - 24, 180, 280);
        left = (this.width - panelW) / 2;
        top = (this.height - panelH) / 2;

        overviewButton = addRenderableWidget(Button.builder(
            Component.translatable("factoryledger.screen.tab_overview"),
            b -> switchTab(Tab.OVERVIEW)).bounds(left + 8, top + 29, 56, 16).build());

        linksButton = addRenderableWidget(Button.builder(
            Component.translatable("factoryledger.screen.tab_links"),
            b -> switchTab(Tab.LINKS)).bounds(left + 66, top + 29, 56, 16).build());

        // The reset button ends two pixels left of the 70 px window button placed at panelW-78.
        resetButton = addRenderableWidget(Button.builder(resetLabel(), b -> pressReset())
            .bounds(left + panelW - 78 - 50, top + 29, 48, 16)
            .tooltip(Tooltip.create(Component.translatable("factoryledger.screen.reset_tooltip")))
            .build());

        // Flips the window and relabels itself; rows and totals follow on the next render, and
        // scroll is not reset.
        addRenderableWidget(Button.builder(windowLabel(), b -> {
            fiveMinute = !fiveMinute;
            b.setMessage(windowLabel());
        }).bounds(left + panelW - 78, top + 29, 70, 16).build());

        // The active tab's own button is disabled so it reads as selected.
        updateTabButtons();
    }

    private void switchTab(Tab newTab) {
        tab = newTab;
        // The other tab usually has a different height, so the old offset is dropped.
        scroll = 0;
        updateTabButtons();
    }

    private void updateTabButtons() {
        overviewButton.active = tab != Tab.OVERVIEW;
        linksButton.active = tab != Tab.LINKS;
    }

    /**
     * Two-step reset: the first press arms for RESET_CONFIRM_TICKS, and a second press in that
     * time sends the ledger position to the server and disarms. The label is refreshed in both
     * cases.
     */
    private void pressReset() {
        if (resetArmedTicks <= 0) {
            resetArmedTicks = RESET_CONFIRM_TICKS;
        } else {
            resetArmedTicks = 0;
            PacketDistributor.sendToServer(new ResetLedgerPayload(pos));
        }
        resetButton.setMessage(resetLabel());
    }

    private Component resetLabel() {
        return resetArmedTicks > 0
            ? Component.translatable("factoryledger.screen.reset_confirm").withStyle(ChatFormatting.RED)
            : Component.translatable("factoryledger.screen.reset");
    }

    private Component windowLabel() {
        return Component.translatable(fiveMinute ? "factoryledger.screen.window_5m" : "factoryledger.screen.window_1m");
    }

    @Override
    public void tick() {
        // Pre-decrements only while armed, so the label reverts on exactly the tick the count
        // reaches zero.
        if (resetArmedTicks > 0 && --resetArmedTicks == 0) resetButton.setMessage(resetLabel());
        // Close if the controller was broken, or we simply walked away.
        Minecraft mc = Minecraft.getInstance();
        // Also null when no level is loaded.
        if (currentLedger() == null) {
            onClose();
        } else if (mc.player != null && mc.player.distanceToSqr(pos.getCenter()) > 32.0 * 32.0) {
            onClose();
        }
    }

    // ---- geometry -------------------------------------------------------

    private int contentTop() { return top + HEADER_H; }
    /**
     * Leaves a 6 px bottom margin inside the panel.
     */
    private int contentBottom() { return top + panelH - 6; }
    private int rowLeft() { return left + 8; }
    /**
     * Right edges of the value columns: net sits 12 px in from the panel edge, then out and in
     * every 50 px leftward; rightText aligns text to these edges.
     */
    private int colNet() { return left + panelW - 12; }
    private int colOut() { return colNet() - 50; }
    private int colIn() { return colOut() - 50; }

    // ---- rendering ------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Filling the larger border rectangle first and then the panel leaves a one-pixel frame.
        super.renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(left - 1, top - 1, left + panelW + 1, top + panelH + 1, C_BORDER);
        g.fill(left, top, left + panelW, top + panelH, C_PANEL);
        g.fill(left + 4, contentTop() - 2, left + panelW - 4, contentTop() - 1, C_DIVIDER);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, so the title and rows appear above the background.
        super.render(g, mouseX, mouseY, partialTick);

        LedgerBlockEntity ledger = currentLedger();
        // Without a block entity the screen shows the empty-list help until tick closes it.
        List<LinkView> views = ledger != null ? ledger.getViews() : List.of();
        int maxLinks = ledger != null ? ledger.maxLinks() : 0;

        g.drawString(this.font, this.title, left + 8, top + 7, C_TEXT, false);
        g.drawString(this.font, subtitle(views, maxLinks), left + 8, top + 18, C_MUTED, false);

        // Rows are rebuilt each frame, so new rates and expand toggles show up immediately.
        List<Row> rows = tab == Tab.OVERVIEW ? overviewRows(views) : linkRows(views);

        int viewTop = contentTop(), viewBottom = contentBottom();
        // Starts at 4 to match the 4 px top padding added to the first row's y.
        int contentHeight = 4;
        for (Row row : rows) contentHeight += row.height;
        // For example, 300 px of rows in a 224 px view gives a maxScroll of 76.
        int maxScroll = Math.max(0, contentHeight - (viewBottom - viewTop));
        // Fixes wheel overshoot and content that shrank since the last frame.
        scroll = Mth.clamp(scroll, 0, maxScroll);

        hits.clear();
        Row hovered = null;
        // Rows that straddle an edge are drawn fully and clipped by the scissor.
        g.enableScissor(left + 2, viewTop, left + panelW - 2, viewBottom);
        int y = viewTop + 4 - (int) scroll;
        for (Row row : rows) {
            int y2 = y + row.height;
            // Hover is tested only against the clipped part of the row, so a row's hidden part
            // does not react.
            boolean visible = y2 > viewTop && y < viewBottom;
            boolean hover = visible
                && mouseY >= Math.max(y, viewTop) && mouseY < Math.min(y2, viewBottom)
                && mouseX >= left + 4 && mouseX < left + panelW - 6;
            if (visible) {
                // Non-link rows count as hovered only when they show a trend arrow, and then only
                // for the trend tooltip.
                if (hover && (row.type == RowType.LINK)) {
                    g.fill(left + 4, y, left + panelW - 6, y2, C_HOVER);
                    hovered = row;
                } else if (hover && row.trend() != 0) {
                    hovered = row;
                }
                drawRow(g, row, y);
                // Stores unclipped bounds; mouseClicked first rejects clicks outside the content
                // area.
                hits.add(new Hit(y, y2, row));
            }
            y = y2;
        }
        g.disableScissor();

        // Thumb length is track squared over content height, at least 12 px; with track 224 and
        // content 300 it is 167, moving over the remaining 57 px as scroll goes from 0 to
        // maxScroll.
        if (maxScroll > 0) {
            int track = viewBottom - viewTop;
            int thumb = Math.max(12, track * track / contentHeight);
            int thumbY = viewTop + (int) ((track - thumb) * (scroll / maxScroll));
            g.fill(left + panelW - 5, thumbY, left + panelW - 3, thumbY + thumb, C_BORDER);
        }

        if (hovered != null) {
            // The trend line goes under the block name at index 1 of a link tooltip, or stands
            // alone for total and item rows.
            List<Component> tooltip = hovered.type == RowType.LINK ? linkTooltip(hovered) : new ArrayList<>();
            if (hovered.trend() != 0) {
                if (!tooltip.isEmpty()) tooltip.add(1, trendTooltip(hovered));
                else tooltip.add(trendTooltip(hovered));
            }
            if (!tooltip.isEmpty()) g.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Any non-OK link counts as a problem whatever it moved; only OK links with movement in the
     * selected window count as active.
     */
    private Component subtitle(List<LinkView> views, int maxLinks) {
        int active = 0;
        int problems = 0;
        for (LinkView view : views) {
            if (view.status() != LinkStatus.OK) {
                problems++;
            } else if (isActive(view)) {
                active++;
            }
        }
        Component text = Component.translatable("factoryledger.screen.summary", views.size(), maxLinks, active);
        // A mutable copy is needed to append the red problem count.
        if (problems > 0) {
            text = text.copy().append(Component.translatable("factoryledger.screen.summary_problems", problems)
                .withStyle(ChatFormatting.RED));
        }
        return text;
    }

    private void drawRow(GuiGraphics g, Row row, int y) {
        int x = rowLeft();
        switch (row.type) {
            // Belt sections have a single flow column; storage sections have in, out and net.
            case SECTION -> {
                g.drawString(this.font, row.label, x, y + 5, C_HEADING, false);
                if (row.belt) {
                    rightText(g, Component.translatable("factoryledger.screen.col_flow"), colNet(), y + 5, C_MUTED);
                } else {
                    rightText(g, Component.translatable("factoryledger.screen.col_in"), colIn(), y + 5, C_MUTED);
                    rightText(g, Component.translatable("factoryledger.screen.col_out"), colOut(), y + 5, C_MUTED);
                    rightText(g, Component.translatable("factoryledger.screen.col_net"), colNet(), y + 5, C_MUTED);
                }
                g.fill(x, y + 15, left + panelW - 12, y + 16, C_DIVIDER);
            }
            case TOTAL -> {
                g.renderItem(row.icon, x, y + 1);
                // Belts end the name area at colOut because only the net column is used; the trend
                // arrow sits 6 px left of that end, and 30 px covers the icon offset and a gap.
                int nameRight = row.belt ? colNet() - 50 : colIn() - 40;
                drawName(g, row.icon, x + 20, y + 5, nameRight - x - 30);
                drawTrend(g, row, nameRight - 6, y + 5);
                if (row.belt) {
                    rightText(g, flow(row.in), colNet(), y + 5, C_FLOW);
                } else {
                    drawInOut(g, row.in, row.out, y + 5);
                    // A net under 0.05 in magnitude is drawn muted, matching signed(), which
                    // prints "0" for it.
                    float net = row.in - row.out;
                    int netColor = Math.abs(net) < 0.05f ? C_MUTED : (net > 0 ? C_IN : C_OUT);
                    rightText(g, signed(net), colNet(), y + 5, netColor);
                }
            }
            case LINK -> {
                LinkView view = row.view;
                drawChevron(g, x, y + 5, expanded.contains(view.pos()));
                // Square colour: red for a problem link, green when anything moved in the window,
                // muted when idle.
                g.fill(x + 9, y + 6, x + 13, y + 10, statusColor(view, row.in > 0 || row.out > 0));
                // The number is the 1-based position in the view list, not the sorted position.
                String name = "#" + row.number + "  " + Component.translatable(view.blockNameKey()).getString();
                // Cuts the name so it stops short of the trend arrow and the in column.
                String trimmed = this.font.plainSubstrByWidth(name, colIn() - 54 - (x + 17));
                g.drawString(this.font, trimmed, x + 17, y + 4, C_TEXT, false);
                if (view.status() == LinkStatus.OK) {
                    drawTrend(g, row, colIn() - 46, y + 4);
                }
                // Status text takes priority over rates; link rows show in and out but never a net
                // value.
                if (view.status() == LinkStatus.MISSING) {
                    rightText(g, Component.translatable("factoryledger.status.missing"), colNet(), y + 4, C_OUT);
                } else if (view.status() == LinkStatus.UNLOADED) {
                    rightText(g, Component.translatable("factoryledger.status.unloaded"), colNet(), y + 4, C_OUT);
                } else if (row.in <= 0 && row.out <= 0) {
                    rightText(g, Component.translatable("factoryledger.screen.idle"), colNet(), y + 4, C_MUTED);
                } else if (row.belt) {
                    rightText(g, flow(row.in), colNet(), y + 4, C_FLOW);
                } else {
                    drawInOut(g, row.in, row.out, y + 4);
                }
            }
            // Item rows indent 17 px under their link, level with the link name.
            case LINK_ITEM -> {
                int ix = x + 17;
                g.renderItem(row.icon, ix, y + 1);
                drawName(g, row.icon, ix + 20, y + 5, colIn() - 40 - ix - 30);
                drawTrend(g, row, colIn() - 46, y + 5);
                if (row.belt) {
                    rightText(g, flow(row.in), colNet(), y + 5, C_FLOW);
                } else {
                    drawInOut(g, row.in, row.out, y + 5);
                }
            }
            case NOTE -> g.drawString(this.font, row.text, x + 4, y + 2, C_MUTED, false);
        }
    }

    /**
     * Zero or negative rates show a dash; outflow is printed with a leading minus.
     */
    private void drawInOut(GuiGraphics g, float in, float out, int y) {
        rightText(g, in > 0 ? "+" + rate(in) : "-", colIn(), y, in > 0 ? C_IN : C_MUTED);
        rightText(g, out > 0 ? "-" + rate(out) : "-", colOut(), y, out > 0 ? C_OUT : C_MUTED);
    }

    private void drawName(GuiGraphics g, ItemStack icon, int x, int y, int maxWidth) {
        // At least 20 px is kept so a narrow panel still shows part of the name.
        String name = this.font.plainSubstrByWidth(icon.getHoverName().getString(), Math.max(20, maxWidth));
        g.drawString(this.font, name, x, y, C_TEXT, false);
    }

    /**
     * Pixel arrows about 5 px wide: up has its point on top and a stem below; down has the stem on
     * top.
     */
    private void drawTrend(GuiGraphics g, Row row, int x, int y) {
        int trend = row.trend();
        if (trend > 0) {
            g.fill(x + 2, y + 1, x + 3, y + 2, C_TREND_UP);
            g.fill(x + 1, y + 2, x + 4, y + 3, C_TREND_UP);
            g.fill(x, y + 3, x + 5, y + 4, C_TREND_UP);
            g.fill(x + 2, y + 4, x + 3, y + 7, C_TREND_UP);
        } else if (trend < 0) {
            g.fill(x + 2, y, x + 3, y + 3, C_TREND_DOWN);
            g.fill(x, y + 3, x + 5, y + 4, C_TREND_DOWN);
            g.fill(x + 1, y + 4, x + 4, y + 5, C_TREND_DOWN);
            g.fill(x + 2, y + 5, x + 3, y + 6, C_TREND_DOWN);
        }
    }

    /**
     * Shows the 1-minute and 5-minute activity side by side, formatted like the rate columns.
     */
    private Component trendTooltip(Row row) {
        String key = row.trend() > 0 ? "factoryledger.screen.trend_up" : "factoryledger.screen.trend_down";
        return Component.translatable(key, rate(row.now), rate(row.avg))
            .withStyle(row.trend() > 0 ? ChatFormatting.GREEN : ChatFormatting.GOLD);
    }

    private void drawChevron(GuiGraphics g, int x, int y, boolean open) {
        if (open) { // v
            g.fill(x, y, x + 5, y + 1, C_MUTED);
            g.fill(x + 1, y + 1, x + 4, y + 2, C_MUTED);
            g.fill(x + 2, y + 2, x + 3, y + 3, C_MUTED);
        } else { // >
            g.fill(x + 1, y - 1, x + 2, y + 4, C_MUTED);
            g.fill(x + 2, y, x + 3, y + 3, C_MUTED);
            g.fill(x + 3, y + 1, x + 4, y + 2, C_MUTED);
        }
    }

    /**
     * Right-aligns by starting the text its own width left of the edge.
     */
    private void rightText(GuiGraphics g, String text, int right, int y, int color) {
        g.drawString(this.font, text, right - this.font.width(text), y, color, false);
    }

    private void rightText(GuiGraphics g, Component text, int right, int y, int color) {
        g.drawString(this.font, text, right - this.font.width(text), y, color, false);
    }

    // ---- tooltips -------------------------------------------------------

    private List<Component> linkTooltip(Row row) {
        // Lines: block name, kind, position, a red hint only for missing or unloaded links, then a
        // click hint that matches the current expansion.
        LinkView view = row.view;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(view.blockNameKey()).withStyle(ChatFormatting.WHITE));
        lines.add(Component.translatable(view.kind() == LinkKind.BELT
                ? "factoryledger.kind.belt" : "factoryledger.kind.inventory").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("factoryledger.screen.at",
            LedgerBlockEntity.formatPos(view.pos())).withStyle(ChatFormatting.GRAY));
        if (view.status() == LinkStatus.MISSING) {
            lines.add(Component.translatable("factoryledger.screen.missing_hint").withStyle(ChatFormatting.RED));
        } else if (view.status() == LinkStatus.UNLOADED) {
            lines.add(Component.translatable("factoryledger.screen.unloaded_hint").withStyle(ChatFormatting.RED));
        }
        lines.add(Component.translatable(expanded.contains(view.pos())
            ? "factoryledger.screen.click_collapse" : "factoryledger.screen.click_expand")
            .withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    // ---- content --------------------------------------------------------

    private List<Row> overviewRows(List<LinkView> views) {
        // With no links at all, only the help text is shown.
        List<Row> rows = new ArrayList<>();
        if (views.isEmpty()) {
            addHelp(rows);
            return rows;
        }

        // Storage arrays hold in, out, 1m activity and 5m activity; belt arrays hold flow, 1m in
        // and 5m in. Insertion order is kept, and the stream sort is stable, so tied items keep
        // first-seen order.
        Map<ItemKey, float[]> storage = new LinkedHashMap<>(); // key -> in, out, 1m activity, 5m activity
        Map<ItemKey, float[]> belts = new LinkedHashMap<>();
        for (LinkView view : views) {
            boolean belt = view.kind() == LinkKind.BELT;
            for (RateLine line : view.lines()) {
                float in = in(line), out = out(line);
                // Skipped lines also add nothing to the activity sums, so in 1-minute mode a line
                // that moved only earlier in the 5-minute span does not feed the trend.
                if (in <= 0 && out <= 0) continue; // totals only count what moved in the selected window
                // Lines from different links whose icons give the same ItemKey are summed into one
                // row.
                ItemKey key = ItemKey.of(line.icon());
                if (belt) {
                    // Belts count only inflow; their out values are ignored.
                    float[] t = belts.computeIfAbsent(key, k -> new float[3]);
                    t[0] += in; t[1] += line.in1(); t[2] += line.in5();
                } else {
                    float[] t = storage.computeIfAbsent(key, k -> new float[4]);
                    t[0] += in; t[1] += out; t[2] += line.in1() + line.out1(); t[3] += line.in5() + line.out5();
                }
            }
        }

        if (!storage.isEmpty()) {
            rows.add(Row.section(Component.translatable("factoryledger.screen.section_storage"), false));
            // Sorted by the larger of in and out, descending; in 5 / out 40 ranks above in 30 /
            // out 0.
            storage.entrySet().stream()
                .sorted(Comparator.<Map.Entry<ItemKey, float[]>>comparingDouble(e -> Math.max(e.getValue()[0], e.getValue()[1])).reversed())
                .forEach(e -> rows.add(Row.total(e.getKey().stack(), e.getValue()[0], e.getValue()[1], false,
                    e.getValue()[2], e.getValue()[3])));
        }
        if (!belts.isEmpty()) {
            rows.add(Row.section(Component.translatable("factoryledger.screen.section_belts"), true));
            belts.entrySet().stream()
                .sorted(Comparator.<Map.Entry<ItemKey, float[]>>comparingDouble(e -> e.getValue()[0]).reversed())
                .forEach(e -> rows.add(Row.total(e.getKey().stack(), e.getValue()[0], 0, true,
                    e.getValue()[1], e.getValue()[2])));
        }
        // Links exist but nothing moved in the window: two wrapped notes, the second with the link
        // count.
        if (storage.isEmpty() && belts.isEmpty()) {
            addWrapped(rows, Component.translatable(fiveMinute
                ? "factoryledger.screen.nothing_moving_5m" : "factoryledger.screen.nothing_moving_1m"));
            addWrapped(rows, Component.translatable("factoryledger.screen.nothing_moving_hint", views.size()));
        }
        return rows;
    }

    private List<Row> linkRows(List<LinkView> views) {
        List<Row> rows = new ArrayList<>();
        if (views.isEmpty()) {
            addHelp(rows);
            return rows;
        }

        // Problems first, then active links, then idle ones; the number
        // shown stays the link's index in the list.
        List<Integer> order = new ArrayList<>();
        // List.sort is stable, so links of the same rank keep their list order.
        for (int i = 0; i < views.size(); i++) order.add(i);
        order.sort(Comparator.comparingInt(i -> rank(views.get(i))));

        rows.add(Row.section(Component.translatable("factoryledger.screen.section_links"), false));
        for (int i : order) {
            LinkView view = views.get(i);
            // in and out follow the selected window, but now and avg are always the 1m and 5m
            // activity for the trend.
            float in = 0, out = 0, now = 0, avg = 0;
            for (RateLine line : view.lines()) {
                in += in(line);
                out += out(line);
                now += activity1(view, line);
                avg += activity5(view, line);
            }
            rows.add(Row.link(view, i + 1, in, out, now, avg));
            // Expanded links list only lines that moved in the window; if none did, an italic note
            // is shown instead.
            if (expanded.contains(view.pos())) {
                int shown = 0;
                for (RateLine line : view.lines()) {
                    if (in(line) <= 0 && out(line) <= 0) continue;
                    rows.add(Row.linkItem(view, line.icon(), in(line), out(line), activity1(view, line), activity5(view, line)));
                    shown++;
                }
                if (shown == 0) {
                    rows.add(Row.note(Component.translatable("factoryledger.screen.no_movement")
                        .withStyle(ChatFormatting.ITALIC).getVisualOrderText()));
                }
            }
        }
        return rows;
    }

    /**
     * 0 for missing or unloaded, 1 for moving, 2 for idle; lower sorts first.
     */
    private int rank(LinkView view) {
        if (view.status() != LinkStatus.OK) return 0;
        return isActive(view) ? 1 : 2;
    }

    /**
     * True as soon as any line has inflow or outflow in the selected window.
     */
    private boolean isActive(LinkView view) {
        for (RateLine line : view.lines()) {
            if (in(line) > 0 || out(line) > 0) return true;
        }
        return false;
    }

    /**
     * Four help paragraphs from keys help1 to help4, each followed by a 4 px gap.
     */
    private void addHelp(List<Row> rows) {
        for (int i = 1; i <= 4; i++) {
            addWrapped(rows, Component.translatable("factoryledger.screen.help" + i));
            rows.add(Row.spacer(4));
        }
    }

    /**
     * Wraps to the panel width minus 28 px; every wrapped line becomes a 12 px note row.
     */
    private void addWrapped(List<Row> rows, Component text) {
        for (FormattedCharSequence line : this.font.split(text, panelW - 28)) {
            rows.add(Row.note(line));
        }
    }

    // ---- input ----------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets such as the tab and reset buttons get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // Only left clicks inside the visible content area reach the rows.
        if (button != 0 || mouseY < contentTop() || mouseY >= contentBottom()
            || mouseX < left + 4 || mouseX >= left + panelW - 6) return false;
        for (Hit hit : hits) {
            if (hit.row.type == RowType.LINK && mouseY >= hit.y1 && mouseY < hit.y2) {
                BlockPos linkPos = hit.row.view.pos();
                // remove returns false when the position was absent, so one call toggles it.
                if (!expanded.remove(linkPos)) expanded.add(linkPos);
                Minecraft.getInstance().getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 18 px per wheel notch, with positive scrollY moving the view up; always consumed, and
        // clamped in the next render.
        scroll -= scrollY * 18;
        return true;
    }

    /**
     * The game keeps running while the ledger is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    // ---- helpers --------------------------------------------------------

    private static float activity1(LinkView view, RateLine line) {
        // A belt's activity is its inflow; storage activity is inflow plus outflow.
        return view.kind() == LinkKind.BELT ? line.in1() : line.in1() + line.out1();
    }

    private static float activity5(LinkView view, RateLine line) {
        return view.kind() == LinkKind.BELT ? line.in5() : line.in5() + line.out5();
    }

    private float in(RateLine line) {
        // The window toggle takes effect only through this method and out().
        return fiveMinute ? line.in5() : line.in1();
    }

    private float out(RateLine line) {
        return fiveMinute ? line.out5() : line.out1();
    }

    /**
     * Problem links are red whether or not they moved.
     */
    private static int statusColor(LinkView view, boolean active) {
        if (view.status() != LinkStatus.OK) return C_OUT;
        return active ? C_IN : C_MUTED;
    }

    private LedgerBlockEntity currentLedger() {
        Minecraft mc = Minecraft.getInstance();
        // Null when no level is loaded or when the block at pos holds another kind of block
        // entity.
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof LedgerBlockEntity ledger ? ledger : null;
    }

    /**
     * Below 10, one decimal; otherwise rounded with grouping: 9.96 gives "10.0" and 1234.6 gives
     * "1,235". Locale.ROOT fixes the separators.
     */
    private static String rate(float perMinute) {
        if (perMinute < 10) return String.format(Locale.ROOT, "%.1f", perMinute);
        return String.format(Locale.ROOT, "%,d", Math.round(perMinute));
    }

    private static String signed(float value) {
        // Avoids printing "+0.0" or "-0.0" for near-zero nets.
        if (Math.abs(value) < 0.05f) return "0";
        return (value > 0 ? "+" : "-") + rate(Math.abs(value));
    }

    private static String flow(float perMinute) {
        // A zero belt flow shows a dash rather than "0.0".
        return perMinute > 0 ? rate(perMinute) : "-";
    }

    /** One drawable row - either a cached wrapped string or a full entry. */
    private record Row(RowType type, int height, Component label, FormattedCharSequence text,
                       ItemStack icon, float in, float out, boolean belt,
                       LinkView view, int number, float now, float avg) {
        // now/avg: the 1-minute vs the 5-minute activity, for the trend marker.
        static Row section(Component label, boolean belt) {
            // Row heights are 16 for section and link rows, 18 for rows with an item icon, and 12
            // for notes; contentHeight and hit bounds come from these values.
            return new Row(RowType.SECTION, 16, label, null, ItemStack.EMPTY, 0, 0, belt, null, 0, 0, 0);
        }
        static Row total(ItemStack icon, float in, float out, boolean belt, float now, float avg) {
            return new Row(RowType.TOTAL, 18, null, null, icon, in, out, belt, null, 0, now, avg);
        }
        static Row link(LinkView view, int number, float in, float out, float now, float avg) {
            return new Row(RowType.LINK, 16, null, null, ItemStack.EMPTY, in, out, view.kind() == LinkKind.BELT, view, number, now, avg);
        }
        static Row linkItem(LinkView view, ItemStack icon, float in, float out, float now, float avg) {
            return new Row(RowType.LINK_ITEM, 18, null, null, icon, in, out, view.kind() == LinkKind.BELT, view, 0, now, avg);
        }
        static Row note(FormattedCharSequence text) {
            return new Row(RowType.NOTE, 12, null, text, ItemStack.EMPTY, 0, 0, false, null, 0, 0, 0);
        }
        static Row spacer(int height) {
            // A spacer is a NOTE with empty text, so it takes up its height and draws nothing.
            return new Row(RowType.NOTE, height, null, FormattedCharSequence.EMPTY, ItemStack.EMPTY, 0, 0, false, null, 0, 0, 0);
        }

        /**
         * 1 when now is clearly above avg, -1 when clearly below, 0 otherwise
         * (including differences under one item).
         */
        int trend() {
            // now 10 and avg 7 give 1 (10 ≥ 8.75); now 9 and avg 8 give 0 (neither ≥ 10 nor ≤
            // 6.4); now 0.5 and avg 0 give 0 because the gap is under one.
            if (Math.abs(now - avg) < 1) return 0;
            if (now >= avg * 1.25f) return 1;
            if (now <= avg * 0.8f) return -1;
            return 0;
        }
    }

    /**
     * Screen-space vertical bounds of a row drawn in the last frame.
     */
    private record Hit(int y1, int y2, Row row) {
    }
}
