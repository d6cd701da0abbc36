/*
 * Draws a four-tab control desk for the selected transmitter from data the panel receives, and
 * turns clicks, slider moves, field entries and scroll-wheel turns into messages sent back. Each
 * onData call replaces the "tel" compound. drawPanel then draws the selector and clock, followed
 * by either the chosen tab or a no-transmitter screen. Fields carry client-only state between
 * frames: scroll offsets clamped while drawing, a dragged or just-sent power value shown until the
 * server echoes it, a lamp-test tick deadline, and flags that reload the name and caption fields
 * when the tab or the selected transmitter changes.
 */
package com.dalnelix.client.gui;

import com.dalnelix.broadcast.Schedule;
import com.dalnelix.tile.TileTransmitter;

import java.util.Locale;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

/**
 * Transmitter control desk: STATUS, CONTROL, PROGRAMME and LOG tabs for the
 * transmitter selected on this desk.
 */
public class GuiControlDesk extends GuiPanel {

    /**
     * Order sets the tab index used by drawPanel's switch and by onScroll: 0 status, 1 control, 2
     * programme, 3 log.
     */
    private static final String[] TABS = {"STATUS", "CONTROL", "PROGRAMME", "LOG"};
    /**
     * Indexed in step with TileTransmitter.MODES in drawProgramme, so this array and MODE_TIPS
     * must follow that array's order and be at least as long.
     */
    private static final String[] MODE_LABELS = {"AUTO", "STUDIO", "CONTINUITY",
            "SLOT", "RELAY", "LINK", "SERIAL", "TEST CARD", "INTERLUDE", "CAPTION"};
    private static final String[] MODE_TIPS = {
            "Studio, then Continuity Desk, then the slot, then an off-air relay, then the test card",
            "A live studio console on the coax",
            "The Continuity Desk's running order",
            "The book or tape in the transmitter's slot",
            "Rebroadcast what a set on the coax is receiving",
            "A microwave link feed from a Network Control Node",
            "A Lantern Productions serial, a new part every day",
            "The station's test card",
            "An interlude film",
            "A full-screen caption slide"};

    /**
     * Sent as exact text; a preset button lights when the transmitter's caption equals its string,
     * and CAPTION_LABELS gives the short label at the same index.
     */
    private static final String[] CAPTIONS = {
            "NORMAL SERVICE WILL BE RESUMED AS SOON AS POSSIBLE",
            "WE APOLOGISE FOR THE LOSS OF PICTURE",
            "CLOSEDOWN - GOODNIGHT"};
    private static final String[] CAPTION_LABELS = {"RESUMED", "APOLOGY", "CLOSE"};
    /**
     * Short labels for the interlude buttons; any button past this array's end would show the
     * server-sent name instead.
     */
    private static final String[] INTERLUDE_LABELS = {"WINDMILL", "WAVES", "WHEEL"};

    /**
     * Visible rows in the serial, link and log lists; each also sets that screen's height at 10
     * pixels per row and the upper bound of its scroll offset.
     */
    private static final int SERIAL_ROWS = 6;
    private static final int LINK_ROWS = 2;
    private static final int LOG_ROWS = 13;

    /**
     * Telemetry for the selected transmitter; it starts empty so frames drawn before the first
     * packet read default values.
     */
    private NBTTagCompound tel = new NBTTagCompound();
    private int serialScroll;
    private int linkScroll;

    private int logScroll;
    /**
     * dragPower is -1 while no drag is in progress and heldPower is -1 while no sent value awaits
     * confirmation; heldUntil and lampTestUntil are deadlines compared against ticks.
     */
    private int dragPower = -1;
    private int heldPower = -1;
    private int heldUntil;
    private int lampTestUntil;
    private int lastTab = -1;
    /**
     * Starts at the same sentinel onData uses for a missing "pos", so a packet without a position
     * does not count as a change of selection.
     */
    private long lastSel = Long.MIN_VALUE;
    /**
     * False means the name field is reloaded from telemetry on the next draw; once true, typed
     * text is left alone until the tab or selection changes.
     */
    private boolean nameFilled;

    private boolean captionFilled;

    public GuiControlDesk(BlockPos pos) {
        super(pos);
        pw = 340;
        ph = 220;
    }

    @Override
    protected String title() {
        return "TRANSMITTER CONTROL";
    }

    @Override
    protected void onData() {
        tel = data.func_74775_l("tel");
        // Drop the hold-open once the server shows the new value
        if (heldPower >= 0 && tel.func_74762_e("power") == heldPower) heldPower = -1;
        // A different position means a different transmitter, so both fields are marked for
        // reloading with that transmitter's text.
        long sel = tel.func_74764_b("pos") ? tel.func_74763_f("pos") : Long.MIN_VALUE;
        if (sel != lastSel) {
            lastSel = sel;
            nameFilled = false;
            captionFilled = false;
        }
    }

