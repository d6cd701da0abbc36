// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    /** GENERIC */
    public static final DamageSource field_76377_j = new DamageSource("generic").func_76348_h();
    /** OUT_OF_WORLD */
    public static final DamageSource field_76380_i = new DamageSource("outOfWorld").func_76348_h();
    /** LIGHTNING_BOLT (H5: the bolt's strike) */
    public static final DamageSource field_180137_b = new DamageSource("lightningBolt");

    private Entity trueSource;
    private boolean bypassesArmor;

    public DamageSource(String type) {
    }

    /** causePlayerDamage */
    public static DamageSource func_76365_a(EntityPlayer player) {
        DamageSource s = new DamageSource("player");
        s.trueSource = player;
        return s;
    }

    /** setDamageBypassesArmor */
    public DamageSource func_76348_h() {
        bypassesArmor = true;
        return this;
    }

    /** setDamageIsAbsolute: the stand-in has no damage reduction to skip. */
    public DamageSource func_151518_m() {
        return this;
    }

    /** getTrueSource */
    public Entity func_76346_g() {
        return trueSource;
    }
}
