/*
 * One item class backs seven small tools, chosen by the Kind passed to the constructor, and every
 * behaviour branches on that field. Per-stack state lives in a tag read with StackData.read and
 * changed through StackData.edit, so keys such as "target", "linked", "dimension", "running" and
 * "active" persist between uses. Right-clicks in the air go through use. Clicks on blocks go
 * through useOn, which binds the cursor, drains with the sponge, or falls back to use. Per-tick
 * work for the pedometer, slime detector and magnet runs in inventoryTick. Stored positions are
 * honoured only while the player is in the dimension recorded next to them.
 */
package bravonix.oddworks;

import java.util.List;
import java.util.Locale;

import bravonix.oddworks.platform.ItemOwnership;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class GadgetItem extends Item {
    public final Kind kind;

    public enum Kind { SLIME, EYE, CURSOR, SPONGE, PEDOMETER, ERASER, MAGNET }

    public GadgetItem(Kind kind, Properties properties) {
        // Only EYE and SPONGE get a durability, of 100 and 512 uses; every other kind is simply
        // limited to one item per stack.
        super(kind == Kind.EYE ? properties.durability(100)
                : kind == Kind.SPONGE ? properties.durability(512) : properties.stacksTo(1));
        this.kind = kind;
    }

    @Override
    public InteractionResult use(Level worldRaw, Player player, InteractionHand hand) {
        // On the client this returns SUCCESS without doing anything, so all effects and tag
        // changes happen on the server; spectators are ignored on both sides.
        if (!(worldRaw instanceof ServerLevel world) || player.isSpectator()) return InteractionResult.SUCCESS;
        var stack = player.getItemInHand(hand);
        var data = StackData.read(stack);
        switch (kind) {
            case SLIME -> {
                // Slime-chunk test for the player's current chunk, seeded from the world seed and
                // the chunk coordinates; the chunk counts only when the seeded draw out of 10 is
                // 0.
                var random = WorldgenRandom.seedSlimeChunk(
                        player.chunkPosition().x(), player.chunkPosition().z(), world.getSeed(), 987234911L);
                var slime = random.nextInt(10) == 0;
                player.sendOverlayMessage(Component.translatable(slime ? "oddworks.slime.yes" : "oddworks.slime.no",
                        player.chunkPosition().x(), player.chunkPosition().z()));
            }
            case EYE -> {
                // Sneak-use binds the eye to the nearest structure. A plain use throws only when a
                // target is stored for this same dimension and the stack still has durability
                // left; otherwise the player is told to bind it first.
                if (player.isShiftKeyDown()) {
                    learn(world, player, stack);
                } else if (data.contains("target")
                        && data.getStringOr("dimension", "").equals(world.dimension().identifier().toString())
                        && stack.getDamageValue() < stack.getMaxDamage()) {
                    var eye = new SeekingEyeEntity(Content.SEEKING_EYE.get(), world);
                    eye.owner = player.getUUID();
                    eye.target = Vec3.atCenterOf(BlockPos.of(data.getLongOr("target", 0)));
                    eye.setPos(player.getEyePosition());
                    // The thrown eye carries a one-item copy already damaged by one, so the spent
                    // durability travels with the entity while the held stack is consumed; if the
                    // spawn fails, nothing is used up.
                    var thrown = stack.copyWithCount(1);
                    thrown.setDamageValue(thrown.getDamageValue() + 1);
                    eye.setItem(thrown);
                    if (world.addFreshEntity(eye)) {
                        stack.consume(1, player);
                        world.playSound(null, player.blockPosition(), SoundEvents.ENDER_EYE_LAUNCH,
                                SoundSource.PLAYERS, 0.6F, 1F);
                    }
                } else player.sendOverlayMessage(Component.translatable("oddworks.eye.learn"));
            }
            // The boolean from activateRemote is dropped here, so the only failure the player sees
            // is the XP-cost message it sends itself.
            case CURSOR -> { if (player instanceof ServerPlayer serverPlayer) activateRemote(serverPlayer, stack, hand); }
            case PEDOMETER -> {
                // Sneak-use resets the run: it stops it, zeroes the totals and drops
                // lastDimension, so the next measure starts a fresh run instead of adding the jump
                // from the old position.
                if (player.isShiftKeyDown()) StackData.edit(stack, tag -> {
                    tag.putBoolean("running", false);
                    tag.putDouble("distance", 0D);
                    tag.putLong("elapsed", 0L);
                    tag.remove("lastDimension");
                });
                else if (!data.getBooleanOr("running", false)) {
                    StackData.edit(stack, tag -> tag.putBoolean("running", true));
                    measure(stack, world, player);
                }
                // Re-read after the edits above so the message shows the reset or updated values,
                // not the snapshot taken at the top.
                data = StackData.read(stack);
                long elapsed = data.getLongOr("elapsed", 0L);
                double distance = data.getDoubleOr("distance", 0D);
                // Arguments are distance in blocks, elapsed ticks as whole seconds, average speed
                // in blocks per second and the last sampled speed; for example 30 blocks over 600
                // ticks shows 30.0, 30 and 1.00.
                player.sendOverlayMessage(Component.translatable("oddworks.pedometer.status",
                        String.format(Locale.ROOT, "%.1f", distance),
                        elapsed / 20L,
                        String.format(Locale.ROOT, "%.2f",
                                elapsed == 0 ? 0D : distance * 20D / elapsed),
                        String.format(Locale.ROOT, "%.2f", data.getDoubleOr("speed", 0D))));
            }
            // Used in the air, the eraser works on the item held in the other hand.
            case ERASER -> erase(player.getItemInHand(hand == InteractionHand.MAIN_HAND
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
            case MAGNET -> {
                // The flag defaults to true, so the first toggle on a fresh stack turns the magnet
                // off.
                StackData.edit(stack, tag ->
                        tag.putBoolean("active", !tag.getBooleanOr("active", true)));
                player.sendOverlayMessage(Component.translatable("oddworks.magnet.status",
                        StackData.read(stack).getBooleanOr("active", true)));
            }
            default -> {}
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var player = context.getPlayer();
        if (player == null || player.isSpectator()
                || !context.getLevel().mayInteract(player, context.getClickedPos())
                || !player.mayUseItemAt(context.getClickedPos(),
                context.getClickedFace(), context.getItemInHand()))
            return InteractionResult.FAIL;
        // The cursor records the clicked block, its dimension and the face ordinal, which
        // activateRemote later reads back.
        if (kind == Kind.CURSOR) {
            if (!context.getLevel().isClientSide()) StackData.edit(context.getItemInHand(), tag -> {
                tag.putLong("linked", context.getClickedPos().asLong());
                tag.putString("dimension", context.getLevel().dimension().identifier().toString());
                tag.putInt("face", context.getClickedFace().ordinal());
            });
            player.sendOverlayMessage(Component.translatable("oddworks.cursor.bound",
                    context.getClickedPos().getX(), context.getClickedPos().getY(),
                    context.getClickedPos().getZ()));
            return InteractionResult.SUCCESS;
        }
        // The sponge loses one durability only when UtilityBlock.absorb reports something
        // absorbed; with nothing absorbed it returns PASS and the stack is untouched.
        if (kind == Kind.SPONGE && context.getLevel() instanceof ServerLevel world) {
            int absorbed = UtilityBlock.absorb(world, context.getClickedPos(), player);
            if (absorbed > 0) context.getItemInHand().hurtAndBreak(1, player,
                    context.getHand() == InteractionHand.MAIN_HAND
                            ? EquipmentSlot.MAINHAND
                            : EquipmentSlot.OFFHAND);
            return absorbed > 0 ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        // Any other kind treats a block click as a plain use, but only after the permission checks
        // above.
        return use(context.getLevel(), player, context.getHand());
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player,
                                                  LivingEntity entity, InteractionHand hand) {
        if (kind != Kind.ERASER) return InteractionResult.PASS;
        // Only the server restores lore, but both sides return SUCCESS so the click counts as
        // handled.
        if (!player.level().isClientSide()) erase(entity.getMainHandItem());
        return InteractionResult.SUCCESS;
    }

    /**
     * Undoes a lore prank. Only stacks flagged "prankLore" are touched: their lore becomes the
     * "savedLore" tag decoded with the lore codec, or empty lore when that tag is missing or fails
     * to parse, and both marker keys are then removed.
     */
    static void erase(ItemStack target) {
        var data = StackData.read(target);
        if (!data.getBooleanOr("prankLore", false)) return;
        var saved = data.get("savedLore");
        var lore = saved == null ? ItemLore.EMPTY : ItemLore.CODEC.parse(NbtOps.INSTANCE, saved)
                .result().orElse(ItemLore.EMPTY);
        target.set(DataComponents.LORE, lore);
        StackData.edit(target, tag -> {
            tag.remove("prankLore");
            tag.remove("savedLore");
        });
    }

    /**
     * Searches every registered structure type at once for the one nearest the player, with a
     * search radius of 16 and without skipping explored chunks. It stores that position and the
     * current dimension on the stack.
     */
    private static void learn(ServerLevel world, Player player, ItemStack stack) {
        List<Holder<Structure>> structures =
                world.registryAccess().lookupOrThrow(Registries.STRUCTURE).listElements()
                        .<Holder<Structure>>map(holder -> holder).toList();
        var target = world.findNearestMapStructure(HolderSet.direct(structures),
                player.blockPosition(), 16, false);
        if (target == null) {
            player.sendOverlayMessage(Component.translatable("oddworks.eye.none"));
            return;
        }
        StackData.edit(stack, tag -> {
            tag.putLong("target", target.asLong());
            tag.putString("dimension", world.dimension().identifier().toString());
        });
        player.sendOverlayMessage(Component.translatable("oddworks.eye.bound",
                target.getX(), target.getY(), target.getZ()));
    }

    static boolean activateRemote(ServerPlayer player, ItemStack cursor, InteractionHand hand) {
        var data = StackData.read(cursor);
        var world = player.level();
        // Returns false without a message when nothing is linked or the link was made in another
        // dimension.
        if (!data.contains("linked") || !data.getStringOr("dimension", "")
                .equals(world.dimension().identifier().toString())) return false;
        var position = BlockPos.of(data.getLongOr("linked", 0L));
        // The stored ordinal is clamped to 0..5 so a bad tag cannot index outside the six entries
        // of Direction.values().
        var face = Direction.values()[Math.clamp(data.getIntOr("face", 0), 0, 5)];
        double distance = player.position().distanceTo(Vec3.atCenterOf(position));
        // The XP cost grows with distance beyond the first 5 blocks, rounded up: at 12 blocks with
        // a CURSOR_COST of 1.0 the charge is ceil(7.0) = 7 points.
        int cost = (int) Math.ceil(Math.max(0D, distance - 5D)
                * ServerConfig.CURSOR_COST.get());
        // The target must be in range, loaded, inside the world border, allowed for this player
        // and not air.
        if (distance > ServerConfig.CURSOR_RANGE.get() || !world.hasChunkAt(position)
                || !world.getWorldBorder().isWithinBounds(position)
                || !world.mayInteract(player, position)
                || !player.mayUseItemAt(position, face, cursor)
                || world.getBlockState(position).isAir()) return false;
        // Players with infinite materials skip both the XP check and the charge.
        if (!player.hasInfiniteMaterials() && XpPoints.available(player) < cost) {
            player.sendOverlayMessage(Component.translatable("oddworks.cursor.cost", cost));
            return false;
        }
        // Use the linked block with an empty hand, then give the cursor back; whatever the block
        // handed into that hand goes to the inventory.
        player.setItemInHand(hand, ItemStack.EMPTY);
        InteractionResult result;
        try {
            result = player.gameMode.useItemOn(player, world, ItemStack.EMPTY, hand,
                    new BlockHitResult(Vec3.atCenterOf(position), face, position, false));
        } finally {
            // Running in finally, this puts the cursor back and stores whatever reached the hand
            // even if useItemOn throws.
            ItemStack received = player.getItemInHand(hand);
            player.setItemInHand(hand, cursor);
            player.getInventory().placeItemBackInInventory(received);
        }
        // XP is taken only when the block interaction actually consumed the action.
        if (!result.consumesAction()) return false;
        if (!player.hasInfiniteMaterials()) XpPoints.take(player, cost);
        return true;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel world, Entity owner,
                              EquipmentSlot slot) {
        // Only players carrying the item run these per-tick effects.
        if (!(owner instanceof Player player)) return;
        // Every 5 ticks a running pedometer takes a position sample.
        if (kind == Kind.PEDOMETER && player.tickCount % 5 == 0
                && StackData.read(stack).getBooleanOr("running", false))
            measure(stack, world, player);
        // The slime check repeats every 40 ticks, but only while this exact stack instance is in
        // the main hand.
        if (kind == Kind.SLIME && player.getMainHandItem() == stack
                && player.tickCount % 40 == 0)
            use(world, player, InteractionHand.MAIN_HAND);
        if (kind == Kind.MAGNET && player.tickCount % 5 == 0
                && StackData.read(stack).getBooleanOr("active", true)) {
            // Collects item entities within 5 blocks of the player's box that have no pickup delay
            // and that ItemOwnership.allowed permits for this player. Each one's motion is then
            // set to 0.25 blocks per tick toward a point 0.7 above the player's feet.
            var nearby = world.getEntitiesOfClass(ItemEntity.class,
                    player.getBoundingBox().inflate(5D), item -> !item.hasPickUpDelay()
                            && ItemOwnership.allowed(item, player.getUUID()));
            for (var item : nearby) {
                item.setDeltaMovement(player.position().add(0D, 0.7D, 0D)
                        .subtract(item.position()).normalize().scale(0.25D));
                item.syncVelocity = true;
            }
        }
    }

    /**
     * Adds one sample to the run stored on the stack. A sample counts only when the last one was
     * taken in the same dimension by the same player; otherwise it just resets the baseline
     * position and tick.
     */
    static void measure(ItemStack stack, ServerLevel world, Player player) {
        var data = StackData.read(stack);
        var current = player.position();
        boolean sameRun = data.getStringOr("lastDimension", "")
                .equals(world.dimension().identifier().toString())
                && data.getStringOr("owner", "").equals(player.getUUID().toString());
        // Ticks since the last sample, clamped to 0..10, so a long gap counts as at most 10 ticks;
        // when no lastTick exists yet the default is now, which gives 0.
        long elapsed = Math.clamp(world.getGameTime()
                - data.getLongOr("lastTick", world.getGameTime()), 0L, 10L);
        double distance = sameRun ? current.distanceTo(new Vec3(
                data.getDoubleOr("lastX", current.x), data.getDoubleOr("lastY", current.y),
                data.getDoubleOr("lastZ", current.z))) : 0D;
        // A jump of more than 32 blocks, or a sample taken with zero elapsed ticks, adds no
        // distance.
        if (distance > 32D || elapsed == 0) distance = 0D;
        double step = distance;
        StackData.edit(stack, tag -> {
            tag.putDouble("distance", tag.getDoubleOr("distance", 0D) + step);
            tag.putLong("elapsed", tag.getLongOr("elapsed", 0L)
                    + (sameRun ? elapsed : 0L));
            // Instant speed in blocks per second: 1.5 blocks over a 5-tick sample gives 1.5 * 20 /
            // 5 = 6.0.
            tag.putDouble("speed", elapsed == 0 ? 0D : step * 20D / elapsed);
            tag.putDouble("lastX", current.x);
            tag.putDouble("lastY", current.y);
            tag.putDouble("lastZ", current.z);
            tag.putString("lastDimension", world.dimension().identifier().toString());
            tag.putString("owner", player.getUUID().toString());
            tag.putLong("lastTick", world.getGameTime());
        });
    }
}
