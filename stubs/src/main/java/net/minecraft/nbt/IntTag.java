// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A int value. */
public final class IntTag extends NumericTag {
    static final byte TYPE = 3;

    final int value;

    IntTag(int value) {
        this.value = value;
    }

    static IntTag read(DataInput in) throws IOException {
        return new IntTag(in.readInt());
    }

    @Override
    Number value() {
        return value;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
