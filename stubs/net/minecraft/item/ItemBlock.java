// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
        // Unlike the game, this stub adds the block-to-item pair as soon as the item is built; in
        // the game, Forge adds it when the item is registered.
        BLOCK_TO_ITEM.put(block, this);
    }

    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }

    /** Places the block as the game does: checks, state for placement, set, placed-by hook, PlaceEvent, stack shrinks. */
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        IBlockState against = world.func_180495_p(pos);
        if (!against.func_177230_c().func_176200_f(world, pos)) pos = pos.func_177972_a(facing);
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b() || !player.func_175151_a(pos, facing, stack)
                || !world.func_190527_a(field_150939_a, pos, false, facing, null) || !field_150939_a.func_176196_c(world, pos)) {
            return EnumActionResult.FAIL;
        }
        IBlockState old = world.func_180495_p(pos);
        BlockSnapshot snapshot = new BlockSnapshot(world, pos, old);
        // The stack's raw damage is passed as the metadata here, while the game first maps it
        // through the item's getMetadata, which for a plain item gives 0.
        IBlockState state = field_150939_a.getStateForPlacement(world, pos, facing, hitX, hitY, hitZ, stack.func_77960_j(), player, hand);
        if (!world.func_180501_a(pos, state, 11)) return EnumActionResult.FAIL;
        IBlockState placed = world.func_180495_p(pos);
        if (placed.func_177230_c() == field_150939_a) field_150939_a.func_180633_a(world, pos, placed, player, stack);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(snapshot, against, player, hand))) {
            world.func_180501_a(pos, old, 3);
            return EnumActionResult.FAIL;
        }
        // No placing sound is played in this stub, unlike the game, which plays the block's place
        // sound before the stack shrinks.
        if (!player.field_71075_bZ.field_75098_d) stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }
}
