/*
 * Drives SystemPresenter and MainFraPresenter through recording views, without any UI on screen.
 * The instance initializer attaches a SystemContract view that turns each callback into a string
 * in told. It also sets the shared signal and levels: generator on, type 1, 60, 1000 Hz, no buses,
 * headset 40, output 9 at 70. Tests call presenter methods and compare last() or told with the
 * text expected. DataManager is one shared instance, so the all-mute test puts its mute groups
 * back at the end.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selrelin.live20_8_ipad.bean.CH_TYPE;
import com.selrelin.live20_8_ipad.bean.InChBean;
import com.selrelin.live20_8_ipad.bean.Signal;
import com.selrelin.live20_8_ipad.contract.MainFraContract;
import com.selrelin.live20_8_ipad.contract.SystemContract;
import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.presenter.MainFraPresenter;
import com.selrelin.live20_8_ipad.presenter.SystemPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the System page and the all-mute button rest on, driven through their presenters. */
@RunWith(RobolectricTestRunner.class)
public class PresenterRulesTest {
    private final DataManager dm = DataManager.Companion.getInstance();
    /**
     * Taken from the shared DataManager, so the writes below change exactly the state the
     * presenter reads.
     */
    private final Signal signal = dm.getMSystemData().getMSignal();
    private final List<String> told = new ArrayList<>();
    private final SystemPresenter system = new SystemPresenter();

    {
        // JUnit builds a new test instance for each test method, so this runs before every test:
        // told starts empty and the signal values are reset each time.
        system.attachView(new SystemContract.IView() {
            public void refreshSignalValue(String level, String freq, String monitor, String master) {
                told.add(level + " " + freq + " " + monitor + " " + master);
            }
            public void refreshHeadsetState(boolean fader, boolean mute) { }
            public void setOpenCloseStatic(boolean on, int noise, ArrayList<Boolean> buses) {
                told.add(on + " " + buses);
            }
            public void setSelNoiseBtUI(int noise, String level, String freq) {
                told.add("noise " + noise);
            }
            public void setSelSBBtUI(int state, float min, float max, float progress) {
                told.add("bar " + state + " " + min + ".." + max + " at " + progress);
            }
        });
        signal.Enable = 1;
        signal.SignalType = 1;
        signal.SignaldBFS = 60;
        signal.freq = 1000;
        signal.Bus = new byte[] {0, 0};
        dm.getMSystemData().setMHeadsetGain((byte) 40);
        dm.getMOutPutList()[8].setMChGainValue(70);
    }

    /**
     * The tag carries the readout's number as text, and selected marks the readout as the one
     * already chosen.
     */
    private static TextView readout(String tag, boolean selected) {
        TextView v = new TextView(RuntimeEnvironment.getApplication());
        v.setTag(tag);
        v.setSelected(selected);
        return v;
    }

    /**
     * The most recent callback text; throws if there has been none.
     */
    private String last() {
        return told.get(told.size() - 1);
    }

    @Test
    public void eachReadoutGivesTheBarItsRangeAndTheBarSetsItsValue() {
        // Readout 5 is the level, with a range of 0..72 and the current 60; moving the bar to 30
        // shows -42dB (30 - 72), beside the headset and master readouts.
        system.seekbarTypeSel(readout("5", false));
        assertEquals("bar 5 0.0..72.0 at 60.0", last());
        system.seekBarRangChange(30f, false);
        assertEquals("-42dB 1000.0 Hz -36dB -10dB", last());

        // Readout 6 is the frequency bar, 20..400, with 1000 Hz at 205; bar values above it show
        // in KHz with two decimals.
        system.seekbarTypeSel(readout("6", false));
        assertEquals("bar 6 20.0..400.0 at 205.0", last());
        for (Object[] c : new Object[][] {{150f, "300.0 Hz"}, {250f, "5.25 KHz"}, {350f, "15.00 KHz"}}) {
            system.seekBarRangChange((Float) c[0], true);
            assertEquals("-42dB " + c[1] + " -36dB -10dB", last());
        }

        // The headset bar spans 0..76 at 40 and the master bar spans 0..90 at 70, from the values
        // set in the initializer.
        system.seekbarTypeSel(readout("7", false));
        assertEquals("bar 7 0.0..76.0 at 40.0", last());
        system.seekbarTypeSel(readout("8", false));
        assertEquals("bar 8 0.0..90.0 at 70.0", last());
        int before = told.size();
        system.seekbarTypeSel(readout("5", true)); // the readout already chosen: nothing is rebuilt
        assertEquals(before, told.size());
    }

