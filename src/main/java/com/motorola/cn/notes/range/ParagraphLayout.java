package com.motorola.cn.notes.range;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraphs of a text, split at '\n'. Each paragraph but the last runs from its start up to
 * and including its '\n'; the last runs to the end of the text, so a text ending in '\n' has an
 * empty last paragraph. The layout is a snapshot: build a new one after the text changes.
 */
public class ParagraphLayout {

    private final List<BoundaryRange> paragraphs = new ArrayList<>();

    public ParagraphLayout(CharSequence text) {
        int length = text == null ? 0 : text.length();
        int start = 0;
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == '\n') {
                paragraphs.add(new BoundaryRange(start, i + 1, start == 0, false));
                start = i + 1;
            }
        }
        paragraphs.add(new BoundaryRange(start, length, start == 0, true));
    }

    /**
     * @return the index of the paragraph that holds offset; the end of the text belongs to the
     * last paragraph
     */
    public int getLineForOffset(int offset) {
        for (int i = 0; i < paragraphs.size() - 1; i++) {
            if (offset < paragraphs.get(i).end()) {
                return i;
            }
        }
        return paragraphs.size() - 1;
    }

    public BoundaryRange getParagraph(int index) {
        return paragraphs.get(index);
    }

    public BoundaryRange getParagraphForOffset(int offset) {
        return getParagraph(getLineForOffset(offset));
    }

    public List<BoundaryRange> getParagraphs() {
        return paragraphs;
    }
}
