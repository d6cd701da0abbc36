/*
 * Implements the portable television's two modes, switched by a boolean 'wire' flag in the stack's
 * tag. Without a wire, a server-side right-click steps a 'channel' number kept in the tag. With a
 * wire, holding use drives onUsingTick, which tracks per-player drain progress in the static USING
 * map; each completed drain adds to 'faces' and stamps 'fedAt'. The inventory tick feeds 'fedAt'
 * through hunger to decide when a starving wire bites its holder. Using the item on a television
 * or an unpossessed transmitter hands the wire over through setWire, and releasing use, forget and
 * clearAll drop USING entries.
 */
package com.dalnelix.item;

import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.block.BlockWireTV;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.wire.WireLogic;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A portable television. Without a wire it flicks through channels; with one
 * it drains mobs in reach, feeds on them, grows hungry over time, and can
 * release the wire into a television or an unpossessed transmitter.
 */
public class ItemPortableTV extends Item {

    /**
     * Per-player drain progress on the server, {@code [target entity id, ticks]}.
     */
    private static final java.util.Map<java.util.UUID, int[]> USING = new java.util.HashMap<>();

    public ItemPortableTV() {
        setRegistryName(new ResourceLocation("dalnelix", "portable_tv"));
        func_77655_b("dalnelix.portable_tv");
        func_77637_a(DalneLix.TAB);
        func_77625_d(1);

        // Registers a 'wire' property that reads 1F while the stack carries a wire and 0F
        // otherwise.
        func_185043_a(new ResourceLocation("dalnelix", "wire"), (stack, world, entity) -> hasWire(stack) ? 1F : 0F);
    }

    /**
     * Returns the stack's tag, first attaching an empty compound when the stack has none, so the
     * writers below always have a compound to write to.
     */
    private static NBTTagCompound tag(ItemStack s) {
        if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
        return s.func_77978_p();
    }

    /**
     * An untagged stack, or a tag without the key, counts as having no wire, because a missing
     * boolean key reads as false.
     */
    public static boolean hasWire(ItemStack s) {
        return s.func_77942_o() && s.func_77978_p().func_74767_n("wire");
    }

    /**
     * Defaults to channel 1 when no 'channel' key is stored, so the first click on a fresh set
     * moves it to 2.
     */
    public static int getChannel(ItemStack s) {
        return s.func_77942_o() && s.func_77978_p().func_74764_b("channel") ? s.func_77978_p().func_74762_e("channel") : 1;
    }

    /**
     * Zero for an untagged stack, and a missing key also reads as 0.
     */
    public static int getFaces(ItemStack s) {
        return s.func_77942_o() ? s.func_77978_p().func_74762_e("faces") : 0;
    }

    /**
     * Writes all three keys together. Clearing the wire forces faces to 0 whatever is passed, and
     * fedAt is reset to now either way, so a newly wired set starts with zero hunger.
     */
    public static void setWire(ItemStack s, boolean wire, int faces, long now) {
        NBTTagCompound t = tag(s);
        t.func_74757_a("wire", wire);
        t.func_74768_a("faces", wire ? faces : 0);
        t.func_74772_a("fedAt", now);
    }

    /**
     * Gives the fraction of hungerTicks elapsed since fedAt, capped at 1, and 0 when hungerTicks
     * is not positive or there is no wire. Example: hungerTicks 24000, fedAt 1000, now 13000 gives
     * 12000 / 24000 = 0.5. A tagged stack without a fedAt key reads fed as 0.
     */
    public static float hunger(ItemStack s, long now) {
        int h = ModConfig.portable.hungerTicks;
        if (h <= 0 || !hasWire(s)) return 0F;
        long fed = s.func_77942_o() ? s.func_77978_p().func_74763_f("fedAt") : now;
        return Math.min(1F, (now - fed) / (float) h);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);

        // With a wire, holding the use button drains; otherwise a click steps the channel.
        if (hasWire(stack)) {
            player.func_184598_c(hand);
            return new ActionResult<>(EnumActionResult.SUCCESS, stack);
        }

