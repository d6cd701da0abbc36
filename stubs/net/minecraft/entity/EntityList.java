// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.monster.EntityCaveSpider;
import net.minecraft.entity.monster.EntityGiantZombie;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Entity ids: the game's own entities here, the mods' from the Forge entity registry. */
public class EntityList
{
    private static final Map<Class<? extends Entity>, ResourceLocation> VANILLA = new HashMap<>();

    static
    {
        VANILLA.put(EntityItem.class, new ResourceLocation("item"));
        VANILLA.put(EntityXPOrb.class, new ResourceLocation("xp_orb"));
        VANILLA.put(EntityItemFrame.class, new ResourceLocation("item_frame"));
        VANILLA.put(EntityArmorStand.class, new ResourceLocation("armor_stand"));
        VANILLA.put(EntityFallingBlock.class, new ResourceLocation("falling_block"));
        VANILLA.put(EntityCaveSpider.class, new ResourceLocation("cave_spider"));
        VANILLA.put(EntityGiantZombie.class, new ResourceLocation("giant"));
        VANILLA.put(EntityWitch.class, new ResourceLocation("witch"));
        VANILLA.put(EntityVillager.class, new ResourceLocation("villager"));
    }

    @Nullable
    public static ResourceLocation func_191301_a(Entity entityIn)
    {
        ResourceLocation id = VANILLA.get(entityIn.getClass());
        if (id != null)
        {
            return id;
        }
        for (EntityEntry entry : ForgeRegistries.ENTITIES.getValuesCollection())
        {
            if (entry.getEntityClass() == entityIn.getClass())
            {
                return entry.getRegistryName();
            }
        }
        // In this stub players get a "player" id; in Minecraft players have no entry, so the
        // lookup gives null for them.
        if (entityIn instanceof EntityPlayer)
        {
            return new ResourceLocation("player");
        }
        return entityIn instanceof EntityLightningBolt ? new ResourceLocation("lightning_bolt") : null;
    }
}
