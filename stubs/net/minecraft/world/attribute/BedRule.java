// Stand-in for Minecraft's BedRule (host stand-in, see README).
package net.minecraft.world.attribute;

import java.util.Optional;
import net.minecraft.network.chat.Component;

public record BedRule(Rule canSleep, Rule canSetSpawn, boolean explodes, boolean noMonsterCheck, Optional<Component> errorMessage) {
    public static final BedRule CAN_SLEEP_WHEN_DARK = new BedRule(Rule.WHEN_DARK, Rule.ALWAYS, false, false,
            Optional.of(Component.translatable("block.minecraft.bed.no_sleep")));

    public enum Rule { ALWAYS, WHEN_DARK, NEVER }
}
