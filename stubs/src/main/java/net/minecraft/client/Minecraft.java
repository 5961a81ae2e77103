// Stand-in for Minecraft's client (Minecraft): the one client of the stand-in game, holding its font.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The game client. There is one per process; its {@link #font} draws with the stand-in bitmap font.
 */
public class Minecraft {
    private static Minecraft instance;

    /** The font text is drawn with. */
    public final Font font;

    /** The in-world HUD. */
    public final Gui gui;

    /** The open screen, or {@code null} when none is open. */
    public Screen screen;

    /** The world the client shows while its player is in the game, else {@code null}. */
    public ClientLevel level;

    /** The modifier keys the player holds down: any of {@code shift}, {@code control}, {@code alt}. */
    public final Set<String> heldKeys = new HashSet<>();

    /** Whether tooltips show advanced details, as F3+H toggles (the game keeps it in its options). */
    public boolean advancedItemTooltips;

    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Map<Identifier, FontSet> fontSets = new HashMap<>();
    private final ResourceManager resourceManager = new ResourceManager();

    private Minecraft() {
        // The thread that sets the client up draws its frames.
        RenderSystem.initRenderThread();
        this.font = new Font(this::fontSet, false);
        this.gui = new Gui(this);
    }

    /** The client, made on first use. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /**
     * Opens {@code screen} (closing the open one), set up for the stand-in window of 320 by 240 GUI
     * pixels, the size {@code GuiGraphicsExtractor} draws on; {@code null} closes the open screen.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 320, 240);
        }
    }

    /** The client's resources: those of the class path, as the game's resource packs. */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** The buffer sources the client draws into when a caller brings none. */
    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** Whether a shift key is held down. */
    public boolean hasShiftDown() {
        return heldKeys.contains("shift");
    }

    /** Whether a control key is held down. */
    public boolean hasControlDown() {
        return heldKeys.contains("control");
    }

    /** Whether an alt key is held down. */
    public boolean hasAltDown() {
        return heldKeys.contains("alt");
    }

    /** Draws entities. */
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Keeps the client's textures, such as the font's sheets. */
    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Plays sounds. */
    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Whether a pause screen stops the game; the stand-in client never pauses. */
    public boolean isPaused() {
        return false;
    }

    /**
     * Forgets what a new process would not have: the open screen, the world, the held keys, advanced tooltips,
     * unplayed sounds and the font sets (with their obfuscation randoms).
     */
    public void reset() {
        screen = null;
        level = null;
        heldKeys.clear();
        advancedItemTooltips = false;
        soundManager.takePlayed();
        fontSets.clear();
    }

    private FontSet fontSet(FontDescription description) {
        // Every named font draws from the stand-in bitmap font; each keeps its own sheets, so a
        // quad still tells which font it came from.
        Identifier id = description instanceof FontDescription.Resource resource
                ? resource.id()
                : Identifier.withDefaultNamespace("default");
        return fontSets.computeIfAbsent(id, name -> new FontSet(textureManager, name));
    }
}
