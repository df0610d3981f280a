// Stand-in for Minecraft's TypedEntityData (host stand-in, see README).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class TypedEntityData<IdType> {
    public static final Codec<TypedEntityData<BlockEntityType<?>>> CODEC = CompoundTag.CODEC.comapFlatMap(tag -> {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id);
        if (type == null) return DataResult.error(() -> "Unknown block entity type " + id);
        CompoundTag rest = tag.copy();
        rest.remove("id");
        return DataResult.success(new TypedEntityData<>(type, rest));
    }, data -> {
        CompoundTag tag = data.tag.copy();
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(data.type)));
        return tag;
    });
    private final IdType type;
    private final CompoundTag tag;

    private TypedEntityData(IdType type, CompoundTag tag) { this.type = type; this.tag = tag; }

    public static <IdType> TypedEntityData<IdType> of(IdType type, CompoundTag tag) {
        CompoundTag copy = tag.copy();
        copy.remove("id");
        return new TypedEntityData<>(type, copy);
    }
    public IdType type() { return type; }
    public CompoundTag getUnsafe() { return tag; }
    @Override public boolean equals(Object o) { return o instanceof TypedEntityData<?> d && d.type == type && d.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
}
