package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.selrelin.live20_8_ipad.view.act.MainActivity;
import com.selrelin.live20_8_ipad.view.fragment.setup.SetMainFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.MixerStandIn;

/** The setup page (SetMainFragment) open on one of its tabs, with the app connected to the stand-in. */
abstract class SetupPageBase {
    MixerStandIn mixer;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Starts the app, opens the setup page on tab i, then connects (so the tab shows what a connect brings). */
    void openAndConnect(int tab) throws Exception {
        mixer = AppHarness.startMixer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.mSetupBtn).performClick();
        AppHarness.run(100);
        selectTab(R.id.tab_layout, tab);
        AppHarness.connect(activity);
        AppHarness.run(300);
    }

    @After
    public void close() throws Exception {
        if (mixer != null) mixer.stop();
        AppHarness.run(200);
        if (controller != null) controller.pause().stop().destroy();
    }

    void selectTab(int tabLayoutId, int i) throws InterruptedException {
        ((TabLayout) activity.findViewById(tabLayoutId)).getTabAt(i).view.performClick();
        AppHarness.run(200);
    }

    /** The setup tab that is showing. */
    Fragment tab() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SetMainFragment) return f.getChildFragmentManager().findFragmentById(R.id.setup_frame);
        }
        throw new AssertionError("the setup page is not open");
    }

    View page() {
        return tab().getView();
    }

    /** The row view at an adapter position of a list (in the setup tab unless a root is given), scrolled into view. */
    View row(int recyclerId, int position) throws InterruptedException {
        return row(page(), recyclerId, position);
    }

    View row(View root, int recyclerId, int position) throws InterruptedException {
        RecyclerView list = root.findViewById(recyclerId);
        list.scrollToPosition(position);
        AppHarness.run(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(int recyclerId, int position) throws InterruptedException {
        row(recyclerId, position).performClick();
        AppHarness.run(200);
    }

    void click(int id) throws InterruptedException {
        page().findViewById(id).performClick();
        AppHarness.run(300);
    }

    String label(int recyclerId, int position, int id) throws InterruptedException {
        return text(row(recyclerId, position), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the button with this text in the dialog that is showing (QMUIDialog actions). */
    void clickInDialog(int labelId) throws InterruptedException {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(labelId));
        assertNotNull(button);
        button.performClick();
        AppHarness.run(300);
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    /** A finger drag on a vertical fader: DOWN on the thumb, a MOVE a quarter of the bar toward its middle, UP. */
    static float drag(VerticalRangeSeekBar bar) throws InterruptedException {
        float mid = (bar.getMinProgress() + bar.getMaxProgress()) / 2;
        float dy = (bar.getLeftSeekBar().getProgress() > mid ? 1 : -1) * bar.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        for (int y = 0; y < bar.getHeight(); y += 2) {
            if (bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
                AppHarness.run(100);
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
                AppHarness.run(200);
                return bar.getLeftSeekBar().getProgress();
            }
        }
        throw new AssertionError("the fader's thumb was not found");
    }

    /** Payload of the frame of this type the stand-in received last. */
    byte[] frame(int frametype, int datatype) {
        byte[] p = mixer.awaitFrame(frametype, datatype, 3000);
        assertNotNull(String.format("no %02X/%02X frame", frametype, datatype), p);
        return p;
    }
}
