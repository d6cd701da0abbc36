package com.dalnelix.wire;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.config.WireWorldConfig;
import com.dalnelix.init.ModSounds;
import com.dalnelix.net.PacketHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

/**
 * The Wire's hunger: the single escalating quantity that drives its four
 * stages. It grows each time the Wire is fed, and shrinks when it is trapped
 * ({@link #trapped}) or bleeds away day by day while unfed.
 */
public final class Hunger {
    /**
     * Upper bound on the days charged in one tick, so a long absence or a large clock jump costs
     * at most 30 days of decay.
     */
    private static final int MAX_DECAY_DAYS = 30;

    private Hunger() {
    }

    // ---- thresholds --------------------------------------------------------

    /** The stage reached at {@code hunger}, by the configured boundaries. */
    public static int stageFor(int hunger) {
        WireWorldConfig c = ModConfig.wireWorld;
        // Boundaries are forced strictly increasing, and hungry to at least 1, so hunger 0 is
        // always stage 0. For example, all three configured as 0 become 1, 2 and 3.
        int hungry = Math.max(1, c.hungryAt);
        int ravenous = Math.max(hungry + 1, c.ravenousAt);
        int ascendant = Math.max(ravenous + 1, c.ascendantAt);
        if (hunger >= ascendant) return WireLogic.STAGE_ASCENDANT;
        if (hunger >= ravenous) return WireLogic.STAGE_RAVENOUS;
        if (hunger >= hungry) return WireLogic.STAGE_HUNGRY;
        return WireLogic.STAGE_LURKING;
    }

    /** The lowercase translation-key suffix of a stage: lurking .. ascendant. */
    public static String stageName(int stage) {
        switch (stage) {
            case WireLogic.STAGE_HUNGRY: return "hungry";
            case WireLogic.STAGE_RAVENOUS: return "ravenous";
            case WireLogic.STAGE_ASCENDANT: return "ascendant";
            default: return "lurking";
        }
    }

    // ---- state -------------------------------------------------------------

    public static int hunger(World world) {
        WireData d = WireData.get(world);
        return d == null ? 0 : d.hunger;
    }

    // ---- mutations ---------------------------------------------------------

    /** The Wire was fed: hunger grows (stage announcements fire if crossed). */
    public static void fed(World world) {
        WireData d = WireData.get(world);
        if (d == null) return;
        // Stage before the change, so checkStage can tell whether to announce or resync.
        int before = d.stage();
        // Mark the day first so this feed is never charged back as decay.
        d.lastFedDay = Schedule.day(world.func_72820_D());
        d.setHunger(d.hunger + 1);
        // setHunger marks dirty only when hunger changes; lastFedDay has changed as well, so mark
        // dirty here regardless.
        d.func_76185_a();
        checkStage(world, d, before);
    }

    /** Trapped in a lantern: hunger is knocked back by a configured setback. */
    public static void trapped(World world) {
        WireData d = WireData.get(world);
        if (d == null || d.hunger <= 0) return;
        WireWorldConfig c = ModConfig.wireWorld;
        int before = d.stage();
        // The setback is a percentage with a floor: hunger 40 at 25% loses 10, and if the
        // percentage yields less than trapSetbackMin, the minimum is taken.
        int loss = Math.max(c.trapSetbackMin, d.hunger * c.trapSetbackPercent / 100);
        d.setHunger(d.hunger - loss); // setHunger clamps at zero
        checkStage(world, d, before);
    }

    /** Sets hunger directly. */
    public static void set(World world, int hunger) {
        WireData d = WireData.get(world);
        if (d == null) return;
        int before = d.stage();
        d.setHunger(hunger);
        checkStage(world, d, before);
    }

    // ---- time tick ---------------------------------------------------------

