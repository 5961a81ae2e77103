// Stand-in for Minecraft's StreamDecoder: reads one value from a network buffer.
package net.minecraft.network.codec;

/**
 * Reads a value from a buffer, e.g. {@code FriendlyByteBuf::readUtf}.
 *
 * @param <I> the buffer type
 * @param <T> the value type
 */
@FunctionalInterface
public interface StreamDecoder<I, T> {

    /**
     * Reads the value.
     *
     * @param buffer the buffer to read from
     * @return the value
     */
    T decode(I buffer);
}
