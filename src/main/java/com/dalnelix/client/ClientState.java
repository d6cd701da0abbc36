package com.dalnelix.client;

import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Signal;
import com.dalnelix.wire.Drainer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The client's memory of the current game: which entities are faceless, by
 * id, and each draining entity's progress. Cleared on world unload so nothing
 * carries over across sessions.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class ClientState {

    private ClientState() {}

    /**
     * Entity ids only mean something within one world, which is why both maps are cleared on
     * unload.
     */
    private static final Set<Integer> FACELESS = new HashSet<>();
    private static final Map<Integer, Float> DRAINING = new HashMap<>();

    public static void setFaceless(int entityId, boolean faceless) {
        if (faceless) FACELESS.add(entityId);
        else FACELESS.remove(entityId);
    }

    public static boolean isFaceless(int entityId) {
        return FACELESS.contains(entityId);
    }

    /** How far along its drain an entity is this tick; 0 if it isn't draining. */
    public static float drainProgress(int entityId) {
        // Entities absent from this tick's reports read as 0.
        Float p = DRAINING.get(entityId);
        return p == null ? 0F : p;
    }

    /**
     * Records each entity's progress from a drainer, keeping the highest value
     * reported for an entity this tick.
     */
    public static void reportDrain(Drainer drainer) {
        // When several drainers hold the same entity, the highest progress wins, whatever order
        // the reports come in.
        for (Map.Entry<Integer, Integer> e : drainer.view().entrySet()) {
            float p = drainer.progress(e.getValue());
            Float old = DRAINING.get(e.getKey());
            if (old == null || old < p) DRAINING.put(e.getKey(), p);
        }
    }

    /** Drain progress is reported afresh every tick, so start each tick empty. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Clearing at START lets reports made during the tick accumulate, so reads later in the
        // tick see the merged values.
        if (event.phase == TickEvent.Phase.START) DRAINING.clear();
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        // Only the client's world clears client state. A server-side world unloading in the same
        // process is ignored.
        if (!event.getWorld().field_72995_K) return;
        FACELESS.clear();
        DRAINING.clear();
        Broadcasts.clearClient();
        Signal.clearClientCaches();
    }

    /**
     * Sparks scattered along the line from {@code emitter} to the eyes of each
     * entity the drainer holds, if spark particles are enabled.
     */
    public static void sparks(World world, Drainer drainer, Vec3d emitter) {
        if (!ModConfig.visuals.sparkParticles || drainer.isEmpty()) return;
        for (int id : drainer.view().keySet()) {
            Entity entity = world.func_73045_a(id);
            if (entity == null) continue;
            // Sparks aim at eye height, not the entity's feet.
            double tx = entity.field_70165_t, ty = entity.field_70163_u + entity.func_70047_e(), tz = entity.field_70161_v;
            // Two sparks per held entity per call, each at a random point along the line and
            // nudged up to ±0.075 on each axis.
            for (int i = 0; i < 2; i++) {
                double t = world.field_73012_v.nextDouble();
                double jitter = 0.15;
                world.func_175688_a(EnumParticleTypes.REDSTONE,
                        emitter.field_72450_a + (tx - emitter.field_72450_a) * t + (world.field_73012_v.nextDouble() - 0.5) * jitter,
                        emitter.field_72448_b + (ty - emitter.field_72448_b) * t + (world.field_73012_v.nextDouble() - 0.5) * jitter,
                        emitter.field_72449_c + (tz - emitter.field_72449_c) * t + (world.field_73012_v.nextDouble() - 0.5) * jitter,
                        0, 0, 0);
            }
        }
    }
}
