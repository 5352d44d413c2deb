/*
 * Opens the single-channel editor from the strip pages, changes values by clicks, seek-bar drags
 * and touches on the EQ curve, and checks each change on screen and in the frame the mixer
 * receives. Every test starts connected with page A showing; frameAfter brackets one step and
 * returns the payload it waited for, and u16 reads its little-endian fields. Each gesture helper
 * lets the app's looper run afterwards, so views and frames have settled before the next
 * assertion. Values keep two scales: a band gain is (dB + 20) × 10, a fader gain (dB + 80) × 10.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.selrelin.live20_8_ipad.oscilloscope.EQSurfaceView;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyAChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyBaseChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyCustomizeChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyOutChFragment;
import com.selrelin.live20_8_ipad.view.fragment.singlech.BaseSingleFragment;
import com.selrelin.live20_8_ipad.view.fragment.singlech.SingleCompressorFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;


/** The single-channel editor: Edit, EQ and COMP pages and the copy dialog, opened from the strip pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelEditorTest extends AppTestBase {

    @Before
    public void connect() throws Exception {
        AppHarness.connect(activity);
    }

    @Test
    public void inputChannelIsEditedOnEachPageSentAndCopied() throws Exception {
        tapRow(0);                                                  // MIC1 is preselected on page A: one tap opens it
        BaseSingleFragment ed = shown(BaseSingleFragment.class);
        is("CH1-Edit", ed.mTitleName);
        is("0dB", ed.mSeekBarNum);
        click(ed.mTabLeftBt);                                       // wraps to the last input
        is("DIGI-Edit", ed.mTitleName);
        click(ed.mTabRightBt);
        is("CH1-Edit", ed.mTitleName);
        View edit = page(ed).requireView();
        click(edit.findViewById(R.id.rename_bar));                 // the name bar leaves +48V alone
        is(activity.getString(R.string.close_str), edit.findViewById(R.id.voltage_text_bt));
        // The +48V state switched on here is what the copy at the end carries to MIC3, whose strip
        // then shows 48.
        byte[] p = frameAfter(0xA1, 1, () -> click(edit.findViewById(R.id.voltage_bar)));
        assertEquals(1, p[7]);                                      // A1/01 id 1: phantom
        is(activity.getString(R.string.open_str), edit.findViewById(R.id.voltage_text_bt));
        click(edit.findViewById(R.id.delay_num_bt));
        // The host seek bar edits whichever value was picked last; after delay_num_bt the drag to
        // its top sets the delay, held at payload offset 4.
        p = frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 1));
        assertEquals(2000, u16(p, 4));                              // 200 ms, stored ×10
        is("200ms", edit.findViewById(R.id.delay_num_bt));
        p = frameAfter(0xA1, 1, () -> click(row(edit.findViewById(R.id.edith_recycler), 0).findViewById(R.id.ch_name)));
        assertEquals(2, p[0]);                                      // A1/01 id 9: AUX1 send on, pre-fader
        click(ed.mEqualizerBt);
        is("CH1-EQ", ed.mTitleName);
        p = frameAfter(0xA1, 6, () -> click(ed.mLinkBt));          // the link button shows on every page
        assertEquals(1, p[0]);                                      // A1/06 id 28: MIC1/2 linked
        AppHarness.run(200);                                        // the button ignores a second tap within 500 ms
        p = frameAfter(0xA1, 6, () -> click(ed.mLinkBt));          // unlinking redraws the Edit page's pans
        assertEquals(0, p[0]);
        View eq = page(ed).requireView();
        // surface() sizes the plot so pointsList holds screen points; entry 0 is band 1.
        EQSurfaceView curve = surface(eq.findViewById(R.id.eq_view));
        // Screen y grows downward, so the smaller y checked after raising the gain means band 1's
        // point moved up.
        int before = points(curve).get(0).y;
        click(eq.findViewById(R.id.eq_gain_num));
        p = frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 1));
        // (12 + 20) × 10 = 320; the same scale puts −20 dB at 0 and 0 dB at 200 in the later
        // tests.
        assertEquals(320, u16(p, 2));                               // A1/01 id 4: band 1 at +12 dB
        is("12.0 dB", eq.findViewById(R.id.eq_gain_num));
        assertTrue(points(curve).get(0).y < before);
        AppHarness.screenshot(activity, "channel-editor-eq.png");
        click(ed.mCompressorBt);
        SingleCompressorFragment comp = (SingleCompressorFragment) page(ed);
        p = frameAfter(0xA1, 1, () -> click(comp.mComSwitch));
        // Switching the compressor on resends id 2 whole: the threshold's 360 at offset 0 and the
        // enable flag in byte 7, now 1.
        assertEquals(360, u16(p, 0));                               // A1/01 id 2: threshold ... enable
        assertEquals(1, p[7]);
        p = frameAfter(0xA1, 1, () -> drag(comp.mRatioSB, 1));
        // The ratio bar's top sends 127, which the label shows as 128:1 and the compressor plot
        // receives unchanged.
        assertEquals(127, p[4]);
        is("128:1", comp.mRatioValue);
        assertEquals(127f, comp.mCompressorView.getRatio(), 0f);

        // One bit per row, eight rows to a byte: row 2 sets bit 2 of byte 0 (0x04) and row 9 bit 1
        // of byte 1 (0x02).
        p = copy(ed, 1, 16, 0, 2, 9);                               // MIC1 to MIC3 and MIC10
        assertArrayEquals(new byte[] {0x04, 0x02}, p);
        click(ed.mCLoseBt);
        assertNotNull(shown(ManyAChFragment.class));
        // Row 2 is MIC3; its 48 shows the +48V state copied from MIC1.
        is("CH3", row(strips(), 2).findViewById(R.id.ch_name));
        is("48", row(strips(), 2).findViewById(R.id.title_48v_bt));
    }

    @Test
    public void fxChannelOpensFromTheCustomPageWithItsEditPageOnly() throws Exception {
        click(activity.findViewById(R.id.customize_bar));
        tapRow(2);                                                  // FX1: the first tap selects,
        tapRow(2);                                                  // the second opens
        BaseSingleFragment ed = shown(BaseSingleFragment.class);
        is("FX1-Edit", ed.mTitleName);
        // An FX channel has only its Edit page: the four buttons are disabled and blank, and
        // click() would fail on any of them.
        for (TextView off : new TextView[] {ed.mEqualizerBt, ed.mCompressorBt, ed.mLinkBt, ed.mCopyBt}) {
            assertFalse(off.isEnabled());
            is("", off);
        }
        // The strips' fader scale: (10 + 80) × 10 = 900, shown as 10dB.
        byte[] p = frameAfter(0xA1, 7, () -> drag(ed.mSeekBar, 1));
        assertEquals(900, u16(p, 2));                               // A1/07 id 0: FX1 gain +10 dB
        is("10dB", ed.mSeekBarNum);
        click(ed.mTabRightBt);
        is("FX2-Edit", ed.mTitleName);
        click(ed.mCLoseBt);
        assertNotNull(shown(ManyCustomizeChFragment.class));
    }

    @Test
    public void equalizerValuesStopAtTheirLimitsOnSeekBarAndCurveAndResetAfterConfirm() throws Exception {
        tapRow(0);
        BaseSingleFragment ed = shown(BaseSingleFragment.class);
        click(ed.mEqualizerBt);
        View eq = page(ed).requireView();
        click(eq.findViewById(R.id.eq_three));                      // band 3: A1/01 id 6 [freq, gain, q, ...]
        click(eq.findViewById(R.id.fre_num));
        // Each value is picked by its label and then set by pushing the shared bar past either
        // end, so the frame holds the clamp: frequency 20 to 20000, Q's top 295 (label 0.404),
        // gain's bottom 0, that is −20 dB.
        assertEquals(20000, u16(frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 1)), 0));
        is("20.00 KHz", eq.findViewById(R.id.fre_num));
        assertEquals(20, u16(frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 0)), 0));
        click(eq.findViewById(R.id.eq_q_num));
        assertEquals(295, u16(frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 1)), 4));
        is("0.404", eq.findViewById(R.id.eq_q_num));
        click(eq.findViewById(R.id.eq_gain_num));
        assertEquals(0, u16(frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 0)), 2));
        is("-20.0 dB", eq.findViewById(R.id.eq_gain_num));
        click(eq.findViewById(R.id.low_cut_num));                  // A1/01 id 3: xover frequency at 4
        assertEquals(20000, u16(frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 1)), 4));
        EQSurfaceView curve = surface(eq.findViewById(R.id.eq_view));
        Point at = points(curve).get(2);                            // band 3's point, dragged past the top right
        // Twice the width and one height above the top lie past the curve's top-right corner, so
        // frequency and gain both clamp; the frame then shows the seek bar's own limits, 20000 and
        // 320.
        float x = curve.getWidth() * 2, y = -curve.getHeight();
        byte[] p = frameAfter(0xA1, 1, () -> {
            touch(curve, MotionEvent.ACTION_DOWN, at.x, at.y);
            touch(curve, MotionEvent.ACTION_MOVE, x, y);
            touch(curve, MotionEvent.ACTION_UP, x, y);
        });
        assertEquals(20000, u16(p, 0));
        assertEquals(320, u16(p, 2));                               // +12 dB, the seek bar's top too
        is("12.0 dB", eq.findViewById(R.id.eq_gain_num));
        click(eq.findViewById(R.id.reset_bt));
        // reset_bt opens a confirmation dialog; clickText walks its views for the OK text, and the
        // confirm is what sends the A3/01 frame.
        p = frameAfter(0xA3, 1, () -> clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.ok_str)));
        assertEquals(1000, u16(p, 48));                             // A3/01: band 3 back at 1 kHz, 0 dB
        assertEquals(200, u16(p, 50));
        is("0.0 dB", eq.findViewById(R.id.eq_gain_num));
    }

    @Test
    public void bypassFlattensAndRestoresTheBandGainsOfInputsAndOutputs() throws Exception {
        tapRow(0);                                                  // MIC1: A3/01, band 1 gain at 34
        // MIC1's datatype and the payload offset of its band 1 gain in that A3 frame.
        bypassRoundTrip(1, 34);
        click(shown(BaseSingleFragment.class).mCLoseBt);
        AppHarness.touch(activity, activity.findViewById(R.id.out_bar));
        tapRow(0);                                                  // AUX1: A3/04, band 1 gain at 26
        is("AUX1-Edit", shown(BaseSingleFragment.class).mTitleName);
        bypassRoundTrip(4, 26);
    }

    /**
     * Raises band 1 to +12 dB (320) and bypasses, expecting frame and label flat at 200 and 0.0 dB
     * with the button selected; un-bypassing must bring back 320 and 12.0 dB, so the app has to
     * keep the gain from before the bypass.
     */
    private void bypassRoundTrip(int datatype, int gainAt) throws Exception {
        BaseSingleFragment ed = shown(BaseSingleFragment.class);
        click(ed.mEqualizerBt);
        View eq = page(ed).requireView();
        click(eq.findViewById(R.id.eq_gain_num));
        drag(ed.mSeekBar, 1);
        byte[] p = frameAfter(0xA3, datatype, () -> click(eq.findViewById(R.id.bypass_bt)));
        assertEquals(200, u16(p, gainAt));
        assertTrue(eq.findViewById(R.id.bypass_bt).isSelected());
        is("0.0 dB", eq.findViewById(R.id.eq_gain_num));
        // Keeps the two bypass taps 500 ms of app time apart.
        AppHarness.run(500);
        p = frameAfter(0xA3, datatype, () -> click(eq.findViewById(R.id.bypass_bt)));
        assertEquals(320, u16(p, gainAt));
        assertFalse(eq.findViewById(R.id.bypass_bt).isSelected());
        is("12.0 dB", eq.findViewById(R.id.eq_gain_num));
    }

    @Test
    public void compressorValuesFollowTheHostSeekBarAndAReleaseSendsTheLastValue() throws Exception {
        tapRow(0);
        BaseSingleFragment ed = shown(BaseSingleFragment.class);
        click(ed.mCompressorBt);
        SingleCompressorFragment comp = (SingleCompressorFragment) page(ed);
        click(comp.mThresholdBar);
        // The threshold's bottom is 0 in the frame, −12.0 dBu on the label, and 0 on both the bar
        // and the plot.
        assertEquals(0, u16(frameAfter(0xA1, 1, () -> drag(ed.mSeekBar, 0)), 0));   // A1/01 id 2: threshold
        is("-12.0 dBu", comp.mThresholdValue);
        assertEquals(0f, comp.mThresholdSB.getLeftSeekBar().getProgress(), 0f);
        assertEquals(0f, comp.mCompressorView.getThreshold(), 0f);
        // Laid out twice as wide as high and drawn once, the plot fills its fields; mGridHeight
        // must be yHeight split into lines − 1 gaps, e.g. 300 over 4 lines gives 100.
        View plot = comp.mCompressorView;                           // drawn twice as wide as high, its level lines span the plot's height
        plot.layout(0, 0, 2 * plot.getHeight(), plot.getHeight());
        plot.draw(new Canvas(Bitmap.createBitmap(plot.getWidth(), plot.getHeight(), Bitmap.Config.ARGB_8888)));
        int lines = ((String[]) AppHarness.field(plot, "xLineStr")).length;
        assertEquals((int) AppHarness.field(plot, "yHeight") / (lines - 1), (int) AppHarness.field(plot, "mGridHeight"));
        // Moved to mid-bar and then past the top before the UP, so the frame must carry the last
        // position: byte 3 reads 5, shown as 32x.
        assertEquals(5, frameAfter(0xA1, 1, () -> drag(comp.mFreedSB, 0.5f, 1))[3]); // let go at the top: 32x
        is("32x", comp.mFreedValue);
        // The same gesture on the gate bar: byte 6 reads 100, shown as −20 dBu.
        assertEquals(100, frameAfter(0xA1, 1, () -> drag(comp.mNoiseGateSB, 0.5f, 1))[6]); // A1/01 id 1: gate
        is("-20 dBu", comp.mNoiseGateValue);
    }

    @Test
    public void groupCopyMasksBitsFourToSevenAndTheTargetStripsShowTheCopy() throws Exception {
        AppHarness.touch(activity, activity.findViewById(R.id.out_bar));
        tapRow(5);                                                  // GROUP2: select, then open
        tapRow(5);
        BaseSingleFragment ed = shown(BaseSingleFragment.class);
        is("GROUP2-Edit", ed.mTitleName);
        drag(ed.mSeekBar, 1);                                       // fader +10 dB
        // 0x10 | 0x80 = 0x90 with the second byte 0; the own row 1 is GROUP2 itself and must be
        // disabled.
        assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, copy(ed, 4, 4, 1, 0, 3)); // GROUP1 bit 4, GROUP4 bit 7
        click(ed.mCLoseBt);
        assertNotNull(shown(ManyOutChFragment.class));
        // Rows 4 to 7 are GROUP1 to GROUP4: the source GROUP2 and the copies GROUP1 and GROUP4
        // read 10dB, while GROUP3, not chosen, keeps 0dB.
        for (int r = 4; r < 8; r++) {
            is(r == 6 ? "0dB" : "10dB", row(strips(), r).findViewById(R.id.seek_bar_value));
        }
    }

    // ---------------------------------------------------------------- gestures and lookups

    private interface Step { void run() throws Exception; }

    /** The payload of the last frame of this type that the stand-in received because of the step. */
    private byte[] frameAfter(int frametype, int datatype, Step step) throws Exception {
        // Polled once without waiting before the step, so a frame of this type left from earlier
        // steps is not returned as the step's.
        mixer.awaitFrame(frametype, datatype, 0);
        step.run();
        // 300 ms of app time lets the app send; awaitFrame then waits up to 3000 ms of real time.
        AppHarness.run(300);
        byte[] p = mixer.awaitFrame(frametype, datatype, 3000);
        assertNotNull("no frame " + Integer.toHexString(frametype) + "/" + datatype, p);
        return p;
    }

    /** Copy dialog: its rows, the editor's own row disabled, the chosen rows ticked, confirm; the mask sent. */
    private byte[] copy(BaseSingleFragment ed, int datatype, int rows, int own, int... chosen) throws Exception {
        click(ed.mCopyBt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.copy_recycler);
        // Lets the dialog's list lay out, so row() finds view holders for the rows to tick.
        AppHarness.run(200);
        assertEquals(rows, list.getAdapter().getItemCount());
        // The editor's own channel is listed but disabled, so it cannot be a copy target.
        assertFalse(row(list, own).findViewById(R.id.item_str).isEnabled());
        for (int r : chosen) {
            click(row(list, r).findViewById(R.id.item_str));
        }
        return frameAfter(0xA3, datatype, () -> click(dialog.findViewById(R.id.confirm_bt)));
    }

    /**
     * Little-endian and unsigned: bytes 0xD0, 0x07 give 0x07D0 = 2000.
     */
    private static int u16(byte[] p, int at) { return (p[at] & 0xFF) | (p[at + 1] & 0xFF) << 8; }

    private static void is(String expected, View v) { assertEquals(expected, ((TextView) v).getText().toString()); }

    private static void click(View v) throws InterruptedException {
        // performClick calls a listener even on a disabled view, so this check makes a click on a
        // disabled control fail the test instead of acting.
        assertTrue(v.isEnabled());
        v.performClick();
        AppHarness.run(100);
    }

    private static boolean clickText(View v, String text) throws InterruptedException {
        // contentEquals compares against the text as a CharSequence, so styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            click(v);
            return true;
        }
        // Depth-first; the first match is clicked and the search stops there.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Each event from obtain goes back to the pool once dispatched.
        e.recycle();
    }

    /** A finger on the (vertical) bar's thumb, moved to each fraction of the bar (0 bottom, 1 top) and lifted at the last. */
    private static void drag(RangeSeekBar bar, float... to) throws Exception {
        // thumbCenter is private in RangeSeekBar, so it is reached by reflection; the DOWN lands
        // on the thumb so the bar tracks the finger.
        Method centre = RangeSeekBar.class.getDeclaredMethod("thumbCenter");
        centre.setAccessible(true);
        float x = bar.getWidth() / 2f, h = bar.getHeight(), y = 0;
        touch(bar, MotionEvent.ACTION_DOWN, x, (Float) centre.invoke(bar));
        for (float f : to) {
            // Targets at or past either end go one bar height beyond it, so the thumb clamps at
            // its limit: f = 1 gives −h, f = 0 gives 2h, and f = 0.5 with h = 400 gives 200.
            y = f >= 1 ? -h : f <= 0 ? 2 * h : (1 - f) * h;
            touch(bar, MotionEvent.ACTION_MOVE, x, y);
        }
        // The UP comes at the last target; with no fractions y stays 0, the bar's top.
        touch(bar, MotionEvent.ACTION_UP, x, y);
        AppHarness.run(200);
    }

    /** The curve's surface comes up (that sizes the plot), then its drawing thread is stopped again. */
    private static EQSurfaceView surface(EQSurfaceView curve) {
        curve.surfaceCreated(curve.getHolder());
        curve.surfaceDestroyed(curve.getHolder());
        return curve;
    }

    @SuppressWarnings("unchecked")
    private static List<Point> points(EQSurfaceView curve) throws Exception {
        return (List<Point>) AppHarness.field(curve, "pointsList");
    }

    /**
     * findViewHolderForAdapterPosition is null for a row that is not laid out, so only rows on
     * screen may be passed.
     */
    private static View row(RecyclerView list, int position) { return list.findViewHolderForAdapterPosition(position).itemView; }

    private RecyclerView strips() {
        // The strip list of the first visible fragment that is a ManyBaseChFragment.
        return shown(ManyBaseChFragment.class).requireView().findViewById(R.id.mManyChRecycler);
    }

    private void tapRow(int position) throws InterruptedException {
        // click() already runs 100 ms; the extra 200 ms lets a selection or an opened editor
        // settle before the next tap or lookup.
        click(row(strips(), position));
        AppHarness.run(200);
    }

    /**
     * Only the activity's top-level fragments are searched; null when none of the type is visible,
     * which the tests' assertNotNull catches.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        }
        return null;
    }

    /**
     * The page shown inside the editor: Edit, EQ or COMP, after the last tab button clicked.
     */
    private static Fragment page(BaseSingleFragment ed) { return ed.getChildFragmentManager().findFragmentById(R.id.single_fragment); }
}
