/*
 * Draws a five-tab network control panel from the compound `data` supplied by the `GuiPanel` base,
 * and turns clicks, field entries and wheel scrolls into requests through `send`, `sendInt` and
 * `sendString`. `drawPanel` draws the tab strip, hands off to one draw method chosen by `tab`,
 * then writes a status line along the bottom. Every clickable element gets an id of the form
 * "prefix:index", and the index points into the same NBT list that the draw method walked.
 * `onClick` re-reads that list from `data` to resolve the index. Selection, scroll offsets and the
 * talkback target live in fields that survive redraws; the draw methods clamp the scroll offsets,
 * because `onScroll` only stops them going below zero.
 */
package com.dalnelix.client.gui;

import java.util.Locale;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

/**
 * Network control panel for a node, one tab per view onto the node's state.
 *
 * <p>MAP plots every known site at its coordinates, the links between them,
 * and the selected site's distance, bearing and status in the side panel.
 * STATIONS lists every station on the network and remotely controls the
 * selected one. FEED chooses what this site offers the network and joins or
 * opts the other stations out of it. LINKS lists every dish at this site with
 * its partner, distance, bearing and margin (ISOLATE cuts a link). TALKBACK
 * sends messages between linked sites and renames this site.</p>
 */
public class GuiNetworkNode extends GuiPanel
{
    /**
     * The index of each name is the `tab` value tested in `drawPanel` and `onScroll`: 1 is
     * STATIONS, 3 is LINKS and 4 is TALKBACK.
     */
    private static final String[] TABS = { "MAP", "STATIONS", "FEED", "LINKS", "TALKBACK" };
    /**
     * Parallel to `FEED_LABELS`: the index is the mode number sent to the node, so TRANSMITTER
     * must stay at 2, which `drawFeed` checks to highlight the chosen transmitter.
     */
    private static final String[] FEEDS = { "OFF", "AUTO", "TRANSMITTER", "STUDIO", "CONTINUITY", "TAPE" };
    private static final String[] FEED_LABELS = { "OFF", "AUTO", "STATION", "STUDIO", "CONT.", "TAPE" };
    /**
     * Indexed by a dish's link state after clamping to 0..3, the same codes the map colours: 2 up,
     * 1 marginal, 3 isolated, anything else down.
     */
    private static final String[] STATE = { "DOWN", "MARGINAL", "UP", "ISOLATED" };

    /**
     * A value of -1 means no explicit choice, so the map highlight and side panel fall back to
     * this node's own site (`self`).
     */
    private int mapSel = -1;
    /**
     * Each value is the index of the first visible row. It is clamped against the current list
     * length each time that tab draws.
     */
    private int stScroll, linkScroll, talkScroll;
    /**
     * Holds a site name, matched case-insensitively, rather than an index. An empty string means
     * no site is picked, which blocks sending.
     */
    private String talkTo = "";

    public GuiNetworkNode(BlockPos pos)
    {
        super(pos);
        // Panel size in pixels; every draw method uses fixed coordinates laid out for this 340 by
        // 220 area.
        this.pw = 340;
        this.ph = 220;
    }

    @Override
    protected String title()
    {
        return "NETWORK CONTROL";
    }

    @Override
    protected void onData()
    {
        GuiTextField f = getField("name");
        // The name field may not exist yet, because only `drawTalkback` creates it through
        // `field`.
        if (f != null && !f.func_146206_l())
        {
            // Copies the node's current name into the field when fresh data arrives and the
            // field's own check allows it.
            f.func_146180_a(data.func_74779_i("name"));
            f.func_146196_d();
        }
    }

    @Override
    protected void drawPanel(float pt)
    {
        tabs(TABS, 10, 23, 322);
        switch (tab)
        {
            case 0: drawMap(); break;
            case 1: drawStations(); break;
            case 2: drawFeed(); break;
            case 3: drawLinks(); break;
            default: drawTalkback(); break;
        }
        // The status line shows the latest node message prefixed with "> ", or the site line in
        // dimmer colour when there is no message.
        String msg = data.func_74779_i("msg");
        small(fit(msg.isEmpty() ? siteLine() : "> " + msg, 640), 12, ph - 11,
            msg.isEmpty() ? CREAM_DIM : PHOSPHOR);
    }

    private String siteLine()
    {
        String[] stage = { "LURKING", "HUNGRY", "RAVENOUS", "ASCENDANT" };
        // The stage byte is clamped to 0..3 before indexing, so a value of 7 shows ASCENDANT and
        // -1 shows LURKING rather than throwing.
        int s = Math.max(0, Math.min(3, data.func_74771_c("stage")));
        return data.func_74779_i("name").toUpperCase(java.util.Locale.ROOT)
            + "   " + clock(data.func_74763_f("time")) + "   THE WIRE: " + stage[s];
    }

    // ---- MAP ----

