// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * The integrated client: one client world following the server world the player is in, one
 * client player following the server player (with its entity id, listed in the client world), the
 * open screen, and the queue of tasks run on the next client tick.
 */
public class Minecraft {
    private static Minecraft instance;
    private static final int VIEW_CHUNKS = 6;

    public final MinecraftServer server;
    public final EntityPlayerMP serverPlayer;
    public WorldClient field_71441_e;
    public EntityPlayerSP field_71439_g;
    public GuiScreen field_71462_r;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final GameSettings field_71474_y = new GameSettings();
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    private final SoundHandler soundHandler = new SoundHandler();
    private final TextureManager textureManager = new TextureManager();
    private final RenderManager renderManager = new RenderManager();
    private final RenderItem renderItem = new RenderItem();
    private final Queue<Runnable> scheduled = new ArrayDeque<>();

    private Minecraft(MinecraftServer server, EntityPlayerMP serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /** Host side: creates the client for the logged-in player, with its world and player. */
    public static Minecraft start(MinecraftServer server, EntityPlayerMP serverPlayer) {
        instance = new Minecraft(server, serverPlayer);
        RenderingRegistry.FACTORIES.forEach((c, f) -> instance.renderManager.renderers.put(c, f.createRenderFor(instance.renderManager)));
        instance.followPlayer();
        net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper.clientStarted(serverPlayer);
        return instance;
    }

    /** Host side: one client tick. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        followPlayer();
        receiveChunks();
        field_71441_e.follow();
        if (field_71462_r != null) field_71462_r.func_73876_c();
        if (!func_147113_T()) field_71441_e.tick();
        soundHandler.update();
        // Queued tasks run here after the world tick; the game drains its queue each frame, before
        // ticking.
        Runnable task;
        while ((task = scheduled.poll()) != null) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The client holds the server's loaded chunks within view of its player, as the server sends them. */
    private void receiveChunks() {
        int cx = (int) Math.floor(field_71439_g.field_70165_t) >> 4, cz = (int) Math.floor(field_71439_g.field_70161_v) >> 4;
        for (int dx = -VIEW_CHUNKS; dx <= VIEW_CHUNKS; dx++)
            for (int dz = -VIEW_CHUNKS; dz <= VIEW_CHUNKS; dz++) field_71441_e.func_72863_F().func_186026_b(cx + dx, cz + dz);
    }

    /** Host side: the client quits the game: the screen closes and the client world is unloaded. */
    public void stop() {
        func_147108_a(null);
        leaveWorld();
        field_71441_e = null;
        field_71439_g = null;
    }

    private void leaveWorld() {
        if (field_71441_e == null) return;
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(field_71441_e));
        field_71441_e.leave();
    }

    /** The client world follows the server world the player is in; a new one after a dimension change. */
    private void followPlayer() {
        if (field_71441_e == null || field_71441_e.followed() != serverPlayer.func_71121_q()) {
            leaveWorld();
            field_71441_e = new WorldClient(serverPlayer.func_71121_q());
            field_71439_g = new EntityPlayerSP(field_71441_e, serverPlayer.func_70005_c_());
            field_71439_g.func_145769_d(serverPlayer.func_145782_y());
            field_71441_e.func_72838_d(field_71439_g);
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(field_71441_e));
        }
        field_71439_g.follow(serverPlayer);
    }

    /**
     * Host side: one frame, drawn plainly: the fog event, the sky renderer, the bound tile renderers,
     * the entity renderers (the player's own body too in third person), the world-last event, the
     * HUD overlay events, then the open screen.
     */
    public void renderFrame(float partialTicks) {
        Entity view = func_175606_aa();
        double cx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * partialTicks;
        double cy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * partialTicks;
        double cz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * partialTicks;
        TileEntityRendererDispatcher.field_147554_b = cx;
        TileEntityRendererDispatcher.field_147555_c = cy;
        TileEntityRendererDispatcher.field_147552_d = cz;
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.FogDensity(view, partialTicks, 0.1F));
        IRenderHandler sky = field_71441_e.field_73011_w.getSkyRenderer();
        if (sky != null) sky.render(partialTicks, field_71441_e, this);
        for (TileEntity te : new ArrayList<>(field_71441_e.field_147482_g)) {
            TileEntitySpecialRenderer<TileEntity> r = tileRenderer(te.getClass());
            if (r == null) continue;
            BlockPos p = te.func_174877_v();
            r.func_192841_a(te, p.func_177958_n() - cx, p.func_177956_o() - cy, p.func_177952_p() - cz, partialTicks, -1, 1.0F);
        }
        List<Entity> seen = new ArrayList<>(field_71441_e.field_72996_f);
        if (field_71474_y.field_74320_O == 0) seen.remove(field_71439_g);
        for (Entity e : seen) {
            // Only a renderer registered for the exact class is used; the game's render manager
            // falls back to a superclass's renderer.
            @SuppressWarnings("unchecked")
            Render<Entity> r = (Render<Entity>) renderManager.renderers.get(e.getClass());
            if (r == null) continue;
            double x = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * partialTicks;
            double y = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * partialTicks;
            double z = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * partialTicks;
            // The current yaw is passed without interpolation, where the game blends the previous
            // and current yaw by partialTicks.
            r.func_76986_a(e, x - cx, y - cy, z - cz, e.field_70177_z, partialTicks);
        }
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
        ScaledResolution res = new ScaledResolution(this);
        if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, res, RenderGameOverlayEvent.ElementType.ALL))) {
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, RenderGameOverlayEvent.ElementType.ALL));
        }
        if (field_71462_r != null) field_71462_r.func_73863_a(0, 0, partialTicks);
    }

    @SuppressWarnings("unchecked")
    private static TileEntitySpecialRenderer<TileEntity> tileRenderer(Class<?> c) {
        Map<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>> all = TileEntityRendererDispatcher.field_147556_a.field_147559_m;
        for (; c != null && c != TileEntity.class; c = c.getSuperclass()) {
            if (all.containsKey(c)) return (TileEntitySpecialRenderer<TileEntity>) all.get(c);
        }
        return null;
    }

    /**
     * No GuiOpenEvent is posted and a null screen stays null; with Forge that event can replace or
     * cancel the screen, and the game shows the main menu for null when no world is loaded.
     */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution res = new ScaledResolution(this);
            screen.func_146280_a(this, res.func_78326_a(), res.func_78328_b());
        }
    }

    /**
     * Tasks are always queued, even from the client thread, where the game runs them at once and
     * returns a future.
     */
    public void func_152344_a(Runnable task) {
        scheduled.add(task);
    }

    public boolean func_147113_T() {
        // Worked out from the open screen alone; the game's pause flag also requires a
        // single-player world not opened to LAN.
        return field_71462_r != null && field_71462_r.func_73868_f();
    }

    public Entity func_175606_aa() {
        // Always the client player here; the game returns its render view entity, which can be set
        // to another entity.
        return field_71439_g;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public RenderManager func_175598_ae() {
        return renderManager;
    }

    public RenderItem func_175599_af() {
        return renderItem;
    }
}
