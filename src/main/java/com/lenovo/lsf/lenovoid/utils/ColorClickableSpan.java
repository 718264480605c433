package com.lenovo.lsf.lenovoid.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span in the given colour, without underline.
 */
public class ColorClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final int color;

    public ColorClickableSpan(View.OnClickListener listener, String hexColor) {
        this.listener = listener;
        this.color = Color.parseColor(hexColor);
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