    @Override
    protected void drawPanel(float partialTicks) {
        // A tab switch also forces both fields to reload, which discards any unsent edits.
        if (tab != lastTab) {
            lastTab = tab;
            nameFilled = false;
            captionFilled = false;
        }

        tabs(TABS, 10, 24, 322);
        stationClock();
        NBTTagList txs = data.func_150295_c("txs", Constants.NBT.TAG_COMPOUND);
        selector(txs);

        // The selector and clock are already drawn at this point, so the arrows stay usable even
        // when no tab view can be shown.
        if (txs.func_74745_c() == 0 || !tel.func_74764_b("pos")) {
            screen(12, 44, 316, 154);
            // ticks / 12 % 2 flips every 12 ticks, blinking the heading between bright and dim.
            centred("NO TRANSMITTER CONNECTED", pw / 2, 96,
                    ticks / 12 % 2 == 0 ? PHOSPHOR : PHOSPHOR_DIM);
            centred("Run coax cable from this desk to a transmitter,", pw / 2, 116, PHOSPHOR_DIM);
            centred("or stand the desk right beside one.", pw / 2, 127, PHOSPHOR_DIM);
            messageStrip();
            return;
        }

        switch (tab) {
            case 0: drawStatus(); break;
            case 1: drawControl(); break;
            case 2: drawProgramme(); break;
            // Default covers tab 3 and any unexpected index.
            default: drawLog(); break;
        }
        messageStrip();
    }

    /** Lamp and arrows for switching between transmitters on one desk. */
    private void selector(NBTTagList txs) {
        int n = txs.func_74745_c();
        // Clamps the server's index into 0..n-1; with n == 0 this gives 0, but cur is then an
        // empty compound rather than a list read.
        int sel = Math.max(0, Math.min(data.func_74762_e("sel"), n - 1));
        NBTTagCompound cur = n > 0 ? txs.func_150305_b(sel)
                : new NBTTagCompound();
        int x = 240;
        int w = 87;
        int y = 6;
        // With two or more transmitters the arrow buttons take both ends, so the name box narrows
        // from 87 to 61 pixels and starts at 253.
        if (n > 1) {
            button("txprev", 240, y, 12, 14, "<", true, false);
            button("txnext", 315, y, 12, 14, ">", true, false);
            x = 253;
            w = 61;
        }
        rect(x, y, w, 14, BAKELITE);
        rect(x + 1, y + 1, w - 2, 12, SCREEN);
        if (n == 0) {
            text("NONE", x + 4, y + 3, PHOSPHOR_DIM);
            return;
        }
        // Fixed-size lamp, colour alone says what is happening: red flashes
        // on an alarm, amber for a warning, green for on air
        int alarm = cur.func_74762_e("alarm");
        int lampCol = alarm == 2 ? (ticks / 6 % 2 == 0 ? RED : OFF)
                : alarm == 1 ? AMBER
                : cur.func_74767_n("on") ? GREEN : OFF;
        rect(x + 3, y + 4, 5, 5, lampCol);
        // w - 14 keeps the name clear of the 5-pixel lamp at the box's left.
        text(fit(cur.func_74779_i("name"), w - 14), x + 11, y + 3, PHOSPHOR);
        tip(x, y, w, 14, n > 1
                ? "Transmitter " + (sel + 1) + " of " + n + " on this desk - use the arrows to select"
                : "The transmitter this desk controls");
    }

    /** Station clock top-left: short day name and the time. */
    private void stationClock() {
        long time = data.func_74763_f("time");
        rect(13, 6, 86, 14, BAKELITE);
        rect(14, 7, 84, 12, SCREEN);
        String day = Schedule.dayName(time);
        // Day names longer than three letters are cut to three; shorter ones are drawn whole.
        small(day.length() > 3 ? day.substring(0, 3) : day, 17, 11, PHOSPHOR_DIM);
        String c = clock(time);
        // Right-aligns the time so it ends at x = 95 whatever its width.
        text(c, 95 - textWidth(c), 9, PHOSPHOR);
        tip(13, 6, 86, 14, "Station time");
    }

    /** Message bar at the foot: the latest message, or a blinking READY prompt. */
    private void messageStrip() {
        screen(14, 203, 312, 10);
        String msg = data.func_74779_i("msg");
        // An empty message shows READY with an underscore that blinks every 10 ticks.
        if (!msg.isEmpty()) {
            text(fit("> " + msg, 304), 18, 204, PHOSPHOR);
        } else {
            text("READY" + (ticks / 10 % 2 == 0 ? "_" : ""), 18, 204, PHOSPHOR_DIM);
        }
    }

