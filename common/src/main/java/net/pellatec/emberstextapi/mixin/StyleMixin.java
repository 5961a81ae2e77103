/*
 * Attaches the mod's extra per-style values to Minecraft's Style as unique fields and keeps them
 * with a style as vanilla derives new styles from it. Two return-point injections do the carrying:
 * after each listed with… method and after applyTo, a result that is a different object gets every
 * field copied from the style it came from through emberstextapi$copyFrom. The ETAStyle getters
 * and setters read and write those fields directly, with no copying or validation, so a setter
 * changes only the one Style instance it is called on, and every holder of that instance sees the
 * change.
 */
package net.pellatec.emberstextapi.mixin;

import com.google.common.collect.ImmutableList;

import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.animation.TypewriterTrack;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives every {@link Style} the mod's per-style state ({@link ETAStyle}): its effects, inline item
 * and entity, scroll, typewriter and obfuscation values. A new style starts with no effects, nulls
 * and zero indexes; a copy made by a {@code with…} method or by {@link Style#applyTo} takes the
 * values of the style it was made from.
 */
@Mixin(Style.class)
public abstract class StyleMixin implements ETAStyle {
    /**
     * Starts as the empty immutable list rather than null, so the isEmpty check in the applyTo
     * handler and the addAll in addEffect work on a style that never had effects set.
     */
    @Unique private ImmutableList<Effect> emberstextapi$effects = ImmutableList.of();
    /**
     * Reference and boxed fields start as null, while the int fields below start at 0.
     */
    @Unique private String emberstextapi$itemId;
    @Unique private Integer emberstextapi$itemCount;
    @Unique private Float emberstextapi$itemOffsetX;
    @Unique private Float emberstextapi$itemOffsetY;
    @Unique private String emberstextapi$itemNbt;
    /**
     * Copies receive the same span object, not a clone, so every style derived from one
     * scroll-tagged style points to a single span.
     */
    @Unique private ScrollSpan emberstextapi$scrollSpan;
    @Unique private int emberstextapi$scrollIndex;
    /**
     * Shared by reference with copies, as the scroll span is.
     */
    @Unique private TypewriterTrack emberstextapi$typewriterTrack;
    @Unique private int emberstextapi$typewriterIndex;
    /**
     * Held as plain Object and copied by reference.
     */
    @Unique private Object emberstextapi$obfuscateKey;
    @Unique private Object emberstextapi$obfuscateStableKey;
    @Unique private int emberstextapi$obfuscateSpanStart;
    @Unique private int emberstextapi$obfuscateSpanLength;
    /**
     * Reference and boxed fields like the item ones, starting as null.
     */
    @Unique private String emberstextapi$entityId;
    @Unique private Float emberstextapi$entityScale;
    @Unique private Float emberstextapi$entityOffsetX;
    @Unique private Float emberstextapi$entityOffsetY;
    @Unique private Float emberstextapi$entityYaw;
    @Unique private Float emberstextapi$entityPitch;
    @Unique private Float emberstextapi$entityRoll;
    @Unique private Integer emberstextapi$entityLighting;
    @Unique private Float emberstextapi$entitySpin;
    @Unique private String emberstextapi$entityAnimation;
    @Unique private String emberstextapi$entityNbt;

    // Every with… method answers this style when nothing changes and a new one otherwise, so a
    // result other than this is a fresh copy that must carry this style's values.
    @Inject(method = {"withBold", "withItalic", "withUnderlined", "withStrikethrough", "withInsertion", "withFont",
            "withClickEvent", "withHoverEvent"},
            at = @At("RETURN"))
    private void emberstextapi$carryToCopy(CallbackInfoReturnable<Style> cir) {
        // The cast through Object is needed because the compiler treats this mixin class and Style
        // as unrelated types, while at runtime the mixin's members belong to Style itself.
        if (cir.getReturnValue() != (Object) this) {
            ((StyleMixin) (Object) cir.getReturnValue()).emberstextapi$copyFrom((Style) (Object) this);
        }
    }

    // applyTo may answer the parent itself, which must keep its own values; only a fresh result
    // takes this style's, and the parent's effects where this style has none, as the vanilla
    // fields fall back to the parent's.
    @Inject(method = "applyTo", at = @At("RETURN"))
    private void emberstextapi$carryToLayered(Style parent, CallbackInfoReturnable<Style> cir) {
        Style result = cir.getReturnValue();
        if (result != (Object) this && result != parent) {
            StyleMixin layered = (StyleMixin) (Object) result;
            // Every field comes from this style, nulls included, so values other than effects do
            // not fall back: a parent with an item id layered under a child without one gives a
            // result without one.
            layered.emberstextapi$copyFrom((Style) (Object) this);
            // Effects fall back to the parent only when this style has none, and two non-empty
            // lists are not merged. For example, parent [wave] under child [] gives [wave], while
            // parent [wave] under child [shake] gives [shake].
            if (emberstextapi$effects.isEmpty()) {
                layered.emberstextapi$effects = ((StyleMixin) (Object) parent).emberstextapi$effects;
            }
        }
    }

    /**
     * Assigns each of the 25 unique fields from the source. Object fields are copied by reference,
     * so source and copy share the same effects list, span, track and keys. A field added to this
     * class and left out here starts at its default in every copy made by the with… methods and
     * applyTo.
     */
    @Unique
    private void emberstextapi$copyFrom(Style style) {
        // Typed as Style: a parameter of the mixin's own type would not be carried over to the
        // target class.
        StyleMixin source = (StyleMixin) (Object) style;
        emberstextapi$effects = source.emberstextapi$effects;
        emberstextapi$itemId = source.emberstextapi$itemId;
        emberstextapi$itemCount = source.emberstextapi$itemCount;
        emberstextapi$itemOffsetX = source.emberstextapi$itemOffsetX;
        emberstextapi$itemOffsetY = source.emberstextapi$itemOffsetY;
        emberstextapi$itemNbt = source.emberstextapi$itemNbt;
        emberstextapi$scrollSpan = source.emberstextapi$scrollSpan;
        emberstextapi$scrollIndex = source.emberstextapi$scrollIndex;
        emberstextapi$typewriterTrack = source.emberstextapi$typewriterTrack;
        emberstextapi$typewriterIndex = source.emberstextapi$typewriterIndex;
        emberstextapi$obfuscateKey = source.emberstextapi$obfuscateKey;
        emberstextapi$obfuscateStableKey = source.emberstextapi$obfuscateStableKey;
        emberstextapi$obfuscateSpanStart = source.emberstextapi$obfuscateSpanStart;
        emberstextapi$obfuscateSpanLength = source.emberstextapi$obfuscateSpanLength;
        emberstextapi$entityId = source.emberstextapi$entityId;
        emberstextapi$entityScale = source.emberstextapi$entityScale;
        emberstextapi$entityOffsetX = source.emberstextapi$entityOffsetX;
        emberstextapi$entityOffsetY = source.emberstextapi$entityOffsetY;
        emberstextapi$entityYaw = source.emberstextapi$entityYaw;
        emberstextapi$entityPitch = source.emberstextapi$entityPitch;
        emberstextapi$entityRoll = source.emberstextapi$entityRoll;
        emberstextapi$entityLighting = source.emberstextapi$entityLighting;
        emberstextapi$entitySpin = source.emberstextapi$entitySpin;
        emberstextapi$entityAnimation = source.emberstextapi$entityAnimation;
        emberstextapi$entityNbt = source.emberstextapi$entityNbt;
    }

    /**
     * Returns the stored list itself; as an ImmutableList it cannot be changed through this
     * reference.
     */
    @Override
    public ImmutableList<Effect> emberstextapi$getEffects() {
        return emberstextapi$effects;
    }

    @Override
    public void emberstextapi$setEffects(ImmutableList<Effect> effects) {
        // Replaces the list outright; other styles that shared the old list keep it.
        emberstextapi$effects = effects;
    }

    @Override
    public void emberstextapi$addEffect(Effect effect) {
        // Builds a new list with the effect appended instead of changing the old one, so copies
        // that shared the old list do not gain the effect. Order is kept: [a] plus b gives [a, b],
        // and adding b again gives [a, b, b], since duplicates are not filtered.
        emberstextapi$effects = ImmutableList.<Effect>builder().addAll(emberstextapi$effects).add(effect).build();
    }

    @Override
    public String emberstextapi$getItemId() {
        return emberstextapi$itemId;
    }

    @Override
    public void emberstextapi$setItemId(String value) {
        emberstextapi$itemId = value;
    }

    /**
     * Boxed, so null means no count was set, which a plain int field could not express.
     */
    @Override
    public Integer emberstextapi$getItemCount() {
        return emberstextapi$itemCount;
    }

    /**
     * Stored as given, with no range check; null returns the field to the state of a new style.
     */
    @Override
    public void emberstextapi$setItemCount(Integer value) {
        emberstextapi$itemCount = value;
    }

    @Override
    public Float emberstextapi$getItemOffsetX() {
        return emberstextapi$itemOffsetX;
    }

    @Override
    public void emberstextapi$setItemOffsetX(Float value) {
        emberstextapi$itemOffsetX = value;
    }

    @Override
    public Float emberstextapi$getItemOffsetY() {
        return emberstextapi$itemOffsetY;
    }

    @Override
    public void emberstextapi$setItemOffsetY(Float value) {
        emberstextapi$itemOffsetY = value;
    }

    @Override
    public String emberstextapi$getItemNbt() {
        return emberstextapi$itemNbt;
    }

    @Override
    public void emberstextapi$setItemNbt(String value) {
        emberstextapi$itemNbt = value;
    }

    @Override
    public ScrollSpan emberstextapi$getScrollSpan() {
        return emberstextapi$scrollSpan;
    }

    @Override
    public void emberstextapi$setScrollSpan(ScrollSpan span) {
        emberstextapi$scrollSpan = span;
    }

    @Override
    public int emberstextapi$getScrollIndex() {
        return emberstextapi$scrollIndex;
    }

    /**
     * Stored as given; a new style and any style copied from it before this call keep 0.
     */
    @Override
    public void emberstextapi$setScrollIndex(int index) {
        emberstextapi$scrollIndex = index;
    }

    @Override
    public TypewriterTrack emberstextapi$getTypewriterTrack() {
        return emberstextapi$typewriterTrack;
    }

    @Override
    public void emberstextapi$setTypewriterTrack(TypewriterTrack track) {
        emberstextapi$typewriterTrack = track;
    }

    @Override
    public int emberstextapi$getTypewriterIndex() {
        return emberstextapi$typewriterIndex;
    }

    /**
     * Like the scroll index, this is a plain int that new styles start at 0.
     */
    @Override
    public void emberstextapi$setTypewriterIndex(int index) {
        emberstextapi$typewriterIndex = index;
    }

    @Override
    public Object emberstextapi$getObfuscateKey() {
        return emberstextapi$obfuscateKey;
    }

    @Override
    public void emberstextapi$setObfuscateKey(Object key) {
        emberstextapi$obfuscateKey = key;
    }

    @Override
    public Object emberstextapi$getObfuscateStableKey() {
        return emberstextapi$obfuscateStableKey;
    }

    @Override
    public void emberstextapi$setObfuscateStableKey(Object key) {
        emberstextapi$obfuscateStableKey = key;
    }

    @Override
    public int emberstextapi$getObfuscateSpanStart() {
        return emberstextapi$obfuscateSpanStart;
    }

    /**
     * Start and length are kept separately and stored as given, with no check that they describe a
     * valid range.
     */
    @Override
    public void emberstextapi$setObfuscateSpanStart(int start) {
        emberstextapi$obfuscateSpanStart = start;
    }

    @Override
    public int emberstextapi$getObfuscateSpanLength() {
        return emberstextapi$obfuscateSpanLength;
    }

    @Override
    public void emberstextapi$setObfuscateSpanLength(int length) {
        emberstextapi$obfuscateSpanLength = length;
    }

    @Override
    public String emberstextapi$getEntityId() {
        return emberstextapi$entityId;
    }

    @Override
    public void emberstextapi$setEntityId(String value) {
        emberstextapi$entityId = value;
    }

    @Override
    public Float emberstextapi$getEntityScale() {
        return emberstextapi$entityScale;
    }

    /**
     * Every entity setter stores its argument as given; passing null clears the value back to a
     * new style's state.
     */
    @Override
    public void emberstextapi$setEntityScale(Float value) {
        emberstextapi$entityScale = value;
    }

    @Override
    public Float emberstextapi$getEntityOffsetX() {
        return emberstextapi$entityOffsetX;
    }

    @Override
    public void emberstextapi$setEntityOffsetX(Float value) {
        emberstextapi$entityOffsetX = value;
    }

    @Override
    public Float emberstextapi$getEntityOffsetY() {
        return emberstextapi$entityOffsetY;
    }

    @Override
    public void emberstextapi$setEntityOffsetY(Float value) {
        emberstextapi$entityOffsetY = value;
    }

    @Override
    public Float emberstextapi$getEntityYaw() {
        return emberstextapi$entityYaw;
    }

    @Override
    public void emberstextapi$setEntityYaw(Float value) {
        emberstextapi$entityYaw = value;
    }

    @Override
    public Float emberstextapi$getEntityPitch() {
        return emberstextapi$entityPitch;
    }

    @Override
    public void emberstextapi$setEntityPitch(Float value) {
        emberstextapi$entityPitch = value;
    }

    @Override
    public Float emberstextapi$getEntityRoll() {
        return emberstextapi$entityRoll;
    }

    @Override
    public void emberstextapi$setEntityRoll(Float value) {
        emberstextapi$entityRoll = value;
    }

    /**
     * Boxed like the other entity values, so null stands apart from a lighting value of 0.
     */
    @Override
    public Integer emberstextapi$getEntityLighting() {
        return emberstextapi$entityLighting;
    }

    @Override
    public void emberstextapi$setEntityLighting(Integer value) {
        emberstextapi$entityLighting = value;
    }

    @Override
    public Float emberstextapi$getEntitySpin() {
        return emberstextapi$entitySpin;
    }

    @Override
    public void emberstextapi$setEntitySpin(Float value) {
        emberstextapi$entitySpin = value;
    }

    @Override
    public String emberstextapi$getEntityAnimation() {
        return emberstextapi$entityAnimation;
    }

    @Override
    public void emberstextapi$setEntityAnimation(String value) {
        emberstextapi$entityAnimation = value;
    }

    @Override
    public String emberstextapi$getEntityNbt() {
        return emberstextapi$entityNbt;
    }

    /**
     * The last of the plain setters; like the others it affects only this instance, and styles
     * derived from it later will carry the new value through copyFrom.
     */
    @Override
    public void emberstextapi$setEntityNbt(String value) {
        emberstextapi$entityNbt = value;
    }
}
