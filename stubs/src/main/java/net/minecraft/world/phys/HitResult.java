package net.minecraft.world.phys;

/** Stand-in for Minecraft 1.21.1's HitResult: what a ray hit. */
public abstract class HitResult {
}
