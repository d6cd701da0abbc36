package com.dalnelix.tile.studio;

import com.dalnelix.block.studio.BlockStudio;
import com.dalnelix.broadcast.Content;
import com.dalnelix.coax.CoaxNet;
import com.dalnelix.tile.TileRecorder;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.tile.TileTransmitter;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.world.World;

/**
 * The studio vision mixer on a {@link CoaxNet}: switches between its cameras, video tape and
 * clock, and supplies the programme content.
 */
public class TileConsole extends TileEntity implements ITickable {

    public static final int CUT = 0;
    public static final int MIX = 1;
    public static final int WIPE = 2;

    public static final String[] TRANSITION_NAMES = {"cut", "mix", "wipe"};

    /** One switchable source in the set. */
    public static final class Source {
        public final BlockPos pos;
        /** Source kind: 0 = camera, 1 = video tape, 2 = clock. */
        public final int kind;

        Source(BlockPos pos, int kind) {
            this.pos = pos;
            this.kind = kind;
        }

        /** Display name shown on the console UI. */
        public String name(int index) {
            // index is the position in sources. Cameras lead the list, so camera numbers start at
            // 1, and only cameras use it.
            return kind == 0 ? "camera " + (index + 1)
                    : kind == 1 ? "VT"
                    : "clock";
        }
    }

    /** Caption book; its title also names the studio. */
    private ItemStack caption = ItemStack.field_190927_a;

    /** Index into {@link #sources} of the selected source. */
    private int selected;

    /** Whether the studio is on air. */
    private boolean live;

    private int transition = CUT;

    /** Sources in stable order: cameras by increasing distance, then any video tape,
     *  then a set clock. */
    private List<Source> sources = new ArrayList<>();

    /** Number of cameras, which are the leading entries of {@link #sources}. */
    private int cameraCount;

    /** Position and shot (yaw, pitch, fov) of the camera on air before the last switch, or null. */
    private BlockPos prevCam;
    private float prevYaw;
    private float prevPitch;
    /**
     * 50 matches the fallback field of view used when a camera has no TileCamera.
     */
    private float prevFov = 50.0F;

    /** When the last switch happened, for transition timing. */
    private long switchTime = -100000L;

    /** Last-seen redstone state, for edge-triggered cuts. */
    private boolean wasPowered;

    /** Local tick counter used to throttle refreshes. */
    private int age = (int) (Math.random() * 20.0);

    /**
     * This is the same item test as TileCaptions.acceptsBook, so keep the two in step.
     */
    public static boolean acceptsCaption(ItemStack s) {
        return !s.func_190926_b() && (s.func_77973_b() == Items.field_151164_bB || s.func_77973_b() == Items.field_151099_bA);
    }

    public ItemStack getCaption() { return caption; }

    public ItemStack setCaption(ItemStack s) {
        ItemStack old = caption;
        caption = s;
        func_70296_d();
        return old;
    }

    public boolean isLive() { return live; }

    public int getTransition() { return transition; }

    public void nextTransition() {
        transition = (transition + 1) % TRANSITION_NAMES.length;
        func_70296_d();
    }

    /** Switch to the next or previous source. */
    public void cut(int dir) {
        // Rescans first, so the step is taken over the current source list rather than one up to
        // 20 ticks old.
        refresh();
        if (sources.isEmpty()) return;
        // Must run before selected moves, because it records the outgoing camera's shot as the
        // transition start.
        rememberCurrent();
        selected = Math.floorMod(selected + dir, sources.size());
        switchTime = field_145850_b.func_82737_E();
        func_70296_d();
        // A second refresh lights the newly selected camera now instead of on the next 20-tick
        // pass.
        refresh();
        // Receivers are woken even though live has not changed, so they pick up the new source.
        nudge(CoaxNet.scan(field_145850_b, field_174879_c));
    }

    /** Cuts to the next source on a rising redstone edge. */
    public void onRedstone(boolean powered) {
        // Only a rising edge cuts, so holding power switches once. The level is kept before the
        // cut, whose lamp changes notify this block again.
        boolean rising = powered && !wasPowered;
        wasPowered = powered;
        if (rising) cut(1);
    }

