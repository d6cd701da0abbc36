/*
 * Villagers that onJoin accepts get a WatchTelevision task. When anyEvent reports something on air
 * that would draw a crowd, the task finds the nearest set whose drawing() id passes draws(),
 * reserves a spot through claimSpot, walks there, faces the screen and calls react on a staggered
 * beat. Reservations live in CLAIMS, keyed by dimension, set position and villager entity id, and
 * each task drops its own reservation when it ends. onWorldTick counts the villagers standing at
 * their spots, thanks nearby players and prunes sets that no longer have claims. ANY caches the
 * anyEvent answer per dimension, THANKED remembers who has been thanked, and clear() empties all
 * three.
 */
package com.dalnelix.world;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.foundation.Distrust;
import com.dalnelix.foundation.Restraints;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.wire.Faceless;
import com.dalnelix.wire.WireLogic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.village.Village;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

// Villagers gather in front of televisions showing configured programmes and react to
// them; players near a set that draws a crowd gain village reputation.
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class Crowds {

    /**
     * The class only holds static state; every task and handler in a dimension shares these maps.
     */
    private Crowds() {}

    /**
     * Dimension id, then set position, then villager entity id, then reserved spot. claimSpot
     * fills it, release and func_75251_c remove single villagers, and an empty per-set map is
     * dropped only by onWorldTick or clear().
     */
    private static final Map<Integer, Map<BlockPos, Map<Integer, BlockPos>>> CLAIMS = new HashMap<>();
    /**
     * Per dimension: {tick of the last check, 1 if something drawing was on air, else 0}. The
     * -1000 start makes now - c[0] at least 1000 for non-negative times, so the first call always
     * computes.
     */
    private static final Map<Integer, long[]> ANY = new HashMap<>();

    /**
     * Only the shared maps are emptied; the tv and spot fields of running WatchTelevision tasks
     * are left as they are.
     */
    public static void clear() {
        CLAIMS.clear();
        ANY.clear();
        THANKED.clear();
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinWorldEvent event) {
        // Nothing happens when field_72995_K is true, and only villagers get the task, added with
        // 2 as the first argument.
        if (!event.getWorld().field_72995_K && event.getEntity() instanceof EntityVillager) {
            EntityVillager v = (EntityVillager) event.getEntity();
            v.field_70714_bg.func_75776_a(2, new WatchTelevision(v));
        }
    }

    // The id of the crowd-drawing programme a set is showing, or null: the scheduled slot
    // for a channel set, the relayed camera or programme for a relay set.
    @Nullable
    static String drawing(World world, TileTelevision tv) {
        // A set that is off, or whose quality is below 0.25, never draws a crowd.
        if (!tv.isOn() || tv.getQuality() < 0.25f) return null;
        if (tv.getKind() == TileTelevision.KIND_NATIONAL) {
            // Channel sets use the slot at the current time, and the slot's repeat flag goes to
            // draws, so a repeat only matches an exact-id key.
            Schedule.Slot s = Schedule.slot(tv.getChannel(), world.func_72820_D());
            return (s != null && draws(s.id, s.repeat)) ? s.id : null;
        }
        if (tv.getKind() == TileTelevision.KIND_TRANSMITTER && tv.getSourcePos() != null) {
            BroadcastInfo b = Broadcasts.serverAt(world, tv.getSourcePos());
            // Wire broadcasts and broadcasts without content never draw.
            if (b == null || b.wire || b.content == null) return null;
            String kind = Content.kind(b.content);
            // A camera feed is matched under the fixed key "camera", never by its id. Programmes
            // are matched by their "id" tag, and any other kind returns null.
            if ("camera".equals(kind)) return draws("camera", false) ? "camera" : null;
            String id = b.content.func_74779_i("id");
            return ("programme".equals(kind) && draws(id, false)) ? id : null;
        }
        return null;
    }

    // A key is an exact id, or "prefix:" to match a whole family; prefix keys don't match
    // repeats.
    static boolean draws(String id, boolean repeat) {
        // Example with keys "gen:" and "football": "gen:7" matches when it is not a repeat and
        // fails when it is; "football" matches whether or not it is a repeat. Keys that are blank
        // after trimming are skipped.
        if (id == null || id.isEmpty()) return false;
        for (String key : ModConfig.street.crowdProgrammes) {
            String k = key.trim();
            if (k.isEmpty()) continue;
            if (k.endsWith(":") ? (id.startsWith(k) && !repeat) : id.equals(k)) return true;
        }
        return false;
    }

    // Cheap gate for the AI's hot path, cached for 100 ticks: is anything on air right now
    // that would draw a crowd?
    static boolean anyEvent(World world) {
        // When the feature is off, this returns false without touching the cache.
        if (!ModConfig.street.crowds) return false;
        long now = world.func_82737_E();
        long[] c = ANY.computeIfAbsent(world.field_73011_w.getDimension(), d -> new long[]{-1000, 0});
        // Example: after a check at tick 1000, every call up to 1099 reuses the stored answer and
        // tick 1100 recomputes. A time earlier than c[0] also forces a recompute.
        if (now - c[0] < 100 && now >= c[0]) return c[1] != 0;
        boolean any = false;
        // Same schedule test as drawing(), but across every channel in Schedule.NATIONAL, with no
        // set involved.
        for (int ch : Schedule.NATIONAL) {
            Schedule.Slot s = Schedule.slot(ch, world.func_72820_D());
            if (s != null && draws(s.id, s.repeat)) {
                any = true;
                break;
            }
        }
        if (!any) {
            // Unlike drawing(), content of any kind counts here if its "id" tag passes draws;
            // camera content also counts when "camera" is a key.
            for (BroadcastInfo b : Broadcasts.server(world)) {
                if (b.wire || b.content == null) continue;
                if (("camera".equals(Content.kind(b.content)) && draws("camera", false))
                        || draws(b.content.func_74779_i("id"), false)) {
                    any = true;
                    break;
                }
            }
        }
        // A negative answer is stored as well, so "nothing on air" is also held for 100 ticks.
        c[0] = now;
        c[1] = any ? 1 : 0;
        return any;
    }

    /**
     * Both map levels are created on demand and the live inner map is returned, so callers'
     * changes go straight into CLAIMS.
     */
    private static Map<Integer, BlockPos> claims(World world, BlockPos tv) {
        return CLAIMS.computeIfAbsent(world.field_73011_w.getDimension(), d -> new HashMap<>())
                .computeIfAbsent(tv, p -> new HashMap<>());
    }

    // Reserves the best free standing spot in front of the set with a clear view of the
    // screen; null when the crowd is full or no spot fits.
    @Nullable
    static BlockPos claimSpot(World world, TileTelevision tv, EntityVillager v) {
        Map<Integer, BlockPos> taken = claims(world, tv.func_174877_v());
        // Ids that no longer resolve to a living villager are dropped before counting, so those
        // villagers free their places.
        taken.keySet().removeIf(id -> !(world.func_73045_a(id) instanceof EntityVillager)
                || !world.func_73045_a(id).func_70089_S());
        // crowdSize caps how many villagers can hold spots at one set.
        if (taken.size() >= ModConfig.street.crowdSize) return null;
        EnumFacing f = tv.getFacing();
        EnumFacing side = f.func_176746_e();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Candidates lie 2 to 4 blocks out along the facing, -2 to 2 along side, and one block up
        // or down: 3 × 5 × 3 = 45 positions.
        for (int out = 2; out <= 4; out++) {
            for (int s = -2; s <= 2; s++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos p = tv.func_174877_v().func_177967_a(f, out).func_177967_a(side, s).func_177981_b(dy);
                    // A spot held by any villager already in the map is skipped, as is one a
                    // villager can't stand in.
                    if (taken.containsValue(p) || !standable(world, p)) continue;
                    Vec3d eye = new Vec3d(p.func_177958_n() + 0.5, p.func_177956_o() + 1.6, p.func_177952_p() + 0.5);
                    // The ray runs from 1.6 above the block-centred spot to tv.screenPoint(). A
                    // block hit that is not the set itself means the view is blocked.
                    RayTraceResult hit = world.func_147447_a(eye, tv.screenPoint(), false, true, false);
                    if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK
                            && !hit.func_178782_a().equals(tv.func_174877_v())) continue;
                    // Centred, near and level spots score lowest: 1.5 per block sideways, 1 per
                    // block out, 1 per block of height, plus 0.01 × v.func_174818_b(p). Example:
                    // out 3 straight ahead scores 3, which beats out 2 one step aside at 3.5.
                    double d = Math.abs(s) * 1.5 + out + Math.abs(dy) + v.func_174818_b(p) * 0.01;
                    if (d < bestD) {
                        bestD = d;
                        best = p;
                    }
                }
            }
        }
        // Only a found spot is recorded. It is stored under the villager's entity id, so it
        // replaces any spot that villager held at this set.
        if (best != null) taken.put(v.func_145782_y(), best);
        return best;
    }

    /**
     * Removes only this villager's entry; an emptied set map stays until onWorldTick prunes it.
     */
    static void release(World world, BlockPos tv, EntityVillager v) {
        Map<BlockPos, Map<Integer, BlockPos>> m = CLAIMS.get(world.field_73011_w.getDimension());
        if (m != null && m.containsKey(tv)) m.get(tv).remove(v.func_145782_y());
    }

    private static boolean standable(World world, BlockPos p) {
        // p must pass func_175667_e and have a block below whose top face is solid, and both p and
        // the block above must give null from func_185890_d.
        return world.func_175667_e(p)
                && world.func_180495_p(p.func_177977_b()).isSideSolid(world, p.func_177977_b(), EnumFacing.UP)
                && world.func_180495_p(p).func_185890_d(world, p) == null
                && world.func_180495_p(p.func_177984_a()).func_185890_d(world, p.func_177984_a()) == null;
    }

    /**
     * Entries are dimension|packed set position|day|hour|player func_110124_au. The whole set is
     * cleared once it holds more than 2000.
     */
    private static final Set<String> THANKED = new HashSet<>();

    // Server-side, every 200 ticks: a set with at least three villagers at their spots
    // thanks each nearby player once per hour slot with a reputation point and a message;
    // five or more also grant the Open House advancement.
    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        World world = event.world;
        // Runs only in the END phase, when field_72995_K is false, on ticks that func_82737_E
        // makes divisible by 200.
        if (event.phase != TickEvent.Phase.END || world.field_72995_K || world.func_82737_E() % 200 != 0) return;
        Map<BlockPos, Map<Integer, BlockPos>> m = CLAIMS.get(world.field_73011_w.getDimension());
        if (m == null) return;
        Iterator<Map.Entry<BlockPos, Map<Integer, BlockPos>>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Map<Integer, BlockPos>> e = it.next();
            // Apart from clear(), this is the only place set entries leave CLAIMS.
            if (e.getValue().isEmpty()) {
                it.remove();
                continue;
            }
            int watching = 0;
            for (Map.Entry<Integer, BlockPos> w : e.getValue().entrySet()) {
                Entity v = world.func_73045_a(w.getKey());
                // A villager counts only while v.func_174818_b of its reserved spot is below 2.5,
                // so villagers still walking there don't count.
                if (v != null && v.func_174818_b(w.getValue()) < 2.5) watching++;
            }
            if (watching < 3) continue;
            BlockPos tv = e.getKey();
            // The key uses the first two characters of Schedule.clock, so each player is thanked
            // at most once per set per day and clock prefix.
            String key = world.field_73011_w.getDimension() + "|" + tv.func_177986_g() + "|"
                    + Schedule.day(world.func_72820_D()) + "|" + Schedule.clock(world.func_72820_D()).substring(0, 2);
            for (EntityPlayer p : world.field_73010_i) {
                if (!(p instanceof EntityPlayerMP) || p.func_175149_v()) continue;
                if (p.func_174818_b(tv) > 100.0) continue;
                // The grant is not gated by THANKED; it is attempted for each qualifying player on
                // every 200-tick pass.
                if (watching >= 5)
                    Lifecycle.grant((EntityPlayerMP) p, "lantern/open_house");
                // HashSet.add returns false for a key already present, so the reputation point and
                // the message come once per key.
                if (THANKED.add(key + "|" + p.func_110124_au())) {
                    // With no village found within 48 of the set, the player still gets the
                    // message but no reputation.
                    Village village = world.func_175714_ae() == null
                            ? null : world.func_175714_ae().func_176056_a(tv, 48);
                    if (village != null) village.func_82688_a(p.func_70005_c_(), 1);
                    TextComponentString msg = new TextComponentString(
                            "The neighbours crowd in to watch on your set (" + watching + " of them).");
                    msg.func_150256_b().func_150238_a(TextFormatting.GOLD).func_150217_b(true);
                    p.func_146105_b(msg, true);
                }
            }
            // The size is checked after each set; clearing lets players be thanked again in a slot
            // they were already thanked in.
            if (THANKED.size() > 2000) THANKED.clear();
        }
    }

    // One beat of a watched programme: processions, street parties and sport draw cheers,
    // the last moments of a generated programme a gasp, anything else an occasional murmur.
    static void react(EntityVillager v, String id, BlockPos tvPos) {
        World world = v.field_70170_p;
        long t = world.func_82737_E();
        int ch = 0;
        TileEntity te = world.func_175625_s(tvPos);
        // ch stays 0 when no set is found, which turns off the gasp branch and gives every sport
        // watcher the same seed.
        if (te instanceof TileTelevision) ch = ((TileTelevision) te).getChannel();

        boolean cheer, gasp = false;
        if (id.equals("procession") || id.equals("streetparty")) {
            cheer = world.field_73012_v.nextInt(4) == 0;
        } else if (id.equals("football") || id.equals("boxing")) {
            // the same seed for every villager on this channel, so they cheer together
            cheer = new Random(t / 300 * 31 + ch).nextInt(5) == 0 && t % 300 < 40;
        } else if (id.startsWith("gen:") && ch > 0) {
            Schedule.Slot s = Schedule.slot(ch, world.func_72820_D());
            // left is the slot end minus the time of day. Example: end 6000 and time of day 5800
            // give 200, which is below 250, so there is a 1-in-3 gasp. With no slot, 9999 rules a
            // gasp out.
            int left = s == null ? 9999 : s.end - (int) Math.floorMod(world.func_72820_D(), 24000L);
            gasp = left < 250 && world.field_73012_v.nextInt(3) == 0;
            cheer = false;
        } else {
            // Any other programme cheers 1 time in 8.
            cheer = world.field_73012_v.nextInt(8) == 0;
        }

        if (cheer) {
            world.func_184148_a(null, v.field_70165_t, v.field_70163_u, v.field_70161_v, SoundEvents.field_187915_go,
                    SoundCategory.NEUTRAL, 0.8f, 0.9f + world.field_73012_v.nextFloat() * 0.3f);
            if (world instanceof WorldServer)
                ((WorldServer) world).func_175739_a(EnumParticleTypes.VILLAGER_HAPPY,
                        v.field_70165_t, v.field_70163_u + v.field_70131_O + 0.3, v.field_70161_v, 4, 0.3, 0.2, 0.3, 0);
            v.func_70683_ar().func_75660_a();
        } else if (gasp) {
            world.func_184148_a(null, v.field_70165_t, v.field_70163_u, v.field_70161_v, SoundEvents.field_187913_gm,
                    SoundCategory.NEUTRAL, 0.8f, 1.3f);
            if (world instanceof WorldServer)
                ((WorldServer) world).func_175739_a(EnumParticleTypes.CRIT,
                        v.field_70165_t, v.field_70163_u + v.field_70131_O + 0.2, v.field_70161_v, 3, 0.2, 0.1, 0.2, 0);
        } else if (world.field_73012_v.nextInt(12) == 0) {
            world.func_184148_a(null, v.field_70165_t, v.field_70163_u, v.field_70161_v, SoundEvents.field_187910_gj,
                    SoundCategory.NEUTRAL, 0.5f, 1.0f);
        }
    }

    // --- the villager half -----------------------------------------------------------------

    public static class WatchTelevision extends EntityAIBase {

        /**
         * tv and spot come from the last successful func_75250_a, id is refreshed every 40 ticks,
         * wait counts down between searches, and age counts ticks since the walk started.
         */
        private final EntityVillager v;
        private BlockPos tv;
        private BlockPos spot;
        private String id = "";
        private int wait;
        private int age;

        public WatchTelevision(EntityVillager v) {
            this.v = v;
            func_75248_a(3);
            // A random first wait of 0–99 spreads the villagers' first searches apart.
            this.wait = v.func_70681_au().nextInt(100);
        }

        @Override
        public boolean func_75250_a() {
            // A search runs only when the countdown reaches zero, and the countdown is then
            // rearmed to 80–139 ticks whatever the outcome.
            if (--wait > 0) return false;
            wait = 80 + v.func_70681_au().nextInt(60);
            World world = v.field_70170_p;
            // anyEvent comes first; it is cached, so most villagers stop here without scanning any
            // tiles.
            if (!anyEvent(world) || v.func_70940_q() || Faceless.is(v)
                    || Distrust.distrusts(v) || Restraints.isStrapped(v)) return false;
            int r = ModConfig.street.crowdRadius;
            // One-element arrays let the lambda update the best candidate found so far.
            TileTelevision[] best = {null};
            String[] bestId = {null};
            double[] bestD = {Double.MAX_VALUE};
            WireLogic.forEachTile(world, v.func_180425_c(), r, TileTelevision.class, t -> {
                String what = drawing(world, t);
                double d = t.func_174877_v().func_177951_i(v.func_180425_c());
                // d is compared with r * r, and only the nearest set showing something that draws
                // is kept.
                if (what != null && d < bestD[0] && d <= (double) r * r) {
                    bestD[0] = d;
                    best[0] = t;
                    bestId[0] = what;
                }
            });
            if (best[0] == null) return false;
            // When the nearest set has no free spot, no other set is tried until the next search.
            BlockPos s = claimSpot(world, best[0], v);
            if (s == null) return false;
            this.tv = best[0].func_174877_v();
            this.spot = s;
            this.id = bestId[0];
            return true;
        }

        @Override
        public void func_75249_e() {
            age = 0;
            // Walks to the centre of the spot's block, with 0.6 as the speed argument.
            v.func_70661_as().func_75492_a(spot.func_177958_n() + 0.5, spot.func_177956_o(), spot.func_177952_p() + 0.5, 0.6);
        }

        @Override
        public boolean func_75253_b() {
            // tv is null after the walk is given up, which ends the task.
            if (tv == null || spot == null || Faceless.is(v) || Restraints.isStrapped(v)) return false;
            // every 40 ticks re-check the set: gone sends them running, no longer showing
            // anything that draws a crowd ends the task
            if (age % 40 == 0) {
                TileEntity te = v.field_70170_p.func_175625_s(tv);
                if (!(te instanceof TileTelevision)) {
                    panic();
                    return false;
                }
                String what = drawing(v.field_70170_p, (TileTelevision) te);
                if (what == null) return false;
                id = what;
            }
            return true;
        }

        // the set has vanished: run ten blocks away from where it stood
        private void panic() {
            // Horizontal vector from the set's block centre to the villager; a villager standing
            // on the centre runs along +x instead.
            Vec3d away = new Vec3d(v.field_70165_t - tv.func_177958_n() - 0.5, 0, v.field_70161_v - tv.func_177952_p() - 0.5);
            if (away.func_189985_c() < 1.0E-4) away = new Vec3d(1, 0, 0);
            away = away.func_72432_b().func_186678_a(10);
            v.func_70661_as().func_75492_a(v.field_70165_t + away.field_72450_a, v.field_70163_u,
                    v.field_70161_v + away.field_72449_c, 0.9);
            v.field_70170_p.func_184148_a(null, v.field_70165_t, v.field_70163_u, v.field_70161_v,
                    SoundEvents.field_187912_gl, SoundCategory.NEUTRAL, 0.8f, 1.2f);
        }

        @Override
        public void func_75246_d() {
            age++;
            // d is compared with 1.2 and 9: the villager walks until it is within 1.2, and the
            // walk is given up if it is still beyond 9 after 600 ticks.
            double d = v.func_70092_e(spot.func_177958_n() + 0.5, spot.func_177956_o(), spot.func_177952_p() + 0.5);
            if (d > 1.2) {
                // The path is reissued every 20 ticks, but only when func_75500_f is true.
                if (age % 20 == 0 && v.func_70661_as().func_75500_f())
                    v.func_70661_as().func_75492_a(spot.func_177958_n() + 0.5, spot.func_177956_o(), spot.func_177952_p() + 0.5, 0.6);
                if (age > 600 && d > 9) tv = null; // the spot can't be reached; give up
                return;
            }
            // Once at the spot, movement stops and the villager looks at 0.55 above the set's
            // block base.
            v.func_70661_as().func_75499_g();
            v.func_70671_ap().func_75650_a(tv.func_177958_n() + 0.5, tv.func_177956_o() + 0.55, tv.func_177952_p() + 0.5,
                    10.0F, v.func_70646_bf());
            // staggered so a room full of them doesn't react in one tick
            if (age % 50 == v.func_145782_y() % 50) react(v, id, tv);
        }

        @Override
        public void func_75251_c() {
            // tv is cleared when the walk is given up; the reservation is then found by
            // scanning every set in the dimension
            if (tv != null) {
                // The reservation is removed directly by set position.
                release(v.field_70170_p, tv, v);
            } else if (spot != null) {
                // Every set's claims in the dimension lose this villager's entity id.
                Map<BlockPos, Map<Integer, BlockPos>> m = CLAIMS.get(v.field_70170_p.field_73011_w.getDimension());
                if (m != null) for (Map<Integer, BlockPos> c : m.values())
                    c.remove(v.func_145782_y());
            }
            // Clearing both fields means a later end without a new search releases nothing.
            tv = null;
            spot = null;
        }
    }
}
