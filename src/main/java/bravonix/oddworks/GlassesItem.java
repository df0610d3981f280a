package bravonix.oddworks;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

/** Goggles worn on the head; ImaginaryRules and the client read the kind from the head slot. */
public final class GlassesItem extends Item {
    /**
     * Each registered goggles item carries exactly one kind.
     */
    public enum Kind { SOUND, PENCIL, COLOR, SPECTRUM, ADMIN }

    public final Kind kind;

    public GlassesItem(Kind kind, Properties properties) {
        super(worn(kind, properties));
        this.kind = kind;
    }

    private static Properties worn(Kind kind, Properties properties) {
        // Goggles never stack, and the EQUIPPABLE component lets them be worn on the head.
        Properties worn = properties.stacksTo(1).component(DataComponents.EQUIPPABLE,
                Equippable.builder(EquipmentSlot.HEAD).build());
        // Chroma goggles start white, the colour an undyed pair matches.
        return kind == Kind.COLOR ? worn.component(DataComponents.DYED_COLOR, new DyedItemColor(0xFFFFFF)) : worn;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Using the goggles puts them on, swapping with whatever the head slot held.
        var stack = player.getItemInHand(hand);
        // worn() gives every stack this component by default, so the lookup has a value for an
        // unaltered stack.
        return stack.get(DataComponents.EQUIPPABLE).swapWithEquipmentSlot(stack, player);
    }
}