    private void drawMap()
    {
        NBTTagList sites = data.func_150295_c("sites", Constants.NBT.TAG_COMPOUND);
        NBTTagList links = data.func_150295_c("links", Constants.NBT.TAG_COMPOUND);
        int self = data.func_74765_d("self");
        int sx = 10, sy = 40, sw = 212, sh = 162;
        screen(sx, sy, sw, sh);
        // Returning here also keeps the side panel further down from reading an entry of an empty
        // list.
        if (sites.func_74745_c() == 0)
        {
            centred("NO SITES", sx + sw / 2, sy + sh / 2 - 4, PHOSPHOR_DIM);
            return;
        }
        // First pass: the bounding box of all site coordinates, which sets both the zoom and the
        // centre of the map.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        for (int i = 0; i < sites.func_74745_c(); i++)
        {
            NBTTagCompound s = sites.func_150305_b(i);
            minX = Math.min(minX, s.func_74762_e("x"));
            maxX = Math.max(maxX, s.func_74762_e("x"));
            minZ = Math.min(minZ, s.func_74762_e("z"));
            maxZ = Math.max(maxZ, s.func_74762_e("z"));
        }
        // The span is the larger of the X and Z extents, and never less than 64 blocks. A lone
        // site therefore still gets a finite scale instead of dividing by zero.
        double span = Math.max(64, Math.max(maxX - minX, maxZ - minZ));
        int pad = 18;
        // One scale for both axes keeps distances true. The smaller fit wins, here the height:
        // (162 - 36) / span against (212 - 36) / span.
        double scale = Math.min((sw - 2 * pad) / span, (sh - 2 * pad) / span);
        double cx = (minX + maxX) / 2.0, cz = (minZ + maxZ) / 2.0;
        // Example: sites at X 0 and 200 give span 200, scale 126 / 200 = 0.63 and cx 100. The
        // centre pixel is ox = 116, so the sites plot at 116 - 63 = 53 and 116 + 63 = 179.
        int ox = sx + sw / 2, oy = sy + sh / 2;
        // Screen positions are cached per site index, because both the link pass and the site pass
        // look them up by index.
        int[] px = new int[sites.func_74745_c()], py = new int[sites.func_74745_c()];
        for (int i = 0; i < sites.func_74745_c(); i++)
        {
            NBTTagCompound s = sites.func_150305_b(i);
            px[i] = ox + (int) Math.round((s.func_74762_e("x") - cx) * scale);
            py[i] = oy + (int) Math.round((s.func_74762_e("z") - cz) * scale);
        }

        // Survey grid in blocks, spaced by a power of two that suits the
        // spread, with a scale bar in the corner.
        int step = niceStep(span / 4.0);
        // Grid lines start at a multiple of `step` below cx - span and run past cx + span, which
        // covers the whole screen. Lines that fall outside the screen edge are skipped just below.
        for (long gx = (long) Math.floor((cx - span) / step) * step; gx <= cx + span; gx += step)
        {
            int x = ox + (int) Math.round((gx - cx) * scale);
            if (x <= sx + 1 || x >= sx + sw - 1) continue;
            // Each grid line is drawn as single pixels every 4 pixels, giving a dotted line.
            for (int y = sy + 2; y < sy + sh - 2; y += 4) rect(x, y, 1, 1, 0xFF173A1C);
        }
        for (long gz = (long) Math.floor((cz - span) / step) * step; gz <= cz + span; gz += step)
        {
            int y = oy + (int) Math.round((gz - cz) * scale);
            if (y <= sy + 1 || y >= sy + sh - 1) continue;
            for (int x = sx + 2; x < sx + sw - 2; x += 4) rect(x, y, 1, 1, 0xFF173A1C);
        }
        // Example: step 64 at scale 0.63 gives a 40-pixel bar. Below 5 pixels, or too wide to
        // leave room for its label, no bar is drawn.
        int barW = (int) Math.round(step * scale);
        if (barW > 4 && barW < sw - 20)
        {
            rect(sx + 6, sy + sh - 7, barW, 1, PHOSPHOR_DIM);
            rect(sx + 6, sy + sh - 9, 1, 3, PHOSPHOR_DIM);
            rect(sx + 6 + barW - 1, sy + sh - 9, 1, 3, PHOSPHOR_DIM);
            small(step + " BLOCKS", sx + 8 + barW, sy + sh - 9, PHOSPHOR_DIM);
        }
        // North marker: negative Z is up the map.
        small("N", sx + sw - 9, sy + 3, PHOSPHOR);
        rect(sx + sw - 8, sy + 9, 1, 6, PHOSPHOR);

        // links: up green, marginal amber, down red (both still), isolated sparser dots
        for (int i = 0; i < links.func_74745_c(); i++)
        {
            NBTTagCompound l = links.func_150305_b(i);
            int a = l.func_74765_d("a"), b = l.func_74765_d("b");
            // Links whose endpoint indices fall outside the site list are skipped rather than
            // indexing past `px`.
            if (a < 0 || b < 0 || a >= px.length || b >= px.length) continue;
            int st = l.func_74771_c("s");
            int col = st == 2 ? GREEN : st == 1 ? AMBER : st == 3 ? 0xFF8A3020 : RED;
            // For up and marginal links the phase advances one pixel every two ticks, so their
            // dots march along the line. Down and isolated links use phase 0.
            dotted(px[a], py[a], px[b], py[b], col, ticks / 2 * ((st == 2 || st == 1) ? 1 : 0), st == 3 ? 5 : 3);
        }

        for (int i = 0; i < sites.func_74745_c(); i++)
        {
            NBTTagCompound s = sites.func_150305_b(i);
            // Site flag bits as used here: 1 is on the network; 4 and 128 are the two wire
            // conditions the side panel labels WIRE ALARM and WIRE ON FEED.
            int f = s.func_74765_d("f");
            boolean inNet = (f & 1) != 0;
            boolean wire = (f & 4) != 0 || (f & 128) != 0;
            int col = inNet ? PHOSPHOR : PHOSPHOR_DIM;
            // A wire site flashes a red square for 5 ticks out of every 10.
            if (wire && (ticks / 5 % 2 == 0)) { rect(px[i] - 3, py[i] - 3, 7, 7, 0x88E8402F); col = RED; }
            if (i == self) frame(px[i] - 3, py[i] - 3, 7, 7, BRASS);
            // When `mapSel` is out of range, no selection frame is drawn, though the side panel
            // still falls back to `self`.
            if (i == (mapSel < 0 ? self : mapSel)) frame(px[i] - 5, py[i] - 5, 11, 11, (ticks / 8 % 2 == 0) ? CREAM : CREAM_DIM);
            rect(px[i] - 1, py[i] - 1, 3, 3, col);
            String name = fit(s.func_74779_i("n"), 120);
            int nw = textWidth(name) / 2;
            // The label goes to the right of the dot unless it would run past the screen's right
            // edge, then to the left. It is then clamped inside the screen, as is its vertical
            // position.
            int tx = px[i] + 7 + nw > sx + sw - 2 ? px[i] - 7 - nw : px[i] + 7;
            tx = Math.max(sx + 2, Math.min(sx + sw - 2 - nw, tx));
            int ty = Math.max(sy + 2, Math.min(sy + sh - 7, py[i] - 2));
            small(name, tx, ty, wire ? RED : inNet ? PHOSPHOR : PHOSPHOR_DIM);
            // The hotspot id carries the site's index in "sites", which `onClick` parses back into
            // `mapSel`.
            hotspot("site:" + i, px[i] - 5, py[i] - 5, 11, 11);
        }

        // side panel: the selected site
        int rx = 228, rw = 102;
        // The selected site is used only if it is in range; otherwise the panel describes this
        // node's own site.
        int idx = mapSel >= 0 && mapSel < sites.func_74745_c() ? mapSel : self;
        NBTTagCompound s = sites.func_150305_b(idx);
        NBTTagCompound me = sites.func_150305_b(self);
        int f = s.func_74765_d("f");
        heading(fit(s.func_74779_i("n"), rw), rx, 40, rw);
        small("X " + s.func_74762_e("x") + "   Z " + s.func_74762_e("z"), rx, 53, CREAM);
        if (idx != self)
        {
            double dx = s.func_74762_e("x") - me.func_74762_e("x");
            double dz = s.func_74762_e("z") - me.func_74762_e("z");
            int dist = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
            // Bearing is measured clockwise from north (negative Z). For example, dx 0 and dz -100
            // gives 000; dx 100 and dz 0 gives 090; dx -100 gives -90 + 360 = 270. The final % 360
            // turns a value that rounds up to 360 back into 0.
            int brg = (int) Math.round((Math.toDegrees(Math.atan2(dx, -dz)) + 360) % 360) % 360;
            small(dist + " BLOCKS, BEARING " + String.format("%03d", brg), rx, 60, CREAM);
        }
        else small("THIS SITE", rx, 60, BRASS);
        small(plural(s.func_74771_c("k"), "TRANSMITTER") + ", " + plural(s.func_74771_c("dk"), "DISH"), rx, 67, CREAM_DIM);
        // Weather bits in order of precedence: 0x10 thunderstorm, then 0x08 rain, then 0x20 snow;
        // with none set it shows FAIR.
        String wx = (f & 0x10) != 0 ? "THUNDERSTORM" : (f & 0x08) != 0 ? "RAIN" : (f & 0x20) != 0 ? "SNOW" : "FAIR";
        lamp(rx, 76, (f & 0x10) != 0 ? RED : (f & 0x08) != 0 || (f & 0x20) != 0 ? AMBER : GREEN, true, (f & 0x10) != 0, "WX " + wx);
        lamp(rx, 88, GREEN, (f & 1) != 0, false, (f & 1) != 0 ? "ON NETWORK" : "NOT LINKED");
        lamp(rx, 100, RED, (f & 4) != 0, true, "WIRE ALARM");
        lamp(rx, 112, RED, (f & 128) != 0, true, "WIRE ON FEED");
        // Bit 0x40 marks a site with no telemetry, which the label ties to being unloaded.
        if ((f & 0x40) != 0) small("NO TELEMETRY (UNLOADED)", rx, 124, AMBER);
        rect(rx, 134, 8, 2, GREEN); small("UP", rx + 10, 133, CREAM_DIM);
        rect(rx + 26, 134, 8, 2, AMBER); small("MARGINAL", rx + 36, 133, CREAM_DIM);
        rect(rx + 70, 134, 8, 2, RED); small("DOWN", rx + 80, 133, CREAM_DIM);
        rect(rx, 139, 8, 2, 0xFF8A3020); small("ISOLATED", rx + 10, 138, CREAM_DIM);
        NBTTagList ev = data.func_150295_c("ev", Constants.NBT.TAG_COMPOUND);
        screen(rx, 142, rw, 60);
        int y = 145;
        // Only the last 7 events fit in the 60-pixel log, one per 8 pixels.
        for (int i = Math.max(0, ev.func_74745_c() - 7); i < ev.func_74745_c(); i++)
        {
            NBTTagCompound e = ev.func_150305_b(i);
            small(fit(clock(e.func_74763_f("t")) + " " + e.func_74779_i("m"), (rw - 4) * 2), rx + 2, y, levelColour(e.func_74771_c("l")));
            y += 8;
        }
    }

