/*
 * Runs a broadcast transmitter on the server tick. A survey, run on demand or every 20 ticks,
 * measures the mast, scans the coax, reads redstone and the link, chooses the programme by source
 * mode, and reports or withdraws the broadcast. Every 40 ticks heat() steps the valve temperature
 * and audience() counts the watchers. Controls from the desk and the network go through
 * applyControl, which edits saved state and calls changed(), so the next tick surveys again. The
 * active flag set by the survey drives spread() and drain(). The client only advances the drainer
 * from synced state.
 */
package com.dalnelix.tile;

import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockLatticeMast;
import com.dalnelix.block.BlockTransmitter;
import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.broadcast.Serials;
import com.dalnelix.broadcast.Signal;
import com.dalnelix.broadcast.StoryGen;
import com.dalnelix.client.ClientState;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.Inversion;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemProgrammeTape;
import com.dalnelix.link.LinkNet;
import com.dalnelix.tile.studio.TileConsole;
import com.dalnelix.wire.Drainer;
import com.dalnelix.wire.Hunger;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A broadcast transmitter. The server surveys its mast, coax and programme once a second and
 * reports its broadcast while on the air; every two seconds it steps the valve heat model. While
 * The Wire is on its carrier it drains victims around the mast and spreads into the sets watching.
 */
public class TileTransmitter extends TileSynced implements ITickable {

    /** Programme sources, in the order of the desk's switches. */
    public static final String[] MODES = {"AUTO", "STUDIO", "CONTINUITY", "SLOT", "RELAY", "LINK",
            "SERIAL", "TESTCARD", "INTERLUDE", "CAPTION"};

