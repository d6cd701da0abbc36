/*
 * A horizontally facing block with a TileDish tile that takes part in both the coax network and
 * the link network kept by LinkNet. Placement sets the facing from the placer's look. Sneak-use
 * turns the dish a quarter and hands the new facing straight to LinkNet.dishPlaced. Plain use
 * prints a report read from LinkNet.graph. Breaking it on the server tells LinkNet the dish is
 * gone, then invalidates the coax, both before super's break handling.
 */
package com.dalnelix.block;

import com.dalnelix.coax.CoaxNet;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.link.LinkGraph;
import com.dalnelix.link.LinkMath;
import com.dalnelix.link.LinkNet;
import com.dalnelix.tile.TileDish;

import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

/**
 * Microwave Link Dish: faces the way its placer looked, pairs with a dish facing back within
 * range, and reports its link when used. Sneak-use turns it a quarter.
 */
public class BlockDish extends Block implements ICoaxDevice {

    /** Only the horizontal facings, as the link records keep them. */
    public static final PropertyDirection FACING =
            PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    public BlockDish() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "microwave_dish");
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        func_149672_a(SoundType.field_185852_e);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING});
    }

    /**
     * Only the low two bits are read; for example, meta 7 gives 7 & 3 = 3.
     */
    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b();
    }

    /**
     * Faces the way the placer looks, unlike the control desk and the Wire television, which face
     * back.
     */
    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY,
                                     float hitZ, int meta, EntityLivingBase placer) {
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO());
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileDish();
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        if (!world.field_72995_K) CoaxNet.invalidate(world, pos);
    }

    /**
     * LinkNet.dishRemoved runs before CoaxNet.invalidate and before super, while the tile is still
     * in place.
     */
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) {
            LinkNet.dishRemoved(world, pos);
            CoaxNet.invalidate(world, pos);
        }
        super.func_180663_b(world, pos, state);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                 EnumFacing side, float hitX, float hitY, float hitZ) {
        if (hand != EnumHand.MAIN_HAND) return false;
        // The client returns true without acting, so the click is consumed on both sides while
        // only the server changes state.
        if (world.field_72995_K) return true;
        if (player.func_70093_af()) {
            // The tile registers only when it loads, so the new facing is handed on here.
            EnumFacing turned = state.func_177229_b(FACING).func_176746_e();
            // Flag 3 both notifies neighbours and sends the new state to clients.
            world.func_180501_a(pos, state.func_177226_a(FACING, turned), 3);
            LinkNet.dishPlaced(world, pos, turned);
            player.func_146105_b(new TextComponentString("DISH: NOW FACING " + turned.func_176610_l().toUpperCase(Locale.ROOT)), true);
            return true;
        }
        player.func_146105_b(new TextComponentString(report(world, pos)), false);
        return true;
    }

    /** The partner, distance, bearing and margin of this dish's link, or why it has none. */
    private static String report(World world, BlockPos pos) {
        // Links are keyed by the dish position packed into a long. A dish without a link shows its
        // entry in unpaired, or Aligning... when it has none.
        LinkGraph g = LinkNet.graph(world);
        LinkGraph.Link l = g.linkOfDish.get(pos.func_177986_g());
        if (l == null) return "DISH: NO PARTNER - " + g.unpaired.getOrDefault(pos.func_177986_g(), "Aligning...");
        BlockPos far = l.other(pos);
        LinkGraph.Site fs = l.otherSite(pos);
        // The partner label is chosen in this order: no site at the far end, then a far end
        // sharing this dish's site, then the far site's name.
        String partner = fs == null ? "(dish, no node)" : fs == l.siteOf(pos) ? "(this site)" : fs.name;
        // Any state other than UP, MARGINAL or ISOLATED is shown as DOWN.
        String state = l.state == LinkGraph.UP ? "UP" : l.state == LinkGraph.MARGINAL ? "MARGINAL"
                : l.state == LinkGraph.ISOLATED ? "ISOLATED" : "DOWN";
        // Distance and bearing are rounded to whole numbers, and the bearing is reduced mod 360,
        // so 359.6 rounds to 360 and prints as 0. The margin keeps one decimal in the root locale;
        // for example, 12.34 prints as 12.3.
        String s = "DISH: " + state + " TO " + partner
                + ", " + Math.round(LinkMath.horizontal(pos, far)) + " BLOCKS"
                + ", BEARING " + Math.round(LinkMath.bearing(pos, far)) % 360
                + ", MARGIN " + String.format(Locale.ROOT, "%.1f", l.margin) + " DB";
        // An empty reason leaves the report as it is; otherwise the reason follows a dash.
        String why = l.reason();
        return why.isEmpty() ? s : s + " - " + why;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
}
