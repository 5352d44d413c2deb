// A small replacement for the jaygoo RangeSeekBar library (com.jaygoo.widget), which no registry
// here serves, with only the members this app calls.
package com.jaygoo.widget;

/**
 * Drag callbacks of a {@link RangeSeekBar}. Declared in Java so that Kotlin implementations may take
 * the view as either {@code RangeSeekBar} or {@code RangeSeekBar?}, as the app's callers do.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
