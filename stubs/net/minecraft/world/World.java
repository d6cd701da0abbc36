// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.village.VillageCollection;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public abstract class World implements IBlockAccess {
    public final boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public Random field_73012_v = new Random();
    public final List<Entity> field_72996_f = new ArrayList<>();
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public final List<TileEntity> field_175730_i = new ArrayList<>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    public final List<Entity> field_73007_j = new ArrayList<>();
    protected WorldInfo field_72986_A;
    protected IChunkProvider field_73020_y;
    protected MapStorage field_72988_C;
    protected MapStorage perWorldStorage;
    protected VillageCollection field_72982_D;
    protected final Map<Integer, Entity> entitiesById = new HashMap<>();
    // positions whose block or tile changed, one set per client world following this one
    public final List<Set<BlockPos>> changeListeners = new ArrayList<>();
    private final TreeSet<PendingTick> pendingTicks = new TreeSet<>();
    private final Set<PendingTick> pendingSet = new HashSet<>();
    private long tickOrder;

    protected World(WorldInfo info, WorldProvider provider, boolean client) {
        this.field_72986_A = info;
        this.field_73011_w = provider;
        this.field_72995_K = client;
        provider.func_76558_a(this);
    }

    // ---- chunks ---------------------------------------------------------------------------

    public IChunkProvider func_72863_F() {
        return field_73020_y;
    }

    public Chunk func_72964_e(int cx, int cz) {
        return field_73020_y.func_186025_d(cx, cz);
    }

    public Chunk func_175726_f(BlockPos pos) {
        return func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    private boolean chunkLoaded(int cx, int cz) {
        return field_73020_y.func_191062_e(cx, cz) && field_73020_y.func_186026_b(cx, cz) != null;
    }

    public boolean func_175667_e(BlockPos pos) {
        return !func_189509_E(pos) && chunkLoaded(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public boolean func_175697_a(BlockPos center, int radius) {
        return func_175707_a(center.func_177982_a(-radius, -radius, -radius), center.func_177982_a(radius, radius, radius));
    }

    /**
     * In this stub the check looks only at chunks, whereas Minecraft also answers false when the
     * area lies wholly below y 0 or at or above 256.
     */
    public boolean func_175707_a(BlockPos from, BlockPos to) {
        for (int cx = from.func_177958_n() >> 4; cx <= to.func_177958_n() >> 4; cx++)
            for (int cz = from.func_177952_p() >> 4; cz <= to.func_177952_p() >> 4; cz++)
                if (!chunkLoaded(cx, cz)) return false;
        return true;
    }

    public boolean func_189509_E(BlockPos pos) {
        return pos.func_177956_o() < 0 || pos.func_177956_o() >= 256;
    }

    // ---- blocks ---------------------------------------------------------------------------

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        if (func_189509_E(pos)) return Blocks.field_150350_a.func_176223_P();
        return func_175726_f(pos).func_177435_g(pos);
    }

    public boolean func_175623_d(BlockPos pos) {
        IBlockState s = func_180495_p(pos);
        return s.func_177230_c().isAir(s, this, pos);
    }

    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        if (func_189509_E(pos)) return false;
        pos = pos.func_185334_h();
        Chunk chunk = func_175726_f(pos);
        IBlockState old = chunk.func_177436_a(pos, state);
        if (old == null) return false;
        IBlockState now = func_180495_p(pos);
        if ((flags & 2) != 0) func_184138_a(pos, old, now, flags);
        if ((flags & 1) != 0) {
            func_175685_c(pos, old.func_177230_c(), true);
            if (now.func_177230_c().func_149740_M(now)) func_175666_e(pos, now.func_177230_c());
        }
        return true;
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    public boolean func_175655_b(BlockPos pos, boolean dropBlock) {
        IBlockState s = func_180495_p(pos);
        if (s.func_177230_c().isAir(s, this, pos)) return false;
        if (dropBlock) s.func_177230_c().func_176226_b(this, pos, s, 0);
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    /** Tells the clients following this world that the block (or its tile) at pos changed. */
    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        for (Set<BlockPos> l : changeListeners) l.add(pos.func_185334_h());
    }

    public void func_175685_c(BlockPos pos, Block block, boolean updateObservers) {
        for (EnumFacing f : EnumFacing.values()) func_190524_a(pos.func_177972_a(f), block, pos);
    }

    public void func_190524_a(BlockPos pos, Block block, BlockPos fromPos) {
        if (field_72995_K || func_189509_E(pos)) return;
        IBlockState s = func_180495_p(pos);
        s.func_177230_c().func_189540_a(s, this, pos, block, fromPos);
    }

    public void func_175666_e(BlockPos pos, Block block) {
        for (EnumFacing f : EnumFacing.field_176754_o) {
            BlockPos p = pos.func_177972_a(f);
            if (!func_175667_e(p)) continue;
            IBlockState s = func_180495_p(p);
            s.func_177230_c().onNeighborChange(this, p, pos);
            if (s.func_185915_l()) {
                BlockPos q = p.func_177972_a(f);
                IBlockState t = func_180495_p(q);
                if (t.func_177230_c().getWeakChanges(this, q)) t.func_177230_c().onNeighborChange(this, q, pos);
            }
        }
    }

    // ---- redstone -------------------------------------------------------------------------

    public int func_175627_a(BlockPos pos, EnumFacing direction) {
        IBlockState s = func_180495_p(pos);
        return s.func_185893_b(this, pos, direction);
    }

    public int func_175676_y(BlockPos pos) {
        int p = 0;
        for (EnumFacing f : EnumFacing.values()) {
            p = Math.max(p, func_175627_a(pos.func_177972_a(f), f));
            if (p >= 15) break;
        }
        return p;
    }

    public int func_175651_c(BlockPos pos, EnumFacing facing) {
        IBlockState s = func_180495_p(pos);
        return s.func_177230_c().shouldCheckWeakPower(s, this, pos, facing) ? func_175676_y(pos) : s.func_185911_a(this, pos, facing);
    }

    public boolean func_175640_z(BlockPos pos) {
        for (EnumFacing f : EnumFacing.values())
            if (func_175651_c(pos.func_177972_a(f), f) > 0) return true;
        return false;
    }

    // ---- collisions and rays --------------------------------------------------------------

    /** The collision boxes of blocks and entities that meet box (blocks in unloaded chunks count as none). */
    public List<AxisAlignedBB> func_184144_a(@Nullable Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.field_72340_a) - 1, x1 = (int) Math.ceil(box.field_72336_d);
        int y0 = Math.max(0, (int) Math.floor(box.field_72338_b) - 1), y1 = Math.min(255, (int) Math.ceil(box.field_72337_e));
        int z0 = (int) Math.floor(box.field_72339_c) - 1, z1 = (int) Math.ceil(box.field_72334_f);
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                if (!chunkLoaded(x >> 4, z >> 4)) continue;
                for (int y = y0; y <= y1; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    IBlockState s = func_180495_p(p);
                    s.func_177230_c().func_185477_a(s, this, p, box, out, entity, false);
                }
            }
        if (entity != null) {
            for (Entity e : func_72839_b(entity, box.func_186662_g(0.25))) {
                AxisAlignedBB c = e.func_70046_E();
                if (c != null && c.func_72326_a(box)) out.add(c);
                c = entity.func_70114_g(e);
                if (c != null && c.func_72326_a(box)) out.add(c);
            }
        }
        return out;
    }

    /** Whether a block may be placed at pos: the block there is replaceable and no entity is in the way. */
    public boolean func_190527_a(Block block, BlockPos pos, boolean skipCollisionCheck, EnumFacing side, @Nullable Entity placer) {
        IBlockState old = func_180495_p(pos);
        AxisAlignedBB box = skipCollisionCheck ? null : block.func_176223_P().func_185890_d(this, pos);
        if (box != null) {
            AxisAlignedBB at = box.func_186670_a(pos);
            for (Entity e : func_72839_b(null, at))
                if (!e.field_70128_L && e.field_70156_m && e != placer) return false;
        }
        return old.func_177230_c().func_176205_b(this, pos) && block.func_176196_c(this, pos);
    }

    /** The first block the segment from start to end hits, or null. */
    @Nullable
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        int x = (int) Math.floor(start.field_72450_a), y = (int) Math.floor(start.field_72448_b), z = (int) Math.floor(start.field_72449_c);
        int ex = (int) Math.floor(end.field_72450_a), ey = (int) Math.floor(end.field_72448_b), ez = (int) Math.floor(end.field_72449_c);
        double dx = end.field_72450_a - start.field_72450_a, dy = end.field_72448_b - start.field_72448_b, dz = end.field_72449_c - start.field_72449_c;
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = dx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - start.field_72450_a : start.field_72450_a - x) * tdx;
        double ty = dy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - start.field_72448_b : start.field_72448_b - y) * tdy;
        double tz = dz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - start.field_72449_c : start.field_72449_c - z) * tdz;
        RayTraceResult last = null;
        for (int i = 0; i < 1000; i++) {
            BlockPos p = new BlockPos(x, y, z);
            RayTraceResult r = rayHit(p, start, end, stopOnLiquid, ignoreBlockWithoutBoundingBox);
            if (r != null) return r;
            last = new RayTraceResult(RayTraceResult.Type.MISS, end, EnumFacing.UP, p);
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz;
                tz += tdz;
            }
        }
        return returnLastUncollidableBlock ? last : null;
    }

    @Nullable
    private RayTraceResult rayHit(BlockPos p, Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreNoBox) {
        if (func_189509_E(p) || !func_175667_e(p)) return null;
        IBlockState s = func_180495_p(p);
        if (s.func_177230_c().isAir(s, this, p)) return null;
        boolean liquid = s.func_185904_a().func_76224_d();
        if (liquid && !stopOnLiquid) return null;
        if (ignoreNoBox && !liquid && s.func_185890_d(this, p) == Block.field_185506_k) return null;
        AxisAlignedBB box = liquid ? Block.field_185505_j : s.func_185900_c(this, p);
        if (box == null) return null;
        RayTraceResult r = box.func_186670_a(p).func_72327_a(start, end);
        return r == null ? null : new RayTraceResult(r.field_72307_f, r.field_178784_b, p);
    }

    // ---- tile entities --------------------------------------------------------------------

    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        if (func_189509_E(pos)) return null;
        return func_175726_f(pos).func_177424_a(pos, Chunk.EnumCreateEntityType.IMMEDIATE);
    }

    public void func_175690_a(BlockPos pos, @Nullable TileEntity te) {
        if (func_189509_E(pos) || te == null || te.func_145837_r()) return;
        pos = pos.func_185334_h();
        te.func_145834_a(this);
        te.func_174878_a(pos);
        Chunk chunk = func_175726_f(pos);
        chunk.func_177426_a(pos, te);
        if (chunk.func_177434_r().get(pos) == te) func_175700_a(te);
    }

    public boolean func_175700_a(TileEntity te) {
        if (!field_147482_g.contains(te)) {
            field_147482_g.add(te);
            if (te instanceof ITickable) field_175730_i.add(te);
            te.onLoad();
        }
        return true;
    }

    public void func_175713_t(BlockPos pos) {
        if (func_189509_E(pos)) return;
        TileEntity te = func_175726_f(pos).func_177425_e(pos);
        if (te != null) {
            te.func_145843_s();
            field_147482_g.remove(te);
            field_175730_i.remove(te);
        }
    }

    /** Drops a tile from the loaded lists (its chunk unloads). */
    public void unloadTile(TileEntity te) {
        te.onChunkUnload();
        field_147482_g.remove(te);
        field_175730_i.remove(te);
    }

    // ---- scheduled and random ticks -------------------------------------------------------

    private record PendingTick(BlockPos pos, Block block, long time, int priority, long order) implements Comparable<PendingTick> {
        @Override
        public int compareTo(PendingTick o) {
            if (time != o.time) return Long.compare(time, o.time);
            if (priority != o.priority) return Integer.compare(priority, o.priority);
            return Long.compare(order, o.order);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PendingTick t && t.pos.equals(pos) && t.block == block;
        }

        @Override
        public int hashCode() {
            return pos.hashCode() * 31 + System.identityHashCode(block);
        }
    }

    public void func_175684_a(BlockPos pos, Block block, int delay) {
        func_175654_a(pos, block, delay, 0);
    }

    public void func_175654_a(BlockPos pos, Block block, int delay, int priority) {
        if (field_72995_K) return;
        PendingTick t = new PendingTick(pos.func_185334_h(), block, func_82737_E() + delay, priority, tickOrder++);
        if (pendingSet.add(t)) pendingTicks.add(t);
    }

    public boolean func_184145_b(BlockPos pos, Block block) {
        return pendingSet.contains(new PendingTick(pos, block, 0, 0, 0));
    }

    protected void tickPending() {
        long now = func_82737_E();
        List<PendingTick> due = new ArrayList<>();
        for (Iterator<PendingTick> it = pendingTicks.iterator(); it.hasNext(); ) {
            PendingTick t = it.next();
            if (t.time > now) break;
            it.remove();
            pendingSet.remove(t);
            due.add(t);
        }
        for (PendingTick t : due) {
            if (!func_175667_e(t.pos)) continue;
            IBlockState s = func_180495_p(t.pos);
            if (s.func_177230_c() == t.block) t.block.func_180650_b(this, t.pos, s, field_73012_v);
        }
    }

    protected void tickRandomly(Collection<Chunk> chunks) {
        for (Chunk c : new ArrayList<>(chunks)) {
            for (ExtendedBlockStorage sec : c.func_76587_i()) {
                if (sec == Chunk.field_186036_a || sec.func_76663_a()) continue;
                for (int i = 0; i < 3; i++) {
                    int x = field_73012_v.nextInt(16), y = field_73012_v.nextInt(16), z = field_73012_v.nextInt(16);
                    IBlockState s = sec.func_177485_a(x, y, z);
                    if (s.func_177230_c().func_149653_t()) {
                        BlockPos p = new BlockPos((c.field_76635_g << 4) + x, sec.func_76662_d() + y, (c.field_76647_h << 4) + z);
                        s.func_177230_c().func_180645_a(this, p, s, field_73012_v);
                    }
                }
            }
        }
    }

    // ---- entities -------------------------------------------------------------------------

    public boolean func_72838_d(Entity e) {
        // This stub adds the entity whether or not its chunk is loaded, whereas Minecraft refuses
        // a non-player entity in an unloaded chunk unless the entity forces spawning.
        if (e == null || field_72996_f.contains(e)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(e, this)) && !(e instanceof EntityPlayer)) return false;
        e.field_70170_p = this;
        if (e instanceof EntityPlayer p && !field_73010_i.contains(p)) field_73010_i.add(p);
        field_72996_f.add(e);
        entitiesById.put(e.func_145782_y(), e);
        e.onAddedToWorld();
        return true;
    }

    public boolean func_72942_c(Entity e) {
        field_73007_j.add(e);
        return true;
    }

    /** Takes an entity out of this world at once (moving between worlds, or dead). */
    public void func_72973_f(Entity e) {
        field_72996_f.remove(e);
        field_73010_i.remove(e);
        field_73007_j.remove(e);
        if (entitiesById.get(e.func_145782_y()) == e) entitiesById.remove(e.func_145782_y());
        e.onRemovedFromWorld();
    }

    @Nullable
    public Entity func_73045_a(int id) {
        return entitiesById.get(id);
    }

    protected void tickEntities() {
        for (Entity e : new ArrayList<>(field_73007_j)) {
            e.func_70071_h_();
            if (e.field_70128_L) field_73007_j.remove(e);
        }
        for (Entity e : new ArrayList<>(field_72996_f)) {
            if (e.field_70170_p != this) {
                func_72973_f(e);
                continue;
            }
            if (!e.field_70128_L) updateEntity(e);
            if (e.field_70128_L) func_72973_f(e);
        }
    }

    /** One entity's tick: a rider follows its mount (or gets off a dead one); players post PlayerTickEvent. */
    protected void updateEntity(Entity e) {
        if (e instanceof EntityPlayer p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        Entity mount = e.func_184187_bx();
        if (mount != null && (mount.field_70128_L || !mount.func_184196_w(e))) e.func_184210_p();
        if (e.func_184187_bx() != null) e.func_70098_U();
        else e.func_70071_h_();
        if (e instanceof EntityPlayer p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
    }

    protected void tickTiles() {
        for (TileEntity te : new ArrayList<>(field_175730_i)) {
            if (te.func_145837_r() || te.func_145831_w() != this) {
                field_175730_i.remove(te);
                continue;
            }
            if (func_175667_e(te.func_174877_v())) ((ITickable) te).func_73660_a();
        }
    }

    public <T extends Entity> List<T> func_72872_a(Class<? extends T> cls, AxisAlignedBB box) {
        return func_175647_a(cls, box, World::notSpectating);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> func_175647_a(Class<? extends T> cls, AxisAlignedBB box, @Nullable Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : field_72996_f) {
            if (!cls.isInstance(e) || !e.func_174813_aQ().func_72326_a(box)) continue;
            if (filter == null || filter.test((T) e)) out.add((T) e);
        }
        return out;
    }

    public List<Entity> func_72839_b(@Nullable Entity except, AxisAlignedBB box) {
        return func_175674_a(except, box, World::notSpectating);
    }

    public List<Entity> func_175674_a(@Nullable Entity except, AxisAlignedBB box, @Nullable Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : field_72996_f) {
            if (e == except || !e.func_174813_aQ().func_72326_a(box)) continue;
            if (filter == null || filter.test(e)) out.add(e);
        }
        return out;
    }

    private static boolean notSpectating(Entity e) {
        return !(e instanceof EntityPlayer p) || !p.func_175149_v();
    }

    @Nullable
    public EntityPlayer func_72890_a(Entity from, double range) {
        return func_184137_a(from.field_70165_t, from.field_70163_u, from.field_70161_v, range, false);
    }

    @Nullable
    public EntityPlayer func_184137_a(double x, double y, double z, double range, boolean spectators) {
        // true asks for a player mobs could target: neither spectating nor creative
        return func_190525_a(x, y, z, range, spectators
                ? p -> !((EntityPlayer) p).func_175149_v() && !((EntityPlayer) p).func_184812_l_()
                : World::notSpectating);
    }

    @Nullable
    public EntityPlayer func_190525_a(double x, double y, double z, double range, Predicate<Entity> filter) {
        EntityPlayer best = null;
        double bestD = -1;
        for (EntityPlayer p : field_73010_i) {
            if (!filter.test(p)) continue;
            double d = p.func_70092_e(x, y, z);
            if ((range < 0 || d < range * range) && (bestD < 0 || d < bestD)) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    @Nullable
    public EntityPlayer func_152378_a(java.util.UUID id) {
        for (EntityPlayer p : field_73010_i) if (p.func_110124_au().equals(id)) return p;
        return null;
    }

    // ---- time, weather, randomness --------------------------------------------------------

    public long func_82737_E() {
        return field_72986_A.func_82573_f();
    }

    public long func_72820_D() {
        return field_72986_A.func_76073_f();
    }

    public void func_72877_b(long time) {
        field_72986_A.func_76068_b(time);
    }

    public long func_72905_C() {
        return field_72986_A.func_76063_b();
    }

    public WorldInfo func_72912_H() {
        return field_72986_A;
    }

    /**
     * Here raining and thundering come straight from the world info flags, whereas Minecraft
     * compares its gradually changing rain and thunder strengths with thresholds of 0.2 for rain
     * and 0.9 for thunder.
     */
    public boolean func_72896_J() {
        return field_72986_A.func_76059_o();
    }

    public boolean func_72911_I() {
        return field_72986_A.func_76059_o() && field_72986_A.func_76061_m();
    }

    public boolean func_175727_C(BlockPos pos) {
        if (!func_72896_J() || !func_175678_i(pos) || func_175725_q(pos).func_177956_o() > pos.func_177956_o()) return false;
        Biome b = func_180494_b(pos);
        return b.func_76738_d() && !b.func_76746_c();
    }

    public boolean func_72935_r() {
        return field_73011_w.isDaytime();
    }

    public float func_72826_c(float partial) {
        return field_73011_w.func_76563_a(func_72820_D(), partial);
    }

    public int func_175657_ab() {
        // This stub gives only 0 or 11, judged by daytime alone, whereas Minecraft keeps a value
        // worked out each tick from the sun angle, rain and thunder.
        return func_72935_r() ? 0 : 11;
    }

    public float func_72971_b(float partialTicks) {
        // Rain and thunder do not dim the sun in this stub, whereas Minecraft scales the
        // brightness down by both strengths before the final mapping by 0.8 and 0.2.
        float c = (float) Math.cos(func_72826_c(partialTicks) * Math.PI * 2);
        float f = Math.max(0, Math.min(1, 1.0F - (c * 2.0F + 0.2F)));
        return (1.0F - f) * 0.8F + 0.2F;
    }

    public Random func_72843_D(int x, int z, int salt) {
        field_73012_v.setSeed((long) x * 341873128712L + (long) z * 132897987541L + func_72905_C() + salt);
        return field_73012_v;
    }

    /** Weather as the provider runs it: clear spells, then rain and thunder each count down and flip. */
    public void updateWeatherBody() {
        if (!func_82736_K().func_82766_b("doWeatherCycle")) return;
        WorldInfo i = field_72986_A;
        if (i.func_176133_A() > 0) {
            i.func_176142_i(i.func_176133_A() - 1);
            i.func_76084_b(false);
            i.func_76069_a(false);
            return;
        }
        int t = i.func_76071_n();
        if (t <= 0) {
            i.func_76090_f(i.func_76061_m() ? field_73012_v.nextInt(12000) + 3600 : field_73012_v.nextInt(168000) + 12000);
        } else {
            i.func_76090_f(--t);
            if (t == 0) i.func_76069_a(!i.func_76061_m());
        }
        int r = i.func_76083_p();
        if (r <= 0) {
            i.func_76080_g(i.func_76059_o() ? field_73012_v.nextInt(12000) + 12000 : field_73012_v.nextInt(168000) + 12000);
        } else {
            i.func_76080_g(--r);
            if (r == 0) i.func_76084_b(!i.func_76059_o());
        }
    }

    // ---- heights, sky, light, biomes ------------------------------------------------------

    public int func_189649_b(int x, int z) {
        // In this stub a chunk that is not loaded is still fetched from the chunk provider and
        // read, whereas Minecraft gives 0 there.
        if (x < -30000000 || z < -30000000 || x >= 30000000 || z >= 30000000) return 64;
        return func_72964_e(x >> 4, z >> 4).func_76611_b(x & 15, z & 15);
    }

    public BlockPos func_175645_m(BlockPos pos) {
        return new BlockPos(pos.func_177958_n(), func_189649_b(pos.func_177958_n(), pos.func_177952_p()), pos.func_177952_p());
    }

    /** Where rain and lightning stop: on the highest block that blocks movement or is liquid (glass and masts too). */
    public BlockPos func_175725_q(BlockPos pos) {
        BlockPos p = new BlockPos(pos.func_177958_n(), func_72800_K(), pos.func_177952_p());
        while (p.func_177956_o() > 0) {
            IBlockState below = func_180495_p(p.func_177977_b());
            if (below.func_185904_a().func_76230_c() || below.func_185904_a().func_76224_d()) break;
            p = p.func_177977_b();
        }
        return p;
    }

    /**
     * Here this is only the precipitation height, whereas Minecraft's version goes on down past
     * leaves and foliage to the first block that blocks movement.
     */
    public BlockPos func_175672_r(BlockPos pos) {
        return func_175725_q(pos);
    }

    public boolean func_175678_i(BlockPos pos) {
        return pos.func_177956_o() >= func_189649_b(pos.func_177958_n(), pos.func_177952_p());
    }

    public int func_72800_K() {
        // This stub fixes the height at 256, whereas with Forge Minecraft asks the world provider
        // for it.
        return 256;
    }

    /**
     * This stub gives sky light 15 at or above the height map and 0 below, and takes block light
     * only from the block at pos, whereas Minecraft reads the chunk's stored light, which spreads
     * from nearby sources.
     */
    public int func_175626_b(BlockPos pos, int lightValue) {
        IBlockState s = func_180495_p(pos);
        int sky = func_175678_i(pos) ? 15 : 0;
        int block = Math.max(lightValue, s.func_177230_c().getLightValue(s, this, pos));
        return sky << 20 | block << 4;
    }

    public Biome func_180494_b(BlockPos pos) {
        return field_73011_w.getBiomeForCoords(pos);
    }

    public BlockPos func_175694_M() {
        WorldInfo i = field_72986_A;
        return new BlockPos(i.func_76079_c(), i.func_76075_d(), i.func_76074_e());
    }

    public GameRules func_82736_K() {
        return field_72986_A.func_82574_x();
    }

    public DifficultyInstance func_175649_E(BlockPos pos) {
        // This stub returns a fresh default on every call, whereas Minecraft builds it from the
        // world difficulty, the world time, the chunk's inhabited time and the moon phase.
        return new DifficultyInstance();
    }

    // ---- storage, server, villages --------------------------------------------------------

    public MapStorage func_175693_T() {
        return field_72988_C;
    }

    public MapStorage getPerWorldStorage() {
        return perWorldStorage;
    }

    @Nullable
    public MinecraftServer func_73046_m() {
        return null;
    }

    public VillageCollection func_175714_ae() {
        return field_72982_D;
    }

    // ---- sounds, particles, events: nothing to hear or see here ---------------------------

    public void func_184133_a(@Nullable EntityPlayer player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
    }

    public void func_184148_a(@Nullable EntityPlayer player, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
    }

    public void func_184134_a(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch, boolean distanceDelay) {
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... params) {
    }
}
