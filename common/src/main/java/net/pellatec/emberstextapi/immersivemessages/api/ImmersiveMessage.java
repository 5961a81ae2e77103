package net.pellatec.emberstextapi.immersivemessages.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import net.minecraft.network.FriendlyByteBuf;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.message.MessageEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.message.MessageEffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.message.attr.MessageAttribute;
import net.pellatec.emberstextapi.util.MarkupStripper;

/**
 * A message shown on the client's screen for a number of ticks: its text (which may hold
 * text-effect markup, drawn by the font), its message effects, and whether it wraps and stays on
 * screen.
 */
public class ImmersiveMessage {
    private String text;
    private int duration;
    private final List<MessageEffect> effects = new ArrayList<>();
    /** 0 for no wrapping, a negative value for the default width, else the width in pixels. */
    private int wrapWidth;
    private boolean clamp;

    private ImmersiveMessage(int ticks, String text) {
        this.duration = ticks;
        this.text = text;
    }

    /** A message of {@code text} as given, shown for {@code ticks}; returns the message itself. */
    public static ImmersiveMessage builder(int ticks, String text) {
        return new ImmersiveMessage(ticks, text);
    }

    /**
     * A message from markup: each tag naming a message effect or attribute becomes one and leaves
     * the text, wherever it stands; every other tag stays in the text for the font.
     */
    public static ImmersiveMessage fromMarkup(int ticks, String markup) {
        ImmersiveMessage message = new ImmersiveMessage(ticks, "");
        StringBuilder text = new StringBuilder();
        // Tags as the markup parser reads them.
        Matcher tag = MarkupParser.TAG.matcher(markup);
        while (tag.find()) {
            String name = tag.group(2).toLowerCase(Locale.ROOT);
            String args = tag.group(3);
            boolean taken = MessageEffectRegistry.isRegistered(name);
            if (taken && tag.group(1).isEmpty()) {
                String body = name + (args.endsWith("/") ? args.substring(0, args.length() - 1) : args);
                MessageEffect effect = MessageEffectRegistry.effect(body);
                MessageAttribute attribute = MessageEffectRegistry.attribute(body);
                if (effect != null) message.effects.add(effect);
                if (attribute != null) attribute.apply(message);
            }
            tag.appendReplacement(text, taken ? "" : Matcher.quoteReplacement(tag.group()));
        }
        tag.appendTail(text);
        message.text = text.toString();
        return message;
    }

    /** Wraps the text at {@code width} pixels (the default width when not positive) when enabled. */
    public ImmersiveMessage wrap(boolean enabled, int width) {
        this.wrapWidth = !enabled ? 0 : width > 0 ? width : -1;
        return this;
    }

    /** Keeps the message fully on screen, whatever its effects do to its place. */
    public ImmersiveMessage clampToScreen(boolean clamp) {
        this.clamp = clamp;
        return this;
    }

    /** How long the message shows, in ticks. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int ticks) {
        this.duration = ticks;
    }

    /** The text, with its text-effect markup. */
    public String getText() {
        return text;
    }

    /** The message effects, in the order they apply. */
    public List<MessageEffect> getEffects() {
        return effects;
    }

    /** 0 when the text does not wrap, a negative value for the default width, else the width. */
    public int getWrapWidth() {
        return wrapWidth;
    }

    public boolean isClampToScreen() {
        return clamp;
    }

    /** Drops the message effects, and the text-effect tags, whose names are not in {@code allowedNames}. */
    public void retainEffects(Collection<String> allowedNames) {
        effects.removeIf(effect -> !allowedNames.contains(effect.getName()));
        text = MarkupStripper.stripTags(text,
                EffectRegistry.registeredNames().stream().filter(name -> !allowedNames.contains(name)).toList());
    }

    /** Writes everything the client needs to show the message. */
    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(text);
        buf.writeVarInt(duration);
        buf.writeCollection(effects, (out, effect) -> out.writeUtf(effect.serialize()));
        buf.writeVarInt(wrapWidth);
        buf.writeBoolean(clamp);
    }

    /** Reads a message written by {@link #encode}; each effect is made again from its tag body. */
    public static ImmersiveMessage decode(FriendlyByteBuf buf) {
        ImmersiveMessage message = new ImmersiveMessage(0, buf.readUtf());
        message.duration = buf.readVarInt();
        for (String body : buf.readList(FriendlyByteBuf::readUtf)) {
            message.effects.add(MessageEffectRegistry.effect(body));
        }
        message.wrapWidth = buf.readVarInt();
        message.clamp = buf.readBoolean();
        return message;
    }
}