    private void drawStatus() {
        // For 40 ticks after LAMP TEST is clicked, every lamp below is lit and the flashing
        // argument is turned off so all show steady.
        boolean test = ticks < lampTestUntil;
        float trip = tel.func_74760_g("triptemp");
        float temp = tel.func_74760_g("temp");
        float fwd = tel.func_74760_g("fwdkw");
        float vswr = tel.func_74760_g("vswr");
        float erp = tel.func_74760_g("erpkw");

        // Four dials across the top
        float fwdScale = 25.5F;
        // Full scale is at least 160 degrees and always 40 above the trip point, keeping the trip
        // mark on the dial: trip 150 gives scale 190 and a mark at about 0.79.
        float tempScale = Math.max(160.0F, trip + 40.0F);
        // Forward power reads against 25.5 kW full scale; the last argument, 17/25.5 ≈ 0.67, is
        // the 17 kW rated level named in the tip below.
        meter("fwd", 12, 44, 72, fwd / fwdScale, null, String.format("%.1f kW", fwd),
                17.0F / fwdScale);
        meter("temp", 93, 44, 72, temp / tempScale, null, String.format("%.0f\u00b0C", temp),
                trip / tempScale);
        // VSWR 1.0 maps to 0 and 4.0 to 1; the mark at 1/3 is VSWR 2.0, the same threshold the
        // MISMATCH lamp and alert use.
        meter("vswr", 174, 44, 72, (vswr - 1.0F) / 3.0F, null,
                String.format("VSWR %.1f", vswr), 1.0F / 3.0F);
        // ERP is scaled against 100 kW and shown with one decimal only below 10 kW.
        meter("erp", 255, 44, 72, erp / 100.0F, null,
                erp < 10.0F ? String.format("ERP %.1f kW", erp) : String.format("ERP %.0f kW", erp),
                2.0F);
        dialLabel("FORWARD POWER", 12);
        dialLabel("VALVE TEMP", 93);
        dialLabel("AERIAL MATCH", 174);
        dialLabel("SIGNAL ERP", 255);
        tip(12, 44, 72, 56, "Forward power into the aerial (rated 17 kW at 100%)");
        tip(93, 44, 72, 56, String.format("Valve temperature: trips at %.0f\u00b0C", trip));
        tip(174, 44, 72, 56, "Aerial match: 1.0 is perfect; above 2.0 power reflects back and heats the valves");
        tip(255, 44, 72, 56, "Effective radiated power: forward power less reflection, times aerial gain");

        // Left column lamps
        boolean onAir = tel.func_74767_n("onair");
        boolean tripped = tel.func_74767_n("tripped");
        boolean wire = tel.func_74767_n("active");
        boolean hot = tel.func_74767_n("overheat");
        lamp(12, 108, GREEN, onAir || test, false, "ON AIR");
        lamp(12, 121, RED, tripped || test, !test, "TRIP");
        lamp(12, 134, RED, wire || test, !test, "WIRE");
        lamp(12, 147, AMBER, tel.func_74767_n("linkup") || test, false, "LINK");
        // Flashes from 5 degrees below the trip point: with trip 150 it starts flashing at 145.
        lamp(12, 160, AMBER, hot || test, temp >= trip - 5 && !test, "OVERHEAT");
        lamp(12, 173, AMBER, vswr >= 2.0F || test, false, "MISMATCH");
        button("lamptest", 12, 186, 72, 12, "LAMP TEST", true, test);

        // Status readout screen
        int sx = 104;
        int sy = 108;
        int sw = 224;
        int sh = 90;
        screen(sx, sy, sw, sh);
        // A wire fault adds a red frame around the readout that blinks every 6 ticks.
        if (wire && ticks / 6 % 2 == 0) frame(sx - 1, sy - 1, sw + 2, sh + 2, RED);
        int lx = sx + 4;
        int vx = sx + 52;
        int rx = sx + 146;
        int rvx = sx + 186;
        String channel = tel.func_74762_e("channel")
                + (tel.func_74767_n("relay")
                        ? "  " + tel.func_74779_i("channelname").toUpperCase(Locale.ROOT) + " (RELAY)"
                        : "");
        long up = tel.func_74763_f("uptime");
        // Uptime in ticks is scaled at 24000 ticks per 1440-minute day: 12000 ticks gives 720
        // minutes, shown as "12H 00M".
        int mins = (int) (up * 1440L / 24000L);
        int radiators = tel.func_74762_e("radiators");
        readout(lx, vx, sy + 3, "STATION", tel.func_74779_i("name").toUpperCase(Locale.ROOT), sw - 56);
        readout(lx, vx, sy + 13, "CHANNEL", channel, sw - 56);
        readout(lx, vx, sy + 23, "SHOWING", onAir ? tel.func_74779_i("title") : "-", sw - 56);
        readout(lx, vx, sy + 33, "SOURCE", tel.func_74779_i("sourcelabel"), sw - 56);
        readout(lx, vx, sy + 43, "RANGE", onAir ? "~" + tel.func_74762_e("range") + " BLOCKS" : "-", 90);
        readout(rx, rvx, sy + 43, "MAST", String.valueOf(tel.func_74762_e("mast")), 34);
        // With no Yagis the line reads MAST when a mast height is reported, else NONE; one Yagi
        // uses the singular.
        readout(lx, vx, sy + 53, "AERIALS",
                radiators == 0 ? (tel.func_74762_e("mast") > 0 ? "MAST" : "NONE")
                        : radiators + (radiators == 1 ? " YAGI" : " YAGIS"),
                90);
        readout(rx, rvx, sy + 53, "VIEWERS", String.valueOf(tel.func_74762_e("watchers")), 34);
        readout(lx, vx, sy + 63, "UPTIME",
                onAir ? String.format("%dH %02dM", mins / 60, mins % 60) : "-", 90);
        readout(rx, rvx, sy + 63, "POWER", tel.func_74762_e("power") + "%", 34);
        tip(sx, sy + 53, sw, 10, "Viewers: sets tuned to this station. Aerials: Yagis on the transmitter's coax, or the mast alone");
        String alert;
        int col;
        // Only the first true condition in this chain is shown, so a wire fault hides a trip, a
        // trip hides a redstone hold, and so on down to ALL SYSTEMS NORMAL.
        if (wire) {
            alert = "*** WIRE ON CARRIER ***";
            col = ticks / 6 % 2 == 0 ? RED : 0xFF7A1A12;
        } else if (tripped) {
            alert = "TRIPPED: " + tel.func_74779_i("tripcause") + " - RESET BELOW "
                    + Math.round(tel.func_74760_g("resettemp")) + "\u00b0C";
            col = RED;
        } else if (tel.func_74767_n("redstone")) {
            alert = "REDSTONE HOLD - CARRIER INHIBITED";
            col = AMBER;
        } else if (!tel.func_74767_n("deskon")) {
            alert = "OFF AIR AT THE DESK";
            col = PHOSPHOR_DIM;
        } else if (hot) {
            alert = "VALVE TEMPERATURE HIGH - REDUCE POWER";
            col = AMBER;
        } else if (vswr >= 2.0F) {
            alert = "AERIAL MISMATCH - BUILD A MAST OR FIT YAGIS";
            col = AMBER;
        } else if ("LINK".equals(tel.func_74779_i("source")) && !tel.func_74767_n("linkup")) {
            alert = "LINK DOWN";
            col = AMBER;
        } else {
            alert = "ALL SYSTEMS NORMAL";
            col = PHOSPHOR_DIM;
        }
        rect(sx + 2, sy + 77, sw - 4, 1, 0xFF16301A);
        centred(fit(alert, sw - 6), sx + sw / 2, sy + 80, col);
    }

