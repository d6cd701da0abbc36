/*
 * Defines a translucent block with one boolean property, SOLID, which the tick handler may flip on
 * each call, subject to a config flag and a one-in-three chance. SOLID drives the metadata, the
 * collision box, the face shape and passability, so one state change alters all of them together.
 * A ghost block will not turn back into a solid one while any entity's box meets its cube.
 */
package com.dalnelix.block.wireverse;

import com.dalnelix.ModConfig;
import com.dalnelix.init.ModBlocks;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Glitch blocks: translucent blocks that flicker between tangible and ghost
 * on random ticks, never turning solid while an entity is inside them.
 */
public class BlockGlitch extends Block
{
    public static final PropertyBool SOLID = PropertyBool.func_177716_a("solid");

    public BlockGlitch()
    {
        super(Material.field_151576_e);
        ModBlocks.name(this, "glitch_block");
        func_149711_c(1.0F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185853_f);
        func_149715_a(0.4F);
        func_149675_a(true);
        // Placed blocks start with SOLID set to true, which matches meta 0.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(SOLID, true));
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        return new BlockStateContainer(this, new IProperty[]{SOLID});
    }

    @Override
    public IBlockState func_176203_a(int meta)
    {
        // Only bit 0 of the metadata is read, and it is inverted. Meta 0 gives solid and meta 1
        // gives ghost. Meta 2 also reads as solid, because its bit 0 is clear.
        return func_176223_P().func_177226_a(SOLID, (meta & 1) == 0);
    }

    @Override
    public int func_176201_c(IBlockState state)
    {
        return state.func_177229_b(SOLID).booleanValue() ? 0 : 1;
    }

    @Override
    public int func_180651_a(IBlockState state)
    {
        // Returns 0 whatever the SOLID value is, so the state does not carry into this result.
        return 0;
    }

    @Override
    public void func_180645_a(World world, BlockPos pos, IBlockState state, Random rand)
    {
        // Stops early when world.field_72995_K is set or the phantomGlitches option is off. It
        // also stops on two calls in three, since only nextInt(3) == 0 goes on.
        if (world.field_72995_K || !ModConfig.wireverse.phantomGlitches || rand.nextInt(3) != 0)
            return;
        boolean solid = state.func_177229_b(SOLID);
        // A ghost block checks its own unit cube for entities before it turns solid, so nothing
        // gets embedded. A solid block turns ghost without this check.
        if (!solid && !world.func_72872_a(Entity.class, new AxisAlignedBB(pos)).isEmpty())
            return;
        world.func_180501_a(pos, state.func_177226_a(SOLID, !solid), 3);
    }

    @Nullable
    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos)
    {
        // The box depends only on SOLID, so the toggle in the tick handler is what changes it.
        return state.func_177229_b(SOLID) ? field_185505_j : field_185506_k;
    }

    @Override
    public boolean func_149662_c(IBlockState state)
    {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state)
    {
        return state.func_177229_b(SOLID);
    }

    @Override
    public boolean func_176205_b(IBlockAccess world, BlockPos pos)
    {
        // Reads the state stored in the world at pos rather than a passed state, and answers true
        // only for the ghost state.
        return !world.func_180495_p(pos).func_177229_b(SOLID);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face)
    {
        return state.func_177229_b(SOLID) ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public BlockRenderLayer func_180664_k()
    {
        return BlockRenderLayer.TRANSLUCENT;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side)
    {
        IBlockState other = world.func_180495_p(pos.func_177972_a(side));
        // Returns false when the neighbour across side is this block type with the same SOLID
        // value. Neighbours in differing states fall through to the superclass answer.
        return !(other.func_177230_c() == this && other.func_177229_b(SOLID) == state.func_177229_b(SOLID))
                && super.func_176225_a(state, world, pos, side);
    }
}
