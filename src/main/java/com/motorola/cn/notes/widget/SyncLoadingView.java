package com.motorola.cn.notes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The sync icon of the settings screen: it turns while a sync runs.
 */
public class SyncLoadingView extends ImageView {

    public SyncLoadingView(Context context) {
        super(context);
    }

    public SyncLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopLoading() {
        clearAnimation();
    }
}