    private void dialLabel(String label, int x) {
        // Centres the label over a 72-wide dial at x + 36, using the same quarter-of-textWidth
        // offset that other small labels in this class use.
        small(label, x + 36 - textWidth(label) / 4, 48, 0xFF3A2C1C);
    }

    /** Small caption + value pair for the status screen. */
    private void readout(int lx, int vx, int y, String label, String value, int w) {
        small(label, lx, y + 2, PHOSPHOR_DIM);
        text(fit(value, w), vx, y, PHOSPHOR);
    }

    private void drawControl() {
        boolean deskOn = tel.func_74767_n("deskon");
        boolean onAir = tel.func_74767_n("onair");
        boolean tripped = tel.func_74767_n("tripped");
        float temp = tel.func_74760_g("temp");
        float reset = tel.func_74760_g("resettemp");

        // Transmission
        heading("TRANSMISSION", 12, 44, 106);
        button("on", 12, 58, 52, 26, "ON AIR", true, deskOn);
        button("off", 66, 58, 52, 26, "OFF AIR", true, !deskOn);
        // A coloured bar under whichever of ON AIR or OFF AIR matches the desk setting.
        if (deskOn) {
            rect(13, 82, 50, 1, GREEN);
        } else {
            rect(67, 82, 50, 1, RED);
        }
        lamp(12, 90, GREEN, onAir, false, onAir ? "CARRIER ON" : "CARRIER OFF");
        // A redstone hold message takes precedence; the trip note appears only when the desk is
        // on, the carrier is off and the transmitter has tripped.
        if (tel.func_74767_n("redstone")) {
            small("REDSTONE IS HOLDING THE CARRIER OFF", 12, 103, AMBER);
        } else if (deskOn && !onAir && tripped) {
            small("TRIPPED - CARRIER HELD OFF", 12, 103, RED);
        }
        // Protection
        heading("PROTECTION", 12, 116, 106);
        lamp(12, 130, RED, tripped, true, tripped ? "TRIPPED" : "NORMAL");
        // RESET is enabled only while tripped.
        button("reset", 12, 144, 106, 16, "RESET", tripped, false);
        if (tripped) {
            // Counts as cool up to 0.5 degrees above the reset point: reset 80 with valves at 80.4
            // shows ready.
            boolean cool = temp <= reset + 0.5F;
            small(cool ? "VALVES COOL - READY TO RESET"
                            : String.format("RESET BELOW %.0f\u00b0C (NOW %.0f\u00b0C)", reset, temp),
                    12, 163, cool ? GREEN : AMBER);
        }
        float c = tel.func_74760_g("cooling");
        // Positive cooling above 0.05 reports coolant, below -0.05 warns of a heat source, and
        // anything in between reads as no coolant.
        small(c > 0.05F ? String.format("COOLANT AROUND VALVES: %.1f", c)
                        : c < -0.05F ? "HEAT SOURCE BESIDE THE VALVES!" : "NO COOLANT AROUND VALVES",
                12, 171, c < -0.05F ? RED : CREAM_DIM);
        tip(12, 168, 106, 8, "Water, ice, packed ice or snow around the transmitter keeps the valves cool");

        // Channel
        int ch = tel.func_74762_e("channel");
        heading("CHANNEL", 128, 44, 200);
        button("chdown", 128, 57, 16, 16, "<", true, false);
        button("chup", 268, 57, 16, 16, ">", true, false);
        screen(147, 57, 118, 16);
        String chName = tel.func_74767_n("relay")
                ? tel.func_74779_i("channelname").toUpperCase(Locale.ROOT) + " RELAY" : "LOCAL";
        text("CH " + ch, 151, 61, PHOSPHOR);
        text(fit(chName, 70), 263 - textWidth(fit(chName, 70)), 61, PHOSPHOR_DIM);
        rect(289, 59, 6, 5, 0xFF3E4A5A);
        small("NATIONAL", 297, 59, CREAM_DIM);
        rect(289, 67, 6, 5, 0xFF57452F);
        small("OWN", 297, 67, CREAM_DIM);
        // One button per channel in TileTransmitter.CYCLE order, 15 pixels apart, lit for the
        // current channel and coloured by Schedule.isNationalDial.
        for (int i = 0; i < TileTransmitter.CYCLE.length; i++) {
            int c2 = TileTransmitter.CYCLE[i];
            dial("dial:" + c2, 128 + i * 15, 77, 14, 12, String.valueOf(c2), c2 == ch,
                    Schedule.isNationalDial(c2));
        }
        tip(128, 77, 195, 12, "Channels 3-9 carry your own programme; 10-13, 1 and 2 relay the national channels");

        // Power slider; shows the dragged or just-sent value until the server catches up
        int max = Math.max(100, tel.func_74762_e("maxpower"));
        int pct;
        // Displayed value: a live drag first, then the value sent on release for up to 40 ticks,
        // then the server's power.
        if (dragPower >= 0) pct = dragPower;
        else if (heldPower >= 0 && ticks < heldUntil) pct = heldPower;
        else pct = tel.func_74762_e("power");
        heading("POWER", 128, 96, 200);
        // Power is shown as a share of the 17 kW rating: 120% reads 20.4 kW.
        String pr = pct + "%  " + String.format("%.1f kW", 17.0F * pct / 100.0F);
        text(pr, 328 - textWidth(pr), 96, pct > 100 ? AMBER : CREAM);
        int fx = 128;
        int fw = 200;
        float span = max - 10;
        // The slider maps 10..max onto the track; x100 is the 100% pixel, e.g. max 150 gives span
        // 140 and x100 = 128 + round(199 * 90 / 140) = 256.
        int x100 = fx + Math.round((fw - 1) * 90 / span);
        slider("power", fx, 110, fw, (pct - 10) / span, null);
        // Green under the track up to 100% and red beyond it; when max is 100 the red part is one
        // pixel wide.
        rect(fx, 124, x100 - fx, 2, 0x8055D25A);
        rect(x100, 124, (fx + fw) - x100, 2, RED);
        // Marks at 10, 50, 100 and the cap; when the cap is 100 that mark is drawn twice in the
        // same place.
        for (int m : new int[] {10, 50, 100, max}) {
            int mx = fx + Math.round((fw - 1) * (m - 10) / span);
            String s = String.valueOf(m);
            // Keeps each mark's label inside the slider's width at both ends.
            small(s, Math.min(fx + fw - textWidth(s) / 2, Math.max(fx, mx - textWidth(s) / 4)), 127,
                    m > 100 ? RED : CREAM_DIM);
        }
        tip(fx, 108, fw, 18, "Power: more range, more heat. Above 100% (red) the valves heat fast - cool them or they trip");

        // Identity
        heading("STATION NAME", 128, 136, 200);
        GuiTextField f = field("name", 128, 150, 150, 24);
        // Loads the custom name only once per fill cycle, so the player's typing is not
        // overwritten on later frames.
        if (!nameFilled) {
            f.func_146180_a(tel.func_74779_i("customname"));
            f.func_146196_d();
            nameFilled = true;
        }
        button("setname", 282, 150, 46, 12, "SET", true, false);
        small("ENTER OR SET TO APPLY - BLANK FOR \"CHANNEL " + ch + "\"", 128, 165, CREAM_DIM);

        // Readout
        screen(12, 182, 316, 14);
        // One-line summary, drawn red while tripped.
        String sum = String.format("ERP %.0f kW   RANGE ~%d   VALVES %.0f\u00b0C   VSWR %.1f:1",
                tel.func_74760_g("erpkw"), tel.func_74762_e("range"), temp, tel.func_74760_g("vswr"));
        centred(fit(sum, 310), 170, 185, tripped ? RED : PHOSPHOR);
    }

