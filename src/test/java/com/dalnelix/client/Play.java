package com.dalnelix.client;

import com.dalnelix.Hands;
import com.dalnelix.client.tv.PixelFont;
import com.dalnelix.client.tv.ScreenTextures;

import java.util.Map;
import java.util.function.IntPredicate;

import net.minecraft.block.Block;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import standin.Host;

/** A started game, the player's hands and a look at the client's textures, for the client tests. */
final class Play {
    final Host host = Host.start();
    final WorldServer world = host.server.func_71218_a(0);
    final WorldClient seen = host.client.field_71441_e;

    /** Places a block as the player does, onto the block below. */
    BlockPos put(Block block, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        Hands.place(host.player, block, pos.func_177977_b());
        return pos;
    }

    void hold(ItemStack stack) {
        Hands.hold(host.player, stack);
    }

    /** Right-clicks the block with this in the main hand. */
    void click(BlockPos pos, ItemStack held, boolean sneaking) {
        Hands.click(host.player, pos, held, sneaking);
    }

    /** A tick and a frame drawn. */
    void frame() {
        host.tick(1);
        host.client.renderFrame(0.5F);
    }

    /** The pixels of the texture a client cache ({@code owner.cache}, entries with a "tex") holds under this key; or, with no key, a texture field's. */
    static int[] texture(Class<?> owner, String cache, Object key) throws ReflectiveOperationException {
        Object held = Hands.get(owner, null, cache);
        Object entry = key == null ? held : ((Map<?, ?>) held).get(key);
        return entry == null ? null : ((DynamicTexture) (key == null ? entry : Hands.get(entry.getClass(), entry, "tex"))).func_110565_c();
    }

    /** A screen's picture as ScreenTextures keeps it (the pixels of its DynamicTexture). */
    static int[] picture(String key) throws ReflectiveOperationException {
        return texture(ScreenTextures.class, "CACHE", key);
    }

    /** Whether every pixel the font inks for {@code s} at (x, y) passes {@code ink} in a w-wide picture. */
    static boolean shows(int[] px, int w, String s, int x, int y, int scale, IntPredicate ink) {
        for (int i = 0; i < s.length(); i++) {
            int[] g = PixelFont.glyph(s.charAt(i));
            for (int r = 0; g != null && r < 5; r++)
                for (int c = 0; c < 3; c++)
                    if ((g[r] >> (2 - c) & 1) != 0 && !ink.test(px[(y + r * scale) * w + x + i * 4 * scale + c * scale])) return false;
        }
        return true;
    }

    /** The brightness of an ARGB pixel, 0..255. */
    static int bright(int argb) {
        return ((argb >> 16 & 0xFF) + (argb >> 8 & 0xFF) + (argb & 0xFF)) / 3;
    }

    void stop() {
        host.stop();
    }
}
