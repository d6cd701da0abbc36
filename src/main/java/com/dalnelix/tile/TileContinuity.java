/*
 * Cycles through up to MAX_ITEMS stored stacks in two phases: an ident of IDENT_TICKS, then an
 * item slot of itemTicks(). After the slot, index advances and the loop returns to the ident.
 * start holds the world time at which the current phase began, with -1 meaning no loop is running.
 * Each schedule change marks the tile and calls nudge so transmitters on the coax recheck at once.
 * content() rebuilds what is on air from index, ident and start, and describe() gives the chat
 * summary.
 */
package com.dalnelix.tile;

import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Content;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.item.ItemProgrammeTape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * Loops through loaded books and programme tapes like a station would:
 * a short station ident, then the programme item, then the next one.
 * A redstone pulse skips to the next item.
 */
public class TileContinuity extends TileEntity implements ITickable {

    /**
     * Caps the list both when adding items and when loading them.
     */
    public static final int MAX_ITEMS = 9;
    /** A 3-second ident between items. */
    public static final int IDENT_TICKS = 60;

    private final List<ItemStack> items = new ArrayList<>();
    private int index;
    /**
     * World time (func_82737_E) at which the current phase began; -1 when there are no items or
     * the loop hasn't started.
     */
    private long start = -1L;
    private boolean ident = true;
    private String station = "";
    /**
     * The previous redstone input, kept so that only a rising edge skips.
     */
    private boolean wasPowered;
    private int age;

    /** Whether the item can be loaded — books and programme tapes. */
    public static boolean accepts(ItemStack s) {
        // Empty stacks are rejected before the item checks.
        if (s.func_190926_b()) return false;
        return s.func_77973_b() == Items.field_151164_bB
                || s.func_77973_b() == Items.field_151099_bA
                || s.func_77973_b() instanceof ItemProgrammeTape;
    }

    public List<ItemStack> getItems() { return items; }
    public boolean isEmpty() { return items.isEmpty(); }

    /** Appends an item; returns false when the schedule is full. */
    public boolean add(ItemStack s) {
        // Rejects the item once the schedule already holds MAX_ITEMS.
        if (items.size() >= MAX_ITEMS) return false;
        items.add(s);
        // Adding the first item starts the loop at once, beginning with the ident phase.
        if (start < 0) {
            start = field_145850_b.func_82737_E();
            ident = true;
        }
        func_70296_d();
        nudge();
        return true;
    }

    /** Removes the most recently added item (for take-back). */
    public ItemStack removeLast() {
        if (items.isEmpty()) return ItemStack.field_190927_a;
        ItemStack s = items.remove(items.size() - 1);
        // If index now points past the end, it wraps to the first item. Example: with 3 items at
        // index 2, removing one leaves 2 items and sets index to 0.
        if (index >= items.size()) index = 0;
        // An emptied schedule resets start to -1, so the tick and content() treat the loop as
        // stopped.
        if (items.isEmpty()) start = -1;
        func_70296_d();
        nudge();
        return s;
    }

    public String getStation() { return station; }

    public void setStation(String name) {
        station = name;
        func_70296_d();
        nudge();
    }

    /**
     * Restarts on an ident before the next item. Example: with 3 items at index 2, a skip moves to
     * index 0.
     */
    public void skip() {
        if (items.isEmpty()) return;
        ident = true;
        index = (index + 1) % items.size();
        start = field_145850_b.func_82737_E();
        func_70296_d();
        nudge();
    }

    /** Redstone pulse → skip to the next item. */
    public void onRedstone(boolean powered) {
        // Only a rising edge (powered now, unpowered before) skips; a held signal doesn't keep
        // skipping.
        if (powered && !wasPowered) skip();
        wasPowered = powered;
    }

    /** Length of a programme slot, in ticks. */
    private int itemTicks() {
        // The configured slot length is floored at 100 ticks.
        return Math.max(100, ModConfig.broadcast.continuityItemTicks);
    }

    @Override
    public void func_73660_a() {
        if (field_145850_b.field_72995_K || items.isEmpty()) return;
        age++;
        long now = field_145850_b.func_82737_E();
        // Items can be present with start at -1, for example after loading saved data; the loop
        // restarts here with an ident.
        if (start < 0) {
            start = now;
            ident = true;
        }

        // Example: an ident starting at 1000 ends at 1060. The item then runs until 1060 +
        // itemTicks(), when index advances and the next ident begins.
        if (ident && now - start >= IDENT_TICKS) {
            ident = false;
            start = now;
            func_70296_d();
            nudge();
        } else if (!ident && now - start >= itemTicks()) {
            ident = true;
            index = (index + 1) % items.size();
            start = now;
            func_70296_d();
            nudge();
        }
    }

