package com.dalnelix.tile;

import com.dalnelix.monitor.MonitorFeeds;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Remembers the monitor's list mode and whether a single feed is currently SOLO'd, along with that
 * feed's key. The state is saved to NBT and synced to nearby clients.
 */
public class TileMonitor extends TileSynced {
	private int mode = 0;
	private boolean hasSolo;
	private long soloKey;

	/**
	 * On the server, schedules a block update 20 ticks after the tile is loaded.
	 */
	@Override
	public void onLoad() {
		if (this.field_145850_b != null && !this.field_145850_b.field_72995_K && this.func_145838_q() != null) {
			this.field_145850_b.func_175684_a(this.field_174879_c, this.func_145838_q(), 20);
		}
	}

	/** The last comparator level reported; -1 until the first report. */
	private int lastComparator = -1;

	/**
	 * Records a newly reported comparator level. Returns {@code true} only when the level differs
	 * from the last one recorded.
	 */
	public boolean setComparatorLevel(int level) {
		// Because lastComparator starts at -1, the first report of any level from 0 up returns
		// true.
		if (level == this.lastComparator) return false;
		this.lastComparator = level;
		return true;
	}

	public int getMode() { return this.mode; }
	public boolean hasSolo() { return this.hasSolo; }
	public long getSoloKey() { return this.soloKey; }

	/** Advances the list mode by one and drops out of solo. */
	public void cycleMode() {
		// Wraps past the last mode back to 0; with three modes, 2 becomes 0.
		this.mode = (this.mode + 1) % MonitorFeeds.MODE_NAMES.length;
		this.hasSolo = false;
		this.func_70296_d();
		this.sync();
	}

	/** SOLO into one expanded feed and only that feed. */
	public void setSolo(long key) {
		this.hasSolo = true;
		// cycleMode and clearSolo leave soloKey unchanged, so read it only while hasSolo is true.
		this.soloKey = key;
		this.func_70296_d();
		this.sync();
	}

	/** Leaves solo, returning to the list mode. */
	public void clearSolo() {
		this.hasSolo = false;
		this.func_70296_d();
		this.sync();
	}

	@Override
	protected double syncRange() {
		return 160;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public double func_145833_n() {
		// 160 * 160 is the 160-block sync range, squared.
		return 160 * 160;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public AxisAlignedBB getRenderBoundingBox() {
		return new AxisAlignedBB(this.field_174879_c).func_186662_g(1.0);
	}

	@Override
	protected void writeSync(NBTTagCompound tag) {
		tag.func_74768_a("mode", this.mode);
		tag.func_74757_a("solo", this.hasSolo);
		tag.func_74772_a("soloKey", this.soloKey);
	}

	@Override
	public void readSync(NBTTagCompound tag) {
		// floorMod keeps any stored or synced value a valid index: -1 with three modes gives 2. A
		// missing tag reads as 0.
		this.mode = Math.floorMod(tag.func_74762_e("mode"), MonitorFeeds.MODE_NAMES.length);
		this.hasSolo = tag.func_74767_n("solo");
		this.soloKey = tag.func_74763_f("soloKey");
	}

	@Override
	public void func_145839_a(NBTTagCompound tag) {
		super.func_145839_a(tag);
		// Saved data uses the same keys as the sync tag, so one reader serves both.
		this.readSync(tag);
	}

	@Override
	public NBTTagCompound func_189515_b(NBTTagCompound tag) {
		super.func_189515_b(tag);
		this.writeSync(tag);
		return tag;
	}
}
