/*
 * Every 20th tick, when the world flag field_72995_K is false, scans the coax from this block,
 * gathers its aerials, measures reception on the selected channel, and stores the quality and SNR.
 * It writes the block's LEVEL property only when the value differs, and notifies neighbours only
 * when the rounded 0–15 power changes. Only the channel goes through writeSync/readSync; quality
 * is also saved to disk.
 */
package com.dalnelix.tile;

import com.dalnelix.broadcast.Analysis;
import com.dalnelix.broadcast.Signal;
import com.dalnelix.coax.CoaxNet;

import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ITickable;

/**
 * Spectrum analyser. Measures the reception quality of the aerials on the coax
 * behind it at a chosen channel, exposed as a level on the block and a
 * comparator output.
 */
public class TileAnalyser extends TileSynced implements ITickable {

    private int channel = 1;
    private float quality;
    private float snr = -99f;
    /**
     * A random start of 0–19 spreads the measuring tick of many analysers across different ticks.
     */
    private int age = (int) (Math.random() * 20);
    private int lastPower = -1;

    public int getChannel() { return channel; }
    public float getQuality() { return quality; }
    public float getSnr() { return snr; }

    /**
     * channel % MAX_CHANNEL + 1 steps each channel up by one and wraps MAX_CHANNEL back to 1.
     */
    public void nextChannel() {
        channel = channel % TileTelevision.MAX_CHANNEL + 1;
        this.func_70296_d();
        recheckSoon();
    }

    /** Asks for a re-measure on the next tick. */
    public void recheckSoon() {
        // Example: age 45 becomes 59; the next increment makes it 60, a multiple of 20, so the
        // measurement runs on the very next tick.
        age = (age / 20) * 20 + 19;
    }

    @Override
    public void func_73660_a() {
        if (field_145850_b.field_72995_K) return;
        if (++age % 20 != 0) return;

        CoaxNet net = CoaxNet.scan(field_145850_b, this.field_174879_c);
        List<Signal.Aerial> aerials = Signal.aerials(field_145850_b, net.antennas, field_174879_c);
        Signal.Reception r = Analysis.receive(field_145850_b, aerials, channel);
        // With no aerials, quality is forced to 0 and SNR to -99.
        float q = aerials.isEmpty() ? 0f : r.quality;

        // Changes of 0.005 or less don't count as changes, so tiny fluctuations don't mark the
        // tile.
        boolean changed = Math.abs(q - quality) > 0.005f;
        quality = q;
        snr = aerials.isEmpty() ? -99f : r.snrDb;

        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        if (state.func_177230_c() instanceof com.dalnelix.block.BlockSignalAnalyser) {
            int level = Analysis.level(q);
            if (state.func_177229_b(com.dalnelix.block.BlockSignalAnalyser.LEVEL) != level) {
                field_145850_b.func_180501_a(field_174879_c, state.func_177226_a(
                        com.dalnelix.block.BlockSignalAnalyser.LEVEL, level), 2);
            }
            // Quality is scaled to 0–15 and rounded; for example, 0.5 gives 7.5, which rounds to
            // 8.
            int power = Math.round(q * 15f);
            if (power != lastPower) {
                lastPower = power;
                // Neighbours are notified only when the rounded power differs from the last value
                // sent.
                field_145850_b.func_175666_e(field_174879_c, state.func_177230_c());
            }
        }
        // Only a quality change marks the tile; a change in SNR alone doesn't.
        if (changed) {
            this.func_70296_d();
        }
    }

    @Override
    protected void writeSync(NBTTagCompound tag) {
        tag.func_74768_a("channel", channel);
    }

    @Override
    public void readSync(NBTTagCompound tag) {
        // A missing key falls back to channel 1.
        channel = tag.func_74764_b("channel") ? tag.func_74762_e("channel") : 1;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A saved channel is clamped to the range 1..MAX_CHANNEL; a missing key gives 1.
        channel = tag.func_74764_b("channel")
                ? Math.max(1, Math.min(TileTelevision.MAX_CHANNEL, tag.func_74762_e("channel"))) : 1;
        quality = tag.func_74760_g("quality");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("channel", channel);
        tag.func_74776_a("quality", quality);
        return tag;
    }
}