    /**
     * Channel button: the current channel is brass, a hovered one lightens, and the rest are blue
     * for national or brown for own; hotspot makes the area clickable under id.
     */
    private void dial(String id, int x, int y, int w, int h, String label, boolean lit, boolean national) {
        boolean hover = over(x, y, w, h);
        rect(x, y, w, h, BAKELITE);
        rect(x + 1, y + 1, w - 2, h - 2,
                lit ? BRASS : hover ? 0xFF6A5640 : national ? 0xFF3E4A5A : 0xFF57452F);
        small(label, x + w / 2 - textWidth(label) / 4, y + 4, lit ? 0xFF22180C : CREAM);
        hotspot(id, x, y, w, h);
    }

    private void drawProgramme() {
        String src = tel.func_74779_i("source");
        // Source switches
        for (int i = 0; i < TileTransmitter.MODES.length; i++) {
            // Five switches per row: mode 7 sits at x = 12 + 2 * 64 = 140 on the second row, y =
            // 57.
            int x = 12 + (i % 5) * 64;
            int y = 42 + (i / 5) * 15;
            button("src:" + TileTransmitter.MODES[i], x, y, 62, 13, MODE_LABELS[i], true,
                    TileTransmitter.MODES[i].equals(src));
            tip(x, y, 62, 13, MODE_TIPS[i]);
        }
        // Off the air shows a fixed text; on air shows the source label, adding the title only
        // when one is set.
        String now = tel.func_74767_n("onair")
                ? tel.func_74779_i("sourcelabel")
                        + (tel.func_74779_i("title").isEmpty() ? "" : " - " + tel.func_74779_i("title"))
                : "OFF THE AIR";
        small("ON AIR NOW", 12, 74, CREAM_DIM);
        text(fit(now, 270), 58, 72, tel.func_74767_n("active") ? RED : CREAM);

        // Serial picker, part and story buttons
        NBTTagList serials = data.func_150295_c("serials", Constants.NBT.TAG_COMPOUND);
        String cur = tel.func_74779_i("serial");
        int ep = tel.func_74762_e("episode");
        heading("SERIAL", 12, 85, 158);
        String part = "PART " + ep;
        text(part, 170 - textWidth(part), 85, CREAM);
        screen(12, 98, 158, SERIAL_ROWS * 10 + 2);
        // Clamps the offset to 0..(count - rows); for lists shorter than six rows the upper bound
        // is negative, and the max makes it 0.
        serialScroll = Math.max(0, Math.min(serialScroll, serials.func_74745_c() - SERIAL_ROWS));
        String genre = "";
        if (serials.func_74745_c() == 0) {
            text("NO SERIALS IN THE", 16, 110, PHOSPHOR_DIM);
            text("CATALOGUE", 16, 120, PHOSPHOR_DIM);
        }
        for (int i = 0; i < SERIAL_ROWS && i + serialScroll < serials.func_74745_c(); i++) {
            NBTTagCompound s = serials.func_150305_b(i + serialScroll);
            boolean sel = s.func_74779_i("id").equals(cur);
            // Rows narrow by six pixels when the list overflows, leaving room for the scroll
            // marks.
            row("ser:" + s.func_74779_i("id"), 13, 100 + i * 10, serials.func_74745_c() > SERIAL_ROWS ? 150 : 156,
                    s.func_74779_i("title"), sel, PHOSPHOR);
            // A hovered row's genre wins over the selected row's, since hover assigns
            // unconditionally and selection only fills an empty genre; a selected serial scrolled
            // out of view contributes nothing.
            if (sel && genre.isEmpty()) genre = s.func_74779_i("genre");
            if (over(13, 99 + i * 10, 156, 10)) genre = s.func_74779_i("genre");
        }
        if (serials.func_74745_c() > SERIAL_ROWS)
            scrollMarks(165, 99, SERIAL_ROWS * 10, serialScroll, serials.func_74745_c() - SERIAL_ROWS);
        small(fit(genre.toUpperCase(Locale.ROOT), 300), 12, 163, CREAM_DIM);
        // Stepping back is disabled at part 1.
        button("eprev", 12, 170, 46, 13, "< PART", ep > 1, false);
        button("enext", 60, 170, 46, 13, "PART >", true, false);
        button("newstory", 108, 170, 62, 13, "NEW STORY", true, false);
        tip(108, 170, 62, 13, "Start the next story of this serial from part 1");
        small(tel.func_74767_n("scriptbook") ? "FROM THE SCRIPT BOOK IN THE SLOT"
                : "A NEW PART EACH DAY ON THIS STATION", 12, 188, CREAM_DIM);
        tip(12, 186, 158, 8, "A written book titled \"SERIAL: ...\" in the transmitter's slot makes your own serial");

        // Captions and interlude
        heading("CAPTION", 178, 85, 150);
        GuiTextField f = field("caption", 178, 98, 150, 120);
        if (!captionFilled) {
            f.func_146180_a(tel.func_74779_i("caption"));
            f.func_146196_d();
            captionFilled = true;
        }
        for (int i = 0; i < CAPTIONS.length; i++) {
            // Three buttons at x 178, 230 and 280, the first 50 wide and the others 48.
            int x = 178 + (i == 0 ? 0 : 52 + (i - 1) * 50), w = i == 0 ? 50 : 48;
            button("cap:" + i, x, 113, w, 12, CAPTION_LABELS[i], true,
                    CAPTIONS[i].equals(tel.func_74779_i("caption")));
            tip(x, 113, w, 12, CAPTIONS[i]);
        }
        heading("INTERLUDE", 178, 129, 150);
        int inter = tel.func_74762_e("interlude");
        NBTTagList names = data.func_150295_c("interludes", Constants.NBT.TAG_STRING);
        // At most three interlude buttons are drawn, however many names the server sends.
        for (int i = 0; i < Math.min(3, names.func_74745_c()); i++) {
            int x = 178 + (i == 0 ? 0 : 52 + (i - 1) * 50), w = i == 0 ? 50 : 48;
            button("int:" + i, x, 142, w, 13,
                    i < INTERLUDE_LABELS.length ? INTERLUDE_LABELS[i] : names.func_150307_f(i),
                    true, i == inter);
            tip(x, 142, w, 13, names.func_150307_f(i));
        }

        // Link picker
        NBTTagList nodes = data.func_150295_c("nodes", Constants.NBT.TAG_STRING);
        String link = tel.func_74779_i("link");
        heading("LINK", 178, 158, 150);
        if (!link.isEmpty()) {
            // Status shows only when a link is set, with WIRE taking precedence over UP, then
            // DOWN.
            String st = tel.func_74767_n("linkwire") ? "WIRE!"
                    : tel.func_74767_n("linkup") ? "UP" : "DOWN";
            text(st, 328 - textWidth(st), 158, tel.func_74767_n("linkwire") ? RED
                    : tel.func_74767_n("linkup") ? GREEN : AMBER);
        }
        screen(178, 171, 150, LINK_ROWS * 10 + 2);
        // The list has one extra leading "(NO LINK)" row with an empty name; its id "link:" sends
        // an empty string, and it is lit while no link is set.
        int count = nodes.func_74745_c() + 1;
        linkScroll = Math.max(0, Math.min(linkScroll, count - LINK_ROWS));
        for (int i = 0; i < LINK_ROWS && i + linkScroll < count; i++) {
            int k = i + linkScroll;
            String name = k == 0 ? "" : nodes.func_150307_f(k - 1);
            row("link:" + name, 179, 173 + i * 10, count > LINK_ROWS ? 142 : 148,
                    k == 0 ? "(NO LINK)" : name, name.equals(link), PHOSPHOR);
        }
        if (count > LINK_ROWS)
            scrollMarks(323, 172, LINK_ROWS * 10, linkScroll, count - LINK_ROWS);
        if (nodes.func_74745_c() == 0) small("NO NODES IN REACH", 252, 185, PHOSPHOR_DIM);
    }

