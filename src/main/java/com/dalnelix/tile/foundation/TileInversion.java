/*
 * Runs a timed carrier on a transmitter reached over coax. Panel actions set frequency, phase and
 * waveform, toggle the key and call fire, which checks research, transmitter state and power,
 * records the start time and transmitter position, and registers the carrier with Inversion.start.
 * Each server tick checks that the transmitter is still on air and that the carrier registered
 * there still names this generator, then plays particles and sounds, and after inversionTicks
 * stops the carrier and stores what Inversion.resolve returns. Resolution and every abort path
 * clear fireStart, firingTx and the key, so each new run needs the key turned again.
 */
package com.dalnelix.tile.foundation;

import com.dalnelix.ModConfig;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.foundation.Inversion;
import com.dalnelix.foundation.Research;
import com.dalnelix.foundation.ResearchData;
import com.dalnelix.foundation.WireSignature;
import com.dalnelix.init.ModSounds;
import com.dalnelix.panel.IPanelHost;
import com.dalnelix.panel.Panels;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.wire.WireLogic;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;

/**
 * The inversion carrier generator. Set to a frequency, phase and waveform and armed with the key,
 * it puts an inversion carrier on the transmitter found on its coax line; once the carrier has
 * run for the configured number of ticks the result is resolved. Losing the transmitter, the
 * carrier or the generator itself aborts the run.
 */
public class TileInversion extends TileEntity implements ITickable, IPanelHost {

    /**
     * Dial settings: the panel keeps freq within FREQ_MIN..FREQ_MAX, phase within 0..359 and wave
     * as an index into WAVEFORMS, and reading from disk forces them back into those ranges.
     */
    private int freq = WireSignature.FREQ_MIN;
    private int phase;
    private int wave;
    private boolean armed;

    /**
     * World time when the carrier went out; any value of 0 or more means firing. It is never
     * saved, so a loaded generator starts cold.
     */
    private long fireStart = -1; // -1 while cold
    // the transmitter carrying the inversion carrier
    @Nullable
    private BlockPos firingTx;

    // the player who fired last, passed on when the result is resolved
    private String firedBy = "";

    /**
     * Last outcome or error message; the panel shows it and it is saved with the tile.
     */
    private String result = "";

    public TileInversion() {
    }

    /** The transmitter carrying our signal, while firing. */
    @Nullable
    public BlockPos getFiringTx() {
        // The fireStart check means callers only ever see a position while a run is live.
        return fireStart >= 0 ? firingTx : null;
    }

    /**
     * The transmitter this generator works with: the one carrying the carrier while firing,
     * otherwise the first one found on the coax line.
     */
    @Nullable
    private TileTransmitter transmitter() {
        // While a run is tracked only that exact position counts; an unloaded chunk or a missing
        // or replaced tile gives null, which the tick treats as a lost carrier, instead of falling
        // back to another transmitter.
        if (firingTx != null) {
            if (!field_145850_b.func_175667_e(firingTx)) {
                return null;
            }
            TileEntity te = field_145850_b.func_175625_s(firingTx);
            return te instanceof TileTransmitter ? (TileTransmitter) te : null;
        }
        // Otherwise the coax net is scanned and the first listed position holding a transmitter
        // tile is taken.
        for (BlockPos p : CoaxNet.scan(field_145850_b, field_174879_c).transmitters) {
            TileEntity te = field_145850_b.func_175625_s(p);
            if (te instanceof TileTransmitter) {
                return (TileTransmitter) te;
            }
        }
        return null;
    }

    public boolean isFiring() {
        return fireStart >= 0;
    }

