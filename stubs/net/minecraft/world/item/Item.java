// Stand-in for Minecraft's Item (host stand-in, see README).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;
    private final Item craftingRemainingItem;
    final Set<String> enchantTags;
    final Item repairItem;
    final boolean tool;
    private final FoodProperties food;

    public Item(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Item id not set");
        var id = properties.id.identifier();
        this.descriptionId = (properties.blockPrefix ? "block." : "item.") + id.getNamespace() + "." + id.getPath().replace('/', '.');
        this.components = Map.copyOf(properties.components);
        this.craftingRemainingItem = properties.craftRemainder;
        this.enchantTags = properties.enchantTags;
        this.repairItem = properties.repairItem;
        this.tool = properties.tool;
        this.food = properties.food;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }
    @Override public Item asItem() { return this; }
    public String getDescriptionId() { return descriptionId; }
    public Component getName() { return Component.translatable(descriptionId); }
    /**
     * The stack is ignored here; Minecraft reads the name from the stack's item-name component.
     */
    public Component getName(ItemStack stack) { return Component.translatable(descriptionId); }
    public Item getCraftingRemainder() { return craftingRemainingItem; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (food != null) {
            player.startUsingItem(hand);
            return InteractionResult.SUCCESS;
        }
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null ? equippable.swapWithEquipmentSlot(stack, player) : InteractionResult.PASS;
    }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, EquipmentSlot slot) {}
    /**
     * Only one item is removed here, with no nutrition or effects applied, unlike Minecraft, where
     * consuming food feeds the entity.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (food != null) stack.consume(1, entity);
        return stack;
    }
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return food != null ? 32 : 0; }
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }
    public int getBarWidth(ItemStack stack) { return Math.clamp(Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage()), 0, 13); }
    /**
     * Always green in this stub, whereas Minecraft shifts the bar colour from green towards red as
     * damage grows.
     */
    public int getBarColor(ItemStack stack) { return 0xFF00FF00; }

    /**
     * The block state is ignored, so a tool counts as correct for every block, unlike Minecraft,
     * which checks the tool's rules against the block.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return tool; }
    /**
     * Every mined block costs one durability here; Minecraft uses the tool's per-block damage and
     * skips blocks that break instantly.
     */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (tool && !level.isClientSide()) stack.hurtAndBreak(1, miner, EquipmentSlot.MAINHAND);
        return true;
    }
    public boolean supportsEnchantments(String group) { return enchantTags.contains(group); }
    public boolean isValidRepairItem(ItemStack stack, ItemStack material) { return repairItem != null && material.is(repairItem); }

    @Override public String toString() { return descriptionId; }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        ResourceKey<Item> id;
        boolean blockPrefix;
        Item craftRemainder;
        Set<String> enchantTags = Set.of();
        Item repairItem;
        boolean tool;
        FoodProperties food;

        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, 64); }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }
        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }
        public Properties food(FoodProperties food) { this.food = food; return this; }
        public Properties craftRemainder(Item item) { craftRemainder = item; return this; }
        public Properties equippable(EquipmentSlot slot) { return component(DataComponents.EQUIPPABLE, Equippable.builder(slot).build()); }
        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type); else components.put(type, value);
            return this;
        }

        Properties enchantable(Item repair, boolean tool, String... tags) {
            this.repairItem = repair;
            this.tool = tool;
            this.enchantTags = Set.of(tags);
            return this;
        }
    }
}
