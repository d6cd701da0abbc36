/*
 * Defines a masonry block that ticks randomly and, on the server, may become a falling block
 * entity when the config allows it and the space below can be fallen through. On the client, a
 * separate display tick drifts dust below it when the block beneath is air and now and then plays
 * a quiet sound.
 */
package com.dalnelix.block.foundation;

import com.dalnelix.ModConfig;
import com.dalnelix.init.ModBlocks;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFalling;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Aged masonry. When enabled in the config it occasionally falls if the space below is open;
 * dust drifts down from it on the client.
 */
public class BlockCrumbling extends Block {

  public BlockCrumbling() {
    super(Material.field_151576_e);
    ModBlocks.name(this, "crumbling_masonry");
    this.func_149711_c(1.2F);
    this.func_149752_b(4.0F);
    this.func_149672_a(SoundType.field_185851_d);
    // Random ticks must be on for the crumble check below to run at all.
    this.func_149675_a(true);
  }

  @Override
  public void func_180645_a(World world, BlockPos pos, IBlockState state, Random rand) {
    // Math.max(1, ...) keeps nextInt legal: a crumbleChance of 20 lets 1 in 20 ticks through,
    // while 0 or less becomes 1 and lets every tick through.
    if (world.field_72995_K || !ModConfig.foundation.crumbling
        || rand.nextInt(Math.max(1, ModConfig.foundation.crumbleChance)) != 0) {
      return;
    }
    BlockPos below = pos.func_177977_b();
    // Skips y 0 and needs the whole 32-block radius around the block loaded before spawning the
    // entity.
    if (pos.func_177956_o() > 0 && BlockFalling.func_185759_i(world.func_180495_p(below))
        && world.func_175707_a(pos.func_177982_a(-32, -32, -32), pos.func_177982_a(32, 32, 32))) {
      // The entity starts at the block centre in x and z, at its base y, and carries this block's
      // state.
      EntityFallingBlock fall = new EntityFallingBlock(world, pos.func_177958_n() + 0.5,
        pos.func_177956_o(), pos.func_177952_p() + 0.5, state);
      fall.field_145813_c = false; // never drops as an item
      world.func_72838_d(fall);
      world.func_184133_a(null, pos, SoundEvents.field_187581_bW, SoundCategory.BLOCKS, 0.8F, 0.6F);
    }
  }

  @SideOnly(Side.CLIENT)
  @Override
  public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
    // One display tick in 6, and only above air, spawns a particle just under the bottom face at a
    // random x and z, with a small downward speed.
    if (rand.nextInt(6) == 0 && world.func_175623_d(pos.func_177977_b())) {
      world.func_175688_a(EnumParticleTypes.SUSPENDED_DEPTH,
        pos.func_177958_n() + rand.nextDouble(), pos.func_177956_o() - 0.05,
        pos.func_177952_p() + rand.nextDouble(), 0, -0.05, 0);
    }
    // Roughly one display tick in 400 plays the sound at the block centre, with no distance delay.
    if (rand.nextInt(400) == 0) {
      world.func_184134_a(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5,
        pos.func_177952_p() + 0.5, SoundEvents.field_187668_ca, SoundCategory.BLOCKS, 0.3F, 0.5F, false);
    }
  }
}
