package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

/** Stand-in for Minecraft 1.21.1's Level: blocks, entities, the scoreboard, sounds. */
public abstract class Level {
    private final boolean clientSide;
    private final Scoreboard scoreboard;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    protected Level(boolean clientSide, Scoreboard scoreboard) {
        this.clientSide = clientSide;
        this.scoreboard = scoreboard;
    }

    public boolean isClientSide() { return clientSide; }

    public Scoreboard getScoreboard() { return scoreboard; }

    /**
     * Unset positions give null here, unlike Minecraft, which gives air.
     */
    public BlockState getBlockState(BlockPos pos) { return blocks.get(pos); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    /** On the server, plays the sound to every player (all but {@code except}); the client plays only its own. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Logs on the server only; except, position, volume and pitch are ignored here.
        if (!clientSide) {
            Main.show("Sound: " + sound.location());
        }
    }
}
