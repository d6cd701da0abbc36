package com.dalnelix.armour;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.init.ModSounds;
import com.dalnelix.item.ItemWireArmour;
import com.dalnelix.wire.WireLogic;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.EnumHelper;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Wire Armour: worn pieces take Wire harm (time-drain, shocks) by wearing their own
 * durability instead of their wearer.
 */
@Mod.EventBusSubscriber(modid = "dalnelix")
public final class WireArmour {

    /** The shared material for the whole set. */
    public static final ItemArmor.ArmorMaterial MATERIAL = EnumHelper.addArmorMaterial(
        "DALNELIX_WIRE", "dalnelix:wire", 13,
        new int[]{2, 5, 6, 2}, 14, SoundEvents.field_187713_n, 0.0F);

    private static final EntityEquipmentSlot[] SLOTS = {
        EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET
    };

    private WireArmour() {}

    /** How many intact (unbroken) Wire Armour pieces the wearer has on (0..4). */
    public static int pieces(EntityLivingBase e) {
        if (e == null) return 0;
        int n = 0;
        for (EntityEquipmentSlot s : SLOTS) {
            ItemStack st = e.func_184582_a(s);
            if (!st.func_190926_b() && st.func_77973_b() instanceof ItemWireArmour
                    && !(st.func_77984_f() && st.func_77952_i() >= st.func_77958_k())) {
                n++;
            }
        }
        return n;
    }

    /** True once enough pieces are worn to stop a Wire attack on the wearer. */
    public static boolean isProtected(EntityLivingBase e) {
        // Values outside 1..4 are clamped, so a setting of 0 or less still needs one piece, and 7
        // needs all four. Without the cap, a value above 4 could never be met.
        int need = Math.max(1, Math.min(4, ModConfig.wireArmour.piecesForImmunity));
        return pieces(e) >= need;
    }

    /**
     * The wearer's softened time-drain factor (at least 1):
     * {@code 1.0 + slowdownPerPiece × pieces}. Consulted by {@link #drainStep}.
     */
    public static double drainFactor(EntityLivingBase e) {
        int p = pieces(e);
        // A negative setting counts as 0, which keeps the factor at 1 or more.
        double per = Math.max(0.0, ModConfig.wireArmour.slowdownPerPiece);
        return 1.0 + per * p;
    }

    /**
     * Whether the wearer's drain counter advances on this tick: every tick at factor 1,
     * otherwise only on the ticks where {@code ticksExisted / factor} crosses a whole number.
     */
    public static int drainStep(EntityLivingBase e) {
        double f = drainFactor(e);
        if (f <= 1.0) return 1;
        long t = e.field_70173_aa;
        // With factor 2.5, tick 5 gives floor(4/2.5)=1 and floor(5/2.5)=2, so it returns 1. Tick 6
        // gives 2 and 2, so it returns 0. On average the counter advances once every f ticks.
        long before = (long) Math.floor((t - 1) / f);
        long after = (long) Math.floor((double) t / f);
        return after != before ? 1 : 0;
    }

    /**
     * Passive drainage: once a second the worn pieces lose the configured durability
     * and throw sparks.
     */
    public static void absorb(EntityLivingBase e) {
        // This runs on the server only, and only on ticks that are a multiple of 20.
        if (e.field_70170_p.field_72995_K || e.field_70173_aa % 20 != 0) return;
        int n = pieces(e);
        if (n == 0) return;
        wear(e, ModConfig.wireArmour.wearPerSecond);
        // One piece gives 9 sparks and four pieces give 18.
        sparks(e, 6 + 3 * n);
    }

    /** Apply durability wear to every worn piece; creative players are spared. */
    public static void wear(EntityLivingBase e, int amount) {
        if (amount <= 0) return;
        if (e instanceof EntityPlayer && ((EntityPlayer) e).field_71075_bZ.field_75098_d) return;
        for (EntityEquipmentSlot s : SLOTS) {
            ItemStack st = e.func_184582_a(s);
            // Unlike pieces(), this does not skip broken pieces, so they keep taking wear.
            if (st.func_190926_b() || !(st.func_77973_b() instanceof ItemWireArmour)) continue;
            st.func_77972_a(amount, e);
        }
    }

