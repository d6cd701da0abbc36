/*
 * Holds the transmitter engineering settings as public fields, each with the Forge config text
 * shown beside it and, for numbers, the range it may take. The field initialisers are the
 * defaults. The fields hold no logic of their own, so the thermal model, the trip and reset,
 * surges and the desk limits are applied by whatever code reads them.
 */
package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * Transmitter engineering: the thermal model, the protection trip and reset,
 * SERIAL sources, lightning surges, and the Control Desk's limits.
 */
public class EngineeringConfig {

    @Config.Comment("Valve temperature (degrees C) at which the transmitter trips off the air to save its valves")
    @Config.RangeDouble(min = 40, max = 1000)
    public double tripTemperature = 120.0D;

    /**
     * With the defaults the gap is 60 degrees. Cooling from 120 C towards air at 20 C at the 0.03
     * rate leaves 100 x 0.97^n of the gap after n two-second steps, so reaching 60 C takes about
     * 30 steps, roughly a minute.
     */
    @Config.Comment("A tripped transmitter can only be RESET once its valves have cooled to this temperature (degrees C; never closer than 10 below the trip temperature)")
    @Config.RangeDouble(min = 25, max = 1000)
    public double resetTemperature = 60.0D;

    @Config.Comment("Reset an overheat trip by itself once the valves have cooled (false = someone has to press RESET on a Control Desk). Lightning-surge trips always need RESET")
    public boolean autoReset = false;

    /**
     * With air at 20 C, full power settles the valves at 90 C, under the 120 C trip, while 150%
     * power aims at 20 + 157.5 = 177.5 C. At that air temperature only overdriving can trip on
     * heat.
     */
    @Config.Comment({"How far above the air temperature the valves settle at full (100%) power with no cooling (degrees C).",
            "The rise grows with the square of the power: 150% power heats the valves 2.25 times as much."})
    @Config.RangeDouble(min = 0, max = 500)
    public double heatRise = 70.0D;

    /**
     * Even at the plain 0.05 rate, valves heading from 20 C to 177.5 C close 5% of the gap every
     * two seconds and pass 120 C after about 20 steps, some 40 seconds; the faster rate above 100%
     * shortens that.
     */
    @Config.Comment("How quickly the valves warm towards their running temperature: the fraction of the gap closed every 2 seconds (faster above 100% power)")
    @Config.RangeDouble(min = 0.001, max = 1)
    public double heatingRate = 0.05D;

    @Config.Comment("How quickly the valves cool when off the air: the fraction of the gap closed every 2 seconds")
    @Config.RangeDouble(min = 0.001, max = 1)
    public double coolingRate = 0.03D;

    /**
     * One water block at 0.25 turns a 70-degree rise into 70 / 1.25 = 56 degrees.
     */
    @Config.Comment({"Strength of cooling from water, ice, packed ice and snow around the transmitter (the 3x3x3 blocks around it).",
            "Each touching water block divides the temperature rise by (1 + this); ice counts 1.5, packed ice 2."})
    @Config.RangeDouble(min = 0, max = 5)
    public double coolantEffect = 0.25D;

    @Config.Comment("Ordinary ice touching a transmitter whose valves are above 80 C sometimes melts")
    public boolean iceMelts = true;

    @Config.Comment("Highest power setting the Control Desk allows (percent of rated power)")
    @Config.RangeInt(min = 100, max = 150)
    public int maxPowerPercent = 150;

    // ---- SERIAL sources and lightning surges ----

    @Config.Comment("Length of one generated serial episode on a transmitter's SERIAL source (ticks; 6000 = 5 minutes)")
    @Config.RangeInt(min = 600, max = 24000)
    public int episodeLength = 6000;

    @Config.Comment({"true: a SERIAL source moves on to the next episode once per in-game day (the day's episode repeats until then).",
            "false: continuous - each episode is followed straight away by the next."})
    public boolean dailyEpisodes = true;

    @Config.Comment("Lightning striking near an unearthed transmitter trips it off the air (an Earthing Rod in range protects it). false = surges are only logged")
    public boolean surgesTrip = true;

    // ---- The Control Desk (and the panel it opens) ----

    @Config.Comment("How far (blocks) a player may stand from a Transmitter Control Desk and keep its panel open")
    @Config.RangeDouble(min = 4, max = 32)
    public double deskReach = 8.0D;
}