    @Override
    public void func_73660_a() {
        // Only server-side generators that are firing do any work.
        if (field_145850_b.field_72995_K || fireStart < 0) {
            return;
        }

        TileTransmitter tx = transmitter();
        long now = field_145850_b.func_82737_E();

        // This is checked first, so a vanished or silent transmitter aborts the run before any
        // effects play.
        if (tx == null || !tx.isOnAir()) {
            abort("CARRIER LOST: THE TRANSMITTER WENT OFF THE AIR");
            return;
        }

        // the carrier on the transmitter must still be this generator's
        Inversion.Firing firing = Inversion.firing(field_145850_b, firingTx);
        // A carrier missing from the transmitter, or registered by another generator, ends this
        // run.
        if (firing == null || !firing.generator.equals(field_174879_c)) {
            abort("CARRIER LOST: ANOTHER SIGNAL TOOK THE TRANSMITTER");
            return;
        }

        Vec3d top = tx.topPoint();

        // particles above the transmitter's top
        if (now % 5 == 0 && field_145850_b instanceof WorldServer) {
            ((WorldServer) field_145850_b).func_175739_a(EnumParticleTypes.END_ROD,
                    top.field_72450_a, top.field_72448_b + 0.5, top.field_72449_c, 8, 0.3, 0.8, 0.3, 0.05);
        }
        // the carrier sound, and wire TVs in range crackling
        if (now % 40 == 0) {
            field_145850_b.func_184148_a(null, top.field_72450_a, top.field_72448_b, top.field_72449_c,
                    ModSounds.INVERSION, SoundCategory.BLOCKS, 3.0F, 1.0F);
            // The crackle radius follows the transmitter's range but is capped at 256 blocks.
            int r = Math.min(256, tx.range());
            WireLogic.forEachTile(field_145850_b, tx.func_174877_v(), r, TileWireTV.class, w -> {
                WireLogic.crackle(field_145850_b, w.func_174877_v(), 10);
                // Each wire TV in range zaps with a one-in-three chance on each 40-tick pulse.
                if (field_145850_b.field_73012_v.nextInt(3) == 0) {
                    field_145850_b.func_184133_a(null, w.func_174877_v(), ModSounds.WIRE_ZAP,
                            SoundCategory.HOSTILE, 1.0F, 1.6F);
                }
            });
        }

        // Example: with inversionTicks at 600 and fireStart at 1000, the run resolves on the first
        // tick at world time 1600 or later.
        if (now - fireStart >= ModConfig.foundation.inversionTicks) {
            // the carrier stops before the result is resolved
            Inversion.stop(field_145850_b, tx.func_174877_v());
            tx.recheckSoon();
            // Resolve runs after stop, so it sees the transmitter without this carrier; it gets
            // the dial values and the firing player's name, and its returned text becomes the
            // stored result.
            result = Inversion.resolve(field_145850_b, tx, freq, phase, wave, firedBy);
            fireStart = -1;
            firingTx = null;
            // Resolution also disarms the key.
            armed = false;
            func_70296_d();
            Panels.refresh(this);
        }
    }

    private void abort(String why) {
        // The registered carrier is stopped only if it still belongs to this generator, so an
        // abort never removes another generator's carrier; a loaded transmitter is then told to
        // recheck and gets a log line.
        if (firingTx != null) {
            Inversion.Firing f = Inversion.firing(field_145850_b, firingTx);
            if (f != null && f.generator.equals(field_174879_c)) {
                Inversion.stop(field_145850_b, firingTx);
            }
            TileEntity te = field_145850_b.func_175667_e(firingTx) ? field_145850_b.func_175625_s(firingTx) : null;
            if (te instanceof TileTransmitter) {
                ((TileTransmitter) te).recheckSoon();
                ((TileTransmitter) te).foundationLog("INVERSION CARRIER ABORTED", false);
            }
        }
        // The reset runs even with no tracked transmitter, and the reason becomes the stored
        // result.
        fireStart = -1;
        firingTx = null;
        armed = false;
        result = why;
        func_70296_d();
        Panels.refresh(this);
    }

    // breaking the generator while it fires aborts the carrier
    public void onBroken() {
        // Breaking a cold generator changes nothing.
        if (fireStart >= 0) {
            abort("GENERATOR DESTROYED");
        }
    }

    @Override
    public void onChunkUnload() {
        super.onChunkUnload();
        // This and invalidate can both run for the same tile; since abort sets fireStart back to
        // -1, only the first one aborts.
        if (field_145850_b != null && !field_145850_b.field_72995_K && fireStart >= 0) {
            abort("CARRIER LOST: THE GENERATOR WAS UNLOADED");
        }
    }

