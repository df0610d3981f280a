// Stand-in for Minecraft's ExperienceOrb (host stand-in, see README).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
    private int value, age, count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int part = getExperienceValue(amount);
            amount -= part;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, part));
        }
    }

    public static int getExperienceValue(int amount) {
        for (int size : SIZES) if (amount >= size) return size;
        return 1;
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder data) {}

    /**
     * The orb here never moves toward players or merges with nearby orbs, as Minecraft's orbs do.
     */
    @Override public void tick() {
        super.tick();
        if (++age >= 6000 && !level().isClientSide()) discard();
    }

    /**
     * Pickup only grants the value; Minecraft also honours the player's pickup delay and spends
     * experience on Mending repairs first.
     */
    @Override public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        player.giveExperiencePoints(value);
        if (--count <= 0) discard();
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putShort("Age", (short) age);
        out.putShort("Value", (short) value);
        out.putInt("Count", count);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        age = in.getShortOr("Age", (short) 0);
        value = in.getShortOr("Value", (short) 0);
        count = Math.max(1, in.getIntOr("Count", 1));
    }
}
