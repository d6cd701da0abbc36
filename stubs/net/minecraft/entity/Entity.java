// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Entity
{
    private static int nextEntityID;

    public World field_70170_p;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70169_q, field_70167_r, field_70166_s;
    public double field_70142_S, field_70137_T, field_70136_U;
    public double field_70159_w, field_70181_x, field_70179_y;
    public float field_70177_z, field_70125_A, field_70126_B, field_70127_C;
    public boolean field_70122_E;
    public boolean field_70123_F;
    public boolean field_70128_L;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70143_R;
    public float field_70138_W;
    public boolean field_70145_X;
    public boolean field_70156_m;
    public int field_70173_aa;
    public int field_71093_bK;
    public Random field_70146_Z = new Random();
    protected EntityDataManager field_70180_af;
    protected UUID field_96093_i = UUID.randomUUID();

    private int entityId = nextEntityID++;
    private AxisAlignedBB boundingBox = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    private final List<Entity> passengers = new ArrayList<>();
    private Entity ridingEntity;
    private boolean sneaking;
    private String customName = "";
    private NBTTagCompound customEntityData;

    public Entity(World worldIn)
    {
        this.field_70170_p = worldIn;
        if (worldIn != null)
        {
            this.field_71093_bK = worldIn.field_73011_w.getDimension();
        }
        this.field_70180_af = new EntityDataManager(this);
        func_70107_b(0, 0, 0);
        func_70088_a();
    }

    protected abstract void func_70088_a();

    protected void func_70037_a(NBTTagCompound compound)
    {
    }

    protected void func_70014_b(NBTTagCompound compound)
    {
    }

    // --- identity -------------------------------------------------------------------------

    public int func_145782_y()
    {
        return entityId;
    }

    public void func_145769_d(int id)
    {
        entityId = id;
    }

    public UUID func_110124_au()
    {
        return field_96093_i;
    }

    public Random func_70681_au()
    {
        return field_70146_Z;
    }

    public NBTTagCompound getEntityData()
    {
        if (customEntityData == null)
        {
            customEntityData = new NBTTagCompound();
        }
        return customEntityData;
    }

    /**
     * In this stub, an entity without a custom name is named by its id's path or its class's
     * simple name, where Minecraft gives a translated name.
     */
    public String func_70005_c_()
    {
        if (func_145818_k_())
        {
            return customName;
        }
        net.minecraft.util.ResourceLocation id = EntityList.func_191301_a(this);
        return id != null ? id.func_110623_a() : getClass().getSimpleName();
    }

    public boolean func_145818_k_()
    {
        return !customName.isEmpty();
    }

    @Nullable
    public MinecraftServer func_184102_h()
    {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }

    // --- position, size, rotation ----------------------------------------------------------

    public void func_70105_a(float width, float height)
    {
        this.field_70130_N = width;
        this.field_70131_O = height;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    public void func_70107_b(double x, double y, double z)
    {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        float w = field_70130_N / 2.0F;
        func_174826_a(new AxisAlignedBB(x - w, y, z - w, x + w, y + field_70131_O, z + w));
    }

    public void func_70101_b(float yaw, float pitch)
    {
        this.field_70177_z = yaw % 360.0F;
        this.field_70125_A = pitch % 360.0F;
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch)
    {
        this.field_70165_t = this.field_70169_q = this.field_70142_S = x;
        this.field_70163_u = this.field_70167_r = this.field_70137_T = y;
        this.field_70161_v = this.field_70166_s = this.field_70136_U = z;
        this.field_70177_z = this.field_70126_B = yaw;
        this.field_70125_A = this.field_70127_C = pitch;
        func_70107_b(x, y, z);
    }

    public void func_70634_a(double x, double y, double z)
    {
        func_70012_b(x, y, z, field_70177_z, field_70125_A);
    }

    public void func_180426_a(double x, double y, double z, float yaw, float pitch, int posRotationIncrements, boolean teleport)
    {
        func_70107_b(x, y, z);
        func_70101_b(yaw, pitch);
    }

    public AxisAlignedBB func_174813_aQ()
    {
        return boundingBox;
    }

    public void func_174826_a(AxisAlignedBB bb)
    {
        this.boundingBox = bb;
    }

    @Nullable
    public AxisAlignedBB func_70046_E()
    {
        return null;
    }

    @Nullable
    public AxisAlignedBB func_70114_g(Entity entityIn)
    {
        return null;
    }

    public BlockPos func_180425_c()
    {
        return new BlockPos(field_70165_t, field_70163_u + 0.5D, field_70161_v);
    }

    public float func_70047_e()
    {
        return field_70131_O * 0.85F;
    }

    public double func_70042_X()
    {
        return field_70131_O * 0.75D;
    }

    public double func_70033_W()
    {
        return 0.0D;
    }

    public Vec3d func_70040_Z()
    {
        return func_70676_i(1.0F);
    }

    /**
     * In this stub partialTicks is ignored and the current yaw and pitch are always used;
     * Minecraft blends in the previous tick's rotation when partialTicks is not 1.
     */
    public Vec3d func_70676_i(float partialTicks)
    {
        float pitch = (float) Math.toRadians(field_70125_A);
        float yaw = (float) Math.toRadians(-field_70177_z);
        double cp = Math.cos(pitch);
        return new Vec3d(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    public EnumFacing func_174811_aO()
    {
        return EnumFacing.func_176731_b(MathHelper.func_76128_c(field_70177_z * 4.0F / 360.0F + 0.5D) & 3);
    }

    public float func_70079_am()
    {
        return 0.0F;
    }

    public void func_70034_d(float yaw)
    {
    }

    public double func_70092_e(double x, double y, double z)
    {
        double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_174818_b(BlockPos pos)
    {
        return pos.func_177957_d(field_70165_t, field_70163_u, field_70161_v);
    }

    public double func_70068_e(Entity other)
    {
        return func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    /**
     * In this stub this is a fixed value, where Minecraft reads the light at the entity's
     * position.
     */
    public int func_70070_b()
    {
        return 0xF000F0;
    }

    // --- flags -----------------------------------------------------------------------------

    public boolean func_70093_af()
    {
        return sneaking;
    }

    public void func_70095_a(boolean sneaking)
    {
        this.sneaking = sneaking;
    }

    /**
     * In this stub this is always false; Minecraft reads the entity's invisible flag.
     */
    public boolean func_82150_aj()
    {
        return false;
    }

    /**
     * In this stub this is always false, so gravity always applies; Minecraft reads the entity's
     * no-gravity flag.
     */
    public boolean func_189652_ae()
    {
        return false;
    }

    /**
     * In this stub nothing is invulnerable; Minecraft checks the entity's invulnerable flag
     * against the source.
     */
    public boolean func_180431_b(DamageSource source)
    {
        return false;
    }

    public boolean func_70089_S()
    {
        return !field_70128_L;
    }

    public boolean func_70067_L()
    {
        return false;
    }

    public boolean func_70104_M()
    {
        return false;
    }

    public boolean func_184222_aU()
    {
        return true;
    }

    // --- life ------------------------------------------------------------------------------

    public void func_70071_h_()
    {
        func_70030_z();
    }

    public void func_70030_z()
    {
        // In this stub the base update only shifts previous positions, counts ticks and removes
        // entities below -64; Minecraft also handles fire, water and portals here.
        this.field_70142_S = this.field_70169_q = field_70165_t;
        this.field_70137_T = this.field_70167_r = field_70163_u;
        this.field_70136_U = this.field_70166_s = field_70161_v;
        this.field_70126_B = field_70177_z;
        this.field_70127_C = field_70125_A;
        this.field_70173_aa++;
        if (field_70163_u < -64.0D)
        {
            func_70106_y();
        }
    }

    public void func_70098_U()
    {
        field_70159_w = 0.0D;
        field_70181_x = 0.0D;
        field_70179_y = 0.0D;
        func_70071_h_();
        if (ridingEntity != null)
        {
            ridingEntity.func_184232_k(this);
        }
    }

    public void func_70100_b_(EntityPlayer player)
    {
    }

    public void func_70106_y()
    {
        this.field_70128_L = true;
    }

    public boolean func_70097_a(DamageSource source, float amount)
    {
        return false;
    }

    public boolean func_184230_a(EntityPlayer player, EnumHand hand)
    {
        return false;
    }

    public void func_180430_e(float distance, float damageMultiplier)
    {
    }

    public void func_70077_a(EntityLightningBolt bolt)
    {
        // In this stub lightning only deals the damage; Minecraft also sets the entity on fire.
        func_70097_a(DamageSource.field_180137_b, 5.0F);
    }

    public ItemStack getPickedResult(RayTraceResult target)
    {
        // In this stub this is always the empty stack; Forge gives a spawn egg or the matching
        // item for many entities.
        return ItemStack.field_190927_a;
    }

    @Nullable
    public EntityItem func_70099_a(ItemStack stack, float offsetY)
    {
        if (stack.func_190926_b())
        {
            return null;
        }
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + offsetY, field_70161_v, stack);
        item.func_174869_p();
        field_70170_p.func_72838_d(item);
        return item;
    }

    // --- movement --------------------------------------------------------------------------

    public void func_70091_d(MoverType type, double x, double y, double z)
    {
        // In this stub the move handles collision and stepping only: no sneak edge stop, web
        // slowdown, block walk or collision callbacks, or step sounds as in Minecraft.
        if (field_70145_X || field_70170_p == null)
        {
            func_174826_a(func_174813_aQ().func_72317_d(x, y, z));
            resetPositionToBB();
            return;
        }
        double wantX = x, wantY = y, wantZ = z;
        AxisAlignedBB bb = func_174813_aQ();
        List<AxisAlignedBB> boxes = field_70170_p.func_184144_a(this, bb.func_72321_a(x, y, z));
        for (AxisAlignedBB b : boxes)
        {
            y = b.func_72323_b(bb, y);
        }
        bb = bb.func_72317_d(0.0D, y, 0.0D);
        for (AxisAlignedBB b : boxes)
        {
            x = b.func_72316_a(bb, x);
        }
        bb = bb.func_72317_d(x, 0.0D, 0.0D);
        for (AxisAlignedBB b : boxes)
        {
            z = b.func_72322_c(bb, z);
        }
        bb = bb.func_72317_d(0.0D, 0.0D, z);
        if (field_70138_W > 0.0F && (x != wantX || z != wantZ) && (field_70122_E || wantY < 0 && y != wantY))
        {
            // step up onto a block no higher than stepHeight
            AxisAlignedBB start = func_174813_aQ();
            AxisAlignedBB up = start.func_72317_d(0.0D, field_70138_W, 0.0D);
            List<AxisAlignedBB> around = field_70170_p.func_184144_a(this, up.func_72321_a(wantX, 0.0D, wantZ));
            boolean clear = field_70170_p.func_184144_a(this, up).isEmpty();
            if (clear)
            {
                double sx = wantX, sz = wantZ;
                AxisAlignedBB s = up;
                for (AxisAlignedBB b : around) sx = b.func_72316_a(s, sx);
                s = s.func_72317_d(sx, 0.0D, 0.0D);
                for (AxisAlignedBB b : around) sz = b.func_72322_c(s, sz);
                s = s.func_72317_d(0.0D, 0.0D, sz);
                double down = -field_70138_W;
                for (AxisAlignedBB b : field_70170_p.func_184144_a(this, s.func_72321_a(0.0D, down, 0.0D))) down = b.func_72323_b(s, down);
                s = s.func_72317_d(0.0D, down, 0.0D);
                if (sx * sx + sz * sz > x * x + z * z)
                {
                    bb = s;
                    x = sx;
                    z = sz;
                    y = field_70138_W + down;
                }
            }
        }
        func_174826_a(bb);
        resetPositionToBB();
        this.field_70123_F = x != wantX || z != wantZ;
        this.field_70122_E = y != wantY && wantY < 0.0D;
        if (x != wantX) field_70159_w = 0.0D;
        if (z != wantZ) field_70179_y = 0.0D;
        if (y != wantY) field_70181_x = 0.0D;
        if (field_70122_E)
        {
            if (field_70143_R > 0.0F)
            {
                func_180430_e(field_70143_R, 1.0F);
            }
            field_70143_R = 0.0F;
        }
        else if (y < 0.0D)
        {
            field_70143_R -= (float) y;
        }
    }

    private void resetPositionToBB()
    {
        AxisAlignedBB bb = func_174813_aQ();
        this.field_70165_t = (bb.field_72340_a + bb.field_72336_d) / 2.0D;
        this.field_70163_u = bb.field_72338_b;
        this.field_70161_v = (bb.field_72339_c + bb.field_72334_f) / 2.0D;
    }

    // --- riding ----------------------------------------------------------------------------

    public boolean func_184220_m(Entity vehicle)
    {
        return func_184205_a(vehicle, false);
    }

    public boolean func_184205_a(Entity vehicle, boolean force)
    {
        for (Entity e = vehicle; e != null; e = e.ridingEntity)
        {
            if (e == this)
            {
                return false;
            }
        }
        if (!force && (!vehicle.func_184228_n(this) || !vehicle.func_184219_q(this)))
        {
            return false;
        }
        if (func_184218_aH())
        {
            func_184210_p();
        }
        this.ridingEntity = vehicle;
        vehicle.func_184200_o(this);
        vehicle.func_184232_k(this);
        return true;
    }

    protected boolean func_184228_n(Entity passenger)
    {
        return true;
    }

    protected boolean func_184219_q(Entity passenger)
    {
        return passengers.isEmpty();
    }

    protected void func_184200_o(Entity passenger)
    {
        passengers.add(passenger);
    }

    protected void func_184225_p(Entity passenger)
    {
        passengers.remove(passenger);
    }

    public void func_184210_p()
    {
        if (ridingEntity != null)
        {
            Entity vehicle = ridingEntity;
            ridingEntity = null;
            vehicle.func_184225_p(this);
        }
    }

    public void func_184226_ay()
    {
        for (Entity p : new ArrayList<>(passengers))
        {
            p.func_184210_p();
        }
    }

    public List<Entity> func_184188_bt()
    {
        return passengers.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(passengers);
    }

    public boolean func_184196_w(Entity entity)
    {
        return passengers.contains(entity);
    }

    public boolean func_184207_aI()
    {
        return !passengers.isEmpty();
    }

    public boolean func_184218_aH()
    {
        return ridingEntity != null;
    }

    @Nullable
    public Entity func_184187_bx()
    {
        return ridingEntity;
    }

    @Nullable
    public Entity func_184179_bs()
    {
        return null;
    }

    public boolean func_184186_bw()
    {
        // One process holds the server and the client here; the server side steers.
        return field_70170_p != null && !field_70170_p.field_72995_K;
    }

    public void func_184232_k(Entity passenger)
    {
        if (func_184196_w(passenger))
        {
            passenger.func_70107_b(field_70165_t, field_70163_u + func_70042_X() + passenger.func_70033_W(), field_70161_v);
        }
    }

    public boolean shouldRiderSit()
    {
        return true;
    }

    // --- dimensions ------------------------------------------------------------------------

    @Nullable
    public Entity changeDimension(int dimensionIn, ITeleporter teleporter)
    {
        // In this stub this same object moves into the target world and is returned; Minecraft,
        // after a Forge travel event that can cancel, makes a new entity there, copies the data,
        // marks this one dead and returns the new one.
        if (field_70170_p.field_72995_K || field_70128_L)
        {
            return null;
        }
        MinecraftServer server = func_184102_h();
        WorldServer from = (WorldServer) field_70170_p;
        WorldServer to = server.func_71218_a(dimensionIn);
        func_184226_ay();
        func_184210_p();
        from.func_72973_f(this);
        this.field_71093_bK = dimensionIn;
        this.field_70170_p = to;
        teleporter.placeEntity(to, this, field_70177_z);
        to.func_72838_d(this);
        return this;
    }

    /** On a server world every player tracks every entity in it (no tracking range here): StartTracking for each pair it makes. */
    public void onAddedToWorld()
    {
        if (field_70170_p.field_72995_K)
        {
            return;
        }
        if (this instanceof EntityPlayer)
        {
            for (Entity e : new ArrayList<>(field_70170_p.field_72996_f))
            {
                if (e != this)
                {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking((EntityPlayer) this, e));
                }
            }
        }
        else
        {
            for (EntityPlayer p : new ArrayList<>(field_70170_p.field_73010_i))
            {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, this));
            }
        }
    }

    public void onRemovedFromWorld()
    {
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "['" + func_70005_c_() + "'/" + entityId + ", x=" + field_70165_t + ", y=" + field_70163_u + ", z=" + field_70161_v + "]";
    }
}