    @Override
    public void func_145843_s() {
        super.func_145843_s();
        if (field_145850_b != null && !field_145850_b.field_72995_K && fireStart >= 0) {
            // covers removal while the chunk stays loaded: the TE is dead either way
            abort("CARRIER LOST");
        }
    }

    private String fire(EntityPlayer by) {
        // The checks run in order and return the first failure as text; state changes only once
        // all of them pass.
        if (fireStart >= 0) {
            return "ALREADY ON THE AIR";
        }
        if (!armed) {
            return "TURN THE KEY FIRST";
        }

        // The world's research data must exist and report inversion theory.
        ResearchData d = ResearchData.get(field_145850_b);
        if (d == null || !d.inversionTheory()) {
            return "NO INVERSION THEORY: THE FOUNDATION HAS NOT STUDIED THE WIRE ENOUGH";
        }

        TileTransmitter tx = transmitter();
        if (tx == null) {
            return "NO TRANSMITTER ON THE COAX";
        }
        if (!tx.isOnAir()) {
            return "THE TRANSMITTER IS OFF THE AIR";
        }
        // A transmitter already carrying any carrier, from this or another generator, refuses a
        // second one.
        Inversion.Firing running = Inversion.firing(field_145850_b, tx.func_174877_v());
        if (running != null) {
            return "THE TRANSMITTER IS ALREADY CARRYING AN INVERSION CARRIER";
        }
        // Example: with inversionMinPower at 75, a transmitter at 74 percent is refused.
        if (tx.getPowerPercent() < ModConfig.foundation.inversionMinPower) {
            return "NOT ENOUGH POWER: RUN THE TRANSMITTER AT "
                    + ModConfig.foundation.inversionMinPower + "% OR MORE";
        }

        fireStart = field_145850_b.func_82737_E();
        // the transmitter is tracked by its position from here on
        firingTx = tx.func_174877_v().func_185334_h();
        // A null player leaves the name empty.
        firedBy = by == null ? "" : by.func_70005_c_();

        // The label joins the formatted frequency, the phase in degrees and the waveform name; it
        // goes both to the registered carrier and to the transmitter's log.
        String label = WireSignature.formatFrequency(freq) + " MC/S  "
                + phase + " DEG  " + WireSignature.WAVEFORMS[wave];
        Inversion.start(field_145850_b, firingTx, field_174879_c, label);
        tx.recheckSoon();
        tx.foundationLog("INVERSION CARRIER ON AIR - " + label, true);
        result = "";
        func_70296_d();

        // Every player in this world gets an italic chat line naming the station.
        for (EntityPlayer p : field_145850_b.field_73010_i) {
            TextComponentString msg = new TextComponentString(
                    "An inversion carrier goes out from " + tx.getStationName() + ".");
            msg.func_150256_b().func_150238_a(TextFormatting.LIGHT_PURPLE).func_150217_b(true);
            p.func_145747_a(msg);
        }
        return "CARRIER ON THE AIR";
    }

    // ---- panel ----

    @Override
    public NBTTagCompound panelData(EntityPlayerMP player) {
        NBTTagCompound data = new NBTTagCompound();
        data.func_74768_a("freq", freq);
        data.func_74768_a("phase", phase);
        data.func_74768_a("wave", wave);
        data.func_74757_a("armed", armed);
        data.func_74757_a("firing", fireStart >= 0);
        // Progress is elapsed ticks over inversionTicks, capped at 1, and 0 when cold. Example:
        // 150 of 600 ticks gives 0.25; the max keeps a setting of 0 from dividing by zero.
        data.func_74776_a("progress", fireStart < 0 ? 0
                : Math.min(1F, (field_145850_b.func_82737_E() - fireStart)
                / (float) Math.max(1, ModConfig.foundation.inversionTicks)));
        data.func_74778_a("result", result);
        data.func_74768_a("minpower", ModConfig.foundation.inversionMinPower);

        // Transmitter fields are only added when a transmitter is found, and "tx" tells the panel
        // which case applies.
        TileTransmitter tx = transmitter();
        data.func_74757_a("tx", tx != null);
        if (tx != null) {
            data.func_74778_a("txname", tx.getStationName());
            data.func_74757_a("onair", tx.isOnAir());
            data.func_74768_a("power", tx.getPowerPercent());
            data.func_74757_a("possessed", tx.isPossessed());
            data.func_74768_a("range", tx.range());
        }
        data.func_74782_a("r", Research.dossier(field_145850_b));
        return data;
    }

