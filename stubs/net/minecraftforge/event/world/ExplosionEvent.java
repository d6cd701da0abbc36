// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.event.world;

import java.util.List;
import net.minecraft.entity.Entity;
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

    /** After an explosion found what it hits, before those blocks go; the lists may be changed. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;
        private final List<Entity> affectedEntities;

        public Detonate(World world, List<BlockPos> affectedBlocks, List<Entity> affectedEntities) {
            super(world);
            this.affectedBlocks = affectedBlocks;
            this.affectedEntities = affectedEntities;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }

        public List<Entity> getAffectedEntities() {
            return affectedEntities;
        }
    }
}
