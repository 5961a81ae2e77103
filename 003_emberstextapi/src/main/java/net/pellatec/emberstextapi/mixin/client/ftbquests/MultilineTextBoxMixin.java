/*
 * Replaces the drawing of FTB Library's multiline text box so each line is drawn token by token
 * from FtbMarkupTokenizer. Runs wrapped in markup are drawn as their own literal text component.
 * The HEAD inject cancels the original draw, sets FtbEditorRenderState.RENDERING for the whole
 * pass and clears it in finally. It walks the vanilla field's line slices twice: first for the
 * text and caret, then, after an end-of-text "_" marker, for the selection highlight. Token
 * offsets, slice bounds, the cursor and the selection all index the same getText() string.
 */
package net.pellatec.emberstextapi.mixin.client.ftbquests;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_7530;
import net.pellatec.emberstextapi.client.FtbEditorRenderState;
import net.pellatec.emberstextapi.client.FtbMarkupTokenizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin on FTB Library's {@code MultilineTextBox} that replaces its {@code draw}
 * method with markup-aware text rendering, used by the quest text editor.
 *
 * <p>The injection cancels the original {@code draw} body and draws the text
 * token by token, plus the cursor and the selection highlight using the
 * target's own private methods.</p>
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftblibrary.ui.MultilineTextBox", remap = false)
public abstract class MultilineTextBoxMixin {

    // ---- shadowed fields from the target class ----

    @Shadow private class_327 font;
    /**
     * The cursor position, line slices and selection range below are all read from this field, as
     * offsets into getText().
     */
    @Shadow private class_7530 textField;
    /**
     * Drives the caret blink: frame / 6 % 2 == 0 shows the caret, so it toggles every 6 frames.
     * For example, frames 0–5 show it and frames 6–11 hide it.
     */
    @Shadow private int frame;

    // ---- shadowed private methods from the target class ----

    @Shadow public abstract boolean isFocused();

    @Shadow public abstract String getText();

    @Shadow protected abstract int innerPadding();

    @Shadow protected abstract boolean withinContentArea(int top, int bottom);

    @Shadow protected abstract void renderHighlight(class_332 graphics, int l, int t, int r, int b);

    @Unique
    private int emberstextapi$x() {
        return ((Widget) (Object) this).getX();
    }

    @Unique
    private int emberstextapi$y() {
        return ((Widget) (Object) this).getY();
    }

    @Unique
    private static final int EMBERSTEXTAPI_TEXT_ARGB = 0xFFE0E0E0;

