// Stand-in for Brigadier (com.mojang.brigadier): a text shown to the user. Written for this project.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