    private static int niceStep(double raw)
    {
        // Returns the smallest value in the list that is at least `raw`, or 16384 beyond 8192. For
        // example, a span of 200 gives raw 50, a step of 64, and so 16-block steps only appear for
        // small spreads.
        int[] nice = { 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192 };
        for (int n : nice) if (n >= raw) return n;
        return 16384;
    }

    /** Plots a dotted line, one dot every {@code every} pixels, shifted along by {@code phase}. */
    private void dotted(int x0, int y0, int x1, int y1, int col, int phase, int every)
    {
        // The dot count follows the longer axis, so a line has one candidate point per pixel along
        // its major direction. Integer division places each point.
        int dx = x1 - x0, dy = y1 - y0;
        int n = Math.max(Math.abs(dx), Math.abs(dy));
        for (int i = 0; i <= n; i++)
            if ((i + phase) % every == 0)
            {
                // When both ends coincide, n is 0 and a single point at the start is drawn if the
                // phase test passes.
                int x = x0 + (n == 0 ? 0 : dx * i / n);
                int y = y0 + (n == 0 ? 0 : dy * i / n);
                rect(x, y, 1, 1, col);
            }
    }

    private static int levelColour(int l)
    {
        // Log levels: 2 or more is red, 1 is amber, and 0 or below is the normal phosphor colour.
        return l >= 2 ? RED : l == 1 ? AMBER : PHOSPHOR;
    }

