/*
 * Runs a two-block containment tank that holds the wire, moving between EMPTY, CONTAINED and
 * BREACHED as tapes and portable sets load or empty it and as stability runs out. The server tick
 * reads power, earthing, cage and feeding locks every 20 ticks. While contained it feeds victims
 * through those locks, and once breached it hunts and spreads to televisions. Every sample
 * interval sample() updates stability and agitation, writes to a chart recorder, awards research
 * and pushes frames to the instruments found by scanning the coax net from both halves. Server
 * fields reach the client through writeSync and readSync, where clientTick draws effects.
 */
package com.dalnelix.tile.foundation;

import com.dalnelix.ModConfig;
import com.dalnelix.armour.WireArmour;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.foundation.BlockContainmentTank;
import com.dalnelix.block.foundation.BlockExperimentConsole;
import com.dalnelix.block.foundation.BlockFeedingLock;
import com.dalnelix.block.foundation.BlockInstrument;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.client.ClientState;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.Distrust;
import com.dalnelix.foundation.Jamming;
import com.dalnelix.foundation.Research;
import com.dalnelix.foundation.ResearchData;
import com.dalnelix.foundation.ResearchMath;
import com.dalnelix.foundation.WireSignature;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.init.ModItems;
import com.dalnelix.init.ModSounds;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemWireTape;
import com.dalnelix.tile.TileSynced;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.wire.Coronation;
import com.dalnelix.wire.Drainer;
import com.dalnelix.wire.Faceless;
import com.dalnelix.wire.Hunger;
import com.dalnelix.wire.Wards;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Containment Tank. Internal state:
 *
 *   EMPTY -> CONTAINED -> BREACHED
 *
 * Loaded from a wire tape, the wire is held in the tank, feeding on creatures
 * brought to its feeding locks while the instruments on its coax net record
 * it. Discharges and lightning cost stability; when stability runs out the
 * tank breaches and the wire hunts freely.
 */
public class TileContainmentTank extends TileSynced implements ITickable {

    /**
     * State values index STATES, and mode values index MODES, so the arrays must keep the same
     * order as these constants.
     */
    public static final int EMPTY = 0;
    public static final int CONTAINED = 1;
    public static final int BREACHED = 2;
    public static final String[] STATES = {"EMPTY", "CONTAINED", "BREACHED"};

    public static final int OBSERVE = 0;
    public static final int TONES = 1;
    public static final int PROGRAMMES = 2;
    public static final int STARVATION = 3;
    public static final int DISCHARGE = 4;
    public static final String[] MODES = {"OBSERVE", "TEST TONES", "PROGRAMMES", "STARVATION", "DISCHARGE"};

    /**
     * Number of agitation samples kept in the rolling trace sent to recorders, displays and the
     * console.
     */
    private static final int HISTORY = 32;

    private int state = EMPTY;
    /**
     * Face count carried by the contained wire; it is copied in from the loading tape or set,
     * raised by each feed or hunt kill, and handed back when the wire is taken out.
     */
    private int faces;
    private float stability = 100f;
    private float agitation = 30f;
    private int mode = OBSERVE;
    private int cooldown;
    private int age;

    /**
     * These flags and counts are recomputed by environment() and sample() and only feed the
     * console view, so they are not saved to NBT.
     */
    private boolean powered;
    private boolean earthed;
    private boolean caged;
    private boolean paper;
    private boolean recorder;
    private int instruments;
    private int subjects;
    private String lastNote = "";
    /**
     * Set far in the past so isSurging() is false until a real discharge, breach or lightning
     * strike happens.
     */
    private long dischargeAt = -10000L;
    private long breachAt = -10000L;
    private long lightningAt = -10000L;
    /**
     * Agitation history, oldest first; sample() shifts it left by one and writes the newest
     * rounded agitation into the last slot.
     */
    private final byte[] history = new byte[HISTORY];

    /**
     * Drainer used while contained; its targets are held only while they stay inside their
     * assigned lock.
     */
    private final Drainer feeder = new Drainer();
    /**
     * Maps a victim's entity id to the feeding lock it was caught in, so inLock(), fed() and
     * remoteLock() can find that lock again.
     */
    private final Map<Integer, BlockPos> lockOf = new HashMap<Integer, BlockPos>();
    /** Escaped state after a breach: no locks, the wire hunts freely. */
    private final Drainer loose = new Drainer();
    private List<BlockPos> locks = new ArrayList<BlockPos>();
    private List<BlockPos> cableTVs = new ArrayList<BlockPos>();
    /**
     * Starts at -1 so the first tick always differs from comparatorLevel(), which is never
     * negative, and neighbours are notified once.
     */
    private int lastComparator = -1;

    public TileContainmentTank() {
        // Random starting age gives each tank a different phase for its modulo-timed work, so
        // separate tanks do not all scan on the same tick.
        age = (int) (Math.random() * 400);
        for (int i = 0; i < HISTORY; i++) {
            // Fills the trace with 30, the level agitation settles towards in OBSERVE mode.
            history[i] = 30;
        }
    }

    public int getState() {
        return state;
    }

    public boolean hasWire() {
        return state != EMPTY;
    }

    public float getStability() {
        return stability;
    }

    public float getAgitation() {
        return agitation;
    }

    public int getMode() {
        return mode;
    }

    public int getCooldown() {
        return cooldown;
    }

    public Drainer getFeeder() {
        return feeder;
    }

    public Drainer getLoose() {
        return loose;
    }

    public long getDischargeAt() {
        return dischargeAt;
    }

    /**
     * Point one block above the lower block's corner, centred in x and z, which is the seam
     * between the two halves; used as the drain source and line-of-sight target.
     */
    public Vec3d centre() {
        return new Vec3d(field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + 1.0,
                field_174879_c.func_177952_p() + 0.5);
    }

    public void setMode(int m) {
        // Out-of-range and unchanged modes return early, so a repeated request does not mark the
        // tile dirty or send a sync.
        if (m < 0 || m >= MODES.length || m == mode) {
            return;
        }
        mode = m;
        func_70296_d();
        sync();
    }

    public boolean isBreached() {
        return state == BREACHED;
    }

    public boolean isLowIntegrity() {
        return state == CONTAINED && stability < 40f;
    }

    /**
     * True while agitation is above 85 or within 100 ticks of the last discharge, lightning strike
     * or breach; an empty tank is never surging.
     */
    public boolean isSurging() {
        long now = field_145850_b.func_82737_E();
        return state != EMPTY && (agitation > 85f
                || now - dischargeAt < 100
                || now - lightningAt < 100
                || now - breachAt < 100);
    }

    public boolean isExperimenting() {
        // Counts as experimenting when contained and either a mode other than OBSERVE is set or
        // the feeder holds a victim.
        return state == CONTAINED && (mode != OBSERVE || !feeder.isEmpty());
    }