        // Server only. The step wraps modulo 14, so 13 goes to 0 and the default 1 goes to 2.
        if (!world.field_72995_K) {
            int ch = (getChannel(stack) + 1) % 14;
            tag(stack).func_74768_a("channel", ch);
            world.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v, SoundEvents.field_187750_dc, SoundCategory.PLAYERS, 0.3F, 1.8F);
            // The status message carries the new number and the name Schedule.channelName resolves
            // for it from a time value read from the world.
            player.func_146105_b(new TextComponentTranslation("dalnelix.portable.channel", ch, Schedule.channelName(ch, world.func_72820_D())), true);
        }
        // Both sides return SUCCESS; the client path changes nothing.
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }

    // Kept in use for as long as the player holds the button.
    @Override
    public int func_77626_a(ItemStack stack) {
        return 72000;
    }

    // No use animation.
    @Override
    public net.minecraft.item.EnumAction func_77661_b(ItemStack stack) {
        return net.minecraft.item.EnumAction.NONE;
    }

    // Server side, while held with a wire: find a target in reach, count the
    // drain up on it, and feed once the count reaches the configured ticks.
    @Override
    public void onUsingTick(ItemStack stack, net.minecraft.entity.EntityLivingBase user, int count) {
        // Bails on the client, on an unwired stack and for non-player users, so USING only ever
        // holds player UUIDs on the server.
        if (user.field_70170_p.field_72995_K || !hasWire(stack) || !(user instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) user;

        // portableTarget picks a living entity within the configured reach, or null when there is
        // none.
        EntityLivingBase target = WireLogic.portableTarget(player, ModConfig.portable.reach);

        // Each player owns one two-slot array {target entity id, accumulated drain}, created on
        // first use with -1 meaning no target. The array is changed in place, so the map entry
        // stays current without a put.
        int[] state = USING.computeIfAbsent(player.func_110124_au(), k -> new int[] {-1, 0});
        if (target == null) {
            // Nothing in reach: the drain starts over.
            state[0] = -1;
            state[1] = 0;
            return;
        }

        // A new target restarts the count and gets taunted.
        if (state[0] != target.func_145782_y()) {
            state[0] = target.func_145782_y();
            state[1] = 0;
            WireLogic.taunt(target);
        }

        // Progress grows by drainStep for the current target rather than by one per tick. Example:
        // steps of 2 against drainTicks 40 finish after 20 ticks.
        state[1] += com.dalnelix.armour.WireArmour.drainStep(target);

        // Hold the victim just in front of the player's eyes.
        com.dalnelix.wire.WireLogic.holdVictim(
                target, com.dalnelix.wire.WireLogic.eyes(player).func_178787_e(
                        player.func_70040_Z().func_186678_a(0.6)), state[1]);

        // A finished drain ends the victim, adds one face and sets fedAt to the same clock hunger
        // reads, which returns hunger to 0. Resetting the state makes the next tick look for a
        // fresh target.
        if (state[1] >= ModConfig.portable.drainTicks) {
            WireLogic.finishVictim(user.field_70170_p, target);
            NBTTagCompound t = tag(stack);
            t.func_74768_a("faces", t.func_74762_e("faces") + 1);
            t.func_74772_a("fedAt", user.field_70170_p.func_82737_E());
            state[0] = -1;
            state[1] = 0;
        }
    }

    /** Drops the drain progress of every player. */
    public static void clearAll() {
        USING.clear();
    }

    /** Drops the drain progress of one player. */
    public static void forget(java.util.UUID id) {
        // Removing a UUID that has no entry has no effect.
        USING.remove(id);
    }

    // Letting go discards the drain progress.
    @Override
    public void func_77615_a(ItemStack stack, World world, net.minecraft.entity.EntityLivingBase user, int timeLeft) {
        // Entries are only ever created on the server, so the client has nothing to remove.
        if (!world.field_72995_K) USING.remove(user.func_110124_au());
    }

    @Override
    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
        // Runs only on the server, for a wired stack held in a player's inventory.
        if (world.field_72995_K || !hasWire(stack) || !(entity instanceof EntityPlayer)) return;
        // Checks only when the holder's tick count is a multiple of 100, so bites come at most
        // once per 100 ticks.
        if (entity.field_70173_aa % 100 != 0) return;

        EntityPlayer player = (EntityPlayer) entity;
        long now = world.func_82737_E();
        // A wire with no feeding time yet counts as fed now.
        if (!stack.func_77978_p().func_74764_b("fedAt")) {
            stack.func_77978_p().func_74772_a("fedAt", now);
            return;
        }
        // Hunger doubles while Schedule reports the world as ravenous. A set halfway to
        // hungerTicks then already reaches 0.5 × 2 = 1.0 and bites. Because hunger caps at 1
        // before doubling, starve can reach 2.
        float starve = hunger(stack, now) * (com.dalnelix.broadcast.Schedule.isRavenous(world) ? 2 : 1);

        // A starving wire bites its holder, unless in creative or spectator mode.
        if (starve >= 1F && !player.field_71075_bZ.field_75098_d && !player.func_175149_v()) {
            // Damage is the configured hungerBite, taken from the WIRE source. Biting leaves fedAt
            // alone, so it repeats at each 100-tick check until a drain completes or the wire is
            // removed.
            player.func_70097_a(WireLogic.WIRE, (float) ModConfig.portable.hungerBite);
            net.minecraft.util.text.TextComponentTranslation msg = new net.minecraft.util.text.TextComponentTranslation("dalnelix.taunt.hungry");
            msg.func_150256_b().func_150238_a(net.minecraft.util.text.TextFormatting.RED).func_150227_a(true);
            player.func_146105_b(msg, true);
            world.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v, com.dalnelix.init.ModSounds.WIRE_ZAP,
                    SoundCategory.HOSTILE, 0.8F, 1.4F);
        }
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack stack = player.func_184586_b(hand);
        Block b = world.func_180495_p(pos).func_177230_c();
        net.minecraft.tileentity.TileEntity te = world.func_175625_s(pos);

        // A wired stack gives its wire to a television or an unpossessed transmitter. Any other
        // block returns PASS, so normal block use goes ahead.
        if (hasWire(stack)) {
            if (b instanceof BlockTelevision) {
                if (!world.field_72995_K) {
                    // The wire leaves the stack only when infect reports success, and the stack's
                    // face count goes with it. On failure the stack keeps its wire, yet the click
                    // still returns SUCCESS.
                    if (WireLogic.infect(world, pos, getFaces(stack))) {
                        WireLogic.sparkTrail(world, WireLogic.eyes(player), WireLogic.center(pos));
                        setWire(stack, false, 0, world.func_82737_E());
                        player.func_146105_b(new TextComponentTranslation("dalnelix.portable.released_tv"), true);
                    }
                }
                return EnumActionResult.SUCCESS;
            }
            // An unpossessed transmitter takes the wire as well.
            if (te instanceof com.dalnelix.tile.TileTransmitter && !((com.dalnelix.tile.TileTransmitter) te).isPossessed()) {
                // Unlike the television branch, there is no success check: the transmitter is
                // marked possessed with the face count, then the stack's wire is cleared.
                if (!world.field_72995_K) {
                    WireLogic.sparkTrail(world, WireLogic.eyes(player), WireLogic.center(pos));
                    ((com.dalnelix.tile.TileTransmitter) te).setPossessed(true, getFaces(stack));
                    setWire(stack, false, 0, world.func_82737_E());
                    player.func_146105_b(new TextComponentTranslation("dalnelix.portable.released_tx"), true);
                }
                return EnumActionResult.SUCCESS;
            }
            return EnumActionResult.PASS;
        }

        // Without a wire, the wire of a wired TV can be pulled into this set.
        if (b instanceof BlockWireTV) {
            // This branch is reached only by an unwired stack. The pull runs on the server and
            // receives the held stack, while the client simply returns SUCCESS.
            if (!world.field_72995_K) WireLogic.pullWireTVIntoPortable(world, pos, player, stack);
            return EnumActionResult.SUCCESS;
        }

        return EnumActionResult.PASS;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, java.util.List<String> tooltip, ITooltipFlag flag) {
        // Face count shows only when positive. The hungry line appears once hunger passes 0.6 and
        // is skipped when there is no world. The ravenous doubling used for biting is not applied
        // here.
        if (hasWire(stack)) {
            tooltip.add(TextFormatting.RED + I18n.func_74838_a("dalnelix.tooltip.portable_wire"));
            if (getFaces(stack) > 0)
                tooltip.add(TextFormatting.DARK_RED + I18n.func_74837_a("dalnelix.tooltip.faces", getFaces(stack)));
            if (world != null && hunger(stack, world.func_82737_E()) > 0.6F)
                tooltip.add(TextFormatting.RED + "" + TextFormatting.BOLD + I18n.func_74838_a("dalnelix.tooltip.portable_hungry"));
        } else {
            int ch = getChannel(stack);
            // This channelName overload takes no time value, unlike the one used when the channel
            // is stepped.
            tooltip.add(TextFormatting.GRAY + I18n.func_74837_a("dalnelix.tooltip.portable", ch, Schedule.channelName(ch)));
        }
    }
}
