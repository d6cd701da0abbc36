// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity.player;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class EntityPlayerMP extends EntityPlayer
{
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    private final PlayerAdvancements advancements;

    public EntityPlayerMP(MinecraftServer server, WorldServer worldIn, String name)
    {
        super(worldIn, name);
        this.field_71133_b = server;
        this.field_71135_a = new NetHandlerPlayServer(this);
        this.advancements = new PlayerAdvancements(server, this);
    }

    public WorldServer func_71121_q()
    {
        return (WorldServer) field_70170_p;
    }

    @Override
    public MinecraftServer func_184102_h()
    {
        return field_71133_b;
    }

    public PlayerAdvancements func_192039_O()
    {
        return advancements;
    }

    @Override
    public void func_70634_a(double x, double y, double z)
    {
        field_71135_a.func_147364_a(x, y, z, field_70177_z, field_70125_A);
    }

    /**
     * copyFrom: a respawned player takes over from the one that died (or left the End): the same
     * entity id, and the persisted part of the player's data; everything else only when kept.
     */
    public void func_193104_a(EntityPlayerMP that, boolean keepEverything)
    {
        func_145769_d(that.func_145782_y());
        if (keepEverything)
        {
            for (int i = 0; i < field_71071_by.func_70302_i_(); i++)
            {
                field_71071_by.func_70299_a(i, that.field_71071_by.func_70301_a(i));
            }
            field_71071_by.field_70461_c = that.field_71071_by.field_70461_c;
            func_70606_j(that.func_110143_aJ());
            field_71068_ca = that.field_71068_ca;
            field_71067_cb = that.field_71067_cb;
            field_71106_cc = that.field_71106_cc;
        }
        field_71075_bZ.field_75098_d = that.field_71075_bZ.field_75098_d;
        field_71075_bZ.field_75102_a = that.field_71075_bZ.field_75102_a;
        if (that.getEntityData().func_74764_b(field_71079_bU))
        {
            getEntityData().func_74782_a(field_71079_bU, that.getEntityData().func_74775_l(field_71079_bU).func_74737_b());
        }
    }

    @Override
    public Entity changeDimension(int dimensionIn, ITeleporter teleporter)
    {
        int from = field_71093_bK;
        Entity moved = super.changeDimension(dimensionIn, teleporter);
        if (moved != null)
        {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, dimensionIn));
        }
        return moved;
    }
}
