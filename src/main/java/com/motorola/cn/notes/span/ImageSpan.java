/*
 * Replaces a run of text with a bitmap that sits above the line's descent. The image can be drawn
 * at half size and covered with a filled highlight rectangle. getSize and draw both go through
 * getDrawable, which recomputes the shared drawable's bounds from halfSize each time, so measuring
 * and drawing agree. toggleHalfSize flips that flag and reattaches the span so the text is
 * measured again. Label, tooltip and the enabled flag are only stored for callers.
 */
package com.motorola.cn.notes.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.R;

/**
 * ImageSpan for drawing custom images
 */
public class ImageSpan extends ReplacementSpan {

    private boolean enabled = true;
    private boolean halfSize;
    private boolean highlighted;

    /**
     * Read during field initialisation, before the constructor body runs, so the application
     * instance must already exist.
     */
    private Context context = NotesApplication.getInstance().getApplicationContext();;
    private Drawable drawable;
    private Paint paint = new Paint();
    private String label;
    private String tooltip;

    public ImageSpan(Bitmap bitmap) {
        paint.setColor(context.getResources().getColor(R.color.webview_progress, null));
        paint.setStyle(Paint.Style.FILL);

        setBitmap(bitmap);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTooltip(String tip) {
        this.tooltip = tip;
    }

    public String getTooltip() {
        return tooltip;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Shifts the image so its bottom sits one font descent above the line's bottom.
        int transY = bottom - b.getBounds().bottom;
        transY -= paint.getFontMetricsInt().descent;
        canvas.translate(x, transY);
        b.draw(canvas);
        // The highlight fills the drawable's bounds with this span's own paint, not the paint
        // passed in.
        if (isHighlighted()) {
            canvas.drawRect(b.getBounds(), this.paint);
        }
        canvas.restore();
    }

    public boolean isAvailable() {
        return enabled;
    }

    public boolean isHalfSize() {
        return halfSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // With metrics present, the line rises by the image height and gets no descent. E.g. a
        // 200x150 image reports ascent -150 and width 200.
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getLabel() {
        return label;
    }

    public void setHalfSize(boolean halfSize) {
        this.halfSize = halfSize;
    }

    public void setBitmap(Bitmap bitmap) {
        this.drawable = createDrawable(bitmap);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private Drawable createDrawable(Bitmap bitmap) {
        Drawable d;
        // Without a context, the drawable falls back to the resource-free constructor. Bounds
        // start at the intrinsic size, with negatives clamped to 0.
        if (context != null) {
            d = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            d = new BitmapDrawable(bitmap);
        }

        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        d.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);

        return d;
    }

    public Drawable getDrawable() {
        Drawable d = drawable;
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        // Halving shifts right by one, e.g. 401x301 becomes 200x150. Each call overwrites the
        // bounds of the single stored drawable.
        if (halfSize) {
            width >>= 1;
            height >>= 1;
        }
        d.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);

        return d;
    }

    public void toggleHalfSize(Spannable text) {
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);

        halfSize = !halfSize;

        // Removing and re-adding the span at the same offsets makes the layout measure it again
        // with the new size.
        text.removeSpan(this);
        text.setSpan(this, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
