/*
 * Keeps a static, per-dimension record of which generator is pumping a carrier into which
 * transmitter. It builds the carrier programme from that record and resolves a fired carrier
 * against the world's Wire signature. start, stop and firing edit and read the record. content
 * first checks that the generator still targets the transmitter and drops the record otherwise.
 * resolve either burns out every Wire trace in range and then asks survivors whether any remain,
 * or on a mismatch raises hunger and possesses the firing transmitter. The record lives only in
 * memory, and clear empties it for every dimension.
 */
package com.dalnelix.foundation;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.init.ModSounds;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.tile.foundation.TileContainmentTank;
import com.dalnelix.tile.foundation.TileInversion;
import com.dalnelix.wire.Faceless;
import com.dalnelix.wire.Hunger;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

/**
 * The Inversion carrier: tracks which generator is firing into which transmitter,
 * supplies the carrier programme, and resolves a fired carrier against the Wire's
 * signature.
 */
public final class Inversion
{
    /** One parked carrier: which generator is pumping into this transmitter, and when. */
    public static final class Firing
    {
        /**
         * This is stored as an immutable copy, so a later change to a mutable position cannot move
         * it.
         */
        public final BlockPos generator;
        /**
         * This is the total world time when firing began, and it goes into the programme as
         * genstart.
         */
        public final long start;
        public final String label;

        Firing(BlockPos generator, long start, String label)
        {
            this.generator = generator;
            this.start = start;
            this.label = label;
        }
    }

    /** Dimension -> carrying-transmitter position -> firing. */
    private static final Map<Integer, Map<BlockPos, Firing>> FIRING = new HashMap<>();

    private Inversion()
    {
    }

    public static void start(World world, BlockPos tx, BlockPos generator, String label)
    {
        // Keys are stored as immutable copies, because a key that changed after insertion could
        // not be found again in the hash map. A second start at the same transmitter replaces the
        // earlier firing.
        FIRING.computeIfAbsent(world.field_73011_w.getDimension(), d -> new HashMap<>())
                .put(tx.func_185334_h(),
                        new Firing(generator.func_185334_h(), world.func_82737_E(), label));
    }

    public static void stop(World world, BlockPos tx)
    {
        Map<BlockPos, Firing> firings = FIRING.get(world.field_73011_w.getDimension());
        if (firings != null)
        {
            // Removal matches by coordinates, so a mutable position at the same x, y, z also
            // removes the entry.
            firings.remove(tx);
        }
    }

    @Nullable
    public static Firing firing(World world, BlockPos tx)
    {
        Map<BlockPos, Firing> firings = FIRING.get(world.field_73011_w.getDimension());
        // Returns null when the dimension has no record yet or this transmitter has none.
        return firings == null ? null : firings.get(tx);
    }

    public static void clear()
    {
        FIRING.clear();
    }

    /**
     * The carrier programme pumped at a carrying transmitter - or null when nothing is
     * parked there. A generator that is gone or no longer fires at this transmitter
     * clears the record.
     */
    @Nullable
    public static NBTTagCompound content(World world, BlockPos tx)
    {
        // A null world or a client world never yields a programme.
        if (world == null || world.field_72995_K)
        {
            return null;
        }
        Firing firing = firing(world, tx);
        if (firing == null)
        {
            return null;
        }
        // A generator in an unloaded chunk counts as gone, so no tile entity is read from that
        // chunk and the record is dropped.
        TileEntity gen = world.func_175667_e(firing.generator)
                ? world.func_175625_s(firing.generator) : null;
        // The generator must still report this exact transmitter as its target. If it is
        // retargeted or removed, the carrier ends on the next call.
        if (!(gen instanceof TileInversion)
                || !tx.equals(((TileInversion) gen).getFiringTx()))
        {
            stop(world, tx);
            return null;
        }
        NBTTagCompound programme = Content.programme("inversion", "Inversion Carrier");
        programme.func_74778_a("text", firing.label);
        programme.func_74772_a("genstart", firing.start);
        // Programme length in ticks, never below 20: a config value of 0 or 5 still gives 20.
        programme.func_74768_a("proglen", Math.max(20, ModConfig.foundation.inversionTicks));
        return programme;
    }

