// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.event.world;

import java.util.List;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/** An explosion in a world. */
public class ExplosionEvent extends Event {
    private final World world;

    public ExplosionEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /** After an explosion found what it hits, before those blocks go; the list may be changed. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;

        public Detonate(World world, List<BlockPos> affectedBlocks) {
            super(world);
            this.affectedBlocks = affectedBlocks;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }

    }
}
