// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A long value. */
public final class LongTag extends NumericTag {
    static final byte TYPE = 4;

    final long value;

    LongTag(long value) {
        this.value = value;
    }

    static LongTag read(DataInput in) throws IOException {
        return new LongTag(in.readLong());
    }

    @Override
    Number value() {
        return value;
    }

    @Override
    public LongTag m_6426_() {
        return this;
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
