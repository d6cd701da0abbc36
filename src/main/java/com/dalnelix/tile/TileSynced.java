package com.dalnelix.tile;

import com.dalnelix.ModConfig;
import com.dalnelix.net.PacketHandler;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * A tile whose state syncs to the client. It sends far less than a naive "whole tag every pulse":
 *
 * <ul>
 *   <li><b>Dedup</b> — a sync whose state tag equals the last one sent is dropped outright.</li>
 *   <li><b>Whole</b> — the first sync, and the first once {@link #FULL_EVERY} ticks have passed
 *       since the last full send, send the complete state.</li>
 *   <li><b>Delta</b> — otherwise only the keys that changed since the last sync are sent, applied
 *       onto the client's held copy.</li>
 * </ul>
 *
 * Both ends must use the same codec ({@link #writeSync}/{@link #readSync}); the wire form differs
 * ({@code delta} flag) but the tile-facing contract holds. Gated by {@link ModConfig#performance}.
 */
public abstract class TileSynced extends TileEntity {
    /** Game ticks after the last full send before the next sync is a full refresh. */
    private static final long FULL_EVERY = 100;

    /** Reserved tag carrying removed-key names in a delta. The codec must not emit a key named "_rm". */
    private static final String REMOVED = "_rm";

    /** The last synced state sent — the diff baseline. */
    private NBTTagCompound lastSent;

    /** Game time of the last full send. */
    private long lastFullTime;

    /** Force the next sync to be a full refresh (set when a whole state differing from the baseline was sent). */
    private boolean forceFull;

    /** Client: accumulated full copy the deltas merge into; null until the first whole sync. */
    private NBTTagCompound clientTag;

    /** True only while the client applies its FIRST-ever sync (no prior copy); false for every later sync. */
    protected boolean initialSync;

    /** Write this tile's synced state into {@code tag}. Used identically for full and delta sends. */
    protected abstract void writeSync(NBTTagCompound tag);

    /** Read synced state out of {@code tag}. */
    public abstract void readSync(NBTTagCompound tag);

    /** How far to send syncs; tiles may override. */
    protected double syncRange() {
        // Range handed to PacketHandler.sendTileSync on every send.
        return 96;
    }

    /**
     * Sync this tile's state to nearby clients, as a delta/dedup'd packet when safe and enabled.
     */
    protected void sync() {
        NBTTagCompound tag = new NBTTagCompound();
        writeSync(tag);
        // With no world the time is 0, so every sync lands in the window of the first full send.
        long now = field_145850_b == null ? 0 : field_145850_b.func_82737_E();

        // The now >= lastFullTime check forces a full send if world time moved backwards.
        // Otherwise a negative gap would keep sending deltas forever. Example: a full send at 1000
        // allows deltas through 1099, and 1100 sends whole.
        if (ModConfig.performance.dedupeTileSync && !forceFull && lastSent != null
                && now - lastFullTime < FULL_EVERY && now >= lastFullTime) {
            // lastSent also advances on deltas, so this compares against whatever was sent last.
            if (tag.equals(lastSent)) return; // nothing changed since the last sync
            // With dedup on and deltas off, a changed state falls through to a full send, which
            // restarts the window.
            if (ModConfig.performance.deltaTileSync) {
                NBTTagCompound delta = diff(lastSent, tag);
                // The baseline advances but lastFullTime does not, so a full refresh still follows
                // within 100 ticks.
                lastSent = tag.func_74737_b();
                PacketHandler.sendTileSync(this, delta, syncRange(), true);
                return;
            }
        }
        lastSent = tag.func_74737_b();
        lastFullTime = now;
        forceFull = false;
        PacketHandler.sendTileSync(this, tag, syncRange(), false);
    }

    /**
     * Mark that a whole NBT was just sent outside {@link #sync}; if it differs from the baseline,
     * the next sync is sent whole.
     */
    private void noteWholeSent(NBTTagCompound tag) {
        // Server side only. The client never forces a full send.
        if (field_145850_b != null && !field_145850_b.field_72995_K && (lastSent == null || !tag.equals(lastSent))) {
            forceFull = true; // can't safely diff against a baseline we don't know; resend whole next
        }
    }

    /** Apply a whole (full) state: reset the client accumulator, then read it. */
    private void applyWhole(NBTTagCompound tag) {
        // Read before clientTag is replaced, or first would always be false.
        boolean first = (clientTag == null);
        clientTag = tag.func_74737_b();
        initialSync = first;
        try {
            // finally clears initialSync even if readSync throws.
            readSync(tag);
        } finally {
            initialSync = false;
        }
    }

    /** Keys in {@code now} that differ from {@code old}, plus a {@link #REMOVED} list of dropped keys. */
    private static NBTTagCompound diff(NBTTagCompound old, NBTTagCompound now) {
        NBTTagCompound d = new NBTTagCompound();
        for (String k : now.func_150296_c()) {
            NBTBase v = now.func_74781_a(k);
            // A key missing from old compares unequal to null, so new keys are included.
            if (!v.equals(old.func_74781_a(k))) d.func_74782_a(k, v.func_74737_b());
        }
        NBTTagList gone = new NBTTagList();
        for (String k : old.func_150296_c()) {
            if (!now.func_74764_b(k)) gone.func_74742_a(new NBTTagString(k));
        }
        // The list is written only when keys were dropped. A codec key named "_rm" would be taken
        // for it.
        if (gone.func_74745_c() > 0) d.func_74782_a(REMOVED, gone);
        return d;
    }

    // ---- Client-side receive ----

    /**
     * Apply a received sync. A whole sync installs a fresh baseline and runs the full read; a
     * delta merges onto the accumulated copy and re-reads it, so a partial tag never desyncs the
     * tile.
     */
    public void applySync(NBTTagCompound tag, boolean delta) {
        if (!delta) {
            applyWhole(tag);
            return;
        }
        // Deltas that arrive before any whole sync are dropped. The next full send repairs the
        // state.
        if (clientTag == null) return; // no baseline yet — ignore
        if (tag.func_74764_b(REMOVED)) {
            // Type 8 is the NBT string tag.
            NBTTagList gone = tag.func_150295_c(REMOVED, 8);
            // Removals go first, then changed keys are set.
            for (int i = 0; i < gone.func_74745_c(); i++) clientTag.func_82580_o(gone.func_150307_f(i));
        }
        for (String k : tag.func_150296_c()) {
            if (!k.equals(REMOVED)) clientTag.func_74782_a(k, tag.func_74781_a(k).func_74737_b());
        }
        // The subclass gets a copy of the full merged state, never the bare delta, and cannot
        // alter the accumulator.
        readSync(clientTag.func_74737_b()); // re-read the merged state coherently
    }

    /** Refresh the tile only when the block itself changes. */
    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // Any state change within the same block keeps this tile, so its baseline and inventory
        // survive.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    // ---- Chunk-load / infrequent whole-NBT path ----

    @Override
    public NBTTagCompound func_189517_E_() {
        NBTTagCompound sync = new NBTTagCompound();
        writeSync(sync);
        // Clients may now hold this whole state rather than the diff baseline, so a mismatch
        // forces the next sync to be full.
        noteWholeSent(sync);
        NBTTagCompound tag = super.func_189517_E_();
        tag.func_179237_a(sync);
        return tag;
    }

    @Override
    public void handleUpdateTag(NBTTagCompound tag) {
        NBTTagCompound sync = tag.func_74737_b();
        // Strip the keys added by super, so the client copy holds only what writeSync emits and
        // later deltas line up.
        sync.func_82580_o("id");
        sync.func_82580_o("x");
        sync.func_82580_o("y");
        sync.func_82580_o("z");
        applyWhole(sync);
    }

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        NBTTagCompound tag = new NBTTagCompound();
        writeSync(tag);
        noteWholeSent(tag);
        return new SPacketUpdateTileEntity(field_174879_c, 0, tag);
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
        applyWhole(pkt.func_148857_g());
    }
}
