// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common.capabilities;

/** A capability key: providers compare it by identity and cast their implementation with it. */
public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <R> R cast(T instance) {
        return (R) instance;
    }
}
