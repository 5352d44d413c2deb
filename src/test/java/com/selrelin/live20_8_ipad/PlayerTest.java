/*
 * Exercises the player page in a landscape 1024x768 configuration. Each connected test starts a
 * MixerStandIn, builds MainActivity, connects through AppHarness and opens the multimedia page. It
 * then acts through real views, checking both the frames the mixer receives (awaitFrame by two
 * type bytes) and what the page shows. touch() and drag() synthesise finger input. nextClick()
 * moves the main looper clock 600 ms so that the app's click throttle accepts the next click. The
 * stringForTime test needs no connection.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.qmuiteam.qmui.widget.QMUISlider;
import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.utils.MethodUtilKt;
import com.selrelin.live20_8_ipad.view.act.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import standin.MixerStandIn;

/** The player page against the stand-in: files, transport, position, mode and the USB/DIGI channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class PlayerTest {
    private MixerStandIn mixer;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void connectAndOpenPlayer() throws Exception {
        // Uses AppHarness's default port, unlike MixerStandInTest, which passes its own.
        mixer = AppHarness.startMixer();
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppHarness.connect(activity);
        activity.findViewById(R.id.mMultimediaBtn).performClick();
        AppHarness.run(300);
    }

    @After
    public void stop() {
        // mixer is null only when connectAndOpenPlayer was never called, and then controller is
        // null too, so this one check guards both teardowns.
        if (mixer != null) {
            controller.pause().stop().destroy();
            mixer.stop();
        }
    }

    @Test
    public void choosingAFilePlaysItAndThePageFollowsTheMixer() throws Exception {
        connectAndOpenPlayer();
        RecyclerView files = activity.findViewById(R.id.multimedia_recycler);
        View play = activity.findViewById(R.id.play_pause);
        TextView position = activity.findViewById(R.id.play_pro_str);
        // The mixer reports three files; at first the first row is highlighted and play is not
        // selected.
        assertEquals(3, files.getAdapter().getItemCount());
        assertEquals("Track02.mp3", ((TextView) row(1).findViewById(R.id.title_name)).getText().toString());
        assertTrue(highlighted(0));
        assertFalse(play.isSelected());

        // The row click must send an A3/0B frame with state byte 1 and the file name (see
        // assertState), and the page then waits for the mixer before showing play selected.
        row(1).performClick();
        assertState(1, "Track02.mp3");
        assertTrue(AppHarness.runUntil(play::isSelected, 3000));
        assertTrue(highlighted(1));
        assertFalse(highlighted(0));
        // Total 225000 ms shows as 03:45; the elapsed part must read 1 to 9 seconds, so playback
        // has begun and is advancing.
        assertTrue(AppHarness.runUntil(() -> position.getText().toString().matches("00:0[1-9] / 03:45"), 5000));

        // Letting go of the slider half way sends that position, and the heartbeat then reports it.
        QMUISlider slider = activity.findViewById(R.id.play_seekbar);
        // The drag starts on the thumb (child 0) at its centre and ends at the slider's horizontal
        // middle.
        int thumbX = slider.getChildAt(0).getLeft() + slider.getChildAt(0).getWidth() / 2;
        int y = slider.getHeight() / 2;
        touch(slider, MotionEvent.ACTION_DOWN, thumbX, y);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2, y);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2, y);
        byte[] seek = mixer.awaitFrame(0xA3, 0x0B, 3000);
        // The seek position is four bytes, lowest first; half of 225000 ms is 112500, and the
        // check allows 15 s either side.
        int ms = (seek[0] & 0xFF) | (seek[1] & 0xFF) << 8 | (seek[2] & 0xFF) << 16 | (seek[3] & 0xFF) << 24;
        assertTrue("seek " + ms, Math.abs(ms - 112_500) < 15_000);
        assertTrue(AppHarness.runUntil(() -> {
            // "01:52 / 03:45" splits on ':' and space into 01, 52, /, 03, 45, so the first two
            // parts give 112 s; for ms = 112500 the shown time must lie in 112..117 s.
            String[] shown = position.getText().toString().split("[: ]");
            int s = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
            return s >= ms / 1000 && s <= ms / 1000 + 5;
        }, 3000));

        // Without advancing the clock, this click would fall within 500 ms of the last and count
        // as nothing.
        nextClick();
        play.performClick();
        // The play click while playing sends state 2 for the same file, and play then turns off.
        assertState(2, "Track02.mp3");
        assertTrue(AppHarness.runUntil(() -> !play.isSelected(), 3000));

        // Next and previous step from the file the mixer reports, wrapping at both ends.
        View next = activity.findViewById(R.id.down_bt);
        // From Track02, next gives Track03, next again wraps to Track01, and previous from there
        // wraps back to Track03, each sent with state byte 2.
        nextClick();
        next.performClick();
        assertState(2, "Track03.wav");
        assertTrue(AppHarness.runUntil(() -> highlighted(2), 3000));
        nextClick();
        next.performClick();
        assertState(2, "Track01.mp3");
        assertTrue(AppHarness.runUntil(() -> highlighted(0), 3000));
        nextClick();
        activity.findViewById(R.id.up_bt).performClick();
        assertState(2, "Track03.wav");
    }

    @Test
    public void timesShowMinutesAndSecondsAndHoursOnlyWhenReached() {
        // 999 ms truncates to 00:00; 3725000 ms is 1 h, 2 min, 5 s, so the hour part appears only
        // there.
        assertEquals("00:00", MethodUtilKt.stringForTime(999));
        assertEquals("03:45", MethodUtilKt.stringForTime(225_000));
        assertEquals("59:59", MethodUtilKt.stringForTime(3_599_999));
        assertEquals("1:02:05", MethodUtilKt.stringForTime(3_725_000));
    }

    @Test
    public void playModeCyclesThroughFiveModesEachWithItsImage() throws Exception {
        connectAndOpenPlayer();
        ImageView mode = activity.findViewById(R.id.play_model);
        // Indexed by mode number, so images[n] is the image expected after the mode becomes n.
        int[] images = {R.mipmap.play_type0_close, R.mipmap.play_type1_close, R.mipmap.play_type2_close,
                R.mipmap.play_type3_close, R.mipmap.play_type4_close};
        assertEquals(images[0], shadowOf(mode.getDrawable()).getCreatedFromResId());
        // Starting from mode 0, five clicks go 1, 2, 3, 4 and back to 0, each sent as a one-byte
        // A3/0B frame.
        for (int n : new int[] {1, 2, 3, 4, 0}) {
            mode.performClick();
            assertArrayEquals(new byte[] {(byte) n}, mixer.awaitFrame(0xA3, 0x0B, 3000));
            assertEquals(images[n], shadowOf(mode.getDrawable()).getCreatedFromResId());
            nextClick();
        }
    }

    @Test
    public void usbOrDigiChoosesTheChannelThePanelShowsAndChanges() throws Exception {
        connectAndOpenPlayer();
        View usb = activity.findViewById(R.id.m_bus_bt);
        View digi = activity.findViewById(R.id.m_digi_bt);
        View mute = activity.findViewById(R.id.m_mute);
        View group1 = activity.findViewById(R.id.group_one);
        // USB is the choice shown before the mixer says otherwise.
        assertTrue(usb.isSelected());

        // The mixer's choice (system id 0D) switches the page to DIGI; its changes then go to input 17.
        mixer.push(0xA1, 0x06, 0, 0x0D, new byte[] {1});
        assertTrue(AppHarness.runUntil(digi::isSelected, 3000));
        assertFalse(usb.isSelected());
        mute.performClick();
        // The mute write arrives as an A1/01 frame whose first byte is 0; the DataManager checks
        // below show that input 17, not 16, was muted.
        assertEquals(0, mixer.awaitFrame(0xA1, 0x01, 3000)[0]);
        group1.performClick();
        // For the group write, the low four bits of byte 2 must be 2.
        assertEquals(2, mixer.awaitFrame(0xA1, 0x01, 3000)[2] & 0x0F);
        assertTrue(DataManager.Companion.getInstance().getMInPutListA()[17].getMChMute());
        assertFalse(DataManager.Companion.getInstance().getMInPutListA()[16].getMChMute());

        // Going back to USB sends A1/06 with 0, and the buttons then show input 16's state, which
        // is neither muted nor in group 1.
        usb.performClick();
        assertArrayEquals(new byte[] {0}, mixer.awaitFrame(0xA1, 0x06, 3000));
        assertTrue(usb.isSelected());
        assertFalse(mute.isSelected());
        assertFalse(group1.isSelected());

        // Choosing DIGI again sends 1, and the buttons again show input 17's mute and group.
        digi.performClick();
        assertArrayEquals(new byte[] {1}, mixer.awaitFrame(0xA1, 0x06, 3000));
        assertTrue(mute.isSelected());
        assertTrue(group1.isSelected());
    }

    @Test
    public void theSliderDrivesTheMasterUntilTheKnobIsTurnedThenTheChannelGain() throws Exception {
        connectAndOpenPlayer();
        RangeSeekBar bar = activity.findViewById(R.id.m_seek_bar);
        View knob = activity.findViewById(R.id.m_rotate_gain);
        TextView master = activity.findViewById(R.id.m_seekbar_num);
        TextView gain = activity.findViewById(R.id.m_rotate_num);
        DataManager dm = DataManager.Companion.getInstance();
        // The master readout is selected first, so the bar drives output 9's gain.
        assertTrue(master.isSelected());

        // Dragging 40 px down must lower the value below 80; the readout is value minus 80 dB (70
        // gives "-10dB"), and the A1/04 frame carries ten times the value (700).
        int lr = drag(bar, 40);
        assertTrue(lr < 80);
        assertEquals(lr, dm.getMOutPutList()[8].getMChGainValue());
        assertEquals((lr - 80) + "dB", master.getText().toString());
        assertEquals(lr * 10, gainOf(mixer.awaitFrame(0xA1, 0x04, 3000)));

        // A quarter turn clockwise from the top takes the USB gain to its top, 90; the slider follows.
        int w = knob.getWidth();
        // Touches at top centre and then at the right-hand middle, using the width for y as well,
        // which takes the view to be square.
        touch(knob, MotionEvent.ACTION_DOWN, w / 2, 4);
        assertTrue(gain.isSelected());
        assertFalse(master.isSelected());
        touch(knob, MotionEvent.ACTION_MOVE, w - 4, w / 2);
        touch(knob, MotionEvent.ACTION_UP, w - 4, w / 2);
        assertEquals(90, dm.getMInPutListA()[16].getMChGainValue());
        assertEquals(90f, bar.getLeftSeekBar().getProgress(), 0f);
        assertEquals(900, gainOf(mixer.awaitFrame(0xA1, 0x01, 3000)));

        int usbGain = drag(bar, 30);
        assertTrue(usbGain < 90);
        assertEquals(usbGain, dm.getMInPutListA()[16].getMChGainValue());
        assertEquals((usbGain - 80) + "dB", gain.getText().toString());
        assertEquals(usbGain * 10, gainOf(mixer.awaitFrame(0xA1, 0x01, 3000)));
        assertEquals(lr, dm.getMOutPutList()[8].getMChGainValue());
    }

    /** Puts a finger on the bar's thumb (the first DOWN from the top that it takes), moves it by dy and lets go. */
    private static int drag(RangeSeekBar bar, int dy) throws Exception {
        int x = bar.getWidth() / 2;
        int y = 0;
        long t = SystemClock.uptimeMillis();
        // Walks DOWN events 4 px at a time from the top until the bar accepts one, failing if it
        // reaches the bottom; MOVE and UP then follow at that x.
        while (!bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
            y += 4;
            assertTrue(y < bar.getHeight());
        }
        touch(bar, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(bar, MotionEvent.ACTION_UP, x, y + dy);
        // The progress is a float, truncated here to the whole value compared with DataManager's
        // gains.
        return (int) bar.getLeftSeekBar().getProgress();
    }

    private static int gainOf(byte[] k1) {
        // Little-endian gain in bytes 2 and 3: 0xBC and 0x02 give 700.
        return (k1[2] & 0xFF) | (k1[3] & 0xFF) << 8;
    }

    private void assertState(int state, String file) {
        byte[] p = mixer.awaitFrame(0xA3, 0x0B, 3000);
        assertNotNull(p);
        // A state frame is one state byte followed by a 64-byte file name.
        assertEquals(65, p.length);
        // copyOf pads the ASCII name with zero bytes up to 64, matching the fixed name field.
        byte[] name = Arrays.copyOf(file.getBytes(StandardCharsets.US_ASCII), 64);
        assertArrayEquals(name, Arrays.copyOfRange(p, 1, 65));
        assertEquals(state, p[0]);
    }

    private boolean highlighted(int position) {
        ColorDrawable bg = (ColorDrawable) row(position).getBackground();
        // The highlighted row's background is a ColorDrawable in int_bg_line.
        return bg.getColor() == activity.getColor(R.color.int_bg_line);
    }

    private View row(int position) {
        RecyclerView files = activity.findViewById(R.id.multimedia_recycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows on screen.
        return files.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View v, int action, int x, int y) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment; running 60 ms afterwards lets the view's
        // reaction and any frame sending happen before the next step.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        AppHarness.run(60);
    }

    /** Clicks closer than 500 ms on the looper clock count once (Rx.clickWithTrigger). */
    private static void nextClick() {
        // 600 ms is past the 500 ms window, so the next click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
