package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.21.1's SoundEvents: the sounds the mod plays. */
public final class SoundEvents {
    private static final SoundEvent EXPLODE = new SoundEvent(ResourceLocation.withDefaultNamespace("entity.generic.explode"));
    /**
     * A bare lambda holder, not Minecraft's registered reference.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = () -> EXPLODE;
    public static final SoundEvent ANVIL_LAND = new SoundEvent(ResourceLocation.withDefaultNamespace("block.anvil.land"));
    public static final SoundEvent SLIME_BLOCK_STEP = new SoundEvent(ResourceLocation.withDefaultNamespace("block.slime_block.step"));
}
