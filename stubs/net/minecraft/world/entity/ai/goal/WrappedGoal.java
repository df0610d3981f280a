// Stand-in for Minecraft's WrappedGoal (host stand-in, see README).
package net.minecraft.world.entity.ai.goal;

public record WrappedGoal(int getPriority, Goal getGoal) {}
