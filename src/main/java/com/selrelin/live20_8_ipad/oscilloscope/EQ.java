/*
 * Holds one band's frequency, gain, q, shf_db and type, clamps them to fixed ranges and converts
 * them to and from an 8-byte array. Both conversions use the same layout: three shorts converted
 * by DefData.Trans at offsets 0, 2 and 4, then shf_db at 6 and type at 7. Neither the constructors
 * nor setByteData clamp anything, so values stay unchecked until CheckData is called.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

/* Used to describe the parameters of an EQ */
public class EQ {

    /**
     * The 8 bytes are three 2-byte shorts plus two single bytes.
     */
    public static final int EQLen = 8;
    private short freq;
    private short gain;
    private short q;
    private byte shf_db;
    private byte type;
    public EQ()
    {
        freq = 0;
        gain = 0;
        q = 0;
        shf_db = 0;
        type = 0;
    }

    /**
     * Stores the arguments as given; call CheckData to pull them into range.
     */
    public EQ(short f, short g, short q, byte s, byte t)
    {
        this.freq = f;
        this.gain = g;
        this.q = q;
        this.shf_db = s;
        this.type = t;
    }

    public short getFreq() {
        return freq;
    }

    public short getGain() {
        return gain;
    }

    public short getQ() {
        return q;
    }

    public byte getShf_db() {
        return shf_db;
    }

    public byte getType() {
        return type;
    }
    public void setFreq(short f) {
        this.freq = f;
    }

    public void setGain(short g) {
        this.gain = g;
    }
    public void setQ(short q) {
        this.q = q;
    }

    public void setShf_db(byte s) {
        this.shf_db = s;
    }

    public void setType(byte t) {
        this.type = t;
    }
    /**
     * Clamps each field to its range: freq 20 to 20000, gain 0 to 320, q 0 to 295, shf_db 0 to 1,
     * type 0 to 2. For example, freq 10 becomes 20 and type 3 becomes 2, while in-range values are
     * left unchanged.
     */
    public void CheckData()
    {
        if (freq < 20)
        {
            freq = 20;
        }
        else if (freq > 20000)
        {
            freq =20000;
        }

        if (gain < 0)
        {
            gain = 0;
        }
        else if (gain > 320)
        {
            gain = 320;
        }

        if (q < 0)
        {
            q = 0;
        }
        else if (q > 295)
        {
            q = 295;
        }

        if (shf_db < 0)
        {
            shf_db = 0;
        }
        else if (shf_db > 1)
        {
            shf_db = 1;
        }

        if (type < 0)
        {
            type = 0;
        }
        else if (type > 2)
        {
            type = 2;
        }
    }
    /**
     * @return byte[]
     * @explain 获当前EQ值。
     **/

    public byte[] getByteData()
    {
        // The result is filled in as freq at bytes 0 and 1, gain at 2 and 3, q at 4 and 5, then
        // shf_db and type.
        byte[] szTemp = new byte[EQLen];
        byte[] byteTemp1;
        int offset = 0;

        byteTemp1 = DefData.Trans.ShortToByteArray(freq);
        System.arraycopy(byteTemp1,0,szTemp,offset,2);
        offset+=byteTemp1.length;// 2;

        byteTemp1 = DefData.Trans.ShortToByteArray(gain);
        System.arraycopy(byteTemp1,0,szTemp,offset,2);
        offset+=byteTemp1.length;// 2;

        byteTemp1 = DefData.Trans.ShortToByteArray(q);
        System.arraycopy(byteTemp1,0,szTemp,offset,2);
        offset+=byteTemp1.length;// 2;

        szTemp[offset] = shf_db;
        szTemp[offset + 1] = type;
        return szTemp;
    }


    /**
     * @param buf
     * @return void
     * @explain 更新EQ
     **/
    public void setByteData(byte[] buf)
    {
        // Reads buf[0] through buf[7], so a buffer shorter than 8 bytes throws
        // ArrayIndexOutOfBoundsException. The one 2-byte temp array is refilled for each short
        // field before conversion.
        byte[] byteTemp = new byte[2];

        byteTemp[0] = buf[0];
        byteTemp[1] = buf[1];
        freq = DefData.Trans.ByteArrayToShort(byteTemp);

        byteTemp[0] = buf[2];
        byteTemp[1] = buf[3];
        gain = DefData.Trans.ByteArrayToShort(byteTemp);

        byteTemp[0] = buf[4];
        byteTemp[1] = buf[5];
        q = DefData.Trans.ByteArrayToShort(byteTemp);

        shf_db = buf[6];
        type   = buf[7];
    }
}
