package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft 1.21.1's DamageSources. */
public class DamageSources {
    public DamageSource thrown(Entity projectile, Entity thrower) {
        // Carries no damage type, unlike Minecraft's thrown source.
        return new DamageSource(projectile, thrower);
    }
}
