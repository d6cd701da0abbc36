// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.settings;

public class GameSettings {
    public boolean field_74319_N;
    public int field_74320_O;
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");
}
