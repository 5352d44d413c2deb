/*
 * Runs the System page against a recording mixer object and checks that each control both updates
 * its view and sends the expected A1/06 frame. The private click waits 100 ms after each press.
 * sent() reads the newest A1/06 payload and checks its size: 8 bytes for the signal generator, 3
 * for the headset. dragBar moves the page's single shared fader, which edits whichever value is
 * currently selected. The link test does not connect; it checks the Intent started and the URL the
 * opened page loads.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.view.act.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


/** The System page as a user runs it against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SystemPageTest extends AppTestBase {
    /**
     * The nine bus buttons of the signal generator, all checked for being cleared once the
     * generator is turned off.
     */
    private static final int[] BUSES = {R.id.signal_one, R.id.signal_two, R.id.signal_three, R.id.signal_four,
            R.id.signal_five, R.id.signal_six, R.id.signal_seven, R.id.signal_eight, R.id.signal_lr};

    private void connectAndOpen() throws Exception {
        AppHarness.connect(activity);
        click(R.id.mSystemBtn);
        // Takes any A1/06 frame already received, without waiting, so that sent() later reads only
        // frames caused by the test's own clicks.
        mixer.awaitFrame(0xA1, 0x06, 0);
    }

    @Test
    public void signalGeneratorChangesAreShownAndSent() throws Exception {
        connectAndOpen();
        assertEquals("IP: 127.0.0.1", text(R.id.system_ip_str));
        assertEquals("Scene: ", text(R.id.system_model_str));

        click(R.id.signal_generator_bt);
        assertEquals(1, sent(8)[0]);
        assertEquals("ON", text(R.id.signal_generator_bt));
        assertTrue(view(R.id.sine_wave_bt).isSelected() && shown(R.id.frequency_value));

        click(R.id.pink_noise_bt);
        assertEquals(2, sent(8)[2]);
        assertTrue(view(R.id.pink_noise_bt).isSelected() && !view(R.id.sine_wave_bt).isSelected());
        assertFalse(shown(R.id.frequency_value));
        assertTrue(view(R.id.volume_value).isSelected()); // the bar now edits the level
        // Drags far above the bar's top edge so the thumb ends at that end of its range; the level
        // byte then reads 72 and the label reads 0dB.
        dragBar(-10000);
        assertEquals(72, sent(8)[3]);
        assertEquals("0dB", text(R.id.volume_value));

        click(R.id.sine_wave_bt);
        assertEquals(1, sent(8)[2]);
        click(R.id.frequency_value);
        dragBar(10000);
        byte[] f = sent(8);
        // Frequency is a little-endian 16-bit value: for 20 Hz, f[4] is 20 and f[5] is 0.
        assertEquals(20, (f[4] & 0xFF) | (f[5] & 0xFF) << 8);
        assertEquals("20.0 Hz", text(R.id.frequency_value));

        click(R.id.signal_three);
        click(R.id.signal_lr);
        f = sent(8);
        // The third bus button sets bit 2 of byte 6 (0x04), and L&R sets bit 0 of byte 7 (0x01).
        assertEquals(0x04, f[6]);
        assertEquals(0x01, f[7]);
        assertTrue(view(R.id.signal_three).isSelected() && view(R.id.signal_lr).isSelected());

        click(R.id.signal_generator_bt);
        assertEquals(0, sent(8)[0]);
        assertEquals("OFF", text(R.id.signal_generator_bt));
        for (int id : BUSES) assertFalse(view(id).isSelected());
        assertFalse(shown(R.id.volume_value));
        assertTrue(view(R.id.public_value).isSelected()); // the bar is back on the master
    }

    @Test
    public void headsetFaderMuteAndMonitorAreShownAndSent() throws Exception {
        connectAndOpen();
        // A one-element array lets the lambda store the value it read, because a lambda can only
        // capture effectively final locals.
        byte[] level = new byte[1];
        assertTrue("the headset meters follow the heartbeat", AppHarness.runUntil(() -> {
            level[0] = DataManager.Companion.getInstance().getMLevelValue()[33];
            // The left meter must match level index 33 and the right meter index 32, and the level
            // must be above 0, so an idle meter at 0 does not pass.
            return level[0] > 0 && meter(R.id.pro_bar_left) == level[0]
                    && meter(R.id.pro_bar_right) == DataManager.Companion.getInstance().getMLevelValue()[32];
        }, 3000));

        click(R.id.m_e_fader_bt);
        assertArrayEquals(new byte[] {1, 50, 0}, sent(3));
        assertEquals("推子后", text(R.id.m_e_fader_bt));
        assertTrue(view(R.id.m_e_fader_mute).isSelected());
        click(R.id.m_e_fader_mute);
        // Pressing mute changes byte 2 from 0 to 1 while the mute view turns from selected to not
        // selected.
        assertArrayEquals(new byte[] {1, 50, 1}, sent(3));
        assertFalse(view(R.id.m_e_fader_mute).isSelected());

        click(R.id.m_e_monitor_value);
        dragBar(-10000);
        assertArrayEquals(new byte[] {1, 76, 1}, sent(3));
        assertEquals("0dB", text(R.id.m_e_monitor_value));
    }

    @Test
    public void serviceAndPrivacyLinksOpenTheirPages() throws Exception {
        click(R.id.mSystemBtn);
        click(R.id.service_text);
        assertEquals("file:///android_asset/user_agreement_en.html", openedPage());
        click(R.id.privacy_text);
        assertEquals("file:///android_asset/privacy_policy_en.html", openedPage());
    }

    private String openedPage() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        // Builds the target activity from the captured Intent, because Robolectric only records
        // started activities and does not launch them.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webBody)).getLastLoadedUrl();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private int meter(int id) {
        // Reads the meter view's field named progress by reflection; the call fails if the view's
        // class has no such field.
        return ReflectionHelpers.getField(view(id), "progress");
    }

    private void click(int id) throws InterruptedException {
        // performClick returns false when the view has no click listener, so pressing an unwired
        // control fails the test.
        assertTrue(view(id).performClick());
        AppHarness.run(100);
    }

    /** The last A1/06 frame the stand-in got, of this payload size (8: signal generator, 3: headset). */
    private byte[] sent(int size) {
        byte[] p = mixer.awaitFrame(0xA1, 0x06, 2000);
        // Each call returns the next received frame; the loop keeps taking frames that arrive
        // within 300 ms of each other and keeps only the last one.
        for (byte[] later; (later = mixer.awaitFrame(0xA1, 0x06, 300)) != null; ) {
            p = later;
        }
        // A missing frame is reported as size -1, so the test fails on the size check instead of
        // with a NullPointerException.
        assertEquals(size, p == null ? -1 : p.length);
        return p;
    }

    /** Presses the shared bar's thumb, drags it to y (in the bar) and lets go. */
    private void dragBar(float y) throws InterruptedException {
        View bar = view(R.id.sys_public_seekbar_bar);
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        boolean pressed = false;
        // Steps down from the top in 2 px increments until an ACTION_DOWN is consumed, which is
        // taken to mean the thumb was hit.
        for (float at = 0; !pressed && at < bar.getHeight(); at += 2) {
            pressed = bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at, 0));
        }
        assertTrue("the thumb was not found", pressed);
        // A single MOVE to y, given in the bar's own coordinates, then an UP at the same point
        // ends the drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        AppHarness.run(100);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
