/*
 * Backs four instrument kinds with one tile. Readings arrive through push and are held as a
 * display tag, which is synced to clients only when it changes, and a server tick blanks the
 * display once pushes stop. The recorder kind instead keeps a paper count, a sample counter and a
 * list of printed strip tags. record uses up paper as samples build up, use loads paper or hands
 * strips to a player, and dropContents spills both. writeSync adds only display and paper to sync
 * packets, while kind, paper, samples and strips are saved to disk.
 */
package com.dalnelix.tile.foundation;

import com.dalnelix.ModConfig;
import com.dalnelix.block.foundation.BlockInstrument;
import com.dalnelix.item.ItemChartStrip;
import com.dalnelix.tile.TileSynced;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ITickable;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * A foundation instrument. The oscilloscope, spectrum receiver and speech decoder show the
 * readings pushed to them over the coax; the chart recorder takes paper and prints strips from
 * the samples it records.
 */
public class TileInstrument extends TileSynced implements ITickable {

    /**
     * Kind ids, matched by kind() and name(); -1 in the kind field means the kind is not yet
     * known.
     */
    public static final int OSCILLOSCOPE = 0;
    public static final int SPECTRUM = 1;
    public static final int RECORDER = 2;
    public static final int DECODER = 3;

    /**
     * Caps for the paper tray and the strip store; 64 sheets is also one full stack of paper, so
     * dropContents can spill the tray as a single stack.
     */
    private static final int MAX_PAPER = 64;
    private static final int MAX_STRIPS = 64;

    /**
     * Resolved lazily by kind(); a tile made with the no-argument constructor keeps -1 until the
     * world and block can be read.
     */
    private int kind = -1;
    /**
     * Last readings shown to players; use and the tick read its boolean "on" and string "status".
     */
    private NBTTagCompound display = new NBTTagCompound();
    /**
     * World time of the last push, or -1 if nothing has been pushed since the tile was created or
     * loaded; neither this nor display is saved to disk.
     */
    private long lastPush = -1;

    // the recorder's paper tray, and the strips it has printed
    private int paper;
    /**
     * Samples counted toward the next sheet; reset to 0 each time a sheet is used.
     */
    private int samples;
    private final NBTTagList strips = new NBTTagList();

    public TileInstrument() {
    }

    public TileInstrument(int kind) {
        this.kind = kind;
    }

    public int kind() {
        // The world is only consulted while the kind is unknown and the block here is an
        // instrument; the answer is cached in the field, so later calls return it directly.
        if (kind < 0 && field_145850_b != null
                && field_145850_b.func_180495_p(field_174879_c).func_177230_c() instanceof BlockInstrument) {
            kind = ((BlockInstrument) field_145850_b.func_180495_p(field_174879_c).func_177230_c()).kind;
        }
        return kind;
    }

    public NBTTagCompound display() {
        return display;
    }

    // new readings; only a change is synced to clients
    public void push(NBTTagCompound data) {
        // The time is stamped on every push, even an unchanged one, so a steady stream of equal
        // readings still keeps the display alive.
        lastPush = field_145850_b.func_82737_E();
        if (!data.equals(display)) {
            display = data;
            sync();
        }
    }

    @Override
    public void func_73660_a() {
        // Runs on the server only, once every 100 ticks, when total world time modulo 100 is 7.
        if (field_145850_b.field_72995_K || field_145850_b.func_82737_E() % 100 != 7) {
            return;
        }

        // nothing pushed recently means nothing is routing here anymore: the sample went away
        long quiet = ModConfig.foundation.sampleTicks * 2L + 100;

        // Example: if sampleTicks were 20, quiet is 140 ticks, so an "on" display that was never
        // pushed, or last pushed more than 140 ticks ago, is replaced by a bare "on"=false tag and
        // synced.
        if (display.func_74767_n("on") && (lastPush < 0 || field_145850_b.func_82737_E() - lastPush > quiet)) {
            NBTTagCompound off = new NBTTagCompound();
            off.func_74757_a("on", false);
            display = off;
            sync();
        }
    }

    public int getPaper() {
        return paper;
    }

    public int getStrips() {
        return strips.func_74745_c();
    }

    /**
     * Counts one sample; every samplesPerSheet samples a sheet is used and a strip is printed
     * while the strip store has room. Returns false only when there is no paper.
     */
    public boolean record(NBTTagCompound summary) {
        // With no paper nothing is counted, so samples does not advance while the tray is empty.
        if (paper <= 0) {
            return false;
        }

        samples++;

        // The max makes a samplesPerSheet of zero or less act as 1. Example: with 4, the fourth
        // counted sample resets the counter and uses one sheet.
        if (samples >= Math.max(1, ModConfig.foundation.samplesPerSheet)) {
            samples = 0;
            paper--;

            // Once 64 strips are stored the sheet is still used but its summary is dropped; a copy
            // is stored, so later changes to the caller's tag don't reach the list.
            if (strips.func_74745_c() < MAX_STRIPS) {
                strips.func_74742_a(summary.func_74737_b());
            }
        }

        // The tile is marked dirty on every counted sample, not only when a sheet is used.
        func_70296_d();
        return true;
    }

    public boolean canRecord() {
        return paper > 0;
    }

