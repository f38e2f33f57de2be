package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's EnderDragon: a living entity made of parts. */
public class EnderDragon extends LivingEntity {
    public EnderDragon(Level level) {
        super(level, 200);
    }
}
