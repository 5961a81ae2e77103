// Part of the stand-in host: the hud verb, which draws the local client's HUD once at the current clock.
package standin.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.loader.StandInLoader;
import standin.render.QuadPrinter;
import standin.render.RecordingBufferSource;

/**
 * Draws the local player's HUD once, printing each glyph quad as {@code draw} does: under
 * {@code chat:} the chat lines, at the bottom left as the game shows them; under
 * {@code message #n:} each immersive message the mod draws (each block followed by what was drawn
 * into the client's main buffer source); under {@code sounds:} each sound
 * played since the last {@code hud}, as {@code sound <id> <volume> <pitch>}.
 */
final class Hud {
    private Hud() {
    }

    /** The lines of one HUD frame. */
    static List<String> draw(MinecraftServer server, StandInLoader loader) {
        return draw(server, loader, graphics -> { });
    }

    /**
     * The lines of one frame: the HUD through {@link Gui#render}, then {@code over}, which draws what
     * shows over the HUD into the same graphics.
     */
    static List<String> draw(MinecraftServer server, StandInLoader loader, Consumer<GuiGraphicsExtractor> over) {
        List<String> out = new ArrayList<>();
        Minecraft minecraft = Minecraft.getInstance();
        RecordingBufferSource buffers = new RecordingBufferSource();
        int[] batches = {0};
        // The HUD ends the chat's batch with a flush, and the mod each message's, so each flush
        // closes one block: first the chat's, then one per message.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft, buffers) {
            @Override
            public void flush() {
                super.flush();
                out.add(batches[0]++ == 0 ? "chat:" : "message #" + (batches[0] - 1) + ":");
                out.addAll(QuadPrinter.lines(buffers));
                buffers.clear();
                out.addAll(clientBufferLines());
            }
        };
        ServerPlayer local = server.getPlayerList().getLocalPlayer();
        minecraft.gui.connect(() -> local == null ? List.of() : local.getChatLog(), loader::renderHud);
        minecraft.gui.render(graphics, new DeltaTracker() { });
        over.accept(graphics);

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