    @Test
    public void busButtonsFlipOnlyTheirOwnBitAndOnlyWhileTheGeneratorIsOn() {
        View[] buttons = new View[9];
        for (int i = 0; i < 9; i++) buttons[i] = new View(RuntimeEnvironment.getApplication());
        // Each step is {button, expected Bus[0], expected Bus[1]}: buttons 0 to 7 flip their own
        // bit of Bus[0] (2 gives 0x04, then 7 gives 0x84), and button 8 flips bit 0 of Bus[1]; the
        // last three steps clear them again.
        int[][] steps = {{2, 0x04, 0}, {7, 0x84, 0}, {8, 0x84, 1}, {2, 0x80, 1}, {7, 0x00, 1}, {8, 0x00, 0}};
        for (int[] s : steps) {
            system.setSignalBtClick(buttons[s[0]], s[0]);
            assertEquals("bus " + s[0], s[1], signal.Bus[0] & 0xFF);
            assertEquals("bus " + s[0], s[2], signal.Bus[1]);
        }

        // 0x05 has bits 0 and 2 set and Bus[1] is 1, so buttons 0, 2 and 8 read true.
        signal.Bus = new byte[] {0x05, 0x01};
        List<Boolean> flags = Arrays.asList(true, false, true, false, false, false, false, false, true);
        system.initRefreshData();
        assertTrue(told.contains("true " + flags));
        system.signalGeneratorSwitchChange();
        system.signalGeneratorSwitchChange(); // off and on again: all nine buttons come back
        assertEquals("true " + flags, last());

        // With the generator off, the bus click and the noise click with tag "2" change nothing:
        // the button stays unselected, Bus[0] stays 0x05 and the type stays 1.
        signal.Enable = 0;
        system.setSignalBtClick(buttons[3], 3);
        system.noiseBtClick(readout("2", false));
        assertFalse(buttons[3].isSelected());
        assertEquals(0x05, signal.Bus[0]);
        assertEquals(1, signal.SignalType);
    }

    @Test
    public void allMuteMutesOnlyTheChannelsInTheMuteGroup() throws Exception {
        InChBean[] in = dm.getMInPutListA();
        // Input 1, output 9 and FX 1 are in mute group 1; input 2 is outside it.
        in[0].setMute_group((byte) 1);
        in[0].setMChMute(false);
        in[1].setMute_group((byte) 0);
        in[1].setMChMute(false);
        dm.getMOutPutList()[8].setMute_group((byte) 1);
        dm.getMFxList()[0].setMute_group((byte) 1);
        int[] refreshed = {0};
        MainFraPresenter presenter = new MainFraPresenter();
        presenter.attachView(new MainFraContract.IView() {
            public void onMuterClickFreshAdapter() {
                refreshed[0]++;
            }
            public void refreshFraBtnClick(View clickView) { }
            public void switchChEditFragment(CH_TYPE chtype, int position) { }
        });

        // Runs with the all-mute flag at 1 and then 0; refreshes accumulate, so want is 1 and then
        // 2, and with the flag at 1 the click leaves the group muted, at 0 unmuted.
        for (int on = 1; on >= 0; on--) {
            dm.getMSystemData().setAllGroupMute((byte) on);
            int want = 2 - on;
            presenter.onAllMuteClick(new View(RuntimeEnvironment.getApplication()));
            assertTrue(AppHarness.runUntil(() -> refreshed[0] == want, 3000));
            assertEquals(on == 1, in[0].getMChMute());
            assertEquals(on == 1, dm.getMOutPutList()[8].getMChMute());
            assertEquals(on == 1, dm.getMFxList()[0].getMChMute());
            assertFalse("outside the group", in[1].getMChMute());
        }
        in[0].setMute_group((byte) 0); // as the other tests find it
        dm.getMOutPutList()[8].setMute_group((byte) 0);
        dm.getMFxList()[0].setMute_group((byte) 0);
    }
}