    /**
     * Fire the carrier. With the theory known and a carrier matching the Wire's
     * signature, every trace of the Wire within the transmitter's range is burnt out.
     * Otherwise the Wire drinks the carrier and takes the firing transmitter.
     *
     * @return the result line for the operator.
     */
    public static String resolve(World world, TileTransmitter tx,
            int freq, int phase, int waveform, String by)
    {
        // If data is null, theory stays false, so only the failure branch can run, and that branch
        // checks data before using it.
        ResearchData data = ResearchData.get(world);
        WireSignature sig = Research.signature(world);
        long day = Schedule.day(world.func_72820_D());
        boolean theory = data != null && data.inversionTheory();

        // Phase is compared within the configured tolerance. The range is the transmitter's range,
        // multiplied by speechRangeBonus once every signature fragment is known, then rounded:
        // range 100 with a bonus of 1.5 gives 150.
        if (theory && sig.matches(freq, phase, waveform,
                ModConfig.foundation.phaseTolerance))
        {
            // Complete the inversion: clear the area.
            int range = (int) Math.round(tx.range() * (data.fragments()
                    >= WireSignature.fragmentCount()
                    ? ModConfig.foundation.speechRangeBonus : 1.0D));
            BlockPos centre = tx.func_174877_v();
            int cleansed = 0;
            int freed = 0;
            int burnt = 0;

            // Matches are collected during the scan and acted on afterwards, which keeps changes
            // out of the iteration.
            List<TileContainmentTank> tanks = new ArrayList<>();
            List<BlockPos> wireTVs = new ArrayList<>();
            List<TileTransmitter> victims = new ArrayList<>();
            // Scans a square column from y 0 to world height. The distance check inside trims it
            // to a circle in x and z.
            WireLogic.forEachTileInArea(world, centre.func_177958_n() - range, centre.func_177952_p() - range,
                    centre.func_177958_n() + range, centre.func_177952_p() + range, 0, world.func_72800_K(),
                    TileEntity.class, te ->
                    {
                        double dx = te.func_174877_v().func_177958_n() - centre.func_177958_n();
                        double dz = te.func_174877_v().func_177952_p() - centre.func_177952_p();
                        // Only horizontal distance counts. A tile 60 east and 80 north is exactly
                        // 100 away and is kept at range 100, whatever its height.
                        if (dx * dx + dz * dz > (double) range * range)
                        {
                            return;
                        }
                        // Because of the else-if order, each tile goes into at most one list.
                        if (te instanceof TileWireTV)
                        {
                            wireTVs.add(te.func_174877_v());
                        }
                        else if (te instanceof TileTransmitter
                                && ((TileTransmitter) te).isPossessed())
                        {
                            victims.add((TileTransmitter) te);
                        }
                        else if (te instanceof TileContainmentTank
                                && ((TileContainmentTank) te).hasWire())
                        {
                            tanks.add((TileContainmentTank) te);
                        }
                    });
            Vec3d top = tx.topPoint();
            // Cleanse wire TVs and drop their site records.
            for (BlockPos pos : wireTVs)
            {
                // Only a TV whose cleanse returns zero or more is counted and loses its site
                // record. A negative result leaves the site in place.
                if (WireLogic.cleanse(world, pos) >= 0)
                {
                    cleansed++;
                    WireSites.remove(world, pos);
                }
            }
            for (TileTransmitter victim : victims)
            {
                // Faces are taken before possession is cleared. The site record is then removed so
                // survivors no longer finds it.
                victim.takePossessedFaces();
                victim.setPossessed(false, 0);
                victim.foundationLog("WIRE BURNT OUT BY INVERSION CARRIER", false);
                WireSites.remove(world, victim.func_174877_v());
                freed++;
            }
            for (TileContainmentTank tank : tanks)
            {
                tank.burnOut();
                burnt++;
            }
            // Players in range: wired portable TVs in the main inventory and off hand burn out.
            for (EntityPlayer player : world.field_73010_i)
            {
                // Uses the same circular test as the tiles, from the player's position to the
                // centre block's x and z.
                double dx = player.field_70165_t - centre.func_177958_n();
                double dz = player.field_70161_v - centre.func_177952_p();
                if (dx * dx + dz * dz <= (double) range * range)
                {
                    // Checks the main inventory and the off hand; armour slots are not examined.
                    for (ItemStack stack : player.field_71071_by.field_70462_a)
                    {
                        if (ItemPortableTV.hasWire(stack))
                        {
                            ItemPortableTV.setWire(stack, false, 0,
                                    world.func_82737_E());
                            burnt++;
                        }
                    }
                    for (ItemStack stack : player.field_71071_by.field_184439_c)
                    {
                        if (ItemPortableTV.hasWire(stack))
                        {
                            ItemPortableTV.setWire(stack, false, 0,
                                    world.func_82737_E());
                            burnt++;
                        }
                    }
                }
            }
            Faceless.restoreAll(world);
            Hunger.set(world, 0);
            // The inversion count rises and the research data is marked dirty so the change is
            // saved.
            data.inversions++;
            data.func_76185_a();
            world.func_184133_a(null, centre, ModSounds.WIRE_TRAPPED,
                    SoundCategory.HOSTILE, 4.0F, 0.5F);
            WireLogic.crackle(world, new BlockPos(top), 160);
            tx.foundationLog("INVERSION CARRIER COMPLETE", false);
            // Traces left anywhere mean the same strain lives on; none left means a new strain next time.
            boolean survivors = survivors(world);
            // survivors was checked after every burnout above, so it finds only traces this
            // carrier did not reach. Locale.ROOT keeps the digits in the same form on any server
            // locale.
            String line = String.format(Locale.ROOT,
                    "INVERSION CARRIER COMPLETE: %d WIRE SETS CLEANSED, "
                    + "%d TRANSMITTERS FREED, %d OTHER TRACES BURNT OUT WITHIN "
                    + "%d BLOCKS", cleansed, freed, burnt, range);
            Research.say(world, data, null, day, line);
            if (survivors)
            {
                Research.say(world, data, null, day,
                        "THE WIRE SURVIVES BEYOND THE CARRIER'S REACH. IT IS THE SAME "
                        + "STRAIN: THE SAME CARRIER WILL WORK AGAIN");
                tell(world, TextFormatting.GOLD,
                        "The carrier sings The Wire's own song back at it, and it comes "
                        + "apart. But not everywhere.");
            }
            else
            {
                // newStrain is called only when no trace survives, which matches the message that
                // anything returning is a new strain.
                data.newStrain();
                Research.say(world, data, null, day,
                        "THE WIRE IS GONE. ANYTHING THAT COMES BACK WILL BE A NEW "
                        + "STRAIN, ON A NEW CARRIER AND PHASE");
                tell(world, TextFormatting.GOLD,
                        "The carrier sings The Wire's own song back at it, and it comes "
                        + "apart. The screens are quiet.");
            }
            // Grant the dead-air advancement to players near the transmitter.
            for (EntityPlayer player : world.field_73010_i)
            {
                // The reach is range plus 64, measured in three dimensions: at range 100, server
                // players within 164 blocks of the centre get the advancement. Spectators do not.
                if (player instanceof EntityPlayerMP
                        && !player.func_175149_v()
                        && player.func_174818_b(centre) < (range + 64.0D) * (range + 64.0D))
                {
                    Lifecycle.grant(
                            (EntityPlayerMP) player,
                            "lantern/dead_air");
                }
            }
            return "COMPLETE: THE WIRE IS BURNT OUT WITHIN " + range + " BLOCKS"
                    + (survivors ? " (IT SURVIVES ELSEWHERE)" : " - AND NOWHERE ELSE");
        }

        // Failure: the Wire drinks the carrier.
        String why = freq != sig.frequency ? "FREQUENCY"
                : waveform != sig.waveform ? "WAVEFORM"
                : !theory ? "THEORY" : "PHASE";
        // why names the first mismatch in the order frequency, waveform, theory, phase. PHASE is
        // reached only when frequency and waveform match and the theory is known, so it means the
        // phase fell outside tolerance. Hunger rises by the configured amount on top of its
        // current value.
        Hunger.set(world, Hunger.hunger(world)
                + ModConfig.foundation.wrongCarrierHunger);
        // The firing transmitter itself becomes possessed.
        tx.setPossessed(true, 0);
        tx.foundationLog("INVERSION FAILED - WIRE ON CARRIER", true);
        world.func_184133_a(null, tx.func_174877_v(), ModSounds.WIRE_INFECT,
                SoundCategory.HOSTILE, 3.0F, 0.5F);
        // Draws a spark trail from ten blocks above the transmitter's top point down to it.
        WireLogic.sparkTrail(world, tx.topPoint().func_72441_c(0.0D, 10.0D, 0.0D),
                tx.topPoint());
        // Research messages need the data, but the player broadcast below goes out either way.
        if (data != null)
        {
            Research.say(world, data, tx.func_174877_v(), day,
                    "INVERSION CARRIER FAILED: " + why + " WAS WRONG. THE WIRE "
                    + "DRANK THE CARRIER AND HAS TAKEN THE TRANSMITTER");
        }
        tell(world, TextFormatting.DARK_RED,
                "The Wire drinks the carrier. Somewhere a transmitter crackles red.");
        return "FAILED: THE WIRE DRANK THE CARRIER (" + why + " WRONG)";
    }

