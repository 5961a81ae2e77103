package net.pellatec.emberstextapi.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;
import net.pellatec.emberstextapi.config.ClientConfig;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.message.MessageEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.message.MessageEffectContext;
import net.pellatec.emberstextapi.util.StyleUtil;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The client's immersive messages: one-shot messages shown for their duration, keyed HUD elements
 * shown until closed, and per channel a queue whose steps show one after another. A message shows
 * from the clock time it arrived. {@link #render} draws them every frame, one below the other from
 * near the top of the screen, each centred across, with the client caps {@code messages.*} applied
 * as they arrive.
 */
public final class ClientMessageManager {
    private static final long TICK_MS = 50L;
    /** The top of the first message and the gap below each, in GUI pixels. */
    private static final int TOP = 20, GAP = 4;
    /** Marks a channel with no step on screen, so the next step starts when it arrives. */
    private static final long IDLE = Long.MIN_VALUE;

    private static final List<Shown> ONE_SHOTS = new ArrayList<>();
    private static final Map<String, Shown> HUD = new LinkedHashMap<>();
    private static final Map<String, Channel> QUEUES = new LinkedHashMap<>();

    /** A message on screen since {@code start}; an untimed one shows until it is closed. */
    private record Shown(ImmersiveMessage message, long start, boolean timed) {
        boolean ended(long now) {
            return timed && now >= start + message.getDuration() * TICK_MS;
        }
    }

    /** A queue channel: the steps waiting, and the step on screen until {@code stepEnd}. */
    private static final class Channel {
        final Deque<List<ImmersiveMessage>> pending = new ArrayDeque<>();
        List<Shown> current = new ArrayList<>();
        long stepEnd = IDLE;
        boolean stopped;
    }

    private ClientMessageManager() {}

    /** Shows a one-shot message for its duration. */
    public static void show(ImmersiveMessage message) {
        long now = Util.getMillis();
        prune(now);
        if (admit(message, now, 0)) ONE_SHOTS.add(new Shown(message, now, true));
    }

    /** Creates the HUD element {@code id}, or replaces it in its place; it shows until closed. */
    public static void update(String id, ImmersiveMessage message) {
        long now = Util.getMillis();
        prune(now);
        // A replaced element leaves its slot to the new one, so it does not count against the cap.
        if (admit(message, now, HUD.containsKey(id) ? 1 : 0)) HUD.put(id, new Shown(message, now, false));
    }

    /** Removes the HUD element {@code id}. */
    public static void close(String id) {
        HUD.remove(id);
    }

    /** Removes every one-shot message and HUD element; the queues run on, as their own calls stop them. */
    public static void closeAll() {
        ONE_SHOTS.clear();
        HUD.clear();
    }

    /**
     * Adds steps to a channel's queue, up to the cap of waiting steps, and starts the channel if
     * it was idle or stopped: each step's messages show together, and the next step starts when
     * the step's longest message ends.
     */
    public static void queue(String channel, List<List<ImmersiveMessage>> steps) {
        if (!ConfigManager.client().immersiveMessagesEnabled()) return;
        long now = Util.getMillis();
        prune(now);
        Channel queue = QUEUES.computeIfAbsent(channel, name -> new Channel());
        int max = ConfigManager.client().maxQueueSize();
        queue.stopped = false;
        for (List<ImmersiveMessage> step : steps) {
            if (max <= 0 || queue.pending.size() < max) queue.pending.add(step);
            // A step that starts at once is not waiting, so it leaves its place under the cap.
            advance(queue, now);
        }
    }

    /** Drops the channel's waiting steps; the step on screen plays out. */
    public static void clearQueue(String channel) {
        Channel queue = QUEUES.get(channel);
        if (queue != null) queue.pending.clear();
    }

    /** Drops every channel's waiting steps. */
    public static void clearAllQueues() {
        QUEUES.keySet().forEach(ClientMessageManager::clearQueue);
    }

    /**
     * Stops the channel without clearing it: its step leaves the screen now, and its waiting steps
     * stay until the next {@link #queue} on the channel starts it again, before the new steps.
     */
    public static void stopQueue(String channel) {
        Channel queue = QUEUES.get(channel);
        if (queue == null) return;
        queue.stopped = true;
        queue.current = new ArrayList<>();
        queue.stepEnd = IDLE;
    }

    /** Stops every channel. */
    public static void stopAllQueues() {
        QUEUES.keySet().forEach(ClientMessageManager::stopQueue);
    }

    /** Forgets every message and queue. */
    public static void reset() {
        ONE_SHOTS.clear();
        HUD.clear();
        QUEUES.clear();
    }

    /** Draws every active message at the clock {@code Util.getMillis()}, each finished by a flush. */
    public static void render(GuiGraphicsExtractor graphics) {
        long now = Util.getMillis();
        prune(now);
        float y = TOP;
        for (Shown shown : active(now)) {
            y += draw(graphics, shown, now, y) + GAP;
            graphics.flush();
        }
    }

    /**
     * Whether the client takes {@code message} now: messages are on and the active ones, less the
     * {@code replaced} ones it takes the place of, are under their cap. The duration is cut to its
     * cap first, also for a message then refused.
     */
    private static boolean admit(ImmersiveMessage message, long now, int replaced) {
        ClientConfig config = ConfigManager.client();
        int maxDuration = config.maxMessageDuration();
        if (maxDuration > 0 && message.getDuration() > maxDuration) message.setDuration(maxDuration);
        int maxActive = config.maxActiveMessages();
        return config.immersiveMessagesEnabled() && (maxActive <= 0 || active(now).size() - replaced < maxActive);
    }

    /** The messages on screen, in drawing order: one-shots, HUD elements, then each channel's step. */
    private static List<Shown> active(long now) {
        List<Shown> out = new ArrayList<>(ONE_SHOTS);
        out.addAll(HUD.values());
        QUEUES.values().forEach(queue -> out.addAll(queue.current));
        out.removeIf(shown -> shown.ended(now));
        return out;
    }

    /** Drops ended one-shots and moves every queue on to its step at {@code now}. */
    private static void prune(long now) {
        ONE_SHOTS.removeIf(shown -> shown.ended(now));
        QUEUES.values().forEach(queue -> advance(queue, now));
    }

    private static void advance(Channel queue, long now) {
        // Each step starts when the one before ended, not at the frame that notices, so a step's
        // timing does not hang on how often frames come.
        while (!queue.stopped && now >= queue.stepEnd) {
            List<ImmersiveMessage> step = queue.pending.poll();
            long start = queue.stepEnd == IDLE ? now : queue.stepEnd;
            queue.current = new ArrayList<>();
            if (step == null) {
                queue.stepEnd = IDLE;
                return;
            }
            long longest = 0;
            for (ImmersiveMessage message : step) {
                if (admit(message, now, 0)) queue.current.add(new Shown(message, start, true));
                longest = Math.max(longest, message.getDuration());
            }
            queue.stepEnd = start + longest * TICK_MS;
        }
    }

    /**
     * Draws one message with its top at {@code y}, centred across the screen, through the client
     * font: its whole-message effects move the pose and set the alpha, and its per-character
     * effects ride on each glyph's style into the font's per-glyph effect path.
     *
     * @return the message's height
     */
    private static int draw(GuiGraphicsExtractor graphics, Shown shown, long now, float y) {
        Font font = Minecraft.getInstance().font;
        ImmersiveMessage message = shown.message();
        // A literal draws its text-effect markup as the font does any markup string. Without a
        // width of its own, the text wraps TOP pixels short of each side of the screen.
        Component text = Component.literal(message.getText());
        int wrap = message.getWrapWidth();
        List<FormattedCharSequence> lines = wrap == 0 ? List.of(text.getVisualOrderText())
                : Language.getInstance().getVisualOrder(font.getSplitter().splitLines(text,
                        wrap > 0 ? wrap : graphics.guiWidth() - 2 * TOP, Style.EMPTY));
        int width = 0;
        for (FormattedCharSequence line : lines) width = Math.max(width, font.width(line));
        int height = lines.size() * font.lineHeight;

        MessageEffectContext ctx = new MessageEffectContext(graphics, (now - shown.start()) / 1000.0F, width, height,
                shown.timed() ? message.getDuration() / 20.0F : 0.0F);
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate((graphics.guiWidth() - width) / 2.0F, y);
        List<MessageEffect> perChar = new ArrayList<>();
        for (MessageEffect effect : message.getEffects()) {
            effect.apply(ctx);
            if (effect.perCharacter()) perChar.add(effect);
        }
        Matrix4f matrix = new Matrix4f(pose.last().pose());
        pose.popPose();
        if (message.isClampToScreen()) {
            // Moves the message back by as much as its box, as the effects placed it, sticks out.
            Vector3f min = new Vector3f();
            Vector3f max = new Vector3f();
            matrix.transformAab(0, 0, 0, width, height, 0, min, max);
            matrix.translateLocal(Math.max(0, -min.x) - Math.max(0, max.x - graphics.guiWidth()),
                    Math.max(0, -min.y) - Math.max(0, max.y - graphics.guiHeight()), 0);
        }

        int alpha = Math.round(ctx.alpha() * 255.0F);
        // The font reads an alpha under 4 as none given and draws opaque, so a message that faded
        // that far is not drawn at all.
        if (alpha < 4) return height;
        int first = 0;
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            float x = (width - font.width(line)) / 2.0F;
            FormattedCharSequence drawn = perChar.isEmpty() ? line : withEffects(line, perChar, ctx, first);
            font.drawInBatch(drawn, x, i * font.lineHeight, alpha << 24 | 0xFFFFFF, true, matrix,
                    graphics.bufferSource(), Font.DisplayMode.NORMAL, 0, 0xF000F0);
            first += glyphs(line);
        }
        return height;
    }

    /**
     * The line with the per-character message effects added to each glyph's style, each glyph
     * numbered within the whole message from {@code first}. The numbering restarts on every walk,
     * as the font walks a line once for the shadow and once for the text.
     */
    private static FormattedCharSequence withEffects(FormattedCharSequence line, List<MessageEffect> effects,
            MessageEffectContext ctx, int first) {
        return sink -> {
            int[] next = {first};
            return line.accept((index, style, codepoint) -> {
                List<Effect> glyph = new ArrayList<>();
                for (MessageEffect effect : effects) glyph.add(new CharEffect(effect, ctx, next[0]));
                next[0]++;
                return sink.accept(index, StyleUtil.cloneAndAddEffects(style, glyph), codepoint);
            });
        };
    }

    private static int glyphs(FormattedCharSequence line) {
        int[] count = {0};
        line.accept((index, style, codepoint) -> {
            count[0]++;
            return true;
        });
        return count[0];
    }

    /** A per-character message effect as the glyph effect of one glyph, at its index in the message. */
    private record CharEffect(MessageEffect effect, MessageEffectContext ctx, int absoluteIndex) implements Effect {
        @Override
        public void apply(@NotNull EffectSettings settings) {
            settings.absoluteIndex = absoluteIndex;
            effect.applyToChar(settings, ctx);
        }

        @Override
        public @NotNull String getName() {
            return effect.getName();
        }
    }
}
