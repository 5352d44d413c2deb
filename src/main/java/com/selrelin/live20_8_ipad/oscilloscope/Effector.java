/*
 * Holds one reverb effect's parameters and converts them to and from byte blocks. Scalar settings
 * and effvol are fields, while two cut filters and three reverb EQ bands are EQ objects.
 * getIdByteData and setIdByteData exchange one 8-byte block per id 0–5, while getAllData and
 * refreshAllData exchange the full image in the same order. After writes through setIdByteData or
 * refreshAllData, upOscilloscopeData copies the two cut filters into the shared DefData.EffFilter
 * and has it recompute; CheckData clamps values and is called separately.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

public class Effector {
    /**
     * Eight scalar bytes plus five 8-byte EQ blocks: 8 + 5 × 8 = 48.
     */
    public static final int DataLen = 48;

    public interface ID_TYPE {
        byte ID_REV_ENABLE = 0;
        byte ID_REV_LPF_GAIN = 1;
        byte ID_REV_HPF_GAIN = 2;
        byte ID_REVERBEQ = 3;
    }
    public byte rev_enable;
    public byte rev_reset;//复位
    public byte rev_direct;
    /**
     * These field defaults hold only until resetAllData or refreshAllData overwrites them;
     * rev_time 26 displays as 2.6 s.
     */
    public byte rev_time = 26;
    public byte rev_predelay = 12;
    public byte rev_drywet = 50;
    public byte rev_level = 42;
    /**
     * Only the low byte goes into block and image position 7; the full two-byte form comes from
     * getByteArrayEffvol.
     */
    public short effvol=1000;


    /**
     * Index 0 is read by the lpf accessors and clamped to 20–200 Hz with type 3, index 1 by the
     * hpf accessors with 1500–15000 Hz and type 4.
     */
    EQ[] revbHighLowCut = new EQ[2];
    EQ[] reverbEQ = new EQ[3];

    public Effector() {
        for (int i = 0; i < revbHighLowCut.length; i++) {
            revbHighLowCut[i] = new EQ();
        }
        for (int i = 0; i < reverbEQ.length; i++) {
            reverbEQ[i] = new EQ();
        }
    }
    public void resetAllData() {
        refreshAllData(DefData.byteInitEffectorData);
    }
    public byte getRev_reset() {
        return rev_reset;
    }
    public void setRev_reset(byte rev_reset) {
        this.rev_reset = rev_reset;
    }
    public byte getRev_time() {
        return rev_time;
    }
    public String getStrRev_time() {
        // Stored in tenths of a second: 26 gives "2.6 s", and the CheckData maximum of 60 gives
        // "6.0 s".
        return String.format("%.1f s", rev_time * 0.1f - 0);
    }
    public void setRev_time(byte rev_time) {
        this.rev_time = rev_time;
    }
    public byte getRev_predelay() {
        return rev_predelay;
    }
    public String getStrRev_predelay() {
        // The float step leaves the value unchanged, so 12 prints "12 ms".
        return String.format("%d ms", (int) (rev_predelay * 1.0f - 0));
    }
    public void setRev_predelay(byte rev_predelay) {
        this.rev_predelay = rev_predelay;
    }
    public byte getRev_drywet() {
        return rev_drywet;
    }
    public String getStrRev_drywet() {
        return String.format("%d", rev_drywet);
    }
    public void setRev_drywet(byte rev_drywet) {
        this.rev_drywet = rev_drywet;
    }
    public byte getRev_level() {
        return rev_level;
    }
    public String getStrRev_level() {
        return String.format("%d%%", (int) (rev_level * 1.0f - 0));
    }
    public void setRev_level(byte rev_level) {
        this.rev_level = rev_level;
    }
    public byte  getRev_hpf_type() {
        return revbHighLowCut[1].getType();
    }
    public short getRev_hpf_gain() {
        return revbHighLowCut[1].getGain();
    }
    public String getStrRev_hpf_gain() {
        // Gain is in tenths of a dB offset by 18: 0 shows -18.0 dBu and 360 shows 18.0 dBu.
        return String.format("%.1f dBu", revbHighLowCut[1].getGain() * 0.1f - 18);
    }
    public void setRev_hpf_gain(short rev_hpf_gain) {
        revbHighLowCut[1].setGain(rev_hpf_gain);
    }
    public short getRev_hpf_freq() {
        return revbHighLowCut[1].getFreq();
    }
    public String getStrRev_hpf_freq() {
        // Values of 1000 and above switch to kilohertz: 800 gives "800.0 Hz", 12000 gives "12.00
        // KHz".
        short freq = revbHighLowCut[1].getFreq();
        return freq < 1000 ? String.format(
                "%.1f Hz",  freq * 1.0f - 0)	: String.format(
                "%.2f KHz", (freq * 1.0f - 0)/1000);
    }
    public void setRev_hpf_freq(short rev_hpf_freq) {
        revbHighLowCut[1].setFreq(rev_hpf_freq);
    }
    //------------------------------------------------------------------------------
    public byte getRev_lpf_type() {
        return revbHighLowCut[0].getType();
    }
    public short getRev_lpf_gain() {
        return revbHighLowCut[0].getGain();
    }
    public String getStrRev_lpf_gain() {
        return String.format("%.1f dBu", revbHighLowCut[0].getGain() * 0.1f - 18);
    }

    public void setRev_lpf_gain(short rev_lpf_gain) {
        revbHighLowCut[0].setGain(rev_lpf_gain);
    }
    public short getRev_lpf_freq() {
        return revbHighLowCut[0].getFreq();
    }
    public String getStrRev_lpf_freq() {
        short freq = revbHighLowCut[0].getFreq();
        return freq < 1000 ? String.format(
                "%.1f Hz",  freq * 1.0f - 0)	: String.format(
                "%.2f KHz", (freq * 1.0f - 0)/1000);
    }

    public void setRev_lpf_freq(short rev_lpf_freq) {
        revbHighLowCut[0].setFreq(rev_lpf_freq);
    }
    //------------------------------------------------------------------------------
    public short getEffvol(){
        return effvol;
    }

    public byte[] getByteArrayEffvol()
    {
        // Unlike the block and image writers, this passes the whole short to
        // DefData.Trans.ShortToByteArray.
        return DefData.Trans.ShortToByteArray(effvol);
    }
    /**
     * Clamps through DefData.Trans.ByteToInt: time 0–60, pre-delay 0–50, dry/wet 0–100, level
     * 0–99; the cut filters are clamped and their types forced, with no oscilloscope refresh.
     */
    public void CheckData() {
        //rev_time 0-60
        if (DefData.Trans.ByteToInt(rev_time) < 0) {
            rev_time = 0;
        } else if(DefData.Trans.ByteToInt(rev_time)>60){
            rev_time = 60;
        }
        //REV_predelay MAX 50	最小值0：0  rev_predelay 0-50
        if (DefData.Trans.ByteToInt(rev_predelay) < 0) {
            rev_predelay = 0;
        } else if (DefData.Trans.ByteToInt(rev_predelay) > 50) {
            rev_predelay = 50;
        }
        //REV_drywet REV_drywet 最小值0：0，最大值100：100
        if (DefData.Trans.ByteToInt(rev_drywet) < 0) {
            rev_drywet = 0;
        } else if (DefData.Trans.ByteToInt(rev_drywet) > 100) {
            rev_drywet = 100;
        }
        //rev_level  0-99
        if (DefData.Trans.ByteToInt(rev_level) < 0) {
            rev_level = 0;
        } else if (DefData.Trans.ByteToInt(rev_level) > 99) {
            rev_level = 99;
        }
        //0：20HZ 1：200HZ
        short rev_freq = revbHighLowCut[0].getFreq();
        if (rev_freq < 20) {
            revbHighLowCut[0].setFreq((short) 20);
        } else if (rev_freq > 200) {
            revbHighLowCut[0].setFreq((short) 200);
        }
        //rev_lpf 0-360
        short rev_lpf = revbHighLowCut[0].getGain();
        if (rev_lpf < 0) {
            revbHighLowCut[0].setGain((short) 0);
        } else if (rev_lpf > 360) {
            revbHighLowCut[0].setGain((short) 360);
        }
        //强制为低通
        revbHighLowCut[0].setType((byte)0x03);

        //0：1500HZ 1：15KHZ
        short rev_freq1 = revbHighLowCut[1].getFreq();
        // As with the first filter, both bounds compare the value read before any change, so at
        // most one setter runs.
        if (rev_freq1 < 1500) {
            revbHighLowCut[1].setFreq((short) 1500);
        }
        if (rev_freq1 > 15000) {
            revbHighLowCut[1].setFreq((short) 15000);
        }
        //rev_hpf 0-360
        short rev_hpf = revbHighLowCut[1].getGain();
        if (rev_hpf < 0) {
            revbHighLowCut[1].setGain((short) 0);
        }
        if (rev_hpf > 360) {
            revbHighLowCut[1].setGain((short) 360);
        }
        revbHighLowCut[1].setType((byte)0x04);
    }
    /**
     * 生成指定类型的数据
     *
     * @param id ：要取的区域
     */
    public byte[] getIdByteData(int id) {
        // Ids 6 and above fall through every branch and return this zero-filled block.
        byte[] value = new byte[8];
        if (id==ID_TYPE.ID_REV_ENABLE) {
            value[0] = rev_enable;
            value[1] = rev_reset;
            value[2] = rev_direct;
            value[3] = rev_time;
            value[4] = rev_predelay;
            value[5] = rev_drywet;
            value[6] = rev_level;
            // The cast keeps the low 8 bits: the default 1000 is stored as -24.
            value[7] = (byte) effvol;
        } else if (ID_TYPE.ID_REV_LPF_GAIN ==id) {
            value = revbHighLowCut[0].getByteData();
        } else if (ID_TYPE.ID_REV_HPF_GAIN ==id) {
            value = revbHighLowCut[1].getByteData();
        } else if (id<6) {//3段EQ
            // Ids 3–5 select reverbEQ bands 0–2.
            value = reverbEQ[id - ID_TYPE.ID_REVERBEQ].getByteData();
        }
        return value;
    }


    /**
     * 根据给出的ID，写入相应的值
     *
     * @param id   ：数据ID，addr
     */
    public void setIdByteData(byte id, byte[] buffer) {
        if (id==ID_TYPE.ID_REV_ENABLE) {
            rev_enable = buffer[0];
            rev_reset = buffer[1];
            rev_direct = buffer[2];
            rev_time = buffer[3];
            rev_predelay = buffer[4];
            rev_drywet = buffer[5];
            rev_level = buffer[6];
            // The byte is sign-extended into the short, so a stored -24 reads back as -24.
            effvol=buffer[7];
        } else if (ID_TYPE.ID_REV_LPF_GAIN ==id) {
            revbHighLowCut[0].setByteData(buffer);
        } else if (ID_TYPE.ID_REV_HPF_GAIN ==id) {
            revbHighLowCut[1].setByteData(buffer);
        } else if (id<ID_TYPE.ID_REVERBEQ*2) {
            // id < 3 × 2 covers ids 3–5, and subtracting ID_REV_HPF_GAIN + 1 (that is, 3) gives
            // bands 0–2.
            int r = id - (ID_TYPE.ID_REV_HPF_GAIN + 1);
            reverbEQ[r].setByteData(buffer);
        }
        // Runs after every id, even one no branch handled.
        upOscilloscopeData();
    }

    /**
     * 获取全部数据
     */
    public byte[] getAllData() {
        // Offsets 0–7 hold the scalars with effvol's low byte last, then the low-cut filter, the
        // high-cut filter and the three reverb bands; with 8-byte EQ blocks these fill 8–15, 16–23
        // and 24–47.
        byte buffer[] = new byte[DataLen];
        //保存数据
        int addr = 0;
        buffer[addr++] = rev_enable;
        buffer[addr++] = rev_reset;
        buffer[addr++] = rev_direct;
        buffer[addr++] = rev_time;
        buffer[addr++] = rev_predelay;
        buffer[addr++] = rev_drywet;
        buffer[addr++] = rev_level;
        buffer[addr++] = (byte) effvol;
        for (int i = 0; i < revbHighLowCut.length; i++) {
            byte[] temp = revbHighLowCut[i].getByteData();
            System.arraycopy(temp, 0, buffer, addr, temp.length);
            addr += temp.length;
        }
        for (int i = 0; i < reverbEQ.length; i++) {
            byte[] temp = reverbEQ[i].getByteData();
            System.arraycopy(temp, 0, buffer, addr, temp.length);
            addr += temp.length;
        }
        return buffer;
    }

    /**
     * 刷新全部效果器数据
     */
    public void refreshAllData(byte[] buffer) {
        // buffer must hold at least 48 bytes, read in getAllData's order.
        int leng = 0;
        rev_enable = buffer[leng++];
        rev_reset = buffer[leng++];
        rev_direct = buffer[leng++];
        rev_time = buffer[leng++];
        rev_predelay = buffer[leng++];
        rev_drywet = buffer[leng++];
        rev_level = buffer[leng++];
        effvol= buffer[leng++];
        // The same temp array is handed to both cut filters in turn, refilled between the two
        // calls.
        byte[] temp = new byte[8];
        System.arraycopy(buffer, leng, temp, 0, 8);
        revbHighLowCut[0].setByteData(temp);
        leng += 8;
        System.arraycopy(buffer, leng, temp, 0, 8);
        revbHighLowCut[1].setByteData(temp);
        leng += 8;
        for (int i = 0; i < reverbEQ.length; i++) {
            byte temp1[] = new byte[8];
            System.arraycopy(buffer, leng, temp1, 0, 8);
            reverbEQ[i].setByteData(temp1);
            leng += 8;
        }
        upOscilloscopeData();
    }

    void upOscilloscopeData() {
        // The shared DefData.EffFilter gets type, gain and frequency but, unlike the echo filters,
        // no id; UpdatePoint(-1) runs once after both are set.
        DefData.EffFilter.getFilter(0).setType(getRev_lpf_type());
        DefData.EffFilter.getFilter(0).setGain(getRev_lpf_gain());
        DefData.EffFilter.getFilter(0).setFreq(getRev_lpf_freq());

        DefData.EffFilter.getFilter(1).setType(getRev_hpf_type());
        DefData.EffFilter.getFilter(1).setGain(getRev_hpf_gain());
        DefData.EffFilter.getFilter(1).setFreq(getRev_hpf_freq());
        DefData.EffFilter.UpdatePoint(-1);
    }
}
