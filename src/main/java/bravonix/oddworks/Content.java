/*
 * Declares the blocks, items, block entity types, entity types, menu types and creative tab of the
 * oddworks namespace through RegistrySet instances, and hands them to the game in register().
 * Single objects are static fields. Families built from an enum or a fixed list are created in the
 * static block and collected into insertion-ordered maps keyed by name. Java runs static field
 * initializers and the static block in textual order, so those maps are already filled when the
 * block entity types further down are declared. register() then registers blocks before items,
 * block entities and entity types before companion attributes.
 */
package bravonix.oddworks;

import java.util.LinkedHashMap;
import java.util.Map;

import bravonix.oddworks.platform.Registered;
import bravonix.oddworks.platform.RegisteredBlock;
import bravonix.oddworks.platform.RegisteredItem;
import bravonix.oddworks.platform.RegistrySet;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Content {
    public static final RegistrySet.Blocks BLOCKS = RegistrySet.createBlocks("oddworks");
    public static final RegistrySet.Items ITEMS = RegistrySet.createItems("oddworks");
    /**
     * Holds block entity types; ACTORS below holds entity types. Identifiers are scoped per
     * registry, so a name such as keepsake or auric_seed can appear here and in BLOCKS without
     * clashing.
     */
    private static final RegistrySet<BlockEntityType<?>> ENTITIES = RegistrySet.create(
        Registries.BLOCK_ENTITY_TYPE,
        "oddworks"
    );
    private static final RegistrySet<EntityType<?>> ACTORS = RegistrySet.create(
        Registries.ENTITY_TYPE,
        "oddworks"
    );

    /**
     * The written book content is set as a component in the item settings, so stacks of this item
     * carry the text from FieldManual.contents(); stacksTo(1) keeps each copy in its own slot.
     */
    public static final RegisteredItem<WrittenBookItem> FIELD_MANUAL = ITEMS.registerItem(
        "field_manual",
        WrittenBookItem::new,
        settings -> settings.stacksTo(1).component(DataComponents.WRITTEN_BOOK_CONTENT, FieldManual.contents())
    );

    // Block and item groups, filled in the static initializer below.
    public static final Map<String, RegisteredBlock<UtilityBlock>> UTILITIES = new LinkedHashMap<>();
    public static final Map<String, RegisteredBlock<WorkshopBlock>> WORKSHOPS = new LinkedHashMap<>();
    public static final Map<String, RegisteredBlock<ArcaneBlock>> ARCANE = new LinkedHashMap<>();
    /**
     * Holds both the named field devices and the sixteen dye-colored pennants, so FIELD_ENTITIES
     * covers both kinds.
     */
    public static final Map<String, RegisteredBlock<FieldBlock>> FIELDS = new LinkedHashMap<>();
    public static final Map<String, RegisteredBlock<SupportBlock>> SUPPORTS = new LinkedHashMap<>();
    /**
     * Keyed by the species id alone, while the registered block and item names add a _relic
     * suffix.
     */
    public static final Map<String, RegisteredBlock<RelicBlock>> RELICS = new LinkedHashMap<>();
    /**
     * Item-only group with no block behind it, like PAINT_TOOLS and GADGETS.
     */
    public static final Map<String, RegisteredItem<GlassesItem>> GLASSES = new LinkedHashMap<>();
    public static final Map<String, RegisteredBlock<ImaginaryBlock>> IMAGINARY = new LinkedHashMap<>();
    public static final Map<String, RegisteredBlock<SurfaceBlock>> SURFACES = new LinkedHashMap<>();
    public static final Map<String, RegisteredItem<PaintToolItem>> PAINT_TOOLS = new LinkedHashMap<>();
    public static final Map<String, RegisteredItem<GadgetItem>> GADGETS = new LinkedHashMap<>();
    // Companions
    public static final Map<String, RegisteredItem<CompanionItem>> COMPANION_ITEMS = new LinkedHashMap<>();
    /**
     * Keyed by companion kind rather than by name, so attributes() can walk its values; the
     * matching items sit in COMPANION_ITEMS under their registry names.
     */
    public static final Map<CompanionEntity.Kind, Registered<EntityType<?>, EntityType<CompanionEntity>>>
        COMPANION_ACTORS = new LinkedHashMap<>();

    // Auric seed
    public static final RegisteredBlock<EggBlock> EGG = BLOCKS.registerBlock(
        "auric_seed",
        EggBlock::new,
        settings -> settings.strength(2.0F).sound(SoundType.METAL).noOcclusion()
    );
    // Fleeting stage
    public static final RegisteredBlock<StageBlock> STAGE = BLOCKS.registerBlock(
        "fleeting_stage",
        StageBlock::new,
        settings -> settings.strength(0.1F).sound(SoundType.GLASS).noOcclusion().noLootTable()
    );

    // Crafting components
    public static final Map<String, RegisteredItem<Item>> COMPONENTS = new LinkedHashMap<>();

    // Sailwing -- glide
    public static final RegisteredItem<GliderItem> GLIDER = ITEMS.registerItem("sailwing", GliderItem::new);
    // Crane
    public static final RegisteredItem<CraneItem> CRANE_PACK = ITEMS.registerItem(
        "field_crane",
        settings -> new CraneItem(true, settings)
    );
    /**
     * Same class as CRANE_PACK; only the constructor flag, false here and true there, tells the
     * two items apart.
     */
    public static final RegisteredItem<CraneItem> CRANE_CONTROL = ITEMS.registerItem(
        "winch_control",
        settings -> new CraneItem(false, settings)
    );

    // Bedroll
    public static final RegisteredBlock<BedrollBlock> BEDROLL = BLOCKS.registerBlock(
        "deployed_bedroll",
        BedrollBlock::new,
        settings -> settings.strength(0.3F).sound(SoundType.WOOL).noOcclusion()
    );
    /**
     * The factory calls BEDROLL.get(), so it relies on the block being available when the item is
     * built; register() registers BLOCKS before ITEMS.
     */
    public static final RegisteredItem<BedrollItem> BEDROLL_ITEM = ITEMS.registerItem(
        "camp_roll",
        settings -> new BedrollItem(BEDROLL.get(), settings)
    );
    // Void pocket
    public static final RegisteredItem<PocketItem> POCKET = ITEMS.registerItem("void_pocket", PocketItem::new);
    // Sweet clay
    public static final RegisteredItem<TastyItem> TASTY = ITEMS.registerItem("sweet_clay", TastyItem::new);
    // Drafting pencil
    public static final RegisteredItem<Item> DRAFTING_PENCIL = ITEMS.registerSimpleItem("drafting_pencil");
    // Relief map
    public static final RegisteredItem<MapGadgetItem> HEIGHT_MAP = ITEMS.registerItem(
        "relief_map",
        settings -> new MapGadgetItem(false, settings)
    );
    /**
     * Same class as HEIGHT_MAP, told apart only by the constructor flag, true here.
     */
    public static final RegisteredItem<MapGadgetItem> EMPTY_MAP = ITEMS.registerItem(
        "blank_relief_map",
        settings -> new MapGadgetItem(true, settings)
    );
    // Keepsake
    public static final RegisteredBlock<GraveBlock> GRAVE = BLOCKS.registerBlock(
        "keepsake",
        GraveBlock::new,
        settings -> settings.strength(4.0F).sound(SoundType.STONE).noOcclusion()
    );

    // Surveyor and turning key
    public static final RegisteredItem<LinkToolItem> POINTER = ITEMS.registerItem(
        "surveyor",
        settings -> new LinkToolItem(false, settings),
        settings -> settings.stacksTo(1)
    );
    /**
     * Same class as POINTER, told apart only by the constructor flag; both stack to 1.
     */
    public static final RegisteredItem<LinkToolItem> WRENCH = ITEMS.registerItem(
        "turning_key",
        settings -> new LinkToolItem(true, settings),
        settings -> settings.stacksTo(1)
    );

    // Memory machines
    public static final Map<String, RegisteredBlock<XpMachineBlock>> MACHINES = new LinkedHashMap<>();
    // Memory phial
    public static final RegisteredItem<MemoryPhialItem> MEMORY_PHIAL = ITEMS.registerItem(
        "memory_phial",
        MemoryPhialItem::new
    );
    /**
     * Entity factories take the Identifier because EntityType.Builder.build needs a ResourceKey in
     * the ENTITY_TYPE registry. This phial is 0.25 by 0.25, tracked by clients within 4 chunks and
     * updated every 10 ticks. The seeking eye, crane carrier and rig below update every tick; the
     * rig is 0.1 wide and 3.0 tall.
     */
    public static final Registered<EntityType<?>, EntityType<MemoryPhialEntity>> PHIAL_ENTITY = ACTORS.register(
        "memory_phial",
        (Identifier key) -> EntityType.Builder.of(MemoryPhialEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F)
            .clientTrackingRange(4)
            .updateInterval(10)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, key))
    );
    // Seeking eye
    public static final Registered<EntityType<?>, EntityType<SeekingEyeEntity>> SEEKING_EYE = ACTORS.register(
        "seeking_eye",
        (Identifier key) -> EntityType.Builder.of(SeekingEyeEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F)
            .clientTrackingRange(8)
            .updateInterval(1)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, key))
    );
    // Crane carrier
    public static final Registered<EntityType<?>, EntityType<CraneCarrierEntity>> CRANE_CARRIER = ACTORS.register(
        "crane_carrier",
        (Identifier key) -> EntityType.Builder.of(CraneCarrierEntity::new, MobCategory.MISC)
            .sized(0.98F, 0.98F)
            .clientTrackingRange(10)
            .updateInterval(1)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, key))
    );
    // Portable rig
    public static final Registered<EntityType<?>, EntityType<RigEntity>> RIG = ACTORS.register(
        "portable_rig",
        (Identifier key) -> EntityType.Builder.of(RigEntity::new, MobCategory.MISC)
            .sized(0.1F, 3.0F)
            .clientTrackingRange(10)
            .updateInterval(1)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, key))
    );

    /**
     * Every menu type here uses the default feature flags, so none depends on an optional feature
     * being enabled.
     */
    private static final RegistrySet<MenuType<?>> MENUS = RegistrySet.create(Registries.MENU, "oddworks");
    public static final Registered<MenuType<?>, MenuType<BottlerMenu>> BOTTLER_MENU = MENUS.register(
        "bottler",
        () -> new MenuType<>(BottlerMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );
    public static final Registered<MenuType<?>, MenuType<MachineMenu>> MACHINE_MENU = MENUS.register(
        "machine",
        () -> new MenuType<>(MachineMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );
    public static final Registered<MenuType<?>, MenuType<DrawingMenu>> DRAWING_MENU = MENUS.register(
        "drawing",
        () -> new MenuType<>(DrawingMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );
    public static final Registered<MenuType<?>, MenuType<ReliefMenu>> RELIEF_MENU = MENUS.register(
        "relief",
        () -> new MenuType<>(ReliefMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );
    public static final Registered<MenuType<?>, MenuType<PocketMenu>> POCKET_MENU = MENUS.register(
        "pocket",
        () -> new MenuType<>(PocketMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );

    /**
     * Filled by CreativeCatalogue.register at the end of the static block, then registered in
     * register().
     */
    private static final RegistrySet<CreativeModeTab> TABS =
        RegistrySet.create(Registries.CREATIVE_MODE_TAB, "oddworks");

    // Lifts, two per dye color: plain and compass.
    public static final Map<String, RegisteredBlock<LiftBlock>> LIFTS = new LinkedHashMap<>();

    static {
        // Sixteen dye colors times two variants give 32 lifts, each with a block item; red yields
        // red_lift, then red_compass_lift, in that order in LIFTS.
        for (DyeColor color : DyeColor.values()) {
            for (boolean rotating : new boolean[]{false, true}) {
                String name = color.getName() + (rotating ? "_compass_lift" : "_lift");
                // color and rotating are fresh variables on each pass, so each factory lambda
                // builds the variant it was registered for.
                RegisteredBlock<LiftBlock> block = BLOCKS.registerBlock(
                    name,
                    settings -> new LiftBlock(color, rotating, settings),
                    settings -> settings.strength(2.5F).sound(SoundType.METAL)
                );
                LIFTS.put(name, block);
                ITEMS.registerSimpleBlockItem(block);
            }
        }
        for (XpMachineBlock.Kind kind : XpMachineBlock.Kind.values()) {
            // This switch expression lists every constant and has no default, so a new Kind
            // constant without a name stops compilation instead of reaching registration.
            String name = switch (kind) {
                case TANK -> "reservoir";
                case DRAIN -> "memory_drain";
                case SHOWER -> "memory_shower";
                case BOTTLER -> "memory_bottler";
                case VACUUM -> "collector";
            };
            // Every memory machine shares one strength, sound and noOcclusion setting; only the
            // Kind passed to the constructor differs.
            RegisteredBlock<XpMachineBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new XpMachineBlock(kind, settings),
                settings -> settings.strength(2.5F).sound(SoundType.METAL).noOcclusion()
            );
            // The insertion order of MACHINES is the order of the Kind constants, which
            // XP_MACHINES keeps when it collects the blocks.
            MACHINES.put(name, block);
            ITEMS.registerSimpleBlockItem(block);
        }
        for (UtilityBlock.Kind kind : UtilityBlock.Kind.values()) {
            String name = switch (kind) {
                case FAN -> "wind_engine";
                case SPONGE -> "thirst_stone";
                case PATH -> "trail_tile";
                case HEALER -> "restoration_beacon";
            };
            // noOcclusion keeps these blocks from hiding neighbouring faces, the same as for most
            // groups in this block.
            RegisteredBlock<UtilityBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new UtilityBlock(kind, settings),
                settings -> settings.strength(2.0F).sound(SoundType.STONE).noOcclusion()
            );
            UTILITIES.put(name, block);
            ITEMS.registerSimpleBlockItem(block);
        }
        for (WorkshopBlock.Kind kind : WorkshopBlock.Kind.values()) {
            String name = switch (kind) {
                case BREAKER -> "quarry_head";
                case PLACER -> "placement_head";
                case DROPPER -> "precision_chute";
                case CANNON -> "parcel_cannon";
            };
            RegisteredBlock<WorkshopBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new WorkshopBlock(kind, settings),
                settings -> settings.strength(3.0F).sound(SoundType.METAL).noOcclusion()
            );
            WORKSHOPS.put(name, block);
            ITEMS.registerSimpleBlockItem(block);
        }
        for (boolean enchanting : new boolean[]{false, true}) {
            // false is iterated first, so repair_workbench precedes rune_workbench in ARCANE.
            String name = enchanting ? "rune_workbench" : "repair_workbench";
            RegisteredBlock<ArcaneBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new ArcaneBlock(enchanting, settings),
                settings -> settings.strength(3.0F).sound(SoundType.METAL).noOcclusion()
            );
            ARCANE.put(name, block);
            ITEMS.registerSimpleBlockItem(block);
        }
        // Flags are registered per dye color below.
        for (FieldBlock.Kind kind : FieldBlock.Kind.values()) {
            if (kind != FieldBlock.Kind.FLAG) {
                String name = switch (kind) {
                    case GUIDE -> "outline_beacon";
                    case BUILDER -> "assembly_beacon";
                    case TARGET -> "retracting_target";
                    case TRAP -> "jaw_trap";
                    case SPRINKLER -> "rainmaker";
                    case BUTTON -> "pulse_plate";
                    case WOOD_BUTTON -> "timber_pulse_plate";
                    case VILLAGE -> "settlement_lens";
                    case DONATION -> "creator_desk";
                    // The default covers FLAG, which the if above already excludes, and any
                    // constant not listed; without it this switch expression would not compile.
                    default -> throw new IllegalStateException();
                };
                // WOOD_BUTTON gets wood sounds, and every other field device gets metal.
                RegisteredBlock<FieldBlock> block = BLOCKS.registerBlock(
                    name,
                    settings -> new FieldBlock(kind, settings),
                    settings -> settings.strength(2.0F)
                        .sound(kind == FieldBlock.Kind.WOOD_BUTTON ? SoundType.WOOD : SoundType.METAL)
                        .noOcclusion()
                );
                FIELDS.put(name, block);
                ITEMS.registerSimpleBlockItem(block);
            }
        }
        // All pennants share FieldBlock.Kind.FLAG and strength 1.0 with wool sounds; blue, for
        // example, gives blue_pennant. They go into FIELDS beside the named devices.
        for (DyeColor color : DyeColor.values()) {
            String name = color.getName() + "_pennant";
            RegisteredBlock<FieldBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new FieldBlock(FieldBlock.Kind.FLAG, settings),
                settings -> settings.strength(1.0F).sound(SoundType.WOOL).noOcclusion()
            );
            FIELDS.put(name, block);
            ITEMS.registerSimpleBlockItem(block);
        }
        for (SupportBlock.Kind kind : SupportBlock.Kind.values()) {
            String name = switch (kind) {
                case HATCH -> "hatch_ladder";
                case ROPE -> "woven_ladder";
                case SCAFFOLD -> "temporary_frame";
            };
            RegisteredBlock<SupportBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new SupportBlock(kind, settings),
                settings -> settings.strength(0.5F).sound(SoundType.WOOD).noOcclusion().dynamicShape()
            );
            SUPPORTS.put(name, block);
            // ROPE gets a RopeItem built around its block, and the other supports get plain block
            // items; block is fresh on each pass, so the RopeItem factory resolves woven_ladder
            // and not a later block.
            if (kind == SupportBlock.Kind.ROPE) {
                ITEMS.registerItem(name, settings -> new RopeItem(block.get(), settings));
            } else {
                ITEMS.registerSimpleBlockItem(block);
            }
        }
        // GRAVE was declared as a field, but its block item is only added here, among the other
        // ITEMS registrations.
        ITEMS.registerSimpleBlockItem(GRAVE);
        for (GlassesItem.Kind kind : GlassesItem.Kind.values()) {
            String name = switch (kind) {
                case SOUND -> "echo_goggles";
                case PENCIL -> "graphite_goggles";
                case COLOR -> "chroma_goggles";
                case SPECTRUM -> "spectrum_goggles";
                case ADMIN -> "overseer_goggles";
            };
            // registerItem returns the handle, which goes straight into GLASSES; no block is
            // registered for goggles.
            GLASSES.put(name, ITEMS.registerItem(name, settings -> new GlassesItem(kind, settings)));
        }
        // Unlike the other boolean loops, true comes first, so imagined_graphite is inserted
        // before imagined_color.
        for (boolean pencil : new boolean[]{true, false}) {
            String name = pencil ? "imagined_graphite" : "imagined_color";
            RegisteredBlock<ImaginaryBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new ImaginaryBlock(pencil, settings),
                settings -> settings.strength(0.3F).sound(SoundType.WOOL).noOcclusion().dynamicShape()
            );
            IMAGINARY.put(name, block);
            // ImaginaryItem wraps the block through get(), so this also relies on BLOCKS being
            // registered before ITEMS.
            ITEMS.registerItem(name, settings -> new ImaginaryItem(block.get(), settings));
        }
        for (SurfaceBlock.Kind kind : SurfaceBlock.Kind.values()) {
            String name = switch (kind) {
                case CANVAS -> "atelier_tile";
                case GLASS -> "atelier_glass";
                case MIXER -> "pigment_blender";
                case CAN -> "pigment_can";
                case PATTERN -> "pattern_desk";
                case PROJECTOR -> "relief_projector";
                case SKY -> "sky_window";
                case WRAPPED -> "inscribed_surface";
            };
            // GLASS gets glass sounds, and the other kinds get metal; dynamicShape lets the shape
            // vary by state instead of being cached once.
            RegisteredBlock<SurfaceBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new SurfaceBlock(kind, settings),
                settings -> settings.strength(2.0F)
                    .sound(kind == SurfaceBlock.Kind.GLASS ? SoundType.GLASS : SoundType.METAL)
                    .noOcclusion()
                    .dynamicShape()
            );
            SURFACES.put(name, block);
            ITEMS.registerSimpleBlockItem(block);
        }
        for (PaintToolItem.Kind kind : PaintToolItem.Kind.values()) {
            String name = switch (kind) {
                case BRUSH -> "pigment_brush";
                case STENCIL -> "pattern_sheet";
                case SQUEEGEE -> "rubber_blade";
                case GLYPH -> "letter_quill";
            };
            PAINT_TOOLS.put(name, ITEMS.registerItem(name, settings -> new PaintToolItem(kind, settings)));
        }
        for (GadgetItem.Kind kind : GadgetItem.Kind.values()) {
            String name = switch (kind) {
                case SLIME -> "slime_scope";
                case EYE -> "seeking_eye";
                case CURSOR -> "remote_touch";
                case SPONGE -> "thirst_wand";
                case PEDOMETER -> "trail_meter";
                case ERASER -> "story_eraser";
                case MAGNET -> "wayward_magnet";
            };
            GADGETS.put(name, ITEMS.registerItem(name, settings -> new GadgetItem(kind, settings)));
        }
        // Eight plain crafting items with no block or custom class, each registered and keyed
        // under its literal name.
        for (String name : new String[]{
            "sailcloth", "gantry_beam", "winch_engine", "lifting_magnet", "winch_line",
            "survey_controller", "survey_memory", "assistant_base"
        }) {
            COMPONENTS.put(name, ITEMS.registerSimpleItem(name));
        }
        // EGG, like GRAVE, gets its block item here and not at its field declaration.
        ITEMS.registerSimpleBlockItem(EGG);
        for (RelicSpecies species : RelicSpecies.values()) {
            // For a species id s, the registered name is s_relic, while RELICS stores the block
            // under s.
            String name = species.id + "_relic";
            RegisteredBlock<RelicBlock> block = BLOCKS.registerBlock(
                name,
                settings -> new RelicBlock(species, settings),
                settings -> settings.strength(1.5F).sound(SoundType.STONE).noOcclusion()
            );
            RELICS.put(species.id, block);
            // RelicItem wraps its own block through get(), the same pattern as RopeItem and
            // ImaginaryItem.
            ITEMS.registerItem(name, settings -> new RelicItem(block.get(), settings));
        }
        // Each companion kind gets an item in ITEMS and an entity type in ACTORS under the same
        // name, which is allowed because the two registries are separate.
        for (CompanionEntity.Kind kind : CompanionEntity.Kind.values()) {
            String name = switch (kind) {
                case PACK -> "walking_trunk";
                case ASSISTANT -> "survey_assistant";
                case ECHO -> "pocket_echo";
            };
            COMPANION_ITEMS.put(name, ITEMS.registerItem(name, settings -> new CompanionItem(kind, settings)));
            // PACK is 0.65 by 0.65, and ASSISTANT and ECHO are 0.4 wide by 0.8 tall. Companions
            // use MobCategory.CREATURE, where the other entity types here use MISC; they are
            // tracked within 8 chunks and updated every 2 ticks.
            COMPANION_ACTORS.put(
                kind,
                ACTORS.register(
                    name,
                    (Identifier key) -> EntityType.Builder
                        .of((type, level) -> new CompanionEntity(type, level, kind), MobCategory.CREATURE)
                        .sized(
                            kind == CompanionEntity.Kind.PACK ? 0.65F : 0.4F,
                            kind == CompanionEntity.Kind.PACK ? 0.65F : 0.8F
                        )
                        .clientTrackingRange(8)
                        .updateInterval(2)
                        .build(ResourceKey.create(Registries.ENTITY_TYPE, key))
                )
            );
        }
        // Runs last in the static block, after every group map is filled, so anything it reads
        // from them is complete.
        CreativeCatalogue.register(TABS);
    }

    /**
     * The supplier streams MACHINES in insertion order and calls get() on each handle, so it
     * depends on the static block having filled the map, which textual order guarantees, and on
     * the blocks being registered, which register() does before ENTITIES.
     */
    public static final Registered<BlockEntityType<?>, BlockEntityType<XpMachineEntity>>
        XP_MACHINES = ENTITIES.register(
        "xp_machine",
        () -> FabricBlockEntityTypeBuilder
            .create(
                XpMachineEntity::new,
                MACHINES.values().stream().map(RegisteredBlock::get).toArray(Block[]::new)
            )
            .build()
    );
    public static final Registered<BlockEntityType<?>, BlockEntityType<WorkshopEntity>>
        WORKSHOP_ENTITIES = ENTITIES.register(
        "workshop",
        () -> FabricBlockEntityTypeBuilder
            .create(
                WorkshopEntity::new,
                WORKSHOPS.values().stream().map(RegisteredBlock::get).toArray(Block[]::new)
            )
            .build()
    );
    public static final Registered<BlockEntityType<?>, BlockEntityType<ArcaneEntity>>
        ARCANE_ENTITIES = ENTITIES.register(
        "arcane",
        () -> FabricBlockEntityTypeBuilder
            .create(
                ArcaneEntity::new,
                ARCANE.values().stream().map(RegisteredBlock::get).toArray(Block[]::new)
            )
            .build()
    );
    /**
     * FIELDS holds the pennants as well, so one block entity type serves every field device and
     * all sixteen flags.
     */
    public static final Registered<BlockEntityType<?>, BlockEntityType<FieldEntity>>
        FIELD_ENTITIES = ENTITIES.register(
        "field_device",
        () -> FabricBlockEntityTypeBuilder
            .create(
                FieldEntity::new,
                FIELDS.values().stream().map(RegisteredBlock::get).toArray(Block[]::new)
            )
            .build()
    );
    /**
     * GRAVE is a single block, so it is passed directly instead of through a map stream; EGG and
     * STAGE below do the same.
     */
    public static final Registered<BlockEntityType<?>, BlockEntityType<GraveEntity>>
        GRAVE_ENTITIES = ENTITIES.register(
        "keepsake",
        () -> FabricBlockEntityTypeBuilder
            .create(GraveEntity::new, GRAVE.get())
            .build()
    );
    /**
     * IMAGINARY holds two blocks, graphite first, both sharing this one type.
     */
    public static final Registered<BlockEntityType<?>, BlockEntityType<ImaginaryEntity>>
        IMAGINARY_ENTITIES = ENTITIES.register(
        "imaginary",
        () -> FabricBlockEntityTypeBuilder
            .create(ImaginaryEntity::new, IMAGINARY.values().stream().map(RegisteredBlock::get).toArray(Block[]::new))
            .build()
    );
    public static final Registered<BlockEntityType<?>, BlockEntityType<SurfaceEntity>>
        SURFACE_ENTITIES = ENTITIES.register(
        "surface",
        () -> FabricBlockEntityTypeBuilder
            .create(SurfaceEntity::new, SURFACES.values().stream().map(RegisteredBlock::get).toArray(Block[]::new))
            .build()
    );
    public static final Registered<BlockEntityType<?>, BlockEntityType<EggEntity>>
        EGG_ENTITIES = ENTITIES.register(
        "auric_seed",
        () -> FabricBlockEntityTypeBuilder
            .create(EggEntity::new, EGG.get())
            .build()
    );
    /**
     * Covers every relic species through RELICS, whose keys are species ids, though only the
     * values are read here.
     */
    public static final Registered<BlockEntityType<?>, BlockEntityType<RelicEntity>>
        RELIC_ENTITIES = ENTITIES.register(
        "relic",
        () -> FabricBlockEntityTypeBuilder
            .create(RelicEntity::new, RELICS.values().stream().map(RegisteredBlock::get).toArray(Block[]::new))
            .build()
    );
    public static final Registered<BlockEntityType<?>, BlockEntityType<StageEntity>>
        STAGE_ENTITIES = ENTITIES.register(
        "fleeting_stage",
        () -> FabricBlockEntityTypeBuilder.create(
            StageEntity::new, STAGE.get()).build()
    );

    /**
     * The calls run in a fixed order: BLOCKS before ITEMS, because item factories call block
     * get(); ENTITIES after BLOCKS, because block entity suppliers gather blocks; ACTORS before
     * attributes(), which reads the companion types.
     */
    public static void register() {
        Audio.register();
        ExperienceFluid.register();
        RuntimeRecipes.register();
        BLOCKS.register();
        ITEMS.register();
        // TABS was filled at the end of the static block, so its registration here sees the
        // finished catalogue.
        TABS.register();
        ENTITIES.register();
        ACTORS.register();
        MENUS.register();
        MachineCapabilities.register();
        // Runs last, after ACTORS.register(), so each companion handle can resolve its entity
        // type.
        attributes();
    }

    private static void attributes() {
        // Every companion kind gets the same attribute set, with a fresh builder result from
        // CompanionEntity.attributes() for each type.
        COMPANION_ACTORS.values().forEach(
            type -> FabricDefaultAttributeRegistry.register(type.get(), CompanionEntity.attributes().build())
        );
    }

    /**
     * Only static state lives here, and the private constructor prevents instances.
     */
    private Content() {
    }
}
