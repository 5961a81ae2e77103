// Stand-in for Minecraft's TextureManager: the client's textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** The client's textures by id. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    /** Keeps {@code texture} under {@code id}, in place of any texture there before. */
    public synchronized void register(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    /** The texture under {@code id}; {@code null} where none is registered, as the stand-in loads no texture files. */
    public synchronized @Nullable AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
