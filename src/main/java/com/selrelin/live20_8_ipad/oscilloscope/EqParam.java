/*
 * Holds one equalizer band's settings and turns them into a 241-point magnitude and phase curve
 * for drawing. Callers set id, type, freq, gain, q and shf_db, call one UpData method for the
 * band's shape, then read getPoint. Each UpData method builds IIR coefficient arrays at the 96 kHz
 * rate and passes them to FIRWin.gainc, gaind or gainb. The FIR path instead designs taps with
 * FIRWin.firwin before calling gainb. Each method then copies the result into fPoint and
 * fPointDegrees, converting phase from radians to degrees. Most methods snap freq to the nearest
 * entry of the shared Frequency table first; the HPF and LPF cascades use freq as it is.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

import timber.log.Timber;

/**
 * Each instance is one band with its own fPoint and fPointDegrees arrays. Frequency, m_nQ, FS and
 * PI are static and shared by every instance, so a write to either public table changes the
 * lookups of every band.
 */
public class EqParam {
	/**
	 * 频率响应曲线各点对应的频率
	 */
	public static double[] Frequency =new double []{
            19.7, 20.3, 20.9, 21.5, 22.1, 22.7, 23.4, 24.1, 24.8, 25.5, 26.3, 27.0, 27.8,
            28.7, 29.5, 30.4, 31.3, 32.2, 33.1, 34.1, 35.1, 36.1, 37.2, 38.3, 39.4, 40.5, 41.7, 42.9, 44.2, 45.5, 46.8,
            48.2, 49.6, 51.1, 52.6, 54.1, 55.7, 57.3, 59.0, 60.7, 62.5, 64.3, 66.2, 68.2, 70.2, 72.2, 74.3, 76.5, 78.7,
            81.1, 83.4, 85.9, 88.4, 91.0, 93.6, 96.4, 99.2, 102.0, 105.0, 108.0, 111.0, 115.0, 118.0, 121.0, 125.0,
            129.0, 132.0, 136.0, 140.0, 144.0, 149.0, 153.0, 158.0, 162.0, 167.0, 172.0, 179.0, 182.0, 187.0, 193.0,
            198.0, 204.0, 210.0, 216.0, 223.0, 229.0, 236.0, 243.0, 250.0, 257.0, 265.0, 273.0, 281.0, 289.0, 297.0,
            306.0, 315.0, 324.0, 334.0, 344.0, 354.0, 364.0, 375.0, 386.0, 397.0, 409.0, 420.0, 433.0, 445.0, 459.0,
            472.0, 486.0, 500.0, 515.0, 530.0, 545.0, 561.0, 578.0, 595.0, 612.0, 630.0, 648.0, 667.0, 687.0, 707.0,
            728.0, 749.0, 771.0, 794.0, 817.0, 841.0, 866.0, 891.0, 917.0, 944.0, 972.0, 1000.0, 1030.0, 1060.0, 1090.0,
            1123.0, 1155.0, 1190.0, 1224.0, 1260.0, 1297.0, 1335.0, 1374.0, 1414.0, 1456.0, 1498.0, 1542.0, 1587.0,
            1634.0, 1682.0, 1731.0, 1782.0, 1834.0, 1888.0, 1943.0, 2000.0, 2059.0, 2119.0, 2181.0, 2245.0, 2311.0,
            2378.0, 2448.0, 2520.0, 2594.0, 2670.0, 2748.0, 2828.0, 2911.0, 2997.0, 3084.0, 3175.0, 3268.0, 3364.0,
            3462.0, 3564.0, 3668.0, 3776.0, 3886.0, 4000.0, 4117.0, 4238.0, 4362.0, 4490.0, 4621.0, 4757.0, 4896.0,
            5000.0, 5187.0, 5339.0, 5496.0, 5657.0, 5823.0, 5993.0, 6169.0, 6350.0, 6536.0, 6727.0, 6924.0, 7127.0,
            7336.0, 7551.0, 7772.0, 8000.0, 8234.0, 8476.0, 8724.0, 8980.0, 9243.0, 9514.0, 9792.0, 10079.0, 10374.0,
            10679.0, 10992.0, 11314.0, 11645.0, 11987.0, 12338.0, 12699.0, 13071.0, 13454.0, 13849.0, 14254.0, 14672.0,
            15102.0, 15545.0, 16000.0, 16469.0, 16951.0, 17448.0, 17959.0, 18486.0, 19027.0, 19585.0, 20000.0};
	// 预先定义好的Q值表，以 q 为下标
	public static double[] m_nQ = {28.852, 24.043, 20.608, 18.031, 16.027, 14.424, 13.112, 12.019, 11.094, 10.301,
            9.614, 9.012, 8.482, 8.01, 7.588, 7.208, 6.864, 6.551, 6.266, 6.004, 5.764, 5.541, 5.336, 5.144, 4.966, 4.8,
            4.645, 4.499, 4.362, 4.233, 4.112, 3.997, 3.889, 3.786, 3.688, 3.595, 3.507, 3.423, 3.343, 3.266, 3.193,
            3.123, 3.056, 2.992, 2.93, 2.871, 2.814, 2.759, 2.707, 2.656, 2.607, 2.56, 2.515, 2.471, 2.428, 2.387,
            2.348, 2.309, 2.272, 2.236, 2.201, 2.167, 2.134, 2.102, 2.071, 2.041, 2.012, 1.983, 1.955, 1.928, 1.902,
            1.877, 1.852, 1.827, 1.804, 1.78, 1.758, 1.736, 1.714, 1.693, 1.673, 1.653, 1.633, 1.614, 1.596, 1.577,
            1.559, 1.542, 1.525, 1.508, 1.492, 1.475, 1.46, 1.444, 1.429, 1.414, 1.4, 1.385, 1.371, 1.358, 1.344, 1.331,
            1.318, 1.305, 1.293, 1.28, 1.268, 1.256, 1.245, 1.233, 1.222, 1.211, 1.2, 1.189, 1.179, 1.168, 1.158, 1.148,
            1.138, 1.128, 1.119, 1.109, 1.1, 1.091, 1.082, 1.073, 1.064, 1.056, 1.047, 1.039, 1.031, 1.023, 1.015,
            1.007, 0.999, 0.991, 0.984, 0.976, 0.969, 0.961, 0.954, 0.947, 0.94, 0.933, 0.927, 0.92, 0.913, 0.907, 0.9,
            0.894, 0.887, 0.881, 0.875, 0.869, 0.863, 0.857, 0.851, 0.845, 0.84, 0.834, 0.828, 0.823, 0.817, 0.812,
            0.807, 0.801, 0.796, 0.791, 0.786, 0.781, 0.776, 0.771, 0.766, 0.761, 0.757, 0.752, 0.747, 0.742, 0.738,
            0.733, 0.729, 0.724, 0.72, 0.716, 0.711, 0.707, 0.703, 0.699, 0.695, 0.69, 0.686, 0.682, 0.678, 0.674,
            0.671, 0.667, 0.663, 0.659, 0.655, 0.652, 0.648, 0.644, 0.641, 0.637, 0.633, 0.63, 0.626, 0.623, 0.62,
            0.616, 0.613, 0.609, 0.606, 0.603, 0.6, 0.596, 0.593, 0.59, 0.587, 0.584, 0.581, 0.577, 0.574, 0.571, 0.568,
            0.565, 0.563, 0.56, 0.557, 0.554, 0.551, 0.548, 0.545, 0.543, 0.54, 0.537, 0.534, 0.532, 0.529, 0.526,
            0.524, 0.521, 0.518, 0.516, 0.513, 0.511, 0.508, 0.506, 0.503, 0.501, 0.498, 0.496, 0.493, 0.491, 0.489,
            0.486, 0.484, 0.482, 0.479, 0.477, 0.475, 0.473, 0.47, 0.468, 0.466, 0.464, 0.461, 0.459, 0.457, 0.455,
            0.453, 0.451, 0.449, 0.447, 0.445, 0.442, 0.44, 0.438, 0.436, 0.434, 0.432, 0.43, 0.428, 0.427, 0.425,
            0.423, 0.421, 0.419, 0.417, 0.415, 0.413, 0.411, 0.41, 0.408, 0.406, 0.404};

