/*
 * Holds the Foundation research settings as public fields, grouped by the laboratory, the Feeding
 * Lock experiments, the Jamming Transmitter, the inversion carrier and the ruins. Each has its
 * Forge config text and permitted range, and its initialiser is the default. Nothing here computes
 * anything; the research, breach, distrust and worldgen rules these values tune live in the code
 * that reads them.
 */
package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * The Foundation research programme (the laboratory and the Feeding Lock
 * experiments), Jamming Transmitters, the inversion carrier and the worldgen
 * ruins.
 */
public class FoundationConfig {

    /**
     * 0 is within range and records no data at all, so research halts.
     */
    @Config.Comment({"Multiplies every point of research data recorded. 2 = research goes twice as fast, 0.5 = half as fast.",
            "At 1, with a full laboratory and some experimenting, The Wire's signature takes three or four in-game days to learn."})
    @Config.RangeDouble(min = 0, max = 100)
    public double researchRate = 1.0D;

    // ---- Observation & Containment Laboratory ----

    @Config.Comment("Ticks between samples of The Wire in a Containment Tank (each sample records data and works out the tank's integrity)")
    @Config.RangeInt(min = 40, max = 6000)
    public int sampleTicks = 400;

    /**
     * At the defaults a sheet takes 4 x 400 = 1600 ticks, 80 seconds, of sampling.
     */
    @Config.Comment("Samples a Chart Recorder records on one sheet of paper (each sheet comes out as a chart strip)")
    @Config.RangeInt(min = 1, max = 64)
    public int samplesPerSheet = 4;

    @Config.Comment("How close (blocks) a faceless subject on an Observation Bed must be to a Speech Decoder for it to hear The Wire")
    @Config.RangeInt(min = 1, max = 32)
    public int decoderRange = 8;

    @Config.Comment({"A Containment Tank whose integrity reaches 0 breaches: The Wire gets loose in the laboratory and hunts like a Wire TV",
            "until it is trapped on tape again. false = tanks never breach (integrity stops at 1%)."})
    public boolean breaches = true;

    /**
     * From full integrity with no signal, six samples leave 10 and the seventh reaches 0. With
     * breaches on, an unpowered tank therefore gets loose after about 7 x 20 = 140 seconds at the
     * default sample interval.
     */
    @Config.Comment("Integrity a tank loses per sample with no redstone signal on it (its containment field is off)")
    @Config.RangeInt(min = 0, max = 100)
    public int unpoweredLoss = 15;

    /**
     * Three unearthed strikes take a full tank from 100 past 0.
     */
    @Config.Comment("Integrity a tank loses when lightning strikes within 16 blocks and it isn't earthed (an Earthing Rod within reach)")
    @Config.RangeInt(min = 0, max = 100)
    public int lightningLoss = 40;

    // ---- Feeding Lock experiments ----

    @Config.Comment("Villagers can be put in a Feeding Lock (the most data, and the darkest experiment)")
    public boolean villagerExperiments = true;

    @Config.Comment("Players can be put in a Feeding Lock")
    public boolean playerExperiments = true;

    @Config.Comment("Reputation lost with the nearest village by everyone in the laboratory when a villager is fed to The Wire")
    @Config.RangeInt(min = 0, max = 100)
    public int villagerReputationLoss = 10;

    @Config.Comment("Villagers within this many blocks of the Feeding Lock hear of it, and won't trade or talk for distrustDays")
    @Config.RangeInt(min = 0, max = 128)
    public int distrustRadius = 48;

    /**
     * At 24000 ticks to a Minecraft day, 3 days is 72000 ticks, one hour of play.
     */
    @Config.Comment("In-game days the villagers' distrust lasts")
    @Config.RangeInt(min = 0, max = 100)
    public int distrustDays = 3;

    /**
     * 600 ticks is 30 seconds; the range runs from one second to a full day.
     */
    @Config.Comment("Ticks a DISCHARGE experiment needs before it can be fired again")
    @Config.RangeInt(min = 20, max = 24000)
    public int dischargeCooldown = 600;

    // ---- Jamming Transmitter ----

    @Config.Comment("Reach (blocks) of a working Jamming Transmitter")
    @Config.RangeInt(min = 1, max = 64)
    public int jammerRadius = 16;

    // ---- The Inversion carrier ----

    @Config.Comment("Lowest power (percent) a transmitter must run at to carry the inversion carrier")
    @Config.RangeInt(min = 10, max = 150)
    public int inversionMinPower = 100;

    /**
     * 600 ticks keeps the carrier up for 30 seconds at no less than inversionMinPower percent.
     */
    @Config.Comment("Ticks the inversion carrier must stay on the air before it burns The Wire out")
    @Config.RangeInt(min = 20, max = 6000)
    public int inversionTicks = 600;

    @Config.Comment("How close (degrees) the carrier's phase must be set to The Wire's")
    @Config.RangeInt(min = 0, max = 30)
    public int phaseTolerance = 2;

    /**
     * Multiplies the carrier's reach, so 1.5 takes a reach of 200 blocks to 300.
     */
    @Config.Comment("Reach multiplier of the inversion carrier once all of The Wire's speech is decoded")
    @Config.RangeDouble(min = 1, max = 4)
    public double speechRangeBonus = 1.5D;

    @Config.Comment("Faces' worth of hunger The Wire gains when it is fed a wrong inversion carrier")
    @Config.RangeInt(min = 0, max = 1000)
    public int wrongCarrierHunger = 10;

    // ---- Worldgen: Foundation ruins ----

    @Config.Comment("Generate the ruins of an earlier Foundation laboratory, very rarely, in new chunks")
    public boolean ruins = true;

    /**
     * 900 gives each new chunk roughly a 0.11% chance, about one ruin in a 30 x 30 chunk area.
     */
    @Config.Comment("One chunk in this many (on average) has a ruined laboratory")
    @Config.RangeInt(min = 50, max = 100000)
    public int ruinRarity = 900;

    @Config.Comment("The ruins crumble: their cracked masonry very occasionally falls. false = they stay as they are.")
    public boolean crumbling = true;

    /**
     * At 1, every random tick on unsupported crumbling masonry brings it down.
     */
    @Config.Comment("One random tick in this many makes a piece of crumbling masonry with nothing under it fall")
    @Config.RangeInt(min = 1, max = 100000)
    public int crumbleChance = 150;
}
