/*
 * Draws two client overlays once the whole HUD has been drawn. A small TV screen appears at the
 * lower right while a portable TV is held, and a field-strength panel with a map appears at the
 * left while a signal meter is held. Both rely on receptionHere, which places an aerial at the
 * player's eye, asks Signal for reception, and lets a reaching wire override every channel but 0.
 * The TV picks a ScreenSource from wire, AV or reception, then lays a noise quad over it whose
 * alpha grows as quality falls and as storms add snow. The meter calls receptionHere for each of
 * 13 channels every frame, details the selected one, and scans tile entities and players for wire
 * within 64 blocks. portableProgramme repeats the TV's source choice as a string without drawing
 * anything.
 */
package com.dalnelix.client;

import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Broadcasts;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.broadcast.Signal;
import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.client.tv.ScreenTextures;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemSignalMeter;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.tile.TileWireTV;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.lwjgl.opengl.GL11;

/**
 * Overlays for the portable TV and the signal meter.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class Hud {

    private Hud() {}

    /**
     * Checks the func_184614_ca stack before the func_184592_cb one, so if both hands match, the
     * first wins. With neither, it returns the shared empty stack rather than null, so callers
     * test the result with func_190926_b.
     */
    private static ItemStack held(EntityPlayer p, Class<?> type) {
        if (type.isInstance(p.func_184614_ca().func_77973_b())) {
            return p.func_184614_ca();
        }
        if (type.isInstance(p.func_184592_cb().func_77973_b())) {
            return p.func_184592_cb();
        }
        return ItemStack.field_190927_a;
    }

    /**
     * What the portable TV a player holds is showing, or null if they are not
     * holding one at all.
     */
    static String portableProgramme(EntityPlayer p) {
        ItemStack stack = held(p, ItemPortableTV.class);
        if (stack.func_190926_b()) {
            return null;
        }
        // Wire takes precedence over the stored channel, so a wired TV reports "wire" whatever
        // channel it is set to.
        if (ItemPortableTV.hasWire(stack)) {
            return "wire";
        }
        int ch = ItemPortableTV.getChannel(stack);
        if (ch == 0) {
            return ""; // AV input: signal meaningless, but a screen is on
        }
        Signal.Reception r = receptionHere(p.field_70170_p, p, ch);
        // Uses the same 0.08 cutoff as drawPortable, where weaker reception leaves only snow. The
        // screen is still on, so the result is the empty string, not null.
        if (r.quality < 0.08f) {
            return "";
        }
        // National reception is resolved by channel number and any other by the transmitter heard.
        // A null source also gives the empty string.
        ScreenSource src = r.national
                ? ScreenSource.national(p.field_70170_p, ch)
                : ScreenSource.transmitter(p.field_70170_p, r.source);
        return src == null ? "" : src.programme;
    }

    /**
     * Reception at the player's eye. A wire reaching the eye gives a perfect
     * picture on any channel except AV.
     */
    static Signal.Reception receptionHere(net.minecraft.world.World world, EntityPlayer p, int channel) {
        // The eye position is used twice: as a block position for the world lookup passed to the
        // Aerial, and as an exact vector for the aerial's top.
        BlockPos at = new BlockPos(p.field_70165_t, p.field_70163_u + p.func_70047_e(), p.field_70161_v);
        Signal.Aerial a = new Signal.Aerial(new Vec3d(p.field_70165_t, p.field_70163_u + p.func_70047_e(), p.field_70161_v),
                null, 1, world.func_175678_i(at));

        // A wire close enough wins on every channel except 0, the AV input. It is returned as the
        // source at quality 1 with national false.
        BroadcastInfo wire = Signal.wireReaching(a.top, Broadcasts.client());
        if (wire != null && channel != 0) {
            return new Signal.Reception(1.0f, wire, false);
        }
        return Signal.receive(world, a, channel, Broadcasts.client());
    }

    @SubscribeEvent
    public static void onOverlay(RenderGameOverlayEvent.Post event) {
        // Post fires once per overlay element. Filtering to ALL draws these overlays once per
        // frame, after everything else.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        // Nothing is drawn without a player or world, or while the settings flag field_74319_N is
        // set.
        if (p == null || mc.field_71441_e == null || mc.field_71474_y.field_74319_N) {
            return;
        }
        ScaledResolution res = event.getResolution();

        // Both overlays can show at once when one item is held in each hand.
        ItemStack portable = held(p, ItemPortableTV.class);
        if (!portable.func_190926_b()) {
            drawPortable(mc, res, p, portable);
        }

        ItemStack meter = held(p, ItemSignalMeter.class);
        if (!meter.func_190926_b()) {
            drawMeter(mc, res, p, meter);
        }
    }

    // The little screen

    private static void drawPortable(Minecraft mc, ScaledResolution res, EntityPlayer p, ItemStack stack) {
        World world = mc.field_71441_e;
        int w = 96;
        int h = 72;
        // Anchored to the lower right. On a 480 by 270 scaled screen, the picture starts at x =
        // 480 − 96 − 8 = 376 and y = 270 − 72 − 30 = 168.
        int x = res.func_78326_a() - w - 8;
        int y = res.func_78328_b() - h - 30;

        // Bezel
        Gui.func_73734_a(x - 5, y - 5, x + w + 5, y + h + 16, 0xFF2A1E14);
        // The inner frame sits 3 pixels around the picture. The outer one above reaches 16 pixels
        // below it to hold the label and bars.
        Gui.func_73734_a(x - 3, y - 3, x + w + 3, y + h + 3, 0xFF0C0C0C);

        boolean wire = ItemPortableTV.hasWire(stack);
        int ch = ItemPortableTV.getChannel(stack);

        // What should the little screen show, how good is the reception, and
        // what is written underneath it?
        ScreenSource src;
        float q;
        String label;

        // Source, quality and label come from three cases in order: wire first, then AV on channel
        // 0, then real reception.
        if (wire) {
            src = ScreenSource.wire(world);
            q = 1.0f;
            float hunger = ItemPortableTV.hunger(stack, world.func_82737_E());
            label = hunger > 0.6f ? "HUNGRY!" : "...";
        } else if (ch == 0) {
            src = ScreenSource.noSignal(world, "AV");
            q = 1.0f;
            label = "AV";
        } else {
            Signal.Reception r = receptionHere(world, p, ch);
            q = r.quality;
            // Below quality 0.08 there is no picture at all, and the snow below is then forced to
            // 1.
            if (r.quality < 0.08f) {
                src = null;
            } else if (r.national) {
                src = ScreenSource.national(world, ch);
            } else {
                src = ScreenSource.transmitter(world, r.source);
            }
            // A named source supplies the label. Otherwise the schedule's name for the channel at
            // the current world time is used.
            String name = r.source != null && !r.source.name.isEmpty()
                    ? r.source.name
                    : Schedule.channelName(ch, world.func_72820_D());
            label = ch + " " + name;
            // Only a national channel heard with no source gets the current listing appended, as
            // in "3 name: listing".
            if (r.national && r.source == null) {
                String on = Schedule.listing(ch, world.func_72820_D());
                if (!on.isEmpty()) {
                    label += ": " + on;
                }
            }
        }

        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        if (src != null) {
            ScreenTextures.bind(src.key, src.programme, src.ctx);
            // Brightness dims linearly below quality 0.6. At q = 0.3 it is 0.55 + 0.45 × 0.5 =
            // 0.775, near 0.61 at the 0.08 cutoff, and 1 from 0.6 up.
            float b = q >= 0.6f ? 1f : 0.55f + 0.45f * q / 0.6f;
            rect(x, y, w, h, 0f, 0f, 1f, 1f, b, 1f);
        }

        // Snow growing as reception weakens, drawn over the picture
        float snow = src == null ? 1f : (wire ? 0.05f : Math.max(0.05f, Math.min(1f, 1.1f - q * 1.7f)));
        // Storms do not disturb the wire or its broadcast
        boolean wireBroadcast = src != null && "wire".equals(src.programme);
        // Snow from quality: q = 0.5 gives 1.1 − 0.85 = 0.25, q = 0.7 hits the 0.05 floor, and q ≤
        // 0 caps at 1. Weather snow is added and clamped to 1, except for a wired TV or a "wire"
        // programme.
        if (!wire && !wireBroadcast) {
            snow = Math.min(1f, snow + Interference.snow(world, p.func_145782_y()));
        }
        // Blending lets the noise quad's alpha, the snow value, decide how much of the picture
        // shows through.
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        ScreenTextures.bindNoise();
        // Offsets picked afresh each frame shift the noise so the snow flickers. The quad spans
        // 1.2 by 0.9 texture units.
        float u = (float) Math.random();
        float v = (float) Math.random();
        rect(x, y, w, h, u, v, u + 1.2f, v + 0.9f, 1f, snow);
        GlStateManager.func_179084_k();

        FontRenderer font = mc.field_71466_p;
        // The label is trimmed to leave 20 pixels on the right for the signal bars, and drawn red
        // when wired.
        String text = font.func_78269_a(label, w - 20);
        font.func_175063_a(text, x, y + h + 5, wire ? 0xFF4050 : 0xD8D0C0);

        // Bars appear only for broadcast reception; wire and AV always set quality to 1.
        if (!wire && ch != 0) {
            bars(x + w - 16, y + h + 5, q);
        }
    }

    /** A textured quad over the screen, with its own alpha. */
    private static void rect(int x, int y, int w, int h,
                             float u0, float v0, float u1, float v1, float bright, float alpha) {
        // Vertices run bottom-left, bottom-right, top-right, top-left with matching texture
        // corners. bright fills all three colour channels, so it darkens the texture without
        // tinting it.
        BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
        buf.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
        buf.func_181662_b(x, y + h, 0).func_187315_a(u0, v1).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        buf.func_181662_b(x + w, y + h, 0).func_187315_a(u1, v1).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        buf.func_181662_b(x + w, y, 0).func_187315_a(u1, v0).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        buf.func_181662_b(x, y, 0).func_187315_a(u0, v0).func_181666_a(bright, bright, bright, alpha).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
    }

    /**
     * Draws five bottom-aligned bars, 3 pixels apart, of heights 2, 4, 6, 8 and 10. round(q × 5)
     * are lit, so q = 0.5 lights 3. Lit bars are green from 0.6, yellow from 0.25, red below, and
     * the rest are dark grey.
     */
    private static void bars(int x, int y, float q) {
        int n = Math.round(q * 5f);
        for (int i = 0; i < 5; i++) {
            int bh = 2 + i * 2;
            Gui.func_73734_a(x + i * 3, y + 8 - bh, x + i * 3 + 2, y + 8,
                    i < n ? (q >= 0.6f ? 0xFF55FF55 : (q >= 0.25f ? 0xFFFFD040 : 0xFFFF5040)) : 0xFF404040);
        }
    }

    // The signal meter

    private static void drawMeter(Minecraft mc, ScaledResolution res, EntityPlayer p, ItemStack stack) {
        World world = mc.field_71441_e;
        FontRenderer font = mc.field_71466_p;
        int sel = ItemSignalMeter.getChannel(stack);

        // Left edge, around the middle of the screen height
        int x = 6;
        // The panel is 166 tall, so starting 84 above the middle centres it, never less than 4
        // from the top.
        int y = Math.max(4, res.func_78328_b() / 2 - 84);

        Gui.func_73734_a(x - 3, y - 3, x + 134, y + 166, 0xB0101010);
        font.func_175063_a("FIELD STRENGTH", x, y, 0xE0E0E0);

        // The map, beside the list, or below it if the screen is too narrow
        int mapX = x + 140;
        int mapY = y;
        // mapX is 146, so the map needs 282 pixels. On a scaled width of 500, 282 exceeds 500 / 2
        // − 20 = 230, so the map moves below the list.
        if (mapX + 128 + 8 > res.func_78326_a() / 2 - 20) {
            mapX = x;
            mapY = y + 174; // below the 13 channel rows
        }
        Gui.func_73734_a(mapX - 5, mapY - 5,
                mapX + 128 + 5,
                mapY + 128 + 16,
                0xB0101010);
        MeterMap.draw(mc, p, mapX, mapY, sel);

        y += 12;
        // Makes one receptionHere call per channel per frame. Channel 0 (AV) is not listed.
        for (int ch = 1; ch <= 13; ch++) {
            Signal.Reception r = receptionHere(world, p, ch);
            // Without a named source, national channels show their schedule name and others show
            // "-". Any wire source is masked as "???" in red via the section-sign colour code.
            String name = r.source != null && !r.source.name.isEmpty() ? r.source.name
                    : (Schedule.isNational(ch) ? Schedule.channelName(ch, world.func_72820_D()) : "-");
            if (r.source != null && r.source.wire) {
                name = "\u00a7c???";
            }
            int col = ch == sel ? 0xFFFF80 : 0xB0B0B0;
            font.func_175063_a((ch == sel ? ">" : " ") + ch, x, y, col);
            // Bar
            int bw = 46;
            Gui.func_73734_a(x + 20, y + 1, x + 20 + bw, y + 7, 0xFF303030);
            // The fill is proportional: quality 0.5 fills 23 of 46 pixels. Colour thresholds match
            // the portable TV's bars.
            int fillW = Math.round(bw * r.quality);
            int fc = r.quality >= 0.6f ? 0xFF50E050 : (r.quality >= 0.25f ? 0xFFE0C040 : 0xFFE05040);
            Gui.func_73734_a(x + 20, y + 1, x + 20 + fillW, y + 7, fc);
            font.func_175063_a(font.func_78269_a(name, 58), x + 70, y, col);
            y += 9;
        }

        y += 3;
        Signal.Reception r = receptionHere(world, p, sel);
        // SNR is shown only above −90 dB, as a signed whole number such as " +12 dB".
        String db = r.snrDb > -90f ? String.format(" %+.0f dB", r.snrDb) : "";
        // For national reception the relay is the mast to locate; otherwise it is the source
        // itself.
        BroadcastInfo point = r.national ? r.relay : r.source;
        if (Schedule.isNationalDial(sel) && point == null) {
            // A national dial is on air even without a mast in reach
            font.func_175063_a("Ch " + sel + ": national" + db, x, y, 0xA0A0FF);
        } else if (point == null) {
            BroadcastInfo far = nearest(sel, p);
            // Tell a transmitter that is too far away apart from an empty channel
            font.func_175063_a(far == null
                    ? "Ch " + sel + ": nothing on air"
                    : "Ch " + sel + ": out of range" + db, x, y, 0xA0A0A0);
        } else {
            Vec3d t = point.top();
            double dx = t.field_72450_a - p.field_70165_t;
            double dz = t.field_72449_c - p.field_70161_v;
            int dist = (int) Math.sqrt(dx * dx + dz * dz);
            // Bearing uses atan2(−dx, dz), so 0° points along +z and 90° along −x. The difference
            // from field_70177_z is wrapped to −180..180. Within 15° the arrow is ^, beyond 150°
            // it is v, otherwise << or >> by side.
            float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float diff = MathHelper.func_76142_g(bearing - p.field_70177_z);
            String arrow = Math.abs(diff) < 15 ? "^" : (diff < 0 ? "<<" : ">>");
            if (Math.abs(diff) > 150) {
                arrow = "v";
            }
            font.func_175063_a((r.national ? "Relay " : "Tx ") + dist + "m " + arrow + db, x, y, 0xA0FFA0);
        }
        // The listing is drawn 22 pixels down, leaving the line at 11 for the wire warning.
        if (Schedule.isNational(sel)) {
            font.func_175063_a(font.func_78269_a("Now: "
                    + Schedule.listing(sel, world.func_72820_D()), 128), x, y + 22, 0xC8C8C8);
        }

        int wireDist = nearestWire(world, p);
        // Shows on alternate 5-tick spans: world ticks 0–4 on, 5–9 off.
        if (wireDist >= 0 && (world.func_82737_E() / 5) % 2 == 0) {
            // Flashing warning, with the wire's current stage
            int stage = Broadcasts.clientWireStage();
            // A stage of 0 or below adds no word.
            String mood = stage >= 3 ? "  ASCENDANT" : stage == 2 ? "  RAVENOUS"
                    : stage == 1 ? "  HUNGRY" : "";
            font.func_175063_a("WIRE ACTIVITY " + wireDist + "m" + mood, x, y + 11, 0xFF3040);
        }
    }

    /** The nearest announced transmitter on a channel, however far away it is. */
    private static BroadcastInfo nearest(int ch, EntityPlayer p) {
        // Compares the squared distances from func_174818_b to each transmitter's position. With
        // no transmitter on the channel, it returns null.
        BroadcastInfo best = null;
        double bd = Double.MAX_VALUE;
        for (BroadcastInfo b : Broadcasts.client()) {
            if (b.channel != ch) {
                continue;
            }
            double d = p.func_174818_b(b.pos);
            if (d < bd) {
                bd = d;
                best = b;
            }
        }
        return best;
    }

    /**
     * Returns the distance in whole blocks to the closest wire source within 64, or −1. It
     * iterates a copy of the world's tile list.
     */
    private static int nearestWire(World world, EntityPlayer p) {
        double best = Double.MAX_VALUE;
        List<TileEntity> tiles = new ArrayList<>(world.field_147482_g);
        for (TileEntity te : tiles) {
            boolean wire = te instanceof TileWireTV;
            if (!wire && te instanceof TileTransmitter) {
                // An active transmitter counts as wire too
                wire = ((TileTransmitter) te).isActive();
            }
            if (wire) {
                double d = p.func_174818_b(te.func_174877_v());
                if (d < best) {
                    best = d;
                }
            }
        }
        // As does the cable in any other player's hands
        for (EntityPlayer other : world.field_73010_i) {
            if (other != p && (ItemPortableTV.hasWire(other.func_184614_ca())
                    || ItemPortableTV.hasWire(other.func_184592_cb()))) {
                best = Math.min(best, p.func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v));
            }
        }
        double lim = 64.0;
        // All distances stay squared until one square root at the end. best = 1000 gives 31, and
        // anything above 4096 gives −1.
        return best <= lim * lim ? (int) Math.sqrt(best) : -1;
    }

}
