package com.dalnelix.config;

import net.minecraftforge.common.config.Config;

/**
 * How long a generated serial episode or play runs when it is not in a
 * national schedule slot.
 */
public class ProductionsConfig {

    /**
     * The 400-24000 range runs from 20 seconds to a full in-game day.
     * EngineeringConfig.episodeLength sets the transmitter SERIAL source's length separately.
     */
    @Config.Comment({"How long a generated serial episode or play runs (ticks) when it isn't in a national schedule slot:",
            "on a player's transmitter (unless it says otherwise) and on a tape. 1600 ticks = 80 seconds."})
    @Config.RangeInt(min = 400, max = 24000)
    public int episodeTicks = 1600;
}
