// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An array of ints (also how a UUID is kept) or of longs: one tag kind for both, its values held as longs. */
final class ArrayTag implements Tag {
    static final byte INTS = 11, LONGS = 12;

    final byte type;
    final long[] value;

    ArrayTag(byte type, long[] value) {
        this.type = type;
        this.value = value;
    }

    static ArrayTag read(byte type, DataInput in) throws IOException {
        long[] a = new long[in.readInt()];
        for (int i = 0; i < a.length; i++) a[i] = type == INTS ? in.readInt() : in.readLong();
        return new ArrayTag(type, a);
    }

    int[] ints() {
        return Arrays.stream(value).mapToInt(v -> (int) v).toArray();
    }

    @Override
    public ArrayTag m_6426_() {
        return new ArrayTag(type, value.clone());
    }

    @Override
    public byte stubTypeId() {
        return type;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) {
            if (type == INTS) out.writeInt((int) v);
            else out.writeLong(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayTag t && t.type == type && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
