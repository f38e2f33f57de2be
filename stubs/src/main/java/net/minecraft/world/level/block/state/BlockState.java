package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft 1.21.1's BlockState. */
public record BlockState(Block getBlock) {
}
