package com.dalnelix;

import com.dalnelix.client.gui.GuiPanel;
import com.dalnelix.net.PacketHandler;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import standin.Actions;
import standin.Host;

/** The player's hands and eyes, shared by the job tests of several areas. */
public final class Hands {
    private Hands() {
    }

    /** Puts the stack in the player's main hand. */
    public static ItemStack hold(EntityPlayer player, ItemStack stack) {
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        return stack;
    }

    /** Places the block on top of {@code below} as the player does (holding it); gives where it went. */
    public static BlockPos place(EntityPlayer player, Block block, BlockPos below) {
        hold(player, new ItemStack(Item.func_150898_a(block)));
        Actions.place(player, below, EnumFacing.UP);
        return below.func_177984_a();
    }

    /** Right-clicks the top of the block with {@code held} in the main hand, sneaking or not; stands up again. */
    public static void click(EntityPlayer player, BlockPos pos, ItemStack held, boolean sneaking) {
        hold(player, held);
        player.func_70095_a(sneaking);
        Actions.useOnBlock(player, pos, EnumFacing.UP);
        player.func_70095_a(false);
    }

    /** The last of these messages (the player's chat or action bar) as the player reads it; "" when none came. */
    public static String last(List<ITextComponent> messages) {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).func_150260_c();
    }

    /** Whether any of these messages read exactly this. */
    public static boolean said(List<ITextComponent> messages, String text) {
        return messages.stream().anyMatch(m -> m.func_150260_c().equals(text));
    }

    /** One of the game's items ({@code name} without "minecraft:") with this metadata. */
    public static ItemStack stack(String name, int meta) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", name)), 1, meta);
    }

    /** Whether the player has the mod's advancement {@code id}. */
    public static boolean granted(Host host, String id) {
        Advancement adv = host.server.func_191949_aK().func_192778_a(new ResourceLocation("dalnelix", id));
        return host.player.func_192039_O().func_192747_a(adv).func_192105_a();
    }

    /** Generates (and so populates) the 40×40 chunks round the spawn, as exploring does. */
    public static void explore(World world) {
        for (int cx = -20; cx < 20; cx++)
            for (int cz = -20; cz < 20; cz++) world.func_180495_p(new BlockPos(cx * 16, 64, cz * 16));
    }

    /** The tile's NBT as it saves it. */
    public static NBTTagCompound nbt(World world, BlockPos pos) {
        return world.func_175625_s(pos).func_189515_b(new NBTTagCompound());
    }

    /** A written book with a title and plain pages. */
    public static ItemStack book(String title, String... pages) {
        ItemStack s = new ItemStack(Items.field_151164_bB);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("title", title);
        NBTTagList list = new NBTTagList();
        for (String p : pages) list.func_74742_a(new NBTTagString(p));
        tag.func_74782_a("pages", list);
        s.func_77982_d(tag);
        return s;
    }

    /** A desk panel's control as its screen sends it (through the channel to the server): an action with a "v" argument (none for null), then a tick. */
    public static void panel(Host host, BlockPos desk, String action, Object v) {
        NBTTagCompound args = new NBTTagCompound();
        if (v instanceof String) args.func_74778_a("v", (String) v);
        else if (v instanceof Boolean) args.func_74757_a("v", (Boolean) v);
        else if (v instanceof Integer) args.func_74768_a("v", (Integer) v);
        PacketHandler.sendPanelAction(desk, action, args);
        host.tick(1);
    }

    /** What the open panel screen last received (GuiPanel keeps it in a protected field). */
    public static NBTTagCompound panelData(Host host) throws ReflectiveOperationException {
        return (NBTTagCompound) get(GuiPanel.class, host.client.field_71462_r, "data");
    }

    /**
     * Draws the open panel, then clicks its hotspot {@code id} as the player does (the hotspots are the
     * panel's own, read from its last frame), and lets the action travel.
     */
    public static void clickPanel(Host host, String id) throws Exception {
        GuiPanel gui = (GuiPanel) host.client.field_71462_r;
        gui.func_73863_a(0, 0, 0F);
        for (Object hit : (List<?>) get(GuiPanel.class, gui, "lastHits")) {
            if (!id.equals(get(hit.getClass(), hit, "id"))) continue;
            gui.mouseClick((int) get(GuiPanel.class, gui, "left") + (int) get(hit.getClass(), hit, "x") + 1,
                    (int) get(GuiPanel.class, gui, "top") + (int) get(hit.getClass(), hit, "y") + 1, 0);
            host.tick(2);
            return;
        }
        throw new AssertionError("no " + id + " on the panel");
    }

    /** A field declared by {@code c} that the code keeps to itself ({@code of} null: a static one). */
    public static Object get(Class<?> c, Object of, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
