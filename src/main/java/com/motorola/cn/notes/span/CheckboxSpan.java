/*
 * Draws a checked or unchecked box in a paragraph's leading margin. When checked, it also colours
 * the paragraph text with a second span. apply and remove keep both spans on the same Spannable
 * together.
 */
package com.motorola.cn.notes.span;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.motorola.cn.notes.NotesApplication;
import com.motorola.cn.notes.R;

/**
 * CheckboxSpan to represent checkbox
 */
public class CheckboxSpan extends DrawableBulletSpan {

    /**
     * Both icons load once, when the class initialises, so the application instance must exist
     * first. Every CheckboxSpan shares these same Drawable objects.
     */
    private static Drawable uncheckedIcon =
            NotesApplication.getInstance().getApplicationContext()
                    .getDrawable(R.drawable.checkbox_background);
    private static Drawable checkedIcon =
            NotesApplication.getInstance().getApplicationContext()
                    .getDrawable(R.drawable.checkbox_checked_background);
    private boolean checked;
    private ForegroundColorSpan colorSpan;

    @TargetApi(Build.VERSION_CODES.M)
    public CheckboxSpan(boolean checked) {
        super(checked ? checkedIcon : uncheckedIcon, 20);
        this.checked = checked;
        // Checked and unchecked states pick different colour resources, but the colour span is
        // only attached when checked.
        int color = checked ?
                R.color.black_tran_40 : R.color.black_tran_100;
        colorSpan = new ForegroundColorSpan(
                NotesApplication.getInstance().getApplicationContext().getColor(color));
    }

    public boolean isChecked() {
        return checked;
    }

    public Spannable apply(Spannable spannable, int start, int end, int flags) {
        spannable.setSpan(this, start, end, flags);
        // Unchecked boxes get no colour span, leaving the text in its normal colour.
        if (checked) {
            spannable.setSpan(colorSpan, start, end, flags);
        }

        return spannable;
    }

    public void remove(Spannable spannable) {
        spannable.removeSpan(this);
        spannable.removeSpan(colorSpan);
    }
}
