// Stand-in for Minecraft's loot context parameter key (host stand-in, see README).
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {}
