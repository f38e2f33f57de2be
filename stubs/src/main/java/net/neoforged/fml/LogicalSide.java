package net.neoforged.fml;

/** Stand-in for NeoForge 21.1's LogicalSide. */
public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }
}
