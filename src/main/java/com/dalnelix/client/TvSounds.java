/*
 * Keeps looping positional programme sounds for up to four nearby powered televisions, plus one
 * sound for a handheld set, refreshed from the client tick. On every tenth world tick it collects
 * powered sets within 20 blocks and sorts them nearest first. For each chosen set it picks a track
 * and volume, then reuses, replaces or starts a TvSound kept in PLAYING under the set's block
 * position. Afterwards, entries for positions not chosen this pass are stopped and dropped. The
 * handheld sound lives in the separate portable field and follows the player; stopAll clears both
 * whenever sound can't or shouldn't play.
 */
package com.dalnelix.client;

import com.dalnelix.ModConfig;
import com.dalnelix.client.tv.ProgGen;
import com.dalnelix.client.tv.ScreenSource;
import com.dalnelix.init.TvAudio;
import com.dalnelix.tile.TileTelevision;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Positional programme audio: the nearest powered Televisions around the
 * player each keep a sound playing at their centre, with the track chosen
 * by the programme (see TvAudio). A handheld set's sound follows the
 * player.
 *
 * All sounds stop when there is no world or player, or when TV sound is
 * turned off in the config.
 */
@Mod.EventBusSubscriber(modid = "dalnelix", value = Side.CLIENT)
public final class TvSounds {

    /**
     * Only this many of the nearest sets get a sound; any farther ones stay silent.
     */
    private static final int MAX_SETS = 4;

    static final class TvSound extends MovingSound {
        final SoundEvent track;
        /**
         * Holds the starting volume; moveTo changes the live volume but leaves this untouched.
         */
        final float base;
        boolean keep = true;

        TvSound(SoundEvent track, double x, double y, double z, float volume) {
            super(track, SoundCategory.RECORDS);
            this.track = track;
            this.base = volume;
            // Repeats with no delay until stopped.
            this.field_147660_d = (float) x;
            this.field_147661_e = (float) y;
            this.field_147658_f = (float) z;
            this.field_147662_b = volume;
            this.field_147659_g = true;
            this.field_147665_h = 0;
        }

        /**
         * Writes the same position and volume fields the constructor set, so a sound can follow
         * the player or take a new volume without restarting.
         */
        void moveTo(double x, double y, double z, float vol) {
            field_147660_d = (float) x;
            field_147661_e = (float) y;
            field_147658_f = (float) z;
            field_147662_b = vol;
        }

        /**
         * Sets the same field the update hook sets when keep is false.
         */
        void stop() { field_147668_j = true; }

        @Override
        public void func_73660_a() {
            if (!keep) field_147668_j = true;
        }
    }

    /**
     * One sound per block position, so a set keeps its sound across passes; entries leave only
     * through the sweep below or stopAll.
     */
    private static final Map<BlockPos, TvSound> PLAYING = new HashMap<>();
    private static TvSound portable; // the handheld set's sound

    private TvSounds() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc.field_71441_e;
        EntityPlayer player = mc.field_71439_g;
        // A config change turning sound off is caught here too; stopAll then runs on every such
        // tick and costs little once everything is empty.
        if (world == null || player == null || !ModConfig.visuals.tvSound) {
            stopAll();
            return;
        }
        // Only re-evaluated every 10 ticks.
        if (world.func_82737_E() % 10 != 0) return;

        // The nearby powered sets, closest first.
        List<TileTelevision> sets = new ArrayList<>();
        // Iterates over a copy of the world's tile entity list.
        for (TileEntity te : new ArrayList<>(world.field_147482_g)) {
            if (!(te instanceof TileTelevision)) continue;
            TileTelevision tv = (TileTelevision) te;
            if (!tv.isOn()) continue;
            BlockPos pos = te.func_174877_v();
            // Squared distance, so 400 is a 20-block radius.
            if (pos.func_177954_c(player.field_70165_t, player.field_70163_u,
                    player.field_70161_v) < 400) sets.add(tv); // 20 blocks
        }
        sets.sort(Comparator.comparingDouble(t -> t.func_174877_v()
                .func_177954_c(player.field_70165_t, player.field_70163_u, player.field_70161_v)));

