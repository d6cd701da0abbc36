/*
 * Holds The Wire's settings as public fields: the three hunger thresholds, decay and trap setback,
 * per-stage drain and infection percentages, the Coronation Day seizure and the Magpie trade. Each
 * carries its Forge config text and, for most numbers, an allowed range, and defaults to its
 * initialiser. The two four-entry arrays list one value per stage in the order LURKING, HUNGRY,
 * RAVENOUS, ASCENDANT.
 */
package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * The Wire itself: hunger stages and decay, how fast it feeds and infects,
 * Coronation Day's seizure, and Magpie Electricals' cut-price TVs.
 */
public class WireWorldConfig {

    /**
     * For example, hungry 5 with ravenous set to 3 gives ravenous 6, while ascendant 50 stays as
     * it is.
     */
    @Config.Comment({"Faces The Wire must have taken (in this dimension) before it is HUNGRY.",
            "The three thresholds are kept in order (hungry < ravenous < ascendant): a lower value is raised to one above the previous."})
    @Config.RangeInt(min = 1, max = 10000)
    public int hungryAt = 5;

    @Config.Comment("Faces before The Wire is RAVENOUS")
    @Config.RangeInt(min = 1, max = 10000)
    public int ravenousAt = 20;

    @Config.Comment("Faces before The Wire is ASCENDANT")
    @Config.RangeInt(min = 1, max = 10000)
    public int ascendantAt = 50;

    @Config.Comment("Hunger lost for each in-game day The Wire goes without a single face (0 = it never fades)")
    @Config.RangeInt(min = 0, max = 1000)
    public int decayPerDay = 1;

    @Config.Comment("Percentage of its hunger The Wire loses whenever it is trapped on tape")
    @Config.RangeInt(min = 0, max = 100)
    public int trapSetbackPercent = 50;

    /**
     * The larger of the two losses applies: hunger 30 loses 50% = 15, while hunger 6 would lose 3
     * by percentage and so loses 5, dropping to 1.
     */
    @Config.Comment("...and it always loses at least this many when trapped")
    @Config.RangeInt(min = 0, max = 1000)
    public int trapSetbackMin = 5;

    /**
     * At RAVENOUS inside a seized transmitter's reach, 70% and the 75% of seizureDrainPercent
     * combine to 0.70 x 0.75 = 52.5% of the normal drain time.
     */
    @Config.Comment({"Drain time per stage, as a percentage of the normal drain time (LURKING, HUNGRY, RAVENOUS, ASCENDANT).",
            "Lower = faster feeding."})
    public int[] drainPercent = {100, 85, 70, 55};

    @Config.Comment("Wire TV infection interval per stage, as a percentage of infection.interval (LURKING, HUNGRY, RAVENOUS, ASCENDANT)")
    public int[] infectionPercent = {100, 80, 60, 40};

    @Config.Comment("Whisper to every player in the dimension when The Wire's hunger rises a stage")
    public boolean stageWhispers = true;

    @Config.Comment({"On Coronation Day The Wire seizes the on-air transmitter with the greatest range ('the great transmitter')",
            "and turns the Coronation broadcast on channels 1 and 2 into a feast. Trap it to restore the broadcast."})
    public boolean coronationSeizure = true;

    /**
     * Held as text, so it carries no range annotation; with the broadcasting day starting at
     * 06:00, 10:30 falls four and a half hours in.
     */
    @Config.Comment({"Clock time (HH:MM, 24 hour) on Coronation Day at which The Wire makes its move.",
            "The broadcasting day runs from 06:00 to 06:00, so 00:00-05:00 means the small hours at the end of Coronation Day;",
            "anything later than 05:00 (before 06:00) is treated as 05:00."})
    public String seizureTime = "10:30";

    @Config.Comment({"Only seize if The Wire is known to be about in the dimension (a possessed transmitter or a Wire TV, or it is",
            "at least HUNGRY). false = The Wire always comes for the Coronation."})
    public boolean seizureNeedsWire = true;

    @Config.Comment("Range multiplier of the seized transmitter while it is held on Coronation Day")
    @Config.RangeDouble(min = 1, max = 4)
    public double seizureBoost = 1.5D;

    @Config.Comment("Drain time of sets inside the seized transmitter's reach, as a percentage (applied on top of the stage)")
    @Config.RangeInt(min = 10, max = 100)
    public int seizureDrainPercent = 75;

    // ---- The TV Repairman's cut-price televisions ----

    @Config.Comment("The TV Repairman sells Magpie Electricals' cut-price televisions")
    public boolean magpieTrade = true;

    /**
     * Both price bounds share the range 1 to 64 emeralds, a single stack.
     */
    @Config.Comment("Lowest price of a cut-price television, in emeralds")
    @Config.RangeInt(min = 1, max = 64)
    public int magpieMinPrice = 1;

    @Config.Comment("Highest price of a cut-price television, in emeralds")
    @Config.RangeInt(min = 1, max = 64)
    public int magpieMaxPrice = 3;

    /**
     * At 24000 ticks a day, 1 to 3 days is 24000 to 72000 ticks.
     */
    @Config.Comment("Fewest in-game days before a Magpie set turns")
    @Config.RangeInt(min = 0, max = 100)
    public int magpieMinDays = 1;

    @Config.Comment("Most in-game days before a Magpie set turns")
    @Config.RangeInt(min = 0, max = 100)
    public int magpieMaxDays = 3;

    @Config.Comment("How close (blocks) someone must be to a switched-on Magpie set, after dark, for it to turn")
    @Config.RangeInt(min = 1, max = 64)
    public int magpieWatchRange = 8;
}
