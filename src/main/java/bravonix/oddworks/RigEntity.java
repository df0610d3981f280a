/*
 * Runs a cosmetic, undamageable entity that follows one player while that player has an active
 * glider (kind 1) or carries a crane pack (kind 2). maintain spawns a rig for the player and
 * stores its UUID in the player's extra data under "oddworksRig". On each server tick, a rig
 * checks that its owner is online and alive, still has one of the two items, and still links back
 * to this rig's id; if any check fails, the rig discards itself. Because of that back-link, a
 * newly spawned rig replaces a stale one, which sees the mismatched id and removes itself.
 */
package bravonix.oddworks;

import java.util.UUID;

import bravonix.oddworks.platform.EntityData;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Visual rig that follows a player while a glider is active or a crane pack is carried. */
public final class RigEntity extends Entity {
    private static final EntityDataAccessor<String> OWNER = SynchedEntityData.defineId(RigEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(RigEntity.class, EntityDataSerializers.INT);

    public RigEntity(EntityType<? extends RigEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder data) {
        data.define(OWNER, "");
        data.define(KIND, 0);
    }

    public String ownerId() {
        return entityData.get(OWNER);
    }

    public int kind() {
        return entityData.get(KIND);
    }

    static void maintain(ServerLevel server, Player player) {
        // The glider takes priority, so a player with both an active glider and a crane pack gets
        // kind 1.
        int kind = GliderItem.active(player) ? 1 : CraneItem.pack(player).isEmpty() ? 0 : 2;
        if (kind == 0) return;
        String id = player.getUUID().toString();
        try {
            // An empty or malformed stored id makes UUID.fromString throw, and the catch falls
            // through to spawning a new rig. An existing rig is kept only when it is loaded and
            // owned by this player.
            if (server.getEntity(UUID.fromString(EntityData.of(player).getStringOr("oddworksRig", ""))) instanceof RigEntity existing
                    && existing.ownerId().equals(id)) return;
        } catch (IllegalArgumentException ignored) {
        }
        RigEntity rig = new RigEntity(Content.RIG.get(), server);
        rig.entityData.set(OWNER, id);
        rig.entityData.set(KIND, kind);
        rig.setPos(player.position());
        // The id is stored only when the entity was actually added, so a failed spawn leaves the
        // previous link unchanged.
        if (server.addFreshEntity(rig)) EntityData.of(player).putString("oddworksRig", rig.getUUID().toString());
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        Player player;
        try {
            // OWNER starts as "" until it is set, so a rig that never received an owner fails
            // parsing here and removes itself.
            player = server.getPlayerByUUID(UUID.fromString(ownerId()));
        } catch (IllegalArgumentException invalid) {
            discard();
            return;
        }
        if (player == null || !player.isAlive()) {
            discard();
            return;
        }
        int kind = GliderItem.active(player) ? 1 : CraneItem.pack(player).isEmpty() ? 0 : 2;
        if (kind == 0 || !EntityData.of(player).getStringOr("oddworksRig", "").equals(getUUID().toString())) {
            discard();
            return;
        }
        entityData.set(KIND, kind);
        setPos(player.position());
        setYRot(player.getYRot());
        // Marks the entity for a movement sync so clients receive the position and rotation copied
        // from the player.
        needsSync = true;
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putString("owner", ownerId());
        out.putInt("kind", kind());
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        // A loaded rig keeps its saved owner, but the next server tick discards it unless the
        // player's stored rig id still equals this rig's UUID.
        entityData.set(OWNER, in.getStringOr("owner", ""));
        entityData.set(KIND, in.getIntOr("kind", 0));
    }
}
