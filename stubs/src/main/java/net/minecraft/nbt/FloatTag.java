// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A float value. */
public final class FloatTag extends NumericTag {
    static final byte TYPE = 5;

    final float value;

    FloatTag(float value) {
        this.value = value;
    }

    static FloatTag read(DataInput in) throws IOException {
        return new FloatTag(in.readFloat());
    }

    @Override
    Number value() {
        return value;
    }

    @Override
    public FloatTag m_6426_() {
        return this;
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
