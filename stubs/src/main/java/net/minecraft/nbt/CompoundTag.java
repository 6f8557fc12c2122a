// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Named tags. A getter gives its kind's default (0, "", an empty compound, list or array) when the
 * key is absent or holds another kind; the number getters read any number kind. A UUID is kept as
 * an array of four ints.
 */
public class CompoundTag implements Tag {
    static final byte TYPE = 10;

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    static CompoundTag read(DataInput in, int depth) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tag.tags.put(key, NbtIo.readPayload(type, in, depth + 1));
        }
        return tag;
    }

    // --- whole tag ---

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    // --- put ---

    /** Stores the tag under the key; returns the tag it replaced, if any. */
    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, Objects.requireNonNull(tag, "null tag for key " + key));
    }

    public void m_128359_(String key, String value) {
        m_128365_(key, StringTag.m_129297_(value));
    }

    public void m_128405_(String key, int value) {
        m_128365_(key, new NumericTag(NumericTag.INT, value));
    }

    public void m_128356_(String key, long value) {
        m_128365_(key, new NumericTag(NumericTag.LONG, value));
    }

    public void m_128350_(String key, float value) {
        m_128365_(key, new NumericTag(NumericTag.FLOAT, value));
    }

    public void m_128347_(String key, double value) {
        m_128365_(key, new NumericTag(NumericTag.DOUBLE, value));
    }

    public void m_128379_(String key, boolean value) {
        m_128344_(key, (byte) (value ? 1 : 0));
    }

    public void m_128344_(String key, byte value) {
        m_128365_(key, new NumericTag(NumericTag.BYTE, value));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public void m_128385_(String key, int[] value) {
        m_128365_(key, new ArrayTag(ArrayTag.INTS, Arrays.stream(value).asLongStream().toArray()));
    }

    public void m_128388_(String key, long[] value) {
        m_128365_(key, new ArrayTag(ArrayTag.LONGS, value));
    }

    // --- get ---

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value : "";
    }

    /** The compound under the key (the stored one, not a copy), or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /**
     * The list under the key (the stored one, not a copy) when it is empty or holds tags of kind
     * {@code elementType}; otherwise a new empty list.
     */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof ArrayTag a && a.type == ArrayTag.INTS ? a.ints() : new int[0];
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof ArrayTag a && a.type == ArrayTag.LONGS ? a.value : new long[0];
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof ArrayTag a && a.type == ArrayTag.INTS && a.value.length == 4;
    }

    /** The UUID under the key; throws IllegalArgumentException when there is none. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID under key " + key);
        int[] a = ((ArrayTag) tags.get(key)).ints();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    // --- Tag ---

    @Override
    public byte stubTypeId() {
        return TYPE;
    }

    @Override
    public void stubWrite(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().stubTypeId());
            out.writeUTF(e.getKey());
            e.getValue().stubWrite(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag c && tags.equals(c.tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String key = e.getKey();
            sb.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.quote(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
