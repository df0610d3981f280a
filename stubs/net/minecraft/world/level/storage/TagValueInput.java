// Stand-in for Minecraft's TagValueInput (host stand-in, see README).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final CompoundTag tag;
    private final HolderLookup.Provider lookup;

    private TagValueInput(CompoundTag tag, HolderLookup.Provider lookup) { this.tag = tag; this.lookup = lookup; }

    /**
     * This stub drops the reporter, so read failures are reported nowhere, while Minecraft's input
     * reports them to it.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) { return new TagValueInput(tag, lookup); }

    @Override public <T> Optional<T> read(String key, Codec<T> codec) { return tag.read(key, codec); }
    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(c -> new TagValueInput(c, lookup)); }
    @Override public ValueInput childOrEmpty(String key) { return child(key).orElseGet(() -> new TagValueInput(new CompoundTag(), lookup)); }
    @Override public Optional<ValueInputList> childrenList(String key) {
        return tag.getList(key).map(l -> new Children(l.compoundStream().map(c -> (ValueInput) new TagValueInput(c, lookup)).toList()));
    }
    @Override public ValueInputList childrenListOrEmpty(String key) { return childrenList(key).orElseGet(() -> new Children(List.of())); }
    @Override public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        // Elements that fail to decode are skipped silently, and this stub decodes with plain
        // NbtOps and ignores the lookup, while Minecraft decodes with registry-aware ops built
        // from the lookup and reports failures.
        return tag.getList(key).map(l -> new Typed<>(l.stream().flatMap(t -> codec.parse(NbtOps.INSTANCE, (Tag) t).result().stream()).toList()));
    }
    @Override public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) { return list(key, codec).orElseGet(() -> new Typed<>(List.of())); }
    @Override public boolean getBooleanOr(String key, boolean d) { return tag.getBooleanOr(key, d); }
    @Override public byte getByteOr(String key, byte d) { return tag.getByteOr(key, d); }
    @Override public short getShortOr(String key, short d) { return tag.getShortOr(key, d); }
    @Override public Optional<Integer> getInt(String key) { return tag.getInt(key); }
    @Override public int getIntOr(String key, int d) { return tag.getIntOr(key, d); }
    @Override public long getLongOr(String key, long d) { return tag.getLongOr(key, d); }
    @Override public Optional<Long> getLong(String key) { return tag.getLong(key); }
    @Override public float getFloatOr(String key, float d) { return tag.getFloatOr(key, d); }
    @Override public double getDoubleOr(String key, double d) { return tag.getDoubleOr(key, d); }
    @Override public Optional<String> getString(String key) { return tag.getString(key); }
    @Override public String getStringOr(String key, String d) { return tag.getStringOr(key, d); }
    @Override public Optional<int[]> getIntArray(String key) { return tag.getIntArray(key); }
    @Override public HolderLookup.Provider lookup() { return lookup; }

    private record Children(List<ValueInput> list) implements ValueInputList {
        public Iterator<ValueInput> iterator() { return list.iterator(); }
        public boolean isEmpty() { return list.isEmpty(); }
        public Stream<ValueInput> stream() { return list.stream(); }
    }

    private record Typed<T>(List<T> list) implements TypedInputList<T> {
        public Iterator<T> iterator() { return list.iterator(); }
        public boolean isEmpty() { return list.isEmpty(); }
        public Stream<T> stream() { return list.stream(); }
    }
}