    /** A thin scrollbar: one track, a knob sized to the visible fraction. */
    private void scrollMarks(int x, int y, int h, int pos, int max) {
        rect(x, y, 2, h, 0xFF16301A);
        // Knob height is the track height divided by the number of positions, at least 4: h = 60
        // with max = 4 gives 12, moving 12 pixels per step.
        int knob = Math.max(4, h / (max + 1));
        int ky = y + (h - knob) * pos / Math.max(1, max);
        rect(x, ky, 2, knob, PHOSPHOR_DIM);
    }

    private void drawLog() {
        NBTTagList log = tel.func_150295_c("log", Constants.NBT.TAG_COMPOUND);
        screen(12, 44, 316, 154);
        text("FAULT LOG - " + fit(tel.func_74779_i("name").toUpperCase(Locale.ROOT), 200),
                16, 47, PHOSPHOR);
        String n = log.func_74745_c() + " ENTRIES";
        small(n, 324 - textWidth(n) / 2, 49, PHOSPHOR_DIM);
        rect(14, 57, 312, 1, PHOSPHOR_DIM);
        // Same clamp as the serial list, applied each frame, so onScroll only needs the lower
        // bound.
        logScroll = Math.max(0, Math.min(logScroll, log.func_74745_c() - LOG_ROWS));
        if (log.func_74745_c() == 0) text("NO ENTRIES", 16, 62, PHOSPHOR_DIM);
        for (int i = 0; i < LOG_ROWS; i++) {
            // Entries are stored oldest first, so row i reads backwards from the end, shifted by
            // the scroll offset.
            int k = log.func_74745_c() - 1 - (i + logScroll); // newest first
            if (k < 0) break;
            NBTTagCompound e = log.func_150305_b(k);
            long t = e.func_74763_f("t");
            int l = e.func_74762_e("l");
            int y = 61 + i * 10;
            // Level 2 or more is an alarm (red), 1 a warning (amber), and anything else normal.
            int col = l >= 2 ? RED : l == 1 ? AMBER : PHOSPHOR;
            // Schedule.day is shown plus one, so its first day appears as D1.
            text("D" + (Schedule.day(t) + 1), 16, y, PHOSPHOR_DIM);
            text(clock(t), 44, y, PHOSPHOR_DIM);
            if (l >= 2) {
                // Only an alarm on the newest entry blinks.
                boolean newest = k == log.func_74745_c() - 1;
                text("!!", 76, y, newest && ticks / 8 % 2 == 0 ? 0xFF7A1A12 : RED);
            } else if (l == 1) {
                text("!", 78, y, AMBER);
            }
            text(fit(e.func_74779_i("m"), 236), 88, y, col);
        }
        if (log.func_74745_c() > LOG_ROWS)
            scrollMarks(324, 60, LOG_ROWS * 10, logScroll, log.func_74745_c() - LOG_ROWS);
        tip(12, 58, 316, 140, "Newest first. Scroll for older entries. Red: alarms, amber: warnings");
    }

