// Stand-in for the game itself (Minecraft with NeoForge and Create), for this project's build: it loads
// the mod as the game's loader does, then runs one server level, its client copy and one player.
package standin;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.kinetics.belt.BeltBlock;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    static {
        // The event bus logs through Log4j, which has no backend here.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    public static final Block BELT = create("belt", new BeltBlock(BlockBehaviour.Properties.of(), false));
    public static final Block VERTICAL_BELT = create("vertical_belt", new BeltBlock(BlockBehaviour.Properties.of(), true));
    /**
     * The vault is a plain block here, without the block entity Create's item vault has; its
     * inventory is only what place gives it.
     */
    public static final Block VAULT = create("item_vault", new Block(BlockBehaviour.Properties.of()));
    public static final Registry<DisplaySource> DISPLAY_SOURCES = new Registry<>();
    private static final Pattern ENTRY = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"(.*)\"\\s*$");
    private static final List<String> BOOT_LOG = new ArrayList<>();
    private static Game current;

    public final Level client = new Level(true, null);
    public final Level server = new Level(false, client);
    public final ServerPlayer serverPlayer = new ServerPlayer(server, UUID.randomUUID());
    public final Player clientPlayer = new Player(client, serverPlayer.getUUID());

    private Game() {
        server.players.add(serverPlayer);
        client.players.add(clientPlayer);
        moveTo(0.5, 0, 1.5);
        Minecraft mc = Minecraft.getInstance();
        mc.level = client;
        mc.player = clientPlayer;
        mc.screen = null;
        mc.messages.clear();
    }

    /** Loads the mod the first time, then starts a new world with the player next to the origin. */
    public static synchronized Game start() {
        if (BOOT_LOG.isEmpty()) {
            try {
                boot();
            } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
                throw new IllegalStateException("The mod did not load", e);
            }
        }
        current = new Game();
        return current;
    }

    public static Game current() {
        return current;
    }

    /** What loading the mod printed. */
    public static List<String> bootLog() {
        return BOOT_LOG;
    }

    private static Block create(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("create", id), block);
    }

    // ---- loading

    private static void boot() throws ReflectiveOperationException, IOException, URISyntaxException {
        Blocks.AIR.getDescriptionId();
        URL toml = Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        Map<String, String> mod = readMod(toml);
        if (!"javafml".equals(mod.get("modLoader"))) throw new IllegalStateException("Not a javafml mod");
        String modId = mod.get("modId");
        Class<?> modClass = findModClass(Path.of(toml.toURI()).getParent().getParent(), modId);

        IEventBus modBus = BusBuilder.builder().build();
        // Only a constructor taking exactly an IEventBus and a ModContainer is found; FML also
        // accepts other parameter lists, such as none, or with Dist, or in another order.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
        Language.getInstance().load(modId);
        BOOT_LOG.add("loaded " + mod.get("displayName") + " " + mod.get("version") + " (" + modId + ", " + modClass.getName() + ")");

        registerAll(modBus, Registries.BLOCK, BuiltInRegistries.BLOCK, modId);
        registerAll(modBus, Registries.ITEM, BuiltInRegistries.ITEM, modId);
        registerAll(modBus, Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE, modId);
        registerAll(modBus, CreateRegistries.DISPLAY_SOURCE, DISPLAY_SOURCES, modId);

        modBus.post(new RegisterPayloadHandlersEvent());
        PayloadRegistrar.TO_SERVER.keySet().forEach(id -> BOOT_LOG.add("payload to server: " + id));

        FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            for (DisplaySource source : DisplaySource.BY_BLOCK.get(BuiltInRegistries.BLOCK.get(id))) {
                BOOT_LOG.add("display source " + DISPLAY_SOURCES.getKey(source) + " bound to " + id);
            }
        }

        showTab(modBus, CreativeModeTabs.FUNCTIONAL_BLOCKS, "Functional Blocks");
        showTab(modBus, CreativeModeTabs.REDSTONE_BLOCKS, "Redstone Blocks");
    }

    /** The modLoader line and the [[mods]] entry of neoforge.mods.toml. */
    private static Map<String, String> readMod(URL toml) throws IOException {
        Map<String, String> mod = new HashMap<>();
        String section = "";
        try (InputStream in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.trim().startsWith("[")) section = line.trim();
                Matcher m = ENTRY.matcher(line);
                // Only key = "value" lines are read and the first value of each key wins, so a
                // later [[mods]] entry is ignored; single-quoted or multi-line strings, bare
                // values and trailing comments are skipped, where NeoForge parses the whole TOML.
                if (m.matches() && (section.isEmpty() || section.equals("[[mods]]"))) mod.putIfAbsent(m.group(1), m.group(2));
            }
        }
        return mod;
    }

    /** The class marked @Mod with the id from neoforge.mods.toml, among the classes beside it. */
    private static Class<?> findModClass(Path root, String modId) throws IOException, ClassNotFoundException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, Game.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) return type;
            if (mod != null) throw new IllegalStateException("@Mod(\"" + mod.value() + "\") does not match " + modId);
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    private static <T> void registerAll(IEventBus modBus, ResourceKey<Registry<T>> key, Registry<T> registry, String modId) {
        modBus.post(new RegisterEvent(key, registry));
        List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).map(Object::toString).toList();
        BOOT_LOG.add("registered " + key + ": " + String.join(", ", ids));
    }

    private static void showTab(IEventBus modBus, ResourceKey<CreativeModeTab> tab, String name) {
        BuildCreativeModeTabContentsEvent event = modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        BOOT_LOG.add(name + " tab: " + String.join(", ", event.getEntries().stream().map(s -> s.getHoverName().getString()).toList()));
    }

    // ---- the world

    /** The stand-in makes an item for any id it is given. */
    public static Item item(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        Item item = BuiltInRegistries.ITEM.get(rl);
        return item != null ? item : BuiltInRegistries.ITEM.register(rl, new Item(new Item.Properties()));
    }

    public void moveTo(double x, double y, double z) {
        serverPlayer.setPos(x, y, z);
        clientPlayer.setPos(x, y, z);
    }

    /** Places on the server and its client copy; a chest gets 27 slots, vaults side by side share theirs. */
    public void place(BlockPos pos, Block block) {
        // Blocks always go in with their default state, with no getStateForPlacement as a player's
        // placement would use, so facing and other properties keep their defaults.
        server.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        client.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        if (block == Blocks.CHEST) server.setItemHandler(pos, new ItemStackHandler(27));
        if (block == VAULT) {
            IItemHandler shared = null;
            // Any vault next to the new one, the first found in this order of sides, lends its
            // inventory unchanged, so a joined group keeps 27 slots however many blocks it has;
            // Create's vaults form bounded multiblocks whose capacity grows with size.
            int[][] sides = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
            for (int[] d : sides) {
                BlockPos next = new BlockPos(pos.getX() + d[0], pos.getY() + d[1], pos.getZ() + d[2]);
                if (shared == null && server.getBlockState(next).is(VAULT)) {
                    shared = server.getCapability(Capabilities.ItemHandler.BLOCK, next, null);
                }
            }
            server.setItemHandler(pos, shared != null ? shared : new ItemStackHandler(27));
        }
    }

    public void tick() {
        server.tick();
        client.tick();
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.tick();
    }

    public void logout() {
        // Only the logged-out event is posted; the players stay in both levels and nothing else of
        // a real logout, such as saving or removing the player, happens.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
    }

    /**
     * A world restart: the player leaves, every block entity is saved and loaded into a new one, and the
     * client gets each one's update tag with the chunk.
     */
    public int reload() {
        logout();
        Minecraft.getInstance().setScreen(null);
        List<BlockEntity> saved = List.copyOf(server.blockEntities().values());
        for (BlockEntity old : saved) {
            EntityBlock block = (EntityBlock) old.getBlockState().getBlock();
            BlockEntity fresh = block.newBlockEntity(old.getBlockPos(), old.getBlockState());
            fresh.loadWithComponents(old.saveWithoutMetadata(server.registryAccess()), server.registryAccess());
            server.addBlockEntity(fresh);
            BlockEntity copy = block.newBlockEntity(old.getBlockPos(), old.getBlockState());
            copy.loadWithComponents(fresh.getUpdateTag(server.registryAccess()), server.registryAccess());
            client.addBlockEntity(copy);
        }
        return saved.size();
    }
}
