// Stand-in for Forge (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

/** Binds tile renderers into the dispatcher and keeps the registered key bindings. */
public class ClientRegistry {
    public static final List<KeyBinding> KEY_BINDINGS = new ArrayList<>();

    public static <T extends TileEntity> void bindTileEntitySpecialRenderer(Class<T> tileClass, TileEntitySpecialRenderer<T> renderer) {
        TileEntityRendererDispatcher.field_147556_a.field_147559_m.put(tileClass, renderer);
    }

    public static void registerKeyBinding(KeyBinding key) {
        KEY_BINDINGS.add(key);
    }
}