    // ---- STATIONS: the patch panel ----

    private void drawStations()
    {
        NBTTagList st = data.func_150295_c("st", Constants.NBT.TAG_COMPOUND);
        NBTTagList sites = data.func_150295_c("sites", Constants.NBT.TAG_COMPOUND);
        int lx = 10, ly = 40, lw = 140, lh = 162;
        screen(lx, ly, lw, lh);
        small("STATIONS ON THE NETWORK: " + st.func_74745_c(), lx + 3, ly + 3, PHOSPHOR_DIM);
        // With a list height of 162 this gives (162 - 14) / 10 = 14 visible rows.
        int rows = (lh - 14) / 10;
        // Clamping keeps the last page full. For example, 20 stations and 14 rows allow offsets 0
        // to 6, however far `onScroll` has pushed the value.
        stScroll = Math.max(0, Math.min(stScroll, Math.max(0, st.func_74745_c() - rows)));
        NBTTagCompound sel = data.func_74775_l("sel");
        long selPos = sel.func_74764_b("pos") ? sel.func_74763_f("pos") : 0;
        for (int i = stScroll, r = 0; i < st.func_74745_c() && r < rows; i++, r++)
        {
            NBTTagCompound e = st.func_150305_b(i);
            int f = e.func_74771_c("f");
            int y = ly + 12 + r * 10;
            // Station flag bits 4, 8 and 32 all count as wire. Colour precedence is then wire red,
            // bit 2 amber, bit 1 green, otherwise OFF.
            boolean wire = (f & 4) != 0 || (f & 8) != 0 || (f & 32) != 0;
            int col = wire ? RED : (f & 2) != 0 ? AMBER : (f & 1) != 0 ? GREEN : OFF;
            String site = siteName(sites, e.func_74765_d("s"));
            // A row is highlighted when the station's position matches the telemetry position held
            // under "sel".
            row("st:" + i, lx + 10, y, lw - 12, "CH" + e.func_74771_c("c") + " " + e.func_74779_i("n") + "  " + site,
                e.func_74763_f("p") == selPos, wire ? RED : PHOSPHOR);
            // A wire station's lamp blinks by alternating with OFF every 5 ticks.
            boolean lit = !wire || (ticks / 5 % 2 == 0);
            rect(lx + 3, y + 1, 5, 5, lit ? col : OFF);
        }
        // Only shown when the list overflows, as a range such as "7-20 / 20".
        if (st.func_74745_c() > rows)
            small((stScroll + 1) + "-" + Math.min(st.func_74745_c(), stScroll + rows) + " / " + st.func_74745_c() + "  (WHEEL)", lx + 3, ly + lh - 6, PHOSPHOR_DIM);

        int x0 = 156, w = 174;
        // With no "pos" in "sel" there is no station to control, so the telemetry and control
        // buttons are not drawn at all.
        if (!sel.func_74764_b("pos"))
        {
            screen(x0, ly, w, lh);
            centred("SELECT A STATION", x0 + w / 2, ly + lh / 2 - 8, PHOSPHOR_DIM);
            centred("FOR TELEMETRY", x0 + w / 2, ly + lh / 2 + 2, PHOSPHOR_DIM);
            return;
        }
        heading(fit(sel.func_74779_i("name"), w), x0, 38, w);
        small(fit(sel.func_74779_i("site") + "  -  CH " + sel.func_74762_e("channel") + " "
            + sel.func_74779_i("channelname"), w * 2), x0, 50, CREAM_DIM);
        boolean possessed = sel.func_74767_n("possessed");
        boolean active = sel.func_74767_n("active");
        lamp(x0, 58, GREEN, sel.func_74767_n("onair"), false, "AIR");
        lamp(x0 + 40, 58, AMBER, sel.func_74767_n("tripped") || sel.func_74767_n("overheat"),
            sel.func_74767_n("tripped"), "TRIP");
        // The WIRE lamp lights for any of three causes: possessed, active, or a wire-carrying
        // link.
        lamp(x0 + 86, 58, RED, possessed || active || sel.func_74767_n("linkwire"), true, "WIRE");
        // The LINK lamp lights only when the station's source is LINK and that link is up.
        lamp(x0 + 132, 58, BLUE, "LINK".equals(sel.func_74779_i("source")) && sel.func_74767_n("linkup"), false, "LINK");

        int power = sel.func_74762_e("power");
        float temp = sel.func_74760_g("temp");
        // The trip temperature is floored at 1 so the meter's `temp / trip` never divides by zero.
        float trip = Math.max(1, sel.func_74760_g("triptemp"));
        // Power is divided by 150, so 100% power fills 100 / 150 = 0.667 of the meter, the same
        // value as the meter's last argument.
        meter("pw", x0, 72, 54, power / 150f, "POWER", power + "%", 2 / 3f);
        meter("tmp", x0 + 58, 72, 54, temp / trip, "VALVES", String.format("%.0f\u00b0C", temp), 0.85f);
        int tx = x0 + 118;
        small("RANGE " + sel.func_74762_e("range"), tx, 72, CREAM);
        small("MAST " + sel.func_74762_e("mast"), tx, 79, CREAM);
        small("AERIALS " + sel.func_74762_e("radiators"), tx, 86, CREAM);
        small("VIEWERS " + sel.func_74762_e("watchers"), tx, 93, CREAM);
        small(String.format("ERP %.1f KW", sel.func_74760_g("erpkw")), tx, 100, CREAM);
        small(String.format("VSWR %.2f", sel.func_74760_g("vswr")), tx, 107, CREAM);

        String src = sel.func_74779_i("source");
        String link = sel.func_74779_i("link");
        small(fit("SOURCE: " + src + ("LINK".equals(src) && !link.isEmpty() ? " (" + link + ")" : "")
            + "  " + sel.func_74779_i("sourcelabel"), w * 2), x0, 119, PHOSPHOR);
        // The programme title is replaced with "???" in red while the station is possessed or
        // active.
        small(fit("NOW: " + (possessed || active ? "???" : sel.func_74779_i("title")), w * 2), x0, 126,
            possessed || active ? RED : PHOSPHOR);

        // The desk's own on-air state takes precedence when the node sends one, so the button
        // reflects what the desk is set to.
        boolean on = sel.func_74764_b("deskon") ? sel.func_74767_n("deskon") : sel.func_74767_n("onair");
        button("tx:onair", x0, 135, 46, 14, on ? "OFF AIR" : "ON AIR", true, on);
        button("tx:chdn", x0 + 49, 135, 22, 14, "CH-", true, false);
        button("tx:chup", x0 + 73, 135, 22, 14, "CH+", true, false);
        button("tx:pwrdn", x0 + 98, 135, 37, 14, "PWR-", true, false);
        button("tx:pwrup", x0 + 137, 135, 37, 14, "PWR+", true, false);
        button("tx:src", x0, 152, 46, 14, "SOURCE", true, false);
        // RESET is enabled only while the station is tripped.
        button("tx:reset", x0 + 49, 152, 46, 14, "RESET", sel.func_74767_n("tripped"), false);
        // TAKE FEED is shown as active when the station already sources LINK from a site whose
        // name matches this node's, ignoring case.
        button("tx:take", x0 + 98, 152, 76, 14, "TAKE FEED", true,
            "LINK".equals(src) && data.func_74779_i("name").equalsIgnoreCase(link));
        tip(x0 + 98, 152, 76, 14, "Switch this station to source LINK from " + data.func_74779_i("name"));
        NBTTagList log = sel.func_150295_c("log", Constants.NBT.TAG_COMPOUND);
        screen(x0, 170, w, 32);
        // Unlike the event lists, which show their last entries, this shows the first 4 entries of
        // the station log.
        for (int i = 0; i < log.func_74745_c() && i < 4; i++)
        {
            NBTTagCompound e = log.func_150305_b(i);
            small(fit(clock(e.func_74763_f("t")) + " " + e.func_74779_i("m"), (w - 4) * 2),
                x0 + 2, 172 + i * 7, levelColour(e.func_74762_e("l")));
        }
    }

