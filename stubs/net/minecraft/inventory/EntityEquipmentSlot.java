// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.inventory;

public enum EntityEquipmentSlot {
    MAINHAND(0),
    OFFHAND(1),
    FEET(0),
    LEGS(1),
    CHEST(2),
    HEAD(3);

    private final int index;

    EntityEquipmentSlot(int index) {
        this.index = index;
    }

    /** Index within its type: 0..3 for armour (feet first), 0..1 for hands. */
    public int func_188454_b() {
        return index;
    }
}