    /** Channel dial order: own channels 3 to 9, then the national relays 10 to 13, 1 and 2. */
    public static final int[] CYCLE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 1, 2};

    /** Interludes the desk offers; index i is Content.interlude(i). */
    public static final String[] INTERLUDES = {"The Windmill", "Waves on the Shore", "The Spinning Wheel"};

    /** Rated forward power at 100%, kW. */
    private static final float RATED_KW = 17.0F;
    /** Air temperature around the cabinet, degrees C. */
    private static final double AIR = 20.0;
    /** Log entries kept. */
    private static final int LOG_SIZE = 24;
    /** Longest station name. */
    private static final int MAX_NAME = 24;

    /**
     * Holds the victims being drained. It is ticked in drain() on the server and in clientTick()
     * on the client, and reaches the client through writeSync and readSync.
     */
    private final Drainer drainer = new Drainer();

    // ---- saved state
    private int channel = 3;
    /**
     * Empty means no custom name, and getStationName then falls back to a book title or the
     * channel name.
     */
    private String customName = "";
    private boolean deskOn = true;
    private boolean tripped;
    private String tripCause = "";
    /**
     * Valve temperature in degrees C. It starts at AIR and is moved toward a target by heat().
     */
    private double temperature = AIR;
    /**
     * A percentage. The power control clamps it to between 10 and the configured maximum, but
     * loading from NBT takes it as stored.
     */
    private int power = 100;
    private String source = "AUTO";
    private String link = "";
    private String serial = "";
    /**
     * The part chosen last. currentEpisode() counts forward from it, starting at serialStart.
     */
    private int serialEp = 1;
    /**
     * The world time at which serialEp was set; the episode steps are counted from here.
     */
    private long serialStart;
    private String caption = "";
    private int interlude;
    private boolean possessed;
    /**
     * Incremented through the callback given to drainer.tick while possessed. It is emptied only
     * by takePossessedFaces.
     */
    private int possessedFaces;
    private ItemStack slot = ItemStack.field_190927_a;
    /**
     * The total world time when the slot was last filled. A recorded episode with no playstart of
     * its own plays from here.
     */
    private long slotSince;
    private long onAirSince;
    /**
     * A latch so the high-temperature warning logs once per rise. It is cleared only after falling
     * 20 degrees below the trip point, 5 degrees under the 15-degree warning threshold.
     */
    private boolean hotWarned;
    /**
     * Holds compounds with tags t, l and m, trimmed by log() to the last LOG_SIZE entries.
     */
    private NBTTagList log = new NBTTagList();

    // ---- survey results
    private int age = (int) (Math.random() * 20);
    /**
     * Makes the next server tick survey at once. It is true after construction and after loading,
     * so the first tick always surveys.
     */
    private boolean recheck = true;
    private boolean onAir;
    private boolean redstone;
    /**
     * Set by the survey: on the air and possessed, or a Wire TV is on the coax, or the chosen
     * programme is a Wire feed.
     */
    private boolean active;
    /**
     * The mast blocks counted by the last survey. They add to the range only while mastSky is
     * true.
     */
    private int mast;
    private boolean mastSky;
    /**
     * Rebuilt by each survey from the aerials on the coax, each carrying its share of the power in
     * dB.
     */
    private final List<Signal.Radiator> radiators = new ArrayList<>();
    private int wireTVs;
    private int watchers;
    /**
     * The weighted coolant sum from the last heat step, shown by telemetry.
     */
    private double coolant;
    private boolean linkUp;
    private boolean linkWire;
    /**
     * The programme chosen by the last survey, replaced by the Wire's content while active. It is
     * null until the first survey.
     */
    private NBTTagCompound content;
    private String sourceLabel = "";
    /**
     * The last comparator level, so neighbours are updated only when it changes.
     */
    private int lastComparator;
    /**
     * Up to eight Wire TV positions, replaced by a new list on each survey. It is synced to the
     * client as triples.
     */
    private List<BlockPos> boltTargets = new ArrayList<>();

    public TileTransmitter() {}

    // ------------------------------------------------------------ accessors

    public int getChannel() { return channel; }

    /**
     * Precedence: the custom name first, then the title of a written book in the slot that is not
     * a script, then the channel's name from Schedule.
     */
    public String getStationName() {
        if (!customName.isEmpty()) return customName;
        // A written book in the slot gives the channel its title.
        if (slot.func_77973_b() == Items.field_151164_bB && slot.func_77942_o()
                && slot.func_77978_p().func_74764_b("title") && Serials.readScript(slot) == null) {
            return slot.func_77978_p().func_74779_i("title");
        }
        return Schedule.channelName(channel);
    }

    public boolean isOnAir() { return onAir; }
    public boolean isTripped() { return tripped; }
    /** The Wire is on the carrier. */
    public boolean isActive() { return active; }
    /**
     * Decided by Schedule.isNationalDial. For a relay, programme() fixes the programme before the
     * source mode is looked at.
     */
    public boolean isRelay() { return Schedule.isNationalDial(channel); }
    public boolean isPossessed() { return possessed; }
    public double getTemperature() { return temperature; }
    public int getPowerPercent() { return power; }
    public ItemStack getSlot() { return slot; }
    public Drainer getDrainer() { return drainer; }
    public List<BlockPos> getBoltTargets() { return boltTargets; }

    /** Whether a player may put this stack in the slot: a book or a recorded programme tape. */
    public static boolean acceptsContent(ItemStack stack) {
        // Null and empty stacks are refused before any item is compared.
        if (stack == null || stack.func_190926_b()) return false;
        return stack.func_77973_b() == Items.field_151164_bB || stack.func_77973_b() == Items.field_151099_bA
                || stack.func_77973_b() == ModItems.PROGRAMME_TAPE;
    }

    /** Base reach before power: the configured range plus the mast, times any seizure boost. */
    private int baseRange() {
        // The mast counts only while the sky is open above its top. For example, a range of 100, 8
        // per mast block, a mast of 5 under open sky and a boost of 1 give 140; under a roof the
        // same setup gives 100.
        int m = mastSky ? mast : 0;
        return (int) ((ModConfig.broadcast.transmitterRange + ModConfig.broadcast.rangePerMastBlock * m)
                * WireLogic.seizureBoost(this));
    }

    /** The reach in blocks; grows with the fourth root of the power. */
    public int range() {
        // Scaled by the fourth root of the power fraction. From a base of 140, 50% gives round(140
        // × 0.841) = 118 and 200% gives round(140 × 1.189) = 166.
        return (int) Math.round(baseRange() * Math.pow(power / 100.0, 0.25));
    }

    /** The top of the mast, where the signal and the lightning come out. */
    public Vec3d topPoint() {
        // 1.2 above the block's base plus one for each mast block, centred on the column. It
        // follows the mast height from the last survey.
        return new Vec3d(field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + 1.2 + mast,
                field_174879_c.func_177952_p() + 0.5);
    }

    /** 15 while The Wire holds the transmitter, carrier or not; otherwise 0. */
    public int comparatorLevel() {
        return possessed ? 15 : 0;
    }

    public void recheckSoon() {
        // Only sets the flag; the survey itself runs on the next server tick.
        recheck = true;
    }

    public void cycleChannel() {
        // If the channel is not in CYCLE, i ends at CYCLE.length, (13 + 1) % 13 is 1, and the
        // channel becomes 4. From 2, the last entry, it wraps to 3.
        int i = 0;
        while (i < CYCLE.length && CYCLE[i] != channel) i++;
        channel = CYCLE[(i + 1) % CYCLE.length];
        log("CHANNEL " + channel, 0);
        changed();
    }

    /** Put a stack in the slot; returns what was there before. */
    public ItemStack insert(ItemStack stack) {
        ItemStack old = slot;
        slot = stack;
        // Zero while no world is attached.
        slotSince = field_145850_b == null ? 0 : field_145850_b.func_82737_E();
        log("SLOT: " + titleOf(stack).toUpperCase(Locale.ROOT), 0);
        // Surveys at once on the server, so the new slot content goes out without waiting for a
        // tick.
        slotChanged();
        return old;
    }

    /** Empty the slot, returning its stack. */
    public ItemStack takeSlot() {
        ItemStack old = slot;
        slot = ItemStack.field_190927_a;
        // Logs only when something was taken out, but slotChanged() still runs, even for an empty
        // slot.
        if (!old.func_190926_b()) log("SLOT EMPTIED", 0);
        slotChanged();
        return old;
    }

    public void setPossessed(boolean possessed, int faces) {
        // The old value is kept so logging and the WireSites update happen only on a change, and
        // only on the server. The face count is overwritten on every call.
        boolean was = this.possessed;
        this.possessed = possessed;
        this.possessedFaces = faces;
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            if (possessed && !was) {
                log("WIRE ON THE TRANSMITTER", 2);
                WireSites.report(field_145850_b, field_174879_c, WireSites.TRANSMITTER);
            } else if (!possessed && was) {
                log("WIRE GONE FROM THE TRANSMITTER", 1);
                WireSites.remove(field_145850_b, field_174879_c);
            }
        }
        changed();
    }

    /** The faces the possessing Wire has taken; they leave with it. */
    public int takePossessedFaces() {
        // Returned and reset together, so the same faces are never handed out twice. Faces are not
        // part of writeSync, so only the save is marked.
        int f = possessedFaces;
        possessedFaces = 0;
        func_70296_d();
        return f;
    }

    /** A log line from the Foundation's equipment. */
    public void foundationLog(String text, boolean alarm) {
        log(text, alarm ? 2 : 0);
    }

    /** Lightning near the mast. */
    public void surge(boolean earthed) {
        // An earthed surge only logs. Otherwise the config chooses between a trip and a warning.
        if (earthed) {
            log("LIGHTNING SURGE - EARTHED, NO HARM", 0);
        } else if (ModConfig.engineering.surgesTrip) {
            trip("LIGHTNING SURGE");
        } else {
            log("LIGHTNING SURGE", 1);
        }
        changed();
    }

    /** Every Wire TV within the transmitter's chunk area, full height. */
    public void forEachWireTVInRange(Consumer<BlockPos> action) {
        // Covers the square of chunks within chunkRadius of the transmitter's chunk, from y 0 to
        // the world height. For example, at x 37 the chunk is 2, and a radius of 1 spans x 16 to
        // 63.
        if (field_145850_b == null) return;
        int r = ModConfig.transmitter.chunkRadius;
        int cx = field_174879_c.func_177958_n() >> 4;
        int cz = field_174879_c.func_177952_p() >> 4;
        WireLogic.forEachTileInArea(field_145850_b, (cx - r) << 4, (cz - r) << 4, ((cx + r) << 4) + 15,
                ((cz + r) << 4) + 15, 0, field_145850_b.func_72800_K(), TileWireTV.class,
                tv -> action.accept(tv.func_174877_v()));
    }

    /**
     * Builds one chat line from the last survey's state. The off-air reasons are tested in the
     * order trip, redstone, desk, so only the first that holds is named.
     */
    public void describeTo(EntityPlayer player) {
        StringBuilder b = new StringBuilder();
        b.append(getStationName()).append(" - channel ").append(channel);
        if (isRelay()) b.append(" (relay of ").append(Schedule.channelName(channel)).append(')');
        b.append(": ");
        if (onAir) {
            b.append("on the air");
            String title = content == null ? "" : content.func_74779_i("title");
            // While The Wire is on the carrier, the programme title is not shown.
            if (active) b.append(", The Wire is on the carrier");
            else if (!title.isEmpty()) b.append(", showing ").append(title);
            b.append(" (").append(sourceLabel).append("), range ~").append(range()).append(" blocks");
        } else {
            b.append("off the air");
            if (tripped) b.append(" - tripped: ").append(tripCause.toLowerCase(Locale.ROOT));
            else if (redstone) b.append(" - held off by redstone");
            else if (!deskOn) b.append(" - switched off at the desk");
        }
        // The temperature is rounded to whole degrees.
        b.append(". Mast ").append(mast).append(", valves ").append(Math.round(temperature)).append("\u00b0C");
        if (!slot.func_190926_b()) b.append(". Slot: ").append(titleOf(slot));
        player.func_145747_a(new TextComponentString(b.toString()));
    }

    // ------------------------------------------------------------ tick

    @Override
    public void func_73660_a() {
        // The client only advances the synced drainer. The survey, heat, infection and draining
        // are all server only.
        if (field_145850_b.field_72995_K) {
            clientTick();
            return;
        }
        age++;
        // A survey runs every 20 ticks, and also on the next tick after anything sets recheck.
        if (recheck || age % 20 == 0) {
            recheck = false;
            survey();
        }
        // 40 is a multiple of 20, so on these ticks the survey has already run and heat() and
        // audience() see fresh results.
        if (age % 40 == 0) {
            heat();
            audience();
        }
        // The interval comes from Hunger.infectionInterval and is used as a modulo divisor, so it
        // has to be positive.
        if (active && ModConfig.infection.enabled
                && age % Hunger.infectionInterval(field_145850_b, ModConfig.infection.interval) == 0) {
            spread();
        }
        // Draining runs every tick. A change marks the tile dirty and syncs the drainer to
        // clients.
        if (drain()) {
            func_70296_d();
            sync();
        }
    }

    /** Mast, coax, redstone, programme and the broadcast report. */
    private void survey() {
        World w = field_145850_b;
        // The previous values are kept so that only transitions are logged below.
        boolean wasOn = onAir;
        boolean wasActive = active;
        boolean wasLinkUp = linkUp;
        boolean wasRed = redstone;

        // mast: iron bars, lattice or Yagis stacked on top, up to the configured height
        int m = 0;
        // Counts mast blocks straight up from the block above. It stops at the configured height,
        // at an unloaded block, or at the first block that is not mast.
        BlockPos p = field_174879_c.func_177984_a();
        while (m < ModConfig.transmitter.maxMastHeight && w.func_175667_e(p)
                && BlockLatticeMast.isMast(w.func_180495_p(p).func_177230_c())) {
            m++;
            p = p.func_177984_a();
        }
        mast = m;
        // The sky test looks one block above the mast top (the transmitter itself without a mast).
        mastSky = w.func_175678_i(field_174879_c.func_177981_b(m + 1));

        // The coax scan supplies the aerials, Wire TVs, consoles, continuity units and televisions
        // used in the rest of the survey.
        CoaxNet net = CoaxNet.scan(w, field_174879_c);
        radiators.clear();
        List<Signal.Aerial> aerials = Signal.aerials(w, net.antennas, field_174879_c);
        // The power is shared between the aerials; each also loses its feed-line loss.
        float share = aerials.isEmpty() ? 0 : (float) (10 * Math.log10(1.0 / aerials.size()));
        // The share is 10·log10(1/n): two aerials get about -3.01 dB each and four get about
        // -6.02. Each radiator's cable loss is then subtracted from its share.
        for (Signal.Aerial a : aerials) {
            radiators.add(new Signal.Radiator(a.top, a.facing, a.stack, share - (float) a.cableDb));
        }
        wireTVs = net.wireTVs.size();

        // Redstone holds the carrier off only when the config allows it.
        redstone = ModConfig.transmitter.redstoneShutsOff && w.func_175640_z(field_174879_c);
        // Three things keep the carrier off: the desk switch, a trip, and a redstone hold.
        onAir = deskOn && !tripped && !redstone;
        if (redstone != wasRed) log(redstone ? "REDSTONE HOLD - CARRIER INHIBITED" : "REDSTONE HOLD RELEASED", redstone ? 1 : 0);

        // link state
        linkUp = false;
        linkWire = false;
        NBTTagCompound feed = null;
        // With no link chosen, linkUp and linkWire stay false and there is no feed.
        if (!link.isEmpty()) {
            for (String n : LinkNet.reachableNodes(w, field_174879_c)) {
                // Names are matched ignoring case.
                if (n.equalsIgnoreCase(link)) linkUp = true;
            }
            // The feed is fetched only when the chosen node is reachable.
            feed = linkUp ? LinkNet.feed(w, field_174879_c, link) : null;
            linkWire = feed != null && Content.WIRE.equals(Content.kind(feed));
        }
        // Link up and down are logged only while the source is LINK.
        if ("LINK".equals(source) && linkUp != wasLinkUp) {
            log(linkUp ? "LINK UP: " + link.toUpperCase(Locale.ROOT) : "LINK DOWN: " + link.toUpperCase(Locale.ROOT), linkUp ? 0 : 1);
        }

        content = programme(net, feed);
        boolean feedWire = Content.WIRE.equals(Content.kind(content));
        // The Wire takes the carrier only while on the air. Any one of possession, a Wire TV on
        // the coax or a Wire feed is enough.
        active = onAir && (possessed || wireTVs > 0 || feedWire);
        if (active) {
            // Whatever programme was chosen is replaced. The label set by programme() is kept
            // unless a Wire TV is the only cause.
            content = Content.wire();
            if (!possessed && !feedWire) sourceLabel = "*** THE WIRE (WIRE TV ON THE COAX) ***";
        }
        if (active && !wasActive) log("WIRE ON CARRIER", 2);

        // onAirSince is set only on the off-to-on transition, so the uptime in telemetry counts
        // from there.
        if (onAir && !wasOn) {
            onAirSince = w.func_82737_E();
            log("CARRIER ON", 0);
        } else if (!onAir && wasOn) {
            // Going off because of a trip or redstone logs as a warning; a desk switch-off logs as
            // normal.
            log("CARRIER OFF", tripped || redstone ? 1 : 0);
        }

        // the block's lamp
        IBlockState s = w.func_180495_p(field_174879_c);
        // The state is written only when ACTIVE differs, so a steady transmitter causes no block
        // update each second.
        if (s.func_177230_c() instanceof BlockTransmitter && s.func_177229_b(BlockTransmitter.ACTIVE) != onAir) {
            w.func_180501_a(field_174879_c, s.func_177226_a(BlockTransmitter.ACTIVE, onAir), 3);
        }

        if (onAir) {
            // While on the air the broadcast is reported again on every survey, and it is
            // withdrawn as soon as the carrier is off.
            Broadcasts.report(w, info());
        } else {
            Broadcasts.remove(w, field_174879_c);
        }
        // Reported again on every survey while possessed, not only when possession begins.
        if (possessed) WireSites.report(w, field_174879_c, WireSites.TRANSMITTER);

        // bolts to the Wire TVs around the mast while The Wire is on the carrier
        List<BlockPos> bolts = new ArrayList<>();
        // At most eight targets, in the order forEachWireTVInRange gives them. Only Wire TVs
        // inside the chunk square are counted.
        if (active) forEachWireTVInRange(tv -> { if (bolts.size() < 8) bolts.add(tv); });
        boltTargets = bolts;

        int level = comparatorLevel();
        // Neighbours hear of a comparator change only when the level moves between 0 and 15.
        if (level != lastComparator) {
            lastComparator = level;
            w.func_175666_e(field_174879_c, func_145838_q());
        }
        // Every survey marks the tile dirty and syncs, whether or not anything changed.
        func_70296_d();
        sync();
    }

    /** The broadcast as the receivers see it. */
    private BroadcastInfo info() {
        BroadcastInfo b = new BroadcastInfo(field_174879_c.func_185334_h());
        b.channel = channel;
        b.name = getStationName();
        // Receivers get the range before power. Power goes separately as a fraction, so the
        // fourth-root scaling in range() is not applied here.
        b.range = baseRange();
        b.mast = mast;
        b.wire = active;
        b.relay = isRelay();
        b.power = power / 100.0F;
        // Falls back to the test card if no survey has set content yet.
        b.content = content == null ? Content.test(getStationName()) : content;
        // A copy, so when a later survey clears radiators the reported broadcast keeps its list.
        b.radiators = new ArrayList<>(radiators);
        return b;
    }

    /** What goes out, chosen by the source mode; falls back to the test card. */
    private NBTTagCompound programme(CoaxNet net, @Nullable NBTTagCompound feed) {
        World w = field_145850_b;
        // These checks come before the source mode, in a fixed order: possession, then an
        // inversion carrier, then a relay channel. The desk's source counts only when none of
        // these holds.
        if (possessed) {
            sourceLabel = "*** THE WIRE ***";
            return Content.wire();
        }
        NBTTagCompound inv = Inversion.content(w, field_174879_c);
        if (inv != null) {
            sourceLabel = "INVERSION CARRIER";
            return inv;
        }
        if (isRelay()) {
            sourceLabel = "RELAY: " + Schedule.channelName(channel).toUpperCase(Locale.ROOT);
            NBTTagCompound t = new NBTTagCompound();
            t.func_74778_a("kind", "relay");
            t.func_74768_a("ch", channel);
            NBTTagCompound nat = Content.national(w, channel);
            // Uses the national programme's title when there is one, and otherwise the channel
            // name.
            t.func_74778_a("title", nat == null ? Schedule.channelName(channel) : nat.func_74779_i("title"));
            return t;
        }
        NBTTagCompound c = null;
        String label = source;
        // An unknown source and TESTCARD both reach default with c null, and so air the test card.
        switch (source) {
            case "AUTO":
                // AUTO tries studio, continuity, the slot and, if the config allows, the off-air
                // relay, in that order, and stops at the first that gives content.
                if ((c = studio(net)) != null) label = "AUTO: STUDIO";
                else if ((c = continuity(net)) != null) label = "AUTO: CONTINUITY";
                else if ((c = slotContent()) != null) label = "AUTO: SLOT";
                else if (ModConfig.broadcast.offAirRelay && (c = offAir(net)) != null) label = "AUTO: OFF-AIR RELAY";
                else label = "AUTO: TEST CARD";
                break;
            case "STUDIO": c = studio(net); break;
            case "CONTINUITY": c = continuity(net); break;
            case "SLOT": c = slotContent(); break;
            case "RELAY":
                c = offAir(net);
                label = "OFF-AIR RELAY";
                break;
            case "LINK":
                // A live feed goes out as it is. A link that is up but sends no feed airs
                // Content.netJoin(). A link that is down gives null, and so the test card.
                c = feed != null ? feed : linkUp ? Content.netJoin() : null;
                label = "LINK: " + (link.isEmpty() ? "NONE" : link.toUpperCase(Locale.ROOT));
                break;
            case "SERIAL": c = serialContent(); break;
            case "INTERLUDE":
                c = Content.interlude(interlude);
                break;
            case "CAPTION":
                c = Content.caption(caption);
                break;
            default:
                break;
        }
        // TESTCARD is shown as TEST CARD; other labels pass through. For example, STUDIO with no
        // live console keeps the label STUDIO while it airs the test card.
        sourceLabel = "TESTCARD".equals(label) ? "TEST CARD" : label;
        return c != null ? c : Content.test(getStationName());
    }

    @Nullable
    private NBTTagCompound studio(CoaxNet net) {
        // The first live console, in the order the coax scan listed them, wins.
        for (BlockPos p : net.consoles) {
            TileEntity te = field_145850_b.func_175625_s(p);
            if (te instanceof TileConsole && ((TileConsole) te).isLive()) return ((TileConsole) te).content();
        }
        return null;
    }

    @Nullable
    private NBTTagCompound continuity(CoaxNet net) {
        for (BlockPos p : net.continuity) {
            TileEntity te = field_145850_b.func_175625_s(p);
            // Empty units are skipped, and a unit with nothing for this channel lets the next one
            // try.
            if (te instanceof TileContinuity && !((TileContinuity) te).isEmpty()) {
                NBTTagCompound c = ((TileContinuity) te).content(channel);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** The book or tape in the slot; a script book is read as its serial. */
    @Nullable
    private NBTTagCompound slotContent() {
        if (slot.func_190926_b()) return null;
        if (slot.func_77973_b() == ModItems.PROGRAMME_TAPE) {
            // Copied, so the tags added below do not change the content held on the tape itself.
            NBTTagCompound t = ItemProgrammeTape.content(slot).func_74737_b();
            t.func_74757_a("vt", true);
            // A recorded episode plays from its opening titles, from when it went in.
            if (Content.episodeOf(t) != null && !t.func_74764_b("playstart")) t.func_74772_a("playstart", slotSince);
            return t;
        }
        // A script book airs as a serial through serialContent(). Any other book is read as its
        // pages, a list of NBT strings (type 8).
        if (Serials.readScript(slot) != null) return serialContent();
        // A book without a tag gives an empty page list.
        NBTTagCompound tag = slot.func_77942_o() ? slot.func_77978_p() : new NBTTagCompound();
        return Content.book(titleOf(slot), tag.func_150295_c("pages", 8));
    }

    /** What a television on the coax is receiving, unless it is this transmitter's own signal. */
    @Nullable
    private NBTTagCompound offAir(CoaxNet net) {
        // This transmitter's id in via chains is its packed position written as a decimal string.
        String me = Long.toString(field_174879_c.func_177986_g());
        for (BlockPos p : net.televisions) {
            TileEntity te = field_145850_b.func_175625_s(p);
            // Sets that are not receiving, and any tile that is not a television, are skipped.
            if (!(te instanceof TileTelevision) || !((TileTelevision) te).isReceiving()) continue;
            TileTelevision tv = (TileTelevision) te;
            NBTTagCompound c = null;
            if (tv.getKind() == TileTelevision.KIND_NATIONAL) {
                c = Content.national(field_145850_b, tv.getChannel());
            } else if (tv.getKind() == TileTelevision.KIND_WIRE) {
                c = Content.wire();
            } else if (tv.getSourcePos() != null && !tv.getSourcePos().equals(field_174879_c)) {
                BroadcastInfo b = Broadcasts.serverAt(field_145850_b, tv.getSourcePos());
                if (b != null && !b.relay) c = b.content.func_74737_b();
            }
            if (c == null) continue;
            // Relayed content carries the chain of relays it has passed; a loop is refused.
            NBTTagList via = c.func_150295_c("via", 8);
            boolean loop = false;
            for (int i = 0; i < via.func_74745_c(); i++) if (me.equals(via.func_150307_f(i))) loop = true;
            if (loop) continue;
            // Adding the id marks the content as having passed through here, so if it comes back
            // through another relay, the loop check above refuses it.
            via.func_74742_a(new NBTTagString(me));
            c.func_74782_a("via", via);
            // The first usable set wins, in the order of the coax scan.
            return c;
        }
        return null;
    }

    // ------------------------------------------------------------ serial

    private long serialSeed() {
        // Each transmitter gets its own run of a serial, apart from the national channels'.
        return Broadcasts.storySeed(field_145850_b) ^ (field_174879_c.func_177986_g() * 0x9E3779B97F4A7C15L);
    }

    /** The part airing now: one a day, or back to back, from the part chosen last. */
    private int currentEpisode() {
        // With no world, the chosen part is returned unchanged.
        if (field_145850_b == null) return serialEp;
        long now = field_145850_b.func_72820_D();
        // Daily mode counts schedule days since serialStart. Otherwise it counts whole episode
        // lengths since then, with the length held at 1 or more for the division. For example,
        // length 6000, start 1000 and now 13500 give a step of 2, so the part is serialEp + 2.
        long step = ModConfig.engineering.dailyEpisodes
                ? Schedule.day(now) - Schedule.day(serialStart)
                : Math.floorDiv(now - serialStart, Math.max(1, ModConfig.engineering.episodeLength));
        // A negative step counts as zero, and the sum is capped at MAX_EPISODE before StoryGen
        // clamps it.
        return StoryGen.clampEpisode((int) Math.min(StoryGen.MAX_EPISODE, serialEp + Math.max(0, step)));
    }

    @Nullable
    private NBTTagCompound serialContent() {
        int ep = currentEpisode();
        NBTTagCompound t;
        // A script book in the slot takes precedence over the serial chosen at the desk.
        if (Serials.readScript(slot) != null) {
            t = Serials.fromScriptBook(slot, ep);
        } else if (!serial.isEmpty() && Serials.exists(serial)) {
            t = Content.generated(serial, serialSeed(), ep);
        } else {
            return null;
        }
        if (t == null) return null;
        int len = ModConfig.engineering.episodeLength;
        long now = field_145850_b.func_72820_D();
        // Where the current showing started: a day's part repeats from each episode length's
        // start; back-to-back parts start on their own boundaries.
        long into = ModConfig.engineering.dailyEpisodes
                ? Math.floorMod(now, 24000L) % len
                : Math.floorMod(now - serialStart, (long) len);
        t.func_74768_a("proglen", len);
        // genstart is the total time at which the current showing began. For example, back to back
        // with length 6000 and 12500 ticks since the start, into is 500, so the showing began 500
        // ticks ago.
        t.func_74772_a("genstart", field_145850_b.func_82737_E() - into);
        return t;
    }

    // ------------------------------------------------------------ heat

    /** Voltage standing wave ratio of the aerial system. */
    private float vswr() {
        // 1.1 with coax aerials, 1.3 with only a mast, 3.0 with neither. The Wire adds up to 0.3
        // on top.
        float s = !radiators.isEmpty() ? 1.1F : mast > 0 ? 1.3F : 3.0F;
        if (active && field_145850_b != null) {
            // The Wire on the carrier makes the needle wander.
            s += 0.3F * (float) Math.abs(Math.sin(field_145850_b.func_82737_E() / 7.0));
        }
        return s;
    }

    private static double reflected(float vswr) {
        // The reflected fraction is the square of the reflection coefficient. A VSWR of 3.0 gives
        // (2/4)² = 0.25, and 1.1 gives (0.1/2.1)², about 0.0023.
        double g = (vswr - 1.0) / (vswr + 1.0);
        return g * g;
    }

    /** One step of the valve temperature, every 2 seconds. */
    private void heat() {
        World w = field_145850_b;
        // Coolant is measured fresh on each step, so a block placed or removed takes effect within
        // two seconds.
        coolant = coolantAround();
        // The divisor never falls below 0.25, so negative coolant can at most quadruple the rise.
        double divisor = Math.max(0.25, 1 + ModConfig.engineering.coolantEffect * coolant);
        double p = power / 100.0;
        double target = AIR;
        // Off the air the target is the air temperature. On the air it rises with the square of
        // the power fraction and with the reflected power. For example, heatRise 60, 100% power,
        // VSWR 3.0 and no coolant give 20 + 60 × 1.25 = 95 degrees.
        if (onAir) target += ModConfig.engineering.heatRise * p * p * (1 + reflected(vswr())) / divisor;
        double rate;
        if (temperature <= target) {
            // Heating speeds up above 100% power. At 150% the rate is multiplied by 1 + 3.5 × 0.25
            // = 1.875.
            rate = ModConfig.engineering.heatingRate * (p > 1 ? 1 + 3.5 * (p - 1) * (p - 1) : 1);
        } else {
            // Cooling is never slower than coolingRate. Coolant speeds it up, but negative coolant
            // does not slow it.
            rate = ModConfig.engineering.coolingRate * Math.max(1, 1 + ModConfig.engineering.coolantEffect * coolant);
        }
        // Moves a fraction of the gap each step, capped at the whole gap, so the temperature never
        // overshoots. For example, 20 degrees with a target of 95 and a rate of 0.1 becomes 27.5.
        temperature += (target - temperature) * Math.min(1, rate);

        double trip = ModConfig.engineering.tripTemperature;
        // The warning comes at 15 below the trip point and is re-armed only after the temperature
        // falls to 20 below it.
        if (!hotWarned && temperature >= trip - 15) {
            hotWarned = true;
            log(String.format(Locale.ROOT, "VALVE TEMP HIGH: %.0f\u00b0C", temperature), 1);
        } else if (hotWarned && temperature < trip - 20) {
            hotWarned = false;
        }
        // Overheating trips only while on the air.
        if (onAir && temperature >= trip) trip("VALVE OVERHEAT");
        // Auto reset clears only overheat trips, and only once the valves are at or below the
        // reset point.
        if (tripped && ModConfig.engineering.autoReset && "VALVE OVERHEAT".equals(tripCause)
                && temperature <= resetTemperature()) {
            tripped = false;
            tripCause = "";
            log("AUTO RESET", 0);
            // recheck makes the next tick's survey bring the carrier back.
            recheck = true;
        }

        // ordinary ice touching hot valves sometimes melts
        if (ModConfig.engineering.iceMelts && temperature > 80) {
            for (EnumFacing f : EnumFacing.field_82609_l) {
                BlockPos q = field_174879_c.func_177972_a(f);
                // Each touching ice block has a 1 in 8 chance on each heat step of becoming water.
                if (w.func_175667_e(q) && w.func_180495_p(q).func_177230_c() == Blocks.field_150432_aD
                        && w.field_73012_v.nextInt(8) == 0) {
                    w.func_180501_a(q, Blocks.field_150355_j.func_176223_P(), 3);
                }
            }
        }
        // Marked dirty but not synced, since neither the temperature nor the coolant is in
        // writeSync.
        func_70296_d();
    }

    /** Coolant in the 3x3x3 around the cabinet: faces count 1, edges 0.5, corners 0.25. */
    private double coolantAround() {
        World w = field_145850_b;
        double c = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // n counts the nonzero offsets: 1 for a face, 2 for an edge, 3 for a corner,
                    // weighted 1, 0.5 and 0.25. For example, two ice blocks on faces give 3.0.
                    int n = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (n == 0) continue;
                    BlockPos q = field_174879_c.func_177982_a(dx, dy, dz);
                    // Unloaded neighbours count as nothing.
                    if (!w.func_175667_e(q)) continue;
                    double weight = n == 1 ? 1.0 : n == 2 ? 0.5 : 0.25;
                    c += weight * coolantValue(w.func_180495_p(q));
                }
            }
        }
        // Rain on the site helps a little.
        if (w.func_72896_J() && w.func_175678_i(field_174879_c.func_177984_a())) c += 0.5;
        return c;
    }

    /**
     * Ice-like blocks and water add coolant. Four blocks count as -1.0, which shrinks the heat
     * divisor in heat() and so raises the target.
     */
    private static double coolantValue(IBlockState s) {
        Block b = s.func_177230_c();
        if (b == Blocks.field_150403_cj) return 2.0;
        if (b == Blocks.field_150432_aD) return 1.5;
        if (b == Blocks.field_150433_aE) return 1.0;
        if (b == Blocks.field_150431_aC) return 0.4;
        if (s.func_185904_a() == Material.field_151586_h) return 1.0;
        if (b == Blocks.field_150353_l || b == Blocks.field_150356_k || b == Blocks.field_150480_ab
                || b == Blocks.field_189877_df) return -1.0;
        return 0;
    }

    private double resetTemperature() {
        // The configured reset point, but never higher than 10 below the trip point. For example,
        // trip 120 and reset 115 give 110.
        return Math.min(ModConfig.engineering.resetTemperature, ModConfig.engineering.tripTemperature - 10);
    }

    private void trip(String cause) {
        // A second trip keeps the first cause. recheck is set either way, so the next survey takes
        // the carrier off.
        if (!tripped) {
            tripped = true;
            tripCause = cause;
            log("TRIP: " + cause, 2);
        }
        recheck = true;
        func_70296_d();
    }

    // ------------------------------------------------------------ audience and The Wire

    /** Viewers counted every two seconds. */
    private void audience() {
        int n = 0;
        if (onAir) {
            // The search radius is capped at 512 blocks.
            int r = Math.min(512, range());
            List<TileTelevision> sets = new ArrayList<>();
            WireLogic.forEachTile(field_145850_b, field_174879_c, r, TileTelevision.class, sets::add);
            for (TileTelevision tv : sets) if (tv.isWatching(field_174879_c)) n++;
        }
        watchers = n;
    }

    /** The broadcast infects the sets receiving it with a roof aerial. */
    private void spread() {
        // The budget is spent only on an infection that succeeds.
        int budget = ModConfig.infection.maxPerAttempt;
        int r = Math.min(512, range());
        List<TileTelevision> sets = new ArrayList<>();
        WireLogic.forEachTile(field_145850_b, field_174879_c, r, TileTelevision.class, sets::add);
        // Sets are tried in shuffled order, so the budget does not always favour the same sets.
        for (TileTelevision tv : WireLogic.shuffled(sets, field_145850_b)) {
            if (budget <= 0) return;
            // Only sets watching this transmitter through a roof aerial can be infected.
            if (!tv.isWatching(field_174879_c) || tv.getAntennaPos() == null) continue;
            if (field_145850_b.field_73012_v.nextDouble() < ModConfig.infection.broadcastChance) {
                BlockPos p = tv.func_174877_v();
                WireLogic.sparkTrail(field_145850_b, topPoint(), WireLogic.center(p));
                if (WireLogic.infect(field_145850_b, p, 0)) budget--;
            }
        }
    }

    /** Drains victims in the chunk area while The Wire is on the carrier. Returns whether anything changed. */
    private boolean drain() {
        // While not active the drainer is cleared, and whatever clear() reports becomes the change
        // flag.
        if (!active) return drainer.clear();
        World w = field_145850_b;
        int r = ModConfig.transmitter.chunkRadius;
        int cx = field_174879_c.func_177958_n() >> 4;
        int cz = field_174879_c.func_177952_p() >> 4;
        // The same chunk square as forEachWireTVInRange, but ending at +16, the far edge of the
        // last block. inArea tests only x and z.
        AxisAlignedBB box = new AxisAlignedBB((cx - r) << 4, 0, (cz - r) << 4,
                ((cx + r) << 4) + 16, w.func_72800_K(), ((cz + r) << 4) + 16);
        Vec3d src = topPoint();
        boolean needSight = ModConfig.transmitter.requireLineOfSight;
        // The filter re-checks current victims on every tick: still a valid target, still in the
        // area and, if required, still in sight of the mast top.
        boolean changed = drainer.tick(w, src, ModConfig.transmitter.drainTicks,
                e -> WireLogic.isValidTarget(e) && inArea(box, e)
                        && (!needSight || WireLogic.canSee(w, src, e)),
                () -> { if (possessed) possessedFaces++; });
        // New victims are acquired every 10 ticks, up to maxVictims, and each one newly taken is
        // taunted.
        if (age % 10 == 0) {
            List<EntityLivingBase> found = WireLogic.findCandidates(w, box, src, 0, needSight);
            List<EntityLivingBase> taken = drainer.acquire(found, ModConfig.transmitter.maxVictims);
            for (EntityLivingBase e : taken) WireLogic.taunt(e);
            changed |= !taken.isEmpty();
        }
        return changed;
    }

    private static boolean inArea(AxisAlignedBB box, EntityLivingBase e) {
        // Height is not tested, since the box runs from 0 to the world height anyway.
        return e.field_70165_t >= box.field_72340_a && e.field_70165_t <= box.field_72336_d
                && e.field_70161_v >= box.field_72339_c && e.field_70161_v <= box.field_72334_f;
    }

    // ------------------------------------------------------------ desk and network

    /** Everything the desk and the network nodes show. */
    public NBTTagCompound telemetry() {
        World w = field_145850_b;
        // 0 when no world is attached, for the channel name lookup.
        long wt = w == null ? 0 : w.func_72820_D();
        NBTTagCompound t = new NBTTagCompound();
        t.func_74772_a("pos", field_174879_c.func_177986_g());
        t.func_74778_a("name", getStationName());
        t.func_74778_a("customname", customName);
        t.func_74768_a("channel", channel);
        t.func_74778_a("channelname", Schedule.channelName(channel, wt));
        t.func_74757_a("relay", isRelay());
        t.func_74757_a("onair", onAir);
        t.func_74757_a("deskon", deskOn);
        t.func_74757_a("tripped", tripped);
        t.func_74778_a("tripcause", tripCause);
        t.func_74757_a("active", active);
        t.func_74757_a("possessed", possessed);
        // Uses the same threshold as the high-temperature warning in heat().
        t.func_74757_a("overheat", temperature >= ModConfig.engineering.tripTemperature - 15);
        t.func_74757_a("redstone", redstone);
        t.func_74757_a("linkup", linkUp);
        t.func_74757_a("linkwire", linkWire);
        t.func_74778_a("link", link);
        t.func_74778_a("source", source);
        t.func_74778_a("sourcelabel", sourceLabel);
        // The title is hidden while The Wire is on the carrier.
        t.func_74778_a("title", content == null || active ? "" : content.func_74779_i("title"));
        t.func_74768_a("range", range());
        t.func_74768_a("mast", mast);
        t.func_74768_a("radiators", radiators.size());
        t.func_74768_a("watchers", watchers);
        t.func_74768_a("power", power);
        t.func_74768_a("maxpower", ModConfig.engineering.maxPowerPercent);
        t.func_74772_a("uptime", onAir && w != null ? w.func_82737_E() - onAirSince : 0);
        t.func_74776_a("temp", (float) temperature);
        t.func_74776_a("triptemp", (float) ModConfig.engineering.tripTemperature);
        t.func_74776_a("resettemp", (float) resetTemperature());
        t.func_74776_a("cooling", (float) coolant);
        float vswr = vswr();
        // Forward power is 17 kW at 100%, and 0 off the air.
        float fwd = onAir ? RATED_KW * power / 100.0F : 0;
        // Aerial gain is 4 with coax aerials, 1.6 with a mast alone, and 1 with neither.
        float gain = !radiators.isEmpty() ? 4.0F : mast > 0 ? 1.6F : 1.0F;
        t.func_74776_a("fwdkw", fwd);
        t.func_74776_a("vswr", vswr);
        // ERP is forward power × (1 - reflected) × gain. For example, 100% with coax aerials gives
        // 17 × (1 - 0.0023) × 4, about 67.8 kW.
        t.func_74776_a("erpkw", (float) (fwd * (1 - reflected(vswr)) * gain));
        t.func_74778_a("serial", serial);
        t.func_74768_a("episode", currentEpisode());
        t.func_74757_a("scriptbook", Serials.readScript(slot) != null);
        t.func_74778_a("caption", caption);
        t.func_74768_a("interlude", interlude);
        t.func_74768_a("wiretvs", wireTVs);
        // A copy, so whoever receives the telemetry cannot change the saved log.
        t.func_74782_a("log", log.func_74737_b());
        return t;
    }

    /** A control from a desk or a network node; the reply is shown to the operator, null for none. */
    @Nullable
    public String applyControl(@Nullable EntityPlayerMP player, String action, NBTTagCompound args) {
        // Log lines name the player, or NETWORK when there is none.
        String by = " (" + (player == null ? "NETWORK" : player.func_70005_c_()) + ")";
        String reply;
        switch (action) {
            case "onair": {
                boolean v = args.func_74767_n("v");
                // When nothing changes the result is null: nothing is logged and no resurvey
                // follows.
                if (v == deskOn) return null;
                deskOn = v;
                log((v ? "ON AIR" : "OFF AIR") + by, 0);
                // The reply names the first reason the carrier stays off, checking redstone before
                // a trip.
                reply = !v ? "Off the air"
                        : redstone ? "On at the desk - redstone holds the carrier off"
                        : tripped ? "On at the desk - tripped, press RESET"
                        : "On the air";
                break;
            }
            case "reset":
                if (!tripped) return "Not tripped";
                // A reset is refused above the reset point plus half a degree, and tripped stays
                // set.
                if (temperature > resetTemperature() + 0.5) {
                    return String.format(Locale.ROOT, "Valves too hot: reset below %.0f\u00b0C", resetTemperature());
                }
                tripped = false;
                tripCause = "";
                log("RESET" + by, 0);
                reply = "Reset";
                break;
            case "channel": {
                int v = args.func_74762_e("v");
                boolean ok = false;
                // Only channels in CYCLE are accepted.
                for (int c : CYCLE) if (c == v) ok = true;
                if (!ok) return "No such channel";
                if (v == channel) return null;
                channel = v;
                log("CHANNEL " + v + by, 0);
                reply = "Channel " + v + (isRelay() ? " - relay of " + Schedule.channelName(v) : "");
                break;
            }
            case "power": {
                // Clamped to between 10 and maxPowerPercent before the comparison. Settings above
                // 100% log as a warning.
                int v = Math.max(10, Math.min(ModConfig.engineering.maxPowerPercent, args.func_74762_e("v")));
                if (v == power) return null;
                power = v;
                log("POWER " + v + "%" + by, v > 100 ? 1 : 0);
                reply = "Power " + v + "%";
                break;
            }
            case "source": {
                String v = args.func_74779_i("v").toUpperCase(Locale.ROOT);
                boolean ok = false;
                for (String m : MODES) if (m.equals(v)) ok = true;
                if (!ok) return "Unknown source";
                if (v.equals(source)) return null;
                source = v;
                // Choosing SERIAL with no serial picks the first listed one and starts it from
                // part 1.
                if ("SERIAL".equals(v) && serial.isEmpty() && !Serials.ids().isEmpty()) {
                    pickSerial(Serials.ids().get(0));
                }
                log("SOURCE " + v + by, 0);
                reply = "Source: " + v + ("LINK".equals(v) && link.isEmpty() ? " (no link chosen)" : "");
                break;
            }
            case "name": {
                // Strips section-sign formatting pairs and control characters, then trims. The
                // result is cut to MAX_NAME and trimmed again, and an empty result clears the
                // custom name.
                String v = args.func_74779_i("v").replaceAll("\u00a7.", "").replaceAll("[\\p{Cntrl}]", "").trim();
                if (v.length() > MAX_NAME) v = v.substring(0, MAX_NAME).trim();
                if (v.equals(customName)) return null;
                customName = v;
                log("NAME: " + getStationName().toUpperCase(Locale.ROOT) + by, 0);
                reply = "Station name: " + getStationName();
                break;
            }
            case "episode": {
                int v = args.func_74762_e("v");
                // Steps one part from the part airing now: back for a negative v, forward
                // otherwise, including 0. The clock then restarts from that part.
                int ep = StoryGen.clampEpisode(currentEpisode() + (v < 0 ? -1 : 1));
                restartSerial(ep);
                log("SERIAL PART " + ep + by, 0);
                reply = "Part " + ep;
                break;
            }
            case "newstory": {
                int cur = currentEpisode();
                Serials.Custom custom = Serials.readScript(slot);
                int ep;
                if (custom != null) {
                    // A script book in the slot takes precedence over the serial chosen at the
                    // desk.
                    ep = StoryGen.firstEpisodeOfNextStory(Serials.CUSTOM, Serials.scriptSeed(custom), cur, custom);
                } else if (!serial.isEmpty()) {
                    ep = StoryGen.firstEpisodeOfNextStory(serial, serialSeed(), cur, null);
                } else {
                    return "Choose a serial first";
                }
                restartSerial(ep);
                log("SERIAL NEW STORY, PART " + ep + by, 0);
                reply = "New story from part " + ep;
                break;
            }
            case "serial": {
                String v = args.func_74779_i("v");
                if (!Serials.exists(v)) return "No such serial";
                if (v.equals(serial)) return null;
                pickSerial(v);
                log("SERIAL: " + Serials.title(v).toUpperCase(Locale.ROOT) + by, 0);
                reply = "Serial: " + Serials.title(v);
                break;
            }
            case "caption": {
                // Unlike the name, the caption keeps control characters and is not trimmed; it is
                // cut to 120 characters.
                String v = args.func_74779_i("v").replaceAll("\u00a7.", "");
                if (v.length() > 120) v = v.substring(0, 120);
                if (v.equals(caption)) return null;
                caption = v;
                log("CAPTION SET" + by, 0);
                reply = "Caption set";
                break;
            }
            case "interlude": {
                int v = args.func_74762_e("v");
                // Indices outside INTERLUDES are refused.
                if (v < 0 || v >= INTERLUDES.length) return "No such interlude";
                if (v == interlude) return null;
                interlude = v;
                log("INTERLUDE: " + INTERLUDES[v].toUpperCase(Locale.ROOT) + by, 0);
                reply = "Interlude: " + INTERLUDES[v];
                break;
            }
            case "link": {
                // Empty text clears the link. Otherwise the reachable node that matches, ignoring
                // case, is stored in its own spelling; if several match, the last one found wins.
                String v = args.func_74779_i("v").trim();
                if (v.isEmpty()) {
                    if (link.isEmpty()) return null;
                    link = "";
                    log("LINK CLEARED" + by, 0);
                    reply = "Link cleared";
                    break;
                }
                String found = null;
                for (String n : LinkNet.reachableNodes(field_145850_b, field_174879_c)) {
                    if (n.equalsIgnoreCase(v)) found = n;
                }
                if (found == null) return "No circuit to " + v;
                if (found.equals(link)) return null;
                link = found;
                log("LINK: " + found.toUpperCase(Locale.ROOT) + by, 0);
                reply = "Link: " + found;
                break;
            }
            default:
                // An unknown action returns null without calling changed().
                return null;
        }
        // Every accepted change resurveys on the next tick and syncs at once on the server.
        changed();
        return reply;
    }

    private void pickSerial(String id) {
        serial = id;
        // Any new serial starts from part 1.
        restartSerial(1);
    }

    private void restartSerial(int ep) {
        serialEp = StoryGen.clampEpisode(ep);
        // Uses world time, as currentEpisode() and serialContent() do.
        serialStart = field_145850_b == null ? 0 : field_145850_b.func_72820_D();
    }

    // ------------------------------------------------------------ helpers

    private static String titleOf(ItemStack s) {
        // Precedence: the tape's title, then a title tag, then a custom display name, and
        // otherwise "Book".
        if (s.func_190926_b()) return "";
        if (s.func_77973_b() == ModItems.PROGRAMME_TAPE) return ItemProgrammeTape.title(s);
        if (s.func_77942_o() && s.func_77978_p().func_74764_b("title")) return s.func_77978_p().func_74779_i("title");
        return s.func_82837_s() ? s.func_82833_r() : "Book";
    }

    /** Appends a log line: level 0 normal, 1 warning, 2 alarm. */
    private void log(String text, int level) {
        NBTTagCompound e = new NBTTagCompound();
        // Stamped with world time, or 0 without a world.
        e.func_74772_a("t", field_145850_b == null ? 0 : field_145850_b.func_72820_D());
        e.func_74768_a("l", level);
        e.func_74778_a("m", text);
        // Once past LOG_SIZE, the oldest entries drop from the front.
        log.func_74742_a(e);
        while (log.func_74745_c() > LOG_SIZE) log.func_74744_a(0);
        func_70296_d();
    }

    /** The slot changed: survey at once, so what the transmitter airs is known right away. */
    private void slotChanged() {
        // Without a world, or on the client, it only flags a recheck.
        if (field_145850_b != null && !field_145850_b.field_72995_K) survey();
        else changed();
    }

    /** A setting changed: survey on the next tick. */
    private void changed() {
        recheck = true;
        func_70296_d();
        // Syncs only on the server. The client and unplaced tiles only flag a recheck.
        if (field_145850_b != null && !field_145850_b.field_72995_K) sync();
    }

    @Override
    public void func_145843_s() {
        super.func_145843_s();
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            // Withdraws the broadcast and the wire-site records, so they do not outlive the tile.
            Broadcasts.remove(field_145850_b, field_174879_c);
            WireSites.remove(field_145850_b, field_174879_c);
        }
    }

    @SideOnly(Side.CLIENT)
    private void clientTick() {
        // Nothing happens unless a victim is being drained.
        if (!drainer.isEmpty()) {
            drainer.clientTick();
            ClientState.reportDrain(drainer);
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public AxisAlignedBB getRenderBoundingBox() {
        // the bolts and the cap glow reach far past the block
        return TileEntity.INFINITE_EXTENT_AABB;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public double func_145833_n() {
        // 65536 is 256 squared; since the value is a squared distance, the tile stays visible out
        // to 256 blocks.
        return 65536.0;
    }

    // ------------------------------------------------------------ persistence

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Missing keys fall back to the constructor's defaults: channel 3, power 100, source AUTO
        // and AIR temperature.
        channel = tag.func_74764_b("channel") ? tag.func_74762_e("channel") : 3;
        customName = tag.func_74779_i("customName");
        // A missing key counts as desk on.
        deskOn = !tag.func_74764_b("deskOn") || tag.func_74767_n("deskOn");
        tripped = tag.func_74767_n("tripped");
        tripCause = tag.func_74779_i("tripCause");
        temperature = tag.func_74764_b("temp") ? tag.func_74769_h("temp") : AIR;
        power = tag.func_74764_b("power") ? tag.func_74762_e("power") : 100;
        source = tag.func_74764_b("source") ? tag.func_74779_i("source") : "AUTO";
        link = tag.func_74779_i("link");
        serial = tag.func_74779_i("serial");
        // A missing or zero part reads as part 1.
        serialEp = Math.max(1, tag.func_74762_e("serialEp"));
        serialStart = tag.func_74763_f("serialStart");
        caption = tag.func_74779_i("caption");
        // Clamped into the range of INTERLUDES.
        interlude = Math.max(0, Math.min(INTERLUDES.length - 1, tag.func_74762_e("interlude")));
        possessed = tag.func_74767_n("possessed");
        possessedFaces = tag.func_74762_e("faces");
        slot = tag.func_74764_b("slot") ? new ItemStack(tag.func_74775_l("slot")) : ItemStack.field_190927_a;
        slotSince = tag.func_74763_f("slotSince");
        onAirSince = tag.func_74763_f("onAirSince");
        hotWarned = tag.func_74767_n("hotWarned");
        // The last survey's states, so a reload does not log them again as changes.
        onAir = tag.func_74767_n("onAir");
        active = tag.func_74767_n("active");
        redstone = tag.func_74767_n("redstone");
        linkUp = tag.func_74767_n("linkUp");
        // The log is read as a list of compounds (type 10).
        log = tag.func_150295_c("log", 10);
        // Forces a survey on the first tick after loading.
        recheck = true;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("channel", channel);
        tag.func_74778_a("customName", customName);
        tag.func_74757_a("deskOn", deskOn);
        tag.func_74757_a("tripped", tripped);
        tag.func_74778_a("tripCause", tripCause);
        tag.func_74780_a("temp", temperature);
        tag.func_74768_a("power", power);
        tag.func_74778_a("source", source);
        tag.func_74778_a("link", link);
        tag.func_74778_a("serial", serial);
        tag.func_74768_a("serialEp", serialEp);
        tag.func_74772_a("serialStart", serialStart);
        tag.func_74778_a("caption", caption);
        tag.func_74768_a("interlude", interlude);
        tag.func_74757_a("possessed", possessed);
        tag.func_74768_a("faces", possessedFaces);
        // The slot is written only when not empty, and a missing slot reads back as empty.
        if (!slot.func_190926_b()) tag.func_74782_a("slot", slot.func_77955_b(new NBTTagCompound()));
        tag.func_74772_a("slotSince", slotSince);
        tag.func_74772_a("onAirSince", onAirSince);
        tag.func_74757_a("hotWarned", hotWarned);
        tag.func_74757_a("onAir", onAir);
        tag.func_74757_a("active", active);
        tag.func_74757_a("redstone", redstone);
        tag.func_74757_a("linkUp", linkUp);
        tag.func_74782_a("log", log);
        return tag;
    }

    @Override
    protected void writeSync(NBTTagCompound tag) {
        tag.func_74757_a("active", active);
        tag.func_74757_a("possessed", possessed);
        tag.func_74757_a("onair", onAir);
        tag.func_74768_a("mast", mast);
        // Bolt positions are flattened to x, y, z triples.
        int[] bolts = new int[boltTargets.size() * 3];
        for (int i = 0; i < boltTargets.size(); i++) {
            BlockPos b = boltTargets.get(i);
            bolts[i * 3] = b.func_177958_n();
            bolts[i * 3 + 1] = b.func_177956_o();
            bolts[i * 3 + 2] = b.func_177952_p();
        }
        tag.func_74783_a("bolts", bolts);
        drainer.write(tag);
    }

    @Override
    public void readSync(NBTTagCompound tag) {
        active = tag.func_74767_n("active");
        possessed = tag.func_74767_n("possessed");
        onAir = tag.func_74767_n("onair");
        mast = tag.func_74762_e("mast");
        int[] bolts = tag.func_74759_k("bolts");
        List<BlockPos> list = new ArrayList<>();
        // Only whole triples are read, so any trailing values are ignored.
        for (int i = 0; i + 2 < bolts.length; i += 3) list.add(new BlockPos(bolts[i], bolts[i + 1], bolts[i + 2]));
        boltTargets = list;
        drainer.read(tag);
    }
}