    public int comparatorLevel() {
        // Scales stability 0 to 100 onto 1 to 15, with a floor of 1 while contained; for example
        // stability 50 gives round(7.5) = 8 and stability 2 gives round(0.3) = 0, raised to 1.
        // Empty or breached tanks output 0.
        return state == CONTAINED ? Math.max(1, Math.round(stability * 15f / 100f)) : 0;
    }

    @Override
    public void func_73660_a() {
        if (field_145850_b.field_72995_K) {
            clientTick();
            return;
        }
        age++;
        boolean changed = false;

        // Environment reads run every 20 ticks, so locks added or removed take up to a second to
        // be seen.
        if (age % 20 == 0) {
            environment();
        }
        if (age % 40 == 0) {
            if (state != EMPTY) {
                // Reported as TANK_BREACHED while breached and TANK_CONTAINED while contained.
                WireSites.report(field_145850_b, field_174879_c,
                        state == BREACHED ? WireSites.TANK_BREACHED : WireSites.TANK_CONTAINED);
                if (state == BREACHED) {
                    Coronation.wireTVSeen(field_145850_b);
                }
            }
            // Runs even when empty so the block's OCCUPIED property is brought back into line with
            // the state every 40 ticks.
            setOccupied(state != EMPTY);
        }
        if (cooldown > 0) {
            cooldown--;
        }

        if (state == CONTAINED) {
            changed |= feed();
        } else if (state == BREACHED) {
            changed |= hunt();
        }

        // Sample interval comes from config but is never shorter than 40 ticks; a sample always
        // forces a sync because stability, agitation and the trace may have moved.
        if (age % Math.max(40, ModConfig.foundation.sampleTicks) == 0) {
            sample();
            changed = true;
        }

        int level = comparatorLevel();
        // Comparator neighbours of both halves are told only when the level actually changes.
        if (level != lastComparator) {
            lastComparator = level;
            field_145850_b.func_175666_e(field_174879_c,
                    field_145850_b.func_180495_p(field_174879_c).func_177230_c());
            field_145850_b.func_175666_e(field_174879_c.func_177984_a(),
                    field_145850_b.func_180495_p(field_174879_c.func_177984_a()).func_177230_c());
        }

        if (changed) {
            func_70296_d();
            sync();
        }
    }

    /** Periodic reads of the containment environment. */
    private void environment() {
        // Counts as powered if either half receives redstone power.
        powered = field_145850_b.func_175640_z(field_174879_c)
                || field_145850_b.func_175640_z(field_174879_c.func_177984_a());
        earthed = Wards.earthed(field_145850_b, field_174879_c);
        caged = Wards.faradayProtects(field_145850_b, field_174879_c);

        List<BlockPos> found = new ArrayList<BlockPos>();
        // First collects feeding locks directly beside either half on the four horizontal sides,
        // then adds any lock found on the coax net, skipping unloaded positions.
        for (BlockPos half : new BlockPos[]{field_174879_c, field_174879_c.func_177984_a()}) {
            for (EnumFacing f : EnumFacing.field_176754_o) {
                BlockPos p = half.func_177972_a(f);
                if (field_145850_b.func_175667_e(p)
                        && field_145850_b.func_180495_p(p).func_177230_c() instanceof BlockFeedingLock) {
                    found.add(p);
                }
            }
        }
        // feeding locks elsewhere on the tank's coax net
        for (BlockPos p : network().lab) {
            if (!found.contains(p) && field_145850_b.func_175667_e(p)
                    && field_145850_b.func_180495_p(p).func_177230_c() instanceof BlockFeedingLock) {
                // Lab positions are stored immutable before being added because locks outlives
                // this scan.
                found.add(p.func_185334_h());
            }
        }
        // When the set of locks changes, victims tied to a lock that no longer exists lose their
        // mapping, and feed() then drops them from the feeder.
        if (!found.equals(locks)) {
            lockOf.values().removeIf(lock -> !found.contains(lock));
        }
        locks = found;
    }

    /** Sets the occupied state on both halves of the tank block. */
    private void setOccupied(boolean occupied) {
        IBlockState blockState = field_145850_b.func_180495_p(field_174879_c);
        // Only acts when the lower block is a tank whose OCCUPIED value differs; the upper half is
        // then set to the same value, using flag 2 so the change is sent to clients.
        if (blockState.func_177230_c() instanceof BlockContainmentTank
                && blockState.func_177229_b(BlockContainmentTank.OCCUPIED) != occupied) {
            field_145850_b.func_180501_a(field_174879_c,
                    blockState.func_177226_a(BlockContainmentTank.OCCUPIED, occupied), 2);
            IBlockState up = field_145850_b.func_180495_p(field_174879_c.func_177984_a());
            if (up.func_177230_c() instanceof BlockContainmentTank) {
                field_145850_b.func_180501_a(field_174879_c.func_177984_a(),
                        up.func_177226_a(BlockContainmentTank.OCCUPIED, occupied), 2);
            }
        }
    }

    /** Pulls victims into the tank through its locks. */
    private boolean feed() {
        Vec3d src = centre();
        // Keeps a held victim only while it is alive, not faceless, not protected by wire armour
        // and still inside its lock; fed() is called when draining completes. The drain takes 10
        // ticks longer than a hunt.
        boolean changed = feeder.tick(field_145850_b, src, ModConfig.wireTV.drainTicks + 10,
                e -> e.func_70089_S() && !Faceless.is(e) && !WireArmour.isProtected(e) && inLock(e),
                this::fed);

        // Every 10 ticks each free, loaded lock tries its feedable occupants one at a time and
        // stops at the first the feeder accepts, so a lock holds at most one victim. The lock
        // count is passed where hunt() passes its victim limit.
        if (age % 10 == 0 && !locks.isEmpty()) {
            for (BlockPos lock : locks) {
                if (lockOf.containsValue(lock) || !field_145850_b.func_175667_e(lock)) {
                    continue;
                }
                for (EntityLivingBase e : field_145850_b.func_175647_a(EntityLivingBase.class,
                        BlockFeedingLock.inside(lock), candidate -> feedable(candidate))) {
                    List<EntityLivingBase> one = new ArrayList<EntityLivingBase>();
                    one.add(e);
                    if (!feeder.acquire(one, locks.size()).isEmpty()) {
                        lockOf.put(e.func_145782_y(), lock);
                        WireLogic.taunt(e);
                        changed = true;
                        break;
                    }
                }
            }
        }
        // Drops mappings for ids the feeder no longer holds, such as victims released by the
        // predicate, so their lock becomes free again.
        lockOf.keySet().removeIf(id -> !feeder.contains(id));
        return changed;
    }

