package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.platform.PlayerAdapter;
import net.luckperms.api.util.Tristate;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for the LuckPerms plugin: implements, through proxies, the real LuckPerms API calls
 * that the mod makes, over users whose prefix and permission nodes the launcher's
 * {@code lp} lines set. It registers itself with {@link LuckPermsProvider} as LuckPerms does.
 */
public final class LuckPermsStandIn {
    private static final Map<UUID, String> PREFIXES = new ConcurrentHashMap<>();
    private static final Map<UUID, Set<String>> PERMISSIONS = new ConcurrentHashMap<>();

    public static void load() throws ReflectiveOperationException {
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, proxy(LuckPerms.class, null));
    }

    public static void setPrefix(UUID user, String prefix) {
        PREFIXES.put(user, prefix);
    }

    public static void setPermission(UUID user, String node) {
        PERMISSIONS.computeIfAbsent(user, id -> new HashSet<>()).add(node);
    }

    /** Every user is loaded here, as online players are in LuckPerms. */
    private static <T> T proxy(Class<T> type, UUID user) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) ->
                switch (method.getName()) {
                    case "getUserManager" -> proxy(UserManager.class, null);
                    case "getPlayerAdapter" -> proxy(PlayerAdapter.class, null);
                    case "getUser" -> proxy(User.class, args[0] instanceof ServerPlayer player
                            ? player.getGameProfile().getId() : (UUID) args[0]);
                    case "getCachedData" -> proxy(CachedDataManager.class, user);
                    case "getPermissionData" -> proxy(CachedPermissionData.class, user);
                    case "getMetaData" -> proxy(CachedMetaData.class, user);
                    // Only nodes set exactly here count and the answer is never FALSE, unlike
                    // LuckPerms, which also resolves wildcards, groups and negated nodes.
                    case "checkPermission" -> PERMISSIONS.getOrDefault(user, Set.of()).contains(args[0])
                            ? Tristate.TRUE : Tristate.UNDEFINED;
                    case "getPrefix" -> PREFIXES.get(user);
                    // Any other API call throws here, where LuckPerms would answer it.
                    default -> throw new UnsupportedOperationException("LuckPerms stand-in: " + method.getName());
                }));
    }
}