    /**
     * The nested interfaces only hold byte constants; of these, the methods below react directly
     * to type values 3 and 4 in UpDataHLEQ, which equal FILTER_TYPE.LOW_SEQ and HIGH_SEQ.
     */
    public interface LHFILTER_TYPE {
        public final static byte L_R = 0;
        public final static byte BESSEL = 1;
        public final static byte BUTTWORTH = 2;
    }

    public interface LHFILTER_SCOLP {
        public final static byte Oct_12dB = 0;
        public final static byte Oct_18dB = 1;
        public final static byte Oct_24dB = 2;
        public final static byte Oct_30dB = 3;
        public final static byte Oct_36dB = 4;
        public final static byte Oct_42dB = 5;
        public final static byte Oct_48dB = 6;
    }

    public interface SlOPE {
        public final static byte SEQ_6oct = 0;
        public final static byte SEQ_12oct = 1;
    }

    public interface PEQFILTER_TYPE {
        public final static byte eParametric = 0;
        public final static byte eLowShelving = 1;
        public final static byte eHighShelving = 2;
    }

    /**
     * Codes for the type field; no method here dispatches on them except UpDataHLEQ, which checks
     * for 3 and 4 itself, so callers choose which UpData method matches a code.
     */
    public interface FILTER_TYPE {
        public final static byte LP2_SEQ = 0;
        public final static byte HP2_SEQ = 1;
        public final static byte PEQ_SEQ = 2;
        public final static byte LOW_SEQ = 3;
        public final static byte HIGH_SEQ = 4;
        public final static byte NF_SEQ = 5;
        public final static byte AP1_SEQ = 6;
        public final static byte AP2_SEQ = 7;
        public final static byte HPF_SEQ = 8;
        public final static byte LPF_SEQ = 9;
        public final static byte FIR_SEQ = 10;
        public final static byte ICON_SEQ = 11;
    }
	
	//------------eq参数
	private byte id;
	/**
	 * Shape code; UpDataHLEQ gives a shelf for 3, a different shelf for 4, and an all-zero
	 * numerator for anything else.
	 */
	private byte type ;
	/**
	 * Frequency in Hz, held as a short, so values above 32767 cannot be stored; most methods round
	 * it to the nearest Frequency table entry before use.
	 */
	private short freq;
	/**
	 * Raw gain steps, not decibels: getGaindB maps 200 to 0 dB and getHFCutGaindB maps 180 to 0
	 * dB. UpDataHPF and UpDataLPF instead use 0, 1 or 2 here to pick a design family.
	 */
	private short gain;
	/**
	 * Index into m_nQ, not a Q value; the default 9 selects 10.301. An index past the table's end
	 * throws in every method that reads m_nQ[q] except UpDataLowPassPEQ, which falls back to index
	 * 9. UpDataNFPeq uses q + 4 directly as Q.
	 */
	private short q=9;
	/**
	 * Low bits pick the slope branch in UpDataHLEQ, UpDataHPF and UpDataLPF; bit 7 is an on flag.
	 * With bit 7 set, the signed byte is negative, so none of the HPF/LPF slope tests match and
	 * UpDataHLEQ treats it as a nonzero slope.
	 */
	private byte shf_db=1;
	/**
	 * Gain saved while the flag in shf_db is set, so it can be restored; 200 is the raw value that
	 * getGaindB maps to 0 dB.
	 */
	public short oldGain = 200;

	/**
	 * Magnitude curve, 241 values, the same count the Frequency table and every loop here use; the
	 * UpData methods write into this array in place rather than replacing it.
	 */
	private double [] fPoint = new double[241];
	private double [] fPointDegrees = new double[241]; // 相位（角度）
	/**
	 * Sample rate in omega = 2 * PI * f / FS; e.g. 1000 Hz gives omega ≈ 0.06545 rad.
	 * UpDataAllPass1PEQ and UpDataFirEQ write the same 96000 as a literal, so changing FS alone
	 * leaves those two unchanged.
	 */
	public static final float FS=96000.0f;
	/**
	 * Shortened pi used for every omega and every radian-to-degree conversion here; changing it
	 * shifts all curves together.
	 */
	public static final double PI = 3.1415926;  

	public byte getId() {
		return id;
	}

	public void setId(byte id) {
		this.id = id;
	}
	
	/**
	 * Returns the live array, so a caller keeps seeing later UpData results and any writes it
	 * makes land in this band's curve.
	 */
	public double[] getPoint() {
		return fPoint;
	}

	/**
	 * Keeps the caller's array itself; later UpData calls write through it by index, so an array
	 * shorter than 241 makes them throw.
	 */
	public void setPoint(double[] point) {
		this.fPoint = point;
	}

	public byte getType() {
		return type;
	}
	
	public void setFreq(short freq) {
		this.freq = freq;
	}

	public void setGain(short gain) {
		this.gain = gain;
	}

	public void setQ(short q){
		this.q=q;
	}
	/**
	 * Overwrites the whole byte, including the bit 7 flag, without touching gain or oldGain.
	 */
	public void setShf_db(byte shf_db) {
		this.shf_db = shf_db;
	}
	public void setType(byte type) {
		this.type = type;
	}
	
