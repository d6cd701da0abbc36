package com.dalnelix.tile;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.broadcast.Signal;
import com.dalnelix.client.ClientState;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.Jamming;
import com.dalnelix.init.ModSounds;
import com.dalnelix.item.ItemMagpieTelevision;
import com.dalnelix.tile.studio.TileConsole;
import com.dalnelix.wire.Coronation;
import com.dalnelix.wire.Drainer;
import com.dalnelix.wire.WireLogic;
import com.dalnelix.wireverse.TvRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A television set.
 *
 * Channel 0 shows AV from a playing recorder or a console on this coax network;
 * the other channels come in over the aerials.
 */
public class TileTelevision extends TileSynced implements ITickable {

    /** What, if anything, is arriving. */
    public static final int KIND_NONE = 0;
    public static final int KIND_NATIONAL = 1;
    public static final int KIND_TRANSMITTER = 2;
    public static final int KIND_AV = 3;
    public static final int KIND_WIRE = 4;

    /** Highest channel; channels run 0..13. */
    public static final int MAX_CHANNEL = 13;

    private boolean on = true;
    private int channel = 1;
    private float quality;
    private int kind = KIND_NONE;
    @Nullable private BlockPos sourcePos;
    private NBTTagCompound avContent = new NBTTagCompound();
    /** The external aerial the best signal came in on, if any. */
    @Nullable private BlockPos antennaPos;

    /** The viewers this set is draining. */
    private final Drainer drainer = new Drainer();
    /**
     * A random start staggers sets that load together, so their 40-tick and 10-tick work falls on
     * different ticks.
     */
    private int age = (int) (Math.random() * 40);
    private boolean registered;

    /** Client world time at which a sync last changed the channel. */
    public long clientChannelChanged = -1000;

    public TileTelevision() {}

    public boolean isOn() { return on; }
    public int getChannel() { return channel; }
    public float getQuality() { return quality; }
    public int getKind() { return kind; }
    @Nullable public BlockPos getSourcePos() { return sourcePos; }
    public NBTTagCompound getAvContent() { return avContent; }
    public Drainer getDrainer() { return drainer; }

    /** Showing a broadcast clearly enough to watch. */
    public boolean isReceiving() {
        // Below 0.25 the screen shows static even if a source was identified.
        return on && (kind == KIND_NATIONAL || kind == KIND_TRANSMITTER || kind == KIND_WIRE)
                && quality >= 0.25f;
    }

    /** Is this set picking up the given transmitter at all? */
    public boolean isWatching(BlockPos tx) {
        // 0.08 is the same threshold refresh uses to name a source. It is lower than the 0.25
        // needed to watch.
        return on && tx.equals(sourcePos) && quality >= 0.08f;
    }
    @Nullable public BlockPos getAntennaPos() { return antennaPos; }

    public void setOn(boolean on) {
        this.on = on;
        func_70296_d();
        // Only the server re-reads the signal. A client just stores the flag.
        if (field_145850_b != null && !field_145850_b.field_72995_K) refresh(true);
    }

    /** Record the channel without re-reading the signal. */
    public void presetChannel(int ch) {
        // Wraps any int into 0..13, negatives included: -1 becomes 13 and 14 becomes 0.
        this.channel = ((ch % (MAX_CHANNEL + 1)) + (MAX_CHANNEL + 1)) % (MAX_CHANNEL + 1);
        func_70296_d();
    }

    /** Change the channel and, on the server, re-read the signal. */
    public void setChannel(int ch) {
        // Same wrap as presetChannel, so -1 becomes 13 and 14 becomes 0.
        this.channel = ((ch % (MAX_CHANNEL + 1)) + (MAX_CHANNEL + 1)) % (MAX_CHANNEL + 1);
        func_70296_d();
        if (field_145850_b != null && !field_145850_b.field_72995_K) refresh(true);
    }

    public EnumFacing getFacing() {
        IBlockState s = field_145850_b.func_180495_p(field_174879_c);
        // Falls back to NORTH when the block here is not a television.
        return s.func_177230_c() instanceof BlockTelevision
                ? s.func_177229_b(BlockTelevision.FACING) : EnumFacing.NORTH;
    }

