/*
 * Builds one creative tab for each Category. Each tab fills itself by running category() over
 * every registered item and keeping the matches. category() tests block and item classes, and
 * their kind fields, in a fixed order, then falls back to the registry path; an unknown path
 * throws. Because of this, a new item without a mapping breaks tab building. The imagination tab
 * also gets generated variants: dyed goggles and every form, inversion and color of each imaginary
 * block.
 */
package bravonix.oddworks;

import bravonix.oddworks.platform.Registered;
import bravonix.oddworks.platform.RegisteredBlock;
import bravonix.oddworks.platform.RegistrySet;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.Block;

/** Sorts the mod's items into its own creative tabs. */
final class CreativeCatalogue {
    /**
     * id names the tab and ends its translation key; icon is the item path used for the tab's
     * icon.
     */
    enum Category {
        TRANSPORT("gadgets", "cyan_lift"),
        MACHINES("machines", "memory_bottler"),
        BUILDING("building", "assembly_beacon"),
        PAINTING("painting", "pigment_brush"),
        IMAGINATION("imagination", "imagined_color"),
        EXPLORATION("exploration", "relief_map"),
        RELICS("relics", "walking_trunk");

        final String id;
        final String icon;

        Category(String id, String icon) {
            this.id = id;
            this.icon = icon;
        }
    }

    static void register(RegistrySet<CreativeModeTab> tabs) {
        for (Category category : Category.values()) {
            tabs.register(category.id, () -> FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.oddworks." + category.id))
                .icon(() -> new ItemStack(BuiltInRegistries.ITEM.getValue(
                    Oddworks.id(category.icon))))
                .displayItems((parameters, content) -> display(category, content))
                .build());
        }
    }

    /**
     * The first matching test wins, so the order of these checks decides the tab, and the result
     * is null only for wrapped surfaces.
     */
    static Category category(Item item) {
        if (item instanceof BlockItem blockItem) {
            Block block = blockItem.getBlock();
            if (block instanceof LiftBlock) return Category.TRANSPORT;
            if (block instanceof XpMachineBlock || block instanceof WorkshopBlock
                || block instanceof ArcaneBlock) return Category.MACHINES;
            if (block instanceof UtilityBlock utility) {
                // Only FAN and HEALER utilities leave the building tab.
                return switch (utility.kind) {
                    case FAN -> Category.MACHINES;
                    case HEALER -> Category.EXPLORATION;
                    default -> Category.BUILDING;
                };
            }
            if (block instanceof FieldBlock field) {
                return switch (field.kind) {
                    case SPRINKLER -> Category.MACHINES;
                    case VILLAGE, DONATION -> Category.EXPLORATION;
                    default -> Category.BUILDING;
                };
            }
            if (block instanceof SupportBlock) return Category.BUILDING;
            if (block instanceof ImaginaryBlock) return Category.IMAGINATION;
            if (block instanceof SurfaceBlock surface) {
                return switch (surface.kind) {
                    // Wrapped surfaces belong to no tab.
                    case WRAPPED -> null;
                    case SKY -> Category.IMAGINATION;
                    case PROJECTOR -> Category.EXPLORATION;
                    default -> Category.PAINTING;
                };
            }
            if (block instanceof RelicBlock || block instanceof EggBlock) return Category.RELICS;
            if (block instanceof GraveBlock) return Category.EXPLORATION;
        }
        if (item instanceof GliderItem || item instanceof CraneItem
            || item instanceof BedrollItem) return Category.TRANSPORT;
        if (item instanceof GlassesItem glasses) {
            return glasses.kind == GlassesItem.Kind.SOUND
                ? Category.EXPLORATION : Category.IMAGINATION;
        }
        if (item instanceof PaintToolItem) return Category.PAINTING;
        if (item instanceof CompanionItem) return Category.RELICS;
        if (item instanceof GadgetItem gadget) {
            return switch (gadget.kind) {
                case CURSOR -> Category.MACHINES;
                case SPONGE -> Category.BUILDING;
                case ERASER -> Category.PAINTING;
                default -> Category.EXPLORATION;
            };
        }
        if (item instanceof LinkToolItem || item instanceof MemoryPhialItem
            || item == ExperienceFluid.BUCKET.get()) return Category.MACHINES;
        if (item instanceof MapGadgetItem || item instanceof PocketItem
            || item instanceof TastyItem || item == Content.FIELD_MANUAL.get())
            return Category.EXPLORATION;
        // Items with no dedicated class are sorted by registry path; any path not listed throws
        // and names the item.
        return switch (BuiltInRegistries.ITEM.getKey(item).getPath()) {
            case "drafting_pencil" -> Category.PAINTING;
            case "sailcloth", "gantry_beam", "winch_engine", "lifting_magnet", "winch_line"
                -> Category.TRANSPORT;
            case "survey_controller", "survey_memory" -> Category.EXPLORATION;
            case "assistant_base" -> Category.RELICS;
            default -> throw new IllegalStateException("Creative category missing: "
                + BuiltInRegistries.ITEM.getKey(item));
        };
    }

    private static void display(Category category, CreativeModeTab.Output out) {
        for (Registered<Item, ? extends Item> registered : Content.ITEMS.getEntries()) {
            Item item = registered.get();
            // Items whose category is null, ImaginaryItem instances and the plain chroma goggles
            // are left out of every tab; the goggles appear only as the dyed variants added below.
            if (category(item) == category && !(item instanceof ImaginaryItem)
                && item != Content.GLASSES.get("chroma_goggles").get()) {
                out.accept(item);
            }
        }
        // Only the imagination tab gets the generated variants below.
        if (category != Category.IMAGINATION) return;
        for (DyeColor color : DyeColor.values()) {
            ItemStack paintedGoggles = new ItemStack(Content.GLASSES.get("chroma_goggles").get());
            paintedGoggles.set(DataComponents.DYED_COLOR,
                new DyedItemColor(color.getTextureDiffuseColor() & 0xFFFFFF));
            out.accept(paintedGoggles);
        }
        // For each imaginary block this yields 4 forms × 2 inversions × 16 colors = 128 stacks, or
        // 8 for pencil blocks, which keep only WHITE and get no dye color.
        for (RegisteredBlock<ImaginaryBlock> registered : Content.IMAGINARY.values()) {
            for (int form = 0; form < 4; form++) {
                for (boolean inverted : new boolean[] {false, true}) {
                    for (DyeColor color : DyeColor.values()) {
                        if (registered.get().pencil && color != DyeColor.WHITE) continue;
                        ItemStack stack = new ItemStack(registered.get());
                        // This copy exists because the lambda needs an effectively final form.
                        int selected = form;
                        StackData.edit(stack, data -> {
                            data.putInt("form", selected);
                            data.putBoolean("inverted", inverted);
                        });
                        if (!registered.get().pencil) {
                            stack.set(DataComponents.DYED_COLOR,
                                new DyedItemColor(color.getTextureDiffuseColor() & 0xFFFFFF));
                        }
                        out.accept(stack);
                    }
                }
            }
        }
    }

    private CreativeCatalogue() {}
}
