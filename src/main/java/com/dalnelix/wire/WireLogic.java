package com.dalnelix.wire;

import com.dalnelix.ModConfig;
import com.dalnelix.armour.WireArmour;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.init.ModSounds;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemProgrammeTape;
import com.dalnelix.item.ItemWireTape;
import com.dalnelix.tile.TileRecorder;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Shared behaviour for the wire: choosing and draining victims, infecting and
 * cleansing televisions, trapping the wire on tape and releasing it again.
 */
public final class WireLogic {

    private WireLogic() {}

    /** Damage typed as the wire so death messages can name it. */
    public static final DamageSource WIRE = new DamageSource("dalnelix.wire") {
        {
            func_76348_h();
            func_151518_m();
        }
    };

    /** Number of flavour lines in the taunt pool. */
    private static final int TAUNTS = 6;

    /** Number of stage-specific taunt lines per stage. */
    private static final int STAGE_TAUNTS = 4;

    // Set while infect/cleanse swap a screen block for its counterpart, so
    // break handlers can tell a conversion from a real removal.
    private static boolean converting = false;

    /**
     * The last tick each entity was held by a wire, so a second wire does not
     * grab the same victim. Weak, so the map sheds entities that leave the world.
     */
    private static final Map<Entity, Long> CLAIMS = new WeakHashMap<>();


    // Shared victim scan: one entity query per cell per ten-tick window.
    private static final int POOL_CELL   = 32;      // blocks
    private static final int POOL_MARGIN = 24;      // blocks of slack around a cell
    private static final Map<Long, Pool> POOLS = new HashMap<>();

    // The wire stages, as returned by stage().
    public static final int STAGE_LURKING  = 0;
    public static final int STAGE_HUNGRY   = 1;
    public static final int STAGE_RAVENOUS = 2;
    public static final int STAGE_ASCENDANT= 3;


