// Stand-in for Minecraft's NbtOps (host stand-in, see README).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
    /**
     * Gives a fresh empty compound, where Minecraft's NbtOps gives the end tag.
     */
    public Tag empty() { return new CompoundTag(); }
    public Tag createNumeric(Number v) {
        // Picks the tag type from the boxed value, and other number types become ints. Minecraft's
        // NbtOps turns every number into a DoubleTag.
        return switch (v) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            case Double d -> DoubleTag.valueOf(d);
            default -> IntTag.valueOf(v.intValue());
        };
    }
    public Tag createString(String v) { return StringTag.valueOf(v); }
    public Tag createList(Stream<Tag> values) {
        ListTag l = new ListTag();
        values.forEach(l::add);
        // An all-int list becomes an IntArrayTag and any other list a ListTag. Minecraft also
        // packs all-byte and all-long lists into byte and long array tags.
        return !l.isEmpty() && l.stream().allMatch(t -> t instanceof IntTag) ? new IntArrayTag(l.stream().mapToInt(t -> ((IntTag) t).value()).toArray()) : l;
    }
    public Tag createMap(Map<String, Tag> values) { CompoundTag c = new CompoundTag(); values.forEach(c::put); return c; }
    public DataResult<Number> getNumberValue(Tag t) { return t instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + t); }
    public DataResult<String> getStringValue(Tag t) { return t instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + t); }
    public DataResult<Stream<Tag>> getStream(Tag t) {
        if (t instanceof ListTag l) return DataResult.success(l.stream());
        if (t instanceof IntArrayTag a) return DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        return DataResult.error(() -> "Not a list: " + t);
    }
    public DataResult<Map<String, Tag>> getMapValues(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
        Map<String, Tag> m = new LinkedHashMap<>();
        c.entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        return DataResult.success(m);
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(DynamicOps<T> ops, Tag tag) {
        if (ops.empty() instanceof Tag) return (T) tag.copy();
        if (tag instanceof NumericTag n) return ops.createNumeric(n.box());
        if (tag instanceof StringTag s) return ops.createString(s.value());
        if (tag instanceof CompoundTag c) { Map<String, T> m = new LinkedHashMap<>(); c.entrySet().forEach(e -> m.put(e.getKey(), convert(ops, e.getValue()))); return ops.createMap(m); }
        return ops.createList(INSTANCE.getStream(tag).getOrThrow().map(t -> convert(ops, t)));
    }

    @SuppressWarnings("unchecked")
    static <T> Tag read(DynamicOps<T> ops, T input) {
        if (input instanceof Tag t) return t.copy();
        var map = ops.getMapValues(input);
        if (map.isSuccess()) { CompoundTag c = new CompoundTag(); map.getOrThrow().forEach((k, v) -> c.put(k, read(ops, v))); return c; }
        var list = ops.getStream(input);
        if (list.isSuccess()) return INSTANCE.createList(list.getOrThrow().map(v -> read(ops, v)));
        var str = ops.getStringValue(input);
        if (str.isSuccess()) return StringTag.valueOf(str.getOrThrow());
        return INSTANCE.createNumeric(ops.getNumberValue(input).getOrThrow());
    }
}
