/*
 * Runs the Wire-TV's behaviour on both sides of the game. On the server, each tick bumps an age
 * counter that times staggered upkeep: registry refresh, coax census, face and site reports, and
 * the jamming check. It then advances the Drainer with a keep-filter, acquires new victims every
 * 10 ticks and periodically tries to infect other televisions along the cable and through the air.
 * When the Drainer reports a change, the tile is marked dirty and synced, carrying the drain state
 * through writeSync and readSync. On the client, clientTick feeds that synced state to the client
 * effects and emits static particles, and only the face count and storm flag are saved.
 */
package com.dalnelix.tile;

import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.client.ClientState;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.Jamming;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.init.ModSounds;
import com.dalnelix.wire.Coronation;
import com.dalnelix.wire.Drainer;
import com.dalnelix.wire.Faceless;
import com.dalnelix.wire.Hunger;
import com.dalnelix.wire.WireLogic;
import com.dalnelix.wireverse.TvRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The Wire-TV. Each tick it advances its drain state machine (see {@link Drainer}); the server also
 * runs the periodic upkeep (registry, cable census, face count, jamming) and the slow spread along
 * the cable and through the air.
 */
public class TileWireTV extends TileSynced implements ITickable {

    /**
     * Holds the current drain state; the server advances it, and it is the only state sent in sync
     * data, read back on the client for effects.
     */
    private final Drainer drainer = new Drainer();

    /**
     * Count of faces taken, raised through the Drainer callback, reported at every census and
     * saved with the tile.
     */
    private int faces;
    private boolean stormBorn;
    private int age;
    /**
     * Not saved, so after a load the first server tick always re-registers the set with
     * TvRegistry.
     */
    private boolean registered;
    /**
     * True when the last coax census found at least one transmitter; it only selects the status
     * text in describeTo.
     */
    private boolean linked;
    /**
     * Television positions from the last coax census, the candidates for spread along the cable.
     */
    private List<BlockPos> cableTVs = new ArrayList<>();
    /**
     * Result of the last jamming check; while set, the tick clears drains instead of running them.
     */
    private boolean jammed;

    public TileWireTV() {
        // A random start from 0 to 99 staggers the modulo-timed upkeep, so sets placed together do
        // not all scan on the same tick.
        this.age = (int) (Math.random() * 100);
    }

    public Drainer getDrainer() {
        return drainer;
    }

    public int getFaces() {
        return faces;
    }

    public void setFaces(int faces) {
        this.faces = faces;
        // Marks the tile dirty so the new count is saved.
        func_70296_d();
    }

    public boolean isStormBorn() {
        return stormBorn;
    }

    public void setStormBorn(boolean stormBorn) {
        this.stormBorn = stormBorn;
        func_70296_d();
    }

    public EnumFacing getFacing() {
        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        // Falls back to NORTH when the block here is not a BlockWireTV, so callers always get a
        // facing.
        return state.func_177230_c() instanceof BlockWireTV ? state.func_177229_b(BlockWireTV.FACING) : EnumFacing.NORTH;
    }

    /** The point just in front of the screen, outside the block. */
    public Vec3d screenPoint() {
        EnumFacing f = getFacing();
        // The 0.55 offset along the facing puts the point 0.05 past the front face, since the
        // centre is 0.5 from it; a set facing east with its block at x = 10 gives x = 11.05.
        return new Vec3d(field_174879_c.func_177958_n() + 0.5 + f.func_82601_c() * 0.55,
                field_174879_c.func_177956_o() + 0.56,
                field_174879_c.func_177952_p() + 0.5 + f.func_82599_e() * 0.55);
    }

