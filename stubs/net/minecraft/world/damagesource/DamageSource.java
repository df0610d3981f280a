// Stand-in for Minecraft's DamageSource (host stand-in, see README).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final Entity direct, causing;

    public DamageSource(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        this.key = key;
        this.direct = direct;
        this.causing = causing;
    }

    /**
     * Builds a type from the key path with a fixed exhaustion of 0.1, where Minecraft reads the
     * registered DamageType.
     */
    public DamageType type() { return new DamageType(key.identifier().getPath(), 0.1F); }
    public String getMsgId() { return type().msgId(); }
    public Entity getEntity() { return causing; }
    public Entity getDirectEntity() { return direct; }
    public boolean is(ResourceKey<DamageType> type) { return key.equals(type); }
    public boolean is(TagKey<DamageType> tag) { return DamageTypes.inTag(key, tag); }
    @Override public String toString() { return "DamageSource (" + key.identifier().getPath() + ")"; }
}
