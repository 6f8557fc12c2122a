// Stand-in for Minecraft 1.20.1 (client): text measurement at 6 pixels a character ("§x" format codes take no
// room), cutting and word wrapping. Written for this project.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int GLYPH = 6;

    public Font() { }

    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) i++;
            else width += GLYPH;
        }
        return width;
    }

    /** The longest start of text no wider than maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) { i += 2; continue; }
            if (width + GLYPH > maxWidth) break;
            width += GLYPH;
            i++;
        }
        return text.substring(0, i);
    }

    /** Wraps at spaces and line breaks; a word wider than a line is cut. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        String all = text instanceof Component component ? component.getString() : String.valueOf(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : all.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(joined) <= maxWidth) { line.setLength(0); line.append(joined); continue; }
                if (line.length() > 0) { lines.add(new Line(line.toString())); line.setLength(0); }
                while (m_92895_(word) > maxWidth) {
                    String head = m_92834_(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    lines.add(new Line(head));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(new Line(line.toString()));
        }
        return lines;
    }

    /** A wrapped line whose text the recorder in GuiGraphics reads back. */
    record Line(String text) implements FormattedCharSequence { }
}
