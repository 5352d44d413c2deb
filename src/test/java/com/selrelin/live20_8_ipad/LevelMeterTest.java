/*
 * Connects the activity to the mixer before each test, then samples level bars by reading
 * VerticalProgressBar's private progress field. The first test checks that the strip page and the
 * meters page show live values that change between samples. The second taps the pre and post fader
 * switches on the meters page and checks the frame the mixer receives for each.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.selrelin.live20_8_ipad.ui.VerticalProgressBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** Live levels while connected: the strips' level bars, the meters page and its pre/post fader switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelMeterTest extends AppTestBase {
    @Before
    public void connect() throws Exception {
        AppHarness.connect(activity);
    }

    /** The value a level bar shows. */
    private static int level(RecyclerView list, int row, int bar) {
        try {
            // progress is private, so reflection reads it; a missing field fails the test as an
            // AssertionError.
            Field f = VerticalProgressBar.class.getDeclaredField("progress");
            f.setAccessible(true);
            return f.getInt(list.getChildAt(row).findViewById(bar));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The level bar of a row on the strip page that shows. */
    static int stripLevel(Activity activity, int row) {
        // ConnectTest also uses this to see the bar drop to 0 after a disconnect.
        return level(activity.findViewById(R.id.mManyChRecycler), row, R.id.single_ch_level);
    }

    /** The stand-in's levels swing between 5 and 95 on every unmuted channel. */
    private static void assertLive(int level) {
        assertTrue("level " + level, level >= 5 && level <= 95);
    }

    @Test
    public void stripBarsAndMetersPageFollowTheMixerLevels() throws Exception {
        Set<Integer> seen = new HashSet<>();
        // Five samples 200 ms apart; the first strip's level must take at least two values across
        // them.
        for (int i = 0; i < 5; i++) {
            AppHarness.run(200);
            for (int row = 0; row < 9; row++) {
                assertLive(stripLevel(activity, row));
            }
            seen.add(stripLevel(activity, 0));
        }
        assertTrue("the strip bars stand still", seen.size() > 1);

        activity.findViewById(R.id.mLevelMeterBtn).performClick();
        AppHarness.run(100);
        RecyclerView in = activity.findViewById(R.id.le_in_recycler);
        RecyclerView bus = activity.findViewById(R.id.le_bus_recycler);
        seen.clear();
        for (int i = 0; i < 5; i++) {
            AppHarness.run(200);
            for (int row = 0; row < 20; row++) {
                assertLive(level(in, row, R.id.pro_bar));
            }
            for (int row = 0; row < 18; row++) {
                assertLive(level(bus, row, R.id.pro_bar));
            }
            // The stand-in records from USB, not DIGI: the record pair shows in the last two rows.
            assertEquals(0, level(bus, 18, R.id.pro_bar) + level(bus, 19, R.id.pro_bar));
            assertLive(level(bus, 20, R.id.pro_bar));
            assertLive(level(bus, 21, R.id.pro_bar));
            seen.add(level(in, 0, R.id.pro_bar));
        }
        assertTrue("the meters stand still", seen.size() > 1);
    }

    @Test
    public void preAndPostFaderSwitchesSendTheLevelFaderSetting() throws Exception {
        activity.findViewById(R.id.mLevelMeterBtn).performClick();
        AppHarness.run(300);
        View inPre = activity.findViewById(R.id.input_fader_q);
        View inPost = activity.findViewById(R.id.input_fader_h);
        View outPre = activity.findViewById(R.id.output_fader_q);
        View outPost = activity.findViewById(R.id.output_fader_h);
        assertTrue(inPre.isSelected() && outPre.isSelected());
        // Takes any A1/06 frame already received, without waiting, so each awaitFrame below sees
        // only the frame from its own tap.
        mixer.awaitFrame(0xA1, 0x06, 0);

        // Each switch selects itself over its pair and sends A1/06 id 6C [input, output], 1 = post.
        View[] taps = {inPost, outPost, inPre, outPre};
        // Each pair is the [input, output] setting after the tap: post on the input gives {1, 0},
        // then post on the output {1, 1}.
        byte[][] sent = {{1, 0}, {1, 1}, {0, 1}, {0, 0}};
        for (int i = 0; i < taps.length; i++) {
            taps[i].performClick();
            assertArrayEquals(sent[i], mixer.awaitFrame(0xA1, 0x06, 2000));
            assertTrue(taps[i].isSelected());
            // i ^ 2 is the other switch of the same pair: 0 and 2 belong to the input, 1 and 3 to
            // the output.
            assertTrue(!taps[i ^ 2].isSelected());
        }
    }
}