    /** The middle of the screen, in world coordinates. */
    public Vec3d screenPoint() {
        EnumFacing f = getFacing();
        // 0.55 from the centre puts the point just in front of the screen face.
        return new Vec3d(
                field_174879_c.func_177958_n() + 0.5 + f.func_82601_c() * 0.55,
                field_174879_c.func_177956_o() + 0.56,
                field_174879_c.func_177952_p() + 0.5 + f.func_82599_e() * 0.55);
    }

    @Override
    public void func_73660_a() {
        if (field_145850_b.field_72995_K) {
            clientTick();
            return;
        }

        // Announce to the registry on the first tick and every 600 ticks after.
        if (++age % 600 == 1 || !registered) {
            registered = true;
            TvRegistry.see(field_145850_b, field_174879_c, getFacing(), false);
        }

        if (age % 40 == 0) {
            idle = isIdle();
            // An idle set is still re-read, but only about once every idleRefreshTicks rather than every
            // 40 ticks, staggered so that a whole row of them doesn't wake on the same tick.
            int slots = Math.max(1, ModConfig.performance.idleRefreshTicks / 40);
            // With idleRefreshTicks at 400 there are 10 slots, so an idle set refreshes on one
            // check in ten, about every 400 ticks. Values under 80 give one slot, which means
            // every check.
            if (!idle || recheck || Math.floorMod(age / 40 + idlePhase(), slots) == 0) {
                recheck = false;
                refresh(false);
            }
        }

        // Static hiss now and then when nothing is coming in.
        if (on && kind == KIND_NONE && channel != 0 && age % 60 == 30
                && field_145850_b.field_73012_v.nextInt(3) == 0) {
            field_145850_b.func_184133_a(null, field_174879_c, ModSounds.TV_STATIC, SoundCategory.BLOCKS, 0.25f, 1.0f);
        }

        feedOnViewers();
        // Magpie sets are checked every 40 ticks.
        if (magpieTurnAt > 0 && age % 40 == 20) tickMagpie();
    }

    /** When a magpie set may turn, in total world ticks (0 = not a magpie). */
    private long magpieTurnAt;
    /** World time of the last check, for spotting that a night was slept through. */
    private long magpieLastCheck = -1;

    public void setMagpie(long delay) {
        // Stored as an absolute time.
        this.magpieTurnAt = field_145850_b.func_82737_E() + Math.max(1, delay);
        func_70296_d();
    }

    /** The item this set drops, carrying the time left before it turns. */
    public ItemStack magpieDrop() {
        // With no world there is no clock to measure from, so nothing is left.
        if (field_145850_b == null) return ItemMagpieTelevision.withRemaining(0);
        // Never less than 1, even once overdue. A set that is not a magpie also gets 1 here.
        long left = Math.max(1, magpieTurnAt - field_145850_b.func_82737_E());
        return ItemMagpieTelevision.withRemaining(left);
    }

    public boolean isMagpie() {
        return magpieTurnAt > 0;
    }