    @Override
    public void func_73660_a() {
        // The client only runs effects; every state change below happens on the server.
        if (this.field_145850_b.field_72995_K) {
            clientTick();
            return;
        }
        this.age++;
        // Refreshes the registry at ages 1, 601, 1201 and so on, plus on the first tick after
        // creation or load, while registered is still false.
        if (this.age % 600 == 1 || !this.registered) {
            this.registered = true;
            TvRegistry.see(this.field_145850_b, this.field_174879_c, getFacing(), true);
        }
        if (this.age % 40 == 0) {
            // periodic cable census, face count and wire-site reports, and the jamming check
            CoaxNet net = CoaxNet.scan(this.field_145850_b, this.field_174879_c);
            // net.televisions replaces cableTVs wholesale, so sets cut off from the cable drop out
            // of spread at the next census.
            this.linked = !net.transmitters.isEmpty();
            this.cableTVs = net.televisions;
            Broadcasts.reportFaces(this.field_145850_b, this.field_174879_c, this.faces);
            Coronation.wireTVSeen(this.field_145850_b);
            WireSites.report(this.field_145850_b, this.field_174879_c, WireSites.WIRE_TV);
            this.jammed = Jamming.jammed(this.field_145850_b, this.field_174879_c);
        }
        // Whispers at ages 100, 300, 500 and so on, once the wire stage reaches 3.
        if (this.age % 200 == 100 && WireLogic.stage(this.field_145850_b) >= 3) {
            whisperToFaceless();
        }

        // Reach scales with the wire's appetite: a configured radius of 12 at appetite 1.25 rounds
        // to 15.
        int radius = (int) Math.round(ModConfig.wireTV.radius * WireLogic.appetite(this.field_145850_b));
        Vec3d src = screenPoint();
        // Current victims are kept up to two blocks past the acquire radius, so one at the edge is
        // not lost at once; radius 15 gives keepSq 289, or 17 blocks, squared to match the squared
        // distance test.
        double keepSq = (radius + 2) * (radius + 2);
        boolean needSight = ModConfig.wireTV.requireLineOfSight;

        if (this.jammed) {
            // jammed: no new victims, current drains are cleared
            boolean cleared = this.drainer.clear();
            // Crackles at ages 20, 60, 100 and so on, halfway between censuses.
            if (this.age % 40 == 20) {
                WireLogic.crackle(this.field_145850_b, this.field_174879_c, 4);
            }
            // Syncs only when clear reports something was dropped, so an idle jammed set sends
            // nothing.
            if (cleared) {
                func_70296_d();
                sync();
            }
            return;
        }
        // The filter decides which current victims the Drainer keeps: valid targets whose eyes lie
        // within keepSq of the screen point and, when line of sight is required, are visible from
        // it; the last argument raises the face count each time the Drainer calls it.
        boolean changed = this.drainer.tick(this.field_145850_b, src, ModConfig.wireTV.drainTicks,
                e -> WireLogic.isValidTarget(e)
                        && WireLogic.eyes(e).func_72436_e(src) <= keepSq
                        && (!needSight || WireLogic.canSee(this.field_145850_b, src, e)),
                () -> this.faces++);

        if (this.age % 10 == 0) {
            // New victims are sought only every 10 ticks, in a box grown by radius on every side
            // of the block, and acquire takes at most maxVictims.
            AxisAlignedBB box = new AxisAlignedBB(this.field_174879_c).func_186662_g(radius);
            List<EntityLivingBase> found = WireLogic.findCandidatesShared(this.field_145850_b, box, src, radius, needSight);
            List<EntityLivingBase> taken = this.drainer.acquire(found, ModConfig.wireTV.maxVictims);
            for (EntityLivingBase e : taken) {
                WireLogic.taunt(e);
            }
            // Newly taken victims also force a sync, so clients see them at once.
            changed |= !taken.isEmpty();
        }

        if (ModConfig.infection.enabled
                && this.age % Hunger.infectionInterval(this.field_145850_b, ModConfig.infection.interval) == 0) {
            spread();
        }

        if (changed) {
            func_70296_d();
            sync();
        }
    }

    /** Slow spread: along the coax and, separately, through the air to nearby powered sets. */
    private void spread() {
        // Caps successful infections across both passes; an infect call that returns false does
        // not use up any of it.
        int budget = ModConfig.infection.maxPerAttempt;
        double ripe = WireLogic.appetite(this.field_145850_b) > 1 ? 2 : 1;   // a hungry wire doubles the spread chances
        // along the cable
        for (BlockPos tv : WireLogic.shuffled(this.cableTVs, this.field_145850_b)) {
            if (budget <= 0) {
                return;
            }
            // With ripe at 2, a configured cableChance of 0.05 becomes 0.1; the loaded check keeps
            // unloaded cable ends from being read, and only positions still holding a
            // BlockTelevision are tried.
            if (this.field_145850_b.field_73012_v.nextDouble() < ModConfig.infection.cableChance * ripe
                    && this.field_145850_b.func_175667_e(tv)
                    && this.field_145850_b.func_180495_p(tv).func_177230_c() instanceof BlockTelevision) {
                WireLogic.sparkTrail(this.field_145850_b, WireLogic.center(this.field_174879_c), WireLogic.center(tv));
                if (WireLogic.infect(this.field_145850_b, tv, 0)) {
                    budget--;
                }
            }
        }
        // through the air, to powered sets nearby
        int r = ModConfig.infection.nearbyRadius;
        // A nearbyRadius of zero or less turns air spread off.
        if (r <= 0 || budget <= 0) {
            return;
        }
        List<TileTelevision> near = new ArrayList<>();
        // forEachTile gathers tiles in a cube; the squared distance test below trims it to a
        // sphere, so with r = 8 a set at offset (8, 0, 8) is skipped, since 128 exceeds 64.
        WireLogic.forEachTile(this.field_145850_b, this.field_174879_c, r, TileTelevision.class, near::add);
        for (TileTelevision tv : WireLogic.shuffled(near, this.field_145850_b)) {
            if (budget <= 0) {
                return;
            }
            // Only switched-on sets catch the wire through the air.
            if (!tv.isOn() || tv.func_174877_v().func_177951_i(this.field_174879_c) > r * r) {
                continue;
            }
            if (this.field_145850_b.field_73012_v.nextDouble() < ModConfig.infection.nearbyChance * ripe) {
                BlockPos p = tv.func_174877_v();
                WireLogic.sparkTrail(this.field_145850_b, WireLogic.center(this.field_174879_c), WireLogic.center(p));
                if (WireLogic.infect(this.field_145850_b, p, 0)) {
                    budget--;
                }
            }
        }
    }

