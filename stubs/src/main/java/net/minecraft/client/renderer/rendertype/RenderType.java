// Stand-in for Minecraft's RenderType: a named way of drawing (here a name, a texture and its setup); no GL.
package net.minecraft.client.renderer.rendertype;

import java.util.Objects;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * A way of drawing vertices, known here by its name and the texture it samples. Two render types
 * are the same when both agree.
 */
public class RenderType {
    private final String name;
    private final @Nullable Identifier texture;

    protected RenderType(String name, @Nullable Identifier texture) {
        this.name = Objects.requireNonNull(name, "name");
        this.texture = texture;
    }

    /** Text drawn from a colour texture, depth-tested. */
    public static RenderType text(Identifier texture) {
        return new RenderType("text", texture);
    }

    /** Items drawn from their texture, as the GUI draws item icons. */
    public static RenderType itemEntityTranslucentCull(Identifier texture) {
        return new RenderType("item_entity_translucent_cull", texture);
    }

    /** Entity models drawn from their texture. */
    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }

    /** A render type named {@code name} that draws as {@code setup} says; its texture is the setup's {@code Sampler0}. */
    public static RenderType create(String name, RenderSetup setup) {
        RenderSetup.TextureBinding sampler0 = setup.textures().get("Sampler0");
        return new RenderType(name, sampler0 == null ? null : sampler0.location());
    }

    /** The name, without the texture. */
    public String getName() {
        return name;
    }

    /** The texture sampled, or {@code null} when none. */
    public @Nullable Identifier getTexture() {
        return texture;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType that && name.equals(that.name) && Objects.equals(texture, that.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