    private void tickMagpie() {
        long worldTime = field_145850_b.func_72820_D();
        // Time of day runs 0..23999, and night here is 12000..22999.
        long t = Math.floorMod(worldTime, 24000L);
        // A jump of more than 1000 ticks since the last check means the night was slept through.
        boolean sleptThrough = magpieLastCheck >= 0 && worldTime - magpieLastCheck > 1000
                && field_145850_b.func_82737_E() >= magpieTurnAt;
        magpieLastCheck = worldTime;
        boolean night = t >= 12000 && t < 23000;
        if (!on || !(night || sleptThrough)) return;

        int range = ModConfig.wireWorld.magpieWatchRange
                + (sleptThrough && !night ? 8 : 0);
        EntityPlayer watcher = field_145850_b.func_184137_a(
                field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + 0.5,
                field_174879_c.func_177952_p() + 0.5, range, false);
        if (watcher == null || watcher.func_175149_v()) return;

        // Before the turn time, only an occasional flicker.
        if (field_145850_b.func_82737_E() < magpieTurnAt) {
            if (field_145850_b.field_73012_v.nextInt(40) == 0) {
                watcher.func_146105_b(new TextComponentTranslation(
                        "dalnelix.magpie.flicker"), true);
                field_145850_b.func_184133_a(null, field_174879_c, ModSounds.TV_STATIC, SoundCategory.BLOCKS, 0.7f, 0.6f);
            }
            return;
        }
        if (Jamming.jammed(field_145850_b, field_174879_c)) return;

        BlockPos here = field_174879_c;
        World w = field_145850_b;
        List<EntityPlayer> near = new ArrayList<>();
        for (EntityPlayer p : w.field_73010_i) {
            // Messages reach players within range + 8. The advancement below needs range.
            if (!p.func_175149_v() && p.func_174818_b(here) <= (range + 8) * (range + 8)) near.add(p);
        }
        if (WireLogic.infect(w, here, 0)) {
            for (EntityPlayer p : near) {
                TextComponentTranslation msg =
                        new TextComponentTranslation("dalnelix.magpie.turned");
                msg.func_150256_b().func_150238_a(TextFormatting.RED).func_150217_b(true);
                p.func_145747_a(msg);
                if (p instanceof EntityPlayerMP && p.func_174818_b(here) <= range * range) {
                    Lifecycle.grant((EntityPlayerMP) p, "lantern/magpie");
                }
            }
        } else {
            // Could not turn: try again 12000 ticks from now.
            magpieTurnAt = field_145850_b.func_82737_E() + 12000L;
            func_70296_d();
        }
    }

    /** Ask for a full re-read at the next 40-tick check, even while idle. */
    public void recheckSoon() {
        recheck = true;
    }

    private boolean recheck;

    /** A stable, non-negative per-position offset, so idle sets don't all refresh on the same tick. */
    private int idlePhase() {
        // Multiplying and folding the high half into the low half spreads neighbouring positions
        // apart. The mask keeps the result non-negative.
        int h = field_174879_c.hashCode() * 0x9E3779B9;
        return (h ^ (h >>> 16)) & 0x7fffffff;
    }

    /** Whether no player was within the idle range at the last check. */
    private boolean idle;

    private boolean isIdle() {
        int range = ModConfig.performance.idleRange;
        if (range <= 0) return false;
        return field_145850_b.func_184137_a(field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + 0.5,
                field_174879_c.func_177952_p() + 0.5, range, false) == null;
    }

    /** While showing a wire broadcast clearly, drain the viewers in range. */
    private void feedOnViewers() {
        int r = ModConfig.broadcast.wireWatcherRadius;
        boolean hungry = on && kind == KIND_WIRE && quality >= 0.25f && r > 0;
        if (!hungry) {
            // A resync is sent only when clearing removed someone.
            if (drainer.clear()) sync();
            return;
        }

        Vec3d src = screenPoint();
        // Viewers stay hooked a little beyond the pick-up radius.
        double keepSq = (r + 1.5) * (r + 1.5);
        // With drainTicks at 40 this gives 60. A seized transmitter at 50% then gives 30, and
        // never less than 10.
        int drain = ModConfig.wireTV.drainTicks * 3 / 2;
        boolean seized = sourcePos != null && sourcePos.equals(
                WireLogic.seizedTransmitter(field_145850_b));
        if (seized) drain = Math.max(10, drain * ModConfig.wireWorld.seizureDrainPercent / 100);
        boolean changed = drainer.tick(field_145850_b, src, drain, viewer ->
                        WireLogic.isValidTarget(viewer)
                                && WireLogic.eyes(viewer).func_72436_e(src) <= keepSq
                                && WireLogic.canSee(field_145850_b, src, viewer),
                () -> {});

        // New viewers are picked up every 10 ticks, and only while a player is near.
        if (age % 10 == 3 && !idle) {
            AxisAlignedBB box = new AxisAlignedBB(field_174879_c).func_186662_g(r);
            List<EntityLivingBase> found =
                    WireLogic.findCandidatesShared(field_145850_b, box, src, r, true);
            for (EntityLivingBase e : drainer.acquire(found, 2)) {
                WireLogic.taunt(e);
                changed = true;
            }
        }
        if (changed) sync();
    }

