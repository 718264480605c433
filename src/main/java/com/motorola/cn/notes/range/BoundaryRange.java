/*
 * A TextRange that also records whether it is the first or last of a run of ranges. The last flag
 * changes how emptiness and caret selection are judged.
 */
package com.motorola.cn.notes.range;

public class BoundaryRange extends TextRange {

    private static final long serialVersionUID = 2475227150049924994L;
    private final boolean mIsFirst;
    private final boolean mIsLast;

    public BoundaryRange(int start, int end, boolean isFirst, boolean isLast) {
        super(start, end);
        this.mIsFirst = isFirst;
        this.mIsLast = isLast;
    }

    @Override
    public boolean isEmpty() {
        // A last range is empty only at zero length. Any other range counts as empty at length
        // one, e.g. [4,5].
        return (mIsLast && start() == end())
                || (!mIsLast && (end() - 1 == start()));
    }

    public boolean isFirst() {
        return mIsFirst;
    }

    public boolean isLast() {
        return mIsLast;
    }

    /**
     * A null range is never selected. For a caret in [0,5], position 5 counts only when this range
     * is last. Non-empty ranges use a strict overlap test, so merely touching ends do not count.
     */
    public boolean isSelected(TextRange range) {
        if (range == null) {
            return false;
        }

        if (range.isEmpty()) {
            return (range.start() >= start() && range.end() < end())
                    || ((range.start() >= start() && range.end() <= end()) && mIsLast);
        } else {
            return Math.max(start(), range.start()) < Math.min(end(), range.end());
        }
    }

    public int length() {
        return end() - start();
    }
}
