// Stand-in for Brigadier (com.mojang.brigadier): read-only view of a reader over the typed line. Written for this project.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
