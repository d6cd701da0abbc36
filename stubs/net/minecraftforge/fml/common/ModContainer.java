// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common;

/** A loaded mod: its id, name, version and instance. */
public interface ModContainer {
    String getModId();

    String getName();

    String getVersion();

    Object getMod();
}
