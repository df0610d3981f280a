/*
 * Registers one persistent CompoundTag attachment for entities and gives access to it. The of
 * method creates an empty tag on first use, existing returns null when no tag is attached, and
 * copy carries a copy of the tag from one entity to another.
 */
package bravonix.oddworks.platform;

import bravonix.oddworks.Oddworks;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/// One persistent per-entity NBT attachment.
public final class EntityData {
	private static final AttachmentType<CompoundTag> DATA = AttachmentRegistry.create(
			Oddworks.id("entity_data"),
			builder -> builder.initializer(CompoundTag::new).persistent(CompoundTag.CODEC)
	);

	public static CompoundTag of(Entity entity) {
		return entity.getAttachedOrCreate(DATA);
	}

	public static CompoundTag existing(Entity entity) {
		return entity.getAttached(DATA);
	}

	public static void copy(Entity oldPlayer, Entity newPlayer) {
		CompoundTag data = existing(oldPlayer);
		// Nothing is set when the old entity has no tag; otherwise the new entity gets its own
		// copy, not the same instance.
		if (data != null) newPlayer.setAttached(DATA, data.copy());
	}

	private EntityData() {
	}
}
