/*
 * Runs the per-player Wireverse effects on the server, driven by the end phase of each Wireverse
 * world tick and keyed by player UUID in a shared state map. Each tick a player's screen layout
 * may be rebuilt and sent to the client, standing in an allowed screen is counted toward leaving
 * through its TV, ground positions are recorded for the skip, and exposure, lightning, skips and
 * voices fire on fixed cadences or random rolls. Entering the world is expected to go through
 * arrived(), while leaving, logging out, changing to another dimension or respawning drop the
 * state and tell the client with a wv_leave event.
 */
package com.dalnelix.wireverse;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.armour.WireArmour;
import com.dalnelix.block.wireverse.BlockGlitch;
import com.dalnelix.foundation.Research;
import com.dalnelix.foundation.WireSignature;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModSounds;
import com.dalnelix.init.TvAudio;
import com.dalnelix.net.PacketHandler;
import com.dalnelix.wire.Faceless;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Per-player effects while in the Wireverse: the TV screens, lightning, exposure, the
 * occasional skip back along the player's track, whispers and the lost villagers.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class WireverseEvents
{
    /**
     * Boolean key in an entity's custom data that marks villagers spawned by lostOnes(), which
     * later finds and culls them by this flag alone.
     */
    public static final String LOST = "dalnelix:lost";

    /**
     * Float key in the player's custom data; exposure() raises or lowers it once a second inside
     * the Wireverse and onPlayerTick() lowers it outside.
     */
    private static final String EXPOSURE = "dalnelix:wv_exposure";

    /** A TV, as seen from the other side: position + identity. */
    static final class Screen
    {
        final TvRegistry.Entry tv;
        /**
         * Wireverse-space coordinates after nudging and ground placement; y is the found ground
         * height plus one.
         */
        final double x, y, z;

        Screen(TvRegistry.Entry tv, double x, double y, double z)
        {
            this.tv = tv;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Mutable per-player bookkeeping, created by arrived() or lazily by the world tick, and thrown
     * away on leave, logout, dimension change or respawn.
     */
    private static final class State
    {
        /**
         * Replaced wholesale by scan() every 20 ticks; screens() only reads it.
         */
        List<Screen> screens = new ArrayList<>();
        /** Screens the player must step OUT of before they can enter again. */
        final Set<String> ignore = new HashSet<>();
        /**
         * Key of the allowed screen the player was inside on the last check, or "" for none;
         * standingTicks counts consecutive ticks inside that same screen.
         */
        String standing = "";
        int standingTicks;
        /** Last 12 ground positions, for the skip. */
        final double[][] trail = new double[12][];
        /**
         * Counts every write and is never wrapped, so the slot is trailAt % 12 and the oldest
         * entry is overwritten after 12 writes.
         */
        int trailAt;
        /**
         * World time of this player's last bolt, used to keep bolts at least 41 ticks apart.
         */
        long lastBolt;
    }

    /**
     * Keyed by player UUID; entries live across worlds until one of the removal paths drops them.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    private static final Random RAND = new Random();

    private static final String[] WHISPERS = {
            "HUNGRY...",
            "I can see you.",
            "Where is your face?",
            "Come closer to the screen.",
            "Stay and watch.",
            "So many faces. So many.",
            "You're on the inside now.",
            "Coronation Day. Everyone watching.",
            "Don't touch that dial.",
            "Nobody leaves before the end of the programme."
    };

    private WireverseEvents() {}

    /** Fresh state on arrival; the screen the player came through is ignored until they step away. */
    static void arrived(EntityPlayerMP p, String tvKey)
    {
        // A brand new State discards any earlier trail, ignore set and timers for this player.
        State s = new State();
        s.ignore.add(tvKey);
        STATES.put(p.func_110124_au(), s);
        // Scanning first fills s.screens so the check below can see which screens surround the
        // arrival point.
        scan(p, s);

        // Don't trigger screens the player arrives standing in.
        for (Screen sc : s.screens)
        {
            // Uses a 1.5-block square, wider than the 0.6 trigger box, and screens() re-arms each
            // one once the player is more than 2.5 blocks away.
            if (Math.abs(p.field_70165_t - sc.x) < 1.5 && Math.abs(p.field_70161_v - sc.z) < 1.5) s.ignore.add(sc.tv.key());
        }
    }

    static void left(EntityPlayerMP p)
    {
        STATES.remove(p.func_110124_au());
        // Sends an empty payload; the event name alone carries the meaning.
        PacketHandler.sendEvent(p, "wv_leave", new NBTTagCompound());
    }

    public static void clear()
    {
        STATES.clear();
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event)
    {
        World world = event.world;
        // Work happens once per tick, after the world has updated, only on the server side and
        // only in Wireverse worlds.
        if (event.phase != TickEvent.Phase.END || world.field_72995_K || !Wireverse.is(world)) return;

        // World time sets every cadence here: a rescan every 20 ticks, a trail sample every 10,
        // exposure at tick 5 of each 20, and lost villagers every 200.
        long now = world.func_82737_E();

        // Iterating a copy keeps the loop valid if screens() sends a player out of this world
        // partway through.
        for (EntityPlayer ep : new ArrayList<>(world.field_73010_i))
        {
            if (!(ep instanceof EntityPlayerMP) || ep.field_70128_L) continue;
            EntityPlayerMP p = (EntityPlayerMP) ep;
            // Creates state for players who reached this world without passing through arrived().
            State s = STATES.computeIfAbsent(p.func_110124_au(), k -> new State());

            if (ModConfig.wireverse.screens)
            {
                if (now % 20 == 0) scan(p, s);
                screens(p, s);
                // Skipping the rest here keeps the other effects from running on a player who is
                // now in another world.
                if (!Wireverse.is(p.field_70170_p)) continue; // travelled through one
            }

            // Record recent ground positions for the skip.
            if (now % 10 == 0 && p.field_70122_E && !p.func_184218_aH())
            {
                s.trail[s.trailAt % s.trail.length] = new double[]{ p.field_70165_t, p.field_70163_u, p.field_70161_v };
                s.trailAt++;
            }

            // Offset by 5 from the scan so the two 20-tick jobs don't land on the same tick.
            if (now % 20 == 5) exposure(p);

            // Players failing this check still get trail samples and exposure updates, but no
            // bolts, skips or voices.
            if (p.func_175149_v()) continue;

            // The thing in the sky.
            int lt = ModConfig.wireverse.lightningTicks;
            // Per player each tick, a 1-in-lt roll plus the 40-tick gap; with lt = 600 a bolt
            // comes about once every 30 seconds on average.
            if (lt > 0 && RAND.nextInt(lt) == 0 && now - s.lastBolt > 40)
            {
                s.lastBolt = now;
                lightning(world, p);
            }

            // Half a step, new ground.
            int skip = ModConfig.wireverse.skipMinutes;
            // skipMinutes × 1200 is that many minutes in ticks at 20 per second, so skip = 10
            // gives a 1-in-12000 chance each tick, about one skip per ten minutes.
            if (skip > 0 && RAND.nextInt(skip * 1200) == 0) skip(p, s);

            // Voices.
            if (ModConfig.wireverse.whispers)
            {
                // At one roll per tick, 1 in 900 averages a whisper every 45 seconds; the
                // 1-in-1500 broadcast averages one every 75 seconds.
                if (RAND.nextInt(900) == 0) whisper(p);
                if (RAND.nextInt(1500) == 0) strayBroadcast(p);
            }
        }

        // Runs once per world every 200 ticks, not once per player.
        if (now % 200 == 0) lostOnes(world);
    }

    // --- TV screens --------------------------------------------------------------------

    private static void scan(EntityPlayerMP p, State s)
    {
        // With no registry the list stays empty, yet it is still stored and sent, so the client
        // receives an empty screen set.
        TvRegistry reg = TvRegistry.get(p.field_70170_p);
        List<Screen> out = new ArrayList<>();

        if (reg != null && ModConfig.wireverse.screens)
        {
            int scale = Wireverse.scale();
            WireverseTerrain t = Wireverse.terrain(p.field_70170_p.func_72905_C());

            List<TvRegistry.Entry> near = reg.near((int) Math.floor(p.field_70165_t), (int) Math.floor(p.field_70161_v),
                    ModConfig.wireverse.screenRange, scale);
            // Sorting by key fixes the order in which screens claim space, so the nudging below
            // gives the same layout on each 20-tick rescan.
            near.sort((first, second) -> first.key().compareTo(second.key()));
            for (TvRegistry.Entry e : near)
            {
                // Adding 0.5 centres the screen on its mapped block.
                double x = WireverseTerrain.toWireverse(e.pos.func_177958_n(), scale) + 0.5;
                double z = WireverseTerrain.toWireverse(e.pos.func_177952_p(), scale) + 0.5;

                // Nudge apart screens that would overlap.
                int tries = 0;
                // Alternates steps of +2 on x and +2 on z for at most six tries, up to +6 on each
                // axis; a screen still clashing after that is placed anyway.
                while (tries < 6 && clash(out, x, z))
                {
                    x += tries % 2 == 0 ? 2 : 0;
                    z += tries % 2 == 1 ? 2 : 0;
                    tries++;
                }

                // Move it onto nearby ground if there is none here.
                int g = t.ground((int) Math.floor(x), (int) Math.floor(z));
                // Searches only in the +x direction, one to six blocks; the first column with
                // ground stops the loop because g is then non-negative.
                for (int r = 1; g < 0 && r <= 6; r++)
                    if (t.ground((int) Math.floor(x) + r, (int) Math.floor(z)) >= 0)
                    {
                        x += r;
                        g = t.ground((int) Math.floor(x), (int) Math.floor(z));
                    }
                // A negative ground value means none was found, so g = -1 places the screen at y
                // 61, while g = 70 gives y 71.
                double y = (g < 0 ? 60 : g) + 1;

                out.add(new Screen(e, x, y, z));
            }
        }

        s.screens = out;

        // Each entry carries x, y, z, the TV's wire flag as w, its key as k and the label as l,
        // which is "" when labels are off.
        NBTTagList l = new NBTTagList();
        for (Screen sc : out)
        {
            NBTTagCompound c = new NBTTagCompound();
            c.func_74780_a("x", sc.x);
            c.func_74780_a("y", sc.y);
            c.func_74780_a("z", sc.z);
            c.func_74757_a("w", sc.tv.wire);
            c.func_74778_a("k", sc.tv.key());
            // Optional label: the TV's dimension and position.
            c.func_74778_a("l", ModConfig.wireverse.screenLabels
                    ? Wireverse.dimensionName(sc.tv.dim) + "  "
                        + sc.tv.pos.func_177958_n() + ", " + sc.tv.pos.func_177956_o() + ", " + sc.tv.pos.func_177952_p()
                    : "");
            l.func_74742_a(c);
        }
        NBTTagCompound d = new NBTTagCompound();
        d.func_74782_a("s", l);
        PacketHandler.sendEvent(p, "wv_screens", d);
    }

    private static boolean clash(List<Screen> list, double x, double z)
    {
        for (Screen s : list)
        {
            // Two screens clash when they are under 1.6 blocks apart on both x and z at once.
            if (Math.abs(s.x - x) < 1.6 && Math.abs(s.z - z) < 1.6) return true;
        }
        return false;
    }

    /** Standing in an allowed screen long enough takes the player out through its TV. */
    private static void screens(EntityPlayerMP p, State s)
    {
        Screen in = null;

        for (Screen sc : s.screens)
        {
            double dx = p.field_70165_t - sc.x;
            double dz = p.field_70161_v - sc.z;
            // Inside means within 0.6 of the centre on x and z, with feet strictly between 1.2
            // below and 1.6 above the screen's y.
            boolean inside = Math.abs(dx) < 0.6 && Math.abs(dz) < 0.6
                    && p.field_70163_u > sc.y - 1.2 && p.field_70163_u < sc.y + 1.6;

            // Ignored screens are never entered, even when the player stands in one, until the
            // squared distance exceeds 6.25, which is 2.5 blocks.
            if (s.ignore.contains(sc.tv.key()))
            {
                // Re-arm once the player has moved away from it.
                if (dx * dx + dz * dz > 6.25) s.ignore.remove(sc.tv.key());
                continue;
            }

            if (!inside) continue;

            // Only the TV the player entered through counts unless exitAnywhere is set; the first
            // matching screen in list order wins.
            if (ModConfig.wireverse.exitAnywhere || sc.tv.key().equals(WireverseTravel.enteredThrough(p)))
            {
                in = sc;
                break;
            }

            // This TV doesn't pick you.
            if (s.standingTicks == 0 && p.field_70173_aa % 40 == 0)
            {
                TextComponentString msg =
                        new TextComponentString("This screen isn't yours to climb through.");
                msg.func_150256_b().func_150238_a(TextFormatting.GRAY).func_150217_b(true);
                p.func_146105_b(msg, true);
            }
        }

        // Leaving the screen, or moving into a different one, restarts the count, so the player
        // must stay inside one screen continuously.
        if (in == null || !in.tv.key().equals(s.standing))
        {
            s.standing = in == null ? "" : in.tv.key();
            s.standingTicks = 0;
            if (in == null) return;
        }

        s.standingTicks++;

        // The dial, turning.
        if (s.standingTicks == 1 || s.standingTicks % 8 == 0)
        {
            p.field_70170_p.func_184148_a(null, p.field_70165_t, p.field_70163_u, p.field_70161_v, ModSounds.WIRE_GLITCH,
                    SoundCategory.PLAYERS, 0.4F, 0.6F + s.standingTicks * 0.05F);
        }

        if (s.standingTicks >= ModConfig.wireverse.screenTicks)
        {
            // The counters are reset before the exit call, so nothing carries over if the player
            // comes back.
            s.standing = "";
            s.standingTicks = 0;
            WireverseTravel.exitThrough(p, in.tv);
        }
    }

    // --- Lightning ----------------------------------------------------------------------

    private static void lightning(World world, EntityPlayerMP p)
    {
        WireverseTerrain t = Wireverse.terrain(world.func_72905_C());
        BlockPos target;

        // Usually it hits a nearby node. Not always.
        int[] node = RAND.nextInt(100) < 55 ? t.nearestNode((int) p.field_70165_t, (int) p.field_70161_v, 48) : null;
        if (node != null)
        {
            target = new BlockPos(node[0], node[1], node[2]);
        }
        else
        {
            double a = RAND.nextDouble() * Math.PI * 2;
            // The random spot lies 6 to 40 blocks away in any direction.
            double d = 6 + RAND.nextDouble() * 34;
            int x = (int) Math.floor(p.field_70165_t + Math.cos(a) * d);
            int z = (int) Math.floor(p.field_70161_v + Math.sin(a) * d);
            // If this check on the column at height 64 fails, the bolt is dropped for this tick,
            // not retried.
            if (!world.func_175667_e(new BlockPos(x, 64, z))) return;
            target = world.func_175645_m(new BlockPos(x, 0, z));
        }

        strike(world, target);
    }


    /** One bolt, from the sky to {@code target}. */
    public static void strike(World world, BlockPos target)
    {
        Vec3d to = new Vec3d(target.func_177958_n() + 0.5, target.func_177956_o() + 0.1, target.func_177952_p() + 0.5);
        // The bolt starts 45 to 65 blocks above the target and up to 6 blocks off on each
        // horizontal axis.
        Vec3d from = to.func_72441_c((RAND.nextDouble() - 0.5) * 12, 45 + RAND.nextDouble() * 20,
                (RAND.nextDouble() - 0.5) * 12);

        NBTTagCompound d = new NBTTagCompound();
        d.func_74780_a("fx", from.field_72450_a);
        d.func_74780_a("fy", from.field_72448_b);
        d.func_74780_a("fz", from.field_72449_c);
        d.func_74780_a("tx", to.field_72450_a);
        d.func_74780_a("ty", to.field_72448_b);
        d.func_74780_a("tz", to.field_72449_c);
        d.func_74772_a("seed", RAND.nextLong());
        // Sent only to players whose squared distance to the target is under 200², every player
        // within 200 blocks.
        for (EntityPlayer ep : world.field_73010_i)
            if (ep instanceof EntityPlayerMP && ep.func_174818_b(target) < 200 * 200)
                PacketHandler.sendEvent((EntityPlayerMP) ep, "wv_bolt", d);

        world.func_184148_a(null, to.field_72450_a, to.field_72448_b, to.field_72449_c, ModSounds.WIRE_THUNDER, SoundCategory.WEATHER, 8.0F, 0.8F + RAND.nextFloat() * 0.3F);
        world.func_184148_a(null, to.field_72450_a, to.field_72448_b, to.field_72449_c, SoundEvents.field_187754_de, SoundCategory.WEATHER, 4.0F, 0.5F);

        if (world instanceof WorldServer)
        {
            ((WorldServer) world).func_175739_a(EnumParticleTypes.REDSTONE,
                    to.field_72450_a, to.field_72448_b + 0.5, to.field_72449_c, 60, 0.6, 0.8, 0.6, 0.0);
        }

        // Hits living entities within 2.5 blocks of the target block; damage passes through
        // WireArmour.reduce and is applied only when the result is positive.
        float dmg = (float) ModConfig.wireverse.lightningDamage;
        for (EntityLivingBase e : world.func_72872_a(
                EntityLivingBase.class, new AxisAlignedBB(target).func_186662_g(2.5)))
        {
            if (e instanceof EntityPlayer && (((EntityPlayer) e).func_184812_l_() || ((EntityPlayer) e).func_175149_v())) continue;
            float hurt = WireArmour.reduce(e, dmg);
            if (hurt > 0) e.func_70097_a(WireLogic.WIRE, hurt);
        }

        // Sometimes turns the ground it hit into a glitch block.
        if (ModConfig.wireverse.corruption && RAND.nextInt(100) < 35)
        {
            BlockPos ground = target.func_177977_b();
            Block b = world.func_180495_p(ground).func_177230_c();
            if (b == ModBlocks.WIRE_STATIC || b == ModBlocks.DEAD_SIGNAL || b == ModBlocks.SCANLINE)
            {
                world.func_180501_a(ground, ModBlocks.GLITCH_BLOCK.func_176223_P()
                        .func_177226_a(BlockGlitch.SOLID, true), 3);
            }
        }
    }

    // --- Exposure -------------------------------------------------------------------------

    private static void exposure(EntityPlayerMP p)
    {
        // A missing key reads as 0, so a player's first update starts from zero.
        float was = p.getEntityData().func_74760_g(EXPOSURE);
        int n = WireArmour.pieces(p);

        boolean safe = !ModConfig.wireverse.exposure || WireArmour.isProtected(p) || p.func_184812_l_() || p.func_175149_v();

        // Unprotected, exposure grows faster the fewer armour pieces are worn; protected, it fades.
        float e = safe ? Math.max(0, was - 1) : was + (4 - Math.min(4, n)) / 4.0F;
        p.getEntityData().func_74776_a(EXPOSURE, e);

        // Limits below 5 seconds are raised to 5.
        int limit = Math.max(5, ModConfig.wireverse.safeSeconds);

        if (!safe)
        {
            // Nausea and a whisper on reaching the limit, and again every 20 points past it.
            boolean crossed20 = e >= limit && (int) ((e - limit) / 20) != (int) ((was - limit) / 20);
            if (e >= limit && (crossed20 || (int) was < limit))
            {
                p.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 140, 0, false, false));
                whisper(p);
            }
            // Beyond twice the limit, a 60-tick effect is reapplied every second, so it lasts for
            // as long as exposure stays that high.
            if (e > limit * 2) p.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 0, false, false));
            // Beyond three times the limit, a drain fires each time e enters a new band of ten; at
            // 1 point a second that is every 10 seconds.
            if (e > limit * 3 && (int) (e / 10) != (int) (was / 10))
            {
                // Far past the limit: a drain every 10 points, shown to players nearby.
                NBTTagCompound d = new NBTTagCompound();
                d.func_74768_a("id", p.func_145782_y());
                // Recipients are every player within 96 blocks, the drained player included.
                for (EntityPlayer ep : p.field_70170_p.field_73010_i)
                    if (ep instanceof EntityPlayerMP && ep.func_70068_e(p) < 96 * 96)
                        PacketHandler.sendEvent((EntityPlayerMP) ep, "wv_drain", d);
                p.field_70170_p.func_184148_a(null, p.field_70165_t, p.field_70163_u, p.field_70161_v, ModSounds.WIRE_DRAIN,
                        SoundCategory.HOSTILE, 1.0F, 0.7F);

                float hurt = WireArmour.reduce(p, (float) ModConfig.wireverse.drainDamage);
                if (hurt > 0) p.func_70097_a(WireLogic.WIRE, hurt);
            }
        }

        // The status goes out on every call, safe or not, so the client always gets the current
        // value, limit and armour count.
        NBTTagCompound d = new NBTTagCompound();
        d.func_74776_a("e", e);
        d.func_74768_a("safe", limit);
        d.func_74768_a("n", n);
        d.func_74757_a("on", ModConfig.wireverse.exposure);
        PacketHandler.sendEvent(p, "wv_exposure", d);
    }

    // --- Living outside the range -----------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        EntityPlayer p = event.player;
        // Runs once a second per player, offset to tick 11, only on the server and only outside
        // the Wireverse.
        if (event.phase != TickEvent.Phase.END || p.field_70170_p.field_72995_K || p.field_70173_aa % 20 != 11) return;
        if (Wireverse.is(p.field_70170_p)) return;

        // Outside the Wireverse, exposure fades.
        float e = p.getEntityData().func_74760_g(EXPOSURE);
        // Fades by 2 a second, twice as fast as protected exposure fades inside.
        if (e > 0) p.getEntityData().func_74776_a(EXPOSURE, Math.max(0, e - 2));
    }

    // --- Skip ----------------------------------------------------------------------------

    private static void skip(EntityPlayerMP p, State s)
    {
        // Back to where the player stood a few recorded steps ago.
        if (s.trailAt < 8) return;
        // Slot trailAt − 6 holds the sample taken five before the latest, about 50 ticks back at
        // one sample per 10 ticks; with trailAt = 20 that is slot 2.
        double[] back = s.trail[(s.trailAt - 6) % s.trail.length];
        // No skip when that spot is within 2 blocks, a squared distance of 4.
        if (back == null || p.func_70092_e(back[0], back[1], back[2]) < 4) return;

        // Moves the player while keeping their current facing.
        p.field_71135_a.func_147364_a(back[0], back[1], back[2], p.field_70177_z, p.field_70125_A);
        p.field_70143_R = 0;

        p.field_70170_p.func_184148_a(null, back[0], back[1], back[2], ModSounds.WIRE_GLITCH,
                SoundCategory.PLAYERS, 1.0F, 0.8F);

        NBTTagCompound d = new NBTTagCompound();
        // The t value of 10 travels with the wv_skip event.
        d.func_74768_a("t", 10);
        PacketHandler.sendEvent(p, "wv_skip", d);

        Lifecycle.grant(p, "lantern/skipped");
    }

    // --- Voices ----------------------------------------------------------------------------

    /** A whisper. Sometimes it is a partial fragment of the world's signature. */
    private static void whisper(EntityPlayerMP p)
    {
        String line;
        // One whisper in four is a signature fragment revealed at a 0.35 to 0.65 fraction; the
        // rest come from WHISPERS with equal odds.
        if (RAND.nextInt(4) == 0)
        {
            WireSignature sig = Research.signature(p.field_70170_p);
            line = sig.partial(RAND.nextInt(WireSignature.fragmentCount()), 0.35F + RAND.nextFloat() * 0.3F);
        }
        else
        {
            line = WHISPERS[RAND.nextInt(WHISPERS.length)];
        }

        TextComponentString msg =
                new TextComponentString(line);
        msg.func_150256_b().func_150238_a(TextFormatting.DARK_RED).func_150217_b(true);
        p.func_146105_b(msg, true);

        double a = RAND.nextDouble() * Math.PI * 2;
        // The sound plays 3 blocks away in a random direction and 1 block up, so it seems to come
        // from beside the player.
        p.field_70170_p.func_184148_a(null, p.field_70165_t + Math.cos(a) * 3, p.field_70163_u + 1, p.field_70161_v + Math.sin(a) * 3,
                ModSounds.WIRE_WHISPER, SoundCategory.HOSTILE, 0.6F, 0.9F + RAND.nextFloat() * 0.2F);
    }

    /** A broadcast that carried and reached nobody. Heard, never seen. */
    private static void strayBroadcast(EntityPlayerMP p)
    {
        // With no TV sounds registered, nothing plays.
        if (TvAudio.ALL.isEmpty()) return;

        double a = RAND.nextDouble() * Math.PI * 2;
        double d = 10 + RAND.nextDouble() * 10;
        // Plays 10 to 20 blocks away and 2 blocks up, from a sound picked uniformly from
        // TvAudio.ALL.
        p.field_70170_p.func_184148_a(null, p.field_70165_t + Math.cos(a) * d, p.field_70163_u + 2, p.field_70161_v + Math.sin(a) * d,
                TvAudio.ALL.get(RAND.nextInt(TvAudio.ALL.size())), SoundCategory.AMBIENT,
                1.2F, 0.5F + RAND.nextFloat() * 0.2F);
    }

    /** Keeps faceless villagers around each player and removes those no player is near. */
    private static void lostOnes(World world)
    {
        int want = ModConfig.wireverse.lostOnes;
        List<Entity> lost = new ArrayList<>();
        // Finds lost villagers only by the LOST flag on living entities in the loaded entity list.
        for (Entity e : world.field_72996_f)
            if (e instanceof EntityLiving && e.getEntityData().func_74767_n(LOST)) lost.add(e);

        // Remove the ones no player is near.
        for (Entity e : lost)
            if (world.func_72890_a(e, 96.0) == null)
                e.func_70106_y();

        // Culling above runs even when lostOnes is 0 or less, so lowering the setting clears the
        // existing villagers over time.
        if (want <= 0) return;

        for (EntityPlayer p : world.field_73010_i)
        {
            if (p.func_175149_v()) continue;

            int around = 0;
            // Counts flagged villagers within 48 blocks of this player; each call spawns at most
            // one more per player.
            for (Entity e : lost) if (!e.field_70128_L && e.func_70068_e(p) < 48 * 48) around++;
            if (around >= want) continue;

            double a = RAND.nextDouble() * Math.PI * 2;
            // Spawn spots are 18 to 36 blocks from the player in a random direction.
            double d = 18 + RAND.nextDouble() * 18;
            BlockPos col = new BlockPos(p.field_70165_t + Math.cos(a) * d, 0, p.field_70161_v + Math.sin(a) * d);
            if (!world.func_175667_e(col)) continue;

            BlockPos at = world.func_175645_m(col);
            // Spots below height 8, or where WireverseTravel.standable refuses, are skipped with
            // no retry until the next call.
            if (at.func_177956_o() < 8 || !WireverseTravel.standable(world, at)) continue;

            EntityVillager v =
                    new EntityVillager(world);
            v.func_70012_b(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, RAND.nextFloat() * 360, 0);
            v.func_180482_a(world.func_175649_E(at), null);
            // The flag is set before the villager joins the world, so later passes always find it.
            v.getEntityData().func_74757_a(LOST, true);
            world.func_72838_d(v);
            Faceless.apply(v);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        STATES.remove(event.player.func_110124_au());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event)
    {
        // Only leaving for a non-Wireverse world clears state; moving between Wireverse worlds
        // keeps it.
        if (event.player instanceof EntityPlayerMP && !Wireverse.is(event.player.field_70170_p))
        {
            STATES.remove(event.player.func_110124_au());
            PacketHandler.sendEvent((EntityPlayerMP) event.player, "wv_leave", new NBTTagCompound());
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event)
    {
        // Respawning always clears state and sends wv_leave, whichever world the player is in.
        if (event.player instanceof EntityPlayerMP)
        {
            STATES.remove(event.player.func_110124_au());
            PacketHandler.sendEvent((EntityPlayerMP) event.player, "wv_leave", new NBTTagCompound());
        }
    }
}