	public short getFreq() {
		return freq;
	}
	public short getGain() {
		return gain;
	}
	/**
	 * Raw 0 gives -20 dB, 200 gives 0 dB and 400 gives +20 dB, in 0.1 dB steps.
	 */
	public float getGaindB() {
		return -20.0f + 0.1f * gain;

	}
	/**
	 * Same 0.1 dB step with an 18 dB offset: raw 180 gives 0 dB and 200 gives +2 dB.
	 */
	public float getHFCutGaindB() {
		return -18.0f + 0.1f * gain;

	}
	public short getQ() {
		return q;
	}

	public byte getShf_db() {
		return shf_db;
	}
	//显示shf_db的类型，是否打开（最高位）
	public Boolean gettingShfDbIsOpen(){
		// The byte is sign-extended before the shift, so a set top bit gives -1 >> 7 = -1, and the
		// & 1 reduces that to 1; e.g. shf_db = -127 reports true.
		if(((shf_db>>7)&1)==1){
			return true;
		}
		return false;
	}
    //设置shf_db的类型是否是打开,isOldData给gain（200）是否给个老数据上去
    public void settingShfDbIsOpen(Boolean isOpen, Boolean isOldData){
        // Turning the flag on parks gain in oldGain and forces gain to 200. A second call with
        // true while already on stores 200 into oldGain, so the earlier value is lost.
        if (isOpen){
            // Compound assignment narrows the result back to byte, so the value becomes negative
            // while the low slope bits stay as they were.
            shf_db |= 0b10000000;
            oldGain = gain;
			gain = 200;
        }
        else {
            // Clears only bit 7; the slope bits survive, and gain is restored only when isOldData
            // is true.
            shf_db &= 0b01111111;
            if (isOldData){
                gain = oldGain;
            }
        }
    }

	/**
	 * Returns the index of the table entry nearest to Freq by scanning for the first entry not
	 * below it. That entry is then compared with its predecessor, and a tie goes to the upper
	 * entry. For example, 1010 lies between 1000 and 1030 and picks 1000 (10 < 20), while 1015
	 * picks 1030 (15 is not < 15). Anything at or below 19.7 gives 0, and anything above 20000
	 * gives 240. The loop assumes the table holds 241 entries.
	 */
	public int GetFreqIndex(double Freq){
		int index=0;
		for (int i=0;i<241;i++){
			if(Frequency[i]>=Freq){
				if(i>0){
					if((Freq-Frequency[i-1])<(Frequency[i]-Freq)){
						index=i-1;
					}
					else {
						index=i;
					}
				}
				else
				{
					index=i;
				}
				break;
			}
			else if(i==240){
				index=i;
				break;
			}
		}
		return index;
	}

	/**
	 * Peaking band: A = 10^(dB/40) and alpha = sin(omega) / (2Q). For example, gain 260 gives +6
	 * dB and A ≈ 1.413; 1000 Hz with q = 9 gives omega ≈ 0.06545 and alpha ≈ 0.06540 / 20.602 ≈
	 * 0.00317.
	 */
	public void UpDataPEQ()
	{
		int i,index = 0;		
		index=GetFreqIndex(freq);
		double freqeq = Frequency[index];
		double gaindb = getGaindB();
		double m_nQeq =m_nQ[q];

		double A = 0.0 , alpha = 0.0 , omega = 0.0;
		double b0 = 0.0;
		double b1 = 0.0;
		double b2 = 0.0;
		double a0 = 0.0;
		double a1 = 0.0;
		double a2 = 0.0;
		
		// At raw gain 200, A is 1, so the b and a terms become equal and the curve is flat; gain
		// moves A away from 1 and bends the curve only near freqeq.
		A = Math.pow( 10.0, (gaindb / 40.0) );
		omega = ( ( 2 * PI * (freqeq)) / FS );
		alpha = ( Math.sin( omega ) / (2.0 * m_nQeq) );
		
		// a[0] 保留未归一化的 a0，其余系数均已除以 a0
		a0 = 1 + ( alpha / A );
		a1 = -2.0 * Math.cos( omega ) / a0;
		a2 = ( 1 - ( alpha / A ) ) / a0;
		b0 = ( 1 + ( alpha * A ) ) / a0;
		b1 = -2.0 * Math.cos( omega ) / a0;
		b2 = ( 1 - ( alpha * A ) ) / a0;

		double a[] ={a0, a1, a2};
		double b[] ={b0, b1, b2};
		// Per-section order list: one section of order 2, matching the three coefficients per
		// array and the section count 1 passed to gainc.
		int IIR[]={2};

		// Local arrays shadow the fields on purpose; results are copied element by element below,
		// so the array a caller got from getPoint stays the one being updated.
		double[] fPoint = new double[241];
		double[] fPointDegrees = new double[241];
		FIRWin.gainc(b, a, IIR, 1, fPoint, fPointDegrees, 241, 2);
		for (i = 0; i < 241; i++) {
			this.fPoint[i] = fPoint[i];
			// gainc returns phase in radians; degrees are computed with the class PI, not Math.PI.
			this.fPointDegrees[i] = (fPointDegrees[i]*180.0)/PI;
		}
	}
	
