// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Chat text: a piece of text and the pieces appended to it. {@code getString()} is the plain text. */
public interface Component extends Message, FormattedText {

    /** A text shown as written. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
