/*
 * One item class plays two roles, chosen by the backpack flag: a chest-worn pack, or a handheld
 * gadget that works only while that pack is worn. The pack stack stores a device id and a link to
 * one carrier entity, saved as the carrier's UUID plus its dimension, and active() resolves that
 * link on each use. With a live carrier, the gadget raises or lowers the carrier's height or
 * releases its cargo, depending on a mode stored on the gadget. With no link, it creates a
 * carrier, either by capturing a block through grab() or by mounting a clicked living entity.
 */
package bravonix.oddworks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Winch line gadget, or the chest-worn pack it works with. */
public final class CraneItem extends Item {
    /**
     * True for the chest pack and false for the handheld gadget; every override checks it first.
     */
    final boolean backpack;

    /**
     * Both roles stack to 1; only the pack gets a chest EQUIPPABLE component, which use() depends
     * on to swap the pack into the chest slot.
     */
    public CraneItem(boolean backpack, Properties properties) {
        super(backpack
            ? properties.stacksTo(1).component(DataComponents.EQUIPPABLE,
            Equippable.builder(EquipmentSlot.CHEST).build())
            : properties.stacksTo(1));
        this.backpack = backpack;
    }

    /**
     * Callers test the result with isEmpty(), because a missing or different chest item gives
     * ItemStack.EMPTY rather than null.
     */
    static ItemStack pack(Player player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        return chest.is(Content.CRANE_PACK.get()) ? chest : ItemStack.EMPTY;
    }

    /** The pack's device identity, assigned on the stack the first time it is missing or invalid. */
    static UUID device(ItemStack pack) {
        CompoundTag data = StackData.read(pack);
        try {
            // A missing or malformed entry makes fromString throw, and the catch then creates a
            // new id.
            return UUID.fromString(data.getStringOr("device", ""));
        } catch (IllegalArgumentException invalid) {
            UUID device = UUID.randomUUID();
            // The id is written back so later calls return the same value, which active() compares
            // with the carrier's device.
            StackData.edit(pack, value -> value.putString("device", device.toString()));
            return device;
        }
    }

