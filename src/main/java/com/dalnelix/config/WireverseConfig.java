/*
 * Holds the Wireverse settings as public fields: whether the dimension exists, its id and scale,
 * the screens onto it, exposure without Wire Armour and the atmosphere. Each has its Forge config
 * text and range and defaults to its initialiser. The two fields marked RequiresMcRestart take
 * effect only once the game is restarted, which is how Forge treats that annotation.
 */
package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * The Wireverse: the dimension itself, the screens onto it, and what it does
 * to anyone without Wire Armour (the armour's own tuning is in ArmourConfig).
 */
public class WireverseConfig {

    @Config.Comment("The Wireverse exists. false = no dimension is registered and the remote does nothing (needs a restart)")
    @Config.RequiresMcRestart
    public boolean enabled = true;

    /**
     * Any id from -100000 to 100000 is accepted, negative ones included.
     */
    @Config.Comment({"Dimension id of the Wireverse. Change it only if another mod already uses this id (the log says so at start-up).",
            "Changing it in an existing world abandons whatever was built in the old one."})
    @Config.RequiresMcRestart
    @Config.RangeInt(min = -100000, max = 100000)
    public int dimensionId = 1953;

    /**
     * At scale 8, a set at x = 800, z = -240 has its screen at x = 100, z = -30; at 1 the two
     * coordinates match.
     */
    @Config.Comment({"One block in the Wireverse is this many blocks in the world you came from (like the Nether's 8). A television's",
            "screen stands in the Wireverse at its position divided by this."})
    @Config.RangeInt(min = 1, max = 64)
    public int scale = 8;

    // ---- The screens ----

    @Config.Comment("Every television that has been switched on or looked at since 2.1.1 has a screen in the Wireverse you can step through")
    public boolean screens = true;

    @Config.Comment({"Servers: players may climb out of any television's screen, including other people's. false = only the screen of",
            "the set they came in by (the others still show, and say where they lead)."})
    public boolean exitAnywhere = true;

    @Config.Comment("Servers: label each screen in the Wireverse with its set's world and coordinates. false = no labels")
    public boolean screenLabels = true;

    @Config.Comment("How far (blocks, in the Wireverse) you can see the screens of other worlds' televisions")
    @Config.RangeInt(min = 16, max = 256)
    public int screenRange = 96;

    /**
     * 16 ticks is 0.8 seconds; the range runs to 200 ticks, 10 seconds.
     */
    @Config.Comment("Ticks you must stand in a screen before it takes you through (20 = one second)")
    @Config.RangeInt(min = 1, max = 200)
    public int screenTicks = 16;

    // ---- Exposure: what the Wireverse does without Wire Armour ----

    @Config.Comment({"The Wireverse wears on anyone without a full set of Wire Armour: after a while they feel sick, then slow, then",
            "The Wire starts to feed on them. false = it is only strange, never harmful."})
    public boolean exposure = true;

    /**
     * 60 seconds is 1200 ticks before the first effects when no armour is worn.
     */
    @Config.Comment("Seconds without Wire Armour before the Wireverse starts to tell (each piece of armour makes it last longer)")
    @Config.RangeInt(min = 5, max = 3600)
    public int safeSeconds = 60;

    /**
     * Counted in half-hearts, so 3.0 is a heart and a half per feed.
     */
    @Config.Comment("Damage (half-hearts) each time The Wire feeds on someone who has stayed too long without armour")
    @Config.RangeDouble(min = 0, max = 40)
    public double drainDamage = 3.0D;

    // ---- The atmosphere ----

    @Config.Comment("Average ticks between red lightning strikes near each player (0 = no lightning)")
    @Config.RangeInt(min = 0, max = 72000)
    public int lightningTicks = 360;

    /**
     * 4.0 half-hearts is two hearts before the armour takes its share.
     */
    @Config.Comment("Damage (half-hearts) of a strike within 2.5 blocks (Wire Armour takes a share of it per piece)")
    @Config.RangeDouble(min = 0, max = 40)
    public double lightningDamage = 4.0D;

    @Config.Comment("Lightning corrupts the ground it strikes into glitch blocks now and then")
    public boolean corruption = true;

    /**
     * 5 minutes is 6000 ticks on average; the range goes up to ten hours.
     */
    @Config.Comment("Average minutes between the world skipping back a few seconds, like a jumping tape (0 = never)")
    @Config.RangeInt(min = 0, max = 600)
    public int skipMinutes = 5;

    /**
     * 0 is in range and leaves no wanderers around anyone.
     */
    @Config.Comment("Most faceless wanderers (the people The Wire took) around each player")
    @Config.RangeInt(min = 0, max = 32)
    public int lostOnes = 4;

    @Config.Comment("The Wire whispers, and stray broadcasts drift by, slowed and wrong")
    public boolean whispers = true;

    @Config.Comment("Glitch blocks flicker in and out of existence (random ticks). false = they stay solid")
    public boolean phantomGlitches = true;

    @Config.Comment({"Client: screen tears, static flashes and scanlines while you are in the Wireverse (only read on your own",
            "computer). Turn off if they bother you or clash with a shader pack."})
    public boolean screenGlitches = true;
}
