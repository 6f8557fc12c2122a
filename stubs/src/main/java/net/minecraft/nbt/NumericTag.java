// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.nbt;

/** A tag holding one number; the numeric getters read any of them. */
abstract class NumericTag implements Tag {

    abstract Number value();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value().equals(((NumericTag) o).value());
    }

    @Override
    public int hashCode() {
        return value().hashCode();
    }
}
