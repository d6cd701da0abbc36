package com.dalnelix.item;

/**
 * Restraint straps: used on a creature they strap it to the player; the feeding lock and the
 * observation bed take the subject from them. Never used up.
 */
public class ItemRestraintStraps extends ItemFoundation {

    public ItemRestraintStraps() {
        super("restraint_straps", 1);
    }
}
