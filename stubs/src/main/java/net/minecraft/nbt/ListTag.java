// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A list of tags, all of one kind (the kind of the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    static final byte TYPE = 9;

    private final List<Tag> elements = new ArrayList<>();

    public ListTag() {
    }

    static ListTag read(DataInput in, int depth) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < size; i++) list.elements.add(NbtIo.readPayload(type, in, depth + 1));
        return list;
    }

    /** The kind of the elements; 0 while the list is empty. */
    byte elementType() {
        return elements.isEmpty() ? 0 : elements.get(0).stubTypeId();
    }

    private Tag checked(Tag tag) {
        Objects.requireNonNull(tag, "null element in a list tag");
        if (!elements.isEmpty() && tag.stubTypeId() != elementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.stubTypeId()
                    + " to list of " + elementType());
        }
        return tag;
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        Objects.requireNonNull(tag, "null element in a list tag");
        if (elements.size() > 1 && tag.stubTypeId() != elementType()) {
            throw new UnsupportedOperationException("Trying to set tag of type " + tag.stubTypeId()
                    + " in list of " + elementType());
        }
        return elements.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        elements.add(index, checked(tag));
    }

    @Override
    public Tag remove(int index) {
        return elements.remove(index);
    }

    /** The compound at the index; a new empty one when out of range or of another kind. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag c
                ? c : new CompoundTag();
    }

    /** The number at the index as an int; 0 when out of range or not a number. */
    public int m_128763_(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof NumericTag n
                ? n.value().intValue() : 0;
    }

    /** The string at the index; "" when out of range or not a string. */
    public String m_128778_(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof StringTag s
                ? s.value : "";
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : elements) copy.elements.add(t.m_6426_());
        return copy;
    }

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(elements.size());
        for (Tag t : elements) t.stubWrite(out);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) sb.append(i == 0 ? "" : ",").append(elements.get(i));
        return sb.append(']').toString();
    }
}