    /**
     * Whether the wire may take this entity, honouring the config switches,
     * wire armour, Faceless, the blacklist and the Dalek immunity.
     */
    public static boolean isValidTarget(EntityLivingBase e) {
        if (e == null || !e.func_70089_S() || e instanceof EntityArmorStand) return false;
        if (e instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) e;
            if (p.func_184812_l_() || p.func_175149_v() || !ModConfig.general.affectPlayers) return false;
        } else if (!ModConfig.general.affectNamedMobs && e.func_145818_k_()) {
            return false;
        }
        if (!ModConfig.general.affectBosses && !e.func_184222_aU()) return false;
        if (WireArmour.isProtected(e)) return false;
        if (Faceless.is(e)) return false;
        if (ModConfig.general.entityBlacklist.length > 0) {
            ResourceLocation id = EntityList.func_191301_a(e);
            if (id != null) {
                String s = id.toString();
                for (String b : ModConfig.general.entityBlacklist) {
                    // Blacklist entries are trimmed and must match the full namespaced id exactly;
                    // a bare name without its namespace never matches.
                    if (s.equals(b.trim())) return false;
                }
            }
        }
        if (ModConfig.integration.daleksImmune && isDalek(e)) return false;
        return true;
    }
    private static boolean isDalek(EntityLivingBase e) {
        ResourceLocation id = EntityList.func_191301_a(e);
        // Both parts must hold: the namespace must be the configured mod id, and the path must
        // contain "dalek".
        return id != null && id.func_110624_b().equals(ModConfig.integration.dalekModId)
                && id.func_110623_a().contains("dalek");
    }

    /** Where a mob's eyes are, for looking and being looked at. */
    public static Vec3d eyes(Entity e) {
        return new Vec3d(e.field_70165_t, e.field_70163_u + e.func_70047_e(), e.field_70161_v);
    }

    /** Line of sight from a point to an entity, checking the eyes first then the middle of the body. */
    public static boolean canSee(World world, Vec3d from, Entity e) {
        Vec3d[] targets = {
                eyes(e),
                new Vec3d(e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.5, e.field_70161_v)
        };
        for (Vec3d to : targets) {
            RayTraceResult r = world.func_147447_a(from, to, false, true, false);
            // A null or MISS trace counts as clear. Either the eyes or the middle of the body
            // being visible is enough.
            if (r == null || r.field_72313_a == RayTraceResult.Type.MISS) return true;
        }
        return false;
    }

    /**
     * Was this entity held by a wire recently enough that another wire
     * should leave it alone?
     */
    public static boolean isClaimed(Entity e) {
        Long t = CLAIMS.get(e);
        // Less than three ticks since the last hold counts as claimed. Entities never held, or
        // dropped from the weak map, are free.
        return t != null && e.field_70170_p.func_82737_E() - t < 3;
    }

    /**
     * Hold a victim in place and drain it for one tick.
     *
     * @param source where the wire is; non-player victims are turned to face it
     * @param ticks  how long the hold has lasted, pacing damage, sound and particles
     */
    public static void holdVictim(EntityLivingBase e, Vec3d source, int ticks) {
        // The hold is renewed every tick it lasts; isClaimed then keeps other wires off for three
        // ticks after it stops.
        CLAIMS.put(e, e.field_70170_p.func_82737_E());

        WireArmour.absorb(e);

        // The effects last only 15 ticks and are renewed every held tick, so they wear off within
        // a second of the hold ending.
        e.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 15, 6, false, false));
        e.func_70690_d(new PotionEffect(MobEffects.field_76437_t, 15, 4, false, false));
        if (e instanceof EntityPlayer) {
            e.func_70690_d(new PotionEffect(MobEffects.field_76430_j, 15, 128, false, false));
            e.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 60, 0, false, false));
        } else {
            // Horizontal motion is zeroed and upward motion is cut, but falling is kept. A held
            // mob cannot walk or jump away, yet still drops to the ground.
            e.field_70159_w = 0;
            e.field_70179_y = 0;
            if (e.field_70181_x > 0) e.field_70181_x = 0;

            double dx = source.field_72450_a - e.field_70165_t;
            double dz = source.field_72449_c - e.field_70161_v;
            // Converts the atan2 angle to the game's yaw, where 0 faces +Z. A source due +Z (dx 0,
            // dz 1) gives 90 - 90 = 0. Setting body and head yaw as well keeps the whole mob
            // turned, not just its view.
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            e.field_70177_z = yaw;
            e.field_70759_as = yaw;
            e.field_70761_aq = yaw;
        }

        boolean stalled = WireArmour.drainStep(e) == 0;
        // No damage while the armour stalls the drain.
        if (ticks % 20 == 10 && !stalled) e.func_70097_a(WIRE, 1.0F);

        // The hum, quietly, often enough to notice.
        if (ticks % 30 == 1 && !stalled) {
            e.field_70170_p.func_184148_a(null, e.field_70165_t, e.field_70163_u, e.field_70161_v,
                    ModSounds.WIRE_DRAIN, SoundCategory.HOSTILE, 0.8F,
                    0.9F + e.field_70170_p.field_73012_v.nextFloat() * 0.2F);
        }

        if (e.field_70170_p instanceof WorldServer && ticks % 4 == 0) {
            Vec3d eye = eyes(e);
            ((WorldServer) e.field_70170_p).func_175739_a(EnumParticleTypes.REDSTONE,
                    eye.field_72450_a, eye.field_72448_b, eye.field_72449_c, 3, 0.2, 0.2, 0.2, 0.0);
        }
    }

    /** Finish a victim: kill it, or leave it Faceless if victims are not killed. */
    public static void finishVictim(World world, EntityLivingBase e) {
        Vec3d eye = eyes(e);
        world.func_184148_a(null, e.field_70165_t, e.field_70163_u, e.field_70161_v, ModSounds.WIRE_ZAP,
                SoundCategory.HOSTILE, 1.0F, 1.0F);
        if (world instanceof WorldServer) {
            ((WorldServer) world).func_175739_a(EnumParticleTypes.REDSTONE,
                    eye.field_72450_a, eye.field_72448_b, eye.field_72449_c, 40, 0.3, 0.3, 0.3, 0.0);
            ((WorldServer) world).func_175739_a(EnumParticleTypes.SMOKE_NORMAL,
                    eye.field_72450_a, eye.field_72448_b, eye.field_72449_c, 12, 0.15, 0.15, 0.15, 0.02);
        }

        // A body is a meal.
        if (!world.field_72995_K) Hunger.fed(world);

        if (ModConfig.general.killVictims) {
            // The damage is far above any normal health, so one hit finishes the victim.
            e.func_70097_a(WIRE, 1.0E6F);
        } else {
            Faceless.apply(e);
        }
    }

    /** A red, italic action-bar taunt for a player the wire has caught. */
    public static void taunt(EntityLivingBase e) {
        if (!ModConfig.general.taunts || !(e instanceof EntityPlayer)) return;
        int stage = stage(e.field_70170_p);
        String key;
        if (stage > STAGE_LURKING && e.field_70170_p.field_73012_v.nextInt(3) != 0) {
            // Past the first stage, two lines in three come from the stage's own
            // pool and one in three from the general pool.
            key = "dalnelix.taunt." + Hunger.stageName(stage) + "."
                    + e.field_70170_p.field_73012_v.nextInt(STAGE_TAUNTS);
        } else {
            // The general pool uses indexes 0 to TAUNTS - 1 and each stage pool 0 to STAGE_TAUNTS
            // - 1. Every index needs a translation key, or the raw key is shown.
            key = "dalnelix.taunt." + e.field_70170_p.field_73012_v.nextInt(TAUNTS);
        }
        TextComponentTranslation msg = new TextComponentTranslation(key);
        msg.func_150256_b().func_150238_a(TextFormatting.RED).func_150217_b(true);
        ((EntityPlayer) e).func_146105_b(msg, true);
    }

    /** All valid victims within a volume, nearest first. */
    public static List<EntityLivingBase> findCandidates(World world, AxisAlignedBB box, Vec3d from, double maxDist, boolean needSight) {
        List<EntityLivingBase> list =
                world.func_175647_a(EntityLivingBase.class, box, WireLogic::isValidTarget);
        List<EntityLivingBase> out = new ArrayList<>();
        double maxSq = maxDist * maxDist;
        for (EntityLivingBase e : list) {
            // A maxDist of zero or less turns the distance check off. Distance is measured from
            // the entity's eyes, not its feet or its box.
            if (maxDist > 0 && eyes(e).func_72436_e(from) > maxSq) continue;
            if (needSight && !canSee(world, from, e)) continue;
            out.add(e);
        }
        out.sort(Comparator.comparingDouble(e -> eyes(e).func_72436_e(from)));
        return out;
    }

    // --- shared victim scan -------------------------------------------------
    //
    // Queries whose boxes fall inside the same cell (plus margin) in the same
    // ten-tick window share one entity list, scanned over the cell's footprint
    // and the vertical band requested so far; each query then filters that list
    // against its own box.

    /** One cell's shared entity list for one ten-tick window. */
    private static final class Pool {
        final World                 world;
        final long                  window;
        double                      minY, maxY;
        List<EntityLivingBase>      list;           // null until the second query in the window
        Pool(World world, long window, double minY, double maxY) { this.world = world; this.window = window; this.minY = minY; this.maxY = maxY; }
        /**
         * A pool lives for one ten-tick window. Ticks 0 to 9 are window 0, and tick 10 starts
         * window 1.
         */
        boolean expired() { return window != world.func_82737_E() / 10L; }
    }

    /** Drops every pool. */
    public static void clearPools() { POOLS.clear(); }

    /** Drops the pools of a server world that is unloading. */
    public static void onWorldUnload(World world) {
        // Only server pools are dropped, because findCandidatesShared returns before touching
        // POOLS on the client.
        if (!world.field_72995_K) POOLS.values().removeIf(p -> p.world == world);
    }

    /** Same victims, same order, as findCandidates; falls back to it on the client or when sharing is off. */
    public static List<EntityLivingBase> findCandidatesShared(World world, AxisAlignedBB box, Vec3d from,
                                                              double maxDist, boolean needSight) {
        if (world.field_72995_K || !ModConfig.performance.sharedVictimScan)
            return findCandidates(world, box, from, maxDist, needSight);
        // The cell is chosen by the box's centre, not its corner. A box from x 40 to 70 has centre
        // 55 and lands in cell 1. That cell spans 32..64, or 8..88 with the margin, so the box
        // fits and can share.
        int cx = (int) Math.floor((box.field_72340_a + box.field_72336_d) / 2.0 / POOL_CELL), cz = (int) Math.floor((box.field_72339_c + box.field_72334_f) / 2.0 / POOL_CELL);
        double x0 = cx * POOL_CELL - POOL_MARGIN, x1 = (cx + 1) * POOL_CELL + POOL_MARGIN;
        double z0 = cz * POOL_CELL - POOL_MARGIN, z1 = (cz + 1) * POOL_CELL + POOL_MARGIN;


        // A box that does not fit its cell plus margin takes the solo path.
        if (box.field_72340_a < x0 || box.field_72336_d > x1 || box.field_72339_c < z0 || box.field_72334_f > z1)
            return findCandidates(world, box, from, maxDist, needSight);
        // Packs the dimension, cx and cz into one key. cx and cz are masked to their low 26 bits
        // so negative cells fit: cx = -1 becomes 0x3FFFFFF. The dimension sits above bit 52, clear
        // of both cell fields.
        long key = ((long) world.field_73011_w.getDimension() << 52)
                 ^ ((long) (cx & 0x3FFFFFF) << 26) ^ (cz & 0x3FFFFFFL);
        long window = world.func_82737_E() / 10L;
        Pool pool = POOLS.get(key);
        // A missing pool, a pool from another world under the same key, or one from an earlier
        // window all start a fresh pool. That first query is answered on its own, so a cell
        // queried once per window costs no more than the solo path.
        if (pool == null || pool.world != world || pool.window != window) {
            // Expired pools are purged only here, when a new one is made, so the map holds at most
            // the cells touched in the current window plus any not yet replaced.
            POOLS.values().removeIf(Pool::expired);
            // The new pool records only this box's vertical band; its list stays null until a
            // second query asks.
            POOLS.put(key, new Pool(world, window, box.field_72338_b, box.field_72337_e));
            return findCandidates(world, box, from, maxDist, needSight);
        }
        // The band is widened to cover both queries before the single scan. After this the band is
        // fixed for the window, and any later box that pokes above or below it takes the solo
        // path.
        if (pool.list == null) {                                           // second query: scan once for the cell
            pool.minY = Math.min(pool.minY, box.field_72338_b);
            pool.maxY = Math.max(pool.maxY, box.field_72337_e);
            pool.list = world.func_175647_a(EntityLivingBase.class,
                    new AxisAlignedBB(x0, pool.minY, z0, x1, pool.maxY, z1), WireLogic::isValidTarget);
        } else if (box.field_72338_b < pool.minY || box.field_72337_e > pool.maxY) {   // outside the scanned band
            return findCandidates(world, box, from, maxDist, needSight);
        }
        List<EntityLivingBase> out = new ArrayList<>();
        double maxSq = maxDist * maxDist;
        for (EntityLivingBase e : pool.list) {
            // The shared list can be up to nine ticks old. Every entity is rechecked for world,
            // liveness, overlap with this box and validity, so the result matches what
            // findCandidates would return now.
            if (e.field_70170_p != world || !e.func_70089_S()) continue;
            if (!box.func_72326_a(e.func_174813_aQ())) continue;
            if (!isValidTarget(e)) continue;
            if (maxDist > 0 && eyes(e).func_72436_e(from) > maxSq) continue;
            if (needSight && !canSee(world, from, e)) continue;
            out.add(e);
        }
        out.sort(Comparator.comparingDouble(e -> eyes(e).func_72436_e(from)));
        return out;
    }


    // --- infection ----------------------------------------------------------

    /** True while we are replacing one block with its counterpart: do not react. */
    public static boolean isConverting() {
        return converting;
    }

    /**
     * Turn the television at this position into a wired one.
     *
     * @return whether the television was converted
     */
    public static boolean infect(World world, BlockPos pos, int faces) {
        return infect(world, pos, faces, false);
    }

    /**
     * @param stormBorn whether the wire burned in during a Wirestorm; carried on
     *                  the tile so cleansing it can tell
     */
    public static boolean infect(World world, BlockPos pos, int faces, boolean stormBorn) {
        IBlockState state = world.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof BlockTelevision)) return false;

        // A Faraday ward keeps the wire out.
        if (Wards.faradayProtects(world, pos)) {
            crackle(world, pos, 12);
            return false;
        }
        EnumFacing facing = state.func_177229_b(BlockTelevision.FACING);

        // Break handlers consult isConverting() while the old block is replaced. The finally block
        // clears the flag even if the replacement throws, so no later real break is mistaken for a
        // conversion.
        converting = true;
        try {
            world.func_180501_a(pos,
                    ModBlocks.WIRE_TV.func_176223_P().func_177226_a(BlockWireTV.FACING, facing),
                    3);
        } finally {
            converting = false;
        }

        // The tile is fetched after the replacement, since only the new block's tile can carry the
        // faces.
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileWireTV) {
            ((TileWireTV) te).setFaces(faces);
            if (stormBorn) ((TileWireTV) te).setStormBorn(true);
        }
        crackle(world, pos, 50);
        world.func_184133_a(null, pos, ModSounds.WIRE_INFECT, SoundCategory.HOSTILE, 1.2F, 1.0F);
        return true;
    }

    /**
     * The inverse: turn a wired television back into an ordinary screen,
     * switched off.
     *
     * @return the number of faces the wire was carrying, -1 if it was not a
     * wired TV at all
     */
    public static int cleanse(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof BlockWireTV)) return -1;

        // The face count and storm flag are read before the block is replaced, because the
        // replacement discards the old tile. A wired block with no tile gives 0 faces, not -1.
        TileEntity old = world.func_175625_s(pos);
        int faces = old instanceof TileWireTV ? ((TileWireTV) old).getFaces() : 0;
        boolean stormBorn = old instanceof TileWireTV && ((TileWireTV) old).isStormBorn();
        EnumFacing facing = state.func_177229_b(BlockWireTV.FACING);

        converting = true;
        try {
            world.func_180501_a(pos,
                      ModBlocks.TELEVISION.func_176223_P()
                                          .func_177226_a(BlockTelevision.FACING, facing)
                                          .func_177226_a(BlockTelevision.SCREEN, BlockTelevision.Screen.OFF),
                      3);
        } finally {
            converting = false;
        }

        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileTelevision) ((TileTelevision) te).setOn(false);

        crackle(world, pos, 30);

        // Cleansing a storm-born wire during a Wirestorm pays out experience.
        int xp = ModConfig.counterplay.stormCleanseXp;
        // Experience needs all four conditions: a positive setting, a storm-born wire, the server
        // side, and a Wirestorm running at the moment of cleansing.
        if (xp > 0 && stormBorn && !world.field_72995_K && Schedule.isWireStorm(world)) {
            world.func_72838_d(new EntityXPOrb(world,
                    pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.8, pos.func_177952_p() + 0.5, xp));
        }
        return faces;
    }

    /** A burst of red sparks over a block. */
    public static void crackle(World world, BlockPos pos, int count) {
        if (world instanceof WorldServer) {
            ((WorldServer) world).func_175739_a(EnumParticleTypes.REDSTONE,
                    pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.6, pos.func_177952_p() + 0.5,
                    count, 0.4, 0.4, 0.4, 0.0);
        }
    }

    /** A line of red sparks from a to b, between 4 and 64 steps long. */
    public static void sparkTrail(World world, Vec3d a, Vec3d b) {
        if (!(world instanceof WorldServer)) return;
        // Three steps per block, kept between 4 and 64. A 10-block gap gives 30 steps and 31
        // particles, since both ends are drawn; a 30-block gap is capped at 64.
        int steps = Math.min(64, Math.max(4, (int) (a.func_72438_d(b) * 3)));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            ((WorldServer) world).func_175739_a(EnumParticleTypes.REDSTONE,
                    a.field_72450_a + (b.field_72450_a - a.field_72450_a) * t,
                    a.field_72448_b + (b.field_72448_b - a.field_72448_b) * t,
                    a.field_72449_c + (b.field_72449_c - a.field_72449_c) * t,
                    1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    /** A block's middle, for anchoring the sparks. */
    public static Vec3d center(BlockPos p) {
        return new Vec3d(p.func_177958_n() + 0.5, p.func_177956_o() + 0.5, p.func_177952_p() + 0.5);
    }

    // --- flee radius --------------------------------------------------------

    /**
     * A wired TV was broken: the wire leaps to the nearest switched-on
     * television within the flee radius, or crackles out if there is none.
     * Does nothing during a conversion or with a flee radius of zero.
     */
    public static void onWireTVBroken(World world, BlockPos pos, int faces) {
        if (converting || ModConfig.infection.fleeRadius <= 0) return;
        int r = ModConfig.infection.fleeRadius;

        TileEntity old = world.func_175625_s(pos);
        boolean stormBorn = old instanceof TileWireTV && ((TileWireTV) old).isStormBorn();

        List<TileTelevision> tvs = new ArrayList<>();
        forEachTile(world, pos, r, TileTelevision.class, tvs::add);

        TileTelevision best = null;
        // The scan is a cube, but this limit makes the search roughly spherical. With r = 8, a TV
        // at (8, 8, 8) is 192 blocks squared away and is ignored, while one straight out at
        // distance 8 (64) passes. Because the test uses <=, ties go to the later tile in the list.
        double bestD = r * r + 1;
        for (TileTelevision tv : tvs) {
            double d = tv.func_174877_v().func_177951_i(pos);
            if (tv.isOn() && d <= bestD) {
                best = tv;
                bestD = d;
            }
        }

        if (best != null) {
            // Take the position before infect() replaces the block.
            BlockPos target = best.func_174877_v();
            sparkTrail(world, center(pos), center(target));
            infect(world, target, faces, stormBorn);
        } else {
            // Nowhere to flee to.
            crackle(world, pos, 60);
            world.func_184133_a(null, pos, ModSounds.WIRE_TRAPPED, SoundCategory.HOSTILE, 0.8F, 1.6F);
        }
    }

    // --- tapes --------------------------------------------------------------

    /** Trap the wire in a wired TV onto the blank tape in the player's hand. */
    public static void trapWithTape(World world, BlockPos pos, EntityPlayer player, EnumHand hand) {
        int faces = cleanse(world, pos);
        // A block that is not a wired TV leaves the tape and the player untouched.
        if (faces < 0) return;

        ItemStack held = player.func_184586_b(hand);
        if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
        ItemHandlerHelper.giveItemToPlayer(player, ItemWireTape.create(1, faces));
        onTrapped(world, pos, 1);
        player.func_146105_b(new TextComponentTranslation("dalnelix.tape.trapped", 1), true);
    }

    /** Let the wire on the held tape loose into a television; the tape goes back to blank. */
    public static void releaseFromTape(World world, BlockPos pos, EntityPlayer player, EnumHand hand) {
        ItemStack held = player.func_184586_b(hand);
        int faces = ItemWireTape.getFaces(held);
        // The tape is swapped for a blank only when the conversion happened. The wire count on the
        // tape is not used here.
        if (infect(world, pos, faces)) {
            player.func_184611_a(hand, new ItemStack(ModItems.BETAMAX_TAPE));
            player.func_146105_b(new TextComponentTranslation("dalnelix.tape.released", 1), true);
        }
    }

    /**
     * A wire was just trapped: play the sound, restore the Faceless and tell
     * Hunger.
     */
    private static void onTrapped(World world, BlockPos where, int count) {
        world.func_184133_a(null, where, ModSounds.WIRE_TRAPPED, SoundCategory.HOSTILE, 1.5F, 1.0F);
        Faceless.restoreAll(world);
        Hunger.trapped(world);
    }


    /** A recorder was triggered: record, play or release, depending on the tape inside. */
    public static void recorderTriggered(World world, BlockPos pos, TileRecorder rec) {
        ItemStack tape = rec.getTape();
        if (tape.func_190926_b()) { message(world, pos, "dalnelix.recorder.empty"); return; }

        CoaxNet coax = CoaxNet.scan(world, pos);
        Vec3d here = center(pos);

        if (tape.func_77973_b() == ModItems.BETAMAX_TAPE) {
            // --- recording: catch every wire on the connected coax ---
            // Wired TVs on the net and in range of its transmitters, plus
            // possessed transmitters.
            List<BlockPos> targets = new ArrayList<>(coax.wireTVs);
            List<TileTransmitter> possessed = new ArrayList<>();
            for (BlockPos tx : coax.transmitters) {
                TileEntity te = world.func_175625_s(tx);
                if (te instanceof TileTransmitter) {
                    TileTransmitter t = (TileTransmitter) te;
                    if (t.isPossessed()) possessed.add(t);
                    // contains() keeps each position once when a TV is both on the net and in a
                    // transmitter's range.
                    t.forEachWireTVInRange(p -> { if (!targets.contains(p)) targets.add(p); });
                }
            }

            // Televisions tuned to a possessed transmitter lead to it as well.
            for (BlockPos tv : coax.televisions) {
                TileEntity te = world.func_175625_s(tv);
                if (!(te instanceof TileTelevision)) continue;
                if (((TileTelevision) te).getKind() != TileTelevision.KIND_WIRE
                        || ((TileTelevision) te).getSourcePos() == null) continue;
                TileEntity src = world.func_175625_s(((TileTelevision) te).getSourcePos());
                if (src instanceof TileTransmitter && ((TileTransmitter) src).isPossessed()
                        && !possessed.contains(src)) {
                    possessed.add((TileTransmitter) src);
                }
            }

            if (targets.isEmpty() && possessed.isEmpty()) {
                // No wire: record the first programme showing instead.
                for (BlockPos p : coax.televisions) {
                    TileEntity te = world.func_175625_s(p);
                    if (!(te instanceof TileTelevision)) continue;

                    NBTTagCompound content = currentContent(world, (TileTelevision) te);
                    if (content != null) {
                        rec.setTape(ItemProgrammeTape.create(content));
                        world.func_184133_a(null, pos, SoundEvents.field_187685_dH,
                                SoundCategory.BLOCKS, 0.6F, 1.5F);
                        message(world, pos, "dalnelix.recorder.recorded_show", content.func_74779_i("title"));
                        return;
                    }
                }
                message(world, pos, "dalnelix.recorder.nothing");
                world.func_184133_a(null, pos, ModSounds.TV_STATIC, SoundCategory.BLOCKS, 0.6F, 1.0F);
                return;
            }

            int faces = 0;
            int count = 0;

            // Everything caught goes onto the one tape, faces summed.
            for (BlockPos p : targets) {
                // A target that is no longer a wired TV returns -1 and is neither counted nor
                // trailed. This can happen when it was listed twice or changed since the scan.
                int f = cleanse(world, p);
                if (f >= 0) {
                    faces += f;
                    count++;
                    sparkTrail(world, center(p), here);
                }
            }
            for (TileTransmitter t : possessed) {
                faces += t.takePossessedFaces();
                t.setPossessed(false, 0);
                count++;
                sparkTrail(world, t.topPoint(), here);
            }

            // Worked example: two wired TVs with 3 and 5 faces plus one possessed transmitter
            // holding 2 give a tape of 3 wires and 10 faces. A possessed transmitter counts as a
            // wire even with 0 faces.
            rec.setTape(ItemWireTape.create(count, faces));
            onTrapped(world, pos, count);
            message(world, pos, "dalnelix.recorder.recorded", count);
        } else if (tape.func_77973_b() == ModItems.PROGRAMME_TAPE) {
            // Each trigger toggles playback. Starting sets every coax TV to channel 0; stopping
            // makes each one refresh.
            boolean play = !rec.isPlaying();
            rec.setPlaying(play);

            for (BlockPos tv : coax.televisions) {
                TileEntity te = world.func_175625_s(tv);
                if (!(te instanceof TileTelevision)) continue;
                TileTelevision tt = (TileTelevision) te;

                if (play) {
                    tt.setChannel(0);
                } else {
                    tt.refresh(true);
                }
            }
            world.func_184133_a(null, pos, SoundEvents.field_187712_dQ,
                    SoundCategory.BLOCKS, 0.5F, play ? 1.8F : 1.2F);
            message(world, pos, play ? "dalnelix.recorder.playing" : "dalnelix.recorder.stopped",
                    ItemProgrammeTape.title(tape));
        } else if (tape.func_77973_b() == ModItems.WIRE_TAPE) {
            // --- playing a wire tape back: let the wire loose on the coax ---
            List<BlockPos> tvs = new ArrayList<>(coax.televisions);
            // One copy per wire on the tape; only the first carries the faces.
            int copies = Math.max(1, ItemWireTape.getWires(tape));
            int faces = ItemWireTape.getFaces(tape);
            int released = 0;

            // Unpossessed transmitters first.
            for (BlockPos tx : coax.transmitters) {
                TileEntity te = world.func_175625_s(tx);
                // Once every copy is out, the loop keeps running but does nothing; possessed
                // transmitters are never doubled up.
                if (released >= copies || !(te instanceof TileTransmitter)) continue;
                if (((TileTransmitter) te).isPossessed()) continue;
                ((TileTransmitter) te).setPossessed(true, released == 0 ? faces : 0);
                sparkTrail(world, here, ((TileTransmitter) te).topPoint());
                released++;
            }

            // Then the nearest televisions.
            tvs.sort(Comparator.comparingDouble(p -> p.func_177951_i(pos)));
            for (BlockPos p : tvs) {
                if (released >= copies) break;
                if (infect(world, p, released == 0 ? faces : 0)) {
                    sparkTrail(world, here, center(p));
                    released++;
                }
            }
            // The tape goes blank as soon as one wire is out, even when fewer than the recorded
            // copies found a home.
            if (released > 0) {
                rec.setTape(new ItemStack(ModItems.BETAMAX_TAPE));   // blank again
                message(world, pos, "dalnelix.recorder.released", released);
            } else {
                message(world, pos, "dalnelix.recorder.notv");
            }
        }
    }

    /**
     * Copy of whatever a TV is currently showing, in the form a tape can hold,
     * or null if it is off, the picture is too poor, or there is nothing to record.
     */
    public static NBTTagCompound currentContent(World world, TileTelevision tv) {
        // Below a quality of 0.25 nothing is recorded. Every branch returns a copy, so the tape
        // never shares the tag the television is still using.
        if (!tv.isOn() || tv.getQuality() < 0.25F) return null;

        switch (tv.getKind()) {
            case TileTelevision.KIND_NATIONAL: {
                NBTTagCompound national = Content.national(world, tv.getChannel());
                return national == null ? null : national.func_74737_b();
            }
            case TileTelevision.KIND_TRANSMITTER: {
                BroadcastInfo b = Broadcasts.serverAt(world, tv.getSourcePos());
                if (b == null) return null;
                // Strip the link bookkeeping before it goes on tape.
                NBTTagCompound c = b.content.func_74737_b();
                c.func_82580_o("linkfrom"); c.func_82580_o("linkorigin"); c.func_82580_o("linkpath");
                return c;
            }
            case TileTelevision.KIND_AV:
                return tv.getAvContent().func_74737_b();
            default:
                return null;
        }
    }

    // --- possessed transmitters ---------------------------------------------

    /** Trap a possessed transmitter's wire onto the blank tape in the player's hand. */
    public static void trapFromTransmitter(World world, TileTransmitter tx, EntityPlayer player, EnumHand hand) {
        // The faces are taken before possession is cleared. setPossessed's second argument sets
        // the faces, so clearing first would leave 0 to take.
        int faces = tx.takePossessedFaces();
        tx.setPossessed(false, 0);

        ItemStack held = player.func_184586_b(hand);
        if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
        ItemHandlerHelper.giveItemToPlayer(player, ItemWireTape.create(1, faces));
        sparkTrail(world, tx.topPoint(), eyes(player));
        onTrapped(world, tx.func_174877_v(), 1);
        player.func_146105_b(new TextComponentTranslation("dalnelix.tape.trapped", 1), true);
    }

    /** Pull a possessed transmitter's wire into a portable TV. */
    public static void pullIntoPortable(World world, TileTransmitter tx, EntityPlayer player, ItemStack portable) {
        // This is the same order as when trapping onto a tape. Unlike onTrapped, this path does
        // not restore the Faceless; it only tells Hunger.
        int faces = tx.takePossessedFaces();
        tx.setPossessed(false, 0);
        ItemPortableTV.setWire(portable, true, faces, world.func_82737_E());
        Hunger.trapped(world);
        sparkTrail(world, tx.topPoint(), eyes(player));
        world.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                ModSounds.WIRE_INFECT, SoundCategory.HOSTILE, 1.0F, 1.3F);
        player.func_146105_b(new TextComponentTranslation("dalnelix.portable.captured"), true);
    }

    /** Pull the wire out of a wired TV into a portable TV, keeping its face count. */
    public static void pullWireTVIntoPortable(World world, BlockPos pos, EntityPlayer player, ItemStack portable) {
        int faces = cleanse(world, pos);
        if (faces < 0) return;
        ItemPortableTV.setWire(portable, true, faces, world.func_82737_E());
        Hunger.trapped(world);
        sparkTrail(world, center(pos), eyes(player));
        world.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                ModSounds.WIRE_INFECT, SoundCategory.HOSTILE, 1.0F, 1.3F);
        player.func_146105_b(new TextComponentTranslation("dalnelix.portable.captured"), true);
    }

    /**
     * The nearest valid target along the player's look, up to {@code reach} or
     * the first block hit; null if there is none.
     */
    @Nullable
    public static EntityLivingBase portableTarget(EntityPlayer player, double reach) {
        Vec3d start = eyes(player);
        Vec3d look = player.func_70040_Z();
        Vec3d end = start.func_178787_e(look.func_186678_a(reach));

        RayTraceResult block = player.field_70170_p.func_147447_a(start, end, false, true, false);
        // The ray stops at the first block hit, so targets behind walls are ignored.
        if (block != null && block.field_72313_a == RayTraceResult.Type.BLOCK
                && block.field_72307_f != null) {
            end = block.field_72307_f;
        }

        // The search box spans the clipped segment plus one block on every side. The player is
        // left out of the query.
        AxisAlignedBB box = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a), Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a), Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)).func_186662_g(1.0);

        EntityLivingBase best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : player.field_70170_p.func_175674_a(player, box,
                x -> x instanceof EntityLivingBase)) {
            EntityLivingBase l = (EntityLivingBase) e;
            if (!isValidTarget(l)) continue;
            // Entity boxes are grown by 0.3 so a near miss still counts. The nearest point where
            // the look ray enters a box wins.
            RayTraceResult hit = l.func_174813_aQ().func_186662_g(0.3).func_72327_a(start, end);
            if (hit == null) continue;
            double d = start.func_72436_e(hit.field_72307_f);
            if (d < bestD) { bestD = d; best = l; }
        }
        return best;
    }
    /** 1.5 while the schedule says ravenous, 1.0 otherwise. */
    public static double appetite(World world) {
        return Schedule.isRavenous(world) ? 1.5 : 1.0;
    }

    // --- plumbing -----------------------------------------------------------


    /** An action-bar message to every player within 24 blocks. */
    public static void message(World world, BlockPos pos, String key, Object... args) {
        for (EntityPlayer p : world.field_73010_i) {
            // 24 blocks squared is 576; players farther away see nothing.
            if (p.func_174818_b(pos) < 24 * 24) {
                p.func_146105_b(new TextComponentTranslation(key, args), true);
            }
        }
    }

    /** Scan a cube of blocks for a tile entity type without loading chunks. */
    public static <T extends TileEntity> void forEachTile(World world, BlockPos pos, int r,
                                                   Class<T> type, Consumer<T> action) {
        forEachTileInArea(world, pos.func_177958_n() - r, pos.func_177952_p() - r, pos.func_177958_n() + r,
                pos.func_177952_p() + r, pos.func_177956_o() - r, pos.func_177956_o() + r, type, action);
    }

    /** Scan an arbitrary block range for a tile entity type without loading chunks. */
    public static <T extends TileEntity> void forEachTileInArea(World world, int minX, int minZ, int maxX, int maxZ,
                                                   int minY, int maxY, Class<T> type, Consumer<T> action) {
        // Matches are collected first and acted on after the loop. The action may replace blocks
        // and their tiles, which would change the chunk's tile map while it is still being
        // iterated.
        List<T> found = new ArrayList<>();
        // Shifting by 4 turns block coordinates into chunk coordinates and rounds toward negative
        // infinity: x = -1 gives chunk -1, x = 15 gives chunk 0.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                Chunk chunk = world.func_72863_F().func_186026_b(cx, cz);
                // Chunks that are not loaded are skipped, so tiles in them are never reported.
                if (chunk == null) continue;
                for (TileEntity te : chunk.func_177434_r().values()) {
                    if (!type.isInstance(te) || te.func_145837_r()) continue;
                    BlockPos p = te.func_174877_v();
                    if (p.func_177958_n() < minX || p.func_177958_n() > maxX
                            || p.func_177952_p() < minZ || p.func_177952_p() > maxZ
                            || p.func_177956_o() < minY || p.func_177956_o() > maxY) continue;
                    found.add(type.cast(te));
                }
            }
        }
        for (T t : found) action.accept(t);
    }

    /** A shuffled copy of the list, using the world's random. */
    public static <T> List<T> shuffled(List<T> in, World world) {
        // The caller's list is never reordered.
        List<T> copy = new ArrayList<>(in);
        Collections.shuffle(copy, world.field_73012_v);
        return copy;
    }

    /** The current wire stage, on client or server; lurking when unknown. */
    public static int stage(World world) {
        if (world == null) return STAGE_LURKING;
        // The client reads the stage the server last sent; the server reads WireData and falls
        // back to lurking when there is none.
        if (world.field_72995_K) return Broadcasts.clientWireStage();
        WireData d = WireData.get(world);
        return d == null ? STAGE_LURKING : d.stage();
    }

    /** @see Hunger#stageFor */
    public static int stageFor(int hunger) { return Hunger.stageFor(hunger); }

    /** @see Coronation#boost */
    public static float seizureBoost(TileTransmitter tx) { return Coronation.boost(tx); }

    /** @see Coronation#seized */
    @Nullable
    public static BlockPos seizedTransmitter(World world) {
        return world == null || world.field_72995_K ? null : Coronation.seized(world);
    }
}
