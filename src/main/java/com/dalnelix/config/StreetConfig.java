/*
 * Holds the detector van and crowd settings as public fields with their Forge config text and
 * ranges, defaulted by their initialisers. The van's direction-finding reach is vanRange plus
 * vanRangePerDigit for each carrier digit measured.
 */
package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * The Street: the detector van and crowds gathered round television sets.
 */
public class StreetConfig {

    @Config.Comment("Range (blocks) of a detector van's direction finder before the Foundation knows The Wire's carrier")
    @Config.RangeInt(min = 16, max = 1024)
    public int vanRange = 96;

    /**
     * Three measured digits take the van from 96 to 96 + 3 x 32 = 192 blocks.
     */
    @Config.Comment("Extra range (blocks) for each digit of The Wire's carrier the Foundation has measured (the van tunes to it)")
    @Config.RangeInt(min = 0, max = 256)
    public int vanRangePerDigit = 32;

    /**
     * 0.5 blocks a tick is 10 blocks a second at 20 ticks per second.
     */
    @Config.Comment("Top speed of the detector van (blocks per tick)")
    @Config.RangeDouble(min = 0.1, max = 1.5)
    public double vanSpeed = 0.5D;

    @Config.Comment("How far (blocks) the van counts switched-on television sets around it")
    @Config.RangeInt(min = 4, max = 64)
    public int vanSetsRadius = 32;

    @Config.Comment("Villagers gather round working television sets for the big broadcasts (the Coronation, the football, a serial's new episode, a live studio)")
    public boolean crowds = true;

    @Config.Comment("How far (blocks) a villager will walk to watch")
    @Config.RangeInt(min = 4, max = 64)
    public int crowdRadius = 24;

    @Config.Comment("Most villagers round one set")
    @Config.RangeInt(min = 1, max = 16)
    public int crowdSize = 8;

    /**
     * A plain String array with no range, so ids can be added or removed freely.
     */
    @Config.Comment({"Programme ids that draw a crowd on the national channels. 'gen:' matches any serial's first showing; 'camera' a live",
            "studio on a player's station."})
    public String[] crowdProgrammes = {"procession", "streetparty", "football", "gen:", "camera", "boxing",
            "talent", "variety"};
}
