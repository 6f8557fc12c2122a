// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An array of longs. */
public final class LongArrayTag implements Tag {
    static final byte TYPE = 12;

    final long[] value;

    LongArrayTag(long[] value) {
        this.value = value;
    }

    static LongArrayTag read(DataInput in) throws IOException {
        long[] a = new long[in.readInt()];
        for (int i = 0; i < a.length; i++) a[i] = in.readLong();
        return new LongArrayTag(a);
    }

    @Override
    public LongArrayTag m_6426_() {
        return new LongArrayTag(value.clone());
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) out.writeLong(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
