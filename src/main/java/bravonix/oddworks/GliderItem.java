/*
 * A glider worn in the chest slot that slows falls once it is worn, or deployed while held in a
 * hand. Sneak-use swaps it with the chest slot, and a plain use toggles the stack's "deployed"
 * flag on the server. glide checks active and then rewrites the player's motion.
 */
package bravonix.oddworks;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class GliderItem extends Item {
    public GliderItem(Properties properties) {
        super(properties.stacksTo(1).component(DataComponents.EQUIPPABLE,
                Equippable.builder(EquipmentSlot.CHEST).build()));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown())
            return stack.get(DataComponents.EQUIPPABLE).swapWithEquipmentSlot(stack, player);
        if (!level.isClientSide()) StackData.edit(stack, data ->
                data.putBoolean("deployed", !data.getBooleanOr("deployed", false)));
        return InteractionResult.SUCCESS;
    }

    /**
     * Wearing it in the chest slot is enough; a held glider counts only when deployed.
     */
    static boolean active(Player player) {
        if (player.getItemBySlot(EquipmentSlot.CHEST).is(Content.GLIDER.get())) return true;
        for (var hand : InteractionHand.values()) {
            var held = player.getItemInHand(hand);
            if (held.is(Content.GLIDER.get()) && StackData.read(held).getBooleanOr("deployed", false))
                return true;
        }
        return false;
    }

    static void glide(Player player) {
        // Nothing happens without an active glider, or while the player is grounded, in water,
        // flying, riding or moving upward.
        if (!active(player) || player.onGround() || player.isInWater()
                || player.getAbilities().flying || player.isPassenger()
                || player.getDeltaMovement().y > 0D) return;
        var direction = player.getLookAngle().multiply(1D, 0D, 1D).normalize();
        double speed = player.isShiftKeyDown() ? 0.60D : 0.34D;
        double sink = player.isShiftKeyDown() ? -0.22D : -0.065D;
        // Horizontal motion follows the look direction with its height removed. Vertical motion is
        // capped at the sink rate, so a fall at -0.5 becomes -0.065, or -0.22 while sneaking,
        // which also raises horizontal speed from 0.34 to 0.60.
        player.setDeltaMovement(direction.scale(speed)
                .add(0D, Math.max(player.getDeltaMovement().y, sink), 0D));
        // Resetting the accumulated fall distance on each call keeps it from building up while
        // gliding.
        player.fallDistance = 0D;
        player.syncVelocity = true;
    }
}