    /** Work out what the set would be showing. Runs server-side only. */
    public void refresh(boolean forced) {
        int oldKind = kind;
        BlockPos oldSource = sourcePos;
        // Quantise so that tiny changes in quality don't force a resync.
        int oldQ = Math.round(quality * 20);
        // The old compound is kept by reference and avContent is replaced below, so the comparison
        // sees the two separate values.
        NBTTagCompound oldAv = avContent;

        kind = KIND_NONE;
        // Start from nothing. A set that is off, or finds no source, ends as KIND_NONE with
        // quality 0.
        quality = 0;
        sourcePos = null;
        antennaPos = null;
        avContent = new NBTTagCompound();

        if (on) {
            CoaxNet net = CoaxNet.scan(field_145850_b, field_174879_c);

            if (channel == 0) {
                // AV comes only over the cable: a playing recorder first, else any console.
                for (BlockPos r : net.recorders) {
                    // The first recorder that is playing wins, in scan order.
                    TileEntity te = field_145850_b.func_175625_s(r);
                    if (te instanceof TileRecorder && ((TileRecorder) te).isPlaying()) {
                        kind = KIND_AV;
                        quality = 1;
                        avContent = ((TileRecorder) te).playbackContent();
                        break;
                    }
                }
                if (kind == KIND_NONE) {
                    // With no playing recorder, the first console found supplies the picture.
                    for (BlockPos c : net.consoles) {
                        TileEntity te = field_145850_b.func_175625_s(c);
                        if (te instanceof TileConsole) {
                            kind = KIND_AV;
                            quality = 1;
                            avContent = ((TileConsole) te).content();
                            break;
                        }
                    }
                }
            } else {
                List<Signal.Aerial> aerials = Signal.aerials(field_145850_b, net.antennas, field_174879_c);

                // The set's own built-in aerial, added last.
                Signal.Aerial ears = new Signal.Aerial(
                        new Vec3d(field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + 1.2,
                                field_174879_c.func_177952_p() + 0.5),
                        null, 1, field_145850_b.func_175678_i(field_174879_c.func_177984_a()), 1);
                // Added last so that index size() - 1 is always the built-in aerial.
                aerials.add(ears);

                Signal.Reception best = Signal.receive(field_145850_b, aerials, channel,
                        Broadcasts.server(field_145850_b));

                // Check wire reach from the winning external aerial, else the first external one,
                // else the set itself.
                Vec3d where = ears.top;
                // The built-in aerial is always last, so this bound leaves it out. antennaPos is
                // set only for an external aerial, and a negative index means none won.
                if (best.bestAerial >= 0 && best.bestAerial < aerials.size() - 1) {
                    Signal.Aerial main = aerials.get(best.bestAerial);
                    antennaPos = main.pos;
                    where = main.top;
                } else if (!aerials.isEmpty() && aerials.size() > 1) {
                    where = aerials.get(0).top;
                }

                // A wire broadcast reaching the aerial overrides whatever else was received.
                BroadcastInfo wire = Signal.wireReaching(where, Broadcasts.server(field_145850_b));
                // On channels 1 and 2 a seized transmitter may reach the set instead.
                boolean seized = false;
                if (wire == null && (channel == 1 || channel == 2)) {
                    wire = Coronation.reaching(field_145850_b, where);
                    seized = wire != null;
                }
                // A wire broadcast counts as full strength and replaces whatever was received
                // before.
                if (wire != null) best = new Signal.Reception(1, wire, false);
                if (best.quality >= 0.08f) {
                    quality = best.quality;
                    if (best.national) {
                        kind = KIND_NATIONAL;
                    } else if (best.source != null) {
                        sourcePos = best.source.pos;
                        // A seized transmitter counts as wire even when its source is not marked
                        // wire.
                        kind = best.source.wire || seized ? KIND_WIRE : KIND_TRANSMITTER;
                    }
                } else {
                    // Too weak to identify, but the strength is still kept.
                    quality = best.quality;
                }
            }
        }

        // Off, static when nothing comes in clearly enough, otherwise the picture.
        BlockTelevision.Screen want = !on ? BlockTelevision.Screen.OFF
                : (kind == KIND_NONE || quality < 0.25f)
                ? BlockTelevision.Screen.STATIC
                : BlockTelevision.Screen.SHOW;
        IBlockState s = field_145850_b.func_180495_p(field_174879_c);
        if (s.func_177230_c() instanceof BlockTelevision && s.func_177229_b(BlockTelevision.SCREEN) != want) {
            // Flag 2 sends the new screen state to clients.
            field_145850_b.func_180501_a(field_174879_c, s.func_177226_a(BlockTelevision.SCREEN, want), 2);
        }

        // A forced refresh always syncs, even when nothing changed.
        boolean changed = forced || oldKind != kind || Math.round(quality * 20) != oldQ
                || !Objects.equals(oldSource, sourcePos) || !oldAv.equals(avContent);
        if (changed) sync();
    }

