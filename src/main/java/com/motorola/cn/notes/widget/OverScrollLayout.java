/*
 * LinearLayout with exactly one child that lets the user drag the content past its ends and
 * springs it back on release. When the child is a RecyclerView already at its top or bottom, a
 * mostly vertical move beyond touch slop is intercepted. onTouchEvent then offsets this layout's
 * own scroll by 40% of the finger travel. On up or cancel, a Scroller animates scrollY back to 0,
 * driven frame by frame through computeScroll. setCanOverScroll turns interception off.
 */
package com.motorola.cn.notes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.util.ViewUtils;

public class OverScrollLayout extends LinearLayout {

    private View child;
    private Scroller scroller;
    private int downX;
    private int downY;
    private int touchSlop;
    /**
     * When false, moves are never intercepted, so no overscroll can start.
     */
    private boolean canOverScroll = true;

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OverScrollLayout(Context context,
                            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public void computeScroll() {
        super.computeScroll();

        // computeScrollOffset advances the animation, and each postInvalidate triggers another
        // computeScroll until it reports done.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Checked once after inflation; zero or several children fail fast.
        if (childCount != 1) {
            throw new RuntimeException(OverScrollLayout.class.getSimpleName()
                    + " have and only have one child");
        }
        child = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reference point for the angle and distance checks on later moves.
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canOverScroll) {
                    return false;
                }
                // Children other than RecyclerView fall through to default and are not intercepted
                // here.
                if (child instanceof RecyclerView) {
                    // Angle of the move from horizontal. Example: dx 10 and dy 30 give atan(3) ≈
                    // 71.6°, above 60, so the move counts as vertical. A dx of 0 with nonzero dy
                    // gives 90°.
                    float diff = (float) Math.toDegrees(Math.atan(Math.abs((event.getY() - downY) / (event.getX() - downX))));
                    if (diff > 60) {
                        // A downward pull past slop is taken only when the list cannot scroll
                        // further up.
                        if ((event.getY() - downY) > touchSlop) {
                            if (ViewUtils.isScrolledToTop((RecyclerView) child)) {
                                Logger.debug("OverScrollLayout", "recyclerview scroll to top");
                                // Resetting downY here makes onTouchEvent's offset start from this
                                // point, not from the original down position.
                                downY = (int) event.getY();
                                return true;
                            }
                        } else if ((event.getY() - downY) < -touchSlop) {
                            // An upward pull past slop is taken only when the list is already at
                            // its bottom.
                            if (ViewUtils.isScrolledToBottom(this, (RecyclerView) child)) {
                                Logger.debug("OverScrollLayout", "recyclerView scroll to bottom");
                                downY = (int) event.getY();
                                return true;
                            }
                        }
                    }
                    break;
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scrollY = getScrollY();
                // Scrolls from scrollY to 0 over |scrollY| ms, so a 120 px pull settles in 120 ms.
                scroller.startScroll(0, scrollY, 0, 0 - scrollY, Math.abs(scrollY));
                break;
            case MotionEvent.ACTION_MOVE:
                // A new drag cancels any running spring-back so the two don't fight over scrollY.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Example: downY 100 and the finger at 300 give scrollTo(0, -80), revealing 80 px
                // above the content.
                scrollTo(0, (int) ((downY - event.getY()) * 0.4f));
                break;
            default:
                break;
        }
        postInvalidate();
        // Returns true for every action so this layout keeps getting the rest of the gesture.
        return true;
    }

    public void setCanOverScroll(boolean canOverScroll) {
        this.canOverScroll = canOverScroll;
    }
}
