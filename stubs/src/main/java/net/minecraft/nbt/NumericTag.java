// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A tag holding one number of a kind (byte, int, long, float or double); the numeric getters read any of them. */
final class NumericTag implements Tag {
    static final byte BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6;

    private final byte type;
    private final Number value;

    NumericTag(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    static NumericTag read(byte type, DataInput in) throws IOException {
        // Boxed arm by arm, so each value keeps its own kind.
        Number value = switch (type) {
            case BYTE -> Byte.valueOf(in.readByte());
            case INT -> Integer.valueOf(in.readInt());
            case LONG -> Long.valueOf(in.readLong());
            case FLOAT -> Float.valueOf(in.readFloat());
            default -> Double.valueOf(in.readDouble());
        };
        return new NumericTag(type, value);
    }

    Number value() {
        return value;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public byte stubTypeId() {
        return type;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        switch (type) {
            case BYTE -> out.writeByte(value.byteValue());
            case INT -> out.writeInt(value.intValue());
            case LONG -> out.writeLong(value.longValue());
            case FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.type == type && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
