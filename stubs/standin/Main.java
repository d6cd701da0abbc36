// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.registries.IForgeRegistry;

/** Loads the mod, runs the game for a number of ticks (default 100) and prints what was registered and what ran. */
public final class Main {
    public static void main(String[] args) {
        // An optional first argument sets the tick count, so "250" runs 250 ticks; an argument
        // that is not a whole number makes parseInt throw before the host starts.
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        // The host is run through its ticks and stopped before any printing, so every list below
        // shows what registration and the ticks left behind, including Host.LOG.
        Host host = Host.start();
        host.tick(ticks);
        host.stop();

        // The mod's id filters each list below, so only keys whose func_110624_b equals it are
        // printed and entries from other namespaces are left out.
        String modid = Host.mod().getModId();
        System.out.println(Host.mod().getName() + " " + Host.mod().getVersion() + " (" + modid + ")");
        print("blocks", names(ForgeRegistries.BLOCKS, modid));
        print("items", names(ForgeRegistries.ITEMS, modid));
        List<String> tiles = new ArrayList<>();
        // Tile entities sit in GameRegistry's own map instead of an IForgeRegistry, so they are
        // filtered here by hand, in registration order.
        for (Map.Entry<ResourceLocation, ?> e : GameRegistry.getTileEntities().entrySet()) {
            if (e.getKey().func_110624_b().equals(modid)) tiles.add(e.getKey().toString());
        }
        print("tile entities", tiles);
        print("entities", names(ForgeRegistries.ENTITIES, modid));
        print("sound events", names(ForgeRegistries.SOUND_EVENTS, modid));
        print("biomes", names(ForgeRegistries.BIOMES, modid));
        print("villager professions", names(ForgeRegistries.VILLAGER_PROFESSIONS, modid));
        print("potions", names(ForgeRegistries.POTIONS, modid));
        print("recipes", names(ForgeRegistries.RECIPES, modid));
        // Only a count is printed, and it covers every registered generator, not just the mod's,
        // because generators carry no registry name.
        System.out.println("world generators: " + GameRegistry.getWorldGenerators().size());
        System.out.println("ran:");
        for (String line : Host.LOG) System.out.println("  " + line);
        System.out.println("ticked " + ticks + " times");
    }

    private static List<String> names(IForgeRegistry<?> registry, String modid) {
        List<String> out = new ArrayList<>();
        for (ResourceLocation key : registry.getKeys()) if (key.func_110624_b().equals(modid)) out.add(key.toString());
        return out;
    }

    /**
     * An empty list still prints its heading, such as "biomes (0): " with nothing after the colon.
     */
    private static void print(String what, List<String> names) {
        System.out.println(what + " (" + names.size() + "): " + String.join(", ", names));
    }
}
