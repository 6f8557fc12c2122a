// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nullable;

/**
 * Reads and writes compound tags in a binary form: a kind byte, then the value. Files are gzipped.
 */
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** Writes the tag to the file (parent folders are made). */
    public static void write(CompoundTag tag, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (DataOutputStream out = new DataOutputStream(
                new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            write(tag, out);
        }
    }

    /** The tag in the file, or null when there is no such file. */
    @Nullable
    public static CompoundTag read(File file) throws IOException {
        if (!file.isFile()) return null;
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return read(in);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(CompoundTag.TYPE);
        tag.stubWrite(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != CompoundTag.TYPE) throw new IOException("Root tag must be a compound, was kind " + type);
        return CompoundTag.read(in, 0);
    }

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tag tree deeper than " + MAX_DEPTH);
        return switch (type) {
            case NumericTag.BYTE, NumericTag.INT, NumericTag.LONG, NumericTag.FLOAT, NumericTag.DOUBLE -> NumericTag.read(type, in);
            case StringTag.TYPE -> StringTag.read(in);
            case ListTag.TYPE -> ListTag.read(in, depth);
            case CompoundTag.TYPE -> CompoundTag.read(in, depth);
            case ArrayTag.INTS, ArrayTag.LONGS -> ArrayTag.read(type, in);
            default -> throw new IOException("Unknown tag kind " + type);
        };
    }
}
