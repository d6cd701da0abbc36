// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.init;

import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** The vanilla potion effects the mod uses, registered under minecraft: names as this class loads. */
public class MobEffects {
    public static final Potion field_76421_d = add("slowness", new Potion(true, 0x5A6C81));
    public static final Potion field_76419_f = add("mining_fatigue", new Potion(true, 0x4A4217));
    public static final Potion field_76430_j = add("jump_boost", new Potion(false, 0x22FF4C));
    public static final Potion field_76431_k = add("nausea", new Potion(true, 0x551D4A));
    public static final Potion field_76440_q = add("blindness", new Potion(true, 0x1F1F23));
    public static final Potion field_76437_t = add("weakness", new Potion(true, 0x484D48));

    private static Potion add(String name, Potion potion) {
        potion.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.POTIONS.register(potion);
        return potion;
    }

}
