// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer with the game's value encodings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

/**
 * Wraps a netty {@link ByteBuf} and adds the game's encodings: VarInts (seven bits a byte, low
 * bits first), UTF-8 strings prefixed by their byte length, enums by ordinal and collections
 * prefixed by their size. The plain {@code ByteBuf} methods act on the wrapped buffer.
 */
public class FriendlyByteBuf extends WrappedByteBuf {

    /** Longest string, in characters, that {@link #writeUtf} and {@link #readUtf} accept. */
    public static final int MAX_STRING_LENGTH = 32767;

    /** Most bytes a VarInt takes. */
    private static final int MAX_VARINT_SIZE = 5;

    /** Wraps a buffer; reads and writes go to it. */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** Writes a size, then each element with {@code encoder}. */
    public <T> void writeCollection(Collection<T> collection, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeVarInt(collection.size());
        for (T element : collection) {
            encoder.encode(this, element);
        }
    }

    /** Reads a size, then that many elements with {@code decoder}; fails on a negative size. */
    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        int count = readVarInt();
        if (count < 0) {
            throw new IllegalStateException("Negative list size " + count);
        }
        // A corrupt size must not allocate more than the bytes that are left could hold.
        List<T> list = new ArrayList<>(Math.min(count, readableBytes()));
        for (int i = 0; i < count; i++) {
            list.add(decoder.decode(this));
        }
        return list;
    }

    /** Writes an int in one to five bytes, seven bits at a time with the high bit set on all but the last. */
    public FriendlyByteBuf writeVarInt(int value) {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            writeByte((rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        writeByte(rest);
        return this;
    }

    /** Reads an int written by {@link #writeVarInt}; fails past five bytes. */
    public int readVarInt() {
        int value = 0;
        for (int i = 0; i < MAX_VARINT_SIZE; i++) {
            byte b = readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** Writes a string of at most {@link #MAX_STRING_LENGTH} chars as its UTF-8 byte count (a VarInt) and bytes. */
    public FriendlyByteBuf writeUtf(String string) {
        if (string.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (was " + string.length()
                + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** Reads a string written by {@link #writeUtf}; fails on a bad length. */
    public String readUtf() {
        int byteLength = readVarInt();
        // A UTF-8 character of the limit takes at most three bytes.
        int maxBytes = MAX_STRING_LENGTH * 3;
        if (byteLength < 0 || byteLength > maxBytes) {
            throw new IllegalStateException("Invalid string length " + byteLength + " (max " + maxBytes + " bytes)");
        }
        if (byteLength > readableBytes()) {
            throw new IllegalStateException("String of " + byteLength + " bytes, but only "
                + readableBytes() + " are left");
        }
        byte[] bytes = new byte[byteLength];
        readBytes(bytes);
        String string = new String(bytes, StandardCharsets.UTF_8);
        if (string.length() > MAX_STRING_LENGTH) {
            throw new IllegalStateException("String too long (" + string.length() + " characters, max "
                + MAX_STRING_LENGTH + ")");
        }
        return string;
    }

    /** Writes an enum constant as its ordinal, so both sides need the same constant order. */
    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    /** Reads an enum constant written by {@link #writeEnum}; fails on an unknown ordinal. */
    public <T extends Enum<T>> T readEnum(Class<T> enumClass) {
        int ordinal = readVarInt();
        T[] constants = enumClass.getEnumConstants();
        if (ordinal < 0 || ordinal >= constants.length) {
            throw new IllegalStateException("No " + enumClass.getSimpleName() + " with ordinal " + ordinal);
        }
        return constants[ordinal];
    }
}