	// 搁架滤波：type 为 3 或 4 时计算，增益为 0 时直通，其它类型输出全零
	void UpDataHLEQ(){
		// Unlike UpDataPEQ, the coefficients here are all divided by a0, so a[] starts with a
		// literal 1.0.
		int i;
		int index=GetFreqIndex(freq);
		double freqhl=Frequency[index];
		// Compared as a double against 3.0 and 4.0, so only those two type values produce a shelf.
		double shelfType =type;
		// Only zero versus nonzero matters below, so every nonzero slope byte, including one with
		// the bit 7 flag set, takes the same steeper path.
		double slopehl =shf_db;
		// Uses the -18 dB offset, so raw 180 means 0 dB, which selects the pass-through branch
		// further down.
		double  gainhl = getHFCutGaindB();
		double wh = 2.0 * PI / FS * freqhl;

		double S = 0.5;
		double a1 = 0.0;
		double w0;
		// Turn point and shelf slope S depend on shape and slope: slope 0 keeps S = 0.5, any other
		// slope sets S = 1.05. For type 4, slope 0 and 1000 Hz, wh ≈ 0.06545 and w0 ≈ 0.02975.
		if (shelfType == 4.0) {
			if (slopehl == 0.0) {
				w0 = wh * 0.4545454546;
			} else {
				w0 = wh * 0.76923076923;
				S = 1.05;
			}
		} else if (slopehl == 0.0) {
			w0 = wh * 2.0;
		} else {
			w0 = wh * 1.2727272727;
			S = 1.05;
		}

		double A = Math.pow(10.0, gainhl / 40.0);
		double cosw0 = Math.cos(w0);
		// With A = 1 and S = 0.5 the root is sqrt(2 * 1 + 2) = 2, so alpha = sin(w0). With S =
		// 1.05 the root is about sqrt(1.905) ≈ 1.380.
		double alpha = Math.sin(w0) / 2.0 * Math.sqrt((A + 1.0 / A) * (1.0 / S - 1.0) + 2.0);
		// Shared term 2 * sqrt(A) * alpha, added to a0 and subtracted in the outer coefficients of
		// both shelf shapes.
		double A2 = Math.sqrt(A) * 2.0 * alpha;

		double a2, b0, b1, b2;
		// The exact != 0.0 test catches only raw gain 180; any other raw value takes a shaped
		// branch even when A is close to 1.
		if (shelfType == 3.0 && gainhl != 0.0) {
			double ap1 = A + 1.0;
			double am1 = A - 1.0;
			double am1cos = am1 * cosw0;
			double sum = ap1 + am1cos;
			double a0 = sum + A2;
			double ap1cos = cosw0 * ap1;
			double diff = ap1 - am1cos;
			b0 = (diff + A2) * A / a0;
			b1 = 2.0 * A * (am1 - ap1cos) / a0;
			b2 = A * (diff - A2) / a0;
			a2 = (sum - A2) / a0;
			a1 = (am1 + ap1cos) * -2.0 / a0;
		} else if (shelfType == 4.0 && gainhl != 0.0) {
			double ap1 = A + 1.0;
			double am1 = A - 1.0;
			double am1cos = am1 * cosw0;
			double diff = ap1 - am1cos;
			double a0 = diff + A2;
			double ap1cos = cosw0 * ap1;
			double sum = ap1 + am1cos;
			b0 = (sum + A2) * A / a0;
			b2 = A * (sum - A2) / a0;
			b1 = -2.0 * A * (am1 + ap1cos) / a0;
			a2 = (diff - A2) / a0;
			a1 = (am1 - ap1cos) * 2.0 / a0;
		} else if (shelfType == 3.0 || shelfType == 4.0) {
			a2 = 0.0;
			b2 = 0.0;
			b1 = 0.0;
			b0 = 1.0;
		} else {
			a2 = 0.0;
			b2 = 0.0;
			b1 = 0.0;
			b0 = 0.0;
		}

		double a[] = { 1.0, a1, a2 };
		double b[] = { b0, b1, b2 };

		double[] fPoint = new double[241];
		double[] fPointDegrees = new double[241];
		FIRWin.gainc(b, a, new int[] { 2 }, 1, fPoint, fPointDegrees, 241, 2);

		for (i = 0; i < 241; i++) {
			this.fPoint[i] = fPoint[i];
			this.fPointDegrees[i] = (fPointDegrees[i] * 180.0) / PI;
		}
	}
	
