/*
 * Builds the mod's sound events as static constants through make() and registers them when Forge
 * fires the sound event registry event. The handler also registers every entry of TvAudio.ALL from
 * the same package. Every sound declared here resolves to a location under the dalnelix namespace.
 */
package com.dalnelix.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "dalnelix")
public class ModSounds {

    /**
     * The id and the registry name are the same location. For example, "wire_drain" becomes
     * dalnelix:wire_drain, which the client looks up under the "wire_drain" key of the
     * dalnelix sounds.json.
     */
    private static SoundEvent make(String name) {
        ResourceLocation id = new ResourceLocation("dalnelix", name);
        SoundEvent e = new SoundEvent(id);
        e.setRegistryName(id);
        return e;
    }

    /**
     * These initialisers run when the class is initialised, which must happen before register can
     * execute. Every constant is therefore a finished, named SoundEvent by the time it is
     * registered.
     */
    public static final SoundEvent WIRE_DRAIN     = make("wire_drain");
    public static final SoundEvent WIRE_ZAP       = make("wire_zap");
    public static final SoundEvent WIRE_INFECT    = make("wire_infect");
    public static final SoundEvent WIRE_TRAPPED   = make("wire_trapped");
    public static final SoundEvent TV_STATIC      = make("tv_static");
    public static final SoundEvent SCOOTER        = make("scooter");
    public static final SoundEvent VAN_ENGINE     = make("van_engine");
    public static final SoundEvent VAN_HORN       = make("van_horn");
    public static final SoundEvent DF_PING        = make("df_ping");
    public static final SoundEvent TELEPRINTER    = make("teleprinter");
    public static final SoundEvent INVERSION       = make("inversion");
    public static final SoundEvent WIREVERSE_AMBIENT = make("wireverse_ambient");
    public static final SoundEvent WIRE_GLITCH       = make("wire_glitch");
    public static final SoundEvent REMOTE_ZAP     = make("remote_zap");
    public static final SoundEvent WIRE_WHISPER   = make("wire_whisper");
    public static final SoundEvent WIRE_THUNDER   = make("wire_thunder");

    @SubscribeEvent
    public static void register(RegistryEvent.Register<SoundEvent> evt) {
        // This argument list is kept by hand, so a constant declared above but missing here is
        // never registered.
        evt.getRegistry().registerAll(WIRE_DRAIN, WIRE_ZAP, WIRE_INFECT, WIRE_TRAPPED,
                TV_STATIC, SCOOTER, VAN_ENGINE, VAN_HORN, DF_PING, TELEPRINTER,
                INVERSION, WIREVERSE_AMBIENT, WIRE_GLITCH, REMOTE_ZAP, WIRE_WHISPER, WIRE_THUNDER);
        // TvAudio entries are registered one at a time after the named sounds. Each must already
        // carry a registry name, as make() gives the constants above.
        for (SoundEvent e : TvAudio.ALL) evt.getRegistry().register(e);
    }
}
