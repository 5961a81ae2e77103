package net.pellatec.emberstextapi.util;

import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.immersivemessages.api.TextSpan;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;

/**
 * Builds styles that carry effects. Each method answers a new style and leaves its argument as it
 * was, since styles are shared (the empty style above all).
 */
public final class StyleUtil {
    private StyleUtil() {}

    /** A copy of {@code style} whose effects are its own followed by {@code effects}. */
    public static Style cloneAndAddEffects(Style style, List<Effect> effects) {
        // A with… call answers the same instance when nothing changes, so the insertion is changed
        // and changed back: two real copies, the last equal to style but a new instance.
        String insertion = style.getInsertion();
        Style copy = style.withInsertion(insertion == null ? "" : null).withInsertion(insertion);
        ETAStyle eta = (ETAStyle) copy;
        eta.emberstextapi$setEffects(ImmutableList.<Effect>builder()
                .addAll(eta.emberstextapi$getEffects()).addAll(effects).build());
        return copy;
    }

    /**
     * {@code base} with the span's formatting laid over it, the span's effects added, its place in
     * a scroll span and the item or entity it draws, if any.
     */
    public static Style applyTextSpanFormatting(Style base, TextSpan span) {
        Style style = base;
        if (span.getBold() != null) style = style.withBold(span.getBold());
        if (span.getItalic() != null) style = style.withItalic(span.getItalic());
        if (span.getUnderline() != null) style = style.withUnderlined(span.getUnderline());
        if (span.getStrikethrough() != null) style = style.withStrikethrough(span.getStrikethrough());
        if (span.getFont() != null) style = style.withFont(new FontDescription.Resource(span.getFont()));
        Style styled = cloneAndAddEffects(style, span.getEffects());
        ETAStyle eta = (ETAStyle) styled;
        if (span.getScrollSpan() != null) {
            eta.emberstextapi$setScrollSpan(span.getScrollSpan());
            eta.emberstextapi$setScrollIndex(span.getScrollIndex());
        }
        TextSpan.Item item = span.getItem();
        if (item != null) {
            eta.emberstextapi$setItemId(item.id());
            eta.emberstextapi$setItemCount(item.count());
            eta.emberstextapi$setItemOffsetX(item.offsetX());
            eta.emberstextapi$setItemOffsetY(item.offsetY());
            eta.emberstextapi$setItemNbt(item.nbt());
        }
        TextSpan.Entity entity = span.getEntity();
        if (entity != null) {
            eta.emberstextapi$setEntityId(entity.id());
            eta.emberstextapi$setEntityScale(entity.scale());
            eta.emberstextapi$setEntityOffsetX(entity.offsetX());
            eta.emberstextapi$setEntityOffsetY(entity.offsetY());
            eta.emberstextapi$setEntityYaw(entity.yaw());
            eta.emberstextapi$setEntityPitch(entity.pitch());
            eta.emberstextapi$setEntityRoll(entity.roll());
            eta.emberstextapi$setEntityLighting(entity.lighting());
            eta.emberstextapi$setEntitySpin(entity.spin());
            eta.emberstextapi$setEntityNbt(entity.nbt());
        }
        return styled;
    }
}
