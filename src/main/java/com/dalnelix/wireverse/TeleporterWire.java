package com.dalnelix.wireverse;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ITeleporter;

/**
 * Places an entity where its Placer says, then clears its motion and fall distance.
 */
public class TeleporterWire implements ITeleporter {

    /** Chooses where an entity is placed: x, y, z, yaw and pitch. */
    public interface Placer {
        double[] place(World world, Entity entity);
    }

    private final Placer placer;

    public TeleporterWire(Placer placer) {
        this.placer = placer;
    }

    @Override
    public void placeEntity(World world, Entity entity, float yaw) {
        double[] at = placer.place(world, entity);
        // The placer must return at least five values: x, y, z, yaw and pitch. The yaw argument is
        // not used.
        entity.func_70012_b(at[0], at[1], at[2], (float) at[3], (float) at[4]);
        // Motion and fall distance are zeroed, so the entity arrives without momentum and without
        // fall damage carried over from before.
        entity.field_70159_w = 0;
        entity.field_70181_x = 0;
        entity.field_70179_y = 0;
        entity.field_70143_R = 0;
    }
}
