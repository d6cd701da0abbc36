// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.eventhandler;

/** Base of every event; cancelable when its class is marked @Cancelable. */
public class Event {
    /** An event's answer where it allows, denies or leaves the game's own choice. */
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel an uncancelable event: " + getClass().getName());
        canceled = cancel;
    }
}
