/*
 * Replaces the game's client entry point, which parses launch options and hands control to the
 * client's render loop, with a text-driven run. start() finds each META-INF/neoforge.mods.toml on
 * the class path, constructs the listed @Mod classes, registers their client subscribers, posts
 * three mod-bus events and reloads packs. main() then feeds each input line to handle(), which
 * performs one action and then calls settle() to wait for mod threads and queued client tasks. The
 * integrated server exists only after join, and its stopping event is posted only by quit.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.simibubi.create.content.equipment.potatoCannon.PotatoProjectileEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import standin.LuckPermsStandIn;

/**
 * Stand-in for Minecraft 1.21.1's client entry point, playing the game's and NeoForge's part in one
 * process, like singleplayer with its integrated server: it loads the mods named by
 * {@code META-INF/neoforge.mods.toml} on the class path, posts the loading events, loads the
 * resource packs, then takes one action a line (see README). What reaches the local player is
 * printed, glyphs as {@code \uE001}-style escapes.
 */
public class Main {
    private static final BlockPos LOOKED_AT = new BlockPos(0, 64, 2);
    private static final ResourceLocation POTATO_PROJECTILE = ResourceLocation.fromNamespaceAndPath("create", "potato_projectile");
    private static PrintStream out = System.out;

    static {
        // The event bus logs through Log4j's API; the game's log setup is not part of this stand-in.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final Path gameDir;
    private final String username;
    private final Minecraft minecraft;
    private final IEventBus modBus = BusBuilder.builder().build();
    private final Set<Thread> threadsBeforeStart = Thread.getAllStackTraces().keySet();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Map<String, Integer> operators = new HashMap<>();
    private final Map<String, RemotePlayer> remotePlayers = new HashMap<>();
    private final Map<String, ModContainer> mods = new HashMap<>();
    public final List<Object> modInstances = new ArrayList<>();
    private MinecraftServer server;
    private ServerLevel serverLevel;
    private PotatoProjectileEntity lastProjectile;

    public Main(Path gameDir, String username, PrintStream output) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.username = username;
        out = output;
        minecraft = new Minecraft(this.gameDir.toFile());
        // What Create registers
        BuiltInRegistries.ENTITY_TYPE.register(POTATO_PROJECTILE, new EntityType<PotatoProjectileEntity>());
    }

    /**
     * Reads arguments as name-value pairs from index 0 and acts only on --gameDir and --username,
     * where the game's option parser accepts many more.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        String username = "Dev";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
            if (args[i].equals("--username")) username = args[i + 1];
        }
        Main game = new Main(gameDir, username, System.out);
        game.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && game.handle(line)) {
            // one action a line
        }
        // End of input still goes through quit, as if the player had typed it, so the server's
        // stopping event is posted.
        if (line == null) game.handle("quit");
        System.exit(0);
    }

    /** Prints a line that reaches the local player, private use glyphs escaped. */
    public static void show(String text) {
        StringBuilder line = new StringBuilder();
        for (char c : text.toCharArray()) {
            line.append(c >= '\uE000' && c <= '\uF8FF' ? String.format("\\u%04X", (int) c) : String.valueOf(c));
        }
        out.println(line);
    }

    /** Loads the mods, posts the loading events on their bus, then loads the resource packs. */
    public void start() throws Exception {
        Files.createDirectories(gameDir);
        Enumeration<URL> modFiles = getClass().getClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (modFiles.hasMoreElements()) {
            loadMods(modFiles.nextElement());
        }
        // Posts only these three mod-bus events, in this order, while NeoForge also posts others
        // such as FMLCommonSetupEvent and the registry events; settle() then lets any threads they
        // start finish before the packs load.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, minecraft.packSources::add));
        settle();
        minecraft.reloadResourcePacks();
    }

