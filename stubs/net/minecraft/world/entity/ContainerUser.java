// Stand-in for Minecraft's ContainerUser (host stand-in, see README).
package net.minecraft.world.entity;

public interface ContainerUser {
    LivingEntity getLivingEntity();
}
