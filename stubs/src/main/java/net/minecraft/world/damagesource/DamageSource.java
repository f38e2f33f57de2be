package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft 1.21.1's DamageSource: what dealt the damage, and who caused it. */
public record DamageSource(Entity directEntity, Entity causingEntity) {
}
