/*
 * Holds a list of equalizer points (EqParam) and one 241-value curve, m_nPointY, which is the sum
 * of every point's own 241-value curve. The single-field setters change an entry in place, and
 * UpdatePoint recomputes curves: with a valid index it refreshes that entry alone, and otherwise
 * it refreshes every entry. In both cases it then re-sums all entries into a fresh array. The
 * fir_* fields, set through UpDateFirPoint, feed the one type-10 entry that addFirEqParam adds and
 * removeFirEqParam removes. is_fir makes the sum leave out the type-8 and type-9 entries.
 */
package com.selrelin.live20_8_ipad.oscilloscope;

import java.util.ArrayList;

public class FILTER {
    /**
     * Summed curve returned by getPoint. UpdatePoint replaces the whole array rather than writing
     * into it, so a reference taken earlier keeps the old values.
     */
    private double[] m_nPointY = new double[241];
    public  ArrayList<EqParam> eqParamList = new ArrayList<>();
    /**
     * Default frequencies taken by position: initEqParam reads mFreqList[i] for a PEQ entry at
     * index i, so such an entry must sit at index 0 to 7.
     */
    Short[] mFreqList = {(short) 30, (short) 50, (short) 100, (short) 200, (short) 500, (short) 1000, (short) 2000,
            (short) 5000};

    /**
     * 按定点类型初始化PEQ参数
     * int[] pointType 定点类型：8-20000Hz滤波点；9-20Hz滤波点；其他为PEQ点
     */
    public void initEqParam(int[] pointType) {
        // Note that the codes cross over: pointType 8 gives a type-9 point at 20000 Hz, and
        // pointType 9 gives a type-8 point at 20 Hz. Both have gain 0, so UpdatePoint draws them
        // as all-zero curves.
        eqParamList.clear();
        for (int i = 0; i < pointType.length; i++) {
            EqParam eqParam = new EqParam();
            if (pointType[i] == 8) {
                eqParam.setFreq((short) 20000);
                eqParam.setType((byte) 9);
                eqParam.setGain((short) 0);
            } else if (pointType[i] == 9) {
                eqParam.setFreq((short) 20);
                eqParam.setType((byte) 8);
                eqParam.setGain((short) 0);
            } else {
                eqParam.setFreq(mFreqList[i]);
                eqParam.setType((byte) 2);
                eqParam.setGain((short) 200);
            }
            // Runs before the add, so i equals the list size here. UpdatePoint therefore takes its
            // refresh-all branch over the entries already added; the entry being built is not in
            // the list yet.
            UpdatePoint(i);
            eqParamList.add(eqParam);
        }
    }

    /**
     * 增加一个滤波器
     *
     * @param queryFilterStruct 传入新滤波器
     */
    public boolean AddFilter(EqParam queryFilterStruct) {
        // Appends without recomputing any curve, and always returns true.
        eqParamList.add(queryFilterStruct);
        return true;
    }

    /**
     * 获取指定位置滤波器
     * @param nIndex //指定获得的滤波器的位置
     * @return //返回指定位置的滤波器
     */
    public EqParam getFilter(int nIndex) {
        return eqParamList.get(nIndex);
    }

    public int getFilterSize() {
        return eqParamList.size();
    }

    /**
     * 获得指定位置滤波器的y轴坐标，位置无效时返回全零点集
     */
    public double[] getFilterPoint(int nIndex) {
        // An out-of-range index returns a fresh array of 241 zeros instead of throwing.
        if (nIndex >= 0 && nIndex < eqParamList.size()) {
            return eqParamList.get(nIndex).getPoint();
        }
        return new double[241];
    }


    /**
     * 设置滤波器
     * @param nIndex        设置的滤波器的位置
     * @param queryFilterStruct 传入的新滤波器
     */
    public void setFilter(int nIndex, EqParam queryFilterStruct) {
        eqParamList.set(nIndex, queryFilterStruct);
        UpdatePoint(nIndex);
    }

    public void setFilterFreq(int nIndex, short nFreq) {
        // The single-field setters mutate the stored object and recompute no curve, so UpdatePoint
        // must run before getPoint or getFilterPoint reflect the change. An invalid index throws
        // from ArrayList.get.
        EqParam eqParam = eqParamList.get(nIndex);
        eqParam.setFreq(nFreq);
        eqParamList.set(nIndex, eqParam);
    }

    public void setFilterGain(int nIndex, short nGain) {
        EqParam eqParam = eqParamList.get(nIndex);
        eqParam.setGain(nGain);
        eqParamList.set(nIndex, eqParam);
    }

    public void setFilterQ(int nIndex, short nQ) {
        EqParam eqParam = eqParamList.get(nIndex);
        eqParam.setQ(nQ);
        eqParamList.set(nIndex, eqParam);
    }

    public void setFilterShf_db(int nIndex, byte shf_db) {
        EqParam eqParam = eqParamList.get(nIndex);
        eqParam.setShf_db(shf_db);
        eqParamList.set(nIndex, eqParam);
    }

    public void setFilterType(int nIndex, byte nType) {
        EqParam eqParam = eqParamList.get(nIndex);
        eqParam.setType(nType);
        eqParamList.set(nIndex, eqParam);
    }

