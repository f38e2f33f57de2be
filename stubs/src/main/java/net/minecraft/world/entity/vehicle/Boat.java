package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's Boat. */
public class Boat extends Entity {
    public Boat(Level level) {
        super(level);
    }
}