    /** Wake transmitters on the coax now rather than waiting for their next check. */
    private void nudge() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        CoaxNet net = CoaxNet.scan(field_145850_b, field_174879_c);
        for (BlockPos t : net.transmitters) {
            TileEntity te = field_145850_b.func_175625_s(t);
            if (te instanceof TileTransmitter) {
                ((TileTransmitter) te).recheckSoon();
            }
        }
    }

    /** Station name, with a sensible fallback. */
    public String stationName(int channel) {
        // An empty station name falls back to "Channel " followed by the channel number.
        return station.isEmpty() ? "Channel " + channel : station;
    }

    private static String titleOf(ItemStack s) {
        if (s.func_77973_b() instanceof ItemProgrammeTape) {
            return ItemProgrammeTape.title(s);
        }
        if (s.func_77973_b() == Items.field_151164_bB && s.func_77942_o()
                && s.func_77978_p().func_74764_b("title")) {
            return s.func_77978_p().func_74779_i("title");
        }
        // Other items use their display name when func_82837_s holds; otherwise they are titled
        // "Bulletin".
        return s.func_82837_s() ? s.func_82833_r() : "Bulletin";
    }

    private static NBTTagCompound contentOf(ItemStack s) {
        // Tapes are marked as videotape
        if (s.func_77973_b() instanceof ItemProgrammeTape) {
            // Tape content is marked with the boolean "vt" so it can be told apart from book
            // content.
            NBTTagCompound t = ItemProgrammeTape.content(s).func_74737_b();
            t.func_74757_a("vt", true);
            return t;
        }
        NBTTagCompound tag = s.func_77942_o() ? s.func_77978_p() : new NBTTagCompound();
        // Pages are read as a list of type 8, which is NBT string tags; a stack without a compound
        // yields an empty list.
        return Content.book(titleOf(s), tag.func_150295_c("pages", 8));
    }

    /** What is on air right now, or null if there is nothing loaded.
     *  The running order names what plays next. */
    public NBTTagCompound content(int channel) {
        // Returns null when there are no items or the loop hasn't started.
        if (items.isEmpty() || start < 0) return null;
        long now = field_145850_b.func_82737_E();
        // index is clamped in case it lies past the end of the list, for example after loading
        // saved data.
        int i = Math.min(index, items.size() - 1);
        ItemStack cur = items.get(i);
        ItemStack next = items.get((i + 1) % items.size());
        String name = stationName(channel);
        int len = ident ? IDENT_TICKS : itemTicks();
        // Elapsed time is clamped to 0..len. Example: with a 1200-tick slot and 1500 ticks elapsed
        // before the tick advances the phase, progT is 1200.
        int progT = (int) Math.max(0, Math.min(len, now - start));
        // The remaining ticks are added to the func_72820_D time; for example, len 60 with progT
        // 20 ends 40 ticks after that time.
        long endWorld = field_145850_b.func_72820_D() + (len - progT);
        NBTTagCompound t;
        if (ident) {
            t = Content.programme("ident", name);
            // the ident's buffer names the item coming up — a trailer
            Content.runningOrder(t, name, titleOf(cur), Schedule.clock(endWorld), progT, len);
        } else {
            t = contentOf(cur);
            // always title the slot from the item itself
            t.func_74778_a("title", titleOf(cur));
            // a one-item loop bills the same item on both lines
            String followingTitle = items.size() == 1 ? titleOf(cur) : titleOf(next);
            // The following item starts only after an ident, so its start time adds IDENT_TICKS to
            // the end of this slot.
            Content.runningOrder(t, titleOf(cur), followingTitle,
                    Schedule.clock(endWorld + IDENT_TICKS), progT, len);
        }
        t.func_74778_a("station", name);
        return t;
    }

    /** Status text for chat. */
    public ITextComponent describe(int channel) {
        if (items.isEmpty()) {
            return new TextComponentTranslation("dalnelix.continuity.empty",
                    stationName(channel));
        }
        int i = Math.min(index, items.size() - 1);
        return new TextComponentTranslation("dalnelix.continuity.status",
                stationName(channel), i + 1, items.size(),
                titleOf(items.get(i)), titleOf(items.get((i + 1) % items.size())));
    }

    // --- persistence --------------------------------------------------------

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        // Loading replaces the list outright rather than merging into it.
        super.func_145839_a(tag);
        items.clear();
        NBTTagList l = tag.func_150295_c("items", 10);
        // Entries past MAX_ITEMS are ignored, and stacks that load empty are skipped.
        for (int i = 0; i < l.func_74745_c() && i < MAX_ITEMS; i++) {
            ItemStack s = new ItemStack(l.func_150305_b(i));
            if (!s.func_190926_b()) items.add(s);
        }
        // index isn't range-checked here; content() and describe() clamp it when they use it.
        index = tag.func_74762_e("index");
        start = tag.func_74764_b("start") ? tag.func_74763_f("start") : -1L;
        ident = tag.func_74767_n("ident");
        station = tag.func_74779_i("station");
        wasPowered = tag.func_74767_n("powered");
    }

    /**
     * Saves every item together with the phase state, so the loop resumes where it was.
     */
    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        NBTTagList l = new NBTTagList();
        for (ItemStack s : items) {
            l.func_74742_a(s.func_77955_b(new NBTTagCompound()));
        }
        tag.func_74782_a("items", l);
        tag.func_74768_a("index", index);
        tag.func_74772_a("start", start);
        tag.func_74757_a("ident", ident);
        tag.func_74778_a("station", station);
        tag.func_74757_a("powered", wasPowered);
        return tag;
    }

    @Override
    public boolean shouldRefresh(net.minecraft.world.World world, BlockPos pos,
                                 IBlockState oldState, IBlockState newState) {
        // The tile entity is kept across state changes as long as the block stays the same.
        return oldState.func_177230_c() != newState.func_177230_c();
    }
}