        // What each playing set should be hearing.
        Map<BlockPos, Boolean> wanted = new HashMap<>();
        for (int i = 0; i < sets.size() && i < MAX_SETS; i++) {
            TileTelevision tv = sets.get(i);
            ScreenSource src = ScreenSource.forTV(world, tv);
            // Kinds 3 and 4 count as full quality and so never fall to snow on a weak signal.
            boolean immune = tv.getKind() == 4 || tv.getKind() == 3;
            float q = immune ? 1f : tv.getQuality();
            // Snow plays when there is no source, or when quality is below 0.08 on a set that
            // isn't immune, e.g. q = 0.05.
            boolean snow = src == null || (!immune && q < 0.08f);
            SoundEvent track = snow ? TvAudio.forProgramme(null)
                    : TvAudio.forProgramme(ProgGen.audioCue(src));
            // Snow is quieter; a weak signal quiets the programme.
            float vol = (float) ModConfig.visuals.tvVolume
                    * (snow ? 0.35f : 0.45f + 0.55f * Math.min(1f, q / 0.6f));

            // With tvVolume 1 and q = 0.3, volume is 0.45 + 0.55 × 0.5 = 0.725; any q of 0.6 or
            // more gives 1.0, and snow gives 0.35.
            BlockPos pos = tv.func_174877_v();
            wanted.put(pos, true);
            TvSound s = PLAYING.get(pos);
            // Tracks are compared by reference, so a programme whose cue maps to the same
            // SoundEvent object keeps the running sound.
            if (s != null && (s.track != track || s.func_147667_k()
                    || !mc.func_147118_V().func_147692_c(s))) {
                // Programme changed, or the sound ended/was evicted —
                // start fresh.
                s.stop();
                mc.func_147118_V().func_147683_b(s);
                s = null;
            }
            if (s == null) {
                // Placed at the block's centre, offset by half a block on each axis.
                s = new TvSound(track, pos.func_177958_n() + 0.5,
                        pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, vol);
                PLAYING.put(pos, s);
                mc.func_147118_V().func_147682_a(s);
            } else {
                s.moveTo(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5,
                        pos.func_177952_p() + 0.5, vol);
            }
        }
        // Drops sounds for sets that turned off, left range or fell past MAX_SETS this pass.
        Iterator<Map.Entry<BlockPos, TvSound>> it = PLAYING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, TvSound> e = it.next();
            if (!wanted.containsKey(e.getKey())) {
                e.getValue().stop();
                mc.func_147118_V().func_147683_b(e.getValue());
                it.remove();
            }
        }

        // The handheld set: follows the player, at a lower volume.
        String prog = Hud.portableProgramme(player);
        // A null programme means no handheld set, so its sound is stopped and forgotten.
        if (prog == null) {
            if (portable != null) {
                portable.stop();
                mc.func_147118_V().func_147683_b(portable);
                portable = null;
            }
        } else {
            // An empty programme name is passed as null, giving the same track the snow path uses.
            SoundEvent track = TvAudio.forProgramme("".equals(prog) ? null : prog);
            float vol = (float) ModConfig.visuals.tvVolume * 0.4f;
            if (portable != null && (portable.track != track
                    || !mc.func_147118_V().func_147692_c(portable))) {
                // Programme changed or the sound is no longer playing.
                portable.stop();
                mc.func_147118_V().func_147683_b(portable);
                portable = null;
            }
            if (portable == null) {
                // Placed one block above the player's feet.
                portable = new TvSound(track, player.field_70165_t,
                        player.field_70163_u + 1.0, player.field_70161_v, vol);
                mc.func_147118_V().func_147682_a(portable);
            } else {
                portable.moveTo(player.field_70165_t, player.field_70163_u + 1.0,
                        player.field_70161_v, vol);
            }
        }
    }

    /**
     * Stops every fixed-set sound and the handheld one, and empties the shared state so the next
     * pass starts fresh.
     */
    private static void stopAll() {
        Minecraft mc = Minecraft.func_71410_x();
        for (TvSound s : PLAYING.values()) {
            s.stop();
            mc.func_147118_V().func_147683_b(s);
        }
        PLAYING.clear();
        if (portable != null) {
            portable.stop();
            mc.func_147118_V().func_147683_b(portable);
            portable = null;
        }
    }
}
