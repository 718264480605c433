/*
 * LinearLayout that intercepts every touch event, so its children never receive touches and the
 * container itself handles or drops them.
 */
package com.motorola.cn.notes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PreviewContainer extends LinearLayout {
    public PreviewContainer(Context context) {
        super(context);
    }

    public PreviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true at ACTION_DOWN sends the whole gesture to this view's own onTouchEvent
        // instead of any child.
        return true;
    }
}
