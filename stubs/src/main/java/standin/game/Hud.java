// Part of the stand-in host: the hud verb, which draws the local client's HUD once at the current clock.
package standin.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.joml.Matrix4f;
import standin.loader.StandInLoader;
import standin.render.QuadPrinter;
import standin.render.RecordingBufferSource;

/**
 * Draws the local player's HUD once, printing each glyph quad as {@code draw} does: under
 * {@code chat:} the chat lines, at the bottom left as the game shows them; under
 * {@code message #n:} each immersive message the mod draws (each part followed by what it drew into
 * the client's main buffer source); under {@code sounds:} each sound
 * played since the last {@code hud}, as {@code sound <id> <volume> <pitch>}.
 */
final class Hud {
    private Hud() {
    }

    /** The lines of one HUD frame. */
    static List<String> draw(MinecraftServer server, StandInLoader loader) {
        List<String> out = new ArrayList<>();
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        RecordingBufferSource buffers = new RecordingBufferSource();
        int[] messages = {0};
        // The mod ends each message with a flush, so each flush closes one message's block.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft, buffers) {
            @Override
            public void flush() {
                super.flush();
                out.add("message #" + ++messages[0] + ":");
                out.addAll(QuadPrinter.lines(buffers));
                buffers.clear();
                out.addAll(clientBufferLines());
            }
        };

        out.add("chat:");
        ServerPlayer local = server.getPlayerList().getLocalPlayer();
        List<Component> chat = local == null ? List.of() : local.getChatLog();
        // The newest line sits lowest, its top 40 pixels above the bottom plus a line.
        out.addAll(QuadPrinter.draw(chatBuffers -> {
            for (int i = 0; i < chat.size(); i++) {
                float y = graphics.guiHeight() - 40 - (chat.size() - i) * font.lineHeight;
                font.drawInBatch(chat.get(i), 2, y, 0xFFFFFFFF, true, new Matrix4f(), chatBuffers,
                        Font.DisplayMode.NORMAL, 0, 0xF000F0);
            }
        }));
        out.addAll(clientBufferLines());

        loader.renderHud(graphics);

        out.add("sounds:");
        for (SimpleSoundInstance sound : minecraft.getSoundManager().takePlayed()) {
            out.add(String.format(Locale.ROOT, "sound %s %.2f %.2f", sound.getIdentifier(), sound.getVolume(),
                    sound.getPitch()));
        }
        return out;
    }

    /**
     * The quads drawn into the client's main buffer source (where entities in text are drawn) since
     * the last call, one line each; they are forgotten.
     */
    static List<String> clientBufferLines() {
        RecordingBufferSource main = (RecordingBufferSource) Minecraft.getInstance().renderBuffers().bufferSource();
        List<String> lines = QuadPrinter.lines(main);
        main.clear();
        return lines;
    }
}
