package com.dalnelix.wireverse;

import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "dalnelix")
public final class Wireverse {

    public static final BiomeWireverse BIOME = new BiomeWireverse();

    private static DimensionType type;
    private static boolean active;

    private Wireverse() {}

    /**
     * Register the dimension, unless the user switched it off or another mod already
     * claimed the id. Either case simply leaves the Wireverse closed.
     */
    public static void register() {
        if (!ModConfig.wireverse.enabled) {
            DalneLix.LOG.info("The Wireverse is switched off in the config");
            return;
        }
        int id = ModConfig.wireverse.dimensionId;
        // On a clash this returns before anything is set, so type() stays null and active() stays
        // false.
        if (DimensionManager.isDimensionRegistered(id)) {
            DalneLix.LOG.error(
                    "The Wireverse can't open: dimension id {} is already taken by another mod. "
                            + "Change wireverse.dimensionId in config/dalnelix.cfg",
                    id);
            return;
        }
        // Only this path sets type, and active is set only after both registrations succeed.
        type = DimensionType.register("wireverse", "_wireverse", id, WorldProviderWireverse.class, false);
        DimensionManager.registerDimension(id, type);
        active = true;
    }

    @SubscribeEvent
    public static void registerBiomes(RegistryEvent.Register<Biome> event) {
        // Registered unconditionally, whether or not the dimension is enabled.
        event.getRegistry().register(BIOME);
        BiomeDictionary.addTypes(BIOME, BiomeDictionary.Type.SPOOKY, BiomeDictionary.Type.MAGICAL);
    }

    /** True once the dimension is registered. */
    public static boolean active() {
        return active;
    }

    public static DimensionType type() {
        return type;
    }

    /** The configured dimension id (meaningful only once {@link #active()}). */
    public static int id() {
        return ModConfig.wireverse.dimensionId;
    }

    public static boolean is(World world) {
        return world != null && world.field_73011_w instanceof WorldProviderWireverse;
    }

    /** Configured scale, at least 1. */
    public static int scale() {
        // Zero or negative config values become 1.
        return Math.max(1, ModConfig.wireverse.scale);
    }

    /** Terrain for the last seed asked for; rebuilt when the seed changes. */
    private static WireverseTerrain terrain;

    public static WireverseTerrain terrain(long seed) {
        // The field is read once into a local, so the terrain returned is the one whose seed was
        // checked. Alternating between two seeds rebuilds the terrain on every call.
        WireverseTerrain t = terrain;
        if (t == null || t.seed() != seed) {
            t = new WireverseTerrain(seed);
            terrain = t;
        }
        return t;
    }

    /**
     * Whether the block can be stepped into: its material doesn't block movement,
     * or the block is replaceable.
     */
    public static boolean passable(World world, BlockPos pos) {
        Block b = world.func_180495_p(pos).func_177230_c();
        return !world.func_180495_p(pos).func_185904_a().func_76230_c() || b.func_176205_b(world, pos);
    }

    /**
     * Display name for a dimension. The three vanilla ids get fixed names; anything else
     * comes from the dimension's provider type, underscores turned into spaces and each
     * word capitalised.
     */
    public static String dimensionName(int dim) {
        if (dim == 0) return "Overworld";
        if (dim == -1) return "The Nether";
        if (dim == 1) return "The End";
        String n;
        try {
            // An unknown id throws, and a generated name is used instead.
            n = DimensionManager.getProviderType(dim).func_186065_b();
        } catch (RuntimeException e) {
            n = "dimension " + dim;
        }
        StringBuilder b = new StringBuilder();
        // Runs of underscores or spaces produce empty words, which are skipped. For example,
        // "deep__end" becomes "Deep End".
        for (String w : n.replace('_', ' ').split(" ")) {
            if (w.isEmpty()) continue;
            b.append(b.length() > 0 ? " " : "")
                    .append(Character.toUpperCase(w.charAt(0)))
                    .append(w.substring(1));
        }
        // A name made only of underscores or spaces falls back to "Dimension " followed by the id.
        return b.length() > 0 ? b.toString() : "Dimension " + dim;
    }
}
