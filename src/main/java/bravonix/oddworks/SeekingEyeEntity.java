/*
 * Runs a non-physical, undamageable entity that carries one synced item stack. For its first 44
 * ticks it follows a raised arc from its starting point toward target. It then holds still until
 * age 66, when it starts homing on its owner's eyes. When it reaches the owner, or at age 150 in
 * any case, it hands the stack to the owner's inventory, drops any remainder as an item entity,
 * and removes itself. Owner, target, origin and age are saved, so a reloaded eye continues along
 * its path.
 */
package bravonix.oddworks;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Flies toward a target, then returns its item to the owning player. */
public final class SeekingEyeEntity extends Entity implements ItemSupplier {
    private static final EntityDataAccessor<ItemStack> ITEM =
            SynchedEntityData.defineId(SeekingEyeEntity.class, EntityDataSerializers.ITEM_STACK);
    UUID owner;
    Vec3 target = Vec3.ZERO;
    int age;
    Vec3 origin = Vec3.ZERO;

    public SeekingEyeEntity(EntityType<? extends SeekingEyeEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder data) {
        data.define(ITEM, ItemStack.EMPTY);
    }

    public void setItem(ItemStack stack) {
        entityData.set(ITEM, stack);
    }

    @Override public ItemStack getItem() {
        return entityData.get(ITEM);
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        // Arc toward the target first, then home in on the owner's eyes.
        if (age == 0) origin = position();
        age++;
        Player player = owner == null ? null : server.getPlayerByUUID(owner);
        if (age < 45) {
            var direction = target.subtract(origin).normalize();
            // Travel grows by 0.28 per tick and is capped at 12 blocks. At age 20 the eye is 5.6
            // blocks along, and the sine term adds a lift that peaks at 2 blocks around age 22 or
            // 23.
            double travel = Math.min(12, age * .28);
            setPos(origin.add(direction.scale(travel)).add(0, Math.sin(age / 45.0 * Math.PI) * 2, 0));
        } else if (age > 65 && player != null) {
            var delta = player.getEyePosition().subtract(position());
            // Each step is at most 0.7 blocks, and a shorter remaining distance is covered exactly
            // rather than overshot.
            setPos(position().add(delta.normalize().scale(Math.min(.7, delta.length()))));
        }
        if (age % 3 == 0) server.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 1, 0, 0, 0, 0);
        // && binds tighter than ||, so reaching age 150 ends the flight even when the owner is
        // offline or unknown.
        if (age > 65 && player != null && player.getEyePosition().distanceTo(position()) < 1.0 || age >= 150) {
            ItemStack stack = getItem().copy();
            // Inventory.add shrinks the stack it receives by the amount it takes. That is why the
            // code works on a copy and then checks what remains.
            if (player != null) player.getInventory().add(stack);
            if (!stack.isEmpty()) {
                // Whatever did not fit is dropped; if the drop cannot spawn, the item stays with the eye.
                var dropped = new ItemEntity(server, getX(), getY(), getZ(), stack);
                // The drop is tied to the owner's UUID so that the owner can pick it up.
                dropped.setTarget(owner);
                if (!server.addFreshEntity(dropped)) {
                    setItem(stack);
                    needsSync = true;
                    return;
                }
            }
            setItem(ItemStack.EMPTY);
            discard();
        }
        // Movement happens through setPos, so the entity is marked for a sync on every tick that
        // reaches this line.
        needsSync = true;
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.store("Item", ItemStack.CODEC, getItem());
        out.storeNullable("owner", UUIDUtil.CODEC, owner);
        out.store("target", Vec3.CODEC, target);
        out.store("origin", Vec3.CODEC, origin);
        out.putInt("age", age);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        setItem(in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY));
        owner = in.read("owner", UUIDUtil.CODEC).orElse(null);
        target = in.read("target", Vec3.CODEC).orElse(Vec3.ZERO);
        origin = in.read("origin", Vec3.CODEC).orElse(position());
        // Age is clamped to 0..150, so a stored value can never push the flight past its 150-tick
        // end. A missing origin falls back to the current position.
        age = Math.clamp(in.getIntOr("age", 0), 0, 150);
    }
}
