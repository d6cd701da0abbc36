// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common.config;

/** No config file in this host: the config classes keep the values they hold, so syncing changes nothing. */
public class ConfigManager {
    public static void sync(String modid, Config.Type type) {
    }
}
