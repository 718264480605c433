package com.motorola.cn.notes.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.motorola.cn.notes.log.Logger;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * check whether the recyclerview is scroll to top
     * @param recyclerView recyclerview
     * @return if recyclerview is scroll to top
     */
    public static boolean isScrolledToTop(RecyclerView recyclerView) {
        // Without a layout manager, the list is reported at top but never at bottom.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return true;
        }
        // When getItemCount() returns 0, the list is never reported at top.
        if (layoutManager.getItemCount() == 0) {
            return false;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int top = 0;
            if (recyclerView.getChildCount() > 0) {
                // first child taller than the list: rely on whether it can still scroll up
                View child = recyclerView.getChildAt(0);
                if (child != null && child.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    return !recyclerView.canScrollVertically(-1);
                }
                View firstChild = recyclerView.getChildAt(0);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                Rect decorInsets = getDecorInsets(layoutParams);
                // top is the first child's offset below the list's content start, after removing
                // its top margin, decoration inset and list padding. 0 means flush with the top
                // edge.
                top = firstChild.getTop() - layoutParams.topMargin - decorInsets.top - recyclerView.getPaddingTop();
            }
            // Both findFirstVisibleItemPosition() and the offset must be 0. Non-linear layout managers always return false.
            if (llm.findFirstVisibleItemPosition() == 0 && top == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * check whether the recyclerview is scroll to bottom
     * @param recyclerView recyclerview
     * @param container container of the recyclerview
     * @return if recyclerview is scroll to bottom
     */
    public static boolean isScrolledToBottom(ViewGroup container, RecyclerView recyclerView) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        if (layoutManager.getItemCount() == 0) {
            return false;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            // A last child at least as tall as the list is handled like the first-child case in
            // isScrolledToTop, with direction 1 instead of -1.
            if (child != null && child.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                return !recyclerView.canScrollVertically(1);
            }
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

            // if the last child is not the last item of the list ,
            // no need to calculate further
            if (llm.findLastVisibleItemPosition() != (llm.getItemCount() - 1)) {
                return false;
            }

            View lastChild = llm.findViewByPosition(llm.findLastVisibleItemPosition());
            // A null view here is reported as at bottom.
            if (lastChild == null) {
                Logger.debug("ViewUtils","scroll to childBottom last null");
                return true;
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lastChild.getLayoutParams();
            final int[] listLocation = new int[2];
            final int[] childLocation = new int[2];
            lastChild.getLocationInWindow(childLocation);
            container.getLocationInWindow(listLocation);

            // Bottoms are compared in window coordinates against the container, not the list. E.g.
            // child top 900 + height 100 + inset 8 = 1008 is at most container bottom 0 + 1010, so
            // it returns true.
            int childIndex = childLocation[1] + lastChild.getMeasuredHeight();
            int groupWindow = listLocation[1] + container.getMeasuredHeight();
            if ((childIndex + getDecorInsets(layoutParams).bottom) <= groupWindow) {
                return true;
            }
        }
        return false;
    }

    private static Rect getDecorInsets(RecyclerView.LayoutParams lp) {
        try {
            // Obtain the declared field with reflection
            Field field;
            try {
                field = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            } catch (NoSuchFieldException nameNotFound) {
                field = RecyclerView.LayoutParams.class.getDeclaredField("b");
            }
            // Allow access to the field
            field.setAccessible(true);
            // Return the object corresponding to the field
            return (Rect) field.get(lp);
        } catch (Exception e) {
            e.printStackTrace();
            // On any reflection failure, an empty Rect is returned so insets count as zero.
            return new Rect(0, 0, 0, 0);
        }
    }

}
