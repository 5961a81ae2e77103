// Stand-in for Minecraft's StreamEncoder: writes one value to a network buffer.
package net.minecraft.network.codec;

/** Writes a value to a buffer, e.g. {@code FriendlyByteBuf::writeUtf}. */
@FunctionalInterface
public interface StreamEncoder<O, T> {

    /** Writes the value. */
    void encode(O buffer, T value);
}
