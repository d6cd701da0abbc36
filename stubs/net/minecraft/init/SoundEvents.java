// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** The vanilla sound events the mod plays, registered under minecraft: names as this class loads (sound playing itself is plain). */
public class SoundEvents {
    /**
     * The game defines many more sound events; only these fifteen are registered here.
     */
    public static final SoundEvent field_187713_n = add("item.armor.equip_iron");
    public static final SoundEvent field_187561_bM = add("entity.generic.explode");
    public static final SoundEvent field_187581_bW = add("block.gravel.break");
    public static final SoundEvent field_187668_ca = add("block.gravel.step");
    public static final SoundEvent field_187685_dH = add("entity.illusion_illager.cast_spell");
    public static final SoundEvent field_187712_dQ = add("entity.item_frame.add_item");
    public static final SoundEvent field_187715_dR = add("entity.item_frame.remove_item");
    public static final SoundEvent field_187750_dc = add("block.lever.click");
    public static final SoundEvent field_187752_dd = add("entity.lightning.impact");
    public static final SoundEvent field_187754_de = add("entity.lightning.thunder");
    public static final SoundEvent field_187909_gi = add("ui.button.click");
    public static final SoundEvent field_187910_gj = add("entity.villager.ambient");
    public static final SoundEvent field_187912_gl = add("entity.villager.hurt");
    public static final SoundEvent field_187913_gm = add("entity.villager.no");
    public static final SoundEvent field_187915_go = add("entity.villager.yes");

    private static SoundEvent add(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent e = new SoundEvent(id);
        e.setRegistryName(id);
        ForgeRegistries.SOUND_EVENTS.register(e);
        return e;
    }

}