    @Inject(method = "draw", at = @At("HEAD"), cancellable = true, require = 0)
    private void emberstextapi$drawWithEffects(class_332 graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        // An empty, unfocused box keeps FTB's own draw; everything else is cancelled and drawn
        // here.
        if (getText().isEmpty() && !isFocused()) return;
        ci.cancel();
        // RENDERING is set before any drawing and reset in finally, so an exception in the middle
        // of drawing cannot leave it set.
        FtbEditorRenderState.RENDERING = true;
        try {
        // ---- cursor state ----

        int cursorPos = textField.method_44424();
        boolean cursorVisible = isFocused() && (this.frame / 6) % 2 == 0;
        // A cursor at the text length is not drawn as a bar; it gets the "_" marker after the loop
        // instead.
        boolean cursorInText = cursorPos < getText().length();

        List<FtbMarkupTokenizer.Token> tokens = FtbMarkupTokenizer.tokenize(getText());

        // ---- text rendering ----

        int cursorMarkerX = 0;
        int baselineY = 0;
        int lineStartX = emberstextapi$x() + innerPadding();
        int lineY = emberstextapi$y() + innerPadding();
        for (Object slice : textField.method_44434()) {
            StringViewAccessor sv = (StringViewAccessor) slice;
            // Lines are 9 pixels tall. Lines outside the content area are not drawn, but lineY
            // still advances, so later lines keep their positions.
            boolean visible = withinContentArea(lineY, lineY + 9);
            int lineBegin = sv.emberstextapi$beginIndex();
            int lineEnd = sv.emberstextapi$endIndex();

            // After the loop baselineY holds the last line, in view or not, and cursorMarkerX the
            // end of the last visible line: the "_" marker goes there only when the last line is
            // in view.
            baselineY = lineY;
            if (visible) {
                int drawEndX = emberstextapi$drawTokens(graphics, getText(), tokens,
                        lineBegin,
                        lineEnd,
                        lineStartX, lineY);
                cursorMarkerX = drawEndX;

                if (cursorVisible && cursorInText
                        && cursorPos >= lineBegin
                        && cursorPos <= lineEnd) {
                    // The caret x is the width of the line's text before the cursor, drawn as a
                    // 1×9 bar one pixel to the left. For example, a cursor 3 characters into
                    // "abcd" uses the width of "abc".
                    int caretXOff = font.method_1727(getText().substring(lineBegin, cursorPos));
                    Color4I.rgb(0xA0A0A0).draw(graphics, lineStartX + caretXOff - 1, lineY, 1, 9);
                }
            }
            lineY += 9;
        }

        // Cursor marker at end of text
        if (cursorVisible && !cursorInText) {
            if (withinContentArea(baselineY, baselineY + 9)) {
                theme.drawString(graphics, "_", cursorMarkerX, baselineY,
                        Color4I.rgb(0xA0A0A0), 0);
            }
        }

        // ---- selection highlight ----

        if (textField.method_44435()) {
            // The selected range is read through the same record accessor as the line slices.
            StringViewAccessor range = (StringViewAccessor) (Object) textField.method_44427();
            int selBegin = range.emberstextapi$beginIndex();
            int selEnd = range.emberstextapi$endIndex();
            int hX = emberstextapi$x() + innerPadding();
            int hY = emberstextapi$y() + innerPadding();

            for (Object slice : textField.method_44434()) {
                StringViewAccessor sv = (StringViewAccessor) slice;
                int lineBegin = sv.emberstextapi$beginIndex();
                int lineEnd = sv.emberstextapi$endIndex();
                // Lines wholly before the selection only advance hY. The walk stops at the first
                // line that starts after selEnd.
                if (selBegin > lineEnd) { hY += 9; continue; }
                if (lineBegin > selEnd) break;

                if (withinContentArea(hY, hY + 9)) {
                    // The start offset is the width of the text from the line start to the
                    // selection start. It is clamped so that a selection beginning on an earlier
                    // line starts at column 0.
                    int startOffset = font.method_1727(getText().substring(lineBegin, Math.max(lineBegin, selBegin)));
                    int width;
                    // A selection that runs past this line fills out to w - innerPadding();
                    // otherwise it ends at the width of the line's text up to selEnd.
                    if (selEnd > lineEnd) {
                        width = w - innerPadding();
                    } else {
                        width = font.method_1727(getText().substring(lineBegin, selEnd));
                    }
                    renderHighlight(graphics,
                            hX + startOffset, hY,
                            hX + width, hY + 9);
                }
                hY += 9;
            }
        }
        } finally {
            FtbEditorRenderState.RENDERING = false;
        }
    }

    /**
     * Draws the part of each token that overlaps [begin, end) at consecutive x positions and
     * returns the x after the last piece, which the caller uses for the "_" marker. Non-tag tokens
     * with a prefix are drawn as prefix + clipped text + suffix; other tokens draw only the
     * clipped substring. x advances by the clipped substring's width alone. For example, token
     * [2,10) on line [5,20) draws the text from 5 to 10.
     */
    @Unique
    private int emberstextapi$drawTokens(class_332 graphics, String text,
                                             java.util.List<FtbMarkupTokenizer.Token> tokens,
                                             int begin, int end, int startX, int y) {
        int x = startX;
        for (FtbMarkupTokenizer.Token tok : tokens) {
            int s = Math.max(tok.start, begin);
            int e = Math.min(tok.end, end);
            // Tokens lying wholly outside the line clip to an empty or reversed range and are
            // skipped.
            if (s >= e) continue;
            String sub = text.substring(s, e);
            boolean hasMarkup = !tok.tag && !tok.prefix.isEmpty();
            if (hasMarkup) {
                String full = tok.prefix + sub + tok.suffix;
                graphics.method_51439(font, class_2561.method_43470(full), x, y, EMBERSTEXTAPI_TEXT_ARGB, false);
            } else {
                graphics.method_51433(font, sub, x, y, EMBERSTEXTAPI_TEXT_ARGB, false);
            }
            x += font.method_1727(sub);
        }
        return x;
    }
}
