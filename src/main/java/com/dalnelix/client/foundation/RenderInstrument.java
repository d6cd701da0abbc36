/*
 * Draws a textured screen quad onto instrument booths each frame. The block state at the tile's
 * position supplies the facing, and the tile's kind, clamped to 0..3, picks a rectangle from
 * InstrumentFace.RECT and a depth from FRONT. InstrumentScreens.bind supplies the texture before
 * the quad is sent. Drawing happens in a rotated local space of sixteenths of a block, so
 * rectangles and depths are written as if every booth faced one fixed way. The lightmap
 * coordinates and polygon offset changed for the draw are put back before returning.
 */
package com.dalnelix.client.foundation;

import com.dalnelix.block.foundation.BlockLab;
import com.dalnelix.tile.foundation.TileInstrument;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.EnumFacing;

import org.lwjgl.opengl.GL11;

/**
 * Draws each instrument's screen texture onto the front glass of its booth.
 */
public class RenderInstrument extends TileEntitySpecialRenderer<TileInstrument> {
    /** Depth of the screen plane per instrument kind, in 1/16 block units. */
    private static final double[] FRONT = {2.0, 1.0, 1.0, 1.0};

    @Override
    public boolean func_188185_a(TileInstrument te) {
        return false;
    }

    @Override
    public void func_192841_a(TileInstrument te, double x, double y, double z, float partialTicks,
                              int destroyStage, float alpha) {
        // With no world there is no block state to read, so nothing is drawn.
        if (te.func_145831_w() == null) {
            return;
        }
        IBlockState state = te.func_145831_w().func_180495_p(te.func_174877_v());
        // Only a BlockLab state carries the FACING property read next, so any other block at this
        // position is skipped.
        if (!(state.func_177230_c() instanceof BlockLab)) {
            return;
        }
        // The facing also sets the rotation below. If facing.func_185119_l gives 90, the angle is
        // (90 + 180) % 360 = 270.
        EnumFacing facing = state.func_177229_b(BlockLab.FACING);
        //turn the local space to face the same way as the booth
        float angle = (facing.func_185119_l() + 180.0F) % 360.0F;

        // Clamping keeps kind a valid index into both FRONT and InstrumentFace.RECT: a kind of 7
        // draws as 3, and -2 draws as 0.
        int kind = Math.max(0, Math.min(3, te.kind()));
        double[] rc = InstrumentFace.RECT[kind];
        // Kinds 0 and 1 are drawn at fixed lightmap coordinates of 240 rather than the world
        // light.
        boolean tube = kind == 0 || kind == 1;

        GlStateManager.func_179094_E();
        //local (0..16) block space
        GlStateManager.func_179137_b(x + 0.5, y, z + 0.5);
        // Rotating between the two translations turns the model about the block's centre, so the
        // screen stays inside its own cell whatever the facing.
        GlStateManager.func_179114_b(-angle, 0, 1, 0);
        GlStateManager.func_179137_b(-0.5, 0, -0.5);
        GlStateManager.func_179152_a(0.0625f, 0.0625f, 0.0625f);

        GlStateManager.func_179140_f();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179129_p();
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179088_q();

        //pull the screen toward the viewer so it wins the depth test against the glass
        GlStateManager.func_179136_a(-1, -10);

        // The current lightmap coordinates are saved so they can be restored after the quad;
        // otherwise the changed lighting would carry over into whatever renders next.
        float bx = OpenGlHelper.lastBrightnessX;
        float by = OpenGlHelper.lastBrightnessY;
        if (tube) {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);
        } else {
            //light the cell the screen looks into
            int light = te.func_145831_w().func_175626_b(
                    te.func_174877_v().func_177972_a(facing), 0);
            // The packed light value holds one coordinate in its low 16 bits and the other above
            // them: 15728880 splits into 15728880 % 65536 = 240 and 15728880 / 65536 = 240.
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, light % 65536, light / 65536);
        }

        // The texture has to be bound before the quad is built, because the tessellator draw uses
        // whatever texture is current.
        InstrumentScreens.bind(te, partialTicks);
        // The quad sits 0.05 units short of the kind's FRONT depth, at 1.95 for kind 0 and 0.95
        // for the other kinds.
        double zf = FRONT[kind] - 0.05;
        BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
        buf.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        // The corners run around the rectangle with u reversed against x: the rc[2] edge takes u 0
        // and the rc[0] edge u 1, while rc[3] takes v 0 and rc[1] v 1.
        buf.func_181662_b(rc[2], rc[3], zf).func_187315_a(0, 0).func_181675_d();
        buf.func_181662_b(rc[2], rc[1], zf).func_187315_a(0, 1).func_181675_d();
        buf.func_181662_b(rc[0], rc[1], zf).func_187315_a(1, 1).func_181675_d();
        buf.func_181662_b(rc[0], rc[3], zf).func_187315_a(1, 0).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();

        //restore the lightmap and polygon offset before returning
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, bx, by);
        GlStateManager.func_179136_a(0, 0);
        GlStateManager.func_179113_r();
        GlStateManager.func_179089_o();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }
}
