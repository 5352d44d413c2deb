package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyCustomizeChFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The setup page's routing tabs: output patch, custom layer, mute groups, mic sensitivity (SetMainFragment tabs 3-6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SetupRoutingTest extends SetupPageBase {

    /** Output patch: OUT3 given to MASTER L is shown and sent, and a later visit to the tab keeps (and re-sends) the edited patch. */
    @Test
    public void outputPatchEditIsSentAndKept() throws Exception {
        openAndConnect(3);
        assertEquals("Out 1/2/3/4/5/6/7/8", label(R.id.output_top_recycler, 0, R.id.output_name)); // the mixer's patch: all on AUX1
        tap(R.id.output_top_recycler, 12);
        tap(R.id.output_bottom_recycler, 2);

        assertEquals("Out 3", label(R.id.output_top_recycler, 12, R.id.output_name));
        assertEquals(12, frame(0xA1, 0x06)[2]);
        selectTab(R.id.tab_layout, 6);
        selectTab(R.id.tab_layout, 3);
        assertEquals("Out 3", label(R.id.output_top_recycler, 12, R.id.output_name));
        assertEquals(12, frame(0xA1, 0x06)[2]);                     // what the tab sends on arrival
    }

    /** Output patch bytes 8/9 carry a stereo pair (GROUP n or MASTER), never an AUX; default is read-only; clear empties every output. */
    @Test
    public void outputPatchPairsDefaultAndClear() throws Exception {
        openAndConnect(3);
        tap(R.id.output_bottom_recycler, 9);          // AUX1 is picked: the UL/UR pair ignores it
        assertEquals("Out 1/2/3/4/5/6/7/8", label(R.id.output_top_recycler, 0, R.id.output_name));
        tap(R.id.output_top_recycler, 7);             // GROUP2/R
        tap(R.id.output_bottom_recycler, 8);          // DL/DR onto GROUP2
        assertEquals("Out DL", label(R.id.output_top_recycler, 6, R.id.output_name));
        assertEquals("Out DR", label(R.id.output_top_recycler, 7, R.id.output_name));
        assertEquals(1, frame(0xA1, 0x06)[8]);

        click(R.id.output_default);
        assertArrayEquals(new byte[]{0, 1, 4, 5, 6, 7, 12, 13, 0, 4, 5, 5, 5, 5, 5, 5}, frame(0xA1, 0x06));
        tap(R.id.output_bottom_recycler, 0);
        assertEquals("Out 1", label(R.id.output_top_recycler, 0, R.id.output_name));
        click(R.id.output_custom);
        click(R.id.output_clear);
        clickInDialog(R.string.ok_str);
        assertArrayEquals(new byte[]{14, 14, 14, 14, 14, 14, 14, 14, 5, 5, 5, 5, 5, 5, 5, 5}, frame(0xA1, 0x06));
        assertEquals(View.GONE, row(R.id.output_top_recycler, 0).findViewById(R.id.output_name).getVisibility());
    }

    /** Custom layer: MIC16 put on slot 5 is shown and sent (0x2F), and the custom strip page shows the mixer's input 16 there. */
    @Test
    public void customLayerSlotTakesMic16AndTheStripsFollow() throws Exception {
        openAndConnect(4);
        assertEquals("通道1", label(R.id.custom_top_recycler, 24, R.id.output_name)); // the mixer's layer: USB on slot 1
        tap(R.id.custom_top_recycler, 15);
        tap(R.id.custom_bottom_recycler, 4);

        assertEquals("通道5", label(R.id.custom_top_recycler, 15, R.id.output_name));
        assertEquals(0x2F, frame(0xA3, 0x0D)[4]);
        activity.findViewById(R.id.customize_bar).performClick();
        AppHarness.run(300);
        View strips = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ManyCustomizeChFragment).findFirst().get().getView();
        assertEquals("CH16", text(row(strips, R.id.mManyChRecycler, 4), R.id.ch_name)); // the mixer's name for input 16
    }

    /** Custom layer: a source lives in one slot only (taking it moves it); clear, once confirmed, empties and sends all eight. */
    @Test
    public void customLayerSourceMovesAndClears() throws Exception {
        openAndConnect(4);
        tap(R.id.custom_top_recycler, 24);            // USB, now on slot 1
        tap(R.id.custom_bottom_recycler, 6);
        assertArrayEquals(new byte[]{0, 0x31, (byte) 0xE0, (byte) 0xE1, 0, 0, 0x30, 0}, frame(0xA3, 0x0D));
        assertEquals("通道7", label(R.id.custom_top_recycler, 24, R.id.output_name));

        click(R.id.custom_clear);
        clickInDialog(R.string.ok_str);
        assertArrayEquals(new byte[8], frame(0xA3, 0x0D));
        assertEquals(View.GONE, row(R.id.custom_top_recycler, 24).findViewById(R.id.output_name).getVisibility());
    }

    /** Mute groups: the grid lists MIC1-16, AUX/GROUP/L&R, DIGI, USB, FX1, FX2; a tap on DIGI adds it (sent as input 18's byte); all-mute puts
     *  every channel in and locks the grid; clear, once confirmed, empties it and edits again. */
    @Test
    public void muteGroupEditAllMuteAndClear() throws Exception {
        openAndConnect(5);
        assertEquals("DIGI", label(R.id.mg_top_recycler, 25, R.id.output_bottom_title));
        assertEquals("USB", label(R.id.mg_top_recycler, 26, R.id.output_bottom_title));
        tap(R.id.mg_top_recycler, 25);
        byte[] groups = new byte[29];
        groups[17] = 1;
        assertArrayEquals(groups, frame(0xA3, 0x0A));
        assertTrue(DataManager.Companion.getInstance().getMInPutListA()[17].getMChMuteGroup());

        click(R.id.mg_all_mute);
        Arrays.fill(groups, (byte) 1);
        assertArrayEquals(groups, frame(0xA3, 0x0A));
        tap(R.id.mg_top_recycler, 0);                               // not editable now
        assertTrue(DataManager.Companion.getInstance().getMInPutListA()[0].getMChMuteGroup());
        click(R.id.mg_clear);
        clickInDialog(R.string.ok_str);
        assertArrayEquals(new byte[29], frame(0xA3, 0x0A));
        assertTrue(page().findViewById(R.id.mg_edit).isSelected());
        assertFalse(page().findViewById(R.id.mg_all_mute).isSelected());
    }

    /** Mic sensitivity: a tap on MIC4 turns it from LINE to MIC, shown and sent. */
    @Test
    public void sensitivityTapSwitchesAnInput() throws Exception {
        openAndConnect(6);
        assertEquals(activity.getString(R.string.line_str), label(R.id.sensitivity_recycler, 3, R.id.sensit_line));
        tap(R.id.sensitivity_recycler, 3);

        assertEquals(activity.getString(R.string.mic_str), label(R.id.sensitivity_recycler, 3, R.id.sensit_line));
        byte[] sensi = new byte[16];
        sensi[3] = 1;
        assertArrayEquals(sensi, frame(0xA1, 0x06));
    }
}
