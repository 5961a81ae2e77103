package net.pellatec.emberstextapi.mixin.client;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.compat.patchouli.PatchouliBypass;
import net.pellatec.emberstextapi.immersivemessages.api.TextSpan;
import net.pellatec.emberstextapi.util.MarkupStripper;
import net.pellatec.emberstextapi.util.StyleUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hands the text of a literal component that holds markup to a styled visitor as the parsed
 * segments, each in the component's style with its span's formatting and effects, so a markup
 * literal draws, measures and wraps as styled text. Text without markup is handed on whole.
 */
@Mixin(MutableComponent.class)
public abstract class MutableComponentMarkupMixin {

    @Redirect(method = "visit(Lnet/minecraft/network/chat/FormattedText$StyledContentConsumer;"
            + "Lnet/minecraft/network/chat/Style;)Ljava/util/Optional;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/FormattedText$StyledContentConsumer;"
                    + "accept(Lnet/minecraft/network/chat/Style;Ljava/lang/String;)Ljava/util/Optional;"))
    private Optional<?> emberstextapi$visitSegments(FormattedText.StyledContentConsumer<?> consumer, Style style,
            String text) {
        // The font's string reroute asks the same, but for the FTB quest editor's flag: that flag
        // keeps the editor's raw strings (tags, widths, cursor) as typed, while the literal pieces
        // it builds around its tagged text must draw with their effects.
        List<TextSpan> spans = PatchouliBypass.active() ? null : MarkupStripper.markupSpans(text);
        if (spans == null) {
            return consumer.accept(style, text);
        }
        for (TextSpan span : spans) {
            Optional<?> stop = consumer.accept(StyleUtil.applyTextSpanFormatting(style, span), span.getContent());
            if (stop.isPresent()) {
                return stop;
            }
        }
        return Optional.empty();
    }
}