    private boolean feedable(EntityLivingBase e) {
        // Rejects null, dead, faceless, armour-protected entities and those for which
        // func_184222_aU() is false; players also need playerExperiments on and must not be in
        // creative or spectator, villagers need villagerExperiments, and armour stands are never
        // fed.
        if (e == null || !e.func_70089_S() || Faceless.is(e) || !e.func_184222_aU() || WireArmour.isProtected(e)) {
            return false;
        }
        if (e instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) e;
            return ModConfig.foundation.playerExperiments && !p.func_184812_l_() && !p.func_175149_v();
        }
        if (e instanceof EntityVillager && !ModConfig.foundation.villagerExperiments) {
            return false;
        }
        return !(e instanceof EntityArmorStand);
    }

    private boolean inLock(EntityLivingBase e) {
        BlockPos lock = lockOf.get(e.func_145782_y());
        return lock != null && field_145850_b.func_175667_e(lock)
                && field_145850_b.func_180495_p(lock).func_177230_c() instanceof BlockFeedingLock
                && BlockFeedingLock.inside(lock).func_186662_g(0.3).func_72326_a(e.func_174813_aQ());
    }

    /** A captive goes into the tank: it is consumed for research. */
    private void fed(EntityLivingBase victim) {
        // The mapping is removed first, so lock is null if the victim was no longer mapped; then
        // it counts as a non-sample feed and the villager site falls back to the tank position.
        BlockPos lock = lockOf.remove(victim.func_145782_y());
        boolean sample = lock != null && BlockFeedingLock.isSample(field_145850_b.func_180495_p(lock));
        // A sample lock halves the research; for example a villager on a sample lock gives
        // behaviour 22.5, linguistic 10 and spectral 0.
        float scale = sample ? 0.5f : 1.0f;

        float behaviour;
        float linguistic = 0f;
        float spectral = 0f;
        String what;
        if (victim instanceof EntityPlayer) {
            behaviour = 40f;
            linguistic = 25f;
            what = "A HUMAN SUBJECT";
        } else if (victim instanceof EntityVillager) {
            behaviour = 45f;
            linguistic = 20f;
            what = "A VILLAGER";
        } else if (victim instanceof IMob) {
            behaviour = 20f;
            spectral = 5f;
            what = "A HOSTILE CREATURE";
        } else {
            behaviour = 15f;
            what = "AN ANIMAL";
        }

        Vec3d eye = WireLogic.eyes(victim);
        field_145850_b.func_184148_a(null, victim.field_70165_t, victim.field_70163_u, victim.field_70161_v,
                ModSounds.WIRE_ZAP, SoundCategory.HOSTILE, 1f, sample ? 1.4f : 1f);
        if (field_145850_b instanceof WorldServer) {
            ((WorldServer) field_145850_b).func_175739_a(EnumParticleTypes.REDSTONE,
                    eye.field_72450_a, eye.field_72448_b, eye.field_72449_c, 40, 0.3, 0.3, 0.3, 0.0);
        }

        Hunger.fed(field_145850_b);
        faces++;
        // Sample locks always leave the victim alive and faceless; otherwise killVictims decides
        // between killing with a huge damage amount from the WIRE source and making it faceless.
        if (sample) {
            // a sample keeps its life - only the face is taken
            Faceless.apply(victim);
        } else if (ModConfig.general.killVictims) {
            victim.func_70097_a(WireLogic.WIRE, 1e6F);
        } else {
            Faceless.apply(victim);
        }
        // Feeding calms the wire by 40, floored at 0, and costs 5 stability but never drops it
        // below 1, so feeding alone cannot cause a breach.
        agitation = Math.max(0f, agitation - 40f);
        stability = Math.max(1f, stability - 5f);

        // research is only gained if a chart recorder with paper is on this
        // coax net - otherwise nothing is learned (the subject is still consumed)
        boolean recorded = labRecorder() != null;
        if (recorded) {
            Research.add(field_145850_b, Research.Kind.BEHAVIOUR, behaviour * scale, field_174879_c);
            Research.add(field_145850_b, Research.Kind.LINGUISTIC, linguistic * scale, field_174879_c);
            Research.add(field_145850_b, Research.Kind.SPECTRAL, spectral * scale, field_174879_c);
        }
        note((sample ? "SAMPLE TAKEN FROM " : "THE WIRE FED ON ") + what
                + (recorded ? "" : " - NOTHING RECORDED (NO CHART RECORDER PAPER)"));

        // Villager feeds also set the dekker flag once in ResearchData, report the villager as
        // taken at the lock or tank, and grant "lantern/dekker" near the tank.
        if (victim instanceof EntityVillager) {
            ResearchData d = ResearchData.get(field_145850_b);
            if (d != null && !d.dekker) {
                d.dekker = true;
                d.func_76185_a();
            }
            Distrust.villagerTaken(field_145850_b, lock != null ? lock : field_174879_c);
            Research.grantNear(field_145850_b, field_174879_c, "lantern/dekker");
        }
    }

    /** A chart recorder on the tank's coax net, if one exists (and has paper). */
    private TileInstrument labRecorder() {
        // Returns the first chart recorder on the net whose canRecord() is true; each call rescans
        // the coax net.
        for (BlockPos p : network().lab) {
            TileEntity te = field_145850_b.func_175625_s(p);
            if (te instanceof TileInstrument
                    && ((TileInstrument) te).kind() == TileInstrument.RECORDER
                    && ((TileInstrument) te).canRecord()) {
                return (TileInstrument) te;
            }
        }
        return null;
    }

    /** Breached: the wire hunts nearby creatures and spreads to televisions. */
    private boolean hunt() {
        Vec3d src = centre();
        // Hunt radius scales with appetite; for example radius 8 at appetite 1.5 gives 12.
        int radius = (int) Math.round(ModConfig.wireTV.radius * WireLogic.appetite(field_145850_b));
        // Victims are kept until they are two blocks beyond the acquisition radius, compared
        // squared: radius 8 gives 100, so 10 blocks from the centre.
        double keepSq = (radius + 2) * (radius + 2);
        boolean jammed = Jamming.jammed(field_145850_b, field_174879_c);

        // Each completed drain only bumps the face count; the predicate also fails for every
        // victim while jammed.
        boolean changed = loose.tick(field_145850_b, src, ModConfig.wireTV.drainTicks,
                e -> !jammed && WireLogic.isValidTarget(e) && WireLogic.eyes(e).func_72436_e(src) <= keepSq
                        && sees(e),
                () -> faces++);

        // While jammed the loose drainer is emptied and the method returns early, so there is no
        // acquisition, no spreading and no zap sound, only a crackle every 40 ticks.
        if (jammed) {
            changed |= loose.clear();
            if (age % 40 == 0) {
                WireLogic.crackle(field_145850_b, field_174879_c.func_177984_a(), 6);
            }
            return changed;
        }

        if (age % 10 == 0) {
            // Candidates come from a box of the hunt radius around the tank and must also be
            // visible from the tank before up to maxVictims are acquired.
            List<EntityLivingBase> found = WireLogic.findCandidates(field_145850_b,
                    new AxisAlignedBB(field_174879_c).func_186662_g(radius), src, radius, false);
            found.removeIf(e -> !sees(e)); // only those in line of sight of the tank
            for (EntityLivingBase e : loose.acquire(found, ModConfig.wireTV.maxVictims)) {
                WireLogic.taunt(e);
                changed = true;
            }
        }
        // escaped wire bleeds across the cable network and into nearby sets
        if (ModConfig.infection.enabled
                && age % Hunger.infectionInterval(field_145850_b, ModConfig.infection.interval) == 0) {
            spread();
        }
        if (age % 30 == 0) {
            field_145850_b.func_184133_a(null, field_174879_c, ModSounds.WIRE_ZAP, SoundCategory.HOSTILE, 1.2f,
                    0.6f + field_145850_b.field_73012_v.nextFloat() * 0.4f);
        }
        return changed;
    }

    private CoaxNet network() {
        // scan from both halves of the tank and merge the results
        CoaxNet net = CoaxNet.scan(field_145850_b, field_174879_c);
        CoaxNet top = CoaxNet.scan(field_145850_b, field_174879_c.func_177984_a());
        merge(net.lab, top.lab);
        merge(net.televisions, top.televisions);
        merge(net.wireTVs, top.wireTVs);
        merge(net.transmitters, top.transmitters);
        return net;
    }

    private void merge(List<BlockPos> into, List<BlockPos> from) {
        for (BlockPos p : from) {
            // Adds each position once and excludes both tank positions, then removes them from the
            // target list as well, so the tank never lists itself as one of its own devices.
            if (!into.contains(p) && !p.equals(field_174879_c) && !p.equals(field_174879_c.func_177984_a())) {
                into.add(p);
            }
        }
        into.remove(field_174879_c);
        into.remove(field_174879_c.func_177984_a());
    }

    /** Line of sight from the tank to the entity's eyes or torso. */
    private boolean sees(EntityLivingBase e) {
        Vec3d src = centre();
        // Tests the eyes first, then the middle of the body's height, and succeeds on the first
        // clear ray.
        Vec3d[] targets = {
                WireLogic.eyes(e),
                new Vec3d(e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.5, e.field_70161_v),
        };
        for (Vec3d from : targets) {
            // Traces from the entity towards the tank centre; a miss or a hit on either tank block
            // means nothing else blocks the view.
            RayTraceResult r = field_145850_b.func_147447_a(from, src, false, true, false);
            if (r == null || r.field_72313_a == RayTraceResult.Type.MISS) {
                return true;
            }
            BlockPos hit = r.func_178782_a();
            if (hit != null && (hit.equals(field_174879_c) || hit.equals(field_174879_c.func_177984_a()))) {
                return true;
            }
        }
        return false;
    }

    private void spread() {
        // One budget is shared by both passes: successful infections of cable sets spend it first,
        // and whatever is left goes to switched-on sets within nearbyRadius.
        int budget = ModConfig.infection.maxPerAttempt;
        for (BlockPos p : WireLogic.shuffled(cableTVs, field_145850_b)) {
            if (budget <= 0) {
                return;
            }
            // Each cable set passes its own random roll against cableChance and must be loaded and
            // still a television before sparks are drawn and infection is tried.
            if (field_145850_b.field_73012_v.nextDouble() < ModConfig.infection.cableChance
                    && field_145850_b.func_175667_e(p)
                    && field_145850_b.func_180495_p(p).func_177230_c() instanceof BlockTelevision) {
                WireLogic.sparkTrail(field_145850_b, centre(), WireLogic.center(p));
                if (WireLogic.infect(field_145850_b, p, 0)) {
                    budget--;
                }
            }
        }
        // A radius of 0 or less turns off the nearby pass, and an exhausted budget skips it.
        int radius = ModConfig.infection.nearbyRadius;
        if (radius <= 0 || budget <= 0) {
            return;
        }
        List<TileTelevision> near = new ArrayList<TileTelevision>();
        WireLogic.forEachTile(field_145850_b, field_174879_c, radius, TileTelevision.class, near::add);
        for (TileTelevision tv : WireLogic.shuffled(near, field_145850_b)) {
            if (budget <= 0) {
                return;
            }
            if (tv.isOn() && field_145850_b.field_73012_v.nextDouble() < ModConfig.infection.nearbyChance) {
                WireLogic.sparkTrail(field_145850_b, centre(), WireLogic.center(tv.func_174877_v()));
                if (WireLogic.infect(field_145850_b, tv.func_174877_v(), 0)) {
                    budget--;
                }
            }
        }
    }

    /**
     * The wire gets out: the tank breaches and the wire hunts freely.
     */
    private void breach() {
        // Breach drains the tank and clears the contained feeder and its lock map, but leaves the
        // loose drainer in place for hunt() to use.
        state = BREACHED;
        stability = 0f;
        agitation = 100f;
        breachAt = field_145850_b.func_82737_E();
        feeder.clear();
        lockOf.clear();

        field_145850_b.func_184133_a(null, field_174879_c, SoundEvents.field_187561_bM, SoundCategory.BLOCKS,
                2.0f, 0.6f);
        field_145850_b.func_184133_a(null, field_174879_c, ModSounds.WIRE_INFECT, SoundCategory.HOSTILE, 2.0f, 0.6f);
        field_145850_b.func_184133_a(null, field_174879_c, SoundEvents.field_187754_de, SoundCategory.WEATHER,
                1.5f, 1.4f);
        WireLogic.crackle(field_145850_b, field_174879_c.func_177984_a(), 120);
        // Block-crack particles are spawned only in a server world, which can broadcast them to
        // clients.
        if (field_145850_b instanceof WorldServer) {
            ((WorldServer) field_145850_b).func_175739_a(EnumParticleTypes.BLOCK_CRACK,
                    field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + 1.0,
                    field_174879_c.func_177952_p() + 0.5,
                    60, 0.4, 0.8, 0.4, 0.1, Block.func_176210_f(Blocks.field_150359_w.func_176223_P()));
        }

        ResearchData d = ResearchData.get(field_145850_b);
        if (d != null) {
            // The breach announcement is made only when ResearchData exists, and gives the tank
            // coordinates and the current day from the world time.
            Research.say(field_145850_b, d, field_174879_c, Schedule.day(field_145850_b.func_72820_D()),
                    "CONTAINMENT BREACH AT " + field_174879_c.func_177958_n() + ", "
                            + field_174879_c.func_177956_o() + ", " + field_174879_c.func_177952_p()
                            + ". THE WIRE IS LOOSE. TRAP IT ON A BLANK TAPE");
        }
        Research.grantNear(field_145850_b, field_174879_c, "lantern/breach");
        note("CONTAINMENT BREACH");
    }

    /**
     * Periodic readout: computes the instrument summary and pushes it to the
     * line's displays, and records it to a chart recorder if one has paper.
     */
    private void sample() {
        // Caches the net's televisions for spread() and refreshes the environment so the dynamics
        // below use current power, earthing and cage values.
        CoaxNet net = network();
        cableTVs = net.televisions;
        environment();

        // An empty tank regains 10 stability per sample up to 100, which load() keeps if it is
        // higher than 90.
        if (state == EMPTY) {
            // recovery: stability creeps back, agitation settles
            stability = Math.min(100f, stability + 10f);
            agitation = 30f;
            pushDisplays(net, false, null);
            return;
        }
        // A breached tank is pinned at full agitation and gets no dynamics, recording or research;
        // displays show the breach.
        if (state == BREACHED) {
            agitation = 100f;
            pushDisplays(net, false, null);
            return;
        }

        // sort the instruments on the coax net by kind
        List<TileInstrument> osc = new ArrayList<TileInstrument>();
        List<TileInstrument> spec = new ArrayList<TileInstrument>();
        List<TileInstrument> dec = new ArrayList<TileInstrument>();
        List<TileInstrument> rec = new ArrayList<TileInstrument>();
        boolean console = false;
        // Any experiment console on the net sets the console flag; instrument blocks whose tile
        // entity is missing are skipped.
        for (BlockPos p : net.lab) {
            IBlockState blockState = field_145850_b.func_180495_p(p);
            if (blockState.func_177230_c() instanceof BlockExperimentConsole) {
                console = true;
            }
            if (!(blockState.func_177230_c() instanceof BlockInstrument)) {
                continue;
            }
            TileEntity te = field_145850_b.func_175625_s(p);
            if (!(te instanceof TileInstrument)) {
                continue;
            }
            TileInstrument t = (TileInstrument) te;
            switch (t.kind()) {
                case TileInstrument.OSCILLOSCOPE: // oscilloscope
                    osc.add(t);
                    break;
                case TileInstrument.SPECTRUM: // spectrometer
                    spec.add(t);
                    break;
                case TileInstrument.DECODER: // decoder
                    dec.add(t);
                    break;
                // Every kind other than oscilloscope, spectrometer and decoder is treated as a
                // chart recorder.
                default:
                    rec.add(t);
            }
        }

        recorder = !rec.isEmpty();
        // Bitmask of the instrument kinds present: 1 oscilloscope, 2 spectrometer, 4 decoder, 8
        // recorder, 16 console; an oscilloscope and recorder alone give 9.
        instruments = (osc.isEmpty() ? 0 : 1) | (spec.isEmpty() ? 0 : 2)
                | (dec.isEmpty() ? 0 : 4) | (rec.isEmpty() ? 0 : 8) | (console ? 16 : 0);
        subjects = facelessSubjects(dec);

        // --- dynamics: power, earthing, cage, agitation, stage and mode shape
        // stability ---
        int stage = WireLogic.stage(field_145850_b);
        // Per-sample stability change starts at +3 when powered and earthed, +1 when only powered,
        // or minus unpoweredLoss when unpowered. For example powered, earthed, caged, agitation 70
        // and stage 2 gives 3 + 1 - 2 - 1 = +1, before the appetite and starvation penalties.
        float stabilityChange = powered ? (earthed ? 3f : 1f) : -ModConfig.foundation.unpoweredLoss;
        if (caged) {
            stabilityChange += 1f; // the Faraday cage shields the tank's field
        }
        if (agitation > 85f) {
            stabilityChange -= 5f;
        } else if (agitation > 60f) {
            stabilityChange -= 2f;
        }
        if (stage >= 2) {
            stabilityChange -= 1f;
        }
        if (WireLogic.appetite(field_145850_b) > 1.0) {
            stabilityChange -= 2f;
        }
        if (mode == STARVATION) {
            stabilityChange -= 1f;
        }
        // Stability is clamped to 0 to 100 before the breach check below.
        stability = Math.max(0f, Math.min(100f, stability + stabilityChange));

        // --- agitation: what you do inside the tank ---
        float agitationChange;
        switch (mode) {
            case TONES:
                agitationChange = 1f;
                break;
            case STARVATION:
                agitationChange = 4f;
                break;
            case PROGRAMMES:
                agitationChange = -2f;
                break;
            default:
                // agitation settles back to about 30
                agitationChange = agitation > 30f ? -2f : agitation < 28f ? 2f : 0f;
                break;
        }
        // Each wire stage adds half a point per sample in every mode; for example PROGRAMMES at
        // stage 2 nets -1.
        agitationChange += 0.5f * stage;
        agitation = Math.max(0f, Math.min(100f, agitation + agitationChange));

        // Shifts the trace one step older before storing the new value, keeping exactly HISTORY
        // entries.
        System.arraycopy(history, 1, history, 0, HISTORY - 1);
        history[HISTORY - 1] = (byte) Math.round(agitation);

        // With breaches turned off, stability is held at 1 instead, so the tank keeps running at
        // its floor.
        if (stability <= 0f) {
            if (ModConfig.foundation.breaches) {
                breach();
                pushDisplays(net, false, null);
                return;
            }
            stability = 1f;
        }

        // --- record, but only onto real paper ---
        NBTTagCompound summary = new NBTTagCompound();
        summary.func_74778_a("mode", MODES[mode]);
        summary.func_74772_a("day", Schedule.day(field_145850_b.func_72820_D()));
        summary.func_74778_a("time", Schedule.clock(field_145850_b.func_72820_D()));
        summary.func_74768_a("agitation", Math.round(agitation));
        summary.func_74768_a("integrity", Math.round(stability));
        summary.func_74773_a("trace", history.clone());

        TileInstrument paperRec = null;
        for (TileInstrument r : rec) {
            if (r.canRecord()) {
                paperRec = r;
                break;
            }
        }
        paper = paperRec != null;

        // Research is added only if the first recorder with paper also accepts the record;
        // otherwise the note explains whether no recorder exists or all are out of paper.
        if (paperRec != null && paperRec.record(summary)) {
            // the research gained depends on the experiment mode
            float wave = 2f;
            float spectral = 2f;
            float behaviour = 1f;
            float linguistic = 0f;
            switch (mode) {
                case TONES:
                    wave = 1f;
                    spectral = 6f;
                    behaviour = 0.5f;
                    break;
                case PROGRAMMES:
                    spectral = 1f;
                    behaviour = 2f;
                    linguistic = 1f;
                    break;
                case STARVATION:
                    // Starvation behaviour grows with agitation; agitation 50 gives 1 + 2 = 3 per
                    // sample.
                    behaviour = 1f + agitation / 25f;
                    break;
                default:
                    break;
            }
            if (!osc.isEmpty()) {
                Research.add(field_145850_b, Research.Kind.WAVEFORM, wave, field_174879_c);
            }
            if (!spec.isEmpty()) {
                Research.add(field_145850_b, Research.Kind.SPECTRAL, spectral, field_174879_c);
            }
            if (!dec.isEmpty()) {
                // Decoder research is the mode's linguistic base plus 3 for each faceless subject
                // in range, counting at most two; for example PROGRAMMES with three subjects gives
                // 1 + 6 = 7.
                Research.add(field_145850_b, Research.Kind.LINGUISTIC, linguistic + 3 * Math.min(2, subjects),
                        field_174879_c);
            }
            Research.add(field_145850_b, Research.Kind.BEHAVIOUR, behaviour, field_174879_c);
            lastNote = "SAMPLE RECORDED (" + MODES[mode] + ")";
        } else if (rec.isEmpty()) {
            lastNote = "NO CHART RECORDER: NOTHING IS BEING RECORDED";
        } else {
            lastNote = "CHART RECORDER OUT OF PAPER";
        }

        pushDisplays(net, true, summary);
    }

    /** Observation beds holding a faceless subject near the decoder(s). */
    private int facelessSubjects(List<TileInstrument> decoders) {
        // Beds are gathered into a set so a bed within range of two decoders is counted once.
        if (decoders.isEmpty()) {
            return 0;
        }
        int r = ModConfig.foundation.decoderRange;
        Set<BlockPos> beds = new HashSet<BlockPos>();
        for (TileInstrument d : decoders) {
            WireLogic.forEachTile(field_145850_b, d.func_174877_v(), r, TileObservationBed.class, bed -> {
                if (bed.hasFacelessSubject()) {
                    beds.add(bed.func_174877_v());
                }
            });
        }
        return beds.size();
    }

    /** Pushes a display frame to every instrument on the tank's network. */
    private void pushDisplays(CoaxNet net, boolean live, @Nullable NBTTagCompound summary) {
        // Sends one frame to each instrument tile on the net; the rec flag is only true on a live
        // contained sample that found paper.
        ResearchData d = ResearchData.get(field_145850_b);
        WireSignature sig = Research.signature(field_145850_b);
        for (BlockPos p : net.lab) {
            TileEntity te = field_145850_b.func_175625_s(p);
            if (!(te instanceof TileInstrument)) {
                continue;
            }
            TileInstrument t = (TileInstrument) te;
            NBTTagCompound disp = new NBTTagCompound();
            disp.func_74757_a("on", state != EMPTY);
            disp.func_74757_a("breach", state == BREACHED);
            disp.func_74768_a("agit", Math.round(agitation));
            disp.func_74757_a("rec", live && paper);

            // what each instrument can say depends on what has been learned so far
            if (d != null && state != EMPTY) {
                switch (t.kind()) {
                    case TileInstrument.OSCILLOSCOPE: { // oscilloscope
                        boolean known = d.waveformKnown();
                        // Clarity is waveform progress over the identification threshold, capped
                        // at 0.95 until the waveform is known; half the threshold gives 0.5, shown
                        // as "TRACE 50% RESOLVED".
                        float clarity = known ? 1f : Math.min(0.95f, d.waveform / (float) ResearchMath.WAVE_IDENTIFIED);
                        disp.func_74768_a("wave", sig.waveform);
                        disp.func_74776_a("clarity", clarity);
                        disp.func_74778_a("status", known
                                ? WireSignature.WAVEFORMS[sig.waveform] + " - MEASURING PHASE, WINDOW +/-"
                                        + d.phaseWindow() + " DEG"
                                : String.format(Locale.ROOT, "TRACE %d%% RESOLVED, %d FAMILIES RULED OUT",
                                        Math.round(clarity * 100f), ResearchMath.eliminated(d.waveform)));
                        break;
                    }
                    case TileInstrument.SPECTRUM: { // spectrometer
                        int digits = d.frequencyDigits();
                        disp.func_74768_a("digits", digits);
                        // Maps the carrier frequency linearly so 41000 gives 0 and 67999 gives 1
                        // on the spectrum peak.
                        disp.func_74776_a("peak", (sig.frequency - 41000) / 26999f);
                        disp.func_74778_a("freq", sig.frequencyKnown(digits));
                        disp.func_74778_a("status", "CARRIER " + sig.frequencyKnown(digits) + " MC/S");
                        break;
                    }
                    case TileInstrument.DECODER: { // decoder
                        int frags = d.fragments();
                        // When every fragment is decoded the last one is shown whole; otherwise a
                        // partial line is built from the fragment count and the current linguistic
                        // progress.
                        String line = frags >= WireSignature.fragmentCount()
                                ? sig.fragment(frags - 1)
                                : sig.partial(frags, ResearchMath.fragmentProgress(d.linguistic));
                        disp.func_74778_a("text", line);
                        disp.func_74768_a("frags", frags);
                        disp.func_74768_a("subjects", subjects);
                        disp.func_74778_a("status", frags + " OF " + WireSignature.fragmentCount()
                                + " FRAGMENTS DECODED"
                                + (subjects > 0 ? ", " + subjects + " FACELESS SUBJECT"
                                        + (subjects == 1 ? "" : "S") + " IN RANGE"
                                        : ", NO FACELESS SUBJECT IN RANGE"));
                        break;
                    }
                    // Recorders and any other kind get the trace, the mode name and the last note.
                    default: {
                        disp.func_74773_a("trace", history.clone());
                        disp.func_74778_a("mode", MODES[mode]);
                        disp.func_74778_a("status", lastNote);
                        break;
                    }
                }
            } else {
                disp.func_74778_a("status", state == BREACHED ? "CONTAINMENT BREACH" : "NO SAMPLE");
            }
            t.push(disp);
        }
    }

    /**
     * Discharge: a burst of current. Records readings if a chart recorder has
     * paper, costs stability and spikes agitation. Only possible in DISCHARGE
     * mode and off cooldown.
     */
    public String discharge(EntityPlayer by) {
        // Checks run in order: contained, DISCHARGE mode, then cooldown, and the first failure is
        // returned as the player's message with no change made.
        if (state != CONTAINED) {
            return "NOTHING IN THE TANK";
        }
        if (mode != DISCHARGE) {
            return "SET THE EXPERIMENT TO DISCHARGE FIRST";
        }
        if (cooldown > 0) {
            // Remaining time in whole seconds, rounded up; cooldown 45 shows 45 / 20 + 1 = 3s, and
            // cooldown 40 also shows 3s.
            return "CAPACITORS CHARGING: " + (cooldown / 20 + 1) + "s";
        }
        cooldown = ModConfig.foundation.dischargeCooldown;
        dischargeAt = field_145850_b.func_82737_E();
        // Each discharge costs 12 stability and adds 15 agitation, capped at 100; from stability
        // 10 it reaches 0 and breaches if breaches are on.
        stability = Math.max(0f, stability - 12f);
        agitation = Math.min(100f, agitation + 15f);

        field_145850_b.func_184133_a(null, field_174879_c, ModSounds.WIRE_ZAP, SoundCategory.BLOCKS, 2.0f, 0.5f);
        field_145850_b.func_184133_a(null, field_174879_c, SoundEvents.field_187752_dd, SoundCategory.BLOCKS,
                1.0f, 1.6f);
        WireLogic.crackle(field_145850_b, field_174879_c.func_177984_a(), 50);

        String result;
        if (labRecorder() != null) {
            Research.add(field_145850_b, Research.Kind.SPECTRAL, 12f, field_174879_c);
            Research.add(field_145850_b, Research.Kind.WAVEFORM, 8f, field_174879_c);
            Research.add(field_145850_b, Research.Kind.BEHAVIOUR, 4f, field_174879_c);
            result = "DISCHARGE: READINGS RECORDED";
        } else {
            result = "DISCHARGE: NOTHING RECORDED (NO CHART RECORDER PAPER)";
        }
        note(result);
        // With breaches off, a discharge that empties stability leaves it at 1.
        if (stability <= 0f && ModConfig.foundation.breaches) {
            breach();
        } else if (stability <= 0f) {
            stability = 1f;
        }
        func_70296_d();
        sync();
        return result;
    }

    /** Lightning close to the tank: a surge on the grid. */
    public void lightning() {
        // Only a contained tank reacts; earthing is read fresh here rather than from the cached
        // flag.
        if (state != CONTAINED) {
            return;
        }
        lightningAt = field_145850_b.func_82737_E();
        boolean grounded = Wards.earthed(field_145850_b, field_174879_c);
        // Earthed tanks lose only 5 stability and gain 5 agitation; otherwise they lose
        // lightningLoss and gain 30. Spectral research from the surge is 8 or 25 and needs a
        // recorder with paper.
        stability = Math.max(0f, stability - (grounded ? 5f : ModConfig.foundation.lightningLoss));
        agitation = Math.min(100f, agitation + (grounded ? 5f : 30f));
        WireLogic.crackle(field_145850_b, field_174879_c.func_177984_a(), 60);
        if (labRecorder() != null) {
            Research.add(field_145850_b, Research.Kind.SPECTRAL, grounded ? 8f : 25f, field_174879_c);
        }
        note(grounded ? "LIGHTNING NEARBY - EARTHED" : "LIGHTNING SURGE THROUGH THE TANK");
        if (stability <= 0f) {
            if (ModConfig.foundation.breaches) {
                breach();
            } else {
                stability = 1f;
            }
        }
        func_70296_d();
        sync();
    }

    private void note(String message) {
        lastNote = message;
    }

    public String getLastNote() {
        return lastNote;
    }

    /**
     * Handles right-clicks by held item: a wire tape loads, a Betamax tape takes the wire out, and
     * a portable TV moves the wire either way. Any other case, including a portable TV that fits
     * neither direction, falls through to the status message.
     */
    public void use(EntityPlayer player, EnumHand hand) {
        ItemStack held = player.func_184586_b(hand);
        if (held.func_77973_b() == ModItems.WIRE_TAPE) {
            if (state != EMPTY) {
                tell(player, "CONTAINMENT TANK: ALREADY OCCUPIED");
                return;
            }
            // The whole held stack is replaced by a single Betamax tape once the tape's faces are
            // loaded.
            load(ItemWireTape.getFaces(held));
            player.func_184611_a(hand, new ItemStack(ModItems.BETAMAX_TAPE));
            tell(player, "CONTAINMENT TANK: THE WIRE IS CONTAINED");
            Research.grantNear(field_145850_b, field_174879_c, "lantern/foundation");
            return;
        }
        if (held.func_77973_b() == ModItems.BETAMAX_TAPE) {
            if (state == EMPTY) {
                tell(player, "CONTAINMENT TANK: EMPTY");
                return;
            }
            // the tank gives the wire up onto the blank tape
            int taken = takeWire();
            // Outside creative mode one blank tape is used up; the filled tape is given to the
            // player or dropped if it cannot fit.
            if (!player.field_71075_bZ.field_75098_d) {
                held.func_190918_g(1);
            }
            ItemHandlerHelper.giveItemToPlayer(player, ItemWireTape.create(1, taken));
            // Trapping the wire on a tape also restores every faceless creature; taking it into a
            // portable set does not.
            trapped();
            tell(player, "CONTAINMENT TANK: THE WIRE IS ON THE TAPE");
            return;
        }
        if (held.func_77973_b() == ModItems.PORTABLE_TV) {
            // a portable set can give the wire to the tank or take it out
            if (ItemPortableTV.hasWire(held) && state == EMPTY) {
                load(ItemPortableTV.getFaces(held));
                ItemPortableTV.setWire(held, false, 0, field_145850_b.func_82737_E());
                tell(player, "CONTAINMENT TANK: THE WIRE IS CONTAINED");
                Research.grantNear(field_145850_b, field_174879_c, "lantern/foundation");
                return;
            }
            if (!ItemPortableTV.hasWire(held) && state != EMPTY) {
                int taken = takeWire();
                ItemPortableTV.setWire(held, true, taken, field_145850_b.func_82737_E());
                Hunger.trapped(field_145850_b);
                field_145850_b.func_184133_a(null, field_174879_c, ModSounds.WIRE_INFECT, SoundCategory.HOSTILE,
                        1.0f, 1.3f);
                tell(player, "CONTAINMENT TANK: THE WIRE IS IN YOUR SET");
                return;
            }
        }
        tell(player, String.format(Locale.ROOT,
                "CONTAINMENT TANK: %s. INTEGRITY %d%%, AGITATION %d%%. FIELD %s, %s%s",
                STATES[state], Math.round(stability), Math.round(agitation),
                powered ? "ON" : "OFF (NEEDS REDSTONE)",
                earthed ? "EARTHED" : "NOT EARTHED",
                state == EMPTY ? ". LOAD IT FROM A WIRE TAPE" : ""));
    }

    private void load(int wireFaces) {
        state = CONTAINED;
        faces = wireFaces;
        // Loading keeps the stability recovered while empty if above 90, so 60 becomes 90 and 100
        // stays 100; agitation always restarts at 50.
        stability = Math.max(stability, 90f);
        agitation = 50f;
        field_145850_b.func_184133_a(null, field_174879_c, ModSounds.WIRE_INFECT, SoundCategory.HOSTILE, 1.2f, 1.2f);
        WireLogic.crackle(field_145850_b, field_174879_c.func_177984_a(), 40);
        setOccupied(true);
        note("THE WIRE IS CONTAINED");
        func_70296_d();
        sync();
    }

    /**
     * Resets the tank to its empty defaults, clears all drainers and lock mappings, drops the wire
     * site and returns the face count the wire held.
     */
    private int takeWire() {
        int wireFaces = faces;
        state = EMPTY;
        faces = 0;
        stability = 100f;
        agitation = 30f;
        feeder.clear();
        loose.clear();
        lockOf.clear();
        WireSites.remove(field_145850_b, field_174879_c);
        setOccupied(false);
        note("TANK EMPTIED");
        func_70296_d();
        sync();
        return wireFaces;
    }

    private void trapped() {
        field_145850_b.func_184133_a(null, field_174879_c, ModSounds.WIRE_TRAPPED, SoundCategory.HOSTILE, 1.5f, 1.0f);
        Faceless.restoreAll(field_145850_b); // the faceless get their faces back
        Hunger.trapped(field_145850_b);
    }

    /** Empties the tank, burning the wire out. */
    public void burnOut() {
        // Burning out empties the tank through takeWire() but skips trapped(), so no tape is made
        // and faceless creatures stay faceless.
        if (state == EMPTY) {
            return;
        }
        takeWire();
        WireLogic.crackle(field_145850_b, field_174879_c.func_177984_a(), 80);
        field_145850_b.func_184133_a(null, field_174879_c, ModSounds.WIRE_TRAPPED, SoundCategory.HOSTILE, 1.5f, 0.5f);
    }

    /**
     * A tank broken while holding a wire passes its face count on to onWireTVBroken before marking
     * itself empty.
     */
    public void onBroken() {
        WireSites.remove(field_145850_b, field_174879_c);
        if (state != EMPTY) {
            WireLogic.onWireTVBroken(field_145850_b, field_174879_c, faces);
            state = EMPTY;
        }
    }

    private static void tell(EntityPlayer player, String message) {
        TextComponentString msg = new TextComponentString(message);
        msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
        // Sent as an action-bar message rather than to chat, because the second argument is true.
        player.func_146105_b(msg, true);
    }

    /** Console-side view of the machine. */
    public NBTTagCompound consoleTag() {
        // Snapshot for the console, including server-only values such as cooldown, instrument
        // mask, lock count and face count that writeSync does not send.
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("state", state);
        tag.func_74776_a("stability", stability);
        tag.func_74776_a("agitation", agitation);
        tag.func_74768_a("mode", mode);
        tag.func_74768_a("cooldown", cooldown);
        tag.func_74757_a("powered", powered);
        tag.func_74757_a("earthed", earthed);
        tag.func_74757_a("caged", caged);
        tag.func_74757_a("paper", paper);
        tag.func_74757_a("recorder", recorder);
        tag.func_74768_a("instruments", instruments);
        tag.func_74768_a("subjects", subjects);
        tag.func_74768_a("locks", locks.size());
        tag.func_74757_a("feeding", !feeder.isEmpty());
        tag.func_74778_a("note", lastNote);
        tag.func_74773_a("trace", history.clone());
        tag.func_74768_a("faces", faces);
        return tag;
    }

    @SideOnly(Side.CLIENT)
    private void clientTick() {
        feeder.clientTick();
        loose.clientTick();
        ClientState.reportDrain(feeder);
        ClientState.reportDrain(loose);
        ClientState.sparks(field_145850_b, feeder, centre());
        ClientState.sparks(field_145850_b, loose, centre());

        // Ambient particles appear on about one tick in two when breached and one in six when
        // contained, scattered more vertically than sideways to fill both halves.
        if (state != EMPTY && field_145850_b.field_73012_v.nextInt(state == BREACHED ? 2 : 6) == 0) {
            Vec3d c = centre();
            field_145850_b.func_175688_a(EnumParticleTypes.REDSTONE,
                    c.field_72450_a + (field_145850_b.field_73012_v.nextDouble() - 0.5) * 0.6,
                    c.field_72448_b + (field_145850_b.field_73012_v.nextDouble() - 0.5) * 1.4,
                    c.field_72449_c + (field_145850_b.field_73012_v.nextDouble() - 0.5) * 0.6,
                    0, 0, 0);
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public AxisAlignedBB getRenderBoundingBox() {
        // The infinite box keeps the tank rendered even when its drain effects reach well outside
        // its own blocks.
        return INFINITE_EXTENT_AABB;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public double func_145833_n() {
        // Render distance of 96 blocks, returned squared.
        return 96.0 * 96.0;
    }

    // --- persistence & sync ---

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // State and mode are clamped into their valid ranges; missing stability and agitation
        // default to 100 and 30.
        state = Math.max(0, Math.min(BREACHED, tag.func_74762_e("state")));
        faces = tag.func_74762_e("faces");
        stability = tag.func_74764_b("stability") ? tag.func_74760_g("stability") : 100f;
        agitation = tag.func_74764_b("agitation") ? tag.func_74760_g("agitation") : 30f;
        mode = Math.max(0, Math.min(MODES.length - 1, tag.func_74762_e("mode")));
        cooldown = tag.func_74762_e("cooldown");
        byte[] h = tag.func_74770_j("history");
        // Stored history is used only when its length matches HISTORY; otherwise the constructor's
        // flat trace of 30 is kept.
        if (h.length == HISTORY) {
            System.arraycopy(h, 0, history, 0, HISTORY);
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("state", state);
        tag.func_74768_a("faces", faces);
        tag.func_74776_a("stability", stability);
        tag.func_74776_a("agitation", agitation);
        tag.func_74768_a("mode", mode);
        tag.func_74768_a("cooldown", cooldown);
        // Lock assignments and drainer contents are not saved, so victims being fed are released
        // when the world reloads.
        tag.func_74773_a("history", history.clone());
        return tag;
    }

    @Override
    protected void writeSync(NBTTagCompound tag) {
        tag.func_74768_a("state", state);
        // Stability and agitation are rounded to whole numbers for clients, which therefore see
        // integer values.
        tag.func_74768_a("agit", Math.round(agitation));
        tag.func_74768_a("stab", Math.round(stability));
        tag.func_74768_a("mode", mode);
        tag.func_74772_a("zap", dischargeAt);

        NBTTagCompound feedTag = new NBTTagCompound();
        feeder.write(feedTag);
        tag.func_74782_a("feed", feedTag);

        NBTTagCompound looseTag = new NBTTagCompound();
        loose.write(looseTag);
        tag.func_74782_a("loose", looseTag);

        // Each lock mapping is sent as the entity id and the lock position packed into a long, so
        // clients can call remoteLock().
        NBTTagList lockList = new NBTTagList();
        for (Map.Entry<Integer, BlockPos> e : lockOf.entrySet()) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("id", e.getKey());
            t.func_74772_a("pos", e.getValue().func_177986_g());
            lockList.func_74742_a(t);
        }
        tag.func_74782_a("locks", lockList);
    }

    @Override
    public void readSync(NBTTagCompound tag) {
        state = tag.func_74762_e("state");
        agitation = tag.func_74762_e("agit");
        stability = tag.func_74762_e("stab");
        mode = tag.func_74762_e("mode");
        dischargeAt = tag.func_74763_f("zap");
        feeder.read(tag.func_74775_l("feed"));
        loose.read(tag.func_74775_l("loose"));
        // The client's lock map is rebuilt from scratch on every sync, so removed mappings
        // disappear.
        lockOf.clear();
        NBTTagList lockList = tag.func_150295_c("locks", 10);
        for (int i = 0; i < lockList.func_74745_c(); i++) {
            NBTTagCompound t = lockList.func_150305_b(i);
            lockOf.put(t.func_74762_e("id"), BlockPos.func_177969_a(t.func_74763_f("pos")));
        }
    }

    /** The lock currently feeding a given victim, if it is a remote one. */
    @Nullable
    public BlockPos remoteLock(int entityId) {
        BlockPos lock = lockOf.get(entityId);
        if (lock == null) {
            return null;
        }
        // A lock directly beside either half, one step away in x or z at the tank's two heights,
        // gives null; only locks elsewhere are reported. A lock at x + 1, z + 1 is two steps away
        // and is returned.
        boolean beside = Math.abs(lock.func_177958_n() - field_174879_c.func_177958_n())
                + Math.abs(lock.func_177952_p() - field_174879_c.func_177952_p()) <= 1
                && lock.func_177956_o() >= field_174879_c.func_177956_o()
                && lock.func_177956_o() <= field_174879_c.func_177956_o() + 1;
        return beside ? null : lock;
    }
}
