package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/** Stand-in for Minecraft 1.21.1's FriendlyByteBuf: bytes written, then read back in order. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return written.toByteArray()[readIndex++] != 0;
    }
}