    @Override
    protected void onClick(String id, int mouseButton) {
        NBTTagList txs = data.func_150295_c("txs", Constants.NBT.TAG_COMPOUND);
        int n = txs.func_74745_c();
        if ("txprev".equals(id) || "txnext".equals(id)) {
            if (n > 0) {
                // Clamps the index as selector does, then wraps it: with three transmitters,
                // previous from 0 selects 2.
                int sel = Math.max(0, Math.min(data.func_74762_e("sel"), n - 1));
                sendInt("select", Math.floorMod(sel + ("txnext".equals(id) ? 1 : -1), n));
            }
        } else if ("lamptest".equals(id)) {
            // Lamp test runs for 40 ticks from now.
            lampTestUntil = ticks + 40;
        } else if ("on".equals(id) || "off".equals(id)) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74757_a("v", "on".equals(id));
            send("onair", t);
        } else if ("reset".equals(id)) {
            send("reset");
        } else if ("chdown".equals(id) || "chup".equals(id)) {
            int[] cyc = TileTransmitter.CYCLE;
            int i = 0;
            while (i < cyc.length && cyc[i] != tel.func_74762_e("channel")) i++;
            sendInt("channel", cyc[Math.floorMod(i % cyc.length + ("chup".equals(id) ? 1 : -1), cyc.length)]);
        } else if (id.startsWith("dial:")) {
            // Falls back to the current channel if the id's number can't be parsed.
            sendInt("channel", parse(id.substring(5), tel.func_74762_e("channel")));
        } else if (id.startsWith("src:")) {
            sendString("source", id.substring(4));
        } else if ("setname".equals(id)) {
            GuiTextField f = getField("name");
            if (f != null) {
                sendString("name", f.func_146179_b());
                f.func_146195_b(false);
            }
        } else if ("eprev".equals(id)) {
            // These buttons send a step of -1 or 1 rather than a part number.
            sendInt("episode", -1);
        } else if ("enext".equals(id)) {
            sendInt("episode", 1);
        } else if ("newstory".equals(id)) {
            send("newstory");
        } else if (id.startsWith("ser:")) {
            sendString("serial", id.substring(4));
        } else if (id.startsWith("cap:")) {
            // Out-of-range preset indexes are ignored; a valid one is also written into the local
            // field so it matches without waiting for a reload.
            int i = parse(id.substring(4), 0);
            if (i >= 0 && i < CAPTIONS.length) {
                sendString("caption", CAPTIONS[i]);
                GuiTextField f = getField("caption");
                if (f != null) {
                    f.func_146180_a(CAPTIONS[i]);
                    f.func_146196_d();
                }
            }
        } else if (id.startsWith("int:")) {
            // Sends the parsed index without a range check, using 0 if parsing fails.
            sendInt("interlude", parse(id.substring(4), 0));
        } else if (id.startsWith("link:")) {
            // The "(NO LINK)" row leaves an empty suffix, so an empty string is sent.
            sendString("link", id.substring(5));
        }
    }

    /** Power for a slider position, rounded to steps of 5 between 10 and the cap. */
    private int powerFor(float value) {
        int max = Math.max(100, tel.func_74762_e("maxpower"));
        // Maps the slider fraction onto 10..max, then snaps to a multiple of 5: with max 150, 0.52
        // gives 10 + 73 = 83, which rounds to 85.
        int p = 10 + Math.round(value * (max - 10));
        p = Math.round(p / 5.0F) * 5;
        return Math.max(10, Math.min(max, p));
    }

    @Override
    protected void onSliderDrag(String id, float value) {
        // Dragging only changes what is displayed; nothing is sent until release.
        if ("power".equals(id)) dragPower = powerFor(value);
    }

    @Override
    protected void onSlider(String id, float value) {
        if ("power".equals(id)) {
            int p = powerFor(value);
            // On release the drag ends and the sent value is held on screen for 40 ticks, or until
            // onData sees the server report it.
            dragPower = -1;
            heldPower = p;
            heldUntil = ticks + 40;
            sendInt("power", p);
        }
    }

    @Override
    protected void onFieldEnter(String id, String text) {
        if ("name".equals(id)) sendString("name", text);
        else if ("caption".equals(id)) sendString("caption", text);
    }

    @Override
    protected void onScroll(int dir) {
        // The log scrolls two rows per notch; the programme tab scrolls only the list under the
        // mouse, and upper bounds are applied on the next draw.
        if (tab == 3)
            logScroll = Math.max(0, logScroll + dir * 2);
        else if (tab == 2) {
            if (over(178, 171, 150, LINK_ROWS * 10 + 2))
                linkScroll = Math.max(0, linkScroll + dir);
            else if (over(12, 98, 158, SERIAL_ROWS * 10 + 2))
                serialScroll = Math.max(0, serialScroll + dir);
        }
    }
}
