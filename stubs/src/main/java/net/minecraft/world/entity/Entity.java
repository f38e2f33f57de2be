package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

/** Stand-in for Minecraft 1.21.1's Entity: position, motion and the level it is in. */
public class Entity {
    private final Level level;
    private double x;
    private double y;
    private double z;
    public boolean hasImpulse;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * Fixed eye height of 1.62, unlike Minecraft, which uses the entity's own eye height.
     */
    public double getEyeY() { return y + 1.62; }

    /**
     * Always +z, unlike Minecraft, which derives it from rotation.
     */
    public Vec3 getLookAngle() { return new Vec3(0, 0, 1); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Motion is not simulated here: a projectile hits what the launcher's {@code hit} line names. */
    public void setDeltaMovement(Vec3 deltaMovement) {
    }

    public void setNoGravity(boolean noGravity) {
    }

    public boolean fireImmune() { return false; }

    public Scoreboard getScoreboard() { return level.getScoreboard(); }

    public void sendSystemMessage(Component message) {
    }

    public DamageSources damageSources() { return new DamageSources(); }

    public boolean hurt(DamageSource source, float amount) { return false; }
}
