// Stand-in for Minecraft's LivingEntity (host stand-in, see README).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity implements ContainerUser {
    private final AttributeMap attributes;
    protected final EntityEquipment equipment = new EntityEquipment();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health, absorption;
    protected boolean dead;
    public int deathTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected int lastHurtByPlayerMemoryTime;
    private Optional<BlockPos> sleepingPos = Optional.empty();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) type));
        health = getMaxHealth();
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder data) {}
    @Override public LivingEntity getLivingEntity() { return this; }

    @Override public void tick() {
        super.tick();
        if (isUsingItem() && --useItemRemaining <= 0) completeUsingItem();
        aiStep();
        if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override public void baseTick() {
        super.baseTick();
        if (lastHurtByPlayerMemoryTime > 0) lastHurtByPlayerMemoryTime--;
        // Effects only count down here and do nothing while active, so poison deals no damage.
        activeEffects.values().removeIf(effect -> !effect.tick());
    }

    public void aiStep() {}

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerable() && !source.is(DamageTypes.GENERIC_KILL) && !source.is(DamageTypes.FELL_OUT_OF_WORLD);
    }

    /**
     * There is no hurt cooldown or knockback, so every hit lands in full; Minecraft ignores weaker
     * hits in the ticks after one.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying() || isRemoved()) return false;
        if (source.getEntity() instanceof Player) lastHurtByPlayerMemoryTime = 100;
        actuallyHurt(level, source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        applyDamage(amount);
    }

    protected void applyDamage(float amount) {
        float left = Math.max(amount - getAbsorptionAmount(), 0);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - left));
        if (left != 0) setHealth(getHealth() - left);
    }

    /**
     * Armor and resistance reduce nothing here; Minecraft lowers damage by armor, toughness,
     * Resistance and enchantments.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) { return amount; }
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) { return amount; }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (getHealth() > 0) setHealth(0);
        stopSleeping();
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        dropCustomDeathLoot(level, source, lastHurtByPlayerMemoryTime > 0);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean byPlayer) {}
    protected void dropEquipment(ServerLevel level) {}
    protected void dropExperience(ServerLevel level, Entity killer) {
        int xp = getExperienceReward(level, killer);
        if (xp > 0) ExperienceOrb.award(level, position(), xp);
    }
    protected int getExperienceReward(ServerLevel level, Entity killer) { return 0; }

    public void jumpFromGround() {
        // Jump power is fixed at 0.42 plus Jump Boost; Minecraft reads a jump strength attribute
        // and adds a forward push when sprinting.
        double power = 0.42 + (hasEffect(MobEffects.JUMP_BOOST) ? 0.1 * (getEffect(MobEffects.JUMP_BOOST).getAmplifier() + 1) : 0);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, power, motion.z);
        onGround = false;
    }

    @Override public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // The free 3 blocks of fall are fixed here; Minecraft reads the safe fall distance
        // attribute.
        int damage = (int) Math.ceil((distance - 3.0) * multiplier);
        fallDistance = 0;
        if (damage <= 0) return false;
        hurtServer((ServerLevel) level(), source, damage);
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.set(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public void stopUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        useItem = ItemStack.EMPTY;
    }
    protected void completeUsingItem() {
        ItemStack stack = useItem;
        useItem = ItemStack.EMPTY;
        if (getItemInHand(usedHand) == stack) setItemInHand(usedHand, stack.finishUsingItem(level(), this));
    }

    /**
     * A new instance replaces one of equal or lower amplifier outright, even with a shorter
     * duration; Minecraft keeps the longer duration at equal strength.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    public Optional<BlockPos> getSleepingPos() { return sleepingPos; }
    public boolean isSleeping() { return sleepingPos.isPresent(); }
    public void startSleeping(BlockPos pos) { sleepingPos = Optional.of(pos); setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5); }
    public void stopSleeping() { sleepingPos = Optional.empty(); }

    /**
     * Only health and absorption are saved; Minecraft also stores active effects, attributes and
     * more.
     */
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putFloat("Health", health);
        out.putFloat("AbsorptionAmount", absorption);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        health = in.getFloatOr("Health", getMaxHealth());
        absorption = in.getFloatOr("AbsorptionAmount", 0);
    }
}
