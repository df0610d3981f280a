// Stand-in for Fabric API's AttachmentType (host stand-in, see README): holds each target's value.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    final Map<Object, A> values = new WeakHashMap<>();
    private final Identifier id;
    private final Supplier<A> initializer;
    private final Codec<A> codec;

    AttachmentType(Identifier id, Supplier<A> initializer, Codec<A> codec) {
        this.id = id;
        this.initializer = initializer;
        this.codec = codec;
    }

    public Identifier identifier() { return id; }
    public Supplier<A> initializer() { return initializer; }
    public Codec<A> persistenceCodec() { return codec; }
    public boolean isPersistent() { return codec != null; }
}
