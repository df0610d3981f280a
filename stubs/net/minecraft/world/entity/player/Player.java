// Stand-in for Minecraft's Player (host stand-in, see README).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int containerCounter;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    // Chat and overlay messages the player received, kept for readers of the stand-in.
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<Component> overlayMessages = new ArrayList<>();

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.inventory = new Inventory(this, equipment);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    /**
     * Fixed at 1.62 whatever the pose, while in Minecraft crouching, swimming and sleeping lower
     * the eye height.
     */
    @Override public float getEyeHeight() { return 1.62F; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    /**
     * This and isCreative are always false in this stub, while Minecraft's players answer from
     * their game mode.
     */
    public boolean isSpectator() { return false; }
    public boolean isCreative() { return false; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public boolean mayBuild() { return abilities.mayBuild; }
    /**
     * Position, face and stack are ignored, so adventure-mode can-place-on rules never grant use
     * as they do in Minecraft.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }
    public boolean canUseGameMasterBlocks() { return abilities.instabuild; }
    public boolean preventsBlockDrops() { return abilities.instabuild; }
    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state); }

    @Override public void sendSystemMessage(Component message) { systemMessages.add(message); }
    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }
    public void displayClientMessage(Component message, boolean overlay) { (overlay ? overlayMessages : systemMessages).add(message); }

    @Override public void tick() {
        super.tick();
        if (!level().isClientSide() && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    @Override public void aiStep() {
        super.aiStep();
        if (isSpectator() || isDeadOrDying()) return;
        if (!level().isClientSide())
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) stack.inventoryTick(level(), this, i == inventory.getSelectedSlot() ? EquipmentSlot.MAINHAND : null);
            }
        for (Entity entity : level().getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> e != this && !e.isRemoved()))
            entity.playerTouch(this);
    }

    @Override protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        applyDamage(amount);
    }

    @Override public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(distance, multiplier, source);
    }

    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL) || super.isInvulnerableTo(level, source);
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction() || stack.isEmpty() || !(entity instanceof LivingEntity living)) return result;
        return stack.interactLivingEntity(this, living, hand);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public ItemEntity drop(ItemStack stack, boolean retainOwnership) { return drop(stack, false, retainOwnership); }
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) { return drop(stack, throwRandomly, false); }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        // A random throw gets no motion here, whereas Minecraft flings the item in a random
        // horizontal direction.
        if (!throwRandomly) item.setDeltaMovement(getLookAngle().scale(0.3));
        return level().addFreshEntity(item) ? item : null;
    }

    /**
     * Drops the whole inventory without checking the keepInventory game rule or removing
     * curse-of-vanishing items, both of which Minecraft does.
     */
    @Override protected void dropEquipment(ServerLevel level) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.removeItemNoUpdate(i);
            if (!stack.isEmpty()) drop(stack, true, false);
        }
    }

    @Override protected int getExperienceReward(ServerLevel level, Entity killer) {
        // The keepInventory game rule is not checked here, though Minecraft gives no experience
        // while it is on.
        return isSpectator() ? 0 : Math.min(experienceLevel * 7, 100);
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.clamp((long) totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1 + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0;
            }
        }
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) { experienceLevel = 0; experienceProgress = 0; totalExperience = 0; }
    }

    public Either<BedSleepingProblem, Unit> startSleepInBed(BedBlock bed, BlockState state, BedRule rule, BlockPos pos) {
        if (isSleeping() || !isAlive()) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
        if (rule.canSleep() == BedRule.Rule.NEVER || rule.canSleep() == BedRule.Rule.WHEN_DARK && level().getDayTime() % 24000 < 12542)
            return Either.left(new BedSleepingProblem(rule.errorMessage().orElse(null)));
        if (rule.canSetSpawn() != BedRule.Rule.NEVER) setRespawnFromBed(pos);
        startSleeping(pos);
        return Either.right(Unit.INSTANCE);
    }

    protected void setRespawnFromBed(BlockPos pos) {}

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        BlockPos pos = getSleepingPos().orElse(null);
        stopSleeping();
        if (pos != null && level().getBlockState(pos).getBlock() instanceof BedBlock bed) bed.onLeave(level(), pos);
    }

    /**
     * Only the experience fields are saved, while Minecraft's player also saves its inventory,
     * abilities and more.
     */
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("XpLevel", experienceLevel);
        out.putInt("XpTotal", totalExperience);
        out.putFloat("XpP", experienceProgress);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        experienceLevel = in.getIntOr("XpLevel", 0);
        totalExperience = in.getIntOr("XpTotal", 0);
        experienceProgress = in.getFloatOr("XpP", 0);
    }

    public record BedSleepingProblem(Component message) {
        public static final BedSleepingProblem OTHER_PROBLEM = new BedSleepingProblem(null);
    }
}
