// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * A kind of block. The world asks it through the hooks below (the game's names), each with a plain
 * default that the mod's blocks override.
 */
public class Block extends IForgeRegistryEntry.Impl<Block> {
    public static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D); // FULL_BLOCK_AABB
    public static final AxisAlignedBB field_185506_k = null;                                                   // NULL_AABB
    private static final Random DROP_RAND = new Random();
    private static int nextId;

    protected final BlockStateContainer field_176227_L;
    private final Material material;
    /**
     * Numbered by construction order from zero, unlike the game, whose state ids use the block's
     * registry id.
     */
    private final int id = nextId++;
    private IBlockState defaultState;
    private float hardness;
    private float resistance;
    private int lightValue;
    private SoundType soundType = SoundType.field_185851_d;
    private boolean ticksRandomly;
    private CreativeTabs tab;
    private String translationKey;

    public Block(Material material) {
        this.material = material;
        this.field_176227_L = func_180661_e();
        func_180632_j(field_176227_L.func_177621_b());
    }

    // ---- set up in constructors ----

    public Block func_149711_c(float value) {
        hardness = value;
        if (resistance < value * 5.0F) resistance = value * 5.0F;
        return this;
    }

    public Block func_149752_b(float value) {
        resistance = value * 3.0F;
        return this;
    }

    public Block func_149672_a(SoundType sound) {
        soundType = sound;
        return this;
    }

    public Block func_149715_a(float light) {
        lightValue = (int) (15.0F * light);
        return this;
    }

    public Block func_149647_a(CreativeTabs value) {
        tab = value;
        return this;
    }

    public Block func_149663_c(String key) {
        translationKey = key;
        return this;
    }

    public Block func_149675_a(boolean value) {
        ticksRandomly = value;
        return this;
    }

    public String func_149739_a() {
        return "tile." + translationKey;
    }

    public boolean func_149653_t() {
        return ticksRandomly;
    }

    // ---- states ----

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[0]);
    }

    public final IBlockState func_176223_P() {
        return defaultState;
    }

    protected final void func_180632_j(IBlockState state) {
        defaultState = state;
    }

    public IBlockState func_176203_a(int meta) {
        return func_176223_P();
    }

    /**
     * Always 0 in this stub, where the game throws for a block with properties that does not
     * override it.
     */
    public int func_176201_c(IBlockState state) {
        return 0;
    }

    public static int func_176210_f(IBlockState state) {
        Block block = state.func_177230_c();
        return block.id + (block.func_176201_c(state) << 12);
    }

    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state;
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        return state;
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state;
    }

    /** @deprecated the game's old placement hook, kept as the one blocks override. */
    @Deprecated
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        return func_176203_a(meta);
    }

    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        return func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer);
    }

    // ---- material, shape, light ----

    public Material func_149688_o(IBlockState state) {
        return material;
    }

    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return material.func_151565_r();
    }

    /**
     * Follows the material here, while the game's default is true.
     */
    public boolean func_149662_c(IBlockState state) {
        return material.func_76218_k();
    }

    /**
     * The game's default is true for every block, not just non-air.
     */
    public boolean func_149686_d(IBlockState state) {
        return material != Material.field_151579_a;
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185505_j;
    }

    @Nullable
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The game returns the bounding box regardless of material.
        return material.func_76230_c() ? state.func_185900_c(world, pos) : field_185506_k;
    }

    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> collidingBoxes, @Nullable Entity entity, boolean isActualState) {
        func_185492_a(pos, entityBox, collidingBoxes, state.func_185890_d(world, pos));
    }

    protected static void func_185492_a(BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> collidingBoxes, @Nullable AxisAlignedBB blockBox) {
        if (blockBox != null) {
            AxisAlignedBB box = blockBox.func_72317_d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            if (entityBox.func_72326_a(box)) collidingBoxes.add(box);
        }
    }

    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // The game's default is always SOLID, whatever the material.
        return material.func_76230_c() ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_193383_a(world, state, pos, side) == BlockFaceShape.SOLID;
    }

    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185904_a() == Material.field_151579_a;
    }

    /** Whether the state is an opaque full cube that passes power through (a normal cube). */
    public boolean func_149721_r(IBlockState state) {
        return state.func_185904_a().func_76218_k() && func_149686_d(state) && !func_149744_f(state);
    }

    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // Always true here, whereas the game hides a face against a neighbour that blocks its
        // rendering.
        return true;
    }

    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return !material.func_76230_c();
    }

    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return material.func_76222_j();
    }

    public boolean func_176196_c(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
    }

    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        return lightValue;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.SOLID;
    }

    public EnumPushReaction func_149656_h(IBlockState state) {
        return material.func_186274_m();
    }

    public SoundType getSoundType(IBlockState state, World world, BlockPos pos, @Nullable Entity entity) {
        return soundType;
    }

    // ---- redstone and comparators ----

    public boolean func_149744_f(IBlockState state) {
        return false;
    }

    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    public boolean canConnectRedstone(IBlockState state, IBlockAccess world, BlockPos pos, @Nullable EnumFacing side) {
        return func_149744_f(state) && side != null;
    }

    public boolean shouldCheckWeakPower(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return state.func_185915_l();
    }

    public boolean getWeakChanges(IBlockAccess world, BlockPos pos) {
        return false;
    }

    public void onNeighborChange(IBlockAccess world, BlockPos pos, BlockPos neighbor) {
    }

    public boolean func_149740_M(IBlockState state) {
        return false;
    }

    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return 0;
    }

    // ---- what the world tells the block ----

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
    }

    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
    }

    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        return false;
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
    }

    public void func_180645_a(World world, BlockPos pos, IBlockState state, Random rand) {
        func_180650_b(world, pos, state, rand);
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
    }

    // ---- tile entities ----

    public boolean hasTileEntity(IBlockState state) {
        return false;
    }

    @Nullable
    public TileEntity createTileEntity(World world, IBlockState state) {
        return null;
    }

    // ---- breaking and drops ----

    public void func_176208_a(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
    }

    /**
     * Only drops with fortune 0, without the game's stats, exhaustion, silk touch or tool fortune.
     */
    public void func_180657_a(World world, EntityPlayer player, BlockPos pos, IBlockState state, @Nullable TileEntity te, ItemStack stack) {
        func_176226_b(world, pos, state, 0);
    }

    public final void func_176226_b(World world, BlockPos pos, IBlockState state, int fortune) {
        if (world.field_72995_K) return;
        NonNullList<ItemStack> drops = NonNullList.func_191196_a();
        getDrops(drops, world, pos, state, fortune);
        for (ItemStack drop : drops) func_180635_a(world, pos, drop);
    }

    public static void func_180635_a(World world, BlockPos pos, ItemStack stack) {
        if (world.field_72995_K || stack.func_190926_b()) return;
        // Spawned at the exact centre with no pickup delay or doTileDrops rule check, unlike the
        // game's random offset.
        EntityItem item = new EntityItem(world, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, stack);
        world.func_72838_d(item);
    }

    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        Random rand = world instanceof World ? ((World) world).field_73012_v : DROP_RAND;
        // Fortune never changes the count here, unlike Forge's state and fortune aware quantity
        // hook.
        int count = func_149745_a(rand);
        for (int i = 0; i < count; i++) {
            Item item = func_180660_a(state, rand, fortune);
            if (item != Items.field_190931_a) drops.add(new ItemStack(item, 1, func_180651_a(state)));
        }
    }

    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(this);
    }

    public int func_149745_a(Random rand) {
        return 1;
    }

    public int func_180651_a(IBlockState state) {
        return 0;
    }

    public ItemStack getPickBlock(IBlockState state, RayTraceResult target, World world, BlockPos pos, EntityPlayer player) {
        Item item = Item.func_150898_a(this);
        return item == Items.field_190931_a ? ItemStack.field_190927_a : new ItemStack(item, 1, func_180651_a(state));
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }
}
