/*
 * Holds a pair of text offsets, optionally read from an EditText selection, with start never above
 * end after construction.
 */
package com.motorola.cn.notes.range;

import android.widget.EditText;

import java.io.Serializable;

public class TextRange implements Serializable {

    private static final long serialVersionUID = 8415527424030047664L;
    private int mStart;
    private int mEnd;

    public TextRange(int start, int end) {
        mStart = start;
        mEnd = end;
        // Swapping keeps start <= end, so a backwards selection such as (7, 3) becomes [3, 7].
        if (start > end) {
            mEnd = start;
            mStart = end;
        }
    }

    public TextRange(EditText editText) {
        this(editText.getSelectionStart(), editText.getSelectionEnd());
    }

    public int end() {
        return mEnd;
    }

    public boolean isEmpty() {
        return mStart == mEnd;
    }

    /**
     * Mutates and returns this. Start is clamped at 0, but end is not bounded by any text length.
     */
    public TextRange offset(int offsetLeft, int offsetRight) {
        mStart = Math.max(0, mStart - offsetLeft);
        mEnd += offsetRight;
        return this;
    }

    public int start() {
        return mStart;
    }

    @Override
    public String toString() {
        return "[" + mStart + ", " + mEnd + "]";
    }
}
