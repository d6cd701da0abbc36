// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.potion;

public class PotionEffect {
    private final Potion potion;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
    }

    public Potion func_188419_a() {
        return potion;
    }

    public int func_76459_b() {
        return duration;
    }

    public int func_76458_c() {
        return amplifier;
    }

    /** One tick of the effect; false once it has run out. */
    public boolean func_76455_a() {
        return --duration > 0;
    }

    @Override
    public String toString() {
        return potion.getRegistryName() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
