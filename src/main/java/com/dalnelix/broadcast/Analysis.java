/*
 * Builds the chat report for a signal analyser at a position. It scans the coax network there,
 * collects the line's aerials through Signal, and asks Signal for reception on the tuned channel
 * and then on every dial channel. Helpers turn a quality figure into a grade, a colour and a text
 * gauge. compass and aimLines turn the geometry between an aerial and a transmitter into a bearing
 * and an aiming verdict. Sections are appended in a fixed order to one list, which is returned;
 * all methods are static and share no state.
 */
package com.dalnelix.broadcast;

import com.dalnelix.ModConfig;
import com.dalnelix.coax.CoaxNet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

/**
 * The read-out behind the signal analyser: a multi-line report on a coax
 * line's aerials, transmitters and reception.
 */
public final class Analysis
{
    private Analysis() {}

    /**
     * Indexed in 45-degree steps of yaw, starting from 0 at south and turning through west, so
     * index 0 is S and index 4 is N.
     */
    private static final String[] COMPASS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    public static String compass(float yaw)
    {
        // The double modulo maps negative yaw into 0 to 360: -90 becomes 270, which is index 6, E.
        float y = ((yaw % 360.0F) + 360.0F) % 360.0F;
        // Rounding happens before the final % 8, which folds values near 360 back onto S: 350 / 45
        // is about 7.8, rounds to 8, and 8 % 8 is 0.
        return COMPASS[Math.round(y / 45.0F) % 8];
    }

    /** 1-5 for a usable picture, 0 for no picture. */
    public static int grade(float quality)
    {
        // Thresholds are tested from the top down and the first one met decides. The fixed cut
        // points 0.85 and 0.40 are mixed in with the shared Signal constants.
        if (quality >= 0.85F) return 5;
        if (quality >= Signal.CLEAN) return 4;
        if (quality >= 0.40F) return 3;
        if (quality >= Signal.ROLL) return 2;
        return quality >= Signal.NOTHING ? 1 : 0;
    }

    public static String gradeName(int grade)
    {
        switch (grade)
        {
            case 5: return "EXCELLENT";
            case 4: return "GOOD";
            case 3: return "FAIR - a little snow";
            case 2: return "POOR - picture rolls";
            case 1: return "BAD - mostly snow";
            default: return "NO PICTURE";
        }
    }

    public static int level(float quality)
    {
        // Uses the same three Signal thresholds as colourFor, so level 3 matches green, 2 yellow,
        // 1 gold and 0 red.
        return quality >= Signal.CLEAN ? 3 : quality >= Signal.ROLL ? 2 : quality >= Signal.NOTHING ? 1 : 0;
    }

