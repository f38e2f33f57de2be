package com.simibubi.create.content.equipment.potatoCannon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Create's PotatoProjectileEntity: a projectile carrying an item as ammo. */
public class PotatoProjectileEntity extends Projectile {
    private ItemStack item;

    public PotatoProjectileEntity(EntityType<? extends PotatoProjectileEntity> type, Level level) {
        // The entity type argument is ignored here, unlike Create, which passes it on.
        super(level);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item; }
}
