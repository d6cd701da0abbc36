/*
 * Holds the microwave link and Network Control Node settings as public fields, each with its Forge
 * config text and range; the initialisers are the defaults. The budget, fade, height and
 * obstruction terms combine in the margin formula given on linkBudgetDb, and marginalDb is the
 * line below which a link shows amber.
 */
package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * Microwave links (Link Dishes) and the Network Control Node: link budget,
 * beam geometry, rain fade, chunk loading, The Wire crossing a link, and the
 * node's talkback and alarms.
 */
public class LinksConfig {

    /**
     * With the quarter extension a high dish reaches 384 x 1.25 = 480 blocks.
     */
    @Config.Comment({"Longest microwave link in blocks (horizontal distance between two dishes). Dishes high above sea level",
            "reach up to a quarter further."})
    @Config.RangeInt(min = 16, max = 4096)
    public int dishRange = 384;

    @Config.Comment("Half-width of a dish's beam in degrees: the far dish must lie within this angle of where a dish faces, and face back within it")
    @Config.RangeDouble(min = 1, max = 45)
    public double beamHalfAngle = 12.0D;

    /**
     * Worked through, 20 x log10(384) is about 51.7, leaving 66 - 51.7 = 14.3 dB. At 100 blocks
     * the loss is 40 dB and the margin 26 dB.
     */
    @Config.Comment({"Link budget in dB. Margin = budget - 20*log10(distance) - 1.5 x obstruction - rain fade + height bonus.",
            "The default leaves about 14 dB of margin over a clear 384-block path."})
    @Config.RangeDouble(min = 20, max = 120)
    public double linkBudgetDb = 66.0D;

    @Config.Comment("Fade (dB) when it is raining (or snowing) on a link path")
    @Config.RangeDouble(min = 0, max = 40)
    public double rainFadeDb = 4.0D;

    /**
     * A thunderstorm over a clear 384-block path leaves 14.3 - 10 = 4.3 dB, under the 6 dB of
     * marginalDb. Rain leaves 10.3 dB and stays above it.
     */
    @Config.Comment("Fade (dB) during a thunderstorm on a link path")
    @Config.RangeDouble(min = 0, max = 60)
    public double thunderFadeDb = 10.0D;

    @Config.Comment("A link with less margin than this (dB) is MARGINAL (amber)")
    @Config.RangeDouble(min = 0, max = 30)
    public double marginalDb = 6.0D;

    @Config.Comment("Network Control Nodes keep their site's chunks loaded (so links, telemetry and talkback work while nobody is there)")
    public boolean chunkLoading = true;

    /**
     * The loaded area is (2 x radius + 1) squared chunks: 1, 9 or 25.
     */
    @Config.Comment("Chunks loaded around a node's own chunk: 0 = just its own chunk, 1 = 3x3, 2 = 5x5")
    @Config.RangeInt(min = 0, max = 2)
    public int chunkRadius = 1;

    @Config.Comment("Ticks between attempts by The Wire to hop along a microwave link from a site with a possessed transmitter")
    @Config.RangeInt(min = 100, max = 72000)
    public int wireHopInterval = 1200;

    /**
     * At 15% per attempt every 1200 ticks, a lurking Wire takes on average about 6.7 attempts,
     * some 6.7 minutes, to hop.
     */
    @Config.Comment({"Chance (percent) of a Wire hop per attempt, by The Wire's hunger: lurking, hungry, ravenous, ascendant.",
            "All zero = The Wire never travels down the links."})
    @Config.RangeInt(min = 0, max = 100)
    public int[] wireHopChance = {15, 30, 50, 75};

    @Config.Comment("A Faraday Cage within this many blocks of the receiving dish stops The Wire hopping into a site")
    @Config.RangeInt(min = 0, max = 8)
    public int faradayDishRadius = 3;

    @Config.Comment("Players within this many blocks of a Network Control Node hear its talkback messages and network alarms in chat")
    @Config.RangeInt(min = 1, max = 64)
    public int talkbackRadius = 16;

    /**
     * 80 ticks is 4 seconds, under 100, so by default the traces are shared.
     */
    @Config.Comment({"Ticks between recomputing the link network (also recomputed whenever a dish or node is placed, broken or isolated).",
            "Under 100, path traces are shared with the signal model's 100-tick cache (block changes still invalidate it)."})
    @Config.RangeInt(min = 20, max = 1200)
    public int recomputeTicks = 80;
}
