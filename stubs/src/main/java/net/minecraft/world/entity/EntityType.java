package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.21.1's EntityType: a kind of entity, looked up by id. */
public class EntityType<T extends Entity> {
}