    @Override
    public void panelAction(EntityPlayerMP player, String action, NBTTagCompound args) {
        // While firing, every action except abort is ignored and nothing is marked dirty.
        if (fireStart >= 0 && !"abort".equals(action)) {
            return; // dials freeze while the carrier runs
        }
        int v = args.func_74762_e("v");

        String result = null;
        switch (action) {
            case "digit": {
                // slot = place * 2 + direction: one button adds or drops a digit
                int i = Math.max(0, Math.min(4, v / 2));
                int step = (int) Math.pow(10, 4 - i);
                int f = freq + ((v & 1) == 1 ? step : -step);
                // A step that would leave the range is dropped whole rather than clamped.
                if (f >= WireSignature.FREQ_MIN && f <= WireSignature.FREQ_MAX) {
                    freq = f;
                }
                break;
            }
            case "phase":
                // Each turn is limited to 90 degrees either way and wrapped into 0..359: 300 plus
                // 90 gives 30, and 10 minus 90 gives 280.
                phase = Math.floorMod(phase + Math.max(-90, Math.min(90, v)), 360);
                break;
            case "wave":
                // The value is taken directly as an index and wrapped, so negative and oversized
                // values still land on a waveform.
                wave = Math.floorMod(v, WireSignature.WAVEFORMS.length);
                break;
            case "arm":
                // Toggling plays a higher-pitched click when arming and a lower one when
                // disarming.
                armed = !armed;
                field_145850_b.func_184133_a(null, field_174879_c, SoundEvents.field_187750_dc, SoundCategory.BLOCKS,
                        0.6F, armed ? 1.2F : 0.8F);
                break;
            case "fire":
                result = fire(player);
                break;
            case "abort":
                // Abort sets the stored result itself, so the local result stays null here and no
                // extra message is sent.
                if (fireStart >= 0) {
                    abort("ABORTED BY " + player.func_70005_c_().toUpperCase(Locale.ROOT));
                }
                break;
            default:
                break;
        }
        // Only fire produces a message here. It is shown above the hotbar and stored as the result
        // only if the run did not start, so a success keeps the empty result fire set.
        if (result != null) {
            TextComponentString msg = new TextComponentString("INVERSION CARRIER GENERATOR: " + result);
            msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
            player.func_146105_b(msg, true);
            if (fireStart < 0) {
                this.result = result;
            }
        }
        func_70296_d();
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A missing freq key falls back to FREQ_MIN, and a stored value is clamped into range.
        freq = tag.func_74764_b("freq")
                ? Math.max(WireSignature.FREQ_MIN, Math.min(WireSignature.FREQ_MAX, tag.func_74762_e("freq")))
                : WireSignature.FREQ_MIN;
        // Phase and wave are wrapped rather than clamped, so any saved integer lands in range.
        phase = Math.floorMod(tag.func_74762_e("phase"), 360);
        wave = Math.floorMod(tag.func_74762_e("wave"), WireSignature.WAVEFORMS.length);
        armed = tag.func_74767_n("armed");
        result = tag.func_74779_i("result");
        // A run never survives a load: the generator comes back cold, with its dials and key as
        // saved.
        fireStart = -1;
        firingTx = null;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("freq", freq);
        tag.func_74768_a("phase", phase);
        tag.func_74768_a("wave", wave);
        tag.func_74757_a("armed", armed);
        tag.func_74778_a("result", result);
        return tag;
    }
}