    private static String siteName(NBTTagList sites, int i)
    {
        // An index outside the site list shows "?" rather than failing.
        return i >= 0 && i < sites.func_74745_c() ? sites.func_150305_b(i).func_74779_i("n") : "?";
    }

    // ---- FEED: the switch ----

    private void drawFeed()
    {
        int mode = data.func_74771_c("mode");
        heading("WHAT THIS SITE OFFERS THE NETWORK", 10, 40, 320);
        for (int i = 0; i < FEEDS.length; i++)
            button("mode:" + i, 10 + i * 54, 53, 51, 14, FEED_LABELS[i], true, i == mode);
        tip(64, 53, 51, 14, "Live studio, else continuity desk, else the first station on the air");
        tip(118, 53, 51, 14, "A chosen transmitter's output");
        tip(226, 53, 51, 14, "The continuity desk's running order");

        NBTTagList own = data.func_150295_c("own", Constants.NBT.TAG_COMPOUND);
        long ftx = data.func_74763_f("ftx");
        screen(10, 72, 150, 96);
        small("THIS SITE'S TRANSMITTERS", 13, 75, PHOSPHOR_DIM);
        // At most 8 transmitters fit. A row is highlighted only when it is the chosen transmitter
        // and the mode is 2 (TRANSMITTER).
        for (int i = 0; i < own.func_74745_c() && i < 8; i++)
        {
            NBTTagCompound e = own.func_150305_b(i);
            int y = 84 + i * 10;
            row("ftx:" + i, 21, y, 136, e.func_74779_i("n"), e.func_74763_f("p") == ftx && mode == 2, PHOSPHOR);
            rect(14, y + 1, 5, 5, e.func_74767_n("on") ? GREEN : OFF);
        }
        if (own.func_74745_c() == 0)
            small("NONE ON THIS NODE'S COAX", 13, 90, AMBER);
        small("Click one to offer its programme", 10, 171, CREAM_DIM);

        int x0 = 168, w = 162;
        screen(x0, 72, w, 46);
        small("GOING OUT NOW", x0 + 3, 75, PHOSPHOR_DIM);
        boolean wire = data.func_74767_n("nowWire");
        String now = data.func_74779_i("now");
        // While wire is on the feed, the headline becomes a flashing warning and the real
        // programme moves to a second line below it.
        text(fit(wire ? "THE WIRE IS ON THE FEED" : now, w - 6), x0 + 3, 85,
            wire ? (ticks / 5 % 2 == 0 ? RED : 0xFF801810) : data.func_74767_n("nowOn") ? PHOSPHOR : PHOSPHOR_DIM);
        if (wire) small(fit(now, (w - 6) * 2), x0 + 3, 97, PHOSPHOR_DIM);
        lamp(x0 + 3, 106, data.func_74767_n("nowOn") ? GREEN : RED, true, false, data.func_74767_n("nowOn") ? "FEED LIVE" : "NO FEED");
        small(data.func_74765_d("nst") + " TX  " + data.func_74765_d("ncon") + " STUDIO  "
            + data.func_74765_d("ncd") + " CONTINUITY  " + plural(data.func_74765_d("nrec"), "RECORDER"), x0, 122, CREAM_DIM);

        boolean joined = data.func_74767_n("joined");
        // JOIN is enabled only when not yet joined and the mode is not OFF (0); OPT OUT only once
        // joined.
        button("join", x0, 132, 79, 16, "NETWORK JOIN", !joined && mode != 0, joined);
        button("optout", x0 + 83, 132, 79, 16, "OPT OUT", joined, false);
        tip(x0, 132, 79, 16, "Every other station on the network takes this site's feed");
        lamp(x0, 153, AMBER, joined, false, joined
            ? "JOINED: " + data.func_74765_d("nsw") + " STATIONS" : "NOT JOINED");
        small("NETWORK JOIN switches every other station", x0, 168, CREAM_DIM);
        small("to source LINK from this site. OPT OUT puts", x0, 175, CREAM_DIM);
        small("them back to AUTO. Stations taking a feed with", x0, 182, CREAM_DIM);
        small("The Wire on it broadcast The Wire.", x0, 189, ticks / 20 % 2 == 0 ? RED : CREAM_DIM);
    }

