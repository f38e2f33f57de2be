package net.neoforged.fml.config;

import java.util.Locale;

/** Stand-in for NeoForge 21.1's ModConfig. */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
