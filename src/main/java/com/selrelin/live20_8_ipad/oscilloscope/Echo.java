/*
 * Holds one echo effect's parameters and converts them to and from the byte blocks used with the
 * DefData tables. Scalar settings sit in byte fields, while two cut filters and three further EQ
 * bands are EQ objects. getIdByteData and setIdByteData move one 8-byte block per id, and
 * getByteData and setByteData move the full image in the same field order. After a block or a full
 * image is written, upOscilloscopeData copies the two cut filters into the DefData.EchoFilter
 * entry chosen by mPosition and has it recompute its points. CheckData clamps the fields into
 * range and must be called separately.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

public class Echo {
    /**
     * Full image size: 16 bytes of scalar fields and Revs/Revs1, then five EQ blocks of 8 bytes as
     * read by setByteData (16 + 5 × 8 = 56).
     */
    public static final int DataLen = 56;
    /**
     * Index 0 is clamped by CheckData to 20–200 Hz with type 3, and index 1 to 1500–15000 Hz with
     * type 4; these two are the filters pushed to the oscilloscope.
     */
    EQ[] revbHighLowCut = new EQ[2];
    public byte echo_enable;
    public byte echo_reset;//复位
    public byte echo_direct;
    public byte echo_level;//回声电平 0-99
    public byte echo_lpf;//回声低通 每格150HZ，起点1000HZ

    //--------------Delay D----------------------------------------------
    byte echo_delay_l;//延时大小  ms
    byte echo_predelay_l;//预延时
    byte echo_repeat_l;//重复 0-99%
    /**
     * Three bytes carried unchanged in positions 5–7 of the enable block and of the full image.
     */
    public byte[] Revs = new byte[3];
    /**
     * Five bytes carried unchanged in positions 3–7 of the delay block and 11–15 of the full
     * image.
     */
    byte[] Revs1 = new byte[5];
    /**
     * Three EQ bands transferred as ids 4–6; unlike the cut filters they are not copied to the
     * oscilloscope.
     */
    EQ[] echoEQ = new EQ[3];
    /**
     * Selects both the row of DefData.byteInitEchoData used by resetAllData and the
     * DefData.EchoFilter entry updated, so it must be set before either is used.
     */
    public int mPosition = 0;

    public Echo() {
        for (int i = 0; i < revbHighLowCut.length; i++) {
            revbHighLowCut[i] = new EQ();
        }
        for (int i = 0; i < echoEQ.length; i++) {
            echoEQ[i] = new EQ();
        }
    }

    public interface ID_TYPE {
        byte ID_Enable = 0;
        byte ID_Delay = 1;
        byte ID_HighLowCut = 2;
        byte ID_echoEQ = 4;
    }

    /**
     * nEQ indexes revbHighLowCut, so only 0 or 1 is valid here and in the other Eq accessors;
     * these setters do not refresh the oscilloscope filter.
     */
    public byte getEqType(int nEQ) {
        return revbHighLowCut[nEQ].getType();
    }
    public void setEqFreq(int nEQ, short freq) {
        revbHighLowCut[nEQ].setFreq(freq);
    }
    public short getEqFreq(int nEQ) {
        return revbHighLowCut[nEQ].getFreq();
    }
    /**
     * Below 1000 the value prints as hertz with one decimal, otherwise as kilohertz with two: 150
     * gives "150.0 Hz", 1500 gives "1.50 KHz".
     */
    public String getEQStrFreq(int nEQ) {
        short freq = revbHighLowCut[nEQ].getFreq();
        return freq < 1000 ? String
                .format("%.1f Hz", freq * 1.0f - 0) : String.format(
                "%.2f KHz", (freq * 1.0f - 0) / 1000);
    }

    public void setEqLevel(int nEQ, short gain) {
        revbHighLowCut[nEQ].setGain(gain);
    }
    public short getEqLevel(int nEQ) {
        return revbHighLowCut[nEQ].getGain();
    }
    //------------------------------------------------------------------------------
    public short getRev_lpf_gain() {
        return revbHighLowCut[0].getGain();
    }

    public String getEqStrLeval(int nIndex) {
        // Gain is stored in tenths of a dB offset by 18: the CheckData range 0–360 maps to -18.0
        // to 18.0 dBu, and 180 gives 0.0 dBu.
        return String.format("%.1f dBu", revbHighLowCut[nIndex].getGain() * 0.1f - 18);
    }
    //------------------------------------------------------------------------------
    public byte getEcho_level() {
        return echo_level;
    }

    public String getStrEcho_level() {
        return String.format("%d%%", echo_level);
    }
    public void setEcho_level(byte echo_level) {
        this.echo_level = echo_level;
    }
    public byte getEcho_reset() {
        return echo_reset;
    }
    public void setEcho_reset(byte echo_reset) {
        this.echo_reset = echo_reset;
    }
    public byte getEcho_lpf() {
        return echo_lpf;
    }
    public String getStrEcho_lpf() {
        // Each step adds 150 Hz to a 1000 Hz base, so 10 shows "2500" and the CheckData maximum of
        // 100 shows "16000".
        return String.format("%d", echo_lpf * 150 + 1000);
    }
    public void setEcho_lpf(byte echo_lpf) {
        this.echo_lpf = echo_lpf;
    }
    public byte getEcho_delay_l() {
        return echo_delay_l;
    }
    public String getStrEcho_delay_l() {
        // Converted through DefData.Trans.ByteToInt before printing, whereas the level and repeat
        // strings format the raw byte.
        return String.format("%d ms", DefData.Trans.ByteToInt(echo_delay_l));
    }
    public void setEcho_delay_l(byte echo_delay_l) {
        this.echo_delay_l = echo_delay_l;
    }
    public byte getEcho_predelay_l() {
        return echo_predelay_l;
    }
    public String getStrEcho_predelay_l() {
        return String.format("%d ms", DefData.Trans.ByteToInt(echo_predelay_l));
    }
    public void setEcho_predelay_l(byte echo_predelay_l) {
        this.echo_predelay_l = echo_predelay_l;
    }
    public byte getEcho_repeat_l() {
        return echo_repeat_l;
    }
    public String getStrEcho_repeat_l() {
        return String.format("%d%%", echo_repeat_l);
    }
    public void setEcho_repeat_l(byte echo_repeat_l) {
        this.echo_repeat_l = echo_repeat_l;
    }

    /**
     * Clamps each value into its range without refreshing the oscilloscope: level and repeat 0–99,
     * low-pass steps 0–100, delay and pre-delay 0–250, each tested through
     * DefData.Trans.ByteToInt.
     */
    public void CheckData() {
        //echo_level  0-99
        if (DefData.Trans.ByteToInt(echo_level) < 0) {
            echo_level = 0;
        } else if (DefData.Trans.ByteToInt(echo_level) > 99) {
            echo_level = 99;
        }
        //echo_lpf  Echo lpf 最小值0：0，最大值100：100
        if (DefData.Trans.ByteToInt(echo_lpf) < 0) {
            echo_lpf = 0;
        } else if (DefData.Trans.ByteToInt(echo_lpf) > 100) {
            echo_lpf = 100;
        }
        //echo_delay_l
        if (DefData.Trans.ByteToInt(echo_delay_l) < 0) {
            echo_delay_l = 0;
        }
        if (DefData.Trans.ByteToInt(echo_delay_l) > 250) {
            echo_delay_l = (byte)250;
        }
        //echo_predelay_l
        if (DefData.Trans.ByteToInt(echo_predelay_l) < 0) {
            echo_predelay_l = 0;
        }
        if (DefData.Trans.ByteToInt(echo_predelay_l) > 250) {
            echo_predelay_l = (byte)250;
        }
        //echo_repeat_l
        if (DefData.Trans.ByteToInt(echo_repeat_l) < 0) {
            echo_repeat_l = 0;
        }
        if (DefData.Trans.ByteToInt(echo_repeat_l) > 99) {
            echo_repeat_l = 99;
        }
        for (int nEQ = 0; nEQ < revbHighLowCut.length; nEQ++) {
            if (nEQ == 0) {
                // Both bounds are tested against the value read before any change, so at most one
                // setter runs: 10 becomes 20, 300 becomes 200.
                short freq = revbHighLowCut[nEQ].getFreq();
                if (freq < 20) {
                    revbHighLowCut[nEQ].setFreq((short) 20);
                }
                if (freq > 200) {
                    revbHighLowCut[nEQ].setFreq((short) 200);
                }
                short gain = revbHighLowCut[nEQ].getGain();
                if (gain < 0) {
                    revbHighLowCut[nEQ].setGain((short) 0);
                }
                if (gain > 360) {
                    revbHighLowCut[nEQ].setGain((short) 360);
                }
                // The type is overwritten every time, so whatever type was loaded for this filter
                // is replaced by 3.
                revbHighLowCut[nEQ].setType((byte) 3);
            } else {
                short freq = revbHighLowCut[nEQ].getFreq();
                if (freq < 1500) {
                    revbHighLowCut[nEQ].setFreq((short) 1500);
                }
                if (freq > 15000) {
                    revbHighLowCut[nEQ].setFreq((short) 15000);
                }
                short gain = revbHighLowCut[nEQ].getGain();
                if (gain < 0) {
                    revbHighLowCut[nEQ].setGain((short) 0);
                }
                if (gain > 360) {
                    revbHighLowCut[nEQ].setGain((short) 360);
                }
                revbHighLowCut[nEQ].setType((byte) 4);
            }
        }
    }

    /**
     * 生成指定类型的数据
     */
    public byte[] getIdByteData(byte type) {
        // Ids that match none of the branches below get this zero-filled block back.
        byte[] norevb = new byte[8];
        int l = 0, r = 0;
        if (type == ID_TYPE.ID_Enable) {
            norevb[0] = echo_enable;
            norevb[1] = echo_reset;
            norevb[2] = echo_direct;
            norevb[3] = echo_level;
            norevb[4] = echo_lpf;
            for (l = 0, r = 5; l < Revs.length; l++, r++) {
                norevb[r] = Revs[l];
            }
        } else if (ID_TYPE.ID_Delay == type) {
            // 0: Delay Time  1: PreDelay  2: Repeat
            norevb[0] = echo_delay_l;
            norevb[1] = echo_predelay_l;
            norevb[2] = echo_repeat_l;
            for (l = 0, r = 3; l < Revs1.length; l++, r++) {
                norevb[r] = Revs1[l];
            }
        } else if (type < ID_TYPE.ID_echoEQ) {
            // Ids 2 and 3 select the cut filters, and the EQ's own returned array takes the place
            // of norevb.
            norevb = revbHighLowCut[type - ID_TYPE.ID_HighLowCut].getByteData();
        } else if (type < 7) {
            // Ids 4–6 select echoEQ bands 0–2.
            norevb = echoEQ[type - ID_TYPE.ID_echoEQ].getByteData();
        }
        return norevb;
    }

    /**
     * 根据给出的ID，写入相应的值
     *
     * @param type   ：数据类型
     */
    public void setIdByteData(byte type, byte[] buffer) {
        // For ids 0 and 1 buffer needs at least 8 bytes; for EQ ids it is passed to EQ.setByteData
        // as is.
        int l = 0, r = 0;
        if (type == ID_TYPE.ID_Enable) {
            echo_enable = buffer[0];
            echo_reset = buffer[1];
            echo_direct = buffer[2];
            echo_level = buffer[3];
            echo_lpf = buffer[4];
            for (l = 0, r = 5; l < Revs.length; l++, r++) {
                Revs[l] = buffer[r];
            }
        } else if (ID_TYPE.ID_Delay == type) {
            echo_delay_l = buffer[0];
            echo_predelay_l = buffer[1];
            echo_repeat_l = buffer[2];
            for (l = 0, r = 3; l < Revs1.length; l++, r++) {
                Revs1[l] = buffer[r];
            }
        } else if (type < (revbHighLowCut.length + ID_TYPE.ID_HighLowCut)) {
            // The bounds come from the array lengths, 2 + 2 = 4 and 4 + 3 = 7, matching the id
            // ranges read by getIdByteData.
            revbHighLowCut[type - ID_TYPE.ID_HighLowCut].setByteData(buffer);
        } else if (type < (echoEQ.length + ID_TYPE.ID_echoEQ)) {
            echoEQ[type - ID_TYPE.ID_echoEQ].setByteData(buffer);
        }
        // Runs for every id, even one that matched no branch, so the filter display is refreshed
        // after each block write.
        upOscilloscopeData();
    }

    /**
     * 获取全部回声数据
     */
    public byte[] getByteData() {
        // Offsets 0–4 hold the scalars, 5–7 Revs, 8–10 delay, pre-delay and repeat, 11–15 Revs1,
        // then the two cut filters and three EQ bands, each copied at its own length.
        byte[] buffer = new byte[DataLen];
        //保存长度
        int leng = 0;
        buffer[leng++] = echo_enable;
        buffer[leng++] = echo_reset;
        buffer[leng++] = echo_direct;
        buffer[leng++] = echo_level;
        buffer[leng++] = echo_lpf;
        for (int i = 0; i < Revs.length; i++) {
            buffer[leng++] = Revs[i];
        }
        buffer[leng++] = echo_delay_l;
        buffer[leng++] = echo_predelay_l;
        buffer[leng++] = echo_repeat_l;
        for (int i = 0; i < Revs1.length; i++) {
            buffer[leng++] = Revs1[i];
        }
        for (int i = 0; i < revbHighLowCut.length; i++) {
            byte[] temp = revbHighLowCut[i].getByteData();
            System.arraycopy(temp, 0, buffer, leng, temp.length);
            leng += temp.length;
        }
        for (int i = 0; i < echoEQ.length; i++) {
            byte[] temp = echoEQ[i].getByteData();
            System.arraycopy(temp, 0, buffer, leng, temp.length);
            leng += temp.length;
        }
        return buffer;
    }

    public void resetAllData() {
        // Loads the default image for this position through setByteData, which also refreshes the
        // oscilloscope; CheckData is not applied.
        setByteData(DefData.byteInitEchoData[mPosition]);
    }

    /**
     * Reads in getByteData's order and takes 8 bytes per EQ, so data must hold at least 56 bytes
     * or arraycopy throws.
     */
    public void setByteData(byte[] data) {
        //保存长度
        int leng = 0;
        echo_enable = data[leng++];
        echo_reset = data[leng++];
        echo_direct = data[leng++];
        echo_level = data[leng++];
        echo_lpf = data[leng++];
        for (int i = 0; i < Revs.length; i++) {
            Revs[i] = data[leng++];
        }
        echo_delay_l = data[leng++];
        echo_predelay_l = data[leng++];
        echo_repeat_l = data[leng++];
        for (int i = 0; i < Revs1.length; i++) {
            Revs1[i] = data[leng++];
        }

        for (int i = 0; i < revbHighLowCut.length; i++) {
            byte temp[] = new byte[8];
            System.arraycopy(data, leng, temp, 0, 8);
            revbHighLowCut[i].setByteData(temp);
            leng += 8;
        }
        for (int i = 0; i < echoEQ.length; i++) {
            byte temp[] = new byte[8];
            System.arraycopy(data, leng, temp, 0, 8);
            echoEQ[i].setByteData(temp);
            leng += 8;
        }
        upOscilloscopeData();
    }

    void upOscilloscopeData() {
        // Filter ids are mPosition + 1 and mPosition + 2, so position 0 uses ids 1 and 2.
        DefData.EchoFilter[mPosition].getFilter(0).setId((byte) (mPosition + 1));
        DefData.EchoFilter[mPosition].getFilter(0).setType(getEqType(0));
        DefData.EchoFilter[mPosition].getFilter(0).setGain(getEqLevel(0));
        DefData.EchoFilter[mPosition].getFilter(0).setFreq(getEqFreq(0));

        DefData.EchoFilter[mPosition].getFilter(1).setId((byte) (mPosition + 2));
        DefData.EchoFilter[mPosition].getFilter(1).setType(getEqType(1));
        DefData.EchoFilter[mPosition].getFilter(1).setGain(getEqLevel(1));
        DefData.EchoFilter[mPosition].getFilter(1).setFreq(getEqFreq(1));
        // Called once after both filters are set, so the recomputation sees both updated.
        DefData.EchoFilter[mPosition].UpdatePoint(-1);
    }
}
