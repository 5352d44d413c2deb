/*
 * Holds a crossover frequency, filter and level, packed into XoverLen bytes by getAllData and read
 * back by refreshAllData. The layout is two frequency bytes through DefData.Trans, then one byte
 * each for filter and level.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

import com.selrelin.live20_8_ipad.bean.BaseData;

/**
 * 分频参数：频率、滤波器类型和级别
 */
public class Xover implements BaseData {

    private short freq;
    private byte filter;
    private byte level;

    /**
     * 构造函数，做一次默认设置
     */
    public Xover() {
        // The default of 20 equals the lower bound that CheckData enforces.
        this.freq = 20;//此频率值为实际值
        this.filter = 0;
        this.level = 0;
    }


    public void setFreq(short freq) {
        this.freq = freq;
    }


    public void setFilter(byte filter) {
        this.filter = filter;
    }


    public void setLevel(byte level) {
        this.level = level;
    }

    /**
     * 按给定参数构造
     */

    public Xover(short fre, byte ft, byte lv) {
        this.freq = fre;
        this.filter = ft;
        this.level = lv;
    }

    public short getFreq() {
        return this.freq;
    }


    public byte getFilter() {
        return this.filter;
    }


    public byte getLevel() {
        return this.level;
    }

    public static final int XoverLen = 4;

    public void CheckData() {
        // Clamps the fields: freq to 20..20000, filter to 0..2 and level to 0..3. For example,
        // freq 25000 becomes 20000, and level -1 becomes 0.
        if (this.freq < 20) this.freq = 20;
        else if (this.freq > 20000) this.freq = 20000;
        if (this.filter < 0) this.filter = 0;
        else if (this.filter > 2) this.filter = 2;
        if (this.level < 0) this.level = 0;
        else if (this.level > 3) this.level = 3;
    }

    @Override
    public byte[] getAllData() {
        byte[] data = new byte[XoverLen];
        int idx = 0;
        byte[] tmp = DefData.Trans.ShortToByteArray(this.freq);
        // Copies two bytes but advances by tmp.length, so the layout requires ShortToByteArray to
        // return exactly two.
        System.arraycopy(tmp, 0, data, idx, 2);
        idx += tmp.length;
        data[idx++] = this.filter;
        data[idx++] = this.level;
        return data;
    }

    @Override
    public void refreshAllData(byte[] data) {
        // data must hold at least XoverLen bytes. Values are taken as read, since CheckData is not
        // called.
        int idx = 0;
        byte[] frs = new byte[2];
        System.arraycopy(data, idx, frs, 0, 2);
        idx += frs.length;
        this.freq = DefData.Trans.ByteArrayToShort(frs);
        this.filter = data[idx++];
        this.level = data[idx];
    }

    public double getPts() {
        return 0;
    }
}
