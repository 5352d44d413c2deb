package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.selrelin.live20_8_ipad.bean.InChBean;
import com.selrelin.live20_8_ipad.bean.MsgObj;
import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.view.fragment.setup.GeqFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The setup page's effect tabs: FX1, FX2 and GEQ (SetMainFragment tabs 0-2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SetupEffectsTest extends SetupPageBase {

    /** FX1, echo page: the level set on the host fader is shown, sent in echo section 0, and is what the next load brings back. */
    @Test
    public void fx1EchoLevelReachesTheMixer() throws Exception {
        openAndConnect(0);
        assertEquals("0 dB", text(page(), R.id.eff_seekbar_num)); // FX1 gain 800 from the mixer
        selectTab(R.id.effector_tab, 1);
        click(R.id.txtEchoLevelValue);
        int level = (int) drag(page().findViewById(R.id.eff_seek_bar));

        assertEquals(level + "%", text(page(), R.id.txtEchoLevelValue));
        assertEquals(level, frame(0xA1, 0x03)[3]);                  // section 0: [enable, reset, direct, level, lpf, ...]
        click(R.id.txtEchoLowShelvingGainValue);
        int cut = (int) drag(page().findViewById(R.id.eff_seek_bar));
        byte[] p = frame(0xA1, 0x03);                               // section 2, the low cut: [freq(2), gain(2), ...]
        assertEquals(cut, (p[2] & 0xFF) | (p[3] & 0xFF) << 8);
        DataManager.Companion.getInstance().getMEchoMoudle()[0].setEcho_level((byte) 1);
        MsgObj.Companion.obtainInstance().loadSystemData();         // the next load, as a scene recall makes it
        AppHarness.runUntil(() -> DataManager.Companion.getInstance().getMEchoMoudle()[0].getEcho_level() == level, 5000);
        assertEquals(level + "%", text(page(), R.id.txtEchoLevelValue));
    }

    /** FX2 shows the mixer's gain after a connect; on its volume source page a tap on MIC3 turns its send on, shown and sent for FX2; a fader move not from the user sends nothing. */
    @Test
    public void fx2VolumeSourceTurnsAnInputOn() throws Exception {
        openAndConnect(1);
        assertEquals("0 dB", text(page(), R.id.eff_seekbar_num)); // FX2 gain 800 from the mixer
        selectTab(R.id.effector_tab, 1);
        row(R.id.vs_recycler, 2).findViewById(R.id.ch_name).performClick();  // MIC3
        AppHarness.run(100);

        assertEquals(2, DataManager.Companion.getInstance().getMFxList()[1].getSource_state()[2]);
        assertEquals(0, DataManager.Companion.getInstance().getMFxList()[0].getSource_state()[2]);
        assertEquals(2, frame(0xA1, 0x07)[2]);                      // FX2 id 3: source_state of inputs 0-7

        VerticalRangeSeekBar mic3 = row(R.id.vs_recycler, 2).findViewById(R.id.gain_seek_bar);
        byte vol = DataManager.Companion.getInstance().getMFxList()[1].getSource_vol()[2];
        mic3.setProgress(vol == 45 ? 50 : 45, true);                // a move not from the user, as a rebind makes it
        assertNull(mixer.awaitFrame(0xA1, 0x07, 500));
        assertEquals(vol, DataManager.Companion.getInstance().getMFxList()[1].getSource_vol()[2]);
    }

    /** GEQ: after a connect the main fader is on the L&R level; with band 5 picked, the main fader moves band 5, shown and sent; a band move not from the user sends nothing. */
    @Test
    public void geqMainFaderMovesThePickedBand() throws Exception {
        openAndConnect(2);
        TextView level = ((GeqFragment) tab()).mSeekBarNun;
        assertEquals("0dB", level.getText().toString());            // L&R gain 800 from the mixer
        tap(R.id.geq_recycler, 5);
        assertFalse(level.isSelected());
        int v = (int) drag(page().findViewById(R.id.seek_bar));

        VerticalRangeSeekBar band = row(R.id.geq_recycler, 5).findViewById(R.id.gain_seek_bar);
        assertEquals(v, (int) band.getLeftSeekBar().getProgress());
        byte[] p = frame(0xA1, 0x05);
        assertEquals(v * 10, (p[0] & 0xFF) | (p[1] & 0xFF) << 8);
        assertEquals(v * 10, DataManager.Companion.getInstance().getMGeq()[0][5].getLevel());

        band.setProgress(v - 1, true);                              // a move not from the user, as a rebind makes it
        assertNull(mixer.awaitFrame(0xA1, 0x05, 500));
        assertEquals(v * 10, DataManager.Companion.getInstance().getMGeq()[0][5].getLevel());
    }

    /** The GEQ insert: one input at a time holds it; taking it moves it, a second press on the holder frees it. */
    @Test
    public void geqInsertIsHeldByOneInput() {
        DataManager dm = DataManager.Companion.getInstance();
        InChBean[] in = dm.getMInPutListA();
        for (InChBean b : in) b.setRevb_insert((byte) 0);
        assertTrue(dm.setGeqOpen(2));
        assertTrue(dm.setGeqOpen(7));
        assertEquals(0, in[2].getRevb_insert());
        assertEquals(5, in[7].getRevb_insert());
        assertEquals(Integer.valueOf(in[7].getMChPosition()), dm.checkGeqPosition());
        assertFalse(dm.setGeqOpen(7));
        assertNull(dm.checkGeqPosition());
    }
}
