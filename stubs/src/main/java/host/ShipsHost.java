// The start: one short example that plays Forge's part for the stand-in host (it is not part of the mod).
// It loads the mod as Forge does, starts the stand-in server with its integrated client, and reads lines from
// standard input: a line starting with '/' runs as a command of the current player. Written for this project.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.z0rdak.yawp.api.permission.FlagPermissions;
import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.RelationType;
import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;

public final class ShipsHost {
    private static final String MOD_CLASS = "com.lorvanex.ships.LorvaNexShips";
    private static boolean modLoaded;

    private final MinecraftServer server;
    private final Path world;
    private final Consumer<String> out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private ServerPlayer current;
    private boolean stopped;

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "target/world");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        run(world, in.lines().iterator(), System.out::println);
    }

    /** One session: start the server on the world folder, run the lines, stop (saving) at /stop or at their end. */
    public static void run(Path world, Iterator<String> lines, Consumer<String> out) throws Exception {
        ShipsHost host = open(world, out);
        while (!host.stopped && lines.hasNext()) host.line(lines.next());
        host.stop();
    }

    /** Loads the mod (once) and starts a server on the world folder; every line the players read goes to out. */
    public static ShipsHost open(Path world, Consumer<String> out) throws Exception {
        loadMod();
        // Formatting codes colour the text in the game; here they are left out.
        return new ShipsHost(world, line -> out.accept(line.replaceAll("\u00a7.", "")));
    }

    // ---- Loading the mod, as Forge does once per game ----

    private static void loadMod() throws Exception {
        if (modLoaded) return;
        modLoaded = true;
        ModLoadingContext.get().stubSetActiveMod("crafttaleships");
        Class<?> modClass = Class.forName(MOD_CLASS);
        modClass.getConstructor().newInstance();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Client and server are one process here, so the subscribers of both sides are registered.
        for (Class<?> c : modClasses(modClass)) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Forge also registers a subscriber only when the annotation's mod id matches the mod
            // being loaded; no such check is made here.
            if (s != null) (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // Forge posts RegisterEvent for every registry; here only blocks, items, entity types and
        // menu types get one.
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES,
                ForgeRegistries.MENU_TYPES)) modBus.post(new RegisterEvent(registry));
        modBus.post(new FMLCommonSetupEvent());
        // Forge posts this event once for each creative tab; here it is posted for this one tab
        // alone.
        modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256791_));
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** The mod's classes, found as Forge's scan finds them (its mixin classes are never loaded directly). */
    private static List<Class<?>> modClasses(Class<?> modClass) throws Exception {
        String self = modClass.getName().replace('.', '/') + ".class";
        URI uri = modClass.getClassLoader().getResource(self).toURI();
        Path root;
        if (uri.getScheme().equals("jar")) {
            root = FileSystems.newFileSystem(uri, Map.of()).getPath("/");
        } else {
            root = Path.of(uri);
            for (int i = self.split("/").length; i > 0; i--) root = root.getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        Path pkg = root.resolve("com/lorvanex/ships");
        try (Stream<Path> files = Files.walk(pkg)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = root.relativize(f).toString().replace('\\', '/');
                if (!name.endsWith(".class") || name.contains("/mixin/")) continue;
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        modClass.getClassLoader()));
            }
        }
        return classes;
    }

    // ---- One server session ----

    private ShipsHost(Path world, Consumer<String> out) throws Exception {
        this.world = world;
        this.out = out;
        // An action bar line is shown again each tick while it lasts: it is printed when it changes.
        Map<ServerPlayer, String> actionBars = new java.util.HashMap<>();
        ServerPlayer.LISTENER = (p, text) -> {
            if (text.startsWith("[action bar] ") && text.equals(actionBars.put(p, text))) return;
            out.accept("[" + p.m_36316_().getName() + "] " + text);
        };
        server = new MinecraftServer(world);
        ServerLifecycleHooks.stubSetServer(server);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, world.resolve("serverconfig"));
        server.stubLoadLevels();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        registerHostCommands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        out.accept("Server started on " + world + ". Log a player in with /login <name>.");
    }

    /** One typed line. */
    public void line(String line) {
        line = line.strip();
        if (stopped) throw new IllegalStateException("The server has stopped.");
        if (line.isEmpty() || line.startsWith("#")) return;
        if (!line.startsWith("/")) { out.accept("Commands start with '/'."); return; }
        if (current == null && !line.startsWith("/login") && !line.startsWith("/stop")) {
            out.accept("Log a player in first: /login <name>");
            return;
        }
        try {
            dispatcher.execute(line.substring(1), new CommandSourceStack(current, server));
        } catch (CommandSyntaxException e) {
            if (current != null) current.m_213846_(Component.m_237113_(e.getMessage()));
            else out.accept(e.getMessage());
        }
        // A kicked player has left the list: as after /logout, the next line logs someone in.
        if (!stopped && current != null && !server.m_6846_().m_11314_().contains(current)) {
            Minecraft.m_91087_().stubLeave();
            out.accept(name(current) + " left the game.");
            current = null;
        }
    }

    /** Stops the server, saving the world data and config, as /stop does. */
    public void stop() throws Exception {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        Minecraft.m_91087_().stubLeave();
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) server.m_6846_().remove(p);
        for (ServerLevel level : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        server.saveAll();
        ConfigTracker.INSTANCE.saveConfigs(ModConfig.Type.SERVER, world.resolve("serverconfig"));
        ServerLifecycleHooks.stubSetServer(null);
        out.accept("Server stopped; the world is saved.");
    }

    // ---- The host's commands: what a tester needs to set a world up ----

    private void registerHostCommands() {
        var word = StringArgumentType.word();
        dispatcher.register(literal("login").then(Commands.m_82129_("name", word).executes(c -> login(str(c, "name")))));
        dispatcher.register(literal("logout").executes(c -> logout()));
        dispatcher.register(literal("stop").executes(c -> { run(this::stop); return 1; }));
        // The game's /setblock also reads block states, tags and relative coordinates; here only a
        // block id and absolute whole numbers are read, and the block's default state is placed.
        dispatcher.register(literal("setblock").then(xyz("", Commands.m_82129_("block", StringArgumentType.greedyString())
                .executes(c -> fill(blockPos(c, ""), blockPos(c, ""), str(c, "block"))))));
        // The game's /fill refuses volumes over a block limit; none is applied here.
        dispatcher.register(literal("fill").then(xyz("1", xyz("2", Commands.m_82129_("block", StringArgumentType.greedyString())
                .executes(c -> fill(blockPos(c, "1"), blockPos(c, "2"), str(c, "block")))))));
        // An item id holds a ':', which a word cannot: the id and the optional count are read as one string.
        dispatcher.register(literal("give").then(Commands.m_82129_("item", StringArgumentType.greedyString())
                .executes(c -> give(str(c, "item")))));
        // The game's /tp takes yaw and pitch as optional, possibly relative decimals; here both
        // are required whole degrees within the given ranges.
        dispatcher.register(literal("tp").then(xyz("", Commands.m_82129_("yaw", IntegerArgumentType.integer(-180, 180))
                .then(Commands.m_82129_("pitch", IntegerArgumentType.integer(-90, 90)).executes(c -> teleport(c))))));
        dispatcher.register(literal("belly").then(Commands.m_82129_("amount", LongArgumentType.longArg()).executes(c -> {
            EntityStatsCapability.stubStats(server, current.m_20148_()).setBelly(LongArgumentType.getLong(c, "amount"));
            out.accept(name(current) + " has " + LongArgumentType.getLong(c, "amount") + " belly.");
            return 1;
        })));
        dispatcher.register(literal("team")
                .then(literal("create").then(Commands.m_82129_("name", word).executes(c -> teamCreate(str(c, "name")))))
                .then(literal("join").then(Commands.m_82129_("name", word).executes(c -> teamJoin(str(c, "name"), Member.Role.MEMBER))
                        .then(Commands.m_82129_("role", word).executes(c -> teamJoin(str(c, "name"),
                                Member.Role.valueOf(str(c, "role").toUpperCase()))))))
                .then(literal("leave").executes(c -> teamLeave()))
                .then(literal("disband").executes(c -> teamDisband()))
                .then(literal("claim").executes(c -> teamClaim()))
                .then(literal("ally").then(Commands.m_82129_("team", word).executes(c -> teamAlly(str(c, "team"))))));
        dispatcher.register(literal("region").then(literal("deny").then(xyz("1", xyz("2", c -> regionDeny(blockPos(c, "1"), blockPos(c, "2")))))));
        dispatcher.register(literal("tick").then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1)).executes(c -> {
            for (int i = IntegerArgumentType.getInteger(c, "ticks"); i > 0; i--) tick();
            return 1;
        })));
        dispatcher.register(literal("key").then(Commands.m_82129_("mapping", word).executes(c -> key(str(c, "mapping"), 1))
                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                        .executes(c -> key(str(c, "mapping"), IntegerArgumentType.getInteger(c, "ticks"))))));
        dispatcher.register(literal("screen").executes(c -> screen()));
        dispatcher.register(literal("close").executes(c -> close()));
        dispatcher.register(literal("put").then(Commands.m_82129_("slot", IntegerArgumentType.integer(0)).executes(c -> put(IntegerArgumentType.getInteger(c, "slot")))));
        dispatcher.register(literal("click").then(Commands.m_82129_("button", IntegerArgumentType.integer(1)).executes(c -> click(IntegerArgumentType.getInteger(c, "button")))));
        dispatcher.register(literal("type").then(Commands.m_82129_("text", StringArgumentType.greedyString()).executes(c -> type(str(c, "text")))));
        dispatcher.register(literal("use").executes(c -> interact(false)).then(xyz("", c -> aimAndInteract(c, false))));
        dispatcher.register(literal("attack").executes(c -> interact(true)).then(xyz("", c -> aimAndInteract(c, true))));
        dispatcher.register(literal("explode").then(xyz("", Commands.m_82129_("power", IntegerArgumentType.integer(1, 16))
                .executes(c -> explode(blockPos(c, ""), IntegerArgumentType.getInteger(c, "power"))))));
    }

    private int login(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            ServerLevel level = server.m_129783_();
            p = new ServerPlayer(server, level, new GameProfile(id, name));
            BlockPos spawn = level.m_220360_();
            p.m_7678_(spawn.m_123341_() + .5, spawn.m_123342_(), spawn.m_123343_() + .5, 0f, 0f);
            out.accept(name + " joined the game.");
            server.m_6846_().placeNewPlayer(p);
        }
        current = p;
        Minecraft.m_91087_().stubJoin(p);
        out.accept("Playing as " + name + ".");
        return 1;
    }

    private int logout() {
        Minecraft.m_91087_().stubLeave();
        server.m_6846_().remove(current);
        out.accept(name(current) + " left the game.");
        current = null;
        return 1;
    }

    private int fill(BlockPos a, BlockPos b, String id) throws CommandSyntaxException {
        // The registry answers an unknown id with air: the id must be the block's own.
        ResourceLocation key = new ResourceLocation(id);
        Block block = ForgeRegistries.BLOCKS.getValue(key);
        if (!key.equals(ForgeRegistries.BLOCKS.getKey(block))) throw error("Unknown block: " + id);
        BlockState state = block.m_49966_();
        // Every position is counted, changed or not, whereas the game's /fill reports only the
        // blocks that actually changed.
        int n = 0;
        for (BlockPos pos : BlockPos.m_121940_(a, b)) { current.m_284548_().m_7731_(pos.m_7949_(), state, 3); n++; }
        out.accept("Placed " + n + " " + id + ".");
        return n;
    }

    private int give(String itemAndCount) throws CommandSyntaxException {
        String[] parts = itemAndCount.split(" ");
        String id = parts[0];
        int count;
        try {
            // The game's /give rejects counts below 1 and splits large counts into full stacks;
            // here any int becomes one stack.
            count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        } catch (NumberFormatException e) {
            throw error("Invalid count: " + parts[1]);
        }
        ResourceLocation key = new ResourceLocation(id);
        Item item = ForgeRegistries.ITEMS.getValue(key);
        if (!key.equals(ForgeRegistries.ITEMS.getKey(item))) throw error("Unknown item: " + id);
        // The game's /give adds the stack to the inventory; here it replaces whatever the selected
        // slot held.
        current.m_150109_().stubSetSelected(new ItemStack(item, count));
        out.accept("Gave " + count + " " + id + " to " + name(current) + " (in hand).");
        return 1;
    }

    /** Stands the player on the middle of the block's top face, facing yaw and pitch. */
    private int teleport(CommandContext<CommandSourceStack> c) {
        BlockPos at = blockPos(c, "");
        current.m_8999_(current.m_284548_(), at.m_123341_() + .5, at.m_123342_(), at.m_123343_() + .5,
                IntegerArgumentType.getInteger(c, "yaw"), IntegerArgumentType.getInteger(c, "pitch"));
        Minecraft.m_91087_().f_91074_.syncFromServer();
        return 1;
    }

    private int teamCreate(String name) throws CommandSyntaxException {
        TeamsWorldData teams = TeamsWorldData.get();
        if (teams.getTeamWithMember(current.m_20148_()) != null) throw error("You are already in a team.");
        teams.createTeam(name, current);
        out.accept("Team " + name + " created, owned by " + name(current) + ".");
        return 1;
    }

    private int teamJoin(String name, Member.Role role) throws CommandSyntaxException {
        Team team = team(name);
        if (TeamsWorldData.get().getTeamWithMember(current.m_20148_()) != null) throw error("You are already in a team.");
        team.addMember(current);
        team.setRole(current.m_20148_(), role);
        out.accept(name(current) + " joined " + team.getName() + " as " + role.name().toLowerCase() + ".");
        return 1;
    }

    private int teamLeave() throws CommandSyntaxException {
        Team team = ownTeam();
        team.removeMember(current.m_20148_());
        out.accept(name(current) + " left " + team.getName() + ".");
        return 1;
    }

    private int teamDisband() throws CommandSyntaxException {
        Team team = ownTeam();
        TeamsWorldData.get().removeTeam(team);
        out.accept("Team " + team.getName() + " was disbanded.");
        return 1;
    }

    /** The current player's team claims the chunk they stand in. */
    private int teamClaim() throws CommandSyntaxException {
        Team team = ownTeam();
        BlockPos at = current.m_20183_();
        ChunkPos chunk = new ChunkPos(at.m_123341_() >> 4, at.m_123343_() >> 4);
        if (!TeamsWorldData.get().claim(current.m_284548_(), chunk, team)) throw error("Another team holds chunk " + chunk + ".");
        out.accept(team.getName() + " claims chunk " + chunk + ".");
        return 1;
    }

    private int teamAlly(String name) throws CommandSyntaxException {
        Team team = ownTeam(), other = team(name);
        team.setRelation(other, RelationType.ALLY);
        out.accept(team.getName() + " declares " + other.getName() + " an ally.");
        return 1;
    }

    private Team ownTeam() throws CommandSyntaxException {
        Team team = TeamsWorldData.get().getTeamWithMember(current.m_20148_());
        if (team == null) throw error("You are in no team.");
        return team;
    }

    private int regionDeny(BlockPos a, BlockPos b) {
        FlagPermissions.stubDeny(current.m_284548_(), a, b);
        out.accept("Placing blocks is denied from " + a + " to " + b + ".");
        return 1;
    }

    private Team team(String name) throws CommandSyntaxException {
        for (Object t : TeamsWorldData.get().getTeams()) if (((Team) t).getName().equalsIgnoreCase(name)) return (Team) t;
        throw error("No team named " + name + ".");
    }

    private void tick() {
        server.tickServer();
        Minecraft.m_91087_().stubTick();
    }

    /** Presses the key and holds it down for the given ticks. */
    private int key(String mapping, int ticks) throws CommandSyntaxException {
        for (KeyMapping k : KeyMapping.stubAll()) {
            if (k.getName().equals(mapping) || k.getName().endsWith("." + mapping)) {
                k.stubPress();
                for (int i = 0; i < ticks; i++) tick();
                k.stubRelease();
                return 1;
            }
        }
        throw error("No key mapping " + mapping + ".");
    }

    private int screen() {
        var screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) { out.accept("(no screen open)"); return 0; }
        out.accept("== " + screen.m_96636_().getString() + " ==");
        screen.stubLines().forEach(l -> out.accept("  " + l));
        int n = 0;
        for (AbstractWidget w : screen.stubWidgets()) {
            if (w instanceof Button b) out.accept("  [" + ++n + "] " + b.stubHoverText().getString().replace('\n', ' ')
                    + (b.f_93623_ ? "" : " (inactive)"));
            else if (w instanceof EditBox e) out.accept("  [text] " + e.m_94155_() + (e.m_93696_() ? " (focused)" : ""));
        }
        return 1;
    }

    /** Escape, as the player closes a screen. */
    private int close() throws CommandSyntaxException {
        var screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) throw error("No screen is open.");
        screen.m_7933_(256, 0, 0);
        tick();
        return 1;
    }

    /** The held stack into the open menu's slot, as the hotbar key of the held slot pressed over that slot does. */
    private int put(int slot) throws CommandSyntaxException {
        var menu = current.f_36096_;
        if (slot >= menu.f_38839_.size()) throw error("The open menu has no slot " + slot + ".");
        menu.m_150399_(slot, current.m_150109_().f_35977_, ClickType.SWAP, current);
        tick();
        return 1;
    }

    private int click(int index) throws CommandSyntaxException {
        var screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) throw error("No screen is open.");
        int n = 0;
        for (AbstractWidget w : screen.stubWidgets()) {
            if (w instanceof Button b && ++n == index) {
                b.stubClick();
                tick();
                return 1;
            }
        }
        throw error("The screen has no button " + index + ".");
    }

    private int type(String text) throws CommandSyntaxException {
        var screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) throw error("No screen is open.");
        // The focused box, else the first one, clicked into first as a player would.
        EditBox box = null;
        for (AbstractWidget w : screen.stubWidgets())
            if (w instanceof EditBox e && (box == null || e.m_93696_() && !box.m_93696_())) box = e;
        if (box == null) throw error("The screen has no text box.");
        if (!box.m_93696_()) screen.m_7522_(box);
        for (char ch : text.toCharArray()) box.m_5534_(ch, 0);
        return 1;
    }

    private int aimAndInteract(CommandContext<CommandSourceStack> c, boolean attack) {
        Vec3 eye = current.m_146892_();
        Vec3 to = Vec3.m_82512_(blockPos(c, ""));
        double dx = to.f_82479_ - eye.f_82479_, dy = to.f_82480_ - eye.f_82480_, dz = to.f_82481_ - eye.f_82481_;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        current.m_146922_(yaw);
        current.m_146926_(pitch);
        Minecraft.m_91087_().f_91074_.syncFromServer();
        return interact(attack);
    }

    /** A right or left click as the game handles it: the client's input event first, then the server's. */
    private int interact(boolean attack) {
        Minecraft mc = Minecraft.m_91087_();
        // The game's client picks blocks within 4.5 in survival and 5 in creative, and entities
        // within 3 in survival; here both use 4.5.
        HitResult hit = look(current, 4.5);
        mc.f_91077_ = hit;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(attack ? 0 : 1,
                attack ? mc.f_91066_.f_92096_ : mc.f_91066_.f_92095_, InteractionHand.MAIN_HAND))) return 1;
        if (hit instanceof EntityHitResult e) {
            Entity target = e.m_82443_();
            // The attack posts Forge's AttackEntityEvent itself.
            if (attack) current.m_5706_(target);
            else if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(current, InteractionHand.MAIN_HAND, target))) {
                target.m_7111_(current, e.m_82450_(), InteractionHand.MAIN_HAND);
            }
        } else if (hit instanceof BlockHitResult b && hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = b.m_82425_();
            ServerLevel level = current.m_284548_();
            if (attack) {
                // Unlike the game's block breaking, the block turns to air at once, with no drops,
                // tool check or game-mode rules.
                if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), current)))
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            } else if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(current, InteractionHand.MAIN_HAND, pos, b))
                    && current.m_21205_().m_41720_() instanceof BlockItem item) {
                // The game puts the block into the clicked position itself when that block can be
                // replaced, such as tall grass; here the neighbour across the clicked face is
                // always used.
                place(level, pos.m_121945_(b.m_82434_()), item);
            }
        } else {
            out.accept("(nothing there)");
        }
        tick();
        return 1;
    }

    /** A block item places its block against the clicked face, into air or water, unless Forge's EntityPlaceEvent is cancelled. */
    private void place(ServerLevel level, BlockPos at, BlockItem item) {
        // The block's default state is used, not the state the game works out from the click, so
        // facing and similar properties are not set.
        BlockState state = item.m_40614_().m_49966_();
        String where = " at " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_() + ".";
        if (level.m_8055_(at).stubCollides() || MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, at, state, current))) {
            out.accept(item + " was not placed" + where);
            return;
        }
        level.m_7731_(at, state, 3);
        // The game does not shrink the stack for a player in creative mode; here one item is
        // always used up.
        current.m_21205_().m_41774_(1);
        out.accept("Placed " + item + where);
    }

    /** An explosion of the power in the middle of the block, caused by no one. */
    private int explode(BlockPos at, int power) {
        Explosion blast = new Explosion(current.m_284548_(), null, at.m_123341_() + .5, at.m_123342_() + .5, at.m_123343_() + .5, power);
        blast.m_46061_();
        out.accept("Blocks broken by the explosion at " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_() + ": " + blast.m_46081_().size() + ".");
        tick();
        return 1;
    }

    /** What the player looks at within reach: the nearer of the first block and the first entity on the line of sight. */
    private static HitResult look(ServerPlayer p, double reach) {
        Vec3 eye = p.m_146892_();
        Vec3 end = eye.m_82549_(p.m_20154_().m_82490_(reach));
        HitResult best = p.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        double bestDist = best.m_6662_() == HitResult.Type.MISS ? reach * reach : eye.m_82557_(best.m_82450_());
        for (Entity e : p.m_9236_().m_6249_(p, new AABB(eye, end).m_82400_(1), Entity::m_6087_)) {
            var at = e.m_20191_().m_82400_(e.m_6143_()).m_82371_(eye, end);
            if (at.isPresent() && eye.m_82557_(at.get()) < bestDist) {
                bestDist = eye.m_82557_(at.get());
                best = new EntityHitResult(e, at.get());
            }
        }
        return best;
    }

    // ---- Small helpers ----

    private static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return Commands.m_82127_(name); }

    /** Block coordinates x, y, z (names suffixed), then what follows them. */
    private static ArgumentBuilder<CommandSourceStack, ?> xyz(String suffix, ArgumentBuilder<CommandSourceStack, ?> then) {
        return Commands.m_82129_("x" + suffix, IntegerArgumentType.integer()).then(Commands.m_82129_("y" + suffix,
                IntegerArgumentType.integer()).then(Commands.m_82129_("z" + suffix, IntegerArgumentType.integer()).then(then)));
    }

    private static ArgumentBuilder<CommandSourceStack, ?> xyz(String suffix, Command<CommandSourceStack> command) {
        return Commands.m_82129_("x" + suffix, IntegerArgumentType.integer()).then(Commands.m_82129_("y" + suffix,
                IntegerArgumentType.integer()).then(Commands.m_82129_("z" + suffix, IntegerArgumentType.integer()).executes(command)));
    }

    private static BlockPos blockPos(CommandContext<CommandSourceStack> c, String suffix) {
        return new BlockPos(IntegerArgumentType.getInteger(c, "x" + suffix), IntegerArgumentType.getInteger(c, "y" + suffix),
                IntegerArgumentType.getInteger(c, "z" + suffix));
    }

    private static String str(CommandContext<CommandSourceStack> c, String name) { return StringArgumentType.getString(c, name); }

    private static String name(ServerPlayer p) { return p.m_36316_().getName(); }

    private static CommandSyntaxException error(String message) {
        return new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(Component.m_237113_(message)).create();
    }

    private interface Action { void run() throws Exception; }

    private static void run(Action action) {
        try { action.run(); } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
