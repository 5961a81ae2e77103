// Stand-in for the NeoForge mod loader: reads neoforge.mods.toml, applies mixins, constructs @Mod classes, loads configs.
package standin.loader;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import dev.latvian.mods.kubejs.script.ScriptManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import standin.mixin.MixinAgent;

/** Loads the mods whose {@code META-INF/neoforge.mods.toml} is on the class path. */
public final class NeoForgeLoader implements StandInLoader {
    private static final String METADATA = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private final List<ModContainer> containers = new ArrayList<>();
    private final Map<ModConfig, FileTime> readAt = new HashMap<>();
    private final RegisterGuiLayersEvent guiLayers = new RegisterGuiLayersEvent();

    @Override
    public void launch(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        PayloadWire.clear();
        try {
            List<Config> mods = new ArrayList<>();
            List<Path> roots = new ArrayList<>();
            List<String> mixinConfigs = new ArrayList<>();
            for (URL url : Collections.list(getClass().getClassLoader().getResources(METADATA))) {
                Config toml = TomlFormat.instance().createParser().parse(url);
                List<Config> declared = toml.getOrElse("mods", List.of());
                for (Config mod : declared) {
                    mods.add(mod);
                    roots.add(rootOf(url));
                }
                for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) {
                    mixinConfigs.add(mixin.get("config"));
                }
            }
            // Mixins go in before any mod class is loaded, or those classes stay unmixed.
            MixinAgent.applyConfigs(mixinConfigs);
            for (int i = 0; i < mods.size(); i++) {
                String modId = mods.get(i).get("modId");
                for (String entry : modClasses(roots.get(i), modId)) construct(modId, entry);
            }
            for (ModContainer container : containers) {
                container.getEventBus().post(new RegisterPayloadHandlersEvent());
                container.getEventBus().post(guiLayers);
                for (ModConfig config : container.getConfigs()) {
                    read(config);
                    // The event is built without the config it concerns, whereas NeoForge's
                    // Loading and Reloading events each carry their ModConfig.
                    container.getEventBus().post(new ModConfigEvent.Loading());
                }
            }
            // KubeJS, a mod of its own, loads its plugins once every mod is constructed.
            ScriptManager.load();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public boolean reload() {
        for (ModContainer container : containers) {
            for (ModConfig config : container.getConfigs()) {
                if (!modified(config).equals(readAt.get(config))) {
                    read(config);
                    container.getEventBus().post(new ModConfigEvent.Reloading());
                }
            }
        }
        return true;
    }

    @Override
    public void serverStarting(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    @Override
    public void playerJoined(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void itemTooltip(ItemStack stack, List<Component> lines, TooltipFlag flags) {
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines, flags));
    }

    @Override
    public boolean allowChat(ServerPlayer sender, PlayerChatMessage message) {
        return !NeoForge.EVENT_BUS.post(new ServerChatEvent(sender, message.signedContent())).isCanceled();
    }

    @Override
    public void renderHud(GuiGraphicsExtractor graphics) {
        for (GuiLayer layer : guiLayers.layers()) layer.render(graphics, new DeltaTracker() { });
    }

    private void construct(String modId, String className) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(bus);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            // Takes the first public constructor, so a class with several is built through any one
            // of them, and a class with none throws an ArrayIndexOutOfBoundsException that the
            // catch below does not wrap. NeoForge's mod container instead requires exactly one
            // public constructor.
            Constructor<?> ctor = Class.forName(className).getConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            Class<?>[] types = ctor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                if (types[i] == IEventBus.class) args[i] = bus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
                else throw new IllegalStateException("Cannot pass a " + types[i] + " to " + className);
            }
            ctor.newInstance(args);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Failed to construct mod " + modId, ex);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
        containers.add(container);
    }

    private void read(ModConfig config) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        config.getSpec().load(file);
        readAt.put(config, modified(config));
    }

    private static FileTime modified(ModConfig config) {
        try {
            return Files.getLastModifiedTime(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        } catch (IOException ex) {
            return FileTime.fromMillis(0);
        }
    }

    /**
     * The class-path folder that holds the metadata file found at {@code url}: each mod's classes
     * lie in its module's class folder, never in a jar.
     */
    private static Path rootOf(URL url) throws IOException {
        try {
            return Path.of(url.toURI()).getParent().getParent();
        } catch (URISyntaxException ex) {
            throw new IOException(ex);
        }
    }

    /** The classes under a mod's root that carry {@code @Mod(modId)}, found without loading them. */
    private static List<String> modClasses(Path root, String modId) throws IOException {
        List<String> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root).filter(p -> p.toString().endsWith(".class"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    String[] found = new String[1];
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        private String name;

                        @Override
                        public void visit(int version, int access, String name, String sig, String sup, String[] itf) {
                            this.name = name;
                        }

                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (!MOD_ANNOTATION.equals(descriptor)) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String key, Object value) {
                                    // Only the value key counts, so @Mod's dist attribute is never
                                    // read. A class limited to the dedicated server is constructed
                                    // here as well, where NeoForge would skip it on a client.
                                    if ("value".equals(key) && modId.equals(value)) found[0] = name.replace('/', '.');
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE);
                    if (found[0] != null) out.add(found[0]);
                }
            }
        }
        return out;
    }
}