    /** Whispers to the Faceless within reach of the wire. */
    private void whisperToFaceless() {
        // Reach is a fixed 12 blocks each way from the block, unaffected by appetite or the radius
        // setting.
        AxisAlignedBB box = new AxisAlignedBB(this.field_174879_c).func_186662_g(12);
        for (EntityLivingBase e : this.field_145850_b.func_175647_a(EntityLivingBase.class, box, Faceless::is)) {
            if (e instanceof EntityPlayer) {
                TextComponentTranslation msg =
                        new TextComponentTranslation(
                                "dalnelix.faceless.whisper." + this.field_145850_b.field_73012_v.nextInt(3));
                msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE).func_150217_b(true);
                ((EntityPlayer) e).func_146105_b(msg, true);
            } else if (e instanceof EntityLiving) {
                // turn it to face the wire
                float yaw = (float) (Math.atan2(this.field_174879_c.func_177952_p() + 0.5 - e.field_70161_v,
                        this.field_174879_c.func_177958_n() + 0.5 - e.field_70165_t) * 180.0 / Math.PI) - 90.0F;
                // Yaw is atan2 of the z and x offsets in degrees minus 90, Minecraft's convention
                // where 0 faces +z; a mob with the wire straight toward +z gets yaw 0. Body and
                // head yaw are both set so the whole mob turns.
                e.field_70177_z = yaw;
                e.field_70759_as = yaw;
            }
            // Every matching entity, player or mob, hears a quiet, low-pitched drain sound at its
            // own position.
            this.field_145850_b.func_184148_a(null, e.field_70165_t, e.field_70163_u, e.field_70161_v,
                    ModSounds.WIRE_DRAIN, SoundCategory.HOSTILE, 0.35F, 0.5F);
            // Spawning a counted burst needs a WorldServer: six dust particles at eye height.
            if (this.field_145850_b instanceof WorldServer) {
                ((WorldServer) this.field_145850_b).func_175739_a(EnumParticleTypes.REDSTONE,
                        e.field_70165_t, e.field_70163_u + e.func_70047_e(), e.field_70161_v, 6, 0.2, 0.2, 0.2, 0);
            }
        }
    }

    public void describeTo(EntityPlayer player) {
        // linked reflects the last census, so it can lag by up to 40 ticks and reads false right
        // after a load until the first census runs.
        if (this.linked) {
            player.func_146105_b(new TextComponentTranslation(
                    "dalnelix.wire.status_linked", this.faces), true);
        } else {
            player.func_146105_b(new TextComponentTranslation(
                    "dalnelix.wire.status", this.faces), true);
        }
    }

    @SideOnly(Side.CLIENT)
    private void clientTick() {
        this.drainer.clientTick();
        ClientState.reportDrain(this.drainer);
        ClientState.sparks(this.field_145850_b, this.drainer, screenPoint());
        // static particles at the screen, more often at higher wire stages
        int stage = Broadcasts.clientWireStage();
        // The chance of one static particle per tick is 1 in max(2, 8 - 2 * stage): stage 0 gives
        // 1 in 8, stage 2 gives 1 in 4, and stage 3 and above give 1 in 2.
        if (this.field_145850_b.field_73012_v.nextInt(Math.max(2, 8 - stage * 2)) == 0) {
            Vec3d p = screenPoint();
            this.field_145850_b.func_175688_a(EnumParticleTypes.REDSTONE,
                    p.field_72450_a + (this.field_145850_b.field_73012_v.nextDouble() - 0.5) * 0.6,
                    p.field_72448_b + (this.field_145850_b.field_73012_v.nextDouble() - 0.5) * 0.5,
                    p.field_72449_c + (this.field_145850_b.field_73012_v.nextDouble() - 0.5) * 0.6, 0, 0, 0);
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public AxisAlignedBB getRenderBoundingBox() {
        // the drain lines and sparks reach past the block
        return net.minecraft.tileentity.TileEntity.INFINITE_EXTENT_AABB;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public double func_145833_n() {
        // 16384 is 128 squared, so the set renders from up to 128 blocks away.
        return 16384.0;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Only faces and stormBorn persist; drain state, census results and jamming are rebuilt
        // after a load.
        this.faces = tag.func_74762_e("faces");
        this.stormBorn = tag.func_74767_n("stormBorn");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("faces", this.faces);
        tag.func_74757_a("stormBorn", this.stormBorn);
        return tag;
    }

    @Override
    protected void writeSync(NBTTagCompound tag) {
        // Drain state travels only in sync data, never in the saved tag.
        this.drainer.write(tag);
    }

    @Override
    public void readSync(NBTTagCompound tag) {
        this.drainer.read(tag);
    }
}
