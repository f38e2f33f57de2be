package net.minecraft.world.phys;

/** Stand-in for Minecraft 1.21.1's Vec3. */
public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 scale(double factor) { return new Vec3(x * factor, y * factor, z * factor); }
}
