// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A double value. */
public final class DoubleTag extends NumericTag {
    static final byte TYPE = 6;

    final double value;

    DoubleTag(double value) {
        this.value = value;
    }

    static DoubleTag read(DataInput in) throws IOException {
        return new DoubleTag(in.readDouble());
    }

    @Override
    Number value() {
        return value;
    }

    @Override
    public DoubleTag m_6426_() {
        return this;
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
