// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client.resources;

/** The client's translation: the same lang file as the server's, through its I18n. */
public class I18n {
    public static String func_135052_a(String key, Object... args) {
        return net.minecraft.util.text.translation.I18n.func_74837_a(key, args);
    }
}
