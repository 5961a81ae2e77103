package net.pellatec.emberstextapi.immersivemessages.effects;

import java.util.ArrayList;
import java.util.List;

import net.pellatec.emberstextapi.immersivemessages.effects.visual.ColorField;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.GlowParams;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;

/**
 * The draw state of one glyph, which the effects change in turn before the glyph is drawn. Extra
 * quads of the same glyph (an outline's silhouettes, fragments) hang on it as siblings.
 */
public final class EffectSettings {
    /** Draw position, in the text's coordinates. */
    public float x, y;
    /** Rotation in radians. */
    public float rot;
    /** Colour and alpha, each 0 to 1. */
    public float r, g, b, a;
    /** Glyph index within its styled run, and within the whole text. */
    public int index, absoluteIndex;
    public int codepoint;
    /** True on the drop-shadow pass. */
    public boolean isShadow;
    /** Draws a random glyph of the same width instead of the codepoint. */
    public boolean useRandomGlyph;
    /** Fractions of the glyph's height cut away at its top and bottom. */
    public float maskTop, maskBottom;
    /** A colour source sampled at {@link #colorU} across the glyph, overriding r, g, b. */
    public ColorField colorField;
    public float colorU;
    /** The font-measured width of the glyph. */
    public float charAdvance;
    public GlowParams glowParams;
    public float glowDilation;
    public boolean noGlow;
    /** An effect chose the shadow colour, so the shadow pass leaves it undimmed. */
    public boolean shadowColorOverride;
    /** The scroll span the glyph is laid out in, or null outside any, and the glyph's index there. */
    public ScrollSpan scrollSpan;
    public int scrollIndex;

    private List<EffectSettings> siblings;

    /** A copy of every value, without the siblings. */
    public EffectSettings copy() {
        EffectSettings c = new EffectSettings();
        c.x = x;
        c.y = y;
        c.rot = rot;
        c.r = r;
        c.g = g;
        c.b = b;
        c.a = a;
        c.index = index;
        c.absoluteIndex = absoluteIndex;
        c.codepoint = codepoint;
        c.isShadow = isShadow;
        c.useRandomGlyph = useRandomGlyph;
        c.maskTop = maskTop;
        c.maskBottom = maskBottom;
        c.colorField = colorField;
        c.colorU = colorU;
        c.charAdvance = charAdvance;
        c.glowParams = glowParams;
        c.glowDilation = glowDilation;
        c.noGlow = noGlow;
        c.shadowColorOverride = shadowColorOverride;
        c.scrollSpan = scrollSpan;
        c.scrollIndex = scrollIndex;
        return c;
    }

    /** Adds a quad drawn after this one, in the order added. */
    public void addSibling(EffectSettings sibling) {
        if (siblings == null) siblings = new ArrayList<>();
        siblings.add(sibling);
    }

    /** Whether any sibling was added. */
    public boolean hasSiblings() {
        return siblings != null;
    }

    /** The siblings in the order added; empty when there are none. */
    public List<EffectSettings> getSiblingsOrEmpty() {
        return siblings == null ? List.of() : siblings;
    }
}
