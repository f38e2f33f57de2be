/*
 * Turns a Create potato cannon into a cake launcher while CakeStateTracker reports the feature as
 * on. Right-clicking the cannon cancels its normal use and plays an explosion sound. On the server
 * it then spawns a Create potato projectile that carries a paper stack tagged with custom model
 * data 1002. The impact handler recognises that tag, resolves the struck entity to a LivingEntity
 * (directly, or by reflection for part-like entities), deals 4 damage and plays a slime sound. Two
 * static flags, set through the public setters, control gravity removal at launch and cancelling
 * of the impact event after a hit.
 */
package xyz.fenreren.anacore.events;

import com.simibubi.create.content.equipment.potatoCannon.PotatoProjectileEntity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import xyz.fenreren.anacore.util.CakeStateTracker;

@EventBusSubscriber(modid = "anacore")
public class PotatoCannonInterceptor {

    /**
     * This flag is read only when a projectile is spawned, so changing it does not affect
     * projectiles already in flight.
     */
    private static boolean NO_PHYSICS_MODE = false;

    /**
     * This defaults to true, so a resolved hit cancels the impact event unless the flag is
     * switched off.
     */
    private static boolean INFINITE_REACH_MODE = true;

    public static void setNoPhysicsMode(boolean enabled) {
        NO_PHYSICS_MODE = enabled;
    }

    public static void setInfiniteReachMode(boolean enabled) {
        INFINITE_REACH_MODE = enabled;
    }

    public static boolean isNoPhysicsModeEnabled() {
        return NO_PHYSICS_MODE;
    }

    public static boolean isInfiniteReachModeEnabled() {
        return INFINITE_REACH_MODE;
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack heldItem = event.getItemStack();
        Level level = event.getLevel();

        // Active state tracking check
        if (!CakeStateTracker.isCakeEnabled()) return;

        // Validate registry key
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(heldItem.getItem());
        // The held item is matched by its registry id create:potato_cannon, and any other item
        // returns before the event is touched.
        if (!itemId.getNamespace().equals("create") || !itemId.getPath().equals("potato_cannon")) {
            return;
        }

        // Replace the cannon's normal use
        event.setCanceled(true);
        // Pairing SUCCESS with the cancel marks the interaction as handled, so the cannon's own
        // firing never runs.
        event.setCancellationResult(InteractionResult.SUCCESS);

        // Explosion sound
        level.playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS,
                0.8F, 1.5F
        );

        player.swing(event.getHand(), true);

        // The projectile is created only on the logical server, and the client side only plays the
        // sound and the animation.
        if (!level.isClientSide()) {
            // Paper ammo item with custom model data 1002
            ItemStack cakeStack = new ItemStack(Items.PAPER);
            // Model data 1002 is the marker that onProjectileImpact checks, so changing it here
            // needs the same change there.
            cakeStack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(1002));

            ResourceLocation projectileLocation = ResourceLocation.fromNamespaceAndPath("create", "potato_projectile");
            var potatoProjectileType = BuiltInRegistries.ENTITY_TYPE.get(projectileLocation);

            if (potatoProjectileType != null) {
                // The cast assumes the registry entry for create:potato_projectile is Create's
                // projectile type.
                PotatoProjectileEntity cakeProjectile = new PotatoProjectileEntity((EntityType<? extends PotatoProjectileEntity>) potatoProjectileType, level);

                cakeProjectile.setOwner(player);
                cakeProjectile.setItem(cakeStack);
                cakeProjectile.fireImmune();

                // Spawn just below the shooter's eyes
                cakeProjectile.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());

                Vec3 lookAngle = player.getLookAngle();
                // Baseline projectile configuration shot trajectory values
                cakeProjectile.shoot(lookAngle.x, lookAngle.y, lookAngle.z, 2.5F, 1.0F);
                // hasImpulse flags the velocity for syncing. The setDeltaMovement below then
                // replaces shoot's result with the look vector times 2.5, dropping shoot's 1.0
                // random spread. For example, looking straight along +x gives exactly (2.5, 0, 0).
                cakeProjectile.hasImpulse = true;
                // Standard baseline velocity matched directly with shoot thrust
                cakeProjectile.setDeltaMovement(lookAngle.scale(2.5));

                // Disable gravity while no-physics mode is on
                if (NO_PHYSICS_MODE) {
                    // With gravity off the projectile does not drop along its path.
                    cakeProjectile.setNoGravity(true);
                }

                level.addFreshEntity(cakeProjectile);

                // Update the shooter's position in the server chunk map
                if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    // On a ServerLevel the interacting player is a ServerPlayer, which is what
                    // lets this cast hold.
                    serverLevel.getChunkSource().chunkMap.move((ServerPlayer) player);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Hits are resolved only on the server, so damage and sounds are applied once.
        if (event.getProjectile().level().isClientSide()) return;

