/*
 * Lays out a RotatView at its unspecified measured size and drags a point a quarter circle at a
 * time around its centre, recording the listener's down, value and stop calls. Values rise with
 * clockwise turns and stay at 480 once the angle passes the end of the knob's travel.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.selrelin.live20_8_ipad.ui.RotatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The knob of the first commit (ui/RotatView) turns a drag around its centre into the value its listener gets. */
@RunWith(RobolectricTestRunner.class)
public class RotatViewTest {

    @Test
    public void aClockwiseDragGivesRisingValuesHeldAtTheMaximum() {
        RotatView knob = new RotatView(RuntimeEnvironment.getApplication(), null);
        knob.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        knob.layout(0, 0, knob.getMeasuredWidth(), knob.getMeasuredHeight());
        List<String> got = new ArrayList<>();
        knob.setOnRotateChangedListener(new RotatView.OnRotateChangedListener() {
            public void onRotateDown() {
                got.add("down");
            }
            public void onRotateChange(float value) {
                got.add(String.valueOf(value));
            }
            public void onRotateStopChange() {
                got.add("stop");
            }
        });
        // The drag runs at half the view's half-width from the centre, so every touch stays inside
        // the view.
        float c = knob.getWidth() / 2f, r = c / 2;
        touch(knob, MotionEvent.ACTION_DOWN, c, c - r); // top
        touch(knob, MotionEvent.ACTION_MOVE, c + r, c); // a quarter turn: 60° + 90° of 60..300° = 180 of 0..480
        touch(knob, MotionEvent.ACTION_MOVE, c, c + r); // another: 360
        touch(knob, MotionEvent.ACTION_MOVE, c - r, c); // past 300°: held at 480
        touch(knob, MotionEvent.ACTION_UP, c - r, c);
        assertEquals(List.of("down", "180.0", "360.0", "480.0", "stop"), got);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
