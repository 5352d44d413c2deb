/*
 * Holds three int codes, 0, 1 and 2, named PEQ, HPF and LPF.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

public class DrawEQ {

    public static final int PEQ = 0;
    public static final int HPF = 1;
    public static final int LPF = 2;

}
