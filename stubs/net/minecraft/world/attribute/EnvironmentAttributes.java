// Stand-in for Minecraft's EnvironmentAttributes (host stand-in, see README).
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Boolean> WATER_EVAPORATES = new EnvironmentAttribute<>("water_evaporates", false);
    public static final EnvironmentAttribute<BedRule> BED_RULE = new EnvironmentAttribute<>("bed_rule", BedRule.CAN_SLEEP_WHEN_DARK);

    private EnvironmentAttributes() {}
}
