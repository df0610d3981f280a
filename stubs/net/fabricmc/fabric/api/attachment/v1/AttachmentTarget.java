// Stand-in for Fabric API's AttachmentTarget (host stand-in, see README): Entity implements it and its save/load call write/readAttachments.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public interface AttachmentTarget {
    default <A> A getAttached(AttachmentType<A> type) { return type.values.get(this); }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = type.values.get(this);
        // Without an initializer this throws NullPointerException; Fabric API throws
        // IllegalArgumentException instead.
        if (value == null) type.values.put(this, value = type.initializer().get());
        return value;
    }

    default <A> A setAttached(AttachmentType<A> type, A value) { return value == null ? type.values.remove(this) : type.values.put(this, value); }

    default void writeAttachments(ValueOutput output) {
        for (AttachmentType<?> type : AttachmentRegistry.TYPES) write(output, type);
    }

    private <A> void write(ValueOutput output, AttachmentType<A> type) {
        A value = type.values.get(this);
        if (value != null && type.isPersistent()) output.store("fabric:attachment/" + type.identifier(), type.persistenceCodec(), value);
    }

    default void readAttachments(ValueInput input) {
        for (AttachmentType<?> type : AttachmentRegistry.TYPES) read(input, type);
    }

    private <A> void read(ValueInput input, AttachmentType<A> type) {
        if (type.isPersistent()) input.read("fabric:attachment/" + type.identifier(), type.persistenceCodec()).ifPresent(value -> type.values.put(this, value));
    }
}
