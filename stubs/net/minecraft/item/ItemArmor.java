// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.item;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.SoundEvent;

public class ItemArmor extends Item {
    private static final int[] MAX_DAMAGE_ARRAY = {13, 15, 16, 11};

    public ItemArmor(ArmorMaterial material, int renderIndex, EntityEquipmentSlot slot) {
        func_77656_e(material.func_78046_a(slot));
        func_77625_d(1);
    }

    /** An armour material; a class here so that EnumHelper.addArmorMaterial can build new ones. */
    public static class ArmorMaterial {
        private final String name;
        private final int maxDamageFactor;

        public ArmorMaterial(String name, String textureName, int maxDamageFactor, int[] damageReductionAmounts,
                int enchantability, SoundEvent soundEvent, float toughness) {
            this.name = name;
            this.maxDamageFactor = maxDamageFactor;
        }

        public int func_78046_a(EntityEquipmentSlot slot) {
            return MAX_DAMAGE_ARRAY[slot.func_188454_b()] * maxDamageFactor;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
