/*
 * Reserves a leading margin as wide as a drawable plus a gap and draws the drawable there on a
 * paragraph's first line. The line where the span ends is stretched so the paragraph's height from
 * the span's top reaches the drawable's height. Only intrinsic sizes are used, so the drawable
 * must report them.
 */
package com.motorola.cn.notes.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;

/**
 * Leading margin span that draws a drawable and enlarges the line to fit it
 */
public class DrawableBulletSpan implements LeadingMarginSpan, LineHeightSpan {
    private final int gap;
    private final Drawable drawable;

    public DrawableBulletSpan(Drawable drawable, int gap) {
        this.drawable = drawable;
        this.gap = gap;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
                             int span_top, int lineHeight, Paint.FontMetricsInt fm) {
        // Only the line ending where the span ends is adjusted. lineDescent is the height from the
        // span's top to this line's descent. E.g. drawable 60, lineHeight 0, span_top 0, ascent
        // -30 and descent 10 give 40, so descent grows by 20; bottom is handled the same way.
        if (end == ((Spanned) text).getSpanEnd(this)) {
            int drawableHeight = drawable.getIntrinsicHeight();
            int lineDescent = lineHeight + fm.descent - fm.ascent - span_top;
            if (drawableHeight - lineDescent > 0) {
                fm.descent += drawableHeight - lineDescent;
            }

            int lineBottom = lineHeight + fm.bottom - fm.top - span_top;
            if (drawableHeight - lineBottom > 0) {
                fm.bottom += drawableHeight - lineBottom;
            }
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same width is returned for first and later lines, so wrapped lines stay aligned
        // under the first.
        return drawable.getIntrinsicWidth() + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                  int baseline, int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Only a paragraph's first line draws the icon; later lines keep a blank margin.
        if (first) {
            Spanned spanned = (Spanned) text;
            int start_of_para = spanned.getSpanStart(this);
            // The vertical anchor is the top of the line holding the span's start, not the current
            // line's top.
            int start_loc = layout.getLineTop(layout.getLineForOffset(start_of_para));

            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(x, start_loc, x + width, start_loc + height);

            c.save();
            Paint.FontMetricsInt fmi = p.getFontMetricsInt();
            // Half the difference between the font's top-to-bottom height and the drawable's
            // height, e.g. 40 and 30 give 5. This centres the icon within the font's extent around
            // the baseline.
            int offset = (fmi.bottom - fmi.top - (drawable.getBounds().bottom - drawable.getBounds().top)) / 2;
            c.translate(x, offset + (baseline + fmi.top - top));
            drawable.draw(c);
            c.restore();
        }
    }
}
