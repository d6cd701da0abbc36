// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.block.Block;

public class StatList {
    private static final Map<Block, StatBase> MINED = new HashMap<>();

    /** The "blocks mined" stat of a block with a registry name, else null. */
    @Nullable
    public static StatBase func_188055_a(Block block) {
        if (block.getRegistryName() == null) return null;
        return MINED.computeIfAbsent(block, b -> new StatBase("stat.mineBlock." + b.getRegistryName().toString().replace(':', '.')));
    }
}
