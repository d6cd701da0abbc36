/*
 * Forge event handlers that change village spacing in two ways. onInitMapGen, at lowest priority
 * so it sees what earlier handlers left, swaps the plain vanilla village generator for
 * MapGenWiredVillage with a "distance" option, or for another mod's subclass only sets its spacing
 * by reflection. onWorldLoad searches the server overworld's chunk generator field by field for
 * village generators and sets their spacing. Both go through getDistance/setDistance, which share
 * one reflected Field looked up lazily by distanceField and cached in static state.
 */
package com.dalnelix.world;

import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.MapGenBase;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraftforge.event.terraingen.InitMapGenEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Changes village spacing and works a television kit into village houses.
 *
 * <p>The spacing is applied to the village generators that are actually in use, including ones
 * installed by other mods.</p>
 */
public final class VillageEvents {

    /**
     * null together with distanceFieldMissing false means the lookup has not been tried yet.
     */
    private static Field distanceField;
    /**
     * Once set, the lookup is never retried and spacing changes through reflection are skipped.
     */
    private static boolean distanceFieldMissing;

    /** Replaces the vanilla village generator with our own, or adjusts another mod's. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onInitMapGen(InitMapGenEvent event) {
        if (event.getType() != InitMapGenEvent.EventType.VILLAGE) return;
        // The swap also happens when only moreVillages is on; MapGenWiredVillage then skips the
        // kit itself because televisionKit is off.
        if (!ModConfig.villages.moreVillages && !ModConfig.villages.televisionKit) return;

        MapGenBase current = event.getNewGen();

        // already ours
        if (current instanceof MapGenWiredVillage) return;

        // An exact class match, so any subclass, even of vanilla, falls to the next branch and
        // keeps its own generator.
        if (current != null && current.getClass() == MapGenVillage.class) {
            // still the vanilla generator: swap in our own
            Map<String, String> options = new HashMap<String, String>();
            if (ModConfig.villages.moreVillages) {
                // Without moreVillages the option map stays empty and the generator keeps the
                // spacing it gets with no "distance" entry.
                options.put("distance", String.valueOf(ModConfig.villages.villageDistance));
            }
            event.setNewGen(new MapGenWiredVillage(options));
        }
        else if (current instanceof MapGenVillage) {
            // another mod's village generator: keep it, and only adjust its spacing
            DalneLix.LOG.info("Another mod has replaced the village generator ({}); keeping it."
                    + " Villages will be spaced {} chunks apart, but its houses won't get the TV kit.",
                    current.getClass().getName(),
                    ModConfig.villages.moreVillages ? ModConfig.villages.villageDistance : "as that mod decides");
            if (ModConfig.villages.moreVillages) setDistance((MapGenVillage) current, ModConfig.villages.villageDistance);
        }
        else {
            // Reached for null or a generator of another kind; nothing is changed.
            DalneLix.LOG.warn("The village generator has been replaced by {}, which isn't a village"
                    + " generator; The Idiot's Lantern can't change how often villages appear.",
                    current == null ? "null" : current.getClass().getName());
        }
    }

    /** Sets the spacing of the village generators held by the overworld's chunk generator. */
    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        World world = event.getWorld();
        if (!ModConfig.villages.moreVillages || world.field_72995_K) return;
        // Only the server-side overworld is handled.
        if (world.field_73011_w.getDimension() != 0 || !(world instanceof WorldServer)) return;

        ChunkProviderServer provider = (ChunkProviderServer) world.func_72863_F();

        // look through the chunk generator's instance fields, class by class, for village generators
        IChunkGenerator gen = provider.field_186029_c;
        if (gen == null) return;

        int wanted = ModConfig.villages.villageDistance;
        boolean found = false;
        // Walking superclasses up to Object also finds private fields declared in parents of the
        // generator's class.
        for (Class<?> k = gen.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                // Static and primitive fields cannot hold the generator's own village generator,
                // so they are skipped.
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;

                Object value;
                try {
                    f.setAccessible(true);
                    value = f.get(gen);
                }
                catch (Exception e) {
                    // Any failure to read a field skips only that field.
                    continue;   // not ours to worry about
                }

                if (!(value instanceof MapGenVillage)) continue;
                found = true;

                MapGenVillage villages = (MapGenVillage) value;
                Integer before = getDistance(villages);
                // null means the spacing field is unknown or unreadable; an equal value needs no
                // change or log line.
                if (before == null || before == wanted) continue;

                setDistance(villages, wanted);
                DalneLix.LOG.info("Village spacing in {} ({}) was {} chunks; set to {}.",
                        gen.getClass().getName(), villages.getClass().getName(), before, wanted);
            }
        }

        if (!found) {
            // no village generator found — villages may be switched off for this world type
            DalneLix.LOG.info("The overworld generator ({}) has no village generator The Idiot's"
                    + " Lantern can find (villages may be turned off for this world type), so village"
                    + " spacing is unchanged.", gen.getClass().getName());
        }
    }

    // --- reflection on the spacing field ------------------------------------------------------

    private static Field distanceField() {
        // Resolves the field on first use only; later calls return the cached Field or null.
        if (distanceField == null && !distanceFieldMissing) {
            try {
                // ReflectionHelper tries each name in turn, so both the readable and the SRG name
                // are covered.
                distanceField = ReflectionHelper
                        .findField(MapGenVillage.class, "distance", "field_82665_g");
            }
            catch (RuntimeException e) {
                distanceFieldMissing = true;
                DalneLix.LOG.warn("Could not find the village spacing field; village spacing can only"
                        + " be changed for the mod's own village generator", e);
            }
        }
        return distanceField;
    }

    private static Integer getDistance(MapGenVillage gen) {
        Field f = distanceField();
        // Callers treat null as unknown spacing and skip the generator.
        if (f == null) return null;
        try {
            return f.getInt(gen);
        }
        catch (IllegalAccessException e) {
            return null;
        }
    }

    private static void setDistance(MapGenVillage gen, int distance) {
        Field f = distanceField();
        if (f == null) return;
        try {
            // The stored spacing is never below 9: a configured 4 becomes 9, 20 stays 20.
            f.setInt(gen, Math.max(9, distance));
        }
        catch (IllegalAccessException e) {
            // Failure is logged and the generator keeps its spacing.
            DalneLix.LOG.warn("Could not set village spacing on {}", gen.getClass().getName(), e);
        }
    }
}
