package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft 1.21.1's ServerboundPlayerActionPacket. */
public record ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) implements Packet {
    /**
     * Holds only START_DESTROY_BLOCK, while Minecraft's enum also has the other actions.
     */
    public enum Action {
        START_DESTROY_BLOCK
    }
}
