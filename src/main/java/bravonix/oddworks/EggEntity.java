/*
 * Server-side life of the egg, driven by age, which is saved, sent to clients and drives every
 * phase. From age 400 to 800 it rises and sheds particles and, while EGG_BLOCKS is on and the
 * owner is within 6 blocks, has CraneCarrierEntity lift nearby blocks that are set to return when
 * the rise ends. At age 810 it spawns an ECHO companion owned by the same player, removes its
 * block and explodes. carriedStack and the save and load methods carry the same fields through
 * items and the network.
 */
package bravonix.oddworks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class EggEntity extends BlockEntity {
    /**
     * Stays null when the egg was placed by a non-player or loaded without an owner.
     */
    UUID owner;
    String ownerName = "";
    int age;

    public EggEntity(BlockPos pos, BlockState state) { super(Content.EGG_ENTITIES.get(), pos, state); }

    // Rests until 400 ticks, rises until 800, then drops back down.
    static double height(double age) {
        // Age 600 gives height 2.5; at 800 it peaks at 5, then falls half a block per tick to 0 by
        // age 810.
        return age < 400 ? 0 : age < 800 ? (age - 400) / 80 : Math.max(0, 5 - (age - 800) * 0.5);
    }

    static void tick(Level world, BlockPos pos, BlockState state, EggEntity egg) {
        if (!(world instanceof ServerLevel level) || egg.isRemoved()) return;
        ++egg.age;
        egg.setChanged();
        // Every 5 ticks the update tag is resent so clients correct their locally counted age.
        if (egg.age % 5 == 0) level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        if (egg.age >= 400 && egg.age < 800 && egg.age % 10 == 0)
            level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + height(egg.age) + 0.5,
                pos.getZ() + 0.5, 4, 0.35, 0.35, 0.35, 0.015);
        // Ages 420, 480, 540, 600, 660 and 720 are the only ones that pass, and the owner must be
        // within 6 blocks (36 squared).
        if (ServerConfig.EGG_BLOCKS.get() && egg.age >= 400 && egg.age < 780 && egg.age % 60 == 0
            && egg.owner != null && level.getPlayerByUUID(egg.owner) instanceof ServerPlayer owner
            && owner.distanceToSqr(Vec3.atCenterOf(pos)) < 36) {
            // Offsets range -3 to 3 sideways and -1 to 1 vertically; a zero offset would pick the
            // egg itself and is skipped.
            BlockPos at = pos.offset(level.getRandom().nextInt(7) - 3, level.getRandom().nextInt(3) - 1,
                level.getRandom().nextInt(7) - 3);
            if (!at.equals(pos)) {
                CraneCarrierEntity lifted = CraneCarrierEntity.capture(level, owner, UUID.randomUUID(), at);
                if (lifted != null) {
                    lifted.returnPos = at;
                    // The block returns when age would reach 800; lifted at age 480, it comes back
                    // 320 ticks later.
                    lifted.returnAt = level.getGameTime() + 800 - egg.age;
                }
            }
        }
        if (egg.age < 810) return;
        CompanionEntity entity = new CompanionEntity(Content.COMPANION_ACTORS.get(CompanionEntity.Kind.ECHO).get(), level, CompanionEntity.Kind.ECHO);
        entity.owner = egg.owner;
        entity.ownerName = egg.ownerName;
        entity.setPos(Vec3.atBottomCenterOf(pos));
        // The companion is invulnerable only during the explosion below, so the blast can't hurt
        // it.
        entity.setPermanentlyInvulnerable(true);
        // If spawning fails, age is held at 809 so the next tick reaches 810 and retries.
        if (!level.addFreshEntity(entity)) { egg.age = 809; return; }
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5,
            1.5f, ServerConfig.EGG_TERRAIN.get() ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE);
        entity.setPermanentlyInvulnerable(false);
        level.playSound(null, pos, Audio.HATCH.get(), SoundSource.BLOCKS, 0.7f, 1.2f);
    }

    public ItemStack carriedStack() {
        ItemStack stack = new ItemStack(Content.EGG.get());
        // The full entity data goes into the item so placing it restores age and owner.
        stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(getType(), saveWithoutMetadata(level.registryAccess())));
        stack.set(DataComponents.MAX_STACK_SIZE, 1);
        return stack;
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.storeNullable("owner", UUIDUtil.CODEC, owner);
        output.putString("ownerName", ownerName);
        output.putInt("age", age);
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
        ownerName = input.getStringOr("ownerName", "");
        // Clamping to 809 keeps a loaded egg from skipping the hatch; one saved at 809 hatches on
        // its next tick.
        age = Math.clamp(input.getIntOr("age", 0), 0, 809);
    }

    /**
     * The update tag holds the full saved data, including age, for the client.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
