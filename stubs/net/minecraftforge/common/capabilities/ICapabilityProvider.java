// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common.capabilities;

import javax.annotation.Nullable;
import net.minecraft.util.EnumFacing;

/** Something that offers capabilities, per side. */
public interface ICapabilityProvider {
    boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing);

    @Nullable
    <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing);
}
