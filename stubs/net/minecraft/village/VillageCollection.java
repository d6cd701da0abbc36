// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.village;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;

/** The villages of a world (one for each village structure built). */
public class VillageCollection {
    private final List<Village> villages = new ArrayList<>();

    public void add(Village village) {
        villages.add(village);
    }

    /** The nearest village whose edge is within radius of pos. */
    @Nullable
    public Village func_176056_a(BlockPos pos, int radius) {
        Village best = null;
        double bestD = Double.MAX_VALUE;
        for (Village v : villages) {
            double d = v.func_180608_a().func_177951_i(pos);
            if (d >= bestD) continue;
            double reach = radius + v.func_75568_b();
            if (d <= reach * reach) {
                best = v;
                bestD = d;
            }
        }
        return best;
    }
}
