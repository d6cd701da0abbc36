// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface IEntityOwnable
{
    @Nullable
    UUID func_184753_b();
}
