package com.motorola.cn.notes.widget;

import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashCircleLineTest {
    @Test
    public void wrapContentLineIsTallEnoughForItsDots() {
        DashCircleLine line = new DashCircleLine(RuntimeEnvironment.getApplication());
        line.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        assertTrue(line.getMeasuredHeight() >= 3);
    }
}
