/*
 * Draws a translucent quad over the front of a living entity's head each time the entity finishes
 * rendering, reusing the entity renderer's model so the quad follows the head's position and
 * rotation. The Post render handler decides visibility from ClientState, finds the head part and
 * its front box, rebuilds the model-space transform by hand, and then emits one four-vertex quad.
 * The quad is textured with a strip of the entity's own texture, read through one cached
 * reflective call, or with a tinted white texture when that call fails. GL state and lightmap
 * brightness changed for the draw are set back before returning.
 */
package com.dalnelix.client;

import com.dalnelix.DalneLix;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelChicken;
import net.minecraft.client.model.ModelCreeper;
import net.minecraft.client.model.ModelIronGolem;
import net.minecraft.client.model.ModelQuadruped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.ModelSnowMan;
import net.minecraft.client.model.ModelSpider;
import net.minecraft.client.model.ModelVillager;
import net.minecraft.client.model.ModelWolf;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.entity.monster.EntityCaveSpider;
import net.minecraft.entity.monster.EntityGiantZombie;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Draws the Faceless skin over a mob's head: a plane just in front of the head
 * cuboid's front face, textured with the entity's own skin (or a plain skin
 * tone when the texture can't be read). Reuses the head model's transforms, so
 * it follows the mob's head. Fades in with drain progress and is fully opaque
 * once the entity is faceless.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class FaceMaskRenderer {
    /**
     * Used only when textureOf returns null; the fixed tint applied in that branch turns it into a
     * uniform skin-coloured quad.
     */
    private static final ResourceLocation WHITE = new ResourceLocation("dalnelix",
            "textures/misc/white.png");

    /**
     * Resolved on the first call and reused for every later frame.
     */
    private static Method getEntityTexture;
    /**
     * Once set it is never cleared, so after one failure every later call returns null at once and
     * the warning is logged a single time.
     */
    private static boolean reflectFailed;

    private FaceMaskRenderer() {
    }

    /** The head part for the known models, else null. */
    private static ModelRenderer headOf(ModelBase m) {
        // The first matching instanceof wins; a model of any other type yields null, and the
        // handler then draws nothing for that entity.
        if (m instanceof ModelBiped) return ((ModelBiped) m).field_78116_c;
        if (m instanceof ModelVillager) return ((ModelVillager) m).field_78191_a;
        if (m instanceof ModelQuadruped) return ((ModelQuadruped) m).field_78150_a;
        if (m instanceof ModelChicken) return ((ModelChicken) m).field_78142_a;
        if (m instanceof ModelWolf) return ((ModelWolf) m).field_78185_a;
        if (m instanceof ModelIronGolem) return ((ModelIronGolem) m).field_78178_a;
        if (m instanceof ModelCreeper) return ((ModelCreeper) m).field_78135_a;
        if (m instanceof ModelSpider) return ((ModelSpider) m).field_78209_a;
        if (m instanceof ModelSnowMan) return ((ModelSnowMan) m).field_78195_c;
        return null;
    }

    /** Per-type render scale of the entity's renderer, approximated here. */
    private static float preScale(EntityLivingBase e) {
        // Any entity type not listed falls through to 1.0, so its quad is placed at unscaled model
        // size.
        if (e instanceof EntityPlayer || e instanceof EntityVillager ||
                e instanceof EntityWitch || e instanceof AbstractIllager) return 0.9375F;
        if (e instanceof EntityCaveSpider) return 0.7F;
        if (e instanceof EntityGiantZombie) return 6.0F;
        return 1.0F;
    }

    /** The entity's own vanilla skin, via the protected getEntityTexture. */
    private static ResourceLocation textureOf(Render<?> render, Entity e) {
        if (reflectFailed) return null;
        try {
            if (getEntityTexture == null) {
                getEntityTexture = ObfuscationReflectionHelper.findMethod(Render.class, "func_110775_a", ResourceLocation.class, Entity.class);
            }
            // Runs on every call; only the lookup is cached.
            return (ResourceLocation) getEntityTexture.invoke(render, e);
        } catch (Throwable t) {
            // Catches any Throwable, covering a failed lookup as well as a failed invoke, so
            // rendering goes on with the fallback texture.
            reflectFailed = true;
            DalneLix.LOG.warn("Faceless effect: can't read entity textures, using a plain skin tone instead ({})", t.toString());
            return null;
        }
    }

    /**
     * Takes the shortest way round the circle: prev 170 and now -170 give d = -340, which becomes
     * 20, so pt 0.5 yields 180 rather than 0.
     */
    private static float interpAngle(float prev, float now, float pt) {
        float d = now - prev;
        while (d < -180) d += 360;
        while (d >= 180) d -= 360;
        return prev + pt * d;
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<EntityLivingBase> event) {
        EntityLivingBase e = event.getEntity();
        if (e.func_82150_aj() || e.func_70631_g_()) return; // invisible, baby
        // Outside the faceless state, progress is mapped linearly and clamped: 0.25 or less gives
        // 0, 0.5 gives 0.5, and 0.75 or more gives 1.
        float amount = ClientState.isFaceless(e.func_145782_y()) ? 1F
                : Math.max(0F, Math.min(1F, (ClientState.drainProgress(e.func_145782_y()) - 0.25F) / 0.5F));
        if (amount <= 0F) return;

        RenderLivingBase<EntityLivingBase> renderer = event.getRenderer();
        ModelBase model = renderer.func_177087_b();
        ModelRenderer head = headOf(model);
        // Stops for a missing head part, or for one whose field_78807_k or field_78806_j flags
        // rule out drawing.
        if (head == null || head.field_78807_k || !head.field_78806_j) return;
        if (head.field_78804_l.isEmpty()) return;

        // The head's front face = the box whose front plane is farthest -Z; ties go to the larger box.
        ModelBox face = null;
        // A box replaces the current pick only when its field_78251_c is more than 0.01 smaller,
        // or is within 0.01 and its width times height is strictly larger. For example, -4.005
        // against -4 wins only with a larger area.
        for (ModelBox b : head.field_78804_l) {
            if (face == null) {
                face = b;
                continue;
            }
            if (b.field_78251_c >= face.field_78251_c - 0.01F &&
                    (Math.abs(b.field_78251_c - face.field_78251_c) >= 0.01F ||
                            (b.field_78248_d - b.field_78252_a) * (b.field_78249_e - b.field_78250_b)
                                    <= (face.field_78248_d - face.field_78252_a) * (face.field_78249_e - face.field_78250_b)))
                continue;
            face = b;
        }
        if (face == null) return;

        float pt = event.getPartialRenderTick();
        float bodyYaw = interpAngle(e.field_70760_ar, e.field_70761_aq, pt);
        final float s = 0.0625F;

        GlStateManager.func_179094_E();
        // These steps rebuild the entity's model space, so the head part's pixel coordinates can
        // be used directly below.
        GlStateManager.func_179137_b(event.getX(), event.getY(), event.getZ());
        GlStateManager.func_179114_b(180.0F - bodyYaw, 0F, 1F, 0F);
        GlStateManager.func_179152_a(-1F, -1F, 1F);
        float pre = preScale(e);
        GlStateManager.func_179152_a(pre, pre, pre);
        GlStateManager.func_179109_b(0F, -1.501F, 0F);
        if (model instanceof ModelBiped && e.func_70093_af()) {
            GlStateManager.func_179109_b(0F, 0.2F, 0F);
        }

        // The head part's own transform chain (offset + rotation point + rotations).
        GlStateManager.func_179109_b(head.field_82906_o, head.field_82908_p, head.field_82907_q);
        // The rotation point is stored in model pixels; multiplying by s (1/16) converts it to the
        // same units as the offset.
        GlStateManager.func_179109_b(head.field_78800_c * s, head.field_78797_d * s, head.field_78798_e * s);
        // Angles are radians and GL wants degrees; zero angles are skipped, and the Z, Y, X call
        // order fixes how the three rotations compose.
        if (head.field_78808_h != 0) GlStateManager.func_179114_b(head.field_78808_h * (180F / (float) Math.PI), 0F, 0F, 1F);
        if (head.field_78796_g != 0) GlStateManager.func_179114_b(head.field_78796_g * (180F / (float) Math.PI), 0F, 1F, 0F);
        if (head.field_78795_f != 0) GlStateManager.func_179114_b(head.field_78795_f * (180F / (float) Math.PI), 1F, 0F, 0F);

        // Without the entity's texture, a plain skin tone over white is used instead.
        ResourceLocation tex = textureOf(renderer, e);
        float r = 1F, g = 1F, b = 1F;
        float w = face.field_78248_d - face.field_78252_a;   // face width  (px)
        float h = face.field_78249_e - face.field_78250_b;   // face height (px)
        float d = face.field_78246_f - face.field_78251_c;   // face depth  (px)
        float u0, u1, v0, v1;
        if (tex != null) {
            Minecraft.func_71410_x().func_110434_K().func_110577_a(tex);
            float tw = model.field_78090_t;
            float th = model.field_78089_u;
            // Samples a strip 1.2 px narrower than the face and 0.4 px tall, set 62% of the way
            // down. For an 8×8×8 box on a 64×32 texture: u from 8.6/64 to 15.4/64, and v from
            // 12.96/32 to 13.36/32.
            u0 = (d + 0.6F) / tw;
            u1 = (d + w - 0.6F) / tw;
            v0 = (d + h * 0.62F) / th;
            v1 = (d + h * 0.62F + 0.4F) / th;
        } else {
            Minecraft.func_71410_x().func_110434_K().func_110577_a(WHITE);
            u0 = 0F; u1 = 1F; v0 = 0F; v1 = 1F;
            r = 0.86F; g = 0.71F; b = 0.60F;
        }

        GlStateManager.func_179098_w();
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(770, 771);  // src alpha, one-minus src alpha
        GlStateManager.func_179129_p();
        GlStateManager.func_179140_f();
        GlStateManager.func_179088_q();
        GlStateManager.func_179136_a(-3F, -3F);
        // The current lightmap coordinates are saved here so they can be put back after the draw.
        float bx = OpenGlHelper.lastBrightnessX, by = OpenGlHelper.lastBrightnessY;
        int light = e.func_70070_b();
        // Splits the packed light value into its low and high 16-bit halves, used as the two
        // lightmap coordinates.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, light % 65536, light / 65536);

        // Slightly in front of the face plane, further out for bipeds.
        float z = (face.field_78251_c - (model instanceof ModelBiped ? 0.62F : 0.08F)) * s;
        // The quad overhangs the box by 0.1 px on every side, so the box's own edges stay covered.
        float x0 = (face.field_78252_a - 0.1F) * s, x1 = (face.field_78248_d + 0.1F) * s;
        float y0 = (face.field_78250_b - 0.1F) * s, y1 = (face.field_78249_e + 0.1F) * s;

        BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
        buf.func_181668_a(7, DefaultVertexFormats.field_181709_i); // GL_QUADS
        // The vertex alpha carries amount, so with blending on the quad fades in as drain progress
        // rises.
        buf.func_181662_b(x0, y0, z).func_187315_a(u0, v0).func_181666_a(r, g, b, amount).func_181675_d();
        buf.func_181662_b(x1, y0, z).func_187315_a(u1, v0).func_181666_a(r, g, b, amount).func_181675_d();
        // The two vertices on the larger-Y edge get 93% of the colour, which gives a slight
        // vertical shade across the quad.
        buf.func_181662_b(x1, y1, z).func_187315_a(u1, v1).func_181666_a(r * 0.93F, g * 0.93F, b * 0.93F, amount).func_181675_d();
        buf.func_181662_b(x0, y1, z).func_187315_a(u0, v1).func_181666_a(r * 0.93F, g * 0.93F, b * 0.93F, amount).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();

        // Restores the saved lightmap coordinates so entities drawn later are not lit with this
        // entity's value.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, bx, by);
        GlStateManager.func_179136_a(0F, 0F);
        GlStateManager.func_179113_r();
        GlStateManager.func_179145_e();
        GlStateManager.func_179089_o();
        GlStateManager.func_179084_k();
        // Matches the push made before the transforms, so none of the transforms here carry into
        // later rendering.
        GlStateManager.func_179121_F();
    }
}