    /** Sparks along the armour while it bleeds Wire. */
    public static void sparks(EntityLivingBase e, int amount) {
        if (!(e.field_70170_p instanceof WorldServer)) return;
        WorldServer ws = (WorldServer) e.field_70170_p;
        ws.func_175739_a(EnumParticleTypes.REDSTONE, e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.6, e.field_70161_v,
            amount, e.field_70130_N * 0.45, e.field_70131_O * 0.35, e.field_70130_N * 0.45, 0.0);
        // amount / 3 is integer division, so 10 gives 3 crits and anything under 3 gives none.
        ws.func_175739_a(EnumParticleTypes.CRIT, e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.5, e.field_70161_v,
            amount / 3, e.field_70130_N * 0.4, e.field_70131_O * 0.3, e.field_70130_N * 0.4, 0.05);
    }

    /**
     * A Wire shock on an armoured wearer: every piece takes wear, and the damage is scaled
     * by the uncovered share of the set, or cancelled entirely once the wearer is protected.
     */
    public static float reduce(EntityLivingBase e, float incoming) {
        int n = pieces(e);
        if (n <= 0) return incoming;       // unarmoured -> the zap lands as set
        // Wear is applied before isProtected() recounts pieces, so a piece broken by this shock no
        // longer counts towards protection. The scaling below still uses n from before the wear.
        wear(e, 2 * n);
        sparks(e, 10);
        // n / 4f is float division. For example, 2 pieces and 10 incoming damage give 10 × 0.5 =
        // 5.
        return isProtected(e) ? 0f : incoming * (1f - n / 4f);
    }

    /**
     * Every 40 ticks a protected player within reach of a live Wire site gets sparks,
     * shield wear, an occasional zap sound and now and then a status message.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EntityPlayer p = event.player;
        if (event.phase != TickEvent.Phase.END
                || p.field_70170_p.field_72995_K || p.field_70173_aa % 40 != 7) return;
        if (!(p instanceof EntityPlayerMP) || !isProtected(p)) return;
        // The grant fires on every check while protected, even with no site in reach.
        Lifecycle.grant((EntityPlayerMP) p, "lantern/wire_proof");
        int wear = ModConfig.wireArmour.shieldWear;
        double reach = ModConfig.wireTV.radius + 2;
        Vec3d eyes = WireLogic.eyes(p);
        for (WireSites.Site s : WireSites.live(p.field_70170_p)) {
            Vec3d c = new Vec3d(s.pos.func_177958_n() + 0.5, s.pos.func_177956_o() + 0.5, s.pos.func_177952_p() + 0.5);
            // Transmitter sites reach three times as far
            double r = s.kind == WireSites.TRANSMITTER ? reach * 3.0 : reach;
            // The squared distance is compared to avoid a square root. The negated test also skips
            // a NaN distance.
            if (!(c.func_72436_e(eyes) <= r * r)) continue;
            sparks(p, 8);
            if (wear > 0) wear(p, wear);
            if (p.field_70170_p.field_73012_v.nextInt(3) == 0) {
                p.field_70170_p.func_184148_a(null, p.field_70165_t, p.field_70163_u + 1.0, p.field_70161_v,
                        ModSounds.WIRE_ZAP, SoundCategory.PLAYERS, 0.3F, 1.8F);
            }
            // Together with the mod-40 gate, only ticks that are 7 mod 400 show the message, once
            // every 400 ticks.
            if (p.field_70173_aa % 400 < 40) {
                TextComponentString msg = new TextComponentString("Your Wire Armour crackles: The Wire can't get a hold.");
                msg.func_150256_b().func_150238_a(TextFormatting.GOLD).func_150217_b(true);
                p.func_146105_b(msg, true);
            }
            // Only the first site in reach acts, so overlapping sites do not multiply wear or
            // sparks.
            break;
        }
    }
}
