// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its tests name (host stand-in, see README).
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * Registers a few vanilla blocks under the default namespace; several use plain Block where
 * Minecraft has a dedicated class (snow, mushroom, piston parts, air), so they lack that
 * behaviour.
 */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5F, 6.0F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", Block::new, Properties.of().strength(2.0F, 6.0F));
    /**
     * Always drops one diamond whatever the tool, unlike Minecraft, whose loot table needs a
     * suitable pickaxe and honours Fortune and Silk Touch.
     */
    public static final Block DIAMOND_ORE = register("diamond_ore", p -> new Block(p) {
        @Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) { return List.of(new ItemStack(Items.DIAMOND)); }
    }, Properties.of().strength(3.0F, 3.0F));
    public static final Block REDSTONE_BLOCK = register("redstone_block", p -> new Block(p) {
        @Override protected boolean isSignalSource(BlockState state) { return true; }
        @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
    }, Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().noCollision().strength(100.0F).replaceable().noLootTable());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().noCollision().strength(100.0F).replaceable().noLootTable());
    public static final Block SNOW = register("snow", Block::new, Properties.of().strength(0.1F).replaceable().noLootTable());
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", Block::new, Properties.of().noCollision().instabreak());
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new, Properties.of().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollision().instabreak().sound(SoundType.CROP));
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().strength(2.5F).sound(SoundType.WOOD));
    public static final Block PISTON_HEAD = register("piston_head", Block::new, Properties.of().strength(1.5F).noLootTable());
    public static final Block MOVING_PISTON = register("moving_piston", Block::new, Properties.of().strength(-1.0F).noLootTable().noOcclusion());

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    private Blocks() {}
}
