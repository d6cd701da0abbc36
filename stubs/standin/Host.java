// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Loads the mod as Forge does in single player (an integrated client: the proxy is the client
 * one and client-only subscribers are registered too), then runs a server with one player and a
 * client that follows it. The mod is loaded once per process; each start() opens a new server.
 */
public final class Host {
    /** The mod's package, scanned for its classes. */
    private static final String MOD_PACKAGE = "com.dalnelix";
    /**
     * Every start() uses this one fixed world seed, where the game picks a random seed when none
     * is given.
     */
    private static final long SEED = 1953L;

    private static ModContainer mod;
    /** What the host did, in order (for Main and for reading in tests). */
    public static final List<String> LOG = new ArrayList<>();

    public final MinecraftServer server;
    public final EntityPlayerMP player;
    public final Minecraft client;
    private boolean stopped;

    private Host(MinecraftServer server, EntityPlayerMP player, Minecraft client) {
        this.server = server;
        this.player = player;
        this.client = client;
    }

    /** Loads the mod (the first time), starts the server worlds, logs one player in and starts the client. */
    public static Host start() {
        if (mod == null) loadMod();
        // No server lifecycle events reach the mod on start, unlike Forge, which fires
        // FMLServerAboutToStartEvent, FMLServerStartingEvent and FMLServerStartedEvent.
        MinecraftServer server = new MinecraftServer();
        FMLCommonHandler.instance().setMinecraftServerInstance(server);
        server.startWorlds(SEED);
        LOG.add("server started");
        EntityPlayerMP player = server.login("Player");
        LOG.add("player logged in: " + player.func_70005_c_());
        Minecraft client = Minecraft.start(server, player);
        LOG.add("client started");
        return new Host(server, player, client);
    }

    /** Runs n game ticks: the server's tick, then the client's. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.runTick();
        }
    }

    /** Stops the server, then tells the mod it stopped. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        client.stop();
        // No FMLServerStoppingEvent is fired before the server stops, as Forge does.
        server.stop();
        FMLCommonHandler.instance().setMinecraftServerInstance(null);
        LOG.add("server stopped");
        fire(new FMLServerStoppedEvent());
    }

    /** The loaded mod: its id, name, version and @Mod instance. */
    public static ModContainer mod() {
        return mod;
    }

    // --- loading -----------------------------------------------------------------------------

    private static void loadMod() {
        // The game's own content exists before any mod is loaded.
        bootstrap();
        List<Class<?>> classes = scan();
        Class<?> modClass = null;
        // With several @Mod classes only the last in name order is built, whereas Forge loads each
        // one as a mod of its own.
        for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) modClass = c;
        if (modClass == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE);
        Mod info = modClass.getAnnotation(Mod.class);

        Object instance;
        try {
            instance = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build the mod " + modClass.getName(), e);
        }
        mod = container(info, instance);
        Loader.instance().addMod(mod);
        LOG.add("mod built: " + info.modid() + " (" + modClass.getName() + ")");

        for (Class<?> c : classes) injectProxies(c);
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(Side.CLIENT)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(info.modid())) continue;
            MinecraftForge.EVENT_BUS.register(c);
            LOG.add("subscriber registered: " + c.getName());
        }

        // As in Forge 1.12: the registry events (blocks, items, the rest), then pre-initialization, then init.
        fireRegister("blocks", ForgeRegistries.BLOCKS);
        fireRegister("items", ForgeRegistries.ITEMS);
        fireRegister("potions", ForgeRegistries.POTIONS);
        fireRegister("biomes", ForgeRegistries.BIOMES);
        fireRegister("soundevents", ForgeRegistries.SOUND_EVENTS);
        fireRegister("entities", ForgeRegistries.ENTITIES);
        // Enchantments and potion types get no Register event here, though Forge fires one for
        // each of its registries.
        fireRegister("villagerprofessions", ForgeRegistries.VILLAGER_PROFESSIONS);
        LOG.add("recipes loaded from json: " + CraftingHelper.loadRecipes(info.modid()));
        fireRegister("recipes", ForgeRegistries.RECIPES);
        fire(new FMLPreInitializationEvent());
        fire(new FMLInitializationEvent());
    }

    private static void bootstrap() {
        for (Class<?> c : List.of(Blocks.class, Items.class, SoundEvents.class, MobEffects.class)) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T extends IForgeRegistryEntry<T>> void fireRegister(String name, IForgeRegistry<T> registry) {
        int before = registry.getKeys().size();
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(registry));
        LOG.add("registered " + name + ": " + (registry.getKeys().size() - before) + " new");
    }

    /** Calls the @Mod.EventHandler methods of the mod instance that take this event. */
    private static void fire(FMLEvent event) {
        Object instance = mod.getMod();
        for (Method m : instance.getClass().getDeclaredMethods()) {
            if (!m.isAnnotationPresent(Mod.EventHandler.class) || m.getParameterCount() != 1
                    || !m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.setAccessible(true);
                m.invoke(instance, event);
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                // The handler's own exception is rethrown as it is, while Forge records it against
                // the mod and ends loading with a loader error.
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new IllegalStateException(cause);
            }
            LOG.add("ran " + m.getName() + "(" + event.getClass().getSimpleName() + ")");
        }
    }

    private static void injectProxies(Class<?> c) {
        for (Field f : c.getDeclaredFields()) {
            SidedProxy proxy = f.getAnnotation(SidedProxy.class);
            // A non-static @SidedProxy field is skipped silently, unlike Forge, which reports it
            // as an error.
            if (proxy == null || !Modifier.isStatic(f.getModifiers())) continue;
            try {
                Object value = Class.forName(proxy.clientSide(), true, c.getClassLoader()).getDeclaredConstructor().newInstance();
                f.setAccessible(true);
                f.set(null, value);
                LOG.add("proxy set: " + c.getSimpleName() + "." + f.getName() + " = " + proxy.clientSide());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot build the proxy " + proxy.clientSide(), e);
            }
        }
    }

    private static ModContainer container(Mod info, Object instance) {
        return new ModContainer() {
            public String getModId() { return info.modid(); }
            public String getName() { return info.name(); }
            public String getVersion() { return info.version(); }
            public Object getMod() { return instance; }
        };
    }

    /** The mod's classes, from every directory or jar of the classpath holding its package. */
    private static List<Class<?>> scan() {
        String dir = MOD_PACKAGE.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = Host.class.getClassLoader().getResources(dir);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(dir + "/") && n.endsWith(".class")) names.add(n);
                        }
                    }
                } else {
                    Path base = Paths.get(url.toURI());
                    Path root = base;
                    for (int i = 0; i < MOD_PACKAGE.split("\\.").length; i++) root = root.getParent();
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            if (p.toString().endsWith(".class")) names.add(root.relativize(p).toString().replace(File.separatorChar, '/'));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) {
            String cls = n.substring(0, n.length() - ".class".length()).replace('/', '.');
            try {
                out.add(Class.forName(cls, false, Host.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return Collections.unmodifiableList(out);
    }
}
