package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's LivingEntity: an entity with health. */
public class LivingEntity extends Entity {
    private float health;

    public LivingEntity(Level level, float maxHealth) {
        super(level);
        this.health = maxHealth;
    }

    public float getHealth() { return health; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, skips armor and death checks; health floors at 0 and this always
        // returns true.
        health = Math.max(0, health - amount);
        return true;
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
    }
}
