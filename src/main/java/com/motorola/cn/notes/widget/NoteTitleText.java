/*
 * Note title field built on BaseEditText that takes plain text without suggestions and allows
 * multiple lines. Lifting a finger makes it focusable, takes focus, shows the cursor and, through
 * the inherited mode accessors, switches the note from SHOW to EDIT. The event is still passed on
 * to EditText, so normal cursor handling happens.
 */
package com.motorola.cn.notes.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.motorola.cn.notes.mode.NoteMode;

public class NoteTitleText extends BaseEditText {

    public NoteTitleText(Context context) {
        this(context, null);
    }

    public NoteTitleText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteTitleText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NoteTitleText(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(Context context) {

        setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Focusability is set again on every tap, so the field becomes editable even if
                // focus had been turned off.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                setCursorVisible(true);
                // Only SHOW moves to EDIT; other modes stay as they are. With no mode manager,
                // getMode returns DEFAULT, so nothing changes.
                if (getMode() == NoteMode.SHOW) {
                    setMode(NoteMode.EDIT);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
