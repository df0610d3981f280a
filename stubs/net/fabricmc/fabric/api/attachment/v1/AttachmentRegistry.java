// Stand-in for Fabric API's AttachmentRegistry (host stand-in, see README).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    static final List<AttachmentType<?>> TYPES = new ArrayList<>();

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> setup) {
        Builder<A> builder = new Builder<>();
        setup.accept(builder);
        for (AttachmentType<?> type : TYPES) if (type.identifier().equals(id)) throw new IllegalArgumentException("Duplicate attachment " + id);
        AttachmentType<A> type = new AttachmentType<>(id, builder.initializer, builder.codec);
        TYPES.add(type);
        return type;
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;

        public Builder<A> initializer(Supplier<A> initializer) { this.initializer = initializer; return this; }
        public Builder<A> persistent(Codec<A> codec) { this.codec = codec; return this; }
    }

    private AttachmentRegistry() {}
}
