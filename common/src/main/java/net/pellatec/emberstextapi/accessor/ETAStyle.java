package net.pellatec.emberstextapi.accessor;

import com.google.common.collect.ImmutableList;

import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.animation.TypewriterTrack;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;

public interface ETAStyle {
    /**
     * Effects come back as a Guava ImmutableList, so callers cannot append through the returned
     * list; addEffect is the separate route for adding one.
     */
    ImmutableList<Effect> emberstextapi$getEffects();
    void emberstextapi$setEffects(ImmutableList<Effect> effects);
    void emberstextapi$addEffect(Effect effect);

    String emberstextapi$getItemId();
    void emberstextapi$setItemId(String value);
    Integer emberstextapi$getItemCount();
    void emberstextapi$setItemCount(Integer value);
    Float emberstextapi$getItemOffsetX();
    void emberstextapi$setItemOffsetX(Float value);
    Float emberstextapi$getItemOffsetY();
    void emberstextapi$setItemOffsetY(Float value);
    String emberstextapi$getItemNbt();
    void emberstextapi$setItemNbt(String value);

    ScrollSpan emberstextapi$getScrollSpan();
    void emberstextapi$setScrollSpan(ScrollSpan span);
    /**
     * The scroll and typewriter indexes are primitive int, so unlike the boxed item and entity
     * fields they can never be null.
     */
    int emberstextapi$getScrollIndex();
    void emberstextapi$setScrollIndex(int index);
    TypewriterTrack emberstextapi$getTypewriterTrack();
    void emberstextapi$setTypewriterTrack(TypewriterTrack track);
    int emberstextapi$getTypewriterIndex();
    void emberstextapi$setTypewriterIndex(int index);
    Object emberstextapi$getObfuscateKey();
    void emberstextapi$setObfuscateKey(Object key);
    Object emberstextapi$getObfuscateStableKey();
    void emberstextapi$setObfuscateStableKey(Object key);
    int emberstextapi$getObfuscateSpanStart();
    void emberstextapi$setObfuscateSpanStart(int start);
    int emberstextapi$getObfuscateSpanLength();
    void emberstextapi$setObfuscateSpanLength(int length);

    String emberstextapi$getEntityId();
    void emberstextapi$setEntityId(String value);
    Float emberstextapi$getEntityScale();
    void emberstextapi$setEntityScale(Float value);
    Float emberstextapi$getEntityOffsetX();
    void emberstextapi$setEntityOffsetX(Float value);
    Float emberstextapi$getEntityOffsetY();
    void emberstextapi$setEntityOffsetY(Float value);
    Float emberstextapi$getEntityYaw();
    void emberstextapi$setEntityYaw(Float value);
    Float emberstextapi$getEntityPitch();
    void emberstextapi$setEntityPitch(Float value);
    Float emberstextapi$getEntityRoll();
    void emberstextapi$setEntityRoll(Float value);
    Integer emberstextapi$getEntityLighting();
    void emberstextapi$setEntityLighting(Integer value);
    Float emberstextapi$getEntitySpin();
    void emberstextapi$setEntitySpin(Float value);
    String emberstextapi$getEntityAnimation();
    void emberstextapi$setEntityAnimation(String value);
    String emberstextapi$getEntityNbt();
    void emberstextapi$setEntityNbt(String value);
}