    public byte getFilterType(int nIndex) {
        return eqParamList.get(nIndex).getType();
    }
    /**
     * 获取曲线y轴上的点集
     */
    public double[] getPoint() {
        return m_nPointY;
    }

    /**
     * 更新点集,更新所有点，或者更新单个index点
     *
     * @param index 要更新的点集数组的下标索引,index无效（如-1）时更新所有点
     */
    public void UpdatePoint(int index) {
        // Single-entry path. Type 10 has no case here, so a FIR entry is only recomputed through
        // the refresh-all branch (index -1 or any other out-of-range value).
        if (index >= 0 && index < eqParamList.size()) {
            EqParam param = eqParamList.get(index);
            switch (param.getType()) {
                case 0:
                    param.UpDataLowPassPEQ();
                    break;
                case 1:
                    param.UpDataHighPassPEQ();
                    break;
                case 2:
                case 11:
                    param.UpDataPEQ();
                    break;
                case 3:
                case 4:
                    param.UpDataHLEQ();
                    break;
                case 5:
                    param.UpDataNFPeq();
                    break;
                case 6:
                    param.UpDataAllPass1PEQ();
                    break;
                case 7:
                    param.UpDataAllPass2PEQ();
                    break;
                case 8:
                    // A type-8 entry at exactly 20 Hz, or a type-9 entry at exactly 20000 Hz, gets
                    // an all-zero curve instead of a computed one.
                    if (param.getFreq() == 20) {
                        param.setPoint(new double[241]);
                    } else
                        param.UpDataHPF();
                    break;
                case 9:
                    if (param.getFreq() == 20000) {
                        param.setPoint(new double[241]);
                    } else
                        param.UpDataLPF();
                    break;
            }
        } else {
            for (int i = 0; i < eqParamList.size(); i++) {
                EqParam param = eqParamList.get(i);
                switch (param.getType()) {
                    case 0:
                        param.UpDataLowPassPEQ();
                        break;
                    case 1:
                        param.UpDataHighPassPEQ();
                        break;
                    case 2:
                    case 11:
                        param.UpDataPEQ();
                        break;
                    case 3:
                    case 4:
                        param.UpDataHLEQ();
                        break;
                    case 5:
                        param.UpDataNFPeq();
                        break;
                    case 6:
                        param.UpDataAllPass1PEQ();
                        break;
                    case 7:
                        param.UpDataAllPass2PEQ();
                        break;
                    case 8:
                        if (param.getFreq() == 20) {
                            param.setPoint(new double[241]);
                        } else
                            param.UpDataHPF();
                        break;
                    case 9:
                        if (param.getFreq() == 20000) {
                            param.setPoint(new double[241]);
                        } else
                            param.UpDataLPF();
                        break;
                    case 10:
                        // Uses the fir_* fields as last set by UpDateFirPoint, or their defaults
                        // of 0 and false.
                        param.UpDataFirEQ(fir_baud,fir_lfreq,fir_hfreq,fir_window,fir_isThrough);
                        break;
                    default:
                        break;
                }
            }
        }


        //更新pointY值
        double[] pointY = new double[241];
        // Sums every entry whichever index was refreshed, so entries not recomputed contribute
        // their previous points.
        for (int i = 0; i < eqParamList.size(); i++) {//遍历滤波器数组，获得每个眼色曲线，逐个相加
            EqParam param = eqParamList.get(i);
            if (is_fir) {
                //是fir曲线时，高通和低通滤波点不画曲线
                if( (param.getType() == 9)||param.getType()==8){
                    continue;
                }
                for (int j = 0; j < 241; j++) {
                    pointY[j] += param.getPoint()[j];
                }
            } else {
                for (int j = 0; j < 241; j++) {
                    pointY[j] += param.getPoint()[j];
                }
            }
        }
        m_nPointY = pointY;
    }

    public void addFirEqParam() {
        //先判断是否已经有fir了
        for (int i = 0; i < eqParamList.size(); i++) {
            if (eqParamList.get(i).getType() == 10) {
                return;
            }
        }
        //没有就添加
        EqParam param = new EqParam();
        param.setType((byte) 10);
        AddFilter(param);
        // Refreshes all because only that branch computes type 10.
        UpdatePoint(-1);
    }

    public void removeFirEqParam() {
        //逆向删除fir滤波点
        for (int i = (eqParamList.size() - 1); i >= 0; i--) {
            if (eqParamList.get(i).getType() == 10) {
                eqParamList.remove(i);
            }
        }
        //删除后需要更新点
        UpdatePoint(-1);
    }

    public int fir_baud;
    public int fir_lfreq;
    public int fir_hfreq;
    public int fir_window;
    public boolean fir_isThrough = false;
    /**
     * When true, UpdatePoint leaves type-8 and type-9 entries out of the summed curve.
     */
    public boolean is_fir = false;

    /**
     * Stores the settings first, because the refresh-all pass that follows reads them for the
     * type-10 curve.
     */
    public void UpDateFirPoint(int baud,int lfreq,int hfreq,int window, boolean isThrough) {
        //参数更新
        fir_baud = baud;
        fir_lfreq = lfreq;
        fir_hfreq = hfreq;
        fir_window = window;
        fir_isThrough = isThrough;
        UpdatePoint(-1);
    }



}
