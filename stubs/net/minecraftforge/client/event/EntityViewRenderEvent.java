// Stand-in for Forge (host), written from the mod's calls: not the real class.
package net.minecraftforge.client.event;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    private final double renderPartialTicks;

    public EntityViewRenderEvent(Entity entity, double renderPartialTicks) {
        this.renderPartialTicks = renderPartialTicks;
    }

    public double getRenderPartialTicks() { return renderPartialTicks; }

    /** The fog density; the game uses it only when the event is cancelled. */
    @Cancelable
    public static class FogDensity extends EntityViewRenderEvent {
        private float density;

        public FogDensity(Entity entity, double renderPartialTicks, float density) {
            super(entity, renderPartialTicks);
            this.density = density;
        }

        public float getDensity() { return density; }

        public void setDensity(float density) { this.density = density; }
    }
}
