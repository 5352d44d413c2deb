/*
 * Central store of fixed limits, channel counts and default data for the mixer, plus the shared
 * mutable filter objects for input, output, effect and echo paths. The static block only sizes the
 * filter arrays, leaving every slot null, so initAllFilterEq must run before any element is read.
 * initAllFilterEq calls three builders that fill each slot with a fresh FILTER and load default
 * bands, replacing whatever was there. Trans is the one shared converter that EQ uses to turn its
 * short fields into bytes and back. The Peq bounds here repeat the numbers that EQ.CheckData
 * hardcodes for clamping.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

import com.selrelin.live20_8_ipad.R;
import com.selrelin.live20_8_ipad.common.Constants;

public class DefData {

    /**
     * EQ.getByteData and EQ.setByteData both go through this single converter, so its byte order
     * fixes the EQ wire layout in both directions.
     */
    public static DataTypeTransform Trans = new DataTypeTransform();

    public static final int IN_CH_MAX = 18;//input channel max
    public static final int IN_DIGI_CH = 17;//input digital channel
    public static final int IN_USB_CH = 16;//input USB channel
    /**
     * The builders below add only IN_EQ_REAL (4) bands per input channel, so one of the IN_EQ_MAX
     * (5) slots stays unused at startup.
     */
    public static final int IN_EQ_MAX = 5;//input eq max num
    public static final int IN_EQ_REAL = 4;//input eq real use num
    public static final int OUT_CH_MAX = 9;//output channel max
    /**
     * As with inputs, only OUT_EQ_REAL (4) of the OUT_EQ_MAX (5) band slots are filled by
     * initDfOutFilter.
     */
    public static final int OUT_EQ_MAX = 5;//output eq max num
    public static final int OUT_EQ_REAL = 4;//output eq real use num
    public static final int BUS_MAX = 9;//bus max
    public static final int GEQ_CH_MAX = 2;//GEQ channel number
    public static final int GEQ_EQ_MAX = 32;//geq eq max num
    public static final int FX_CH_MAX = 2;//fx channel number
    public static final int ECHO_CH_MAX = 2;//echo channel number
    public static final int SCENE_MAX = 50;//scene list max
    public static final int CH_COPY_MAX = 16;//copy console max
    public static final int SignaldBFSMax = 72;
    public static final int SignaldBFSMin = 0;
    public static final float SignaldBFSStep = 1.0f;
    public static final int SignaldBFSMiddle = 72;
    /**
     * Same 20 to 20000 span as PeqFreqMin/PeqFreqMax and the frequency clamp in EQ.CheckData.
     */
    public static final int SignalFreqMax = 20000;
    public static final int SignalFreqMin = 20;
    public static final float SignalFreqStep = 1.0f;
    public static final int SignalFreqMiddle = 0;
    public static final int EarPhoneGainMax = 76;
    public static final int EarPhoneGainMin = 0;

    /**
     * Each array's length is set in the static block below, but its elements stay null until
     * initAllFilterEq runs.
     */
    public static FILTER[] InFilter;
    public static FILTER[] OutFilter;
    public static FILTER EffFilter;
    public static FILTER[] EchoFilter;

    static {
        // Only the arrays are allocated here: 18 input, 9 output and 2 echo slots. EffFilter is a
        // single object and is not created until initMixRingFilter.
        InFilter = new FILTER[IN_CH_MAX];
        OutFilter = new FILTER[OUT_CH_MAX];
        EchoFilter = new FILTER[ECHO_CH_MAX];
    }

    /**
     * Order is inputs, then outputs, then effect and echo. Each builder creates new FILTER
     * objects, so a second call discards any edited band settings.
     */
    public static void initAllFilterEq() {
        initDFInFilter();
        initDfOutFilter();
        initMixRingFilter();
    }
    /**
     * Gives EffFilter and each echo filter two bands: type 3 at 20 and type 4 at 15000, both with
     * gain 200. Ids come from the loop index, so EffFilter (i = 0 only) gets ids 1 and 2, echo
     * channel 0 gets 1 and 2, and echo channel 1 gets 2 and 3.
     */
    static void initMixRingFilter() {
        EqParam param;
        for (int i = 0; i < 1; i++) {
            EffFilter = new FILTER();
            Xover xover1 = new Xover();
            Xover xover2 = new Xover();
            param = new EqParam();
            param.setId((byte) (i+1));
            param.setType((byte) 3);
            param.setGain((short) 200);
            param.setFreq((short) 20);
            EffFilter.AddFilter(param);
            param = new EqParam();
            param.setId((byte) (i+2));
            param.setType((byte) 4);
            param.setGain((short) 200);
            param.setFreq((short) 15000);
            EffFilter.AddFilter(param);
            // UpdatePoint(-1) runs only after both bands have been added to the filter.
            EffFilter.UpdatePoint(-1);
        }
        // Walks ECHO_CH_MAX (2) slots, matching the size of EchoFilter set in the static block.
        for (int i = 0; i < ECHO_CH_MAX; i++) {
            EchoFilter[i] = new FILTER();
            param = new EqParam();
            param.setId((byte) (i+1));
            param.setType((byte) 3);
            param.setGain((short) 200);
            param.setFreq((short) 20);
            EchoFilter[i].AddFilter(param);
            param = new EqParam();
            param.setId((byte) (i+2));
            param.setType((byte) 4);
            param.setGain((short) 200);
            param.setFreq((short) 15000);
            EchoFilter[i].AddFilter(param);
            EchoFilter[i].UpdatePoint(-1);
        }
    }

    /**
     * Loops over InFilter.length (18) channels and gives each IN_EQ_REAL (4) type-2 bands at gain
     * 200. Band x takes its frequency from entry x of Constants' LIVE20_8_FRE table, so that table
     * needs at least 4 entries. No band ids are set here.
     */
    private static void initDFInFilter() {
        for (int i = 0; i < InFilter.length; i++) {
            InFilter[i] = new FILTER();
            for (int x = 0; x < IN_EQ_REAL; x++) {
                EqParam param = new EqParam();
                param.setType((byte) 2);
                param.setFreq(Constants.INSTANCE.getLIVE20_8_FRE()[x]);
                param.setGain((short) 200);
                InFilter[i].AddFilter(param);
            }
        }
    }

    /**
     * Same pattern as the input builder: OutFilter.length (9) channels with OUT_EQ_REAL (4) type-2
     * bands each, frequencies read by band index from LIVE20_8_FRE, and gain 200.
     */
    private static void initDfOutFilter() {
        for (int i = 0; i < OutFilter.length; i++) {
            OutFilter[i] = new FILTER();
            for (int x = 0; x < OUT_EQ_REAL; x++) {
                EqParam param = new EqParam();
                param.setType((byte) 2);
                param.setFreq(Constants.INSTANCE.getLIVE20_8_FRE()[x]);
                param.setGain((short) 200);
                OutFilter[i].AddFilter(param);
            }
        }
    }

    /**
     * Twelve mipmap resource ids, so valid indexes run from 0 to 11.
     */
    public static final int[] ImgNameBkColor = new int[]{
            R.mipmap.btn_color1,
            R.mipmap.btn_color2,
            R.mipmap.btn_color3,
            R.mipmap.btn_color4,
            R.mipmap.btn_color5,
            R.mipmap.btn_color6,
            R.mipmap.btn_color7,
            R.mipmap.btn_color8,
            R.mipmap.btn_color9,
            R.mipmap.btn_color10,
            R.mipmap.btn_color11,
            R.mipmap.btn_color12
    };

    public static final float MAIN_SB_MAX = 90.0f;
    public static final float MAIN_SB_MIN = 0.0f;
    /**
     * Unlike the constants around it, this flag is a mutable static and starts false.
     */
    public static boolean IS_FIRST = false;
    /**
     * A fixed 48-byte block, laid out as six rows of eight bytes.
     */
    public static final byte[] byteInitEffectorData = new byte[]{
            (byte) 0x01,(byte) 0x00,(byte) 0x00,(byte) 0x1A,(byte) 0x0C,(byte) 0x32,(byte) 0x2A,(byte) 0x00,
            (byte) 0x64,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x03,
            (byte) 0x16,(byte) 0x21,(byte) 0xAD,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x04,
            (byte) 0x1E,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02,
            (byte) 0x32,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02,
            (byte) 0x64,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02
    };
    /**
     * Two 56-byte blocks, one for each of the ECHO_CH_MAX (2) echo channels. The two blocks differ
     * only in a few bytes of their first three rows.
     */
    public static final byte[][] byteInitEchoData = new byte[][] {
            {
                    (byte) 0x01,(byte) 0x00,(byte) 0x00,(byte) 0x50,(byte) 0x4E,(byte) 0x00,(byte) 0x00,(byte) 0x00,
                    (byte) 0xCD,(byte) 0x10,(byte) 0x3A,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
                    (byte) 0xC8,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x03,
                    (byte) 0x9C,(byte) 0x18,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x04,
                    (byte) 0x1E,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02,
                    (byte) 0x32,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02,
                    (byte) 0x64,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02
            }, {
            (byte) 0x01,(byte) 0x00,(byte) 0x00,(byte) 0x50,(byte) 0x4D,(byte) 0x00,(byte) 0x00,(byte) 0x00,
            (byte) 0xCE,(byte) 0x10,(byte) 0x36,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
            (byte) 0x64,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x03,
            (byte) 0x9C,(byte) 0x18,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x04,
            (byte) 0x1E,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02,
            (byte) 0x32,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02,
            (byte) 0x64,(byte) 0x00,(byte) 0xB4,(byte) 0x00,(byte) 0x09,(byte) 0x00,(byte) 0x01,(byte) 0x02
    }};

    /**
     * Each Max/Min/Step/Middle group gives a control's bounds, its increment and its middle value.
     * The Max and Min values are integers even where Step is 0.1.
     */
    public static final int EffLevelMax = 99;
    public static final int EffLevelMin = 0;
    public static final float EffLevelStep = 1f;
    public static final int EffLevelMiddle = 0;
    public static final int EffPreDelayMax = 50;
    public static final int EffPreDelayMin = 0;
    public static final float EffPreDelayStep = 1f;
    public static final int EffPreDelayMiddle = 0;
    public static final int EffTimeMax = 60;
    public static final int EffTimeMin = 0;
    public static final float EffTimeStep = 0.1f;
    public static final int EffTimeMiddle = 0;
    public static final int EffLHFLevelMax = 360;
    public static final int EffLHFLevelMin = 0;
    public static final float EffLHFLevelStep = 0.1f;
    /**
     * This middle value of 18 lies inside the 0 to 360 level range. The echo group below uses the
     * same numbers.
     */
    public static final int EffLHFLevelMiddle = 18;
    public static final int EffDryWetMax = 100;
    public static final int EffDryWetMin = 0;


    public static final int EchoDelayMax = 250;
    public static final int EchoDelayMin = 0;
    public static final short EchoLevelMax = 99;
    public static final short EchoLevelMin = 0;
    public static final int EchoRepeatMax = 99;
    public static final int EchoRepeatMin = 0;
    /**
     * Declared short, like the echo level bounds. The HPF span of 1500 to 15000 sits entirely
     * above the LPF span of 20 to 200.
     */
    public static final short EchoHPFFreqMax = 15000;
    public static final short EchoHPFFreqMin = 1500;
    public static final short EchoLPFFreqMax = 200;
    public static final short EchoLPFFreqMin = 20;
    public static final int EchoLHFLevelMax = 360;
    public static final int EchoLHFLevelMin = 0;
    public static final float EchoLHFLevelStep = 0.1f;
    public static final int EchoLHFLevelMiddle = 18;
    public static final int EchoLPFMax = 100;
    public static final int EchoLPFMin = 0;

    public static final float PeqBWStep = 1.0f;
    public static final float PeqBWMiddle = 0.0f;
    public static final float PeqFreqStep = 1.0f;
    public static final int PeqFreqMiddle = 0;
    public static final float PeqGainStep = 0.1f;
    public static final int PeqGainMiddle = 20;
    /**
     * These bounds equal the clamps in EQ.CheckData: freq 20 to 20000, gain 0 to 320, and BW 0 to
     * 295 for EQ's q. The two are written separately, so changing one does not change the other.
     */
    public static final int PeqFreqMax = 20000;
    public static final int PeqFreqMin = 20;
    public static final int PeqGainMax = 320;
    public static final int PeqGainMin = 0;
    public static final int PeqBWMax = 295;
    public static final int PeqBWMin = 0;

    public static final int EarPhoneGainMiddle = 76;
    public static final float EarPhoneGainStep = 1.0f;

    public static final int FINGERPRINT_MAX = 20;

}
