package com.dalnelix.tile;

import com.dalnelix.item.ItemBetamaxTape;
import com.dalnelix.item.ItemProgrammeTape;
import com.dalnelix.item.ItemWireTape;
import com.dalnelix.wire.WireLogic;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Holds exactly one tape (Betamax, wire length, or programme cassette). A rising redstone edge
 * hands it to {@link WireLogic}.
 */
public class TileRecorder extends TileEntity {
    /**
     * Last redstone level seen. It is saved so that a reload while powered is not read as a new
     * rising edge.
     */
    private boolean wasPowered;
    /** Whether the mounted programme is playing (vs inert). */
    private boolean playing;
    /** The tape last seen in the slot, to detect a swap (which pauses playback). */
    private ItemStack lastTape = ItemStack.field_190927_a;

    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        @Nonnull
        public ItemStack insertItem(int slot, @Nonnull ItemStack stack, boolean simulate) {
            // A non-tape comes back whole, meaning nothing was inserted. This applies to simulated
            // inserts too.
            if (!isTape(stack)) return stack;
            return super.insertItem(slot, stack, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            // With a limit of 1, offering a stack of tapes inserts one and hands back the rest.
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            ItemStack now = getStackInSlot(0);
            // Swapping to a different tape (built / different programme) pauses playback -- but a
            // programme's own content gaining its playstart (on Play) is not a swap, so keep it.
            if (now != lastTape || !(now.func_77973_b() instanceof ItemProgrammeTape)) {
                // A programme leaving while playing loses its play anchor.
                if (playing && lastTape.func_77973_b() instanceof ItemProgrammeTape && lastTape.func_77942_o()) {
                    // The outgoing stack is still referenced by lastTape. Its anchor is stripped
                    // there, so a removed tape carries no stale playstart.
                    NBTTagCompound c = lastTape.func_77978_p().func_74775_l("content").func_74737_b();
                    c.func_82580_o("playstart");
                    lastTape.func_77978_p().func_74782_a("content", c);
                }
                playing = false;
            }
            // The baseline moves on every change, including when playback was not affected.
            lastTape = now;
            func_70296_d();
        }
    };

    public static boolean isTape(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        Item i = stack.func_77973_b();
        return i instanceof ItemBetamaxTape || i instanceof ItemWireTape || i instanceof ItemProgrammeTape;
    }

    public ItemStack getTape() {
        return inventory.getStackInSlot(0);
    }

    public void setTape(ItemStack stack) {
        inventory.setStackInSlot(0, stack);
        func_70296_d();
    }

    /** Whether the mounted programme is playing. */
    public boolean isPlaying() {
        // The flag alone is not enough. A tape that is not a programme, or an empty slot, never
        // reports playing.
        return playing && getTape().func_77973_b() instanceof ItemProgrammeTape;
    }

    /** Start/stop playback. Starting stamps this moment as the programme's window anchor. */
    public void setPlaying(boolean playing) {
        // The flag is kept even with no programme mounted. isPlaying still returns false until one
        // is.
        this.playing = playing;
        ItemStack tape = getTape();
        if (tape.func_77973_b() instanceof ItemProgrammeTape && tape.func_77942_o()
                && tape.func_77978_p().func_74764_b("content")) {
            NBTTagCompound content = tape.func_77978_p().func_74775_l("content").func_74737_b();
            // With no world yet, starting also clears the anchor, because there is no time to
            // stamp.
            if (playing && field_145850_b != null) {
                // Anchor playback at the current world time.
                content.func_74772_a("playstart", field_145850_b.func_82737_E());
            } else {
                content.func_82580_o("playstart");
            }
            // The edited copy replaces the whole content compound on the tape.
            tape.func_77978_p().func_74782_a("content", content);
        }
        func_70296_d();
    }

    /** The mounted programme's content, with the anchor only if actually playing (else fresh/paused). */
    public NBTTagCompound playbackContent() {
        // The content may be null, so the checks below guard it.
        NBTTagCompound c = ItemProgrammeTape.content(getTape());
        if (!isPlaying() && c != null && c.func_74764_b("playstart")) {
            // Copy before stripping, so that reading a paused programme never edits the tape
            // itself.
            c = c.func_74737_b();
            c.func_82580_o("playstart");
        }
        return c;
    }

    /** Triggers the wire logic on a rising redstone edge. */
    public void onRedstone(boolean powered) {
        // Only an off-to-on change triggers. Holding power, or losing it, does not.
        if (powered && !wasPowered) {
            WireLogic.recorderTriggered(field_145850_b, field_174879_c, this);
        }
        // Marks the tile dirty only on a real change, so repeated identical signals cost nothing.
        if (powered != wasPowered) {
            wasPowered = powered;
            func_70296_d();
        }
    }

    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) return true;
        return super.hasCapability(capability, facing);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return (T) CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(inventory);
        }
        return super.getCapability(capability, facing);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        inventory.deserializeNBT(tag.func_74775_l("inv"));
        // Seed lastTape so a reload doesn't count as a swap and pause a playing programme.
        lastTape = inventory.getStackInSlot(0);
        if (inventory.getSlots() != 1) inventory.setSize(1);
        // Missing keys read as false, so a new tile starts unpowered and not playing.
        wasPowered = tag.func_74767_n("powered");
        playing = tag.func_74767_n("playing");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74782_a("inv", inventory.serializeNBT());
        tag.func_74757_a("powered", wasPowered);
        tag.func_74757_a("playing", playing);
        return tag;
    }
}
