// Stand-in for Minecraft's MobEffectCategory (host stand-in, see README).
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
