/*
 * A relic block's entity which, when a player uses it on the server, plays the species' ambient
 * sound through a throwaway mob, runs the species' effect, then stores a cooldown deadline in game
 * ticks. activate checks that deadline against the level's game time, takes the cooldown length
 * from the species' effect and, after the effect, saves the new deadline, marks the entity changed
 * and pushes a block update. getUpdateTag and getUpdatePacket carry the same saved data to
 * clients. carriedStack packs that data into an item so the deadline survives being picked up, and
 * saveAdditional and loadAdditional persist it under "readyAt".
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Block entity of a relic: on use it plays its species' sound, triggers the species' effect
 * and then cools down until {@code readyAt}.
 */
public final class RelicEntity extends BlockEntity {

    /**
     * Absolute game time, in ticks, before which activate refuses. It is 0 for a new relic or when
     * the key is missing from saved data, so such a relic is ready at once.
     */
    long readyAt;

    public RelicEntity(BlockPos pos, BlockState state) {
        super(Content.RELIC_ENTITIES.get(), pos, state);
    }

    /**
     * Casts the block of the current state, so the state must belong to a RelicBlock or the cast
     * throws.
     */
    public RelicSpecies species() {
        return ((RelicBlock) getBlockState().getBlock()).species;
    }

    /**
     * Returns false and does nothing on the client, for spectators, or while cooling down. Returns
     * true once the effect has run and the new deadline is stored.
     */
    public boolean activate(Player player) {
        // The relic is ready from readyAt on: with readyAt 1100, tick 1099 is refused and tick
        // 1100 passes.
        if (!(level instanceof ServerLevel server) || player.isSpectator() || server.getGameTime() < readyAt) {
            return false;
        }
        RelicSpecies species = species();
        // The block center plus 0.5 is the middle of the block's top face. For a relic at y 64
        // that is y 65.0, where sounds, arrows, pearls and spit start.
        Vec3 center = Vec3.atCenterOf(worldPosition).add(0.0, 0.5, 0.0);
        long cooldown = switch (species.effect) {
            // Chickens wait 200 ticks, wither skeletons 1000 and every other drop species 400. A
            // cow relic used at tick 5000 is ready again at tick 5400.
            case DROP -> species == RelicSpecies.CHICKEN ? 200 : species == RelicSpecies.WITHER_SKELETON ? 1000 : 400;
            // Every effect other than DROP waits 100 ticks.
            default -> 100;
        };
        // A throwaway mob of the species plays its ambient sound on every activation.
        if (species.entityType().create(server, EntitySpawnReason.LOAD) instanceof Mob mob) {
            // The mob is only positioned, never added to the level, so the sound comes from the
            // relic's top.
            mob.setPos(center);
            mob.playAmbientSound();
        }
        switch (species.effect) {
            // The drop appears on the block above the relic. dropItem resolves the species' item
            // id.
            case DROP -> Block.popResource(server, worldPosition.above(), new ItemStack(species.dropItem()));
            // Radius 2 with ExplosionInteraction.NONE, so the blast breaks no blocks. The player
            // is passed as the exploding entity.
            case EXPLOSION -> server.explode(player, center.x, center.y, center.z, 2.0f, Level.ExplosionInteraction.NONE);
            case ARROW -> {
                Arrow arrow = EntityTypes.ARROW.create(server, EntitySpawnReason.TRIGGERED);
                if (arrow != null) {
                    arrow.setPos(center);
                    // Next to harmless.
                    arrow.setBaseDamage(0.1);
                    // Fired straight up at speed 1.0 with inaccuracy 6, so it lands somewhere near
                    // the relic.
                    arrow.shoot(0.0, 1.0, 0.0, 1.0f, 6.0f);
                    server.addFreshEntity(arrow);
                }
            }
            // Blindness for 70 ticks at amplifier 1, that is level II.
            case BLINDNESS -> player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 70, 1));
            case FIRE -> player.igniteForSeconds(4.0f);
            // Poison for 200 ticks at amplifier 3, that is level IV.
            case POISON -> player.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 3));
            case PEARL -> {
                ThrownEnderpearl pearl = EntityTypes.ENDER_PEARL.create(server, EntitySpawnReason.TRIGGERED);
                if (pearl != null) {
                    // The player is the owner, so the pearl's landing is applied to that player.
                    pearl.setOwner(player);
                    pearl.setItem(new ItemStack(Items.ENDER_PEARL));
                    pearl.setPos(center);
                    // The horizontal components are each in [-0.5, 0.5) and the upward component
                    // is 1.0, at speed 0.8 with no inaccuracy, so the throw goes mostly up in a
                    // random direction.
                    pearl.shoot(server.getRandom().nextDouble() - 0.5, 1.0, server.getRandom().nextDouble() - 0.5, 0.8f, 0.0f);
                    server.addFreshEntity(pearl);
                }
            }
            case WATER -> {
                BlockPos above = worldPosition.above();
                // Water is placed only where the dimension does not evaporate it, the player may
                // interact, and the block above is air, so nothing is ever replaced.
                if (!server.environmentAttributes().getValue(EnvironmentAttributes.WATER_EVAPORATES, above)
                        && server.mayInteract(player, above)
                        && server.getBlockState(above).isAir()) {
                    server.setBlock(above, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
            case MUSHROOMS, SNOW -> {
                // The two effects share one loop and differ only in the block they place.
                BlockState trail = (species.effect == RelicSpecies.Effect.SNOW
                        ? Blocks.SNOW : Blocks.BROWN_MUSHROOM).defaultBlockState();
                // The 3x3 square lies at the relic's own height and includes the relic's position.
                // That cell is never air, so at most eight blocks are placed.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos target = worldPosition.offset(dx, 0, dz);
                        // Each cell needs a loaded chunk, interaction and use rights for the
                        // player, air, and a block below that can hold the trail.
                        if (server.hasChunkAt(target) && server.mayInteract(player, target)
                                && player.mayUseItemAt(target, Direction.UP, ItemStack.EMPTY)
                                && server.getBlockState(target).isAir() && trail.canSurvive(server, target)) {
                            server.setBlock(target, trail, Block.UPDATE_ALL);
                        }
                    }
                }
            }
            case GUARDIAN -> {
                if (player instanceof ServerPlayer serverPlayer) {
                    // The packet goes only to this player and shows the elder guardian curse on
                    // that client. Players who are not ServerPlayers get nothing.
                    serverPlayer.connection.send(
                            new ClientboundGameEventPacket(ClientboundGameEventPacket.GUARDIAN_ELDER_EFFECT, 0.0f));
                }
            }
            // Levitation for 100 ticks at amplifier 1.
            case LEVITATION -> player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 100, 1));
            case SPIT -> {
                LlamaSpit spit = EntityTypes.LLAMA_SPIT.create(server, EntitySpawnReason.TRIGGERED);
                if (spit != null) {
                    spit.setPos(center);
                    // Aims from the relic's top toward the player's eyes.
                    Vec3 delta = player.getEyePosition().subtract(center);
                    // Adding 0.2 to the vertical component tilts the shot up slightly. Speed is
                    // 1.2 and inaccuracy 2.
                    spit.shoot(delta.x, delta.y + 0.2, delta.z, 1.2f, 2.0f);
                    server.addFreshEntity(spit);
                }
            }
            // The mob sound above is all this species does.
            case SOUND -> {}
            // Entity event 35 plays the totem animation.
            case TOTEM -> server.broadcastEntityEvent(player, (byte) 35);
        }
        // Start the cooldown and sync it to clients.
        readyAt = server.getGameTime() + cooldown;
        setChanged();
        // Old and new state are identical, so the update only tells clients to fetch the block
        // entity data that getUpdatePacket sends.
        server.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        return true;
    }

    /** A copy of the relic with its tick clock intact; a cooling relic will not stack. */
    public ItemStack carriedStack() {
        ItemStack stack = new ItemStack(getBlockState().getBlock());
        // saveWithoutMetadata runs saveAdditional, so readyAt rides along in the item. level must
        // be set before this is called.
        stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(getType(), saveWithoutMetadata(level.registryAccess())));
        // The stack-size limit is added only while the deadline is still ahead. A ready relic
        // keeps its past readyAt in the data.
        if (readyAt > level.getGameTime()) {
            stack.set(DataComponents.MAX_STACK_SIZE, 1);
        }
        return stack;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("readyAt", readyAt);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Old or missing data loads as 0, which means ready.
        readyAt = input.getLongOr("readyAt", 0L);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved data, including readyAt, when the chunk is sent.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
