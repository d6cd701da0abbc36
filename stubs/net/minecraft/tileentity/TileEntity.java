// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.tileentity;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.common.registry.GameRegistry;

/** Data attached to one block position; the world sets its world and position and calls the hooks. */
public abstract class TileEntity {
    public static final AxisAlignedBB INFINITE_EXTENT_AABB = new AxisAlignedBB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    protected World field_145850_b;
    protected BlockPos field_174879_c = BlockPos.field_177992_a;
    private boolean invalid;
    private Block blockType;

    public World func_145831_w() {
        return field_145850_b;
    }

    public void func_145834_a(World world) {
        field_145850_b = world;
    }

    public BlockPos func_174877_v() {
        return field_174879_c;
    }

    public void func_174878_a(BlockPos pos) {
        field_174879_c = pos.func_185334_h();
    }

    public Block func_145838_q() {
        if (blockType == null && field_145850_b != null) blockType = field_145850_b.func_180495_p(field_174879_c).func_177230_c();
        return blockType;
    }

    public void func_145836_u() {
        blockType = null;
    }

    public void func_145839_a(NBTTagCompound tag) {
        // Reads only the position, unlike Forge's tile entity, which also restores ForgeData and
        // attached capabilities.
        field_174879_c = new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"));
    }

    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        return writeInternal(tag);
    }

    private NBTTagCompound writeInternal(NBTTagCompound tag) {
        ResourceLocation id = GameRegistry.getTileEntityId(getClass());
        // A class with no registered id is saved without one here, unlike the game, which throws.
        if (id != null) tag.func_74778_a("id", id.toString());
        tag.func_74768_a("x", field_174879_c.func_177958_n());
        tag.func_74768_a("y", field_174879_c.func_177956_o());
        tag.func_74768_a("z", field_174879_c.func_177952_p());
        return tag;
    }

    public void func_70296_d() {
        if (field_145850_b != null) {
            Block block = func_145838_q();
            // Only updates comparators, unlike the game, which also marks the chunk as changed so
            // it gets saved.
            if (block != null) field_145850_b.func_175666_e(field_174879_c, block);
        }
    }

    public boolean func_145837_r() {
        return invalid;
    }

    public void func_145843_s() {
        invalid = true;
    }

    public void func_145829_t() {
        invalid = false;
    }

    public void onLoad() {
    }

    public void onChunkUnload() {
    }

    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    // ---- client sync ----

    public NBTTagCompound func_189517_E_() {
        return writeInternal(new NBTTagCompound());
    }

    public void handleUpdateTag(NBTTagCompound tag) {
        func_145839_a(tag);
    }

    @Nullable
    public SPacketUpdateTileEntity func_189518_D_() {
        return null;
    }

    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
    }

    // ---- drawing (plain) ----

    public double func_145833_n() {
        return 4096.0D;
    }

    public AxisAlignedBB getRenderBoundingBox() {
        return new AxisAlignedBB(field_174879_c, field_174879_c.func_177982_a(1, 1, 1));
    }

    // ---- capabilities ----

    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        return false;
    }

    @Nullable
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        return null;
    }
}
