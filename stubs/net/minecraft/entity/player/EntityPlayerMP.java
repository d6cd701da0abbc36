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
        // Here each player gets its own connection handler at once; in the game the connection is
        // attached later, when the player logs in.
        this.field_71135_a = new NetHandlerPlayServer(this);
        this.advancements = new PlayerAdvancements(this);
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
