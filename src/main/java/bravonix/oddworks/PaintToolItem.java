/*
 * Item logic for four paint tools that mark the faces of a SurfaceEntity block. A brush spends
 * stored paint to color a face or one of its 64 cells. A stencil is put into, or taken back from,
 * a face's slot. A squeegee clears faces, and a glyph appends one character to a face's text.
 * Using a stencil or glyph in the air only changes that stack's own data (its rotation or its
 * armed character), which later clicks on a block read. Brush and glyph clicks on a plain full
 * block first replace it with an inscribed surface that keeps the old state, then go on to the
 * same face handling.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class PaintToolItem extends Item {
    /**
     * Glyph ids index this string. Every lookup reduces the stored id with floorMod over its
     * length, so any int picks a valid character.
     */
    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!?+-*/=:.,#@<>♥★↔↑↓";
    public final Kind kind;

    public PaintToolItem(Kind kind, Properties properties) {
        // Stencils keep whatever stack size the given properties set; the other kinds stack to
        // one.
        super(kind == Kind.STENCIL ? properties : properties.stacksTo(1));
        this.kind = kind;
    }

    public enum Kind {
        BRUSH,
        STENCIL,
        SQUEEGEE,
        GLYPH
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only stencil and glyph react to use in the air; the other kinds pass.
        if (kind != Kind.STENCIL && kind != Kind.GLYPH) return InteractionResult.PASS;
        // Data changes only on the server, yet SUCCESS is returned on both sides.
        if (!level.isClientSide()) StackData.edit(player.getItemInHand(hand), data -> {
            // Rotation steps 0, 1, 2, 3 and then wraps back to 0.
            if (kind == Kind.STENCIL) data.putInt("rotation", (data.getIntOr("rotation", 0) + 1) % 4);
            else {
                // Cycle the glyph armed for printing. Forward normally, back while shifted.
                // floorMod keeps the result non-negative, so shifting back from glyph 0 lands on
                // the last character.
                data.putInt("glyph", Math.floorMod(data.getIntOr("glyph", 0) + (player.isShiftKeyDown() ? -1 : 1), ALPHABET.length()));
            }
        });
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        // A missing player, a spectator, or a denied interaction at this block fails before
        // anything is changed.
        if (player == null || player.isSpectator() || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand()))
            return InteractionResult.FAIL;
        // A brush or glyph turns a plain block into an inscribed surface in place.
        if (!(level.getBlockEntity(pos) instanceof SurfaceEntity) && (kind == Kind.BRUSH || kind == Kind.GLYPH)) {
            // An empty brush cannot start a new surface; the same charge check runs again below
            // for existing surfaces.
            if (kind == Kind.BRUSH && StackData.read(context.getItemInHand()).getIntOr("paint", 0) <= 0)
                return InteractionResult.FAIL;
            BlockState existing = level.getBlockState(pos);
            // Only plain solid full cubes; not blocks with block entities, unbreakable ones, or fluid-logged ones.
            if (existing.hasBlockEntity() || existing.getDestroySpeed(level, pos) < 0
                    || !existing.isCollisionShapeFullBlock(level, pos) || !existing.getFluidState().isEmpty())
                return InteractionResult.PASS;
            // The client stops after the checks and reports success without placing anything; the
            // block swap happens only on the server.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            // If setBlock returns false, the click fails and the old block stays.
            if (!level.setBlock(pos, Content.SURFACES.get("inscribed_surface").get().defaultBlockState(), Block.UPDATE_ALL))
                return InteractionResult.FAIL;
            // The replaced state is kept on the new entity. If the new block has no SurfaceEntity,
            // the check below passes the click.
            if (level.getBlockEntity(pos) instanceof SurfaceEntity wrapped) wrapped.original = existing;
        }
        // Because && binds tighter than ||, this passes when there is no SurfaceEntity or when its
        // kind is none of CANVAS, GLASS and WRAPPED. Past this return, the entity binding is in
        // scope.
        if (!(level.getBlockEntity(pos) instanceof SurfaceEntity entity)
                || entity.kind() != SurfaceBlock.Kind.CANVAS && entity.kind() != SurfaceBlock.Kind.GLASS
                && entity.kind() != SurfaceBlock.Kind.WRAPPED) return InteractionResult.PASS;
        // Everything below changes stack or entity data, so the client stops here.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        Direction face = context.getClickedFace();
        CompoundTag data = StackData.read(stack);
        switch (kind) {
            case BRUSH -> {
                int charge = data.getIntOr("paint", 0);
                if (charge <= 0) return InteractionResult.FAIL;
                // Shift paints a single cell, picked from the hit point taken relative to the
                // block's minimum corner; without shift the cell is null.
                Integer cell = player.isShiftKeyDown()
                        ? cell(face, context.getClickLocation().subtract(pos.getX(), pos.getY(), pos.getZ()))
                        : null;
                // Color is cut to its low 24 bits and defaults to white. A result of zero or less
                // fails and leaves the charge untouched; otherwise the charge read before painting
                // is lowered by one.
                if (entity.paint(face, data.getIntOr("color", 0xffffff) & 0xffffff, cell) <= 0) return InteractionResult.FAIL;
                StackData.edit(stack, tag -> tag.putInt("paint", charge - 1));
            }
            case STENCIL -> {
                // A stencil with no pattern tag can neither be placed nor taken back.
                if (!data.contains("pattern")) return InteractionResult.FAIL;
                // Each face owns one entity slot, indexed by the face's ordinal from 0 to 5.
                ItemStack previous = entity.getItem(face.ordinal());
                if (!previous.isEmpty()) {
                    entity.setItem(face.ordinal(), ItemStack.EMPTY);
                    // Inventory.add shrinks previous by what fits, so only the remainder is
                    // dropped.
                    player.getInventory().add(previous);
                    if (!previous.isEmpty()) player.drop(previous, false, Prediction.SERVER_ONLY);
                } else {
                    // Only one stencil leaves the held stack: the copy has count one, and consume
                    // then lowers the held stack.
                    entity.setItem(face.ordinal(), stack.copyWithCount(1));
                    stack.consume(1, player);
                }
                entity.setChanged();
            }
            // Squeegee: wipes a face clean, or all six with shift.
            case SQUEEGEE -> {
                if (player.isShiftKeyDown())
                    for (Direction side : Direction.values()) entity.clear(side, player);
                else entity.clear(face, player);
            }
            case GLYPH -> {
                // floorMod again, so a stored id outside the alphabet still maps inside it.
                int glyphId = Math.floorMod(data.getIntOr("glyph", 0), ALPHABET.length());
                // A face holds up to 16 glyphs; once full, further prints are refused.
                String current = entity.text[face.ordinal()];
                if (current.length() >= 16) return InteractionResult.FAIL;
                entity.text[face.ordinal()] = current + ALPHABET.charAt(glyphId);
                // Each face has one text color, taken from the stack's dye component with a fixed
                // fallback that has its top byte set. Each print overwrites it.
                entity.textColor[face.ordinal()] = DyedItemColor.getOrDefault(stack, 0xff000000 | 0x18252D);
                entity.setChanged();
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Maps a hit point on a face to one of an 8x8 grid of tiles, flipped into in-front-of-you orientation. */
    static int cell(Direction face, Vec3 hit) {
        // u runs left to right as seen facing the face; north and east are mirrored so tile 0
        // stays top-left.
        double u = switch (face) {
            // hit is relative to the block's minimum corner, so each axis runs from 0 to 1.
            case DOWN, UP, SOUTH -> hit.x;
            case NORTH -> 1 - hit.x;
            case WEST -> hit.z;
            case EAST -> 1 - hit.z;
        };
        // v runs top to bottom: 1 - y on the sides, z on top, and 1 - z underneath.
        double v = switch (face) {
            case UP -> hit.z;
            case DOWN -> 1 - hit.z;
            default -> 1 - hit.y;
        };
        // The result is row times eight plus column. Clamping turns a hit at exactly 1.0, which
        // would give 8, into 7. Example: a SOUTH hit at (0.3, 0.9, 1.0) gives u 0.3 and v 0.1, so
        // row 0, column 2, cell 2.
        return Math.clamp((int) (v * 8), 0, 7) * 8 + Math.clamp((int) (u * 8), 0, 7);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return kind == Kind.BRUSH;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Maps 0 to 64 paint onto a width of 0 to 13; for example, 32 paint gives 32 * 13 / 64 =
        // 6. Larger or negative charges are clamped.
        return Math.clamp(StackData.read(stack).getIntOr("paint", 0) * 13 / 64, 0, 13);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // Uses the same white default as painting, with the top byte forced on.
        return 0xff000000 | StackData.read(stack).getIntOr("color", 0xffffff);
    }

    @Override
    public Component getName(ItemStack stack) {
        if (kind == Kind.GLYPH) {
            // The armed character is the second argument of the translated name, after the base
            // name.
            int glyphId = Math.floorMod(StackData.read(stack).getIntOr("glyph", 0), ALPHABET.length());
            return Component.translatable("oddworks.glyph.name", super.getName(stack), Character.toString(ALPHABET.charAt(glyphId)));
        }
        return super.getName(stack);
    }
}