    private void loadMods(URL modsToml) throws Exception {
        List<String> modIds;
        try (Reader reader = new InputStreamReader(modsToml.openStream())) {
            modIds = new TomlParser().parse(reader).<List<Config>>get("mods").stream().map(mod -> mod.<String>get("modId")).toList();
        }
        modIds.forEach(id -> mods.put(id, new ModContainer(id, gameDir.resolve("config"))));
        List<Class<?>> subscribers = new ArrayList<>();
        for (String className : classesBeside(modsToml)) {
            Class<?> type = Class.forName(className, false, getClass().getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (mod != null && modIds.contains(mod.value())) {
                modInstances.add(construct(type, mods.get(mod.value())));
            }
            // Takes only subscribers whose sides include the client and registers every one on
            // NeoForge.EVENT_BUS, while NeoForge 1.21.1 also reads the annotation's bus and sends
            // mod-bus subscribers to the mod's own bus.
            if (subscriber != null && modIds.contains(subscriber.modid()) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                subscribers.add(type);
            }
        }
        subscribers.forEach(NeoForge.EVENT_BUS::register);
        show("Loaded mods " + modIds + ": " + modInstances.stream().map(mod -> mod.getClass().getSimpleName()).collect(Collectors.joining(", ")));
    }

    private static List<String> classesBeside(URL modsToml) throws Exception {
        Stream<String> files;
        if (modsToml.openConnection() instanceof JarURLConnection jar) {
            files = jar.getJarFile().stream().map(entry -> entry.getName()).toList().stream();
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.map(file -> root.relativize(file).toString().replace('\\', '/')).toList().stream();
            }
        }
        return files.filter(name -> name.endsWith(".class") && !name.contains("module-info"))
                .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.')).toList();
    }

    /** Constructs a {@code @Mod} class, handing it what its constructor asks for by type. */
    private Object construct(Class<?> type, ModContainer container) throws Exception {
        // Takes the first public constructor that reflection returns and fills each parameter by
        // exact type; a constructor asking for anything beyond the event bus, Dist or ModContainer
        // aborts loading.
        Constructor<?> constructor = type.getConstructors()[0];
        List<Object> args = new ArrayList<>();
        for (Class<?> parameter : constructor.getParameterTypes()) {
            if (parameter == IEventBus.class) args.add(modBus);
            else if (parameter == Dist.class) args.add(Dist.CLIENT);
            else if (parameter == ModContainer.class) args.add(container);
            else throw new IllegalArgumentException("Cannot construct " + type + ": unknown parameter " + parameter);
        }
        return constructor.newInstance(args.toArray());
    }