    // ---- LINKS ----

    private void drawLinks()
    {
        NBTTagList dishes = data.func_150295_c("dishes", Constants.NBT.TAG_COMPOUND);
        int sx = 10, sy = 40, sw = 320, sh = 150;
        screen(sx, sy, sw, sh);
        int[] col = { sx + 14, sx + 26, sx + 120, sx + 148, sx + 176, sx + 240, sx + 268 };
        small("DISH", sx + 3, sy + 3, PHOSPHOR_DIM);
        small("PARTNER SITE", col[1], sy + 3, PHOSPHOR_DIM);
        small("DIST", col[2], sy + 3, PHOSPHOR_DIM);
        small("BRG", col[3], sy + 3, PHOSPHOR_DIM);
        small("MARGIN dB", col[4], sy + 3, PHOSPHOR_DIM);
        small("STATE", col[5], sy + 3, PHOSPHOR_DIM);
        // With a height of 150 this gives (150 - 12) / 17 = 8 rows of 17 pixels each: a main line
        // and a detail line.
        int rows = (sh - 12) / 17;
        linkScroll = Math.max(0, Math.min(linkScroll, Math.max(0, dishes.func_74745_c() - rows)));
        if (dishes.func_74745_c() == 0)
            centred("NO DISHES ON THIS NODE'S COAX", sx + sw / 2, sy + sh / 2 - 4, AMBER);
        for (int i = linkScroll, r = 0; i < dishes.func_74745_c() && r < rows; i++, r++)
        {
            NBTTagCompound e = dishes.func_150305_b(i);
            int y = sy + 11 + r * 17;
            int st = e.func_74771_c("st");
            boolean iso = e.func_74767_n("i");
            // A negative state means the dish has no link, shown with an OFF lamp. State 0, down,
            // gets a flashing red lamp.
            int c = st == 2 ? GREEN : st == 1 ? AMBER : st < 0 ? OFF : RED;
            lamp(sx + 3, y, c, true, st == 0, null);
            text("" + (i + 1), col[0], y + 1, PHOSPHOR_DIM);
            // The no-link branch shows only the reason string, plus ISOLATED or NO LINK depending
            // on the isolation flag.
            if (st < 0)
            {
                text("-", col[1], y, PHOSPHOR_DIM);
                small(fit(e.func_74779_i("r"), 440), col[1], y + 9, AMBER);
                small(iso ? "ISOLATED" : "NO LINK", col[5], y + 2, iso ? RED : PHOSPHOR_DIM);
            }
            else
            {
                float m = e.func_74760_g("m");
                text(fit(e.func_74779_i("ps"), col[2] - col[1] - 4), col[1], y, PHOSPHOR);
                text("" + e.func_74765_d("d"), col[2], y, PHOSPHOR);
                text(String.format("%03d", e.func_74765_d("b")), col[3], y, PHOSPHOR);
                // The bar maps a margin of -10 dB to empty and +30 dB to full; for example, +10 dB
                // fills half.
                bar(col[4], y, 44, 7, (m + 10) / 40f, c);
                small(String.format("%+.1f", m), col[4] + 47, y + 1, c);
                String why = e.func_74779_i("r");
                String detail = "TERRAIN " + e.func_74771_c("ob") + " dB"
                    + (e.func_74771_c("fd") > 0 ? "  RAIN FADE " + e.func_74771_c("fd") + " dB" : "")
                    + (why.isEmpty() ? "" : "  - " + why.toUpperCase(java.util.Locale.ROOT));
                // The detail line turns amber whenever there is rain fade or a reason string.
                small(fit(detail, 440), col[1], y + 9, e.func_74771_c("fd") > 0 || !why.isEmpty() ? AMBER : PHOSPHOR_DIM);
                small(STATE[Math.max(0, Math.min(3, st))], col[5], y + 2, c);
            }
            // Every row gets the button whether or not it has a link; its id carries the dish
            // index.
            button("iso:" + i, col[6], y - 1, 46, 12, iso ? "RESTORE" : "ISOLATE", true, iso);
        }
        small("A dish links with one facing it from within 12\u00b0 of its own facing, in range and in sight.", 10, 194, CREAM_DIM);
        small("Sneak-right-click a dish with an empty hand to turn it. ISOLATE cuts a link (and stops The Wire).", 10, 201, CREAM_DIM);
    }

