package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * Wire Armour: it shields its wearer while The Wire is feeding on them (the
 * drain takes longer the more pieces are worn, enough pieces stop it
 * altogether), and it wears down as it does so.
 */
public class ArmourConfig {

    /**
     * At 1, any single piece gives immunity, so slowdownPerPiece never applies. At 4, it applies
     * to one, two or three pieces.
     */
    @Config.Comment({"Pieces of Wire Armour that make the wearer immune to The Wire: it can't drain them, take their face or",
            "feed on them in a Feeding Lock, and the Wireverse can't wear them down. 4 = the full set."})
    @Config.RangeInt(min = 1, max = 4)
    public int piecesForImmunity = 4;

    /**
     * Two pieces at the default take 1 + 0.75 x 2 = 2.5 times as long. At the maximum of 10, one
     * piece takes 11 times as long.
     */
    @Config.Comment({"With fewer pieces than that, each one slows The Wire's drain: the drain takes (1 + this x pieces) times as",
            "long. 0.75 = one piece makes it 1.75 times as long, three pieces 3.25 times."})
    @Config.RangeDouble(min = 0, max = 10)
    public double slowdownPerPiece = 0.75D;

    /**
     * Per piece, so a full set loses four times this each second, but only while The Wire is
     * feeding.
     */
    @Config.Comment("The armour wears while The Wire is feeding on its wearer: durability lost per piece, per second")
    @Config.RangeInt(min = 0, max = 20)
    public int wearPerSecond = 1;

    /**
     * Every two seconds, so the default costs each piece half a point per second.
     */
    @Config.Comment({"A full set near a live Wire (a Wire TV, a possessed mast, a breached tank, within The Wire's reach) earths",
            "it: the suit crackles and loses this much durability per piece every two seconds. 0 = no wear."})
    @Config.RangeInt(min = 0, max = 20)
    public int shieldWear = 1;
}
