package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** Stand-in for Minecraft 1.21.1's EnderDragonPart: a part that is not itself living. */
public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;

    public EnderDragonPart(EnderDragon parentMob) {
        super(parentMob.level());
        this.parentMob = parentMob;
    }
}
