// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.storage;

import net.minecraft.world.GameRules;

/** The world info of a dimension other than the overworld: it reads the overworld's and changes nothing. */
public class DerivedWorldInfo extends WorldInfo {
    private final WorldInfo delegate;

    public DerivedWorldInfo(WorldInfo delegate) {
        super(delegate.func_76063_b(), delegate.func_76065_j());
        this.delegate = delegate;
    }

    @Override public int func_76079_c() { return delegate.func_76079_c(); }
    @Override public int func_76075_d() { return delegate.func_76075_d(); }
    @Override public int func_76074_e() { return delegate.func_76074_e(); }
    @Override public long func_82573_f() { return delegate.func_82573_f(); }
    @Override public long func_76073_f() { return delegate.func_76073_f(); }
    @Override public boolean func_76059_o() { return delegate.func_76059_o(); }
    @Override public boolean func_76061_m() { return delegate.func_76061_m(); }
    @Override public int func_76083_p() { return delegate.func_76083_p(); }
    @Override public int func_76071_n() { return delegate.func_76071_n(); }
    @Override public int func_176133_A() { return delegate.func_176133_A(); }
    @Override public GameRules func_82574_x() { return delegate.func_82574_x(); }
    @Override public void func_82572_b(long time) { }
    @Override public void func_76068_b(long time) { }
    @Override public void func_76084_b(boolean raining) { }
    @Override public void func_76069_a(boolean thundering) { }
    @Override public void func_76080_g(int time) { }
    @Override public void func_76090_f(int time) { }
    @Override public void func_176142_i(int time) { }
}
