package bravonix.oddworks;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Blocks without an entity: wind engine, thirst stone, trail tile and restoration beacon. */
public final class UtilityBlock extends Block {
	public final Kind kind;

	/**
	 * PATH never schedules a tick; the other three kinds do their work in tick().
	 */
	public enum Kind { FAN, SPONGE, PATH, HEALER }

	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

	public UtilityBlock(Kind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override public BlockState getStateForPlacement(BlockPlaceContext context) {
		// A wind engine blows where its placer looks.
		return defaultBlockState().setValue(FACING, context.getNearestLookingDirection());
	}

	@Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return kind == Kind.FAN ? MachineShapes.get("wind_engine", state.getValue(FACING))
			: kind == Kind.PATH ? box(0, 0, 0, 16, 2, 16)
			: super.getShape(state, level, pos, context);
	}

	@Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
		// Every working kind starts from a scheduled tick: the engine checks its power, the stone
		// absorbs and the beacon begins its healing rounds.
		if (kind != Kind.PATH && !old.is(this) && !level.isClientSide()) level.scheduleTick(pos, this, 1);
	}

	@Override protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, Orientation orientation, boolean moved) {
		// Power reaching the engine, or liquid flowing next to the stone, is handled on the next
		// tick, so absorbing never runs inside another block update.
		if ((kind == Kind.FAN || kind == Kind.SPONGE) && !level.isClientSide()) level.scheduleTick(pos, this, 1);
	}

	@Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		switch (kind) {
			case FAN -> {
				// A powered engine blows every tick; once unpowered it stops rescheduling and waits
				// for the next neighbour change.
				if (level.getBestNeighborSignal(pos) == 0) return;
				blow(level, pos, state.getValue(FACING));
				level.scheduleTick(pos, this, 1);
			}
			case SPONGE -> absorb(level, pos);
			case HEALER -> {
				// Living players within 8 blocks regain one health point every 2 seconds.
				for (Player player : level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(8)))
					if (player.isAlive() && !player.isSpectator()) player.heal(1.0F);
				// 40 ticks is the 2-second healing interval.
				level.scheduleTick(pos, this, 40);
			}
			default -> {
			}
		}
	}

	/**
	 * Pushes the entities in front of a powered engine along its facing. Airflow reaches FAN_RANGE
	 * cells and ends before the first cell with a collision shape; the push is FAN_FORCE at power
	 * 15, scaled by power / 15 and falling linearly with distance (cell 1 full, the last cell
	 * 1 / range of it).
	 */
	static void blow(ServerLevel level, BlockPos pos, Direction facing) {
		int power = level.getBestNeighborSignal(pos);
		// Kept as its own check because blow is static and can be called without tick's test.
		if (power == 0) return;
		int range = ServerConfig.FAN_RANGE.get();
		// For example, power 5 gives a third of FAN_FORCE and power 15 all of it.
		double force = ServerConfig.FAN_FORCE.get() * power / 15.0;
		Vec3 push = Vec3.atLowerCornerOf(facing.getUnitVec3i());
		// An entity across two cells is pushed once, by the nearer cell.
		Set<Entity> pushed = new HashSet<>();
		for (int distance = 1; distance <= range; distance++) {
			BlockPos cell = pos.relative(facing, distance);
			// Return, not continue: airflow never passes a solid or unloaded cell, even if open
			// cells lie behind it.
			if (!level.hasChunkAt(cell) || !level.getBlockState(cell).getCollisionShape(level, cell).isEmpty()) return;
			// For example, with range 4, cells 1 to 4 get 4/4, 3/4, 2/4 and 1/4 of the force.
			double strength = force * (range + 1 - distance) / range;
			for (Entity entity : level.getEntitiesOfClass(Entity.class, new AABB(cell))) {
				// && binds before ||, so spectating players and already-pushed entities are both
				// skipped.
				if (entity instanceof Player player && player.isSpectator() || !pushed.add(entity)) continue;
				entity.setDeltaMovement(entity.getDeltaMovement().add(push.scale(strength)));
				// Players move on their own client, so their new motion is sent to them.
				entity.syncVelocity = true;
			}
		}
	}

	/** The thirst stone's own form: no player rights are checked. */
	static int absorb(ServerLevel level, BlockPos center) {
		return absorb(level, center, null);
	}

	/**
	 * Removes the liquid blocks in a cube of radius SPONGE_RANGE around center and returns how
	 * many were removed. Only liquid blocks themselves go: fluid held by block entities or
	 * waterlogged blocks stays, lava only when SPONGE_LAVA allows it, and with a player only
	 * cells that player may edit.
	 */
	static int absorb(ServerLevel level, BlockPos center, Player player) {
		int range = ServerConfig.SPONGE_RANGE.get(), removed = 0;
		// The cube covers (2 * range + 1)^3 cells; for example, range 3 means 343 cells, and
		// unloaded ones are skipped.
		for (BlockPos pos : BlockPos.betweenClosed(center.offset(-range, -range, -range), center.offset(range, range, range))) {
			if (!level.hasChunkAt(pos)) continue;
			BlockState state = level.getBlockState(pos);
			if (!(state.getBlock() instanceof LiquidBlock) || state.is(Blocks.LAVA) && !ServerConfig.SPONGE_LAVA.get()) continue;
			if (player != null && (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, Direction.UP, ItemStack.EMPTY))) continue;
			// Only cells that setBlock actually changed are counted.
			if (level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) removed++;
		}
		return removed;
	}
}
