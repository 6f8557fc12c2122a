// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A value in a tag tree. Every kind is equal by value and copies deeply. */
public interface Tag {

    /** A deep copy. */
    Tag m_6426_();

    /** The kind's number in the binary form (1 byte ... 10 compound ... 12 long array). */
    byte stubTypeId();

    /** Writes the value (without its kind number) in the binary form read by {@link NbtIo}. */
    void stubWrite(DataOutput out) throws IOException;
}