    /** The carrier linked to the pack, if it is loaded in this dimension and belongs to the player and pack. */
    static CraneCarrierEntity active(ServerLevel level, Player player, ItemStack pack) {
        if (pack.isEmpty()) return null;
        CompoundTag data = StackData.read(pack);
        // A link saved in another dimension counts as not active here, even if the entity id
        // exists.
        if (!data.getStringOr("carrierDimension", "").equals(level.dimension().identifier().toString())) {
            return null;
        }
        try {
            // A missing or malformed carrier id throws and ends in null, just like an unloaded
            // entity.
            Entity entity = level.getEntity(UUID.fromString(data.getStringOr("carrier", "")));
            // All three checks must pass, so a carrier that was made for another pack's device is
            // not treated as this pack's carrier.
            return entity instanceof CraneCarrierEntity crane && crane.authorized(player)
                && crane.device.equals(device(pack))
                ? crane : null;
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    /**
     * Both keys are written together, because active() needs the dimension and the UUID.
     */
    static void link(ItemStack pack, CraneCarrierEntity crane) {
        StackData.edit(pack, data -> {
            data.putString("carrier", crane.getUUID().toString());
            data.putString("carrierDimension", crane.level().dimension().identifier().toString());
        });
    }

    /**
     * Removing the carrier key stops the contains("carrier") checks below from blocking a new
     * grab.
     */
    static void unlink(ItemStack pack) {
        StackData.edit(pack, data -> {
            data.remove("carrier");
            data.remove("carrierDimension");
        });
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (backpack) return stack.get(DataComponents.EQUIPPABLE).swapWithEquipmentSlot(stack, player);
        if (level instanceof ServerLevel world) {
            ItemStack pack = pack(player);
            if (pack.isEmpty()) {
                // The gadget only works with the pack worn on the chest.
                player.sendOverlayMessage(Component.translatable("oddworks.crane.equip"));
                return InteractionResult.FAIL;
            }
            // Mode 0 releases the cargo, mode 1 raises the carrier and mode 2 lowers it.
            int mode = StackData.read(stack).getIntOr("mode", 0);
            if (player.isShiftKeyDown()) {
                // Sneaking cycles the mode 0, 1, 2, 0; for example, mode 2 becomes 0.
                mode = (mode + 1) % 3;
                // This copy exists because the lambda needs an effectively final value.
                int selected = mode;
                StackData.edit(stack, data -> data.putInt("mode", selected));
                player.sendOverlayMessage(Component.translatable("oddworks.crane.mode." + mode));
                return InteractionResult.SUCCESS;
            }
            CraneCarrierEntity crane = active(world, player, pack);
            if (mode != 0 && crane != null) {
                // The height stays within 1 to 6; raising from 6 leaves it at 6.
                crane.height = Math.clamp(crane.height + (mode == 1 ? 1 : -1), 1, 6);
                player.sendOverlayMessage(Component.translatable("oddworks.crane.height", crane.height));
                return InteractionResult.SUCCESS;
            }
            if (mode == 0 && crane != null) {
                // Release the cargo two blocks ahead of the player.
                return crane.release(player, player.blockPosition().relative(player.getDirection(), 2))
                    ? InteractionResult.SUCCESS : InteractionResult.FAIL;
            }
            // A link is stored but could not be resolved, for example because the carrier is
            // unloaded, so a second carrier is refused until the link is cleared.
            if (StackData.read(pack).contains("carrier")) {
                player.sendOverlayMessage(Component.translatable("oddworks.crane.pending"));
                return InteractionResult.FAIL;
            }
            // Reach is 5 blocks and fluids are ignored; only a hit on a block starts a grab.
            if (player.pick(5.0, 0f, false) instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                return grab(world, (ServerPlayer) player, pack, hit.getBlockPos()) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        }
        // On the client the call reports success without acting; the server makes the decision.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The pack and a use with no player leave block clicks to default handling.
        if (backpack || context.getPlayer() == null) return InteractionResult.PASS;
        if (!(context.getLevel() instanceof ServerLevel world) || !(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack pack = pack(player);
        // Unlike use(), this returns with no overlay message.
        if (pack.isEmpty()) return InteractionResult.FAIL;
        CraneCarrierEntity crane = active(world, player, pack);
        if (crane != null) {
            // Raise and lower modes move the carrier as use() does, wherever the player clicks.
            if (StackData.read(context.getItemInHand()).getIntOr("mode", 0) != 0) return use(world, player, context.getHand());
            // Place into the clicked block if it is replaceable, otherwise against the clicked face.
            BlockPos target = context.getClickedPos();
            if (!world.getBlockState(target).canBeReplaced()) {
                target = target.relative(context.getClickedFace());
            }
            return crane.release(player, target) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        // This blocks a grab the same way use() does when a stored link can't be resolved.
        if (StackData.read(pack).contains("carrier")) {
            return InteractionResult.FAIL;
        }
        return grab(world, player, pack, context.getClickedPos()) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }

    /**
     * capture returning null counts as failure; only on success is the pack linked and the winch
     * sound played at the block.
     */
    static boolean grab(ServerLevel level, ServerPlayer player, ItemStack pack, BlockPos pos) {
        CraneCarrierEntity carrier = CraneCarrierEntity.capture(level, player, device(pack), pos);
        if (carrier == null) return false;
        link(pack, carrier);
        level.playSound(null, pos, Audio.WINCH.get(), SoundSource.PLAYERS,
            0.70F, 0.80F);
        return true;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Refused when the pack is missing or already linked, the target is the player or already
        // riding, the target is a player who isn't sneaking, or the target is a companion that
        // doesn't authorize this player.
        if (backpack) return InteractionResult.PASS;
        if (!(player.level() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        ItemStack pack = pack(player);
        if (pack.isEmpty() || StackData.read(pack).contains("carrier")
            || target == player || target.isPassenger() || target instanceof Player other && !other.isShiftKeyDown()
            || target instanceof CompanionEntity companion && !companion.authorized(player)) {
            return InteractionResult.FAIL;
        }
        // The new carrier gets the player as owner and the pack's device id, so active() will
        // accept it later.
        CraneCarrierEntity carrier = new CraneCarrierEntity(Content.CRANE_CARRIER.get(), level);
        carrier.owner = player.getUUID();
        carrier.device = device(pack);
        carrier.setPos(target.position());
        if (!level.addFreshEntity(carrier)) return InteractionResult.FAIL;
        // If mounting fails, the spawned carrier is discarded so that no empty carrier is left
        // behind.
        if (!target.startRiding(carrier, true, true)) {
            carrier.discard();
            return InteractionResult.FAIL;
        }
        // The link is written last, so the pack only records a carrier that holds the target.
        link(pack, carrier);
        return InteractionResult.SUCCESS;
    }
}
