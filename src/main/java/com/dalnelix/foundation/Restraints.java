package com.dalnelix.foundation;

import com.dalnelix.item.ItemRestraintStraps;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityOwnable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Restraint straps: a clicked creature is strapped to the clicker and thereafter
 * follows them — state kept on the entity's persistent data ({@value #KEY}
 * = leader UUID string), so it survives reloads.
 *
 * The follow logic doesn't rely on the AI goal system: {@link #onLivingUpdate}
 * steers strapped creatures itself every few ticks (teleport behind the leader
 * when far, path to them when nearer, stop when close, look at them, and a
 * particle line toward the leader).
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class Restraints
{
    /**
     * Holds only static members; the class annotation registers the static event handlers.
     */
    private Restraints() {}

    /**
     * The key's presence alone marks a creature as strapped. A value that fails to parse still
     * counts as strapped, but it has no leader, so the next update releases it.
     */
    public static final String KEY = "dalnelix:strapped";
    /** Max creatures one leader can lead. */
    public static final int MAX = 3;
    /** Widest creature that {@link #deliver} will move. */
    public static final double MAX_WIDTH = 0.875;
    /** Beyond this distance from the leader the strap breaks. */
    private static final double BREAK = 24.0;
    /** Beyond this distance the creature paths toward the leader. */
    private static final double PULL = 3.0;
    /** Beyond this distance the creature is teleported to the leader. */
    private static final double TELEPORT = 10.0;

    public static boolean isStrapped(Entity e)
    {
        return e.getEntityData().func_74764_b(KEY);
    }

    /** The leader's UUID, or null if not strapped or unparseable. */
    public static UUID leader(Entity e)
    {
        String s = e.getEntityData().func_74779_i(KEY);
        // Covers both a missing key and an empty value.
        if (s.isEmpty()) return null;
        // A malformed value is treated as no leader rather than thrown.
        try { return UUID.fromString(s); }
        catch (IllegalArgumentException ex) { return null; }
    }

    /** Toggle: strap {@code target} to {@code player}, or release it. Returns a status line. */
    public static String toggle(EntityPlayer player, EntityLivingBase target)
    {
        if (!(target instanceof EntityLiving) || !target.func_184222_aU())
            return "THE STRAPS WON'T HOLD THAT";
        // This is checked before ownership and the MAX cap, so the current leader can always
        // unstrap, even when at the cap.
        if (player.func_110124_au().equals(leader(target)))
        {
            release(target);
            return "UNSTRAPPED";
        }
        // Tamed creatures belong to their owner, not the nearest clicker.
        if (target instanceof IEntityOwnable)
        {
            UUID own =
                ((IEntityOwnable) target).func_184753_b();
            if (own != null && !own.equals(player.func_110124_au()))
                return "IT ISN'T YOURS TO TAKE";
        }
        // This also catches a value that fails to parse, which counts as strapped to no one.
        if (isStrapped(target))
            return "SOMEONE ELSE HAS IT STRAPPED";
        // The count includes only creatures inside the BREAK box. Farther ones are released by the
        // update anyway.
        if (strappedTo(player).size() >= MAX)
            return "YOU CAN ONLY LEAD " + MAX + " AT ONCE";
        target.getEntityData().func_74778_a(KEY, player.func_110124_au().toString());
        ((EntityLiving) target).func_110163_bv(); // keep it from despawning
        return "STRAPPED: IT WILL FOLLOW YOU";
    }

    public static void release(Entity e)
    {
        e.getEntityData().func_82580_o(KEY);
    }

    /**
     * Creatures strapped to {@code player} within {@link #BREAK} blocks of
     * the player's bounding box.
     */
    public static List<EntityLiving> strappedTo(EntityPlayer player)
    {
        List<EntityLiving> out = new ArrayList<>();
        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(BREAK);
        String id = player.func_110124_au().toString();
        // The stored string is compared exactly with the leader's UUID text.
        for (EntityLiving e : player.field_70170_p.func_175647_a(EntityLiving.class, box,
                x -> x != null && id.equals(x.getEntityData().func_74779_i(KEY))))
        {
            out.add(e);
        }
        return out;
    }

    /**
     * Moves the first strapped creature that is no wider than {@link #MAX_WIDTH}
     * and within 16 blocks of the player to {@code at}, releasing it.
     * Returns how many were delivered (0 or 1).
     */
    public static int deliver(World world, EntityPlayer player, Vec3d at)
    {
        for (EntityLiving e : strappedTo(player))
        {
            // 256 is 16 squared, so the distance is compared squared. Too wide or too far means
            // skip to the next creature, not stop.
            if (e.field_70130_N > MAX_WIDTH || e.func_70068_e(player) > 256.0) continue;
            // Released before the move, so the next update does not steer it back to the former
            // leader.
            release(e);
            e.func_70661_as().func_75499_g();
            e.func_70634_a(at.field_72450_a, at.field_72448_b, at.field_72449_c);
            // Zeroing motion keeps it at the delivery point.
            e.field_70159_w = e.field_70181_x = e.field_70179_y = 0.0;
            if (world instanceof WorldServer)
                ((WorldServer) world).func_175739_a(EnumParticleTypes.CRIT, at.field_72450_a,
                    at.field_72448_b + e.field_70131_O / 2.0F, at.field_72449_c, 10, 0.2, 0.3, 0.2, 0.05);
            return 1;
        }
        return 0;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.EntityInteract event)
    {
        EntityPlayer player = event.getEntityPlayer();
        // Any other item or target leaves the event untouched for other handlers.
        if (!(event.getTarget() instanceof EntityLivingBase)
                || !(event.getItemStack().func_77973_b() instanceof ItemRestraintStraps))
            return;
        // It's our item on a living thing: own the interaction.
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
        if (!event.getWorld().field_72995_K)
        {
            TextComponentString msg = new TextComponentString(
                toggle(player, (EntityLivingBase) event.getTarget()));
            msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
            player.func_146105_b(msg, true);
        }
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event)
    {
        EntityLivingBase e = event.getEntityLiving();
        // Runs only on the server, and only when the tick counter is a multiple of 4, so steering
        // happens every fourth tick.
        if (e.field_70170_p.field_72995_K || e.field_70173_aa % 4 != 0) return;
        if (!(e instanceof EntityLiving) || !isStrapped(e)) return;
        UUID id = leader(e);
        EntityPlayer leader = id == null ? null : e.field_70170_p.func_152378_a(id);
        // BREAK squared, compared against the squared distance.
        if (leader == null || leader.field_70128_L
                || leader.field_71093_bK != e.field_71093_bK
                || leader.func_70068_e(e) > BREAK * BREAK)
        {
            release(e); // leader gone, in another dimension, or out of range
            if (e.field_70170_p instanceof WorldServer)
                ((WorldServer) e.field_70170_p).func_175739_a(EnumParticleTypes.SMOKE_NORMAL,
                    e.field_70165_t, e.field_70163_u + e.field_70131_O, e.field_70161_v, 6, 0.2, 0.2, 0.2, 0.01);
            return;
        }

        EntityLiving l = (EntityLiving) e;
        // The square root gives blocks. Over 10 it teleports, over 3 to 10 it paths, and up to 3
        // it stops.
        double dist = Math.sqrt(leader.func_70068_e(e));
        if (dist > TELEPORT)
        {
            // Teleport behind the leader, or onto the leader if that spot is blocked.
            Vec3d back = leader.func_70040_Z().func_186678_a(-1.5);
            double tx = leader.field_70165_t + back.field_72450_a, tz = leader.field_70161_v + back.field_72449_c;
            // The creature's box is shifted to the candidate spot at the leader's height. Any
            // collision there means it falls back onto the leader.
            if (!e.field_70170_p.func_184144_a(l, l.func_174813_aQ()
                    .func_72317_d(tx - l.field_70165_t, leader.field_70163_u - l.field_70163_u, tz - l.field_70161_v)).isEmpty())
            {
                tx = leader.field_70165_t;
                tz = leader.field_70161_v;
            }
            l.func_70634_a(tx, leader.field_70163_u, tz);
            l.func_70661_as().func_75499_g();
        }
        else if (dist > PULL)
            l.func_70661_as().func_75497_a(leader, 1.1);
        else
            l.func_70661_as().func_75499_g();
        // It looks at the leader in every branch, including after a teleport.
        l.func_70671_ap().func_75651_a(leader, 30.0F, 30.0F);

        // Once a second, a dotted line of particles from the creature to the leader.
        if (e.field_70173_aa % 20 == 0 && e.field_70170_p instanceof WorldServer)
        {
            Vec3d a = new Vec3d(e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.6, e.field_70161_v);
            Vec3d b = new Vec3d(leader.field_70165_t, leader.field_70163_u + 1.0, leader.field_70161_v);
            // t runs from 1/6 to 5/6, giving five particles with both endpoints excluded.
            for (int i = 1; i < 6; i++)
            {
                double t = i / 6.0;
                ((WorldServer) e.field_70170_p).func_175739_a(EnumParticleTypes.TOWN_AURA,
                    a.field_72450_a + (b.field_72450_a - a.field_72450_a) * t,
                    a.field_72448_b + (b.field_72448_b - a.field_72448_b) * t,
                    a.field_72449_c + (b.field_72449_c - a.field_72449_c) * t, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }
}
