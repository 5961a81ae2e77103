// Stand-in for Minecraft's StreamCodec: writes and reads one value on a network buffer.
package net.minecraft.network.codec;

/** An encoder and a decoder of one value type over one buffer type. */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {

    /** Joins an encoder and a decoder into a codec. */
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }
}