    private void rememberCurrent() {
        Source s = current();
        // Only a camera gives a transition start. Leaving tape or clock clears prevCam, so the
        // next shot is a plain cut.
        if (s != null && s.kind == 0) {
            TileEntity te = field_145850_b.func_175625_s(s.pos);
            prevCam = s.pos;
            // These are the same fallbacks as content() uses for a camera block without its tile:
            // facing yaw, level pitch, 50 fov.
            prevYaw = TileCamera.facing(field_145850_b, s.pos).func_185119_l();
            prevPitch = 0.0F;
            prevFov = 50.0F;
            if (te instanceof TileCamera) {
                prevYaw = ((TileCamera) te).yaw();
                prevPitch = ((TileCamera) te).pitch();
                prevFov = ((TileCamera) te).fov();
            }
        } else {
            prevCam = null;
        }
    }

    private Source current() {
        // min guards a loaded selected that lies past the end of the list before the first refresh
        // resets it.
        return sources.isEmpty() ? null : sources.get(Math.min(selected, sources.size() - 1));
    }

    @Override
    public void func_73660_a() {
        // Only this side rescans. Because age starts at a random 0..19, consoles spread their
        // 20-tick rescans.
        if (field_145850_b.field_72995_K) return;
        if (++age % 20 == 0) refresh();
    }

    /** Rescan the set, renumber cameras, light the live one, and nudge downstream nodes when going on or off air. */
    public void refresh() {
        CoaxNet net = CoaxNet.scan(field_145850_b, field_174879_c);

        List<BlockPos> cams = new ArrayList<>(net.cameras);
        // Nearest camera first. Equal distances fall to the second key, so the numbering stays
        // stable.
        cams.sort(Comparator.comparingDouble((BlockPos p) -> p.func_177951_i(field_174879_c)).thenComparingLong(BlockPos::func_177986_g));
        List<Source> list = new ArrayList<>();
        for (BlockPos c : cams) {
            list.add(new Source(c, 0));
        }
        // This is counted before tape and clock are appended, so cameras are exactly the first
        // cameraCount entries.
        cameraCount = list.size();
        for (BlockPos r : net.recorders) {
            TileEntity te = field_145850_b.func_175625_s(r);
            if (te instanceof TileRecorder && ((TileRecorder) te).isPlaying()) {
                list.add(new Source(r, 1));
                break; // one active tape at a time
            }
        }
        if (!net.clocks.isEmpty()) {
            list.add(new Source(net.clocks.get(0), 2));
        }
        sources = list;
        // A shrunk list resets the selection to the first source rather than clamping it.
        if (selected >= sources.size()) selected = 0;

        boolean on = false;
        for (BlockPos s : net.switches) {
            IBlockState st = field_145850_b.func_180495_p(s);
            // Any one active switch puts the studio on air.
            if (st.func_177230_c() instanceof BlockStudio && st.func_177229_b(BlockStudio.ACTIVE)) {
                on = true;
            }
        }
        boolean wasLive = live;
        // The studio is never live with an empty source list.
        live = on && !sources.isEmpty();
        // Downstream nodes are only woken on a change of air state, and the same scan is reused.
        if (wasLive != live) nudge(net);

        Source cur = current();
        // Each camera gets its sorted index plus one on every pass. Only the selected camera
        // lights, and only while live.
        for (int i = 0; i < cams.size(); i++) {
            TileEntity te = field_145850_b.func_175625_s(cams.get(i));
            if (te instanceof TileCamera) {
                ((TileCamera) te).setNumber(i + 1);
            }
            BlockStudio.setActive(field_145850_b, cams.get(i),
                    live && cur != null && cur.kind == 0 && cams.get(i).equals(cur.pos));
        }
        for (BlockPos s : net.signs) {
            BlockStudio.setActive(field_145850_b, s, live); // on-air signs light
        }
        for (BlockPos s : net.clocks) {
            BlockStudio.setActive(field_145850_b, s, live);
        }
        BlockStudio.setActive(field_145850_b, field_174879_c, live);
    }

    /** Wake transmitters and televisions so they sync to the new on-air state at once. */
    private void nudge(CoaxNet net) {
        for (BlockPos t : net.transmitters) {
            TileEntity te = field_145850_b.func_175625_s(t);
            if (te instanceof TileTransmitter) ((TileTransmitter) te).recheckSoon();
        }
        for (BlockPos t : net.televisions) {
            TileEntity te = field_145850_b.func_175625_s(t);
            if (te instanceof TileTelevision) ((TileTelevision) te).refresh(false);
        }
    }

    private TileCaptions captionGenerator(CoaxNet net) {
        for (BlockPos p : net.captions) {
            TileEntity te = field_145850_b.func_175625_s(p);
            if (te instanceof TileCaptions) return (TileCaptions) te;
        }
        return null;
    }

