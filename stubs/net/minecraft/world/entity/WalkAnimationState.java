// Stand-in for Minecraft's WalkAnimationState (host stand-in, see README).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed, position;

    /**
     * partialTick is ignored here; Minecraft interpolates between ticks.
     */
    public float speed(float partialTick) { return speed; }
    public float position(float partialTick) { return position; }
    public void update(float targetSpeed, float factor) { speed += (targetSpeed - speed) * factor; position += speed; }
}
