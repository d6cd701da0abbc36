// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.oredict;

public class OreDictionary {
    /** The metadata that matches any damage value. */
    public static final int WILDCARD_VALUE = Short.MAX_VALUE;
}
