// Stand-in for Minecraft's client (Minecraft): the one client of the stand-in game, holding its font.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;

/**
 * The game client. There is one per process; its {@link #font} draws with the stand-in bitmap font.
 */
public class Minecraft {
    private static Minecraft instance;

    /** The font text is drawn with. */
    public final Font font;

    /** The world the client shows; {@code null}, as the stand-in client shows none. */
    public ClientLevel level;

    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Map<Identifier, FontSet> fontSets = new HashMap<>();

    private Minecraft() {
        this.font = new Font(this::fontSet, false);
    }

    /** The client, made on first use. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** The buffer sources the client draws into when a caller brings none. */
    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** Draws entities. */
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    private FontSet fontSet(FontDescription description) {
        // Every named font draws from the stand-in bitmap font; each keeps its own sheets, so a
        // quad still tells which font it came from.
        Identifier id = description instanceof FontDescription.Resource resource
                ? resource.id()
                : Identifier.withDefaultNamespace("default");
        return fontSets.computeIfAbsent(id, FontSet::new);
    }
}
