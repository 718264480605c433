/*
 * TextView that draws its own lines instead of using the default rendering, stretching nearly full
 * lines to the content width. onDraw takes the line breaks from the framework Layout and measures
 * each line. shouldJustify then checks whether the line is within 70 px of the width; if so,
 * drawJustifiedText places its characters one by one with equal gaps, and otherwise the line is
 * drawn plainly. baselineY and contentWidth are fields set in onDraw and read by the helpers, so
 * the helpers give correct results only during a draw pass.
 */
package com.motorola.cn.notes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.motorola.cn.notes.log.Logger;

public class ScaledTextView extends TextView {

    private float baselineY;
    private int contentWidth;

    public ScaledTextView(Context context) {
        super(context);
    }

    // Spreads the characters of a line evenly across the content width.
    private void drawJustifiedText(Canvas canvas, String textLine, float textLineWidth) {
        int textLineLength = textLine.length();
        // Gaps are counted in code points, so a surrogate pair counts as one character. Example: 5
        // code points, content width 300 and text width 260 give 4 gaps of 10 px.
        int gaps = textLine.codePointCount(0, textLineLength) - 1;
        float eachGap = (contentWidth - textLineWidth) / gaps;
        float drawX = getPaddingLeft();
        for (int i = 0; i < textLineLength; i++) {
            // A high surrogate followed by a low surrogate is measured and drawn as one two-char
            // unit, so supplementary characters are not split.
            if (Character.isHighSurrogate(textLine.charAt(i)) && i + 1 < textLineLength
                    && Character.isLowSurrogate(textLine.charAt(i + 1))) {
                CharSequence low = textLine.subSequence(i, i + 2);
                float eachCharWidth = getPaint().measureText(low.toString());
                canvas.drawText(low, 0, low.length(), drawX, baselineY, getPaint());
                drawX += eachCharWidth + eachGap;
                // Skips the low half that was just drawn with its pair.
                i++;
            } else {
                String text = String.valueOf(textLine.charAt(i));
                float eachCharWidth = getPaint().measureText(text);
                canvas.drawText(text, drawX, baselineY, getPaint());
                drawX += eachCharWidth + eachGap;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            Logger.error("ScaledTextView", "layout is null");
            return;
        }

        // Content width excludes horizontal padding; both helpers compare against it.
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        String copyOfContent = getText().toString();
        TextPaint textPaint = getPaint();
        // Color and drawable state are copied onto the shared paint on each draw, so
        // state-dependent colors stay current.
        textPaint.setColor(getCurrentTextColor());
        int[] statePaint = getDrawableState();
        textPaint.drawableState = statePaint;
        Paint.FontMetrics fontMetric = textPaint.getFontMetrics();
        // The first baseline sits ascent-plus-descent below the top padding. Each later line adds
        // getLineHeight, which includes line spacing.
        baselineY = getPaddingTop() + fontMetric.descent - fontMetric.ascent;
        float textHeight = getLineHeight();

        Logger.debug("ScaledTextView", "textHeight " + textHeight);

        for (int i = 0; i < layout.getLineCount(); i++) {
            // The substring runs to getLineEnd, so it keeps any trailing newline at the end of the
            // line.
            String textLine = copyOfContent.substring(layout.getLineStart(i), layout.getLineEnd(i));
            float textLineWidth = textPaint.measureText(textLine);

            if (shouldJustify(textLine, textLineWidth)) {
                drawJustifiedText(canvas, textLine, textLineWidth);
            } else {
                // Short lines stay left-aligned at the left padding.
                canvas.drawText(textLine, getPaddingLeft(), baselineY, textPaint);
            }
            baselineY += textHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ScaledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean shouldJustify(String textLine, float textLineWidth) {
        if (textLine.length() == 0) {
            return false;
        }
        return contentWidth - textLineWidth < 70;
    }
}
