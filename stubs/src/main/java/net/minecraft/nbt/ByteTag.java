// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A byte value. */
public final class ByteTag extends NumericTag {
    static final byte TYPE = 1;

    final byte value;

    ByteTag(byte value) {
        this.value = value;
    }

    static ByteTag read(DataInput in) throws IOException {
        return new ByteTag(in.readByte());
    }

    @Override
    Number value() {
        return value;
    }

    @Override
    public ByteTag m_6426_() {
        return this;
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