        // Block hits are not an EntityHitResult and fall through untouched.
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {

            if (!(event.getProjectile() instanceof PotatoProjectileEntity potatoBall)) return;

            ItemStack ammoStack = potatoBall.getItem();
            // Both the paper item and model data 1002 must match, so ordinary cannon ammo keeps
            // its normal impact behaviour.
            if (!ammoStack.is(Items.PAPER)) return;

            if (ammoStack.get(DataComponents.CUSTOM_MODEL_DATA) == null ||
                    ammoStack.get(DataComponents.CUSTOM_MODEL_DATA).value() != 1002) return;

            net.minecraft.world.entity.Entity rawTarget = entityHit.getEntity();
            net.minecraft.world.entity.LivingEntity struckTarget = null;

            if (rawTarget instanceof net.minecraft.world.entity.LivingEntity le) {
                struckTarget = le;
            } else {
                Class<?> rawClass = rawTarget.getClass();
                String simple = rawClass.getSimpleName().toLowerCase();

                // A non-living hit is searched only when the lowercased simple class name contains
                // part, dragon or segment. For example, EnderDragonPart qualifies, while any other
                // non-living entity leaves struckTarget null.
                if (simple.contains("part") || simple.contains("dragon") || simple.contains("segment")) {
                    try {
                        // First pass: look for declared fields holding a LivingEntity
                        for (java.lang.reflect.Field f : rawClass.getDeclaredFields()) {
                            try {
                                // setAccessible or get can throw, for example across module
                                // boundaries, and the per-field catch skips that field and moves
                                // on to the next.
                                f.setAccessible(true);
                                Object val = f.get(rawTarget);
                                if (val instanceof net.minecraft.world.entity.LivingEntity) {
                                    struckTarget = (net.minecraft.world.entity.LivingEntity) val;
                                    break;
                                }
                                if (net.minecraft.world.entity.LivingEntity.class.isAssignableFrom(f.getType())) {
                                    Object maybe = f.get(rawTarget);
                                    if (maybe instanceof net.minecraft.world.entity.LivingEntity) {
                                        struckTarget = (net.minecraft.world.entity.LivingEntity) maybe;
                                        break;
                                    }
                                }
                            } catch (Throwable ignored) { }
                        }

                        // Second pass: try common getter methods that return LivingEntity
                        if (struckTarget == null) {
                            // The getter search runs only if no field matched and considers only
                            // no-argument methods declared on the class itself.
                            for (java.lang.reflect.Method m : rawClass.getDeclaredMethods()) {
                                try {
                                    if (m.getParameterCount() != 0) continue;
                                    if (!net.minecraft.world.entity.LivingEntity.class.isAssignableFrom(m.getReturnType())) continue;
                                    String mname = m.getName().toLowerCase();
                                    // The lowercased name must contain get and one of owner,
                                    // parent or dragon. For example, getParent passes, while
                                    // parent without get is skipped.
                                    if (!(mname.contains("get") && (mname.contains("owner") || mname.contains("parent") || mname.contains("dragon")))) continue;
                                    m.setAccessible(true);
                                    Object val = m.invoke(rawTarget);
                                    if (val instanceof net.minecraft.world.entity.LivingEntity) {
                                        struckTarget = (net.minecraft.world.entity.LivingEntity) val;
                                        break;
                                    }
                                } catch (Throwable ignored) { }
                            }
                        }
                    } catch (Throwable ignored) { }
                }
            }

            // When no living target is found, a player shooter gets a chat message naming the hit
            // class, and otherwise an anvil sound plays at the target. Returning before the cancel
            // lets the projectile's default impact handling continue.
            if (struckTarget == null) {
                net.minecraft.world.entity.Entity shooter = potatoBall.getOwner();
                if (shooter instanceof ServerPlayer sp) {
                    sp.sendSystemMessage(net.minecraft.network.chat.Component.literal("Hit entity: " + rawTarget.getClass().getName() + " (no parent resolved)"));
                } else {
                    rawTarget.level().playSound(
                            null,
                            rawTarget.getX(), rawTarget.getY(), rawTarget.getZ(),
                            SoundEvents.ANVIL_LAND,
                            SoundSource.PLAYERS,
                            0.5F, 1.0F
                    );
                }
                return;
            }

            net.minecraft.world.entity.Entity shooter = potatoBall.getOwner();
            // The projectile is the direct source and its owner, which may be null, is the
            // attacker credited for the damage.
            DamageSource source = struckTarget.damageSources().thrown(potatoBall, shooter);
            // 4.0 health points is two hearts, before hurt applies armour and other reductions.
            float damageAmount = 4.0F;

            struckTarget.hurt(source, damageAmount);

            struckTarget.level().playSound(
                    null,
                    struckTarget.getX(), struckTarget.getY(), struckTarget.getZ(),
                    SoundEvents.SLIME_BLOCK_STEP,
                    SoundSource.PLAYERS,
                    1.0F, 1.0F
            );

            // Cancelling after a resolved hit stops the projectile's own impact processing. With
            // the flag off, that processing also runs after this damage has been dealt.
            if (INFINITE_REACH_MODE) {
                event.setCanceled(true);
            }
        }
    }
}
