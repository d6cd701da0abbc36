// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common.util;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** Places an entity arriving in another dimension. */
public interface ITeleporter {
    void placeEntity(World world, Entity entity, float yaw);
}
