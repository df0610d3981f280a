// Stand-in for Minecraft's ItemEntity (host stand-in, see README).
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final int INFINITE_PICKUP_DELAY = 32767, LIFETIME = 6000;
    private int age, pickupDelay;
    private float health = 5;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360F);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder data) { data.define(DATA_ITEM, ItemStack.EMPTY); }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setTarget(UUID target) { this.target = target; }
    public void setThrower(Entity thrower) { this.thrower = thrower.getUUID(); }

    /**
     * Unlike Minecraft, this tick never merges the item with nearby item entities.
     */
    @Override public void tick() {
        if (getItem().isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        // Age always counts up here, so no item lives forever, unlike Minecraft, which leaves the
        // age alone when it is set to mark an unlimited lifetime.
        if (++age >= LIFETIME && !level().isClientSide()) discard();
    }

    @Override public void playerTouch(Player player) {
        if (level().isClientSide()) return;
        ItemStack stack = getItem();
        // Unlike Minecraft, picking up sends no pickup animation and awards no statistic.
        if (pickupDelay == 0 && (target == null || target.equals(player.getUUID())) && player.getInventory().add(stack)) {
            if (stack.isEmpty()) discard();
            else setItem(stack);
        }
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike Minecraft, the stack's own resistance to the damage source, such as fire or
        // explosions, is not checked, so any source can destroy it.
        if (isInvulnerable() || getItem().isEmpty()) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putShort("Health", (short) health);
        out.putShort("Age", (short) age);
        out.putShort("PickupDelay", (short) pickupDelay);
        out.storeNullable("Thrower", UUIDUtil.CODEC, thrower);
        out.storeNullable("Owner", UUIDUtil.CODEC, target);
        if (!getItem().isEmpty()) out.store("Item", ItemStack.CODEC, getItem());
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        health = in.getShortOr("Health", (short) 5);
        age = in.getShortOr("Age", (short) 0);
        pickupDelay = in.getShortOr("PickupDelay", (short) 0);
        thrower = in.read("Thrower", UUIDUtil.CODEC).orElse(null);
        target = in.read("Owner", UUIDUtil.CODEC).orElse(null);
        setItem(in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY));
        if (getItem().isEmpty()) discard();
    }
}
