// Stand-in for Minecraft's LightningBolt: strikes the entities around it on its first tick (host stand-in, see README).
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    @Override public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server && tickCount == 1)
            for (Entity e : server.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(3, 6, 3), e -> e != this && e.isAlive()))
                e.thunderHit(server, this);
        // Gone after two ticks here; Minecraft's bolt lingers longer, may flash again and sets
        // blocks alight.
        if (tickCount >= 2) discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder data) {}
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void addAdditionalSaveData(ValueOutput out) {}
    @Override protected void readAdditionalSaveData(ValueInput in) {}
}
