// Stand-in for Minecraft's Bootstrap (host stand-in, see README): loads the game's own content into the registries before any mod starts.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Only initializes these classes, while the game's bootstrap also freezes the built-in
        // registries and sets up dispenser and composter behaviour.
        Class<?>[] content = {Blocks.class, Fluids.class, Items.class, BlockEntityType.class, EntityTypes.class, MobEffects.class, Attributes.class, ParticleTypes.class, SoundEvents.class};
        try {
            for (Class<?> type : content) Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    private Bootstrap() {}
}
