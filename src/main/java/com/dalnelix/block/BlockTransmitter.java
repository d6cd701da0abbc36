/*
 * Defines a non-directional transmitter block backed by a TileTransmitter. Its single ACTIVE flag
 * lives in metadata bit 0 and sets its light, while comparator reads and neighbour updates go to
 * the tile. Activation tries its cases in a fixed order: wire actions that need a possessed
 * transmitter, then inserting content, then bare-main-hand controls. The first case that matches
 * wins. Breaking the block drops whatever the tile's slot holds before the normal removal runs.
 */
package com.dalnelix.block;

import com.dalnelix.broadcast.Schedule;
import com.dalnelix.coax.ICoaxDevice;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.init.ModItems;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.tile.TileTransmitter;
import com.dalnelix.wire.WireLogic;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.items.ItemHandlerHelper;

public class BlockTransmitter extends Block implements ICoaxDevice {

    public static final PropertyBool ACTIVE = PropertyBool.func_177716_a("active");

    public BlockTransmitter() {
        super(Material.field_151573_f);
        ModBlocks.name(this, "transmitter");
        func_149711_c(5.0F);
        func_149752_b(10.0F);
        func_149672_a(SoundType.field_185852_e);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(ACTIVE, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{ACTIVE});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only bit 0 is read and the other bits are ignored, so meta 3 decodes as active.
        return func_176223_P().func_177226_a(ACTIVE, (meta & 1) == 1);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(ACTIVE) ? 1 : 0;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileTransmitter();
    }

    @Override
    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        // The level comes straight from the tile, and is 0 when the tile is missing.
        return te instanceof TileTransmitter ? ((TileTransmitter) te).comparatorLevel() : 0;
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // An active transmitter gives light 12, and an inactive one or another block's state gives
        // 0.
        return state.func_177230_c() == this && state.func_177229_b(ACTIVE) ? 12 : 0;
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        // Only the server forwards neighbour changes to the tile.
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileTransmitter) {
                ((TileTransmitter) te).recheckSoon();
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity te = world.func_175625_s(pos);
        // Without its tile the click is not consumed, on either side.
        if (!(te instanceof TileTransmitter)) {
            return false;
        }
        TileTransmitter tx = (TileTransmitter) te;

        ItemStack held = player.func_184586_b(hand);
        // The wire cases come first, so while the tile is possessed a Betamax tape, or a portable
        // TV without a wire, goes to WireLogic whatever acceptsContent would say of it. Each
        // returns true on both sides and acts only on the server.
        if (!held.func_190926_b() && held.func_77973_b() == ModItems.BETAMAX_TAPE && tx.isPossessed()) {
            if (!world.field_72995_K) {
                WireLogic.trapFromTransmitter(world, tx, player, hand);
            }
            return true;
        }
        if (!held.func_190926_b() && held.func_77973_b() instanceof ItemPortableTV && !ItemPortableTV.hasWire(held) && tx.isPossessed()) {
            if (!world.field_72995_K) {
                WireLogic.pullIntoPortable(world, tx, player, held);
            }
            return true;
        }
        // Content can be inserted from either hand. One item is split off the held stack, and
        // whatever the slot held before is given back to the player.
        if (TileTransmitter.acceptsContent(held)) {
            if (!world.field_72995_K) {
                ItemStack old = tx.insert(held.func_77979_a(1));
                if (!old.func_190926_b()) {
                    ItemHandlerHelper.giveItemToPlayer(player, old);
                }
                world.func_184133_a(null, pos, SoundEvents.field_187712_dQ, SoundCategory.BLOCKS, 0.4F, 1.6F);
                tx.describeTo(player);
            }
            return true;
        }
        // Bare main hand only. Sneaking cycles the channel and reports it in the action bar, and
        // in relay mode the message also names the channel through Schedule. Otherwise a filled
        // slot is emptied into the player's inventory, and an empty one just describes the
        // transmitter.
        if (hand == EnumHand.MAIN_HAND && held.func_190926_b()) {
            if (!world.field_72995_K) {
                if (player.func_70093_af()) {
                    tx.cycleChannel();
                    world.func_184133_a(null, pos, SoundEvents.field_187750_dc, SoundCategory.BLOCKS, 0.4F, 1.4F);
                    player.func_146105_b(
                        tx.isRelay()
                            ? new TextComponentTranslation("dalnelix.transmitter.relay", tx.getChannel(), Schedule.channelName(tx.getChannel()))
                            : new TextComponentTranslation("dalnelix.transmitter.channel", tx.getChannel()),
                        true);
                } else if (!tx.getSlot().func_190926_b()) {
                    ItemHandlerHelper.giveItemToPlayer(player, tx.takeSlot());
                    world.func_184133_a(null, pos, SoundEvents.field_187715_dR, SoundCategory.BLOCKS, 0.4F, 1.6F);
                } else {
                    tx.describeTo(player);
                }
            }
            return true;
        }
        // Anything else, such as a held item the tile does not accept, returns false and is left
        // to other handlers.
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity te = world.func_175625_s(pos);
        // The slot's stack is dropped at the block centre, one block up, while the tile can still
        // be read, before super runs the normal removal.
        if (te instanceof TileTransmitter && !((TileTransmitter) te).getSlot().func_190926_b()) {
            InventoryHelper.func_180173_a(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 1, pos.func_177952_p() + 0.5, ((TileTransmitter) te).getSlot());
        }
        super.func_180663_b(world, pos, state);
    }

}