    /**
     * Does any trace of The Wire remain: a loaded wire TV, possessed transmitter or
     * tank holding wire, a wired portable TV carried by a player, or a live wire site
     * in an unloaded chunk?
     */
    public static boolean survivors(World world)
    {
        // Iterates over a copy of the loaded tile list, skipping invalidated tiles, so changes to
        // the list during the loop cannot disturb it.
        for (TileEntity te : new ArrayList<>(world.field_147482_g))
        {
            if (te.func_145837_r())
            {
                continue;
            }
            // Any wire TV counts, while transmitters and tanks count only if they also hold the
            // Wire.
            if (te instanceof TileWireTV
                    || te instanceof TileTransmitter && ((TileTransmitter) te).isPossessed()
                    || te instanceof TileContainmentTank
                            && ((TileContainmentTank) te).hasWire())
            {
                return true;
            }
        }
        for (EntityPlayer player : world.field_73010_i)
        {
            for (ItemStack stack : player.field_71071_by.field_70462_a)
            {
                if (ItemPortableTV.hasWire(stack))
                {
                    return true;
                }
            }
            for (ItemStack stack : player.field_71071_by.field_184439_c)
            {
                if (ItemPortableTV.hasWire(stack))
                {
                    return true;
                }
            }
        }
        // Sites in loaded chunks were already covered by the tile scan above, so only sites in
        // unloaded chunks count here.
        for (WireSites.Site site : WireSites.live(world))
        {
            if (!world.func_175667_e(site.pos))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the same styled line to every player in this world, wherever they stand.
     */
    private static void tell(World world, TextFormatting colour, String text)
    {
        for (EntityPlayer player : world.field_73010_i)
        {
            TextComponentString msg = new TextComponentString(text);
            msg.func_150256_b().func_150238_a(colour).func_150217_b(true);
            player.func_145747_a(msg);
        }
    }
}