    public void use(EntityPlayer player, EnumHand hand) {
        ItemStack held = player.func_184586_b(hand);

        if (kind() == RECORDER) {
            // paper goes in with right-click in hand, strips come out with an empty hand
            if (held.func_77973_b() == Items.field_151121_aF) {
                // Only what fits is taken: with 30 sheets loaded and 40 in hand, take is 34,
                // leaving 64 in the tray and 6 in hand.
                int take = Math.min(held.func_190916_E(), MAX_PAPER - paper);

                if (take <= 0) {
                    tell(player, "CHART RECORDER: PAPER TRAY FULL (" + paper + " SHEETS)");
                    return;
                }

                paper += take;
                // Creative players keep their paper.
                if (!player.field_71075_bZ.field_75098_d) {
                    held.func_190918_g(take);
                }
                func_70296_d();
                tell(player, "CHART RECORDER: " + paper + " SHEETS LOADED");
                return;
            }

            // Only an empty hand collects, and only when at least one strip is stored; every strip
            // becomes an item given to the player, then the list is emptied from the front.
            if (held.func_190926_b() && strips.func_74745_c() > 0) {
                int n = strips.func_74745_c();
                for (int i = 0; i < n; i++) {
                    ItemHandlerHelper.giveItemToPlayer(player,
                            ItemChartStrip.create(strips.func_150305_b(i)));
                }
                while (strips.func_74745_c() > 0) {
                    strips.func_74744_a(0);
                }
                func_70296_d();
                tell(player, "CHART RECORDER: " + n + " STRIP" + (n == 1 ? "" : "S") + " COLLECTED");
                return;
            }

            // Any other held item, or an empty hand with no strips stored, just reports the tray.
            tell(player, "CHART RECORDER: " + paper + " SHEETS, " + strips.func_74745_c()
                    + " STRIPS PRINTED" + (paper == 0 ? " - LOAD PAPER: NOTHING CAN BE RECORDED" : ""));
            return;
        }

        // The other kinds only report: a display without "on" set asks for a connection, otherwise
        // its "status" string is shown.
        if (!display.func_74767_n("on")) {
            tell(player, name() + ": NO SAMPLE. CONNECT IT BY COAX TO A CONTAINMENT TANK WITH THE WIRE INSIDE");
            return;
        }

        tell(player, name() + ": " + display.func_74779_i("status"));
    }

    private String name() {
        // RECORDER and any unmatched kind, including an unresolved -1, fall through to the chart
        // recorder name.
        switch (kind()) {
            case OSCILLOSCOPE: return "OSCILLOSCOPE";
            case SPECTRUM: return "SPECTRUM RECEIVER";
            case DECODER: return "SPEECH DECODER";
            default: return "CHART RECORDER";
        }
    }

    private static void tell(EntityPlayer player, String text) {
        TextComponentString msg = new TextComponentString(text);
        msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
        // The true flag shows the text as a status message above the hotbar rather than in chat.
        player.func_146105_b(msg, true);
    }

    public void dropContents() {
        // The tray is spilled at the block centre and zeroed, and each stored strip follows as its
        // own item; the list is then cleared, so a second call drops nothing more.
        if (paper > 0) {
            InventoryHelper.func_180173_a(field_145850_b, field_174879_c.func_177958_n() + 0.5,
                    field_174879_c.func_177956_o() + 0.5, field_174879_c.func_177952_p() + 0.5,
                    new ItemStack(Items.field_151121_aF, paper));
            paper = 0;
        }
        for (int i = 0; i < strips.func_74745_c(); i++) {
            InventoryHelper.func_180173_a(field_145850_b, field_174879_c.func_177958_n() + 0.5,
                    field_174879_c.func_177956_o() + 0.5, field_174879_c.func_177952_p() + 0.5,
                    ItemChartStrip.create(strips.func_150305_b(i)));
        }
        while (strips.func_74745_c() > 0) {
            strips.func_74744_a(0);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A save without "kind" leaves -1, so kind() reads the kind from the block again.
        kind = tag.func_74764_b("kind") ? tag.func_74762_e("kind") : -1;
        paper = tag.func_74762_e("paper");
        samples = tag.func_74762_e("samples");
        // The list is final, so it is emptied in place before the saved strips are appended;
        // otherwise a reload would double them.
        while (strips.func_74745_c() > 0) {
            strips.func_74744_a(0);
        }
        // Type 10 selects compound tags, the form record stores strips in.
        NBTTagList l = tag.func_150295_c("strips", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            strips.func_74742_a(l.func_150305_b(i));
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        // Goes through kind() so that a kind first learned from the block is saved too.
        tag.func_74768_a("kind", kind());
        tag.func_74768_a("paper", paper);
        tag.func_74768_a("samples", samples);
        tag.func_74782_a("strips", strips.func_74737_b());
        return tag;
    }

    @Override
    protected void writeSync(NBTTagCompound tag) {
        tag.func_74782_a("display", display.func_74737_b());
        tag.func_74768_a("paper", paper);
    }

    @Override
    public void readSync(NBTTagCompound tag) {
        // Replaces the display wholesale; a missing "display" key yields an empty tag, which reads
        // as off.
        display = tag.func_74775_l("display");
        paper = tag.func_74762_e("paper");
    }
}
