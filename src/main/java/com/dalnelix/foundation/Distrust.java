package com.dalnelix.foundation;

import com.dalnelix.ModConfig;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.village.Village;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Villager distrust after a villager is taken: nearby villagers refuse interaction and
 * walk away from players for a configured number of days, and nearby players lose
 * reputation with the village.
 *
 * <p>The distrust wears off on its own.</p>
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class Distrust
{
    /** Per-villager NBT key: total world time at which the distrust expires. */
    public static final String KEY = "dalnelix:distrust";

    private Distrust()
    {
    }

    /**
     * Marks villagers within the configured radius as distrustful, and lowers the
     * reputation of players within 16 blocks with the nearest village.
     */
    public static void villagerTaken(World world, BlockPos where)
    {
        // One day is 24000 ticks, so 3 days gives an expiry 72000 ticks from now. Negative days
        // clamp to 0, which makes the expiry equal to now, and distrusts() treats that as already
        // over.
        long until = world.func_82737_E()
                + 24000L * Math.max(0, ModConfig.foundation.distrustDays);
        double radius = ModConfig.foundation.distrustRadius;
        if (radius > 0.0D)
        {
            // The box is grown by the radius on every axis, so this reaches a cube around the
            // spot, not a sphere.
            for (EntityVillager villager : world.func_72872_a(EntityVillager.class,
                    new AxisAlignedBB(where).func_186662_g(radius)))
            {
                villager.getEntityData().func_74772_a(KEY, until);
            }
        }
        int loss = ModConfig.foundation.villagerReputationLoss;
        if (loss > 0)
        {
            // The village is the nearest one within 64 blocks of the spot. With none, no
            // reputation changes.
            Village village = world.func_175714_ae() == null
                    ? null : world.func_175714_ae().func_176056_a(where, 64);
            if (village != null)
            {
                for (EntityPlayer player : world.field_73010_i)
                {
                    // 256 is 16 squared, so only non-spectator players within 16 blocks lose
                    // reputation.
                    if (player.func_174818_b(where) < 256.0D && !player.func_175149_v())
                    {
                        village.func_82688_a(player.func_70005_c_(), -loss);
                    }
                }
            }
        }
    }

    public static boolean distrusts(EntityLivingBase entity)
    {
        long until = entity.getEntityData().func_74763_f(KEY);
        // A villager that never had the key reads 0 here and is not distrustful.
        return until > 0L && entity.field_70170_p.func_82737_E() < until;
    }

    /** Right-click a distrustful villager: nothing happens, and the player is told why. */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event)
    {
        if (event.getTarget() instanceof EntityVillager
                && distrusts((EntityVillager) event.getTarget()))
        {
            event.setCanceled(true);
            // Cancelling with SUCCESS ends the interaction here, so the villager's own handling
            // never runs.
            event.setCancellationResult(EnumActionResult.SUCCESS);
            // The message goes out only on the server, so it is not shown twice. The true flag
            // puts it on the action bar instead of chat.
            if (!event.getWorld().field_72995_K)
            {
                TextComponentString msg = new TextComponentString(
                        "The villager won't look at you. They know what happens in the laboratory.");
                msg.func_150256_b().func_150238_a(TextFormatting.GRAY).func_150217_b(true);
                event.getEntityPlayer().func_146105_b(msg, true);
            }
        }
    }

    /** Once a second, a distrustful villager walks away from a player within 5 blocks. */
    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event)
    {
        EntityLivingBase entity = event.getEntityLiving();
        // Work runs once per second, at tick 11 of every 20, and only on the server.
        if (entity.field_70170_p.field_72995_K || entity.field_70173_aa % 20 != 11
                || !(entity instanceof EntityVillager))
        {
            return;
        }
        long until = entity.getEntityData().func_74763_f(KEY);
        if (until <= 0L)
        {
            return;
        }
        if (entity.field_70170_p.func_82737_E() >= until)
        {
            // An expired key is removed lazily here, the first time the villager checks after
            // expiry.
            entity.getEntityData().func_82580_o(KEY);
            return;
        }
        EntityPlayer player = entity.field_70170_p.func_72890_a(entity, 5.0D);
        // Spectators and creative players are ignored. Only the closest player within 5 blocks is
        // considered.
        if (player == null || player.func_175149_v() || player.func_184812_l_())
        {
            return;
        }
        // Step six blocks away from the player.
        Vec3d away = new Vec3d(
                entity.field_70165_t - player.field_70165_t, 0.0D, entity.field_70161_v - player.field_70161_v);
        // A player standing right on the villager gives no direction, so +x is used instead.
        if (away.func_189985_c() < 0.0001D)
        {
            away = new Vec3d(1.0D, 0.0D, 0.0D);
        }
        // Horizontal only. The target keeps the villager's height and is 6 blocks out.
        away = away.func_72432_b().func_186678_a(6.0D);
        ((EntityVillager) entity).func_70661_as().func_75492_a(
                entity.field_70165_t + away.field_72450_a, entity.field_70163_u,
                entity.field_70161_v + away.field_72449_c, 0.7D);
    }
}
