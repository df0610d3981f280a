// Stand-in for Minecraft's LevelEvent ids (host stand-in, see README).
package net.minecraft.world.level.block;

public final class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
    public static final int PARTICLES_SPELL_POTION_SPLASH = 2002;

    private LevelEvent() {}
}
