package com.dalnelix.tile;

import com.dalnelix.block.BlockDish;
import com.dalnelix.link.LinkNet;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;

/**
 * Satellite dish tile. When loaded on the server, {@link #onLoad} registers the dish with the link
 * network, together with the direction the block faces.
 */
public class TileDish extends TileEntity {

    @Override
    public void onLoad() {
        // Skips when there is no world yet or on the client, so only the server registers the dish
        // with the link network.
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K) return;
        IBlockState st = this.field_145850_b.func_180495_p(this.field_174879_c);
        // Checked first because FACING is only read from a BlockDish state.
        if (st.func_177230_c() instanceof BlockDish) {
            LinkNet.dishPlaced(this.field_145850_b, this.field_174879_c, st.func_177229_b(BlockDish.FACING));
        }
    }
}
