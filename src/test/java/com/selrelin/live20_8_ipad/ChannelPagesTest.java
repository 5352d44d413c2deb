/*
 * Drives the three strip pages through the main screen's page bars and raw touch events on the
 * faders, then checks the strip's dB text, its cell in the overview grid and the gain the mixer
 * receives in A3/09 frames. A fader value v shows as v − 80 dB on the strip, v / 90 in the cell
 * and v × 10 in the frame, so v = 90 shows 10dB, fills the cell and sends 900. A pushed link frame
 * and a disconnect cover the two other paths.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.ui.MainTopView;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyAChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyBChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyOutChFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;


/** The strip pages IN 1-8, IN 9-16 and OUT against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ChannelPagesTest extends AppTestBase {

    @Before
    public void connect() throws Exception {
        // Each test starts connected, after AppTestBase.startApp has built the activity.
        AppHarness.connect(activity);
    }

    /** A fader drag on each page: the strip's dB, its overview cell (blue while held, grey after), the gains frame. */
    @Test
    public void dragAFaderShowsTheGainMovesTheOverviewCellAndSendsTheGains() throws Exception {
        // page bar, page, overview grid, strip row, the strip's index in the gains frame
        Object[][] pages = {
                {R.id.in_a_bar, ManyAChFragment.class, R.id.in_a_recycler, 2, 2},
                {R.id.in_b_bar, ManyBChFragment.class, R.id.in_b_recycler, 5, 13},
                {R.id.out_bar, ManyOutChFragment.class, R.id.out_recycler, 6, 18 + 6}};
        // The last column is the strip's slot in the gains frame: page B's row 5 is slot 13, and
        // OUT rows start at 18, so row 6 is 24.
        for (Object[] p : pages) {
            AppHarness.touch(activity, activity.findViewById((int) p[0]));
            int row = (int) p[3];
            View strip = strips((Class<?>) p[1]).findViewHolderForAdapterPosition(row).itemView;
            RangeSeekBar fader = strip.findViewById(R.id.gain_seek_bar);
            // The value is read while the finger is still down, so the cell can be checked in its
            // held, selected state.
            int v = (int) press(fader, -120);
            assertEquals(v - 80 + "dB", text(strip, R.id.seek_bar_value));
            MainTopView cell = cell((int) p[2], row);
            assertEquals(v / 90f, cell.getMProgressList(), 1e-4);
            assertTrue(cell.getMIsSelect());

            release(fader);
            // After the UP the cell drops its selection but keeps the fader's value.
            assertFalse(cell((int) p[2], row).getMIsSelect());
            assertEquals(v / 90f, cell((int) p[2], row).getMProgressList(), 1e-4);
            // awaitGain returns the last value read, so a mismatch reports what the mixer last
            // got.
            assertEquals(v * 10, awaitGain((int) p[4], v * 10));
        }
    }

    /** MIC1 and MIC2 linked by the mixer: MIC1's fader and mute carry MIC2's strip, its overview cell and its gain along. */
    @Test
    public void linkedInputPairFollowsEachOther() throws Exception {
        byte[] link = new byte[16];
        link[0] = 1;
        // Pushes A1/06 id 0x28 with the first of 16 bytes at 1, the frame the editor's link button
        // sends, and waits until getInLink(1) holds before any drag.
        mixer.push(0xA1, 0x06, 0, 0x28, link);
        assertTrue(AppHarness.runUntil(() -> DataManager.Companion.getInstance().getMSystemData().getInLink(1), 3000));
        RecyclerView strips = strips(ManyAChFragment.class);
        View mic1 = strips.findViewHolderForAdapterPosition(0).itemView;
        RangeSeekBar fader = mic1.findViewById(R.id.gain_seek_bar);
        int v = (int) press(fader, -90);
        release(fader);
        // Row 1 of page A is MIC2: its cell, gain slot 1 and strip must follow MIC1's fader and
        // mute.
        assertTrue(AppHarness.runUntil(() -> Math.abs(cell(R.id.in_a_recycler, 1).getMProgressList() - v / 90f) < 1e-4, 3000));
        assertEquals(v * 10, awaitGain(1, v * 10));
        // The click goes only to MIC1's button; MIC2's strip can change only through the link.
        mic1.findViewById(R.id.ch_mute_bt).performClick();
        assertTrue(AppHarness.runUntil(() -> strips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ch_mute_bt).isSelected(), 3000));
        assertEquals(v - 80 + "dB", text(strips.findViewHolderForAdapterPosition(1).itemView, R.id.seek_bar_value));
    }

    /** After the Wi-Fi button's disconnect, mute and fader still change the strip, and nothing reaches the mixer. */
    @Test
    public void disconnectedStripChangesOnlyItsScreen() throws Exception {
        // The Wi-Fi button, selected since connect, now disconnects.
        activity.findViewById(R.id.main_wifi_button).performClick();
        AppHarness.run(300);
        View strip = strips(ManyAChFragment.class).findViewHolderForAdapterPosition(3).itemView;
        View mute = strip.findViewById(R.id.ch_mute_bt);
        mute.performClick();
        RangeSeekBar fader = strip.findViewById(R.id.gain_seek_bar);
        int v = (int) press(fader, -60);
        release(fader);
        assertTrue(mute.isSelected());
        assertEquals(v - 80 + "dB", text(strip, R.id.seek_bar_value));
        AppHarness.run(300);
        // Zero-wait polls: after 300 ms more, neither the channel frame A1/01 nor the gains frame
        // A3/09 may have arrived.
        assertNull(mixer.awaitFrame(0xA1, 0x01, 0));
        assertNull(mixer.awaitFrame(0xA3, 0x09, 0));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private RecyclerView strips(Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // Fails when the page is added but is not the one shown, instead of returning its
                // strips.
                assertTrue(f.isVisible());
                return f.requireView().findViewById(R.id.mManyChRecycler);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not added");
    }

    private MainTopView cell(int grid, int row) {
        RecyclerView r = activity.findViewById(grid);
        return r.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.single_ch_progress);
    }

    /** Presses the fader's thumb and moves it up by dy pixels; returns the value the bar then holds. */
    private static float press(RangeSeekBar bar, float dy) throws Exception {
        float y = thumb(bar);
        // DOWN and MOVE both sit at the bar's horizontal centre; the MOVE goes to y − dy.
        touch(bar, MotionEvent.ACTION_DOWN, y);
        touch(bar, MotionEvent.ACTION_MOVE, y - dy);
        AppHarness.run(100);
        return bar.getLeftSeekBar().getProgress();
    }

    private static void release(RangeSeekBar bar) throws Exception {
        touch(bar, MotionEvent.ACTION_UP, thumb(bar));
        AppHarness.run(100);
    }

    private static float thumb(RangeSeekBar bar) throws Exception {
        Method centre = RangeSeekBar.class.getDeclaredMethod("thumbCenter");
        centre.setAccessible(true);
        return (float) centre.invoke(bar);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Gain short of strip i (inputs 0..17, outputs 18..26) in the gains frames (A3/09) until it reads expected. */
    private int awaitGain(int i, int expected) throws Exception {
        // An array cell, so the lambda can keep the last value read.
        int[] last = {-1};
        AppHarness.runUntil(() -> {
            byte[] p = mixer.awaitFrame(0xA3, 0x09, 0);
            if (p != null) {
                // Strip i's gain is the little-endian short at 2i: bytes 0x84, 0x03 give 900.
                last[0] = (p[2 * i] & 0xFF) | p[2 * i + 1] << 8;
            }
            return last[0] == expected;
        }, 3000);
        return last[0];
    }
}