    /** Carries out one line; false after {@code quit}. */
    public boolean handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "" -> { }
            case "join" -> join();
            case "player" -> addPlayer(words[1], rest);
            case "chat" -> chat(words[1], rest);
            case "say" -> say(line.trim().substring(3).trim());
            case "tick" -> {
                tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                showTabList();
            }
            case "nametag" -> nameTag(words[1]);
            case "click" -> click(words[1]);
            case "attack" -> attack(words[1], 1);
            case "use" -> use(words[1]);
            case "hit" -> hit(words[1]);
            case "op" -> operators.put(words[1], 4);
            case "deop" -> operators.remove(words[1]);
            case "lp" -> luckPerms(line.trim().split("\\s+", 6));
            case "quit" -> {
                quit();
                return false;
            }
            default -> {
                if (line.trim().startsWith("/")) command(line.trim().substring(1));
                else show("Unknown action: " + line);
            }
        }
        settle();
        return true;
    }

    /** Waits (30 s at most) until the mod's background threads are done and the client ran every task they queued. */
    public void settle() throws InterruptedException {
        // The game has no such wait: each pass joins both checks with a non-short-circuit | so
        // queued tasks run even while threads live, and it returns once a pass finds no new
        // non-daemon thread alive and no task run, or silently after 30 s.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // Threads first: a thread that ended has queued all its tasks, and they run in this same pass
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                    thread.isAlive() && !thread.isDaemon() && thread != Thread.currentThread() && !threadsBeforeStart.contains(thread))
                    | minecraft.runAllTasks();
            if (!busy) return;
            Thread.sleep(10);
        }
    }

    /** The integrated server starts if it is not running, and the local player logs in. */
    public void join() throws Exception {
        if (server == null) {
            server = new MinecraftServer(gameDir);
            serverLevel = new ServerLevel(scoreboard);
            ServerLifecycleHooks.setCurrentServer(server);
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
            LuckPermsStandIn.load();
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
            show("Integrated server started");
        }
        // Rejoining keeps the existing server player and only replaces the client level and local
        // player, whose fresh connection gets its tab list entries rebuilt from the server's
        // players.
        if (serverPlayer(username) == null) {
            server.getPlayerList().getPlayers().add(new ServerPlayer(serverLevel, profile(username), this::receiveOnClient));
        }
        minecraft.level = new ClientLevel(scoreboard);
        minecraft.player = new LocalPlayer(minecraft.level, profile(username), new ClientPacketListener());
        server.getPlayerList().getPlayers().forEach(player -> seePlayer(player.getGameProfile()));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.player));
        show("Joined the world as " + username);
    }

    private void receiveOnClient(Object packet) {
        if (minecraft.player == null) return;
        if (packet instanceof Component message) showChat(new ClientChatReceivedEvent(message));
        else PayloadRegistrar.receiveOnClient((CustomPacketPayload) packet);
    }

    private void showChat(ClientChatReceivedEvent event) {
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
            show("[Chat] " + event.getMessage().getString());
        }
    }

    private void seePlayer(GameProfile profile) {
        minecraft.getConnection().playerInfoMap.put(profile.getId(), new PlayerInfo(profile));
        if (!profile.getName().equals(username)) {
            remotePlayers.put(profile.getName(), new RemotePlayer(minecraft.level, profile));
        }
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
    }

    private ServerPlayer serverPlayer(String name) {
        return server == null ? null : server.getPlayerList().getPlayers().stream()
                .filter(player -> player.getGameProfile().getName().equals(name)).findFirst().orElse(null);
    }

    private boolean inWorld() {
        if (minecraft.player == null) show("Not in a world: join first");
        return minecraft.player != null;
    }

    /** Another player joins; a prefix puts them on a team with that prefix. */
    public void addPlayer(String name, String prefix) {
        if (server == null) {
            show("No server running: join first");
            return;
        }
        if (!prefix.isEmpty()) {
            PlayerTeam team = new PlayerTeam();
            team.setPlayerPrefix(Component.literal(prefix));
            scoreboard.addPlayerToTeam(name, team);
        }
        server.getPlayerList().getPlayers().add(new ServerPlayer(serverLevel, profile(name), packet -> {
            if (packet instanceof Component message) show("[to " + name + "] " + message.getString());
        }));
        if (minecraft.player != null) seePlayer(profile(name));
        show(name + " joined the game");
    }

    private Component displayName(String name) {
        return PlayerTeam.formatNameForTeam(scoreboard.getPlayersTeam(name), Component.literal(name));
    }

    /** A player's chat message reaches this client. */
    public void chat(String name, String text) {
        if (!inWorld()) return;
        if (serverPlayer(name) == null) {
            show("No player " + name);
            return;
        }
        Component sender = displayName(name);
        Component message = Component.literal("<").append(sender).append(Component.literal("> " + text));
        showChat(new ClientChatReceivedEvent.Player(new ChatType.Bound(sender), message, new PlayerChatMessage(text)));
    }

    public void say(String text) {
        if (server == null) return;
        server.getPlayerList().getPlayers().forEach(player -> player.sendSystemMessage(Component.literal(text)));
    }

    /** Client and server ticks; the client runs its queued tasks after each. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            if (server != null) NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            minecraft.runAllTasks();
        }
    }

    private void showTabList() {
        if (minecraft.getConnection() == null) return;
        show("Tab list: " + minecraft.getConnection().getOnlinePlayers().stream()
                .map(info -> info.getTabListDisplayName() != null ? info.getTabListDisplayName().getString() : info.getProfile().getName())
                .collect(Collectors.joining(", ")));
    }

    public void nameTag(String name) {
        if (!inWorld()) return;
        Player player = name.equals(username) ? minecraft.player : remotePlayers.get(name);
        if (player == null) {
            show("No player " + name + " in view");
            return;
        }
        show("Name tag: " + NeoForge.EVENT_BUS.post(new RenderNameTagEvent(player, displayName(name))).getContent().getString());
    }

    private static <T> T registered(Registry<T> registry, String id, T unknown) {
        ResourceLocation key = ResourceLocation.parse(id);
        T value = registry.get(key);
        return value != null ? value : registry.register(key, unknown);
    }

    public void click(String blockId) {
        if (!inWorld()) return;
        minecraft.level.setBlockAndUpdate(LOOKED_AT, registered(BuiltInRegistries.BLOCK, blockId, new Block()).defaultBlockState());
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(minecraft.player, InteractionHand.MAIN_HAND, LOOKED_AT));
    }

    /** Looks at a block and holds the attack key for {@code ticks} ticks, then lets go. */
    public void attack(String blockId, int ticks) {
        if (!inWorld()) return;
        minecraft.level.setBlockAndUpdate(LOOKED_AT, registered(BuiltInRegistries.BLOCK, blockId, new Block()).defaultBlockState());
        minecraft.hitResult = new BlockHitResult(Direction.UP, LOOKED_AT);
        minecraft.options.keyAttack.setDown(true);
        tick(ticks);
        minecraft.options.keyAttack.setDown(false);
        tick(1);
    }

    /** Right-click with the item in hand: the client posts the event, then the server. */
    public void use(String itemId) {
        if (!inWorld()) return;
        Item item = registered(BuiltInRegistries.ITEM, itemId, new Item());
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(minecraft.player, InteractionHand.MAIN_HAND));
        ServerPlayer player = serverPlayer(username);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        int entitiesBefore = serverLevel.entities.size();
        if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled()) {
            show("Used " + itemId + " as usual");
        }
        for (Entity entity : serverLevel.entities.subList(entitiesBefore, serverLevel.entities.size())) {
            if (entity instanceof PotatoProjectileEntity projectile) {
                lastProjectile = projectile;
                show("Fired " + POTATO_PROJECTILE + " carrying " + projectile.getItem());
            }
        }
    }

    /** The last projectile fired hits a new zombie, dragon part or boat. */
    public void hit(String kind) {
        if (lastProjectile == null) {
            show("No projectile fired yet");
            return;
        }
        LivingEntity living = null;
        Entity target;
        switch (kind) {
            case "zombie" -> target = living = new Zombie(serverLevel);
            case "dragon_part" -> target = new EnderDragonPart((EnderDragon) (living = new EnderDragon(serverLevel)));
            case "boat" -> target = new Boat(serverLevel);
            default -> {
                show("Unknown entity " + kind);
                return;
            }
        }
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(lastProjectile, new EntityHitResult(target)));
        if (living != null) show(living.getClass().getSimpleName() + " health: " + living.getHealth());
    }

    /** Runs a server command as the local player. */
    public void command(String command) {
        ServerPlayer player = serverPlayer(username);
        if (player == null) {
            show("Not in a world: join first");
            return;
        }
        try {
            server.commands.execute(command, new CommandSourceStack(server, player, operators.getOrDefault(username, 0)));
        } catch (IllegalArgumentException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
    }

    private void luckPerms(String[] words) {
        UUID user = profile(words[2]).getId();
        if (words[3].equals("meta") && words[4].equals("setprefix")) LuckPermsStandIn.setPrefix(user, words[5]);
        else if (words[3].equals("permission") && words[4].equals("set")) LuckPermsStandIn.setPermission(user, words[5]);
        else show("Unknown lp command");
    }

    public void quit() {
        if (server != null) {
            NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
            show("Integrated server stopped");
        }
    }

    public MinecraftServer server() { return server; }
}
