// Stand-in for Minecraft's StreamDecoder: reads one value from a network buffer.
package net.minecraft.network.codec;

/** Reads a value from a buffer, e.g. {@code FriendlyByteBuf::readUtf}. */
@FunctionalInterface
public interface StreamDecoder<I, T> {

    /** Reads the value. */
    T decode(I buffer);
}
