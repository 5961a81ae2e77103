/*
 * Replaces the draw of FTB Library's MultilineTextBox with one that paints the text through
 * FtbMarkupTokenizer tokens and draws the caret and the selection highlight itself. The injection
 * cancels the original draw unless the box is empty and unfocused. It sets
 * FtbEditorRenderState.RENDERING while it runs and clears it in a finally block. Lines come from
 * the underlying MultilineTextField, and StringViewAccessor reads each line's start and end
 * indices into the full text; each line is 9 pixels tall. The target is named as a string, and
 * require = 0 means a missing method leaves the original draw in place.
 */
package net.pellatec.emberstextapi.mixin.client.ftbquests;

import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.client.gui.widget.Widget;
import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.MultilineTextField;
import net.minecraft.network.chat.Component;
import net.pellatec.emberstextapi.client.FtbEditorRenderState;
import net.pellatec.emberstextapi.client.FtbMarkupTokenizer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.ftb.mods.ftblibrary.client.gui.widget.MultilineTextBox", remap = false)
public abstract class MultilineTextBoxMixin {

    @Shadow
    @Final
    private Font font;

    @Shadow
    private MultilineTextField textField;

    @Shadow
    private int frame;

    @Shadow
    public abstract boolean isFocused();

    @Shadow
    public abstract String getText();

    @Shadow
    protected abstract int innerPadding();

    @Shadow
    protected abstract boolean withinContentArea(int x, int y);

    @Unique
    private int emberstextapi$x() {
        // The mixin class does not extend Widget, so the cast through Object is needed to reach
        // the box's position.
        return ((Widget) (Object) this).getX();
    }

    @Unique
    private int emberstextapi$y() {
        return ((Widget) (Object) this).getY();
    }

    @Unique
    private static final int EMBERSTEXTAPI_TEXT_ARGB = 0xFFE0E0E0;

    @Inject(method = "draw", at = @At("HEAD"), cancellable = true, require = 0)
    private void emberstextapi$drawWithEffects(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        String text = getText();
        // An empty, unfocused box returns before the cancel, so the original draw runs for it.
        if (text.isEmpty() && !isFocused()) return;
        ci.cancel();

        // The finally block resets the flag even if drawing throws, so it is true only during this
        // draw.
        FtbEditorRenderState.RENDERING = true;
        try {
            final int cursor = this.textField.cursor();
            // The caret blinks on a 12-frame cycle: frames 0 to 5 show it and frames 6 to 11 hide
            // it.
            final boolean showCursor = isFocused() && this.frame / 6 % 2 == 0;
            // A caret inside the text is drawn as a 1-pixel bar on its line; a caret at the very
            // end is drawn as "_" after the loop.
            final boolean cursorBeforeEnd = cursor < text.length();

            // The whole text is tokenized once, and each line draws only the parts of tokens that
            // fall inside its own index range.
            List<FtbMarkupTokenizer.Token> tokens = FtbMarkupTokenizer.tokenize(text);

            int cursorX = 0;
            int cursorY = 0;
            int textX = emberstextapi$x() + innerPadding();
            int textY = emberstextapi$y() + innerPadding();

            for (Object lineObj : this.textField.iterateLines()) {
                StringViewAccessor sv = (StringViewAccessor) lineObj;
                // Lines out of view are not drawn but still advance textY, so later lines keep
                // their place.
                boolean inView = withinContentArea(textY, textY + 9);
                int lo = sv.emberstextapi$beginIndex();
                int hi = sv.emberstextapi$endIndex();

                // After the loop, cursorY holds the last line, in view or not, and cursorX the end
                // of the last visible line: "_" is drawn there only when the last line is in view.
                cursorY = textY;
                if (inView) {
                    cursorX = emberstextapi$drawTokens(g, text, tokens, lo, hi, textX, textY);

                    if (showCursor && cursorBeforeEnd && cursor >= lo && cursor <= hi) {
                        // The caret's x is the width of the line's text from its start up to the
                        // caret.
                        int cx = textX + this.font.width(text.substring(lo, cursor));
                        Color4I c = Color4I.rgb(0xA0A0A0);
                        c.getRenderer().render(c, g, cx - 1, textY, 1, 9);
                    }
                }

                textY += 9;
            }

            if (showCursor && !cursorBeforeEnd && withinContentArea(cursorY, cursorY + 9)) {
                theme.drawString(g, "_", cursorX, cursorY, Color4I.rgb(0xA0A0A0), 0);
            }

            // The selection is painted in a second pass over the lines, on top of the text.
            if (this.textField.hasSelection()) {
                StringViewAccessor sel = (StringViewAccessor) (Object) this.textField.getSelected();
                int selLo = sel.emberstextapi$beginIndex();
                int selHi = sel.emberstextapi$endIndex();

                int highlightX = emberstextapi$x() + innerPadding();
                int highlightY = emberstextapi$y() + innerPadding();

                for (Object lineObj : this.textField.iterateLines()) {
                    StringViewAccessor sv = (StringViewAccessor) lineObj;
                    int lo = sv.emberstextapi$beginIndex();
                    int hi = sv.emberstextapi$endIndex();

                    // Lines that end before the selection are skipped but still advance y, and the
                    // loop stops at the first line that starts after the selection.
                    if (selLo > hi) {
                        highlightY += 9;
                        continue;
                    }
                    if (lo > selHi) break;

                    if (withinContentArea(highlightY, highlightY + 9)) {
                        int start = this.font.width(text.substring(lo, Math.max(lo, selLo)));
                        // A selection that runs past this line is highlighted to the box's width
                        // less padding; otherwise the highlight ends at the width of the text up
                        // to selHi.
                        int end = (selHi > hi) ? w - innerPadding() : this.font.width(text.substring(lo, selHi));
                        g.textHighlight(highlightX + start, highlightY, highlightX + end, highlightY + 9, false);
                    }
                    highlightY += 9;
                }
            }
        } finally {
            FtbEditorRenderState.RENDERING = false;
        }
    }

    /**
     * Draws the slice of each token that falls inside [lo, hi), from left to right, and returns
     * the x after the last piece; the caller uses it for the end-of-text caret. Tag tokens and
     * tokens with no prefix are drawn as plain text. Other pieces are wrapped in the token's
     * prefix and suffix, but x advances only by the piece's own width.
     */
    @Unique
    private int emberstextapi$drawTokens(GuiGraphicsExtractor g, String text, List<FtbMarkupTokenizer.Token> tokens,
                                      int lo, int hi, int startX, int y) {
        int x = startX;
        for (FtbMarkupTokenizer.Token tok : tokens) {
            int s = Math.max(tok.start, lo);
            int e = Math.min(tok.end, hi);
            // Skips tokens that do not overlap this line.
            if (s >= e) continue;
            String piece = text.substring(s, e);
            if (tok.tag || tok.prefix.isEmpty()) {
                g.text(this.font, piece, x, y, EMBERSTEXTAPI_TEXT_ARGB, false);
            } else {
                g.text(this.font, Component.literal(tok.prefix + piece + tok.suffix),
                        x, y, EMBERSTEXTAPI_TEXT_ARGB, false);
            }
            x += this.font.width(piece);
        }
        return x;
    }
}
