/*
 * A bed in a fixed cyan colour with a flat two-pixel shape and normal model rendering. It replaces
 * part of the base bed rule. destroyOnLeave clears both halves at once and drops a single bedroll
 * item.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Flat portable bed that drops its item when its sleeper leaves. */
public final class BedrollBlock extends BedBlock {
    public BedrollBlock(BlockBehaviour.Properties properties) {
        super(DyeColor.CYAN, properties);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BedRule getBedRule(Level level, BlockPos position) {
        BedRule base = super.getBedRule(level, position);
        // Keeps the base rule's sleep permission and error message and replaces the other three
        // fields with fixed values.
        return new BedRule(base.canSleep(), BedRule.Rule.NEVER, false, true, base.errorMessage());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        // This is a full block footprint, 2/16 of a block high.
        return box(0, 0, 0, 16, 2, 16);
    }

    protected InteractionResult destroyOnUse(
        BlockState state,
        Level level,
        BlockPos position,
        Player player
    ) {
        // Returns FAIL for every input.
        return InteractionResult.FAIL;
    }

    protected void destroyOnLeave(Level level, BlockPos position) {
        // Does nothing on the client, or when the bedroll at this position is already gone.
        if (level.isClientSide() || !level.getBlockState(position).is(this))
            return;
        BlockState state = level.getBlockState(position);
        // From the head half, the foot is one step against FACING; the head is always one step
        // along FACING from the foot. For example, a head facing north at z=5 gives a foot at z=6.
        BlockPos foot = state.getValue(PART) == BedPart.FOOT
            ? position
            : position.relative(state.getValue(FACING).getOpposite());
        BlockPos head = foot.relative(state.getValue(FACING));
        // Send the change to clients and skip the neighbour shape updates, so the other half is
        // not broken and dropped a second time; neighbours are notified explicitly below.
        int flags = UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE;
        level.setBlock(head, Blocks.AIR.defaultBlockState(), flags);
        level.setBlock(foot, Blocks.AIR.defaultBlockState(), flags);
        level.updateNeighborsAt(head, this);
        level.updateNeighborsAt(foot, this);
        // Drops exactly one bedroll at the foot for the two halves together.
        popResource(level, foot, new ItemStack(Content.BEDROLL_ITEM.get()));
    }
}