    // ---- TALKBACK: messages between linked sites ----

    private void drawTalkback()
    {
        NBTTagList sites = data.func_150295_c("sites", Constants.NBT.TAG_COMPOUND);
        int self = data.func_74765_d("self");
        heading("CALL SITE", 10, 38, 112);
        screen(10, 51, 112, 90);
        int r = 0;
        boolean found = false;
        int total = 0;
        // Counts linked sites other than `self`, the same filter the listing loop applies, so the
        // scroll clamp matches the 8 visible rows.
        for (int i = 0; i < sites.func_74745_c(); i++)
            if (i != self && (sites.func_150305_b(i).func_74765_d("f") & 1) != 0) total++;
        talkScroll = Math.max(0, Math.min(talkScroll, Math.max(0, total - 8)));
        // `r` counts only listed sites and decides the row position, while the row id carries the
        // site index `i` so `onClick` can look it up.
        for (int i = 0; i < sites.func_74745_c(); i++)
        {
            NBTTagCompound s = sites.func_150305_b(i);
            if (i == self || (s.func_74765_d("f") & 1) == 0) continue;
            String n = s.func_74779_i("n");
            boolean sel = n.equalsIgnoreCase(talkTo);
            found |= sel;
            if (r >= talkScroll && r < talkScroll + 8)
                row("tk:" + i, 12, 54 + (r - talkScroll) * 10, 108, n, sel, PHOSPHOR);
            r++;
        }
        if (r == 0) small("NO SITES LINKED", 13, 56, AMBER);
        else if (total > 8)
            small((talkScroll + 1) + "-" + Math.min(total, talkScroll + 8) + " / " + total + " (WHEEL)", 12, 135, PHOSPHOR_DIM);
        // If the chosen name is no longer among the linked sites, the target is cleared, which
        // disables sending.
        if (!found) talkTo = "";

        heading("TALKBACK", 128, 38, 202);
        screen(128, 51, 202, 90);
        NBTTagList msgs = data.func_150295_c("msgs", Constants.NBT.TAG_COMPOUND);
        int y = 54;
        // Shows the last 11 messages. Outgoing ones are prefixed with "> " and drawn dimmer.
        for (int i = Math.max(0, msgs.func_74745_c() - 11); i < msgs.func_74745_c(); i++)
        {
            NBTTagCompound e = msgs.func_150305_b(i);
            String from = e.func_74779_i("f");
            boolean out = e.func_74767_n("o");
            small(fit(clock(e.func_74763_f("t")) + " " + (out ? "> " + from : from) + ": " + e.func_74779_i("m"), 396),
                131, y, out ? PHOSPHOR_DIM : PHOSPHOR);
            y += 8;
        }
        GuiTextField f = field("msg", 12, 147, 252, 100);
        // The message field's state follows whether a site has been picked.
        f.func_146184_c(!talkTo.isEmpty());
        button("send", 270, 146, 60, 14, talkTo.isEmpty() ? "PICK SITE" : "SEND", !talkTo.isEmpty(), false);

        // service log
        screen(10, 166, 252, 36);
        NBTTagList ev = data.func_150295_c("ev", Constants.NBT.TAG_COMPOUND);
        y = 168;
        for (int i = Math.max(0, ev.func_74745_c() - 4); i < ev.func_74745_c(); i++)
        {
            NBTTagCompound e = ev.func_150305_b(i);
            small(fit(clock(e.func_74763_f("t")) + " " + e.func_74779_i("m"), 496), 12, y, levelColour(e.func_74771_c("l")));
            y += 8;
        }

        small("SITE NAME", 268, 165, CREAM);
        GuiTextField n = field("name", 268, 172, 62, 24);
        // An empty name field is refilled from the node's name when the field's own check allows,
        // so the box does not stay blank.
        if (n.func_146179_b().isEmpty() && !n.func_146206_l()) { n.func_146180_a(data.func_74779_i("name")); n.func_146196_d(); }
        button("rename", 268, 188, 62, 13, "RENAME", true, false);
    }

