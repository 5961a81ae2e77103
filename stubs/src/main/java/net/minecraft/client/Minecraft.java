// Stand-in for Minecraft's client (Minecraft): the one client of the stand-in game, holding its font.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;

/**
 * The game client. There is one per process; its {@link #font} draws with the stand-in bitmap font.
 */
public class Minecraft {
    private static Minecraft instance;

    /** The font text is drawn with. */
    public final Font font;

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

    private FontSet fontSet(FontDescription description) {
        // Every named font draws from the stand-in bitmap font; each keeps its own sheets, so a
        // quad still tells which font it came from.
        Identifier id = description instanceof FontDescription.Resource resource
                ? resource.id()
                : Identifier.withDefaultNamespace("default");
        return fontSets.computeIfAbsent(id, FontSet::new);
    }
}
