/*
 * Starts a host, lets it run 40 ticks, then checks that the mod's blocks, items, sounds, tile
 * entity ids, entities, villager profession and biome sit in their Forge registries under the
 * "dalnelix" namespace, and that the packet channel, client proxy, tile renderers, entity render
 * factories and key bindings are in place. It then fills one server cache, stops the host, and
 * uses reflection to check that each listed static cache field is null or empty afterwards.
 * registered compares an entry with what its registry returns for the entry's own name; empty
 * reads a static field named by a class path under com.dalnelix.
 */
package com.dalnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnelix.client.ClientProxy;
import com.dalnelix.client.VanHud;
import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.entity.EntityScooter;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.init.ModSounds;
import com.dalnelix.init.TvAudio;
import com.dalnelix.net.PacketHandler;
import com.dalnelix.tile.TileMonitor;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;
import com.dalnelix.villager.ModVillagers;
import com.dalnelix.wire.WireData;
import com.dalnelix.wireverse.Wireverse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

import org.junit.Test;

import standin.Host;

public class StartTest {

    @Test
    public void theLoaderRegistersTheModAndStopClearsTheServerCaches() throws Exception {
        Host host = Host.start();
        host.tick(40);

        for (Block b : ModBlocks.ALL) {
            registered(ForgeRegistries.BLOCKS, b);
            Item ib = ForgeRegistries.ITEMS.getValue(b.getRegistryName());
            // The block's item must be an ItemBlock and also the very object the block maps to, so
            // an unrelated item registered under the block's name still fails.
            assertTrue(b.getRegistryName() + " has an ItemBlock", ib instanceof ItemBlock && Item.func_150898_a(b) == ib);
        }
        // getFields returns only public fields, inherited ones included; the static and instanceof
        // checks skip any that are not static Items.
        for (Field f : ModItems.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof Item) registered(ForgeRegistries.ITEMS, (Item) f.get(null));
        }
        // No filter here: every public field of ModSounds must be a static SoundEvent, or the cast
        // or the null-receiver get throws and the test fails.
        for (Field f : ModSounds.class.getFields()) registered(ForgeRegistries.SOUND_EVENTS, (SoundEvent) f.get(null));
        for (SoundEvent s : TvAudio.ALL) registered(ForgeRegistries.SOUND_EVENTS, s);
        for (String tile : ("television wire_tv transmitter betamax_recorder studio_camera studio_console network_monitor"
                + " signal_analyser caption_generator continuity_desk control_desk microwave_dish network_node containment_tank"
                + " experiment_console lab_instrument observation_bed containment_alarm inversion_generator").split(" ")) {
            // Only the key is checked, not which tile class it maps to.
            assertTrue(tile, GameRegistry.getTileEntities().containsKey(new ResourceLocation("dalnelix", tile)));
        }
        // assertSame on the class needs the exact entity class, so a subclass would fail.
        assertSame(EntityScooter.class, ForgeRegistries.ENTITIES.getValue(new ResourceLocation("dalnelix:scooter")).getEntityClass());
        assertSame(EntityDetectorVan.class, ForgeRegistries.ENTITIES.getValue(new ResourceLocation("dalnelix:detector_van")).getEntityClass());
        registered(ForgeRegistries.VILLAGER_PROFESSIONS, ModVillagers.TV_REPAIRMAN);
        assertEquals("dalnelix:tv_repairman", ModVillagers.TV_REPAIRMAN.getRegistryName().toString());
        registered(ForgeRegistries.BIOMES, Wireverse.BIOME);
        assertEquals("dalnelix:wireverse", Wireverse.BIOME.getRegistryName().toString());

        assertNotNull(PacketHandler.CHANNEL);
        assertTrue(DalneLix.proxy instanceof ClientProxy);
        // The renderer map is keyed by tile class; only these four classes must have a special
        // renderer.
        Map<?, ?> tesr = TileEntityRendererDispatcher.field_147556_a.field_147559_m;
        for (Class<?> c : new Class<?>[]{TileWireTV.class, TileTransmitter.class, TileTelevision.class, TileMonitor.class}) {
            assertTrue(c.getSimpleName(), tesr.containsKey(c));
        }
        assertTrue(RenderingRegistry.FACTORIES.containsKey(EntityScooter.class));
        assertTrue(RenderingRegistry.FACTORIES.containsKey(EntityDetectorVan.class));
        // containsAll ignores any other bindings; the four van keys only need to be present.
        assertTrue(ClientRegistry.KEY_BINDINGS.containsAll(java.util.List.of(VanHud.BEARING, VanHud.CLEAR, VanHud.PRINT, VanHud.HORN)));

        // A server cache in use before the stop...
        WireData.get(host.server.func_71218_a(0));
        // Without this check, the later empty test on WireData.CACHE would pass even if the stop
        // cleared nothing.
        assertFalse(empty("wire.WireData", "CACHE"));
        host.stop();

        // ...and every cache Lifecycle.onServerStopped names is empty after it.
        for (String cache : ("broadcast.Broadcasts:SERVER,FACES,DIRTY,LAST_WX broadcast.Signal:OBSTRUCTION_SERVER,OBSTRUCTION_CHANGES"
                + " wire.WireLogic:POOLS wire.WireData:CACHE wire.Coronation:WIRE_TV_SEEN coax.CoaxNet:CACHE,STALE panel.Panels:OPEN"
                + " item.ItemPortableTV:USING foundation.ResearchData:cache,cacheStorage foundation.WireSites:SITES"
                + " foundation.Jamming:ACTIVE foundation.Inversion:FIRING world.Crowds:CLAIMS,ANY,THANKED"
                + " wireverse.WireverseEvents:STATES").split(" ")) {
            // Each entry is "package.Class:field,field"; for "coax.CoaxNet:CACHE,STALE" the class
            // is "coax.CoaxNet" and the fields are CACHE and STALE. An entry without ':' gives
            // indexOf -1, and substring then throws.
            String cls = cache.substring(0, cache.indexOf(':'));
            for (String field : cache.substring(cache.indexOf(':') + 1).split(",")) {
                assertTrue(cls + "." + field + " is empty", empty(cls, field));
            }
        }
    }

    /**
     * Requires a name, the "dalnelix" namespace, and that the registry returns this same object
     * for the name; assertSame fails if another object holds that name.
     */
    private static <V extends IForgeRegistryEntry<V>> void registered(IForgeRegistry<V> registry, V entry) {
        assertNotNull(entry.getRegistryName());
        assertEquals("dalnelix", entry.getRegistryName().func_110624_b());
        assertSame(entry.getRegistryName().toString(), entry, registry.getValue(entry.getRegistryName()));
    }

    /**
     * Reads the static value (get with null) of a field that com.dalnelix.cls declares itself,
     * since getDeclaredField does not see inherited fields.
     */
    private static boolean empty(String cls, String name) throws Exception {
        Field f = Class.forName("com.dalnelix." + cls).getDeclaredField(name);
        f.setAccessible(true);
        Object v = f.get(null);
        // && binds tighter than ||, so each instanceof guards its own cast; any other type, such
        // as an array or a non-empty value, counts as not empty.
        return v == null || v instanceof Map && ((Map<?, ?>) v).isEmpty() || v instanceof Collection && ((Collection<?>) v).isEmpty();
    }
}
