package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.selrelin.live20_8_ipad.oscilloscope.EQ;
import com.selrelin.live20_8_ipad.oscilloscope.EQSurfaceView;
import com.selrelin.live20_8_ipad.oscilloscope.EqParam;
import com.selrelin.live20_8_ipad.oscilloscope.FILTER;
import com.selrelin.live20_8_ipad.oscilloscope.Xover;
import com.selrelin.live20_8_ipad.ui.EffEQSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The EQ curves that the channel EQ page draws: filter kinds, edge points, crossover points. */
@RunWith(RobolectricTestRunner.class)
public class EqCurveTest {

    /** A high cut (type 0) and a low cut (type 1) at the same frequency and Q peak by the same amount there, as both work at one sample rate. */
    @Test
    public void highCutAndLowCutPeakAlikeAtTheirSetFrequency() {
        double[] atFreq = new double[2];
        for (int type = 0; type < 2; type++) {
            EqParam p = new EqParam();
            p.setFreq((short) 1000);
            p.setType((byte) type);
            FILTER f = new FILTER();
            f.AddFilter(p);
            f.UpdatePoint(0);
            // Read at the curve index of 1000 Hz.
            atFreq[type] = f.getFilterPoint(0)[p.GetFreqIndex(1000)];
        }
        assertEquals(atFreq[1], atFreq[0], 0.5);
    }

    /** initEqParam's edge points: 20 Hz is the high-pass (8), 20 kHz the low-pass (9); both lie flat, so the summed curve stays at 0 dB. */
    @Test
    public void edgePointsAreTheHighAndLowPassAndLieFlat() {
        FILTER f = new FILTER();
        // The edge points sit at indices 1 and 2, after the first point.
        f.initEqParam(new int[] {2, 9, 8});
        f.UpdatePoint(-1);
        assertEquals(8, f.getFilterType(1));
        assertEquals(9, f.getFilterType(2));
        assertEquals(0, f.getPoint()[120], 0.01);
    }

    /** The view's crossover points keep types 8 and 9, so the HPF and LPF setters find them; setEq builds its two curves, in the effect EQ view too. */
    @Test
    public void crossoverPointsAreFoundByTheirTypes() {
        EQSurfaceView view = new EQSurfaceView(RuntimeEnvironment.getApplication());
        // Empty EQ arrays, so only the crossover points are present.
        view.InitEq(new EQ[0], new Xover(), new Xover());
        // -1 means no point of that type was found.
        assertNotEquals(-1, view.setHpfFreq((short) 100));
        assertNotEquals(-1, view.setLpfFreq((short) 10000));
        // Passes if neither setEq throws.
        view.setEq(0, new EQ[0], new FILTER(), new FILTER(), (byte) 0);
        new EffEQSurfaceView(RuntimeEnvironment.getApplication()).setEq(1, new EQ[0], new FILTER(), new FILTER(), (byte) 0);
    }
}