    /**
     * Re-reads the stage, bleeds hunger for each unfed day since the last
     * settled day, and resyncs clients when the stage changed.
     */
    static void tick(World world) {
        WireData d = WireData.get(world);
        if (d == null) return;
        int before = d.stage();
        // `before` came from the cached stage; dropping the cache re-reads the stage from current
        // hunger, and any difference triggers a resync below.
        d.restage();

        long day = Schedule.day(world.func_72820_D());
        // Long.MIN_VALUE means no day has been settled yet. A clock that went backwards only
        // restarts the count and charges nothing.
        if (d.lastDecayDay == Long.MIN_VALUE || day < d.lastDecayDay) {
            d.lastDecayDay = day; // first tick, or the clock went back: start the clock
            d.func_76185_a();
        } else if (day > d.lastDecayDay) {
            // Example: settled through day 10, now day 14, fed on day 13: days = 4, unfed = 3, and
            // with decayPerDay 2 hunger drops by 6.
            long days = Math.min(MAX_DECAY_DAYS, day - d.lastDecayDay);
            // A feed today or yesterday spares one day of decay.
            long unfed = days;
            if (d.lastFedDay != Long.MIN_VALUE && d.lastFedDay >= day - 1) {
                unfed -= 1;
            }
            d.lastDecayDay = day;
            d.func_76185_a();
            if (unfed > 0 && ModConfig.wireWorld.decayPerDay > 0 && d.hunger > 0) {
                // unfed is a long, so the product is computed in long; the result is clamped at 0
                // and never exceeds current hunger, so the cast fits.
                d.setHunger((int) Math.max(0, d.hunger - unfed * ModConfig.wireWorld.decayPerDay));
            }
        }

        checkStage(world, d, before);
    }

    /**
     * Announces a newly reached stage above the recorded mark, lowers the mark
     * once hunger has fallen below it, and resyncs clients on a stage change.
     */
    private static void checkStage(World world, WireData d, int before) {
        int s = d.stage();
        if (s > d.announced) {
            d.announced = s;
            d.func_76185_a();
            announce(world, s);
        } else {
            // The mark drops only once hunger has fallen a full stage below it.
            int settled = stageFor(d.hunger + 1);
            if (settled < d.announced) {
                d.announced = settled;
                d.func_76185_a();
            }
        }
        // Resync compares with the stage before the mutation, not the announced mark, so drops are
        // synced too.
        if (s != before) {
            resync(world);
        }
    }

    /**
     * Stage-ups are not silent. Reaching Ravenous grants every non-spectator
     * player {@code lantern/ravenous}; whispers and a sound follow if enabled.
     */
    private static void announce(World world, int stage) {
        // Only stages 2 and 3 grant the advancement, and spectators and non-server players are
        // skipped. Whispers below go to every player, spectators included.
        if (stage >= WireLogic.STAGE_RAVENOUS) {
            for (EntityPlayer p : world.field_73010_i) {
                if (p instanceof EntityPlayerMP && !p.func_175149_v()) {
                    Lifecycle.grant((EntityPlayerMP) p, "lantern/ravenous");
                }
            }
        }
        if (!ModConfig.wireWorld.stageWhispers) return;
        for (EntityPlayer p : world.field_73010_i) {
            TextComponentTranslation msg = new TextComponentTranslation(
                    "dalnelix.wire.stage." + stageName(stage));
            msg.func_150256_b()
                    .func_150238_a(stage >= WireLogic.STAGE_RAVENOUS ? TextFormatting.DARK_RED : TextFormatting.DARK_PURPLE)
                    .func_150217_b(true);
            p.func_145747_a(msg);
            // With a null player the sound reaches everyone in range; it plays once at each
            // player's position.
            world.func_184148_a(null, p.field_70165_t, p.field_70163_u, p.field_70161_v, ModSounds.WIRE_DRAIN,
                    SoundCategory.HOSTILE, 0.6F, 0.55F);
        }
    }

    private static void resync(World world) {
        PacketHandler.sendBroadcasts(world.field_73011_w.getDimension(), Broadcasts.syncTag(world));
    }

    // ---- stage-scaled pacing -----------------------------------------------

    private static int percent(int[] table, int stage) {
        if (table == null || table.length == 0) return 100;
        // Stages past the end of the table use its last entry, and entries below 5% are raised to
        // 5. A null or empty table leaves the interval unscaled.
        return Math.max(5, table[Math.min(stage, table.length - 1)]);
    }

    /** The drain-tick interval at the current stage (smaller = faster drain). */
    public static int drainTicks(World world, int base) {
        // Example: base 200 at 50% gives 100 ticks; the result never drops below 10.
        return Math.max(10, base * percent(ModConfig.wireWorld.drainPercent, WireLogic.stage(world)) / 100);
    }

    /** The infection interval at the current stage (smaller = faster). */
    public static int infectionInterval(World world, int base) {
        // Floor of 20 ticks: base 30 at 50% gives 15, which is raised to 20.
        return Math.max(20, base * percent(ModConfig.wireWorld.infectionPercent, WireLogic.stage(world)) / 100);
    }
}