    /** {@code [|||||.....]} - a text gauge of the quality. */
    private static String bar(float quality, int len)
    {
        // The quality is clamped before scaling, which keeps the filled count within 0..len. A
        // quality of 0.5 with len 20 gives 10 bars and 10 dots.
        int n = Math.round(Signal.clamp(quality) * len);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < len; i++)
            sb.append(i < n ? '|' : '.');
        return sb.append(']').toString();
    }

    private static TextFormatting colourFor(float quality)
    {
        return quality >= Signal.CLEAN ? TextFormatting.GREEN
                : quality >= Signal.ROLL ? TextFormatting.YELLOW
                : quality >= Signal.NOTHING ? TextFormatting.GOLD : TextFormatting.RED;
    }

    private static ITextComponent line(TextFormatting c, String s)
    {
        // The formatting code is put in front of the plain text, so it applies to the whole line.
        return new TextComponentString(c + s);
    }

    private static String fmt(double v)
    {
        return String.format("%.1f", v);
    }

    /** Reception of a channel on the given aerials; nothing if there are none. */
    public static Signal.Reception receive(World world, List<Signal.Aerial> aerials, int channel)
    {
        // An empty aerial list returns Reception.NONE without calling Signal.receive.
        if (aerials.isEmpty())
            return Signal.Reception.NONE;
        return Signal.receive(world, aerials, channel, Broadcasts.server(world));
    }

    /**
     * Full multi-line report for the chat: the tuned channel, the line's
     * aerials and transmitters, and a survey of the whole band.
     */
    public static List<ITextComponent> report(World world, BlockPos pos, int channel)
    {
        List<ITextComponent> out = new ArrayList<ITextComponent>();
        CoaxNet net = CoaxNet.scan(world, pos);
        Collection<BroadcastInfo> all = Broadcasts.server(world);
        List<Signal.Aerial> aerials = Signal.aerials(world, net.antennas, pos);
        // World time goes to Schedule.channelName, so the fallback channel name may vary with it.
        long wt = world.func_72820_D();

        out.add(line(TextFormatting.GOLD, "===== SIGNAL ANALYSER  "
                + pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p() + " ====="));
        out.add(line(TextFormatting.GRAY, "Line: " + aerials.size() + " aerial(s), "
                + net.transmitters.size() + " transmitter(s), "
                + net.televisions.size() + " television(s), "
                + net.recorders.size() + " recorder(s)"));

        // ---- the tuned channel ----
        Signal.Reception r = receive(world, aerials, channel);
        String chName = Schedule.channelName(channel, wt);
        // The schedule name is replaced only by the name of the transmitter actually providing
        // reception, and only when that name is non-empty and the transmitter is not the Wire.
        if (r.source != null && !r.source.name.isEmpty() && !r.source.wire)
            chName = r.source.name;
        out.add(line(TextFormatting.AQUA, "Channel " + channel + " - " + chName));

        if (aerials.isEmpty())
        {
            out.add(line(TextFormatting.RED,
                    "No aerial on this coax line, so there is nothing to measure. "
                    + "Connect a Yagi with coax cable."));
        }
        else
        {
            int g = grade(r.quality);
            out.add(line(colourFor(r.quality),
                    "  Signal-to-noise " + (r.snrDb > -90 ? fmt(r.snrDb) + " dB" : "none")
                    + "  (30 dB is a perfect picture)"));
            out.add(line(colourFor(r.quality),
                    "  Picture quality " + Math.round(r.quality * 100) + "%  " + bar(r.quality, 20)));
            out.add(line(colourFor(r.quality), "  Grade " + g + "/5  " + gradeName(g)));

            // Any snrDb of -90 or below counts as no measurable signal. The fade margin is the SNR
            // above 7.5 dB. An SNR of 10 gives 2.5, shown yellow because it is not above 6. An SNR
            // of -1 gives -8.5, which adds the rolling note.
            if (r.snrDb > -90)
            {
                double margin = r.snrDb - 7.5F;
                out.add(line(margin > 6 ? TextFormatting.GRAY : TextFormatting.YELLOW,
                        "  Fade margin " + fmt(margin) + " dB before the picture starts to roll"
                        + (margin < 0 ? " - already rolling" : "")));
            }

            double noise = Signal.noiseDb(world);
            // The thunderstorm condition is tested before the rain one, so only one label appears.
            out.add(line(noise > 0 ? TextFormatting.YELLOW : TextFormatting.GRAY,
                    "  Noise floor +" + fmt(noise) + " dB"
                    + (world.func_72911_I() ? "  (thunderstorm)"
                    : world.func_72896_J() ? "  (rain)" : "  (clear)")));

            // Measure from the strongest aerial on the line.
            Signal.Aerial best = r.bestAerial >= 0 && r.bestAerial < aerials.size()
                    ? aerials.get(r.bestAerial) : aerials.get(0);
            // best comes from r.bestAerial only when that index is in range, and otherwise from
            // the first aerial. The Wire check uses best's top.
            if (Signal.wireReaching(best.top, all) != null)
                out.add(line(TextFormatting.RED, "  !!! THE WIRE has taken over every channel here !!!"));
            // Writes the source and aiming lines; sourceLines handles the national, missing and
            // direct cases.
            sourceLines(out, r, best, all, channel);
        }

        // ---- other transmitters on this channel ----
        int sharing = 0;
        for (BroadcastInfo b : all)
            if (b.channel == channel && !b.relay) sharing++;
        if (sharing > 1)
            out.add(line(TextFormatting.YELLOW, "  Co-channel: " + sharing
                    + " transmitters share channel " + channel + " and spoil each other."));

        // ---- the line ----
        if (!aerials.isEmpty())
        {
            out.add(line(TextFormatting.AQUA, "Aerials on this line"));
            for (int i = 0; i < aerials.size(); i++)
            {
                Signal.Aerial a = aerials.get(i);
                // Aerials are numbered from 1 for display, while i stays zero-based for the
                // comparison with r.bestAerial.
                out.add(line(TextFormatting.GRAY, "  #" + (i + 1) + " Yagi pointing "
                        + (a.facing == null ? "all round" : a.facing.func_176610_l().toUpperCase(Locale.ROOT))
                        + ", " + a.stack + " stacked, " + Math.round(a.top.field_72448_b) + " up, "
                        + (a.sky ? "sky visible" : "NO SKY VIEW")
                        + ", cable loss " + fmt(a.cableDb) + " dB"
                        + (i == r.bestAerial ? "  <- strongest" : "")));
            }
        }

        if (!net.transmitters.isEmpty())
        {
            out.add(line(TextFormatting.AQUA, "Transmitters on this line"));
            for (BlockPos t : net.transmitters)
            {
                // A transmitter found on the coax but absent from the server's broadcast list is
                // reported as off air.
                BroadcastInfo b = Broadcasts.serverAt(world, t);
                String where = t.func_177958_n() + " " + t.func_177956_o() + " " + t.func_177952_p();
                if (b == null)
                    out.add(line(TextFormatting.RED, "  Tx " + where + ": OFF AIR (switched off by redstone, or not loaded)"));
                else
                {
                    // Wire status outranks relay status in the label, and a relay is labelled with
                    // the name of the channel it repeats.
                    String mode = b.wire ? "THE WIRE"
                            : b.relay ? "relay of " + Schedule.channelName(b.channel) : b.name;
                    out.add(line(b.wire ? TextFormatting.RED : TextFormatting.GREEN,
                            "  Tx " + where + ": channel " + b.channel + " - " + mode));
                    out.add(line(TextFormatting.GRAY, "    range " + b.range
                            + " blocks, mast " + b.mast + " high"
                            + (b.relay ? ", boosts the national signal +"
                            + fmt(ModConfig.broadcast.relayBoostDb) + " dB" : "")));
                    if (b.radiators.isEmpty())
                        out.add(line(TextFormatting.GRAY, "    radiates all round from the mast (add Yagis to its coax to beam it)"));
                    else
                    {
                        StringBuilder sb = new StringBuilder("    " + b.radiators.size() + " transmitting Yagi(s): ");
                        for (int i = 0; i < b.radiators.size(); i++)
                        {
                            Signal.Radiator rad = b.radiators.get(i);
                            if (i > 0) sb.append(", ");
                            sb.append(rad.facing == null ? "all round" : rad.facing.func_176610_l().toUpperCase(Locale.ROOT))
                                    .append(" (").append(fmt(rad.shareDb)).append(" dB share)");
                        }
                        out.add(line(TextFormatting.GRAY, sb.toString()));
                    }
                }
            }
        }

        // ---- band survey ----
        if (!aerials.isEmpty())
        {
            out.add(line(TextFormatting.AQUA, "Band survey (signal-to-noise, dB)"));
            StringBuilder heard = new StringBuilder("  ");
            StringBuilder silent = new StringBuilder();
            // Each dial channel from 1 to MAX_DIAL gets its own receive call, so the survey costs
            // MAX_DIAL reception computations.
            for (int ch = 1; ch <= Schedule.MAX_DIAL; ch++)
            {
                Signal.Reception rc = receive(world, aerials, ch);
                if (rc.quality >= Signal.NOTHING)
                    heard.append(ch).append(": ").append(fmt(rc.snrDb)).append("   ");
                else
                    silent.append(silent.length() == 0 ? "" : ",").append(ch);
            }
            // heard starts with two spaces, so a length above 2 means at least one channel was
            // heard.
            out.add(line(TextFormatting.GREEN, heard.length() > 2 ? heard.toString().trim()
                    : "  nothing usable on any channel"));
            if (silent.length() > 0)
                out.add(line(TextFormatting.DARK_GRAY, "  Nothing on: " + silent));
        }

        out.add(line(TextFormatting.GRAY, "Sneak-click the analyser to tune it to another channel."));
        return out;
    }

    /** The source lines of the report, including the "is it aimed at me" verdict. */
    private static void sourceLines(List<ITextComponent> out, Signal.Reception r, Signal.Aerial best,
                                    Collection<BroadcastInfo> all, int channel)
    {
        // For national reception, the relay carrying it is the thing to aim at; otherwise it is
        // the direct source.
        BroadcastInfo src = r.national ? r.relay : r.source;
        if (r.national && src == null)
        {
            // pure national: every aerial hears it, aiming doesn't matter
            out.add(line(TextFormatting.GRAY, "  Source: national service, "
                    + "it comes from everywhere - aiming doesn't matter."));
            return;
        }
        if (src == null)
        {
            // too weak everywhere - find the nearest transmitter on this channel
            BroadcastInfo nearest = null;
            // Keeps the non-relay transmitter on this channel with the smallest d from the best
            // aerial's top. d is computed for every entry before the channel filter applies.
            double bd = Double.MAX_VALUE;
            for (BroadcastInfo b : all)
            {
                double d = b.top().func_72438_d(best.top);
                if (b.channel == channel && !b.relay && d < bd) { bd = d; nearest = b; }
            }
            out.add(line(TextFormatting.RED, nearest == null
                    ? "  Source: nobody is transmitting on this channel."
                    : "  Source: the nearest transmitter is " + Math.round(bd)
                    + " blocks away and too far or too weak."));
            // Aiming advice is still given for the nearest transmitter, even when it is too weak
            // to be received.
            if (nearest != null) aimLines(out, nearest, best);
            return;
        }
        out.add(line(TextFormatting.GRAY, "  Source: " + (r.national ? "relay " : "transmitter ")
                + src.pos.func_177958_n() + " " + src.pos.func_177956_o() + " " + src.pos.func_177952_p()
                + (src.name.isEmpty() ? "" : " (" + src.name + ")")));
        aimLines(out, src, best);
    }

    /** Distance, bearing and the pointing verdict for a transmitter. */
    private static void aimLines(List<ITextComponent> out, BroadcastInfo src, Signal.Aerial a)
    {
        Vec3d t = src.top();
        double dx = t.field_72450_a - a.top.field_72450_a;
        double dz = t.field_72449_c - a.top.field_72449_c;
        // Distance ignores height and uses only the x and z offsets from the aerial's top to the
        // mast top.
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Yaw convention: 0 = +Z (south), 90 = -X (west).
        float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // The degree figure counts from north. A transmitter due south has bearing 0, shown as 180
        // deg. One due east has bearing -90, shown as 90 deg with compass E.
        out.add(line(TextFormatting.GRAY, "  Distance " + Math.round(dist) + " blocks, bearing "
                + compass(bearing) + " (" + Math.round((bearing + 180F + 360F) % 360F) + " deg)"));

        // An aerial with no facing gets no aiming verdict.
        if (a.facing == null)
            return;
        // diff is the wrapped angle between the bearing and the facing's angle, and its sign picks
        // "anticlockwise" or "clockwise" below.
        float diff = MathHelper.func_76142_g(bearing - a.facing.func_185119_l());
        double pattern = Signal.yagiPattern(a.facing, dx, dz);
        // Converts the pattern factor to a loss in dB. The 1e-6 floor keeps the log finite and
        // caps the loss at 60 dB; a factor of 0.5 gives about 3.0 dB.
        double lossDb = -10.0 * Math.log10(Math.max(1.0e-6, pattern));
        // Within 20 degrees either side counts as on target, whatever the loss figure says.
        if (Math.abs(diff) < 20)
            out.add(line(TextFormatting.GREEN, "  Aerial is on target (off by "
                    + Math.round(Math.abs(diff)) + " deg)"));
        else
            out.add(line(TextFormatting.YELLOW, "  Aerial points "
                    + a.facing.func_176610_l().toUpperCase(Locale.ROOT) + ", "
                    + Math.round(Math.abs(diff)) + " deg "
                    + (diff > 0 ? "anticlockwise" : "clockwise") + " of the transmitter (seen from above): "
                    + "losing about " + fmt(lossDb) + " dB. Re-aim it."));
    }
}
