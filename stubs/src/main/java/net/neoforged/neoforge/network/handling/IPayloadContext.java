package net.neoforged.neoforge.network.handling;

/** Stand-in for NeoForge 21.1's IPayloadContext. */
@FunctionalInterface
public interface IPayloadContext {
    /** Runs the work on the main thread of the side that received the payload. */
    void enqueueWork(Runnable work);
}
