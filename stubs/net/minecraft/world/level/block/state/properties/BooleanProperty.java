// Stand-in for Minecraft's BooleanProperty (host stand-in, see README).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name, Boolean.class, List.of(false, true)); }
    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
}
