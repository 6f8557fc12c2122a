// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft;

/** Chat colours; in a string they are the section-sign code the chat renders. */
public enum ChatFormatting {
    GREEN('a'),
    RED('c'),
    YELLOW('e'),
    WHITE('f'),
    GOLD('6'),
    GRAY('7');

    private final String code;

    ChatFormatting(char code) {
        this.code = "\u00a7" + code;
    }

    @Override
    public String toString() {
        return code;
    }
}
