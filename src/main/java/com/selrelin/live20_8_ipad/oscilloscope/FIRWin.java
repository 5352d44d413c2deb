/*
 * Static helpers for FIR design and response plotting. firwin builds windowed-sinc coefficients
 * and weights each tap with window, which delegates to kaiser, which in turn uses bessel0.
 * Convolution convolves two sequences. gainb, gainc and gaind evaluate a rational transfer
 * function at each frequency in EqParam.Frequency, assuming a 96000 Hz rate, and write
 * real/imaginary, magnitude/phase or dB/phase values. gainb takes one numerator/denominator pair,
 * while gainc and gaind multiply the responses of packed cascaded sections. No state is kept
 * between calls.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

public class FIRWin {

    //计算中使用的圆周率近似值
    private static final double PI = 3.1415926;

    /**
     * Codes for window and for firwin's window_type; any other code gets the rectangular weight of
     * 1.
     */
    public interface WinType {
        public static final byte WINDOW_RECT = 0; //矩形窗
        public static final byte WINDOW_KAISER = 1; //凯塞窗
        public static final byte WINDOW_HANN = 2; //哈宁窗
        public static final byte WINDOW_HAMMING = 3; //海明窗
        public static final byte WINDOW_BLACKMAN = 4; //布莱克曼窗
        public static final byte WINDOW_BLACKMAN_HARRIS = 5; //布莱克曼-哈里斯窗
        public static final byte WINDOW_TUKEY = 6; //图基窗
        public static final byte WINDOW_BARTLETT = 7; //bartlett窗，巴特利特窗
    }

    /**
     * Linear convolution: pw[k] is the sum of px[i] * pr[k - i], and lenx + lenr - 1 values are
     * written. Each input is copied into a 4096-element buffer, so neither length may exceed 4096,
     * and pw must hold lenx + lenr - 1 elements. Example: lenx 3 and lenr 2 give 4 outputs, with
     * pw[1] = px[0]*pr[1] + px[1]*pr[0].
     */
    public static void Convolution(double[] px, int lenx, double[] pr, int lenr, double[] pw) {
        //卷积运算函数
        int i, j;
        int kmin, kmax, k;
        int lenw, lenz;
        double[] one, two;
        one = new double[4096];
        two = new double[4096];
        double[] three = new double[8192];

        lenw = lenx + lenr;
        // A summed length above 8192 returns with pw untouched.
        if (lenw > 8192)
            return;
        for (k = 0; k < lenw - 1; k++)
            three[k] = 0;
        //one存放较长序列，two存放较短序列，lenz为较短长度，lenr为较长长度
        if (lenx >= lenr) {
            for (i = 0; i < lenx; i++)
                one[i] = px[i];
            for (i = 0; i < lenr; i++)
                two[i] = pr[i];
            lenz = lenr;
            lenr = lenx;
        } else {
            for (i = 0; i < lenr; i++)
                one[i] = pr[i];
            for (i = 0; i < lenx; i++)
                two[i] = px[i];
            lenz = lenx;
        }
        int lenwz = lenz;

        // The output index k passes through three phases. While k < lenz - 1, the shorter sequence
        // is entering. From lenz - 1 up to the longer length, it overlaps fully, giving lenz
        // products per output. After that, it slides off the end. Example with lengths 3 and 2: k
        // 0 is the entry, k 1 and 2 are full overlap, and k 3 is the exit.
        for (k = 0; k < lenw - 1; k++) {
            if (k < lenwz - 1) {
                kmin = 0;
                kmax = k;
                for (i = kmin; i <= kmax; i++) {
                    j = k - i;
                    three[k] += one[i] * two[j];
                }
            }
            if (k >= lenwz - 1 && k < lenr) {
                kmin = k - lenwz + 1;
                kmax = lenwz - 1;
                j = kmax;
                for (i = kmin; i < kmin + lenz; i++) {
                    three[k] += one[i] * two[j];
                    j--;
                }
            }
            if (k >= lenr && k < lenw - 1) {
                kmin = k - lenwz + 1;
                kmax = lenr - 1;
                j = lenwz - 1;
                for (i = kmin; i <= kmax; i++) {
                    three[k] += one[i] * two[j];
                    j--;
                }
            }
            pw[k] = three[k];
        }
    }


    /**
     * Sums I0(x) as the series of ((x/2)^i / i!)^2, keeping dk as the running (x/2)^i / i!. It
     * stops after 25 terms, or once a term falls below 1e-8 of the total. bessel0(0) returns 1
     * because the first added term is already 0.
     */
    public static double bessel0(double x) {
        //零阶修正贝塞尔函数I0的级数逼近
        int i;
        double table_value; //I0(x)
        double newvalue;
        double pinjun;
        double dk = 1.0;
        double m = x / 2.0;
        table_value = 1.0;
        for (i = 1; i <= 25; i++) {
            dk = dk * m / i; //dk=pow(x/2,i)/i!
            newvalue = dk * dk;
            table_value = table_value + newvalue; //Io(x)多项式逼近
            pinjun = table_value * (1.0E-8);
            if (newvalue < pinjun)
                break;
        }
        return table_value;
    }

    /**
     * Fills out_data[0..numtaps] with a windowed ideal response selected by pass_zero from
     * FIRType, after dividing the cutoffs by sampling_fre. Only the first half is computed; each
     * value is copied to out_data[numtaps - i], so the result is symmetric. An unknown pass_zero
     * leaves out_data unchanged.
     */
    public static void firwin(int numtaps, int pass_zero, double lfreq,
                              double hfreq, double sampling_fre, int window_type,
                              double[] out_data) {
        //lfreq:低截止频率
        //hfreq:高截止频率
        //sampling_fre:抽样频率
        //out_data：FIR滤波系数结果，共numtaps+1个
        //pass_zero:FIR类型

        int i, midpoint, is_odd;//变量的意义分别是：循环变量,对称计算的终点位置,
        //系数个数为奇数（numtaps为偶数）时为1，否则为0
        //window_type 窗类型，kaiser窗时使用kaiser_beta
        double value, base, center, kaiser_beta, mylfreq, myhfreq;
        kaiser_beta = 0.0;
        i = 0;
        is_odd = 0;
        mylfreq = lfreq / sampling_fre;
        myhfreq = hfreq / sampling_fre;
        // Kaiser uses a fixed beta of 7.865; the other windows ignore it.
        if (window_type == WinType.WINDOW_KAISER)
            kaiser_beta = 7.865;
        // With even numtaps, the middle tap numtaps/2 falls exactly at center, where value is 0
        // and the sinc is 0/0. The loop therefore stops one short and sets that tap afterwards.
        // Example numtaps 4: center is 2.0, and i 0..1 (values -2 and -1) is mirrored to taps 4
        // and 3. Example numtaps 5: center is 2.5, and i 0..2 (values -2.5, -1.5, -0.5) is
        // mirrored to taps 5, 4 and 3.
        if ((numtaps % 2) == 0) {
            is_odd = 1;
            midpoint = (numtaps / 2) - 1;
        } else {
            is_odd = 0;
            midpoint = (numtaps / 2);
        }
        center = numtaps / 2.0;
        // Angular cutoff for lfreq. The highpass case keeps it; the other cases overwrite it.
        base = mylfreq * PI * 2.0; //wc=2*pi*fc
        switch (pass_zero) {
            case FIRType.FILTER_LOWPASS: //低通窗口法计算，截止频率为hfreq
                // Lowpass cuts at hfreq, and lfreq is not used.
                base = myhfreq * PI * 2.0;
                //时窗：
                for (i = 0; i <= midpoint; i++) {
                    value = i - center;
                    out_data[i] = Math.sin(base * value) / (PI * value);
                    out_data[i] *= window(window_type, (numtaps + 1), i,
                            kaiser_beta);
                    //对窗函数独立处理
                    out_data[(numtaps - i)] = out_data[i];
                }
                if (is_odd == 1)
                    out_data[(numtaps / 2)] = base / PI;
                break;
            case FIRType.FILTER_HIGHPASS:
                // Highpass is an all-pass sinc minus a lowpass at lfreq, and hfreq is not used.
                for (i = 0; i <= midpoint; i++) {
                    value = i - center;
                    out_data[i] = (Math.sin(PI * value) - Math.sin(value
                            * base))
                            / (PI * value);
                    out_data[i] *= window(window_type, (numtaps + 1), i,
                            kaiser_beta);
                    out_data[(numtaps - i)] = out_data[i];
                }
                if (is_odd == 1)
                    out_data[numtaps / 2] = 1 - (base / PI);
                break;
            case FIRType.FILTER_BANDPASS:
                // Bandpass is a lowpass at hfreq minus a lowpass at lfreq.
                base = myhfreq * PI * 2.0;
                for (i = 0; i <= midpoint; i++) {
                    value = i - center;
                    out_data[i] = (Math.sin(base * value) - Math.sin(value
                            * (2.0 * PI * mylfreq)))
                            / (PI * value);
                    out_data[i] *= window(window_type, (numtaps + 1), i,
                            kaiser_beta);
                    out_data[(numtaps - i)] = out_data[i];
                }
                if (is_odd == 1)
                    out_data[numtaps / 2] = (base - 2.0 * PI * mylfreq) / PI;
                break;
            case FIRType.FILTER_BANDSTOP:
                // Bandstop is a lowpass at lfreq, plus an all-pass, minus a lowpass at hfreq;
                // myhfreq is converted to an angular frequency in place.
                base = (double) (2.0 * PI * mylfreq);
                myhfreq = 2.0 * PI * myhfreq;
                for (i = 0; i <= midpoint; i++) {
                    value = i - center;
                    out_data[i] = (Math.sin(value * base) + Math.sin(PI * value)
                            - Math.sin(value * myhfreq))
                            / (PI * value);
                    out_data[i] *= window(window_type, (numtaps + 1), i,
                            kaiser_beta);
                    out_data[(numtaps - i)] = out_data[i];
                }
                if (is_odd == 1)
                    out_data[numtaps / 2] = (base + PI - myhfreq)
                            / PI;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the weight of position pos in a window of window_size points; firwin passes numtaps
     * + 1. Kaiser returns at once, while every other case falls through to the final return.
     */
    public static double window(int type, int window_size, int pos,
                                double kaiser_beta) {
        //窗函数
        int count, i;
        double arg, arg2, arg3, arg4, arg5;
        // Tukey taper length is (window_size - 2) / 10, rounded down. For example, window_size 23
        // gives 2, and sizes 2 to 11 give 0.
        count = (window_size - 2) / 10;
        switch (type) {
            case WinType.WINDOW_RECT:
                arg = 1;
                break;
            case WinType.WINDOW_KAISER:
                arg = kaiser(pos, window_size, kaiser_beta);
                return arg;
            case WinType.WINDOW_HANN:
                arg = 0.5 * (1.0 - Math.cos(2 * PI * pos
                        / (window_size - 1)));
                break;
            case WinType.WINDOW_HAMMING:
                arg = 0.54 - 0.46 * Math
                        .cos((2 * PI * pos) / (window_size - 1));
                break;
            case WinType.WINDOW_BARTLETT:
                // Triangle peaking in the middle: with window_size 5, pos 0 gives 0 and pos 2
                // gives 1.
                arg = 1.0 - Math.abs((1.0 - (2 * pos) / (window_size - 1.0)));
                break;
            case WinType.WINDOW_BLACKMAN: {
                i = pos;
                arg = 0.42 - (0.5 * Math.cos((2 * PI * i)
                        / (window_size - 1)))
                        + 0.08 * Math.cos((4 * PI * i)
                        / (window_size - 1));
                break;
            }
            case WinType.WINDOW_BLACKMAN_HARRIS: {
                i = pos;

                // The literals are 2, 4 and 6 times PI. Unlike the Hann, Hamming and Blackman
                // cases, the phase here is divided by window_size rather than window_size - 1.
                arg2 = 6.2831852;
                arg2 = arg2 * (float) i;
                arg2 = arg2 / window_size;
                arg2 = 0.48829 * Math.cos(arg2);

                arg3 = 12.5663704;
                arg3 = arg3 * (float) i;
                arg3 = arg3 / window_size;
                arg3 = 0.14128 * Math.cos(arg3);

                arg4 = 18.849555600000002;
                arg4 = arg4 * (float) i;
                arg4 = arg4 / window_size;
                arg4 = 0.01168 * Math.cos(arg4);

                arg5 = 0.35875;
                arg5 = arg5 - arg2;
                arg5 = arg5 + arg3;
                arg5 = arg5 - arg4;

                arg = arg5;

                break;
            }
            case WinType.WINDOW_TUKEY:
                // A rising half-cosine covers the first count + 1 positions, then the weight stays
                // flat at 1, then a mirrored falling half-cosine covers the last count + 1.
                // Example window_size 23, count 2: pos 0, 1, 2 give 0, about 0.25 and about 0.75;
                // pos 3..19 give 1; pos 20, 21, 22 fall back to 0.
                if (pos <= count) {
                    arg = 0.5
                            * (1.0 - Math.cos((PI * pos)
                            / (count + 1.0)));
                } else {
                    arg = 1.0;
                }
                if (pos > window_size - count - 2) {
                    arg = 0.5
                            * (1.0 - Math.cos((PI * (window_size
                            - pos - 1))
                            / (count + 1.0)));
                }
                break;
            default:
                arg = 1;
                break;
        }
        return arg;
    }

    /**
     * Returns I0(beta * sqrt(1 - r^2)) / I0(beta), where r = 2*count/(winodowSize - 1) - 1 runs
     * from -1 at the first position to 1 at the last. The middle position therefore weighs 1, and
     * both ends weigh 1 / I0(beta).
     */
    public static double kaiser(int count, int winodowSize, double kaiser_beta) {
        //kaiser 窗口函数
        int i = count;
        double vv, nn, mm, xx, stepvv;
        nn = winodowSize - 1.0;
        vv = kaiser_beta * Math.sqrt(1 - (2.0 * i / nn - 1) * (2.0 * i / nn - 1));
        xx = bessel0(kaiser_beta);
        stepvv = bessel0(vv);
        mm = stepvv / xx;
        return mm;
    }

    //增益
    public static void gainb(double[] gains, double[] poles, int num_in_gains, int num_in_poles, double[] gain, double[] over_phase, int num, int logic) {
        // Evaluates H = B/A at the first num entries of EqParam.Frequency, with fs 96000. B uses
        // gains[0..num_in_gains]. A is 1 plus poles[t] z^-t for t = 1..num_in_poles, so poles[0]
        // is never read. With logic 0, gain and over_phase hold the real and imaginary parts.
        // Logic 1 converts them to magnitude and phase in radians, and logic 2 converts them to
        // 10*log10(|H|^2) dB and phase.
        double w, wreal, wimag, tmp, tmp2_real, tmp2_imag;
        double denom_real, denom_imag, tempval;

        for (int h = 0; h < num; h++) {
            w = EqParam.Frequency[h] / 96000.0 * -6.2831852;//角频率w=-2*pi*f/fs
            wreal = Math.cos(w);//z^-1=exp(j*w)
            wimag = Math.sin(w);

            tmp2_real = 0.0;
            tmp2_imag = 0.0;
            // Horner evaluation: each step adds a coefficient and multiplies by z^-1 = wreal +
            // j*wimag. With num_in_gains 2, the steps give b2 z^-1, then (b2 z^-1 + b1) z^-1;
            // gains[0] is added afterwards.
            for (int t = num_in_gains; t > 0; t--) {
                tmp = (tmp2_real + gains[t]) * wreal - tmp2_imag * wimag;
                tmp2_imag = (tmp2_real + gains[t]) * wimag + tmp2_imag * wreal;
                tmp2_real = tmp;
            }
            tmp2_real += gains[0];

            denom_real = 0.0;
            denom_imag = 0.0;
            for (int t = num_in_poles; t > 0; t--) {
                tmp = (denom_real + poles[t]) * wreal - denom_imag * wimag;
                denom_imag = (denom_real + poles[t]) * wimag + denom_imag * wreal;
                denom_real = tmp;
            }
            denom_real += 1.0;

            // Computes N/D as N times the conjugate of D, divided by |D|^2.
            tempval = denom_real * denom_real + denom_imag * denom_imag;
            gain[h] = (denom_real * tmp2_real + denom_imag * tmp2_imag) / tempval;
            over_phase[h] = (denom_real * tmp2_imag - denom_imag * tmp2_real) / tempval;


            if (logic == 1) {
                double temp = Math.hypot(gain[h], over_phase[h]);
                over_phase[h] = Math.atan2(over_phase[h], gain[h]);
                gain[h] = temp;
            } else if (logic == 2) {
                double temp = (gain[h] * gain[h]) + (over_phase[h] * over_phase[h]);//模的平方，没有开方
                over_phase[h] = Math.atan2(over_phase[h], gain[h]);
                // A zero response gives log10(0), which is negative infinity.
                gain[h] = Math.log10(temp) * 10.0;
            }
        }
    }

    /**
     * Works like gainb, but for a cascade of segs sections, multiplying their complex responses at
     * each point starting from 1 + 0j. Section j has order[j], and its coefficients start at
     * starter_place[j] in both gains and poles. Each section's first pole slot is skipped, and a
     * leading 1 is assumed.
     */
    public static void gainc(double[] gains, double[] poles, int[] order, int segs, double[] gain, double[] over_phase, int num, int logic) {
        int bcount;
        int acount;
        int starter_place[];
        starter_place = new int[24];
        starter_place[0] = 0;
        int arraynum = order.length;
        // Builds prefix offsets: each section takes order + 1 slots, and the scan stops at the
        // first order that is not positive. Example: order {2, 2, 0} gives offsets 0, 3, 6. With
        // 24 slots, at most 23 leading orders may be positive. Sections past the scan keep offset
        // 0, so segs must not exceed the scanned count.
        for (int k = 0; k < order.length; k++) {
            if (order[k] > 0)
                starter_place[k + 1] = starter_place[k] + order[k] + 1;
            else
                break;
        }

        for (int h = 0; h < num; h++) {
            double f = EqParam.Frequency[h] / 96000.0;//归一化频率
            // Math.atan(1.0) * -8.0 equals -2π at double precision, so wreal + j*wimag is
            // exp(-j2πf) for the normalized f.
            double wreal = Math.cos(Math.atan(1.0) * -8.0 * f);//z^-1=exp(-j*2*pi*f)
            double wimag = Math.sin(Math.atan(1.0) * -8.0 * f);
            gain[h] = 1;
            over_phase[h] = 0.0;
            for (int j = 0; j < segs; j++) {
                double denom_real = 0;
                double denom_imag = 0;
                double tmp2_real = 0;
                double tmp2_imag = 0;
                double tmp;
                for (bcount = order[j]; bcount > 0; bcount--) {
                    tmp = (tmp2_real + gains[starter_place[j] + bcount]) * wreal - tmp2_imag * wimag;
                    tmp2_imag = (tmp2_real + gains[starter_place[j] + bcount]) * wimag + tmp2_imag * wreal;
                    tmp2_real = tmp;
                }
                tmp2_real += gains[starter_place[j]];
                for (acount = order[j]; acount > 0; acount--) {
                    tmp = (denom_real + poles[starter_place[j] + acount]) * wreal - denom_imag * wimag;
                    denom_imag = (denom_real + poles[starter_place[j] + acount]) * wimag + denom_imag * wreal;
                    denom_real = tmp;
                }

                denom_real += 1.0;

                double[] tmp7 = new double[2];
                double temp = (denom_real * denom_real) + (denom_imag * denom_imag);
                tmp7[0] = ((denom_real * tmp2_real) + (denom_imag * tmp2_imag)) / temp;
                tmp7[1] = ((denom_real * tmp2_imag) - (denom_imag * tmp2_real)) / temp;


                double c_real = gain[h];
                double c_imag = over_phase[h];
                // Complex multiply of the running product by this section's response.
                gain[h] = c_real * tmp7[0] - c_imag * tmp7[1];
                over_phase[h] = c_real * tmp7[1] + c_imag * tmp7[0];
            }
            if (logic == 1) {
                double t_real = Math.sqrt((gain[h] * gain[h]) + (over_phase[h] * over_phase[h]));
                if (t_real != 0) {
                    over_phase[h] = Math.atan2(over_phase[h], gain[h]);
                } else {
                    over_phase[h] = 0.0;
                }
                gain[h] = t_real;
            } else if (logic == 2) {
                double temp = (gain[h] * gain[h]) + (over_phase[h] * over_phase[h]);//模的平方，没有开方
                if (temp != 0) {
                    over_phase[h] = Math.atan2(over_phase[h], gain[h]);
                } else {
                    // A zero response is floored at 1e-40, which reports 10*log10(1e-40) = -400 dB
                    // with phase 0.
                    temp = 1.0e-40;
                    over_phase[h] = 0.0;
                }
                gain[h] = Math.log10(temp) * 10.0;
            }
        }

    }

    /**
     * Performs the same cascade evaluation as gainc, plus a phase-sign step at the point whose
     * frequency equals freq exactly.
     */
    public static void gaind(double[] gains, double[] poles, int[] order, int segs, double[] gain, double[] over_phase, int num, int logic, double freq) {
        double f, wreal, wimag, tmp, tmp2_real, tmp2_imag;
        double denom_real, denom_imag, tempval;
        double c_real, c_imag, temp, t_real;
        double[] tmp7;
        int[] starter_place = new int[24];
        starter_place[0] = 0;
        // This scan stops only at a non-positive order, so order must contain one at an index of
        // 23 or less.
        for (int t = 0; order[t] > 0; t++) {
            starter_place[t + 1] = starter_place[t] + order[t] + 1;
        }
        for (int h = 0; h < num; h++) {
            f = EqParam.Frequency[h] / 96000.0;
            wreal = Math.cos(Math.atan(1.0) * -8.0 * f);
            wimag = Math.sin(Math.atan(1.0) * -8.0 * f);

            gain[h] = 1;
            over_phase[h] = 0.0;
            for (int j = 0; j < segs; j++) {
                denom_real = 0;
                denom_imag = 0;
                tmp2_real = 0;
                tmp2_imag = 0;
                for (int t = order[j]; t > 0; t--) {
                    tmp = (tmp2_real + gains[starter_place[j] + t]) * wreal - tmp2_imag * wimag;
                    tmp2_imag = (tmp2_real + gains[starter_place[j] + t]) * wimag + tmp2_imag * wreal;
                    tmp2_real = tmp;
                }
                tmp2_real += gains[starter_place[j]];

                for (int t = order[j]; t > 0; t--) {
                    tmp = (denom_real + poles[starter_place[j] + t]) * wreal - denom_imag * wimag;
                    denom_imag = (denom_real + poles[starter_place[j] + t]) * wimag + denom_imag * wreal;
                    denom_real = tmp;
                }
                denom_real += 1.0;

                tmp7 = new double[2];
                tempval = denom_real * denom_real + denom_imag * denom_imag;
                tmp7[0] = (denom_real * tmp2_real + denom_imag * tmp2_imag) / tempval;
                tmp7[1] = (denom_real * tmp2_imag - denom_imag * tmp2_real) / tempval;

                c_real = gain[h];
                c_imag = over_phase[h];
                gain[h] = c_real * tmp7[0] - c_imag * tmp7[1];
                over_phase[h] = c_real * tmp7[1] + c_imag * tmp7[0];

                // At exactly the frequency freq the imaginary part is forced negative after each
                // section, which pins the sign of the phase at that point.
                if (freq == EqParam.Frequency[h])
                    over_phase[h] = -Math.abs(over_phase[h]);
            }

            if (logic == 1) {
                t_real = Math.sqrt((gain[h] * gain[h]) + (over_phase[h] * over_phase[h]));
                if (t_real != 0) {
                    over_phase[h] = Math.atan2(over_phase[h], gain[h]);
                } else {
                    over_phase[h] = 0.0;
                }
                gain[h] = t_real;
            } else if (logic == 2) {
                temp = (gain[h] * gain[h]) + (over_phase[h] * over_phase[h]);//模的平方，没有开方
                if (temp != 0) {
                    over_phase[h] = Math.atan2(over_phase[h], gain[h]);
                } else {
                    temp = 1.0e-40;
                    over_phase[h] = 0.0;
                }
                gain[h] = Math.log10(temp) * 10.0;
            }
        }
    }

    //FIR类型
    public  interface FIRType{
        /**
         * Values for firwin's pass_zero, which its switch matches on.
         */
        public static final byte FILTER_HIGHPASS = 0x00;//高通
        public static final byte FILTER_BANDPASS = 0x01;//带通
        public static final byte FILTER_LOWPASS = 0x02;//低通
        public static final byte FILTER_BANDSTOP = 0x03;//带阻
    }
}
