// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An array of ints (also how a UUID is kept). */
public final class IntArrayTag implements Tag {
    static final byte TYPE = 11;

    final int[] value;

    IntArrayTag(int[] value) {
        this.value = value;
    }

    static IntArrayTag read(DataInput in) throws IOException {
        int[] a = new int[in.readInt()];
        for (int i = 0; i < a.length; i++) a[i] = in.readInt();
        return new IntArrayTag(a);
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