    /** The programme this studio transmits right now. */
    public NBTTagCompound content() {
        Source s = current();
        // With no sources at all, the test content is sent under the studio name.
        if (s == null) return Content.test(studioName());
        CoaxNet net = CoaxNet.scan(field_145850_b, field_174879_c);
        ItemStack book = caption;
        int style = 0;
        TileCaptions gen = captionGenerator(net);
        // A caption generator holding a book overrides the console's own book and style. Otherwise
        // the console's caption is used with style 0.
        if (gen != null && !gen.getBook().func_190926_b()) {
            book = gen.getBook();
            style = gen.getStyle();
        }
        // 8 = string tag type
        NBTTagList pages = book.func_77942_o()
                ? book.func_77978_p().func_150295_c("pages", 8) : new NBTTagList();
        String capTitle = book.func_77942_o() && book.func_77978_p().func_74764_b("title")
                ? book.func_77978_p().func_74779_i("title")
                : book.func_82837_s() ? book.func_82833_r() : "";
        // A clock anywhere on the set is flagged on camera shots too, not only when the clock is
        // selected.
        boolean clockOnScreen = !net.clocks.isEmpty();
        if (s.kind == 1) {
            TileEntity te = field_145850_b.func_175625_s(s.pos);
            NBTTagCompound vt = te instanceof TileRecorder
                    ? ((TileRecorder) te).playbackContent().func_74737_b() : Content.test(studioName());
            vt.func_74757_a("vt", true); // marks tape playback
            return vt;
        }
        if (s.kind == 2) {
            NBTTagCompound clock = Content.programme("studioclock", studioName());
            Content.captions(clock, style, capTitle, pages);
            return clock;
        }
        TileEntity te = field_145850_b.func_175625_s(s.pos);
        float yaw = TileCamera.facing(field_145850_b, s.pos).func_185119_l();
        float pitch = 0.0F;
        float fov = 50.0F;
        if (te instanceof TileCamera) {
            yaw = ((TileCamera) te).yaw();
            pitch = ((TileCamera) te).pitch();
            fov = ((TileCamera) te).fov();
        }
        NBTTagCompound t = Content.camera(s.pos, yaw, pitch, fov,
                selected + 1, studioName(), capTitle, pages);
        Content.captionStyle(t, style, clockOnScreen);
        // A cut, or a switch away from tape or clock, carries no transition data.
        if (prevCam != null && transition != CUT) {
            Content.transition(t, prevCam, prevYaw, prevPitch, prevFov, switchTime, transition);
        }
        return t;
    }

    /** The written caption book's title, else its display name, else a name derived from the position. */
    public String studioName() {
        // A title is read only from the first accepted item type. The other type falls through to
        // its display name or the position.
        if (caption.func_77973_b() == Items.field_151164_bB && caption.func_77942_o()
                && caption.func_77978_p().func_74764_b("title")) {
            return caption.func_77978_p().func_74779_i("title");
        }
        return caption.func_82837_s() ? caption.func_82833_r()
                : "Studio " + (Math.abs(field_174879_c.hashCode()) % 9 + 1);
    }

    public ITextComponent describe() {
        Source s = current();
        // Passing selected works as the camera index because cameras are the leading entries.
        String src = s == null ? "-" : s.name(selected);
        return new TextComponentTranslation(live ? "dalnelix.console.live2" : "dalnelix.console.rehearsal2",
                new Object[] {src, cameraCount, TRANSITION_NAMES[transition], caption.func_190926_b() ? "-" : studioName()});
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Not range-checked here. current() and the next refresh() bring it back in range.
        selected = tag.func_74762_e("selected");
        // Restoring live means the first refresh after loading only wakes downstream nodes if the
        // air state really changed.
        live = tag.func_74767_n("live");
        transition = Math.floorMod(tag.func_74762_e("transition"), TRANSITION_NAMES.length);
        caption = tag.func_74764_b("caption") ? new ItemStack(tag.func_74775_l("caption")) : ItemStack.field_190927_a;
        wasPowered = tag.func_74767_n("powered");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("selected", selected);
        tag.func_74757_a("live", live);
        tag.func_74768_a("transition", transition);
        tag.func_74757_a("powered", wasPowered);
        if (!caption.func_190926_b()) {
            tag.func_74782_a("caption", caption.func_77955_b(new NBTTagCompound()));
        }
        return tag;
    }

    /** Keep the tile entity when only the block state changes. */
    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }
}