    /** In-game one-liner for the set's current state. */
    public String describeChannel() {
        // A known transmitter's own name wins over the schedule's.
        String name = Schedule.channelName(channel, field_145850_b.func_72820_D());
        if (sourcePos != null) {
            BroadcastInfo b =
                    Broadcasts.serverAt(field_145850_b, sourcePos);
            if (b != null && !b.name.isEmpty()) name = b.name;
        }
        String sig;
        if (channel == 0) sig = kind == KIND_AV ? "tape playing" : "no tape playing";
        else if (kind == KIND_NONE) sig = quality > 0 ? "too weak" : "no signal";
        else sig = "signal " + Math.round(quality * 100) + "%";
        return channel + "  " + name + "  (" + sig + ")";
    }

    @SideOnly(Side.CLIENT)
    private void clientTick() {
        if (!drainer.isEmpty()) {
            drainer.clientTick();
            ClientState.reportDrain(drainer);
            ClientState.sparks(field_145850_b, drainer, screenPoint());
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public AxisAlignedBB getRenderBoundingBox() {
        // The drain filaments leave the block, so a draining set must not be culled.
        return drainer.isEmpty() ? new AxisAlignedBB(field_174879_c).func_186662_g(0.5) : INFINITE_EXTENT_AABB;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public double func_145833_n() {
        // Squared distance, so the set renders up to 128 blocks away.
        return 128 * 128;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A missing key reads as on, and a missing channel as 1.
        on = !tag.func_74764_b("on") || tag.func_74767_n("on");
        channel = tag.func_74764_b("channel") ? tag.func_74762_e("channel") : 1;
        // An absent key reads as 0, which means not a magpie.
        magpieTurnAt = tag.func_74763_f("magpie");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74757_a("on", on);
        tag.func_74768_a("channel", channel);
        // Written only for a magpie set, matching the 0 default on read.
        if (magpieTurnAt > 0) tag.func_74772_a("magpie", magpieTurnAt);
        return tag;
    }

    @Override
    protected void writeSync(NBTTagCompound tag) {
        tag.func_74757_a("on", on);
        tag.func_74768_a("channel", channel);
        tag.func_74776_a("quality", quality);
        tag.func_74768_a("kind", kind);
        if (sourcePos != null) tag.func_74772_a("source", sourcePos.func_177986_g());
        tag.func_74782_a("av", avContent);
        drainer.write(tag);
    }

    @Override
    public void readSync(NBTTagCompound tag) {
        on = !tag.func_74764_b("on") || tag.func_74767_n("on");
        int ch = tag.func_74764_b("channel") ? tag.func_74762_e("channel") : 1;
        // The change time is recorded only for real changes after the initial sync.
        if (ch != channel && field_145850_b != null && !initialSync) clientChannelChanged = field_145850_b.func_82737_E();
        channel = ch;
        quality = tag.func_74760_g("quality");
        kind = tag.func_74762_e("kind");
        // No source key means no source.
        sourcePos = tag.func_74764_b("source") ? BlockPos.func_177969_a(tag.func_74763_f("source")) : null;
        avContent = tag.func_74775_l("av");
        drainer.read(tag);
    }
}
