// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

/** A string value. */
public final class StringTag implements Tag {
    static final byte TYPE = 8;

    final String value;

    private StringTag(String value) {
        this.value = Objects.requireNonNull(value, "null string in a tag");
    }

    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    static StringTag read(DataInput in) throws IOException {
        return new StringTag(in.readUTF());
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && value.equals(s.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Always uses double quotes here, while Minecraft switches to single quotes when a double
        // quote comes before any single quote in the text.
        return quote(value);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
