// Stand-in for Minecraft's EnvironmentAttributeSystem: one value per attribute for a whole level (host stand-in, see README).
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    public <T> void set(EnvironmentAttribute<T> attribute, T value) { values.put(attribute, value); }

    @SuppressWarnings("unchecked")
    public <T> T getDimensionValue(EnvironmentAttribute<T> attribute) { return (T) values.getOrDefault(attribute, attribute.defaultValue()); }
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) { return getDimensionValue(attribute); }
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 pos) { return getDimensionValue(attribute); }
}
