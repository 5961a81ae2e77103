package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_382;
import net.minecraft.class_8538;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_382.class)
public interface BakedGlyphAccessor {

    @Accessor("field_44760")
    class_8538 emberstextapi$getRenderTypes();

    @Mutable
    @Accessor("field_44760")
    void emberstextapi$setRenderTypes(class_8538 renderTypes);

    @Accessor("field_2276")
    float emberstextapi$getU0();

    @Accessor("field_2274")
    float emberstextapi$getV0();

    @Accessor("field_2275")
    float emberstextapi$getU1();

    @Accessor("field_2273")
    float emberstextapi$getV1();

    @Accessor("field_2272")
    float emberstextapi$getLeft();

    @Accessor("field_2279")
    float emberstextapi$getUp();

    @Accessor("field_2280")
    float emberstextapi$getRight();

    @Accessor("field_2278")
    float emberstextapi$getDown();
}
