/*
 * Draws a live picture on each monitor-wall block. It first culls by config, camera distance and
 * block type, then uses WallShape to find the wall and this block's column and row. The tile at
 * the wall origin is the master, and MonitorClient binds its picture. The block then draws one
 * full-bright quad covering only its own slice of the texture. The lightmap, cull, lighting and
 * block-atlas binding are restored before the matrix is popped.
 */
package com.dalnelix.client;

import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockNetworkMonitor;
import com.dalnelix.monitor.WallShape;
import com.dalnelix.tile.TileMonitor;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Draws the wall master's picture on each BlockNetworkMonitor of a monitor wall;
 * each block shows its own UV cut of the picture.
 */
public class RenderMonitor extends TileEntitySpecialRenderer<TileMonitor> {

    /**
     * Depth of the picture plane within the block, in block units.
     */
    private static final double Z = 0.373; // front-face plane

    @Override
    public boolean func_188185_a(TileMonitor te) {
        // Not a global renderer, so the game culls it like an ordinary block.
        return false; // not a global renderer
    }

    @Override
    public void func_192841_a(TileMonitor te, double x, double y, double z,
                              float partialTicks, int destroyStage, float alpha) {
        World world = te.func_145831_w();
        if (world == null || !ModConfig.visuals.livePictures) return;
        double max = ModConfig.visuals.monitorDistance;
        // x, y and z are the block's offset from the camera. Squared lengths are compared so no
        // square root is needed.
        if (x * x + y * y + z * z > max * max) return; // beyond the configured distance

        IBlockState state = world.func_180495_p(te.func_174877_v());
        // The tile can outlive its block, so only a real BlockNetworkMonitor draws.
        if (!(state.func_177230_c() instanceof BlockNetworkMonitor)) return;

        WallShape wall = WallShape.find(world, te.func_174877_v());
        // Wall blocks that fall outside the picture area draw nothing.
        if (wall == null || !wall.inPicture()) return;
        TileEntity mt = world.func_175625_s(wall.origin);
        // Falls back to this tile when the origin holds no TileMonitor. In that case this tile's
        // own mode and picture are used.
        TileMonitor master = mt instanceof TileMonitor ? (TileMonitor) mt : te;
        // A master in mode 3 shows no picture on any block of the wall.
        if (master.getMode() == 3) return;

        GlStateManager.func_179094_E();
        // rotate to the block's facing
        GlStateManager.func_179137_b(x + 0.5, y, z + 0.5);
        GlStateManager.func_179114_b(-angle(state.func_177229_b(BlockNetworkMonitor.FACING)), 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179137_b(-0.5, 0.0, -0.5);

        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();
        GlStateManager.func_179098_w();
        // The current lightmap coordinates are saved here and put back after drawing, so later
        // renderers keep their own lighting.
        float bx = OpenGlHelper.lastBrightnessX;
        float by = OpenGlHelper.lastBrightnessY;
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F); // full bright
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);

        // If binding fails, the quad is skipped, but GL state is still restored below.
        if (MonitorClient.bind(world, wall, master)) {
            // Each block takes 1/width of the texture across. For example, width 3 and col 1 gives
            // u from 1/3 to 2/3.
            float u0 = (float) wall.col / wall.width;
            float u1 = (float) (wall.col + 1) / wall.width;
            // With height 2, row 0 maps to v 0.5..1 and row 1 maps to v 0..0.5, so higher rows
            // take the upper part of the texture.
            float v0 = (float) (wall.height - 1 - wall.row) / wall.height; // rows counted from the top
            float v1 = (float) (wall.height - wall.row) / wall.height;
            BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
            // Mode 7 is GL_QUADS. The format takes position, texture and colour per vertex, in the
            // order the vertices below supply them.
            buf.func_181668_a(7, DefaultVertexFormats.field_181709_i);
            // u0 is placed at x=1 and u1 at x=0, so u runs opposite to the block's x axis.
            buf.func_181662_b(1, 1, Z).func_187315_a(u0, v0).func_181666_a(1f, 1f, 1f, 1f).func_181675_d();
            buf.func_181662_b(1, 0, Z).func_187315_a(u0, v1).func_181666_a(1f, 1f, 1f, 1f).func_181675_d();
            buf.func_181662_b(0, 0, Z).func_187315_a(u1, v1).func_181666_a(1f, 1f, 1f, 1f).func_181675_d();
            buf.func_181662_b(0, 1, Z).func_187315_a(u1, v0).func_181666_a(1f, 1f, 1f, 1f).func_181675_d();
            Tessellator.func_178181_a().func_78381_a();
        }

        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, bx, by);
        GlStateManager.func_179089_o();
        GlStateManager.func_179145_e();
        // Rebinds the block atlas, which the picture binding replaced.
        net.minecraft.client.Minecraft.func_71410_x().func_110434_K().func_110577_a(
                net.minecraft.client.renderer.texture.TextureMap.field_110575_b);
        GlStateManager.func_179121_F();
    }

    /**
     * Converts a horizontal facing into the yaw used to turn the quad. NORTH, and any face not
     * listed, gives 0.
     */
    private static float angle(net.minecraft.util.EnumFacing f) {
        switch (f) {
            case EAST: return 90;
            case SOUTH: return 180;
            case WEST: return 270;
            default: return 0;
        }
    }
}