    @Override
    protected void onClick(String id, int mouseButton)
    {
        if (id.startsWith("site:"))
            mapSel = parse(id.substring(5), -1);
        else if (id.startsWith("st:"))
        {
            NBTTagList st = data.func_150295_c("st", Constants.NBT.TAG_COMPOUND);
            int i = parse(id.substring(3), -1);
            if (i >= 0 && i < st.func_74745_c())
            {
                // The request carries the station's position under "v". The reply is expected to
                // fill `data`'s "sel" with that station's telemetry.
                NBTTagCompound t = new NBTTagCompound();
                t.func_74772_a("v", st.func_150305_b(i).func_74763_f("p"));
                send("sel", t);
            }
        }
        else if (id.startsWith("tx:"))
        {
            NBTTagCompound sel = data.func_74775_l("sel");
            if (sel.func_74764_b("pos"))
            {
                NBTTagCompound t = new NBTTagCompound();
                t.func_74772_a("p", sel.func_74763_f("pos"));
                // The action name is whatever follows "tx:", such as "onair" or "pwrup", sent with
                // the selected station's position.
                t.func_74778_a("a", id.substring(3));
                send("tx", t);
            }
        }
        else if (id.startsWith("mode:"))
            sendInt("mode", parse(id.substring(5), 1));
        else if (id.startsWith("ftx:"))
        {
            NBTTagList own = data.func_150295_c("own", Constants.NBT.TAG_COMPOUND);
            int i = parse(id.substring(4), -1);
            if (i >= 0 && i < own.func_74745_c())
            {
                NBTTagCompound t = new NBTTagCompound();
                t.func_74772_a("v", own.func_150305_b(i).func_74763_f("p"));
                send("ftx", t);
            }
        }
        else if ("join".equals(id))
            send("join");
        else if ("optout".equals(id))
            send("optout");
        else if (id.startsWith("iso:"))
        {
            NBTTagList dishes = data.func_150295_c("dishes", Constants.NBT.TAG_COMPOUND);
            int i = parse(id.substring(4), -1);
            if (i >= 0 && i < dishes.func_74745_c())
            {
                NBTTagCompound t = new NBTTagCompound();
                t.func_74772_a("v", dishes.func_150305_b(i).func_74763_f("p"));
                send("iso", t);
            }
        }
        else if (id.startsWith("tk:"))
        {
            NBTTagList sites = data.func_150295_c("sites", Constants.NBT.TAG_COMPOUND);
            int i = parse(id.substring(3), -1);
            if (i >= 0 && i < sites.func_74745_c())
                talkTo = sites.func_150305_b(i).func_74779_i("n");
        }
        else if ("send".equals(id))
        {
            GuiTextField f = getField("msg");
            // The field is cleared even if `sendTalk` rejects the text.
            if (f != null) { sendTalk(f.func_146179_b()); f.func_146180_a(""); }
        }
        else if ("rename".equals(id))
        {
            GuiTextField f = getField("name");
            if (f != null) sendString("name", f.func_146179_b());
        }
    }

    @Override
    protected void onFieldEnter(String id, String text)
    {
        if ("msg".equals(id)) { sendTalk(text); GuiTextField f = getField("msg"); if (f != null) f.func_146180_a(""); }
        else if ("name".equals(id)) sendString("name", text);
    }

    private void sendTalk(String text)
    {
        // Nothing is sent without a target or when the text is null or only whitespace.
        if (talkTo.isEmpty() || text == null || text.trim().isEmpty()) return;
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("to", talkTo);
        // Text over 100 characters is cut to its first 100 before sending.
        t.func_74778_a("v", text.length() > 100 ? text.substring(0, 100) : text);
        send("talk", t);
    }

    @Override
    protected void onScroll(int dir)
    {
        // Only the lower bound is enforced here; each tab's draw method clamps the upper bound
        // against the current list length.
        if (tab == 1) stScroll = Math.max(0, stScroll + dir);
        else if (tab == 3) linkScroll = Math.max(0, linkScroll + dir);
        else if (tab == 4) talkScroll = Math.max(0, talkScroll + dir);
    }

    private static String plural(int n, String word)
    {
        // Exactly 1 keeps the singular. Words ending in SH take ES, so "2 DISHES", and others take
        // S, so "0 TRANSMITTERS".
        return n + " " + (n == 1 ? word : (word.endsWith("SH") ? word + "ES" : word + "S"));
    }
}
