// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.village;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.math.BlockPos;

/** A village: its centre, radius and each player's reputation with it (−30 to 10). */
public class Village {
    private final BlockPos center;
    private final int radius;
    private final Map<String, Integer> reputation = new HashMap<>();

    public Village(BlockPos center, int radius) {
        this.center = center;
        this.radius = radius;
    }

    public BlockPos func_180608_a() {
        return center;
    }

    public int func_75568_b() {
        return radius;
    }

    public int func_82684_a(String player) {
        return reputation.getOrDefault(player, 0);
    }

    public int func_82688_a(String player, int change) {
        int r = Math.max(-30, Math.min(10, func_82684_a(player) + change));
        reputation.put(player, r);
        return r;
    }
}
