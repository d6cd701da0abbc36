package com.dalnelix.item;

import com.dalnelix.DalneLix;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

/**
 * A blank Betamax tape: records a programme in a recorder, and traps The Wire.
 */
public class ItemBetamaxTape extends Item {

    public ItemBetamaxTape() {
        setRegistryName(new ResourceLocation("dalnelix", "betamax_tape"));
        func_77655_b("dalnelix.betamax_tape");
        func_77637_a(DalneLix.TAB);
    }
}
