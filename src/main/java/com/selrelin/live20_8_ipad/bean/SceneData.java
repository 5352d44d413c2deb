/*
 * Holds one scene record and converts it to and from a fixed 86-byte buffer: byte 0 is the export
 * flag, byte 1 the id, bytes 2–65 the name and bytes 66–85 the time. The constructor and setters
 * fit name and time into their fixed-size arrays, so getByteData can copy them whole. setByteData
 * reads the same offsets back.
 */
package com.selrelin.live20_8_ipad.bean;

import com.selrelin.live20_8_ipad.managers.DataManager;

public class SceneData {
    /**
     * 1 flag byte + 1 id byte + 64 name bytes + 20 time bytes = 86.
     */
    public static final int DataLen = 86;
    public static final int NAME_LEN = 64;
    public static final int TIME_LEN = 20;
    byte id;
    byte[] name = new byte[NAME_LEN];
    boolean bExport = false;
    byte[] time = new byte[TIME_LEN];

    public SceneData() {
    }

    /**
     * Name and Time are cut or zero-padded to 64 and 20 bytes; e.g. a 5-byte Name fills name[0..4]
     * and zeroes name[5..63], while a 70-byte Name loses its last 6 bytes.
     */
    public SceneData(byte Id, boolean bexport, byte[] Name, byte[] Time) {
        this.bExport = bexport;
        this.id = Id;
        for (int i = 0; i < this.name.length; i++) {
            if (i < Name.length) {
                this.name[i] = Name[i];
            } else {
                this.name[i] = 0;
            }
        }
        for (int i = 0; i < this.time.length; i++) {
            if (i < Time.length) {
                this.time[i] = Time[i];
            } else {
                this.time[i] = 0;
            }
        }
    }

    public byte getId() {
        return this.id;
    }

    public String getStrId() {
        return String.format("%d", Byte.valueOf(this.id));
    }

    public void setId(byte id) {
        this.id = id;
    }

    public boolean isbExport() {
        return this.bExport;
    }

    public void setbExport(boolean bExport) {
        this.bExport = bExport;
    }

    /**
     * Returns a copy, so changing the result leaves the stored name alone; getTime below returns
     * the stored array itself, so writes to its result change this record.
     */
    public byte[] getName() {
        byte[] arr = new byte[this.name.length];
        System.arraycopy(this.name, 0, arr, 0, this.name.length);
        return arr;
    }

    public String getStrName() {
        return DataManager.Companion.getMTransform().ByteArraytoString(this.name, NAME_LEN);
    }

    public void setName(byte[] bytename) {
        for (int i = 0; i < this.name.length; i++) {
            if (i < bytename.length) {
                this.name[i] = bytename[i];
            } else {
                this.name[i] = 0;
            }
        }
    }

    public byte[] getTime() {
        return this.time;
    }

    public void setTime(byte[] Time) {
        for (int i = 0; i < this.time.length; i++) {
            if (i < Time.length) {
                this.time[i] = Time[i];
            } else {
                this.time[i] = 0;
            }
        }
    }

    public byte[] getByteData() {
        byte[] buf = new byte[DataLen];

        int offset = 0 + 1;
        // A true flag is written as 1; setByteData reads any non-zero byte back as true.
        buf[0] = this.bExport ? (byte) 1 : (byte) 0;
        int i = offset + 1;
        buf[offset] = this.id;
        System.arraycopy(this.name, 0, buf, i, this.name.length);
        int i2 = i + this.name.length;
        System.arraycopy(this.time, 0, buf, i2, this.time.length);
        return buf;
    }

    /**
     * buf must hold at least 86 bytes; on a shorter one System.arraycopy throws after bExport and
     * id have already been overwritten.
     */
    public void setByteData(byte[] buf) {

        int offset = 0 + 1;
        this.bExport = buf[0] != 0;
        int i = offset + 1;
        this.id = buf[offset];
        System.arraycopy(buf, i, this.name, 0, this.name.length);
        int i2 = i + this.name.length;
        System.arraycopy(buf, i2, this.time, 0, this.time.length);
    }
}
