// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Bytes of a packet, kept in a Netty buffer: var-ints, length-prefixed UTF-8 strings and
 * compound tags in {@link NbtIo}'s binary form (a single 0 byte for no tag).
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // --- Netty's own methods the mod calls ---

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeShort(int value) {
        source.writeShort(value);
        return this;
    }

    public short readShort() {
        return source.readShort();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    // --- var-ints ---

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    // --- strings ---

    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // Throws IllegalArgumentException where Minecraft throws Netty's EncoderException. It also
        // skips Minecraft's second check that the UTF-8 bytes stay within three per allowed
        // character.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length()
                    + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        int byteLength = m_130242_();
        if (byteLength < 0 || byteLength > maxLength * 3) {
            // Minecraft throws Netty's DecoderException for these cases, not
            // IllegalStateException.
            throw new IllegalStateException("The received encoded string buffer length is not valid: " + byteLength);
        }
        if (byteLength > source.readableBytes()) {
            throw new IllegalStateException("Not enough bytes for a string of " + byteLength + " bytes");
        }
        byte[] bytes = new byte[byteLength];
        source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    // --- tags ---

    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
            return this;
        }
        try (ByteBufOutputStream out = new ByteBufOutputStream(source)) {
            NbtIo.write(tag, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    @Nullable
    public CompoundTag m_130260_() {
        int start = source.readerIndex();
        if (source.readByte() == 0) return null;
        source.readerIndex(start);
        try (ByteBufInputStream in = new ByteBufInputStream(source)) {
            // Reads with no size limit, while Minecraft caps a packet tag at 2 MiB through a tag
            // accounter and wraps IOException in EncoderException.
            return NbtIo.read(in);
        } catch (IOException e) {
            throw new IllegalStateException("Bad tag in packet", e);
        }
    }
}
