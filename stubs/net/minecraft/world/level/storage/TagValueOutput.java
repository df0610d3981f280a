// Stand-in for Minecraft's TagValueOutput (host stand-in, see README).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;
    private final HolderLookup.Provider lookup;

    private TagValueOutput(CompoundTag tag, HolderLookup.Provider lookup) { this.tag = tag; this.lookup = lookup; }

    /**
     * This stub ignores the reporter, so failed encodes are reported nowhere, unlike Minecraft.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) { return new TagValueOutput(new CompoundTag(), lookup); }
    public static TagValueOutput createWithoutContext(ProblemReporter reporter) { return new TagValueOutput(new CompoundTag(), null); }
    public CompoundTag buildResult() { return tag; }

    @Override public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, value); }
    @Override public <T> void storeNullable(String key, Codec<T> codec, T value) { tag.storeNullable(key, codec, value); }
    @Override public void putBoolean(String key, boolean v) { tag.putBoolean(key, v); }
    @Override public void putByte(String key, byte v) { tag.putByte(key, v); }
    @Override public void putShort(String key, short v) { tag.putShort(key, v); }
    @Override public void putInt(String key, int v) { tag.putInt(key, v); }
    @Override public void putLong(String key, long v) { tag.putLong(key, v); }
    @Override public void putFloat(String key, float v) { tag.putFloat(key, v); }
    @Override public void putDouble(String key, double v) { tag.putDouble(key, v); }
    @Override public void putString(String key, String v) { tag.putString(key, v); }
    @Override public void putIntArray(String key, int[] v) { tag.putIntArray(key, v); }
    @Override public void discard(String key) { tag.remove(key); }
    @Override public boolean isEmpty() { return tag.isEmpty(); }

    @Override public ValueOutput child(String key) {
        CompoundTag c = new CompoundTag();
        tag.put(key, c);
        return new TagValueOutput(c, lookup);
    }

    @Override public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new ValueOutputList() {
            public ValueOutput addChild() { CompoundTag c = new CompoundTag(); list.add(c); return new TagValueOutput(c, lookup); }
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new TypedOutputList<>() {
            // This stub encodes with plain NbtOps and silently drops values that fail, while
            // Minecraft encodes with registry-aware ops built from the lookup and reports
            // failures.
            public void add(T value) { codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(list::add); }
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }
}