	// 按 gain 与 shf_db 的组合选择级联的节数与系数；各二阶节的 alpha 由 sin((k + 0.5) * 角度步长) 求得
	void UpDataHPF() {
		// IIR lists the order of each cascaded section, and b and a pack each section's
		// coefficients back to back, three for order 2 and two for order 1. For example, orders
		// {2,1,2,1} occupy slots 0-2, 3-4, 5-7 and 8-9.
		int i;
		int [] IIR = new int[6];
		double[] b = new double[16];
		double[] a = new double[16];
		// Section count passed to gainc; it stays 0 when no branch matches, such as gain 0 with
		// slope 4, gain above 2, or a slope byte with bit 7 set.
		int num = 0;

		// Uses freq directly, not the nearest Frequency table entry.
		double freqhpf =this.freq;
		int gainhpf = this.gain;
		byte slopehpf = this.shf_db;
		// 10^0 = 1: an overall gain factor applied to every numerator term.
		double I = Math.pow(10, 0);
		double whpf = 2.0 * PI * (freqhpf) / FS;
		double sinw = Math.sin(whpf);
		double cosw = Math.cos(whpf);
		// Shared denominator of the first-order sections, whose terms are divided by K rather than
		// by a0.
		double K = (sinw + cosw + 1.0);

		// gain=0 sise=0
		if (gainhpf == 0 && slopehpf == 0) {
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb0 = I * (cosw + 1.0) / K;
			double fb1 = -I * (cosw + 1.0) / K;
			b[0] = fb0;
			b[1] = fb1;
			b[2] = fb0;
			b[3] = fb1;
			a[0] = 1.0;
			a[1] = fa1;
			a[2] = 1.0;
			a[3] = fa1;
			IIR[0] = 1;
			IIR[1] = 1;
			num = 2;
		}
		// gain=0 sise=1
		else if (gainhpf == 0 && 1 == slopehpf) {
			// Two identical second-order sections, each with alpha = sinw * 0.704225; b2 equals b0
			// in every high-pass section.
			double alpha = sinw * 0.704225;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			IIR[0] = 2;
			IIR[1] = 2;
			num = 2;
		}
		// gain=0 sise=2
		else if (gainhpf == 0 && 2 == slopehpf) {
			// The divisor simplifies: 1 / (2s) * 2 = 1 / s, so alpha = sinw * sin(0.5 * step).
			// Here sin(0.5 * 1.0471975) ≈ 0.5 gives alpha ≈ 0.5 * sinw. Sections run second,
			// first, second, first order.
			double alpha = sinw / (1.0 / (Math.sin(1.0471975333333334 * 0.5) * 2.0) * 2.0);
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb0 = I * (cosw + 1.0) / K;
			double fb1 = -I * (cosw + 1.0) / K;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = fb0;
			b[4] = fb1;
			b[5] = b0;
			b[6] = b1;
			b[7] = b0;
			b[8] = fb0;
			b[9] = fb1;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = fa1;
			a[5] = 1.0;
			a[6] = a1;
			a[7] = a2;
			a[8] = 1.0;
			a[9] = fa1;
			IIR[0] = 2;
			IIR[1] = 1;
			IIR[2] = 2;
			IIR[3] = 1;
			num = 4;
		}
		// gain=0 sise=3
		else if (gainhpf == 0 && 3 == slopehpf) {
			// Two distinct second-order sections with alpha = sinw * sin(0.5 * step) and sinw *
			// sin(1.5 * step), for step 0.78539815 about 0.383 * sinw and 0.924 * sinw. The pair
			// is then repeated, giving four sections.
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.78539815) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (cosw + 1.0) * I / 2.0 / s1a0;
			double s1b1 = -(cosw + 1.0) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.78539815) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (cosw + 1.0) * I / 2.0 / s2a0;
			double s2b1 = -(cosw + 1.0) * I / s2a0;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			b[6] = s1b0;
			b[7] = s1b1;
			b[8] = s1b0;
			b[9] = s2b0;
			b[10] = s2b1;
			b[11] = s2b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			a[6] = 1.0;
			a[7] = s1a1;
			a[8] = s1a2;
			a[9] = 1.0;
			a[10] = s2a1;
			a[11] = s2a2;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			IIR[3] = 2;
			num = 4;
		}
		// gain=1 sise=0
		else if (gainhpf == 1 && slopehpf == 0) {
			// Gain 1 uses one section shape, alpha = sinw * 0.65, repeated; the slope value adds
			// sections, one at slope 0 up to four at slope 4.
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = 0.0;
			b[4] = 0.0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = 0.0;
			IIR[0] = 2;
			num = 1;
		}
		// gain=1 sise=1
		else if (gainhpf == 1 && slopehpf == 1) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb0 = I * (cosw + 1.0) / K;
			double fb1 = -I * (cosw + 1.0) / K;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = fb0;
			b[4] = fb1;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = fa1;
			IIR[0] = 2;
			IIR[1] = 1;
			num = 2;
		}
		// gain=1 sise=2
		else if (gainhpf == 1 && 2 == slopehpf) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			IIR[0] = 2;
			IIR[1] = 2;
			num = 2;
		}
		// gain=1 sise=3
		else if (gainhpf == 1 && 3 == slopehpf) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			b[6] = b0;
			b[7] = b1;
			b[8] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			a[6] = 1.0;
			a[7] = a1;
			a[8] = a2;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			num = 3;
		}
		// gain=1 sise=4
		else if (gainhpf == 1 && 4 == slopehpf) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			b[6] = b0;
			b[7] = b1;
			b[8] = b0;
			b[9] = b0;
			b[10] = b1;
			b[11] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			a[6] = 1.0;
			a[7] = a1;
			a[8] = a2;
			a[9] = 1.0;
			a[10] = a1;
			a[11] = a2;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			IIR[3] = 2;
			num = 4;
		}
		// gain=2 sise=0
		else if (gainhpf == 2 && slopehpf == 0) {
			// Gain 2, slope 0 is a single second-order section, the same shape as one half of gain
			// 0, slope 1.
			double alpha = sinw * 0.704225;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			IIR[0] = 2;
			num = 1;
		}
		// gain=2 sise=1
		else if (gainhpf == 2 && 1 == slopehpf) {
			double alpha = sinw / (1.0 / (Math.sin(1.0471975333333334 * 0.5) * 2.0) * 2.0);
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (cosw + 1.0) * I / 2.0 / a0;
			double b1 = -(cosw + 1.0) * I / a0;
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb0 = I * (cosw + 1.0) / K;
			double fb1 = -I * (cosw + 1.0) / K;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = fb0;
			b[4] = fb1;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = fa1;
			IIR[0] = 2;
			IIR[1] = 1;
			num = 2;
		}
		// gain=2 sise=2
		else if (gainhpf == 2 && 2 == slopehpf) {
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.78539815) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (cosw + 1.0) * I / 2.0 / s1a0;
			double s1b1 = -(cosw + 1.0) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.78539815) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (cosw + 1.0) * I / 2.0 / s2a0;
			double s2b1 = -(cosw + 1.0) * I / s2a0;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			IIR[0] = 2;
			IIR[1] = 2;
			num = 2;
		}
		// gain=2 sise=3
		else if (gainhpf == 2 && 3 == slopehpf) {
			// Three sections with alpha_k = sinw * sin((k + 0.5) * step) for k = 0..2; for step
			// 0.5235987666666667 the factors are about 0.259, 0.707 and 0.966.
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.5235987666666667) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (cosw + 1.0) * I / 2.0 / s1a0;
			double s1b1 = -(cosw + 1.0) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.5235987666666667) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (cosw + 1.0) * I / 2.0 / s2a0;
			double s2b1 = -(cosw + 1.0) * I / s2a0;
			double alpha3 = sinw / (1.0 / (Math.sin(2.5 * 0.5235987666666667) * 2.0) * 2.0);
			double s3a0 = alpha3 + 1.0;
			double s3a1 = cosw * -2.0 / s3a0;
			double s3a2 = (1.0 - alpha3) / s3a0;
			double s3b0 = (cosw + 1.0) * I / 2.0 / s3a0;
			double s3b1 = -(cosw + 1.0) * I / s3a0;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			b[6] = s3b0;
			b[7] = s3b1;
			b[8] = s3b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			a[6] = 1.0;
			a[7] = s3a1;
			a[8] = s3a2;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			num = 3;
		}
		// gain=2 sise=4
		else if (gainhpf == 2 && 4 == slopehpf) {
			// Four sections of the same rule with step 0.392699075; the factors run about 0.195,
			// 0.556, 0.831 and 0.981.
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.392699075) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (cosw + 1.0) * I / 2.0 / s1a0;
			double s1b1 = -(cosw + 1.0) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.392699075) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (cosw + 1.0) * I / 2.0 / s2a0;
			double s2b1 = -(cosw + 1.0) * I / s2a0;
			double alpha3 = sinw / (1.0 / (Math.sin(2.5 * 0.392699075) * 2.0) * 2.0);
			double s3a0 = alpha3 + 1.0;
			double s3a1 = cosw * -2.0 / s3a0;
			double s3a2 = (1.0 - alpha3) / s3a0;
			double s3b0 = (cosw + 1.0) * I / 2.0 / s3a0;
			double s3b1 = -(cosw + 1.0) * I / s3a0;
			double alpha4 = sinw / (1.0 / (Math.sin(3.5 * 0.392699075) * 2.0) * 2.0);
			double s4a0 = alpha4 + 1.0;
			double s4a1 = cosw * -2.0 / s4a0;
			double s4a2 = (1.0 - alpha4) / s4a0;
			double s4b0 = (cosw + 1.0) * I / 2.0 / s4a0;
			double s4b1 = -(cosw + 1.0) * I / s4a0;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			b[6] = s3b0;
			b[7] = s3b1;
			b[8] = s3b0;
			b[9] = s4b0;
			b[10] = s4b1;
			b[11] = s4b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			a[6] = 1.0;
			a[7] = s3a1;
			a[8] = s3a2;
			a[9] = 1.0;
			a[10] = s4a1;
			a[11] = s4a2;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			IIR[3] = 2;
			num = 4;
		}

		double[] fPoint = new double[241];
		double[] fPointDegrees = new double[241];
		// Same copy step as the other methods: fresh local results, copied into the existing field
		// arrays, with phase in degrees.
		FIRWin.gainc(b, a, IIR, num, fPoint, fPointDegrees, 241, 2);
		for (i = 0; i < 241; i++) {
			this.fPoint[i] = fPoint[i];
			this.fPointDegrees[i] = (fPointDegrees[i] * 180.0) / PI;
		}
	}

	// 按 gain 与 shf_db 的组合选择级联的节数与系数；各二阶节的 alpha 由 sin((k + 0.5) * 角度步长) 求得
	void UpDataLPF() {

		int i;
		// At most four sections are ever written here, so four order slots suffice.
		int [] IIR = new int[4];
		double[] b = new double[16];
		double[] a = new double[16];
		int num = 0;
		double freqLP = freq;
		int gainLP = gain;
		// Holds shf_db; branch selection works the same as in UpDataHPF, with gain picking the
		// family and this byte the slope.
		byte slopHP = shf_db;

		double I = Math.pow(10, 0);
		double whhl = 2.0 * PI * freqLP / FS;
		double sinw = Math.sin(whhl);
		double cosw = Math.cos(whhl);
		double K = (sinw + cosw + 1.0);

		// Low-pass first-order sections use numerator {fb, fb} with fb = sinw / K, in place of the
		// high-pass {fb0, -fb0}.
		if (gainLP == 0 && 0 == slopHP) {
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb = I * sinw / K;
			IIR[0] = 1;
			IIR[1] = 1;
			b[0] = fb;
			b[1] = fb;
			b[2] = fb;
			b[3] = fb;
			a[0] = 1.0;
			a[1] = fa1;
			a[2] = 1.0;
			a[3] = fa1;
			num = 2;
		} else if (gainLP == 0 && 1 == slopHP) {
			// Low-pass second-order numerator is {(1 - cosw)/2, 1 - cosw, (1 - cosw)/2} / a0, the
			// mirror of the high-pass (1 + cosw) form.
			double alpha = sinw * 0.704225;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			IIR[0] = 2;
			IIR[1] = 2;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			num = 2;
		} else if (gainLP == 0 && 2 == slopHP) {
			// Same alpha simplification as in UpDataHPF: alpha = sinw * sin(0.5 * step); sections
			// run second, first, second, first order.
			double alpha = sinw / (1.0 / (Math.sin(1.0471975333333334 * 0.5) * 2.0) * 2.0);
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb = I * sinw / K;
			IIR[0] = 2;
			IIR[1] = 1;
			IIR[2] = 2;
			IIR[3] = 1;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = fb;
			b[4] = fb;
			b[5] = b0;
			b[6] = b1;
			b[7] = b0;
			b[8] = fb;
			b[9] = fb;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = fa1;
			a[5] = 1.0;
			a[6] = a1;
			a[7] = a2;
			a[8] = 1.0;
			a[9] = fa1;
			num = 4;
		} else if (gainLP == 0 && 3 == slopHP) {
			// Two second-order sections built from the 0.5- and 1.5-step sines, repeated once for
			// four sections in all.
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.78539815) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (1.0 - cosw) * I / 2.0 / s1a0;
			double s1b1 = (1.0 - cosw) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.78539815) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (1.0 - cosw) * I / 2.0 / s2a0;
			double s2b1 = (1.0 - cosw) * I / s2a0;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			IIR[3] = 2;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			b[6] = s1b0;
			b[7] = s1b1;
			b[8] = s1b0;
			b[9] = s2b0;
			b[10] = s2b1;
			b[11] = s2b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			a[6] = 1.0;
			a[7] = s1a1;
			a[8] = s1a2;
			a[9] = 1.0;
			a[10] = s2a1;
			a[11] = s2a2;
			num = 4;
		} else if (gainLP == 1 && slopHP == 0) {
			// Gain 1 again repeats one 0.65 section, from one section at slope 0 to four at slope
			// 4.
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			IIR[0] = 2;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			num = 1;
		} else if (gainLP == 1 && 1 == slopHP) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb = I * sinw / K;
			IIR[0] = 2;
			IIR[1] = 2;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = fb;
			b[4] = fb;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = fa1;
			num = 2;
		} else if (gainLP == 1 && 2 == slopHP) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			IIR[0] = 2;
			IIR[1] = 2;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			num = 2;
		} else if (gainLP == 1 && 3 == slopHP) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			b[6] = b0;
			b[7] = b1;
			b[8] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			a[6] = 1.0;
			a[7] = a1;
			a[8] = a2;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			num = 3;
		} else if (gainLP == 1 && 4 == slopHP) {
			double alpha = sinw * 0.65;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = b0;
			b[4] = b1;
			b[5] = b0;
			b[6] = b0;
			b[7] = b1;
			b[8] = b0;
			b[9] = b0;
			b[10] = b1;
			b[11] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = a1;
			a[5] = a2;
			a[6] = 1.0;
			a[7] = a1;
			a[8] = a2;
			a[9] = 1.0;
			a[10] = a1;
			a[11] = a2;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			IIR[3] = 2;
			num = 4;
		} else if (gainLP == 2 && 0 == slopHP) {
			// Single second-order section; a2 is written straight into a[2] instead of through a
			// local.
			double alpha = sinw * 0.704225;
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			IIR[0] = 2;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = (1.0 - alpha) / a0;
			num = 1;
		} else if (gainLP == 2 && 1 == slopHP) {
			// Second-order section followed by a first-order low-pass section, orders {2, 1}.
			double alpha = sinw / (1.0 / (Math.sin(1.0471975333333334 * 0.5) * 2.0) * 2.0);
			double a0 = alpha + 1.0;
			double a1 = cosw * -2.0 / a0;
			double a2 = (1.0 - alpha) / a0;
			double b0 = (1.0 - cosw) * I / 2.0 / a0;
			double b1 = (1.0 - cosw) * I / a0;
			double fa1 = (sinw - cosw - 1.0) / K;
			double fb = I * sinw / K;
			IIR[0] = 2;
			IIR[1] = 1;
			b[0] = b0;
			b[1] = b1;
			b[2] = b0;
			b[3] = fb;
			b[4] = fb;
			a[0] = 1.0;
			a[1] = a1;
			a[2] = a2;
			a[3] = 1.0;
			a[4] = fa1;
			num = 2;
		} else if (gainLP == 2 && 2 == slopHP) {
			// Two distinct second-order sections with the 0.78539815 step.
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.78539815) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (1.0 - cosw) * I / 2.0 / s1a0;
			double s1b1 = (1.0 - cosw) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.78539815) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (1.0 - cosw) * I / 2.0 / s2a0;
			double s2b1 = (1.0 - cosw) * I / s2a0;
			IIR[0] = 2;
			IIR[1] = 2;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			num = 2;
		} else if (gainLP == 2 && 3 == slopHP) {
			// Three sections with alpha_k = sinw * sin((k + 0.5) * 0.5235987666666667).
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.5235987666666667) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (1.0 - cosw) * I / 2.0 / s1a0;
			double s1b1 = (1.0 - cosw) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.5235987666666667) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (1.0 - cosw) * I / 2.0 / s2a0;
			double s2b1 = (1.0 - cosw) * I / s2a0;
			double alpha3 = sinw / (1.0 / (Math.sin(2.5 * 0.5235987666666667) * 2.0) * 2.0);
			double s3a0 = alpha3 + 1.0;
			double s3a1 = cosw * -2.0 / s3a0;
			double s3a2 = (1.0 - alpha3) / s3a0;
			double s3b0 = (1.0 - cosw) * I / 2.0 / s3a0;
			double s3b1 = (1.0 - cosw) * I / s3a0;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			b[6] = s3b0;
			b[7] = s3b1;
			b[8] = s3b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			a[6] = 1.0;
			a[7] = s3a1;
			a[8] = s3a2;
			num = 3;
		} else if (gainLP == 2 && 4 == slopHP) {
			// Four sections with the 0.392699075 step, the steepest low-pass combination here.
			double alpha1 = sinw / (1.0 / (Math.sin(0.5 * 0.392699075) * 2.0) * 2.0);
			double s1a0 = alpha1 + 1.0;
			double s1a1 = cosw * -2.0 / s1a0;
			double s1a2 = (1.0 - alpha1) / s1a0;
			double s1b0 = (1.0 - cosw) * I / 2.0 / s1a0;
			double s1b1 = (1.0 - cosw) * I / s1a0;
			double alpha2 = sinw / (1.0 / (Math.sin(1.5 * 0.392699075) * 2.0) * 2.0);
			double s2a0 = alpha2 + 1.0;
			double s2a1 = cosw * -2.0 / s2a0;
			double s2a2 = (1.0 - alpha2) / s2a0;
			double s2b0 = (1.0 - cosw) * I / 2.0 / s2a0;
			double s2b1 = (1.0 - cosw) * I / s2a0;
			double alpha3 = sinw / (1.0 / (Math.sin(2.5 * 0.392699075) * 2.0) * 2.0);
			double s3a0 = alpha3 + 1.0;
			double s3a1 = cosw * -2.0 / s3a0;
			double s3a2 = (1.0 - alpha3) / s3a0;
			double s3b0 = (1.0 - cosw) * I / 2.0 / s3a0;
			double s3b1 = (1.0 - cosw) * I / s3a0;
			double alpha4 = sinw / (1.0 / (Math.sin(3.5 * 0.392699075) * 2.0) * 2.0);
			double s4a0 = alpha4 + 1.0;
			double s4a1 = cosw * -2.0 / s4a0;
			double s4a2 = (1.0 - alpha4) / s4a0;
			double s4b0 = (1.0 - cosw) * I / 2.0 / s4a0;
			double s4b1 = (1.0 - cosw) * I / s4a0;
			IIR[0] = 2;
			IIR[1] = 2;
			IIR[2] = 2;
			IIR[3] = 2;
			b[0] = s1b0;
			b[1] = s1b1;
			b[2] = s1b0;
			b[3] = s2b0;
			b[4] = s2b1;
			b[5] = s2b0;
			b[6] = s3b0;
			b[7] = s3b1;
			b[8] = s3b0;
			b[9] = s4b0;
			b[10] = s4b1;
			b[11] = s4b0;
			a[0] = 1.0;
			a[1] = s1a1;
			a[2] = s1a2;
			a[3] = 1.0;
			a[4] = s2a1;
			a[5] = s2a2;
			a[6] = 1.0;
			a[7] = s3a1;
			a[8] = s3a2;
			a[9] = 1.0;
			a[10] = s4a1;
			a[11] = s4a2;
			num = 4;
		}

		double[] fPoint = new double[241];
		double[] fPointDegrees = new double[241];

		// num may be 0 if no branch matched, in which case b and a are still all zeros.
		FIRWin.gainc(b, a, IIR, num, fPoint, fPointDegrees, 241, 2);
		for (i = 0; i < 241; i++) {
			this.fPoint[i] = fPoint[i];
			this.fPointDegrees[i] = (fPointDegrees[i]*180.0)/PI;
		}
	}
	
	// 陷波滤波器
		void UpDataNFPeq() {
			int i, index = 0;
			index = GetFreqIndex(freq);
			double freqeq = Frequency[index];
			// q is used as a Q value directly, offset by 4, not looked up in m_nQ; q = 9 gives Q =
			// 13.
			double Q = q + 4;

			double omega = ((2 * PI * (freqeq)) / FS);
			// At 1000 Hz and Q = 13, omega / Q / 2 ≈ 0.002517, tan of it is about the same, and K
			// ≈ 0.99749.
			double K = 1.0 / (Math.tan(omega / Q / 2.0) + 1.0);
			double omga = Math.pow(10.0, 0.0);
			double b0 = omga * K;
			double c = -2.0 * K;
			double b1 = omga * (Math.cos(omega) * c);
			double a1 = c * Math.cos(omega);

			// Numerator {K, -2K cos(omega), K}; with the 1000 Hz example the outer terms are about
			// 0.9975.
			double[] ByPoint = new double[] { b0, b1, b0 };
			double[] AyPoint = new double[3];
			AyPoint[0] = 0.0;
			AyPoint[1] = a1;
			// With K ≈ 0.99749 this is about 0.99498.
			AyPoint[2] = K * 2.0 - 1.0;

			double[] fPoint = new double[241];
			double[] fPointDegrees = new double[241];

			FIRWin.gainc(ByPoint, AyPoint, new int[] { 2 }, 1, fPoint, fPointDegrees, 241, 2);
			for (i = 0; i < 241; i++) {
				this.fPoint[i] = fPoint[i];
				// Magnitudes below -24 are clamped so the notch's depth on the curve stops at -24;
				// the phase values are not clamped.
				if (this.fPoint[i] < -24) {
					this.fPoint[i] = -24.0;
				}

				this.fPointDegrees[i] = (fPointDegrees[i] * 180.0) / PI;

			}
		}

		// 高切
		void UpDataLowPassPEQ() {
			int i, index = 0;

			// When the bit 7 flag of shf_db is set, the curve is zeroed in place and no filter is
			// computed; UpDataHighPassPEQ does the same.
			if (gettingShfDbIsOpen()) {
				for (int j = 0; j < 241; j++) {
					fPoint[j] = 0;
					fPointDegrees[j] = 0;
				}
				return;
			}

			index = GetFreqIndex(freq);
			double freqeq = Frequency[index];
			double m_nQeq;
			// An out-of-range q is logged and replaced by index 9, the field's default, so this
			// method keeps drawing instead of throwing.
			try {
				m_nQeq = m_nQ[this.q];
			} catch (Exception e) {
				e.printStackTrace();
				Timber.e("获取Q值错误---------------------------%s",this.q);
				m_nQeq = m_nQ[9];
			}

			// Equals 1: the overall numerator gain.
			float omga = (float) Math.pow(10.0, 0.0);
			// Like every other filter here, this one works at FS (96000).
			double omega = (float) (2 * PI * (freqeq) / FS);
			// alpha is rounded to float, and omega above was rounded to float too, so the curve
			// differs slightly from a full double computation.
			float alpha = (float) (Math.sin(omega) / (2.0 * m_nQeq));

			// a[0] 保留未归一化的 a0
			double a0 = alpha + 1.0F;
			double a1 = Math.cos(omega) * -2.0 / a0;
			double a2 = (1.0F - alpha) / a0;
			// b0 and b2 share (1 - cos(omega)) / 2 / a0 and b1 is twice that; at 0 Hz the
			// numerator sum 2(1 - cos) / a0 vanishes.
			double b0 = (1.0 - Math.cos(omega)) * omga / 2.0 / a0;
			double b1 = (1.0 - Math.cos(omega)) * omga / a0;
			double b2 = (1.0 - Math.cos(omega)) * omga / 2.0 / a0;

			double[] a_1 = { a0, a1, a2 };
			double[] b_1 = { b0, b1, b2 };

			double[] fPoint = new double[241];
			double[] fPointDegrees = new double[241];

			FIRWin.gainc(b_1, a_1, new int[] { 2 }, 1, fPoint, fPointDegrees, 241, 2);

			for (i = 0; i < 241; i++) {
				this.fPoint[i] = fPoint[i];
				this.fPointDegrees[i] = (fPointDegrees[i] * 180.0) / PI;
			}
		}

		// 低切
		void UpDataHighPassPEQ() {
			// Same flow as UpDataLowPassPEQ, but an out-of-range q throws here, since there is no
			// fallback.
			int i, index = 0;
			if (gettingShfDbIsOpen()) {
				for (int j = 0; j < 241; j++) {
					fPoint[j] = 0;
					fPointDegrees[j] = 0;
				}
				return;
			}

			index = GetFreqIndex(freq);
			double freqeq = Frequency[index];
			double m_nQeq = m_nQ[q];

			float omga = (float) Math.pow(10.0, 0.0);
			double omega = (float) (2 * PI * (freqeq) / FS);
			float alpha = (float) (Math.sin(omega) / (2.0 * m_nQeq));

			// a[0] 保留未归一化的 a0
			double a0 = alpha + 1.0F;
			double a1 = Math.cos(omega) * -2.0 / a0;
			double a2 = (1.0F - alpha) / a0;
			// High-pass numerator uses (1 + cos(omega)) with a negative middle term, so b0 - b1 +
			// b2 = 0 makes the response vanish at half the sample rate.
			double b0 = (Math.cos(omega) + 1.0) * omga / 2.0 / a0;
			double b1 = -(Math.cos(omega) + 1.0) * omga / a0;
			double b2 = (Math.cos(omega) + 1.0) * omga / 2.0 / a0;

            double[] a_1 = {a0, a1, a2};
            double[] b_1 = {b0, b1, b2};

            double[] fPoint = new double[241];
            double[] fPointDegrees = new double[241];

            FIRWin.gainc(b_1, a_1, new int[]{2}, 1, fPoint, fPointDegrees, 241, 2);

            for (i = 0; i < 241; i++) {
                this.fPoint[i] = fPoint[i];
                this.fPointDegrees[i] = (fPointDegrees[i] * 180.0) / PI;
            }
        }

        // 全通一阶
        void UpDataAllPass1PEQ() {
            int i, index = 0;
            index = GetFreqIndex(freq);
            double freqeq = Frequency[index];
            double m_nQeq = m_nQ[q];

            double omga = Math.pow(10.0, 0.0);
            // Pole from the snapped frequency: 1000 Hz gives an exponent of about -0.06545, and
            // 2.7 raised to it is about 0.937, so a0 ≈ -0.937.
            double a0 = -Math.pow(2.7, (freqeq * -6.2831852 / 96000));

            // a = {1, a0} and b = {a0, 1} are the same pair reversed, a first-order section, hence
            // order {1} below.
            double[] a_1 = { 1.0, a0 };
            double[] b_1 = { omga * a0, omga };

            double[] fPoint = new double[241];
            double[] fPointDegrees = new double[241];

            FIRWin.gainc(b_1, a_1, new int[] { 1 }, 1, fPoint, fPointDegrees, 241, 2);

            for (i = 0; i < 241; i++) {

                this.fPoint[i] = fPoint[i];
                this.fPointDegrees[i] = (fPointDegrees[i] * 180.0) / PI;

            }
        }

		// 全通二阶
		void UpDataAllPass2PEQ() {
			int i, index = 0;
			index = GetFreqIndex(freq);
			double freqeq = Frequency[index];
			double m_nQeq = m_nQ[q];

			float omga = (float) Math.pow(10.0, 0.0);
			double omega = (float) (2 * PI * (freqeq) / FS);
			float alpha = (float) (Math.sin(omega) / (2.0 * m_nQeq));

            // a1 and a2 are normalised by a0, and b1 repeats a1 times omga.
            double a0 = alpha + 1.0F;
            double a1 = Math.cos(omega) * -2.0 / a0;
            double a2 = (1.0F - alpha) / a0;
            double b1 = Math.cos(omega) * -2.0 / a0 * omga;

            double[] a_1 = {1.0, a1, a2};
            // b is the reverse of a: {a2, a1, 1}, where a0 / a0 yields the 1.
            double[] b_1 = {a2 * omga, b1, a0 / a0 * omga};

            double[] fPoint = new double[241];
            double[] fPointDegrees = new double[241];

            int[] IIR = new int[6];
            IIR[0] = 2;
            // Uses FIRWin.gaind, which also receives the snapped frequency, in place of gainc;
            // only the first of the six order slots is set.
            FIRWin.gaind(b_1, a_1, IIR, 1, fPoint, fPointDegrees, 241, 2, freqeq);

            for (i = 0; i < 241; i++) {

                this.fPoint[i] = fPoint[i];
                this.fPointDegrees[i] = (fPointDegrees[i] * 180.0) / PI;
            }

        }

        /**
         * The type parameter shadows the field. When bThrough is set, the curve is zeroed in
         * place. Otherwise both band edges are snapped to the Frequency table, FIRWin.firwin
         * designs taps into b at 96000 Hz, and gainb evaluates them at 241 points.
         */
        void UpDataFirEQ(int type, int leftfreq, int rightfreq, int window, boolean bThrough) {
			if (bThrough == true) {
				for (int j = 0; j < 241; j++) {
					fPoint[j] = 0;
					fPointDegrees[j] = 0;
				}
			}
			else
			{
				int i;
				int index2 = GetFreqIndex(leftfreq);
				double freqeq = Frequency[index2];
				int index3 = GetFreqIndex(rightfreq);
				double freqlp = Frequency[index3];

				double[] b = new double[1024];
				double[] IIR=new double[512];
				double[] fPoint_x = new double[512];
				double[] fPoint_y = new double[512];

				// Taps are requested with length 512, while b has room for 1024 values.
				FIRWin.firwin(512, type, freqeq, freqlp, 96000.0, window, b);
				IIR[1] = 0;
				FIRWin.gainb(b, IIR, 512, 0, fPoint_x, fPoint_y, 241, 2);

				// Magnitude copies directly; phase is converted to degrees with the class PI, as
				// in the IIR paths.
				for (i = 0; i < 241; i++) { this.fPoint[ i] = fPoint_x[i];
					this.fPointDegrees[i] = (fPoint_y[i]*180.0)/PI; }
			}
		}

		
	}
