// Stand-in for Minecraft's EntityRenderState (host stand-in, see README).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
    public int lightCoords = 0xF000F0;
    public Component nameTag;
}
