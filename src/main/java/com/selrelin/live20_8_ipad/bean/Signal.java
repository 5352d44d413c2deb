/*
 * Holds one signal setting and converts it to and from an 8-byte buffer. CheckData clamps each
 * field into its range. getByteData and setByteData share one layout: Enable, Source, SignalType
 * and SignaldBFS at bytes 0–3, freq at bytes 4–5 through DefData.Trans, and the two Bus bytes at
 * 6–7.
 */
package com.selrelin.live20_8_ipad.bean;

import com.selrelin.live20_8_ipad.oscilloscope.DefData;

public class Signal {
    /**
     * Four single-byte fields + 2 freq bytes + 2 Bus bytes = 8.
     */
    public static final int DataLen = 8;
    public byte Enable;
    public short freq;
    public byte SignalType;
    public byte SignaldBFS;
    public byte Source;
    public byte[] Bus = new byte[2];

    public byte getEnable() {
        return this.Enable;
    }

    public void setEnable(byte enable) {
        this.Enable = enable;
    }

    public byte getSource() {
        return this.Source;
    }

    public void setSource(byte source) {
        this.Source = source;
    }

    public byte getSignalType() {
        return this.SignalType;
    }

    public void setSignalType(byte signalType) {
        this.SignalType = signalType;
    }

    public byte getSignaldBFS() {
        return this.SignaldBFS;
    }

    public void setSignaldBFS(byte signaldBFS) {
        this.SignaldBFS = signaldBFS;
    }

    public short getFreq() {
        return this.freq;
    }

    public void setFreq(short freq) {
        this.freq = freq;
    }

    /**
     * Clamps rather than rejects: Enable to 0–1, Source to 1–2, SignalType to 1–3, SignaldBFS to
     * 0–72 and freq to 20–20000; e.g. freq 25000 becomes 20000 and -5 becomes 20. Bus is not
     * checked.
     */
    public void CheckData() {
        if (this.Enable < 0) {
            this.Enable = (byte) 0;
        } else if (this.Enable > 1) {
            this.Enable = (byte) 1;
        }
        if (this.Source < 1) {
            this.Source = (byte) 1;
        } else if (this.Source > 2) {
            this.Source = (byte) 2;
        }
        if (this.SignalType < 1) {
            this.SignalType = (byte) 1;
        } else if (this.SignalType > 3) {
            this.SignalType = (byte) 3;
        }
        if (this.SignaldBFS < 0) {
            this.SignaldBFS = (byte) 0;
        } else if (this.SignaldBFS > 72) {
            this.SignaldBFS = (byte) 72;
        }
        if (this.freq < 20) {
            this.freq = (short) 20;
        }
        if (this.freq > 20000) {
            this.freq = (short) 20000;
        }
    }

    /**
     * The buffer order differs from the field declaration order: Source is written before
     * SignalType.
     */
    byte[] getByteData() {
        byte[] buf = new byte[DataLen];

        int offset = 0 + 1;
        buf[0] = this.Enable;
        int i = offset + 1;
        buf[offset] = this.Source;
        int i2 = i + 1;
        buf[i] = this.SignalType;
        int i3 = i2 + 1;
        buf[i2] = this.SignaldBFS;
        // The two freq bytes come from DefData.Trans, so their byte order is set there, not here.
        byte[] arr = DefData.Trans.ShortToByteArray(this.freq);
        System.arraycopy(arr, 0, buf, i3, 2);
        int offset2 = i3 + arr.length;
        System.arraycopy(this.Bus, 0, buf, offset2, this.Bus.length);
        return buf;
    }

    void setByteData(byte[] buf) {
        // A buffer shorter than 8 bytes is ignored without an error, and every field keeps its old
        // value.
        if (buf.length < DataLen) {
            return;
        }

        int offset = 0 + 1;
        this.Enable = buf[0];
        int i = offset + 1;
        this.Source = buf[offset];
        int i2 = i + 1;
        this.SignalType = buf[i];
        int i3 = i2 + 1;
        this.SignaldBFS = buf[i2];
        byte[] arr = new byte[2];
        System.arraycopy(buf, i3, arr, 0, arr.length);
        this.freq = DefData.Trans.ByteArrayToShort(arr);
        int offset2 = i3 + arr.length;
        System.arraycopy(buf, offset2, this.Bus, 0, this.Bus.length);
    }
}
