/*
 * Holds one gimbal axis's controller settings (PID gains, extra gain, D-term and output low-pass
 * filters, three notch filters) in a flat 16-element vector and exposes them to an optimizer as a
 * normalized subset. setParamsToTune picks which vector entries are tuned; get/setNormalizedParams
 * map only those through per-parameter LogScale objects, and applyConstraints clamps them to
 * version-specific limits. The *_to_SFunc2 methods turn the current vector into second-order
 * transfer functions for a Bode plot. toParamsRange and fromParamsRange convert between the
 * internal gains and the board's P/I/D/gain values, with gain_old and version choosing the
 * scaling.
 */
package sbgc.bode_plot;

import java.util.ArrayList;
import java.util.Comparator;

import sbgc.object.BoardProfile;
import sbgc.optimizer.IOptimizedParams;
import sbgc.utils.LogScale;
import sbgc.utils.MathUtils;
import sbgc.utils.Settings;

/**
 * The version number picks the constraint table, the PID scale array and some conversion rules: 1
 * and 4 have their own cases, and every other value gets the extended version-1 rules.
 */
public class ControllerParams implements IOptimizedParams {

	public static final float TIME_DELAY = 0.0002f; // = 200us
	
	static final float GYRO_EL_ANGLE_SCALE = 149.80115f;
	static final float PID_GYRO_SCALE = 0.0066755163f;
	static final float PID_POWER_GAIN = 0.86956525f;
	
	static final float PID_RANGE_SCALE = 0.005804797f;
	
	static final float _CYCLE_TIME = 800.0f;
	
	static final float SAMPLING_TIME = 0.0008f;

	public static final float P_SCALE_V1[] = 
		{0.37150702f,
		 0.000116095944f,
		 2.9720562f};
	
	//NEW protocol
	public static final float P_SCALE_V3[] = 
	{2.9720562f,
	 0.37150702f,
	 23.77645f};

	public static final float[] P_RANGE_TO_S_PID_SCALE_V1 = 
		new float[] {P_SCALE_V1[0], P_SCALE_V1[1] / SAMPLING_TIME, P_SCALE_V1[2] * SAMPLING_TIME};
	
	public static final float[] P_RANGE_TO_S_PID_SCALE_V3 = 
		new float[] {P_SCALE_V3[0], P_SCALE_V3[1] / SAMPLING_TIME, P_SCALE_V3[2] * SAMPLING_TIME};
	
	/**
	 * Indexes into p_vect, and also into each constraint table and params_log_scale.
	 */
	public static final int PARAM_IDX_Kp = 0;
	public static final int PARAM_IDX_Ki = 1;
	public static final int PARAM_IDX_Kd = 2;
	public static final int PARAM_IDX_GAIN = 3;
	public static final int PARAM_IDX_D_LPF_FREQ = 4;
	public static final int PARAM_IDX_LPF_FREQ = 5;
	public static final int PARAM_IDX_LPF_Q_INV = 6;

	/**
	 * Each notch takes three consecutive slots starting at index 7, in the order freq, width,
	 * gain. So notch n, type t sits at 7 + 3n + t.
	 */
	public static final int NOTCH_NUM = 3;
	public static final int PARAM_IDX_NOTCH1_FREQ = 7; //relative
	public static final int PARAM_IDX_NOTCH1_WIDTH = 8; //relative
	public static final int PARAM_IDX_NOTCH1_GAIN = 9;
	public static final int PARAM_IDX_NOTCH2_FREQ = 10; //relative
	public static final int PARAM_IDX_NOTCH2_WIDTH = 11; //relative
	public static final int PARAM_IDX_NOTCH2_GAIN = 12;
	public static final int PARAM_IDX_NOTCH3_FREQ = 13; //relative
	public static final int PARAM_IDX_NOTCH3_WIDTH = 14; //relative
	public static final int PARAM_IDX_NOTCH3_GAIN = 15;
	
	public static final int NOTCH_PARAM_TYPE_FREQ = 0;
	public static final int NOTCH_PARAM_TYPE_WIDTH = 1;
	public static final int NOTCH_PARAM_TYPE_GAIN = 2;

	public static final float NOTCH_GAIN_MIN_THRESHOLD_DB = 1.0f;
	
	public static final float LPF_FREQ_MAX_EFFECTIVE = 800.0f;
	
	public static final float D_LPF_FREQ_MAX_EFFECTIVE = 600.0f;
	
	/**
	 * Each row is {min, max, offset}; the third value goes to LogScale as its extra offset. These
	 * nine rows follow the seven base rows, so each table has PARAMS_NUM rows in total.
	 */
	static final float _NOTCH_CONSTRAINTS[][] = new float [][] {
			{0.05f, 1, 0}, 		//Notch_FREQ
			{0.1f,  1.5f, 0},	//NOTCH_WIDTH_RELATIVE
			{0.0f, 50f, Float.NaN}, //NOTCH_GAIN_DB
			{0.05f, 1, 0}, 		//Notch_FREQ
			{0.1f,  1, 0},	//NOTCH_WIDTH_RELATIVE
			{0.0f, 50f, Float.NaN}, //NOTCH_GAIN_DB
			{0.05f, 1, 0}, 		//Notch_FREQ
			{0.1f,  1, 0},	//NOTCH_WIDTH_RELATIVE
			{0.0f, 50f, Float.NaN}, //NOTCH_GAIN_DB
	};
	
	//version 1
	static final float[][] S_PARAMS_CONSTRAINTS_V1 = Settings.concatArrays(
		new float[][] {
			{0.0f, P_RANGE_TO_S_PID_SCALE_V1[0] * 255 * 5.2f, P_RANGE_TO_S_PID_SCALE_V1[0] * 5.0f}, 
			{0.0f, P_RANGE_TO_S_PID_SCALE_V1[1] * 255 * 5.2f, P_RANGE_TO_S_PID_SCALE_V1[1] * 5.0f}, 
			{0.0f, P_RANGE_TO_S_PID_SCALE_V1[2] * 255 * 5.2f, P_RANGE_TO_S_PID_SCALE_V1[2] * 5.0f},
			{0.2f, 5.0f},		//GAIN
			{10, 250},		//D_LPF_FREQ
			{3, 839.99994f},	//LPF_FREQ
			null			//LPF_Q_INV
	},	new float[][][] {
			_NOTCH_CONSTRAINTS		
		});
	
	//extended capabilities
	static final float[][] S_PARAMS_CONSTRAINTS_V1_EXT = Settings.concatArrays(
		new float[][] {
			{0.0f, P_RANGE_TO_S_PID_SCALE_V1[0] * 255 * 50.0f, P_RANGE_TO_S_PID_SCALE_V1[0] * 5.0f}, 
			{0.0f, P_RANGE_TO_S_PID_SCALE_V1[1] * 255 * 50.0f, P_RANGE_TO_S_PID_SCALE_V1[1] * 5.0f}, 
			{0.0f, P_RANGE_TO_S_PID_SCALE_V1[2] * 255 * 50.0f, P_RANGE_TO_S_PID_SCALE_V1[2] * 5.0f},
			{0.2f, 5.0f},		//GAIN
			{10, 630},		//D_LPF_FREQ
			{3, 839.99994f},		//LPF_FREQ
			{0.2f, 5.2999997f},		//LPF_Q_INV
	},	new float[][][] {
			_NOTCH_CONSTRAINTS		
		});
	
	//NEW Protocol
	static final float[][] S_PARAMS_CONSTRAINTS_V3 = Settings.concatArrays(
		new float[][] {
			{0.0f, P_RANGE_TO_S_PID_SCALE_V3[0] * 255 * 50.0f, P_RANGE_TO_S_PID_SCALE_V3[0] * 5.0f}, 
			{0.0f, P_RANGE_TO_S_PID_SCALE_V3[1] * 255 * 50.0f, P_RANGE_TO_S_PID_SCALE_V3[1] * 5.0f}, 
			{0.0f, P_RANGE_TO_S_PID_SCALE_V3[2] * 255 * 50.0f, P_RANGE_TO_S_PID_SCALE_V3[2] * 5.0f},
			{0.2f, 5.0f},			//GAIN
			{10, 630},			//D_LPF_FREQ
			{3, 839.99994f},		//LPF_FREQ
			{0.2f, 5.2999997f},		//LPF_Q_INV
	},	new float[][][] {
			_NOTCH_CONSTRAINTS		
		});

	/**
	 * Board-side limits: the largest P/I/D value, and {min, max} for the board gain. toParamsRange
	 * uses them.
	 */
	static final PlainParamsConstraints PLAIN_PARAMS_CONSTR_V1 = 
			new PlainParamsConstraints(255.0f, new float[] {0.12f, 5.2f});
	
	static final PlainParamsConstraints PLAIN_PARAMS_CONSTR_V1_EXT_V3 = 
			new PlainParamsConstraints(255.0f, new float[] {0.02f, 50.0f});
	
	/**
	 * Equals the 7 base parameters plus NOTCH_NUM * 3 notch parameters.
	 */
	public static final int PARAMS_NUM = 16;
	
	/**
	 * A null row means that parameter has no LogScale and is never clamped by applyConstraints.
	 */
	final float[][] s_params_constraints;
	final PlainParamsConstraints plainParamsConstraints;
	
	public static final int LPF_TYPE_1ST_ORDER = 0;
	public static final int LPF_TYPE_2ND_ORDER = 1;

	/**
	 * Only lpf_to_SFunc2 reads this, and only for version 4, where the 1st-order choice drops the
	 * s² term.
	 */
	public int lpf_type = LPF_TYPE_2ND_ORDER;
	
	/**
	 * The inverse Q of a 2nd-order Butterworth filter (√2). Version 1 always uses it in
	 * lpf_to_SFunc2, ignoring the stored value.
	 */
	public static final float LPF_Q_INV_BUTTERWORTH = 1.4142f;
	
	public static final float NORMALIZED_RANGE[] = new float[] {0.0f, 1.0f};

	/**
	 * Normalize according to the log scale
	 */
	public float toLog(int p, float linear_val) {
		// Valid only for indexes whose constraint row is non-null; for version 1, LPF_Q_INV has no
		// LogScale entry.
		return params_log_scale[p].to_log(linear_val);
	}
	
	/**
	 * Denormalize according to the log scale
	 */
	public float fromLog(int p, float normalized_val) {
		return params_log_scale[p].from_log(normalized_val);
	}
	
	public final int version;
	public final int axis;
	/**
	 * The board gain the PID values were read with. toParamsRange divides by it so that, at that
	 * gain, the result matches the board values.
	 */
	public float gain_old;
	/**
	 * Notch frequencies are kept as fractions of this value, so 0.4 with maxFreq 500 means 200 Hz.
	 */
	float maxFreq;
	float [] p_vect = new float [PARAMS_NUM];
	/**
	 * Only the first tuned_params_num entries of param_n_to_p_idx are meaningful. Untuned entries
	 * of param_p_to_n_idx hold -1.
	 */
	int [] param_n_to_p_idx = new int[PARAMS_NUM]; //map optimized param idx to plain param idx and vice versa
	int [] param_p_to_n_idx = new int[PARAMS_NUM];
	LogScale [] params_log_scale = new LogScale[PARAMS_NUM];
	
	protected int tuned_params_num = 0; //number or parameters actually involved into optimization

	/**
	 * Sets default values, then builds a LogScale for every parameter that has a constraint row.
	 * For a version other than 4, Kp = 20 * 0.3715 ≈ 7.43 and Kd = 50 * 0.0023776 ≈ 0.119.
	 */
	public ControllerParams(int version, int axis, float maxFreq) {
		this.version = version;
		this.axis = axis;
		this.maxFreq = maxFreq;
		
		// The LPF setter stores LPF_FREQ_MAX_EFFECTIVE as given; since 800 is not above the 800
		// limit, the output filter stays active by default.
		if (version != 4) {
				
			setKp(20 * P_RANGE_TO_S_PID_SCALE_V1[0]);
			setKi(0);
			setKd(50 * P_RANGE_TO_S_PID_SCALE_V1[2]);
			setDLpfFreq(200);
			setLpfFreq(LPF_FREQ_MAX_EFFECTIVE);
		}
		else {
			setKp(10 * P_RANGE_TO_S_PID_SCALE_V3[0]);
			setKi(10 * P_RANGE_TO_S_PID_SCALE_V3[1]);
			setKd(10 * P_RANGE_TO_S_PID_SCALE_V3[2]);
			setDLpfFreq(200);
			setLpfFreq(200);
		}

		setGain(1.0f);
		gain_old = 1.0f;
		setLpfQInv(LPF_Q_INV_BUTTERWORTH);
		
		for (int i = 0; i < NOTCH_NUM; i++) {
			setNotchFreqRel(i, 0.4f + 0.2f * i); 
			setNotchWidthRel(i, 0.1f);
			setNotchGain(i, 0f);
		}
		
		// Both constraint fields must be set before the LogScale loop below, which reads
		// s_params_constraints.
		this.s_params_constraints = 
				version == 1 ? S_PARAMS_CONSTRAINTS_V1 : 
					version == 4 ? S_PARAMS_CONSTRAINTS_V3 : S_PARAMS_CONSTRAINTS_V1_EXT;
		
		this.plainParamsConstraints = 
				version == 1 ? PLAIN_PARAMS_CONSTR_V1 : PLAIN_PARAMS_CONSTR_V1_EXT_V3;
		
		for (int i = 0; i < PARAMS_NUM; i++)
			 if (s_params_constraints[i] != null) {
				float min = s_params_constraints[i][0];
				float max = s_params_constraints[i][1];
				// A two-element row gets offset 0.
				float offset_extra = s_params_constraints[i].length > 2 ? s_params_constraints[i][2] : 0.0f;
				params_log_scale[i] = new LogScale(1.0f, min, max, offset_extra);		 
		 }
	}
	
	/**
	 * Must run before the optimizer uses this object: until then param_p_to_n_idx is all zeros, so
	 * isParamTuned returns true for every index. For example, tuning indexes 0, 2 and 3 gives n→p
	 * = [0, 2, 3], p→n = [0, -1, 1, 2, -1, …] and tuned_params_num = 3.
	 */
	public void setParamsToTune(boolean is_tuned[]) {
		tuned_params_num = 0;
		for (int i = 0; i < PARAMS_NUM; i++) 
			if (is_tuned[i]) {
				param_n_to_p_idx[tuned_params_num] = i;
				param_p_to_n_idx[i] = tuned_params_num;
				tuned_params_num++;
			}
			else
				param_p_to_n_idx[i] = -1;
	}

	/**
	 * n_params must hold at least tuned_params_num values; it is filled in optimizer order through
	 * the LogScale of each tuned parameter.
	 */
	@Override
	public void getNormalizedParams(float[] n_params) {
		for (int n_idx = 0; n_idx < tuned_params_num; n_idx ++) {
			int p_idx = param_n_to_p_idx[n_idx];
			n_params[n_idx] = params_log_scale[p_idx].to_log(p_vect[p_idx]);
		}
	}
	
	/**
	 * Every tuned entry is rewritten from n_params, whatever update_n_idx is.
	 */
	@Override
	public void setNormalizedParams(float[] n_params, int update_n_idx) throws Exception {
		for (int n_idx = 0; n_idx < tuned_params_num; n_idx ++) {
			int p_idx = param_n_to_p_idx[n_idx];
			p_vect[p_idx] = params_log_scale[p_idx].from_log(n_params[n_idx]);
		}
	}

	/**
	 * Clamps only tuned parameters that have a constraint row, and reports whether any value
	 * moved, so the caller can know the vector no longer matches its normalized copy.
	 */
	@Override
	public boolean applyConstraints() {
		boolean isChanged = false;
		for (int i = 0; i < PARAMS_NUM; i++)
			if (isParamTuned(i) && s_params_constraints[i] != null) {
				float new_val = MathUtils.constrain(p_vect[i], s_params_constraints[i][0], s_params_constraints[i][1]);
				if (new_val != p_vect[i]) {
					p_vect[i] = new_val;
					isChanged = true;
				}
			}
		return isChanged;
	}
	
	@Override
	public String toString() {
		return String.format(
				"Kp=%.2f, Ki=%.2f, Kd=%.2f, gain=%.2f, D-LPF=%.2f, LPF=%.2f, LPF_Q_inv=%.2f", 
			getKp(), getKi(),getKd(), getExtraGain(),getDLpfFreq(), getLpfFreq(), getLpfQInv());
	}
	
	public float getKp() {
		return p_vect[PARAM_IDX_Kp];
	}

	public void setKp(float val) {
		p_vect[PARAM_IDX_Kp] = val;
	}

	public float getKi() {
		return p_vect[PARAM_IDX_Ki];
	}

	public void setKi(float val) {
		p_vect[PARAM_IDX_Ki] = val;
	}

	public float getKd() {
		return p_vect[PARAM_IDX_Kd];
	}

	public void setKd(float val) {
		p_vect[PARAM_IDX_Kd] = val;
	}
	
	public float getExtraGain() {
		return p_vect[PARAM_IDX_GAIN];
	}
	
	public void setGain(float val) {
		p_vect[PARAM_IDX_GAIN] = val;
	}
	
	/**
	 * @return D-term LPF frequency, 0 if not effective
	 */
	public float getDLpfFreq() {
		// Stored values above 600 Hz mean the filter is off; setDLpfFreq(0) stores 630 for exactly
		// this reason.
		float val = p_vect[PARAM_IDX_D_LPF_FREQ];
		return val > D_LPF_FREQ_MAX_EFFECTIVE ? 0 : val;
	}
	
	public void setDLpfFreq(float val) {
		p_vect[PARAM_IDX_D_LPF_FREQ] = val != 0 ? val : 630.0f; 
	}

	/**
	 * @return LPF frequency, 0 if not effective
	 */
	public float getLpfFreq() {
		float val = p_vect[PARAM_IDX_LPF_FREQ];
		return val > LPF_FREQ_MAX_EFFECTIVE ? 0 : val;
	}
	
	public void setLpfFreq(float val) {
		// 0 is stored as 839.99994, which is above LPF_FREQ_MAX_EFFECTIVE, so getLpfFreq reports 0
		// and the filter counts as off.
		p_vect[PARAM_IDX_LPF_FREQ] = val != 0 ? val : 839.99994f;
	}

	public float getLpfQInv() {
		return p_vect[PARAM_IDX_LPF_Q_INV];
	}
	
	public void setLpfQInv(float val) {
		p_vect[PARAM_IDX_LPF_Q_INV] = val;
	}

	public int getLpfType() {
		return lpf_type;
	}

	public void setLpfType(int val) {
		lpf_type = val;
	}

	public float getNotchFreqRel(int idx) {
		return p_vect[PARAM_IDX_NOTCH1_FREQ + idx * 3];
	}
	
	public void setNotchFreqRel(int idx, float val) {
		p_vect[PARAM_IDX_NOTCH1_FREQ + idx * 3] = val;
	}

	/**
	 * Converts from the relative value: rel 0.4 with maxFreq 500 gives 200 Hz.
	 */
	public float getNotchFreq(int idx) {
		return getNotchFreqRel(idx) * maxFreq;
	}

	public void setNotchFreq(int idx, float val) {
		setNotchFreqRel(idx,  val /  maxFreq);
	}
	
	public float getNotchWidthRel(int idx) {
		return p_vect[PARAM_IDX_NOTCH1_WIDTH + idx * NOTCH_NUM];
	}
	
	public void setNotchWidthRel(int idx, float val) {
		p_vect[PARAM_IDX_NOTCH1_WIDTH + idx * NOTCH_NUM] = val;
	}
	
	/**
	 * Width is stored relative to the notch frequency: 200 Hz × 0.1 = 20 Hz.
	 */
	public float getNotchWidth(int idx) {
		return getNotchFreq(idx) * getNotchWidthRel(idx);
	}

	/**
	 * Uses the current frequency, so set the frequency first or the relative width is computed
	 * against the old one.
	 */
	public void setNotchWidth(int idx, float val) {
		float freq = getNotchFreq(idx);
		// A zero or negative frequency stores width 0 instead of dividing.
		setNotchWidthRel(idx, freq > 0 ? (val / freq) : 0);
	}

	public float getNotchGain(int idx) {
		return p_vect[PARAM_IDX_NOTCH1_GAIN + idx * NOTCH_NUM];
	}
	
	public void setNotchGain(int idx, float val) {
		p_vect[PARAM_IDX_NOTCH1_GAIN + idx * NOTCH_NUM] = val;
	}
	
	/**
	 * A notch counts as tuned when its gain slot is tuned.
	 */
	public boolean isNotchTuned(int idx) {
		return isParamTuned(PARAM_IDX_NOTCH1_GAIN + idx * NOTCH_NUM);
	}
	
	public boolean isNotchEffective(int idx) {
		return getNotchGain(idx) >= NOTCH_GAIN_MIN_THRESHOLD_DB; //dB
	}
	
	/**
	 * Inverse of the slot layout: index 11 gives (11 - 7) / 3 = notch 1 (the second), and
	 * getNotchParamType gives 4 % 3 = 1 (width). Only valid for indexes 7 to 15.
	 */
	public static int getNotchIdx(int p_idx) {
		return (p_idx - PARAM_IDX_NOTCH1_FREQ) / NOTCH_NUM;
	}

	public static int getNotchParamType(int p_idx) {
		return (p_idx - PARAM_IDX_NOTCH1_FREQ) % NOTCH_NUM;
	}
	
	/**
	 * Order matters: the width is converted relative to the frequency set just before it.
	 */
	public void configureNotchFromProfile(BoardProfile p, int axis, int idx) {
		setNotchFreq(idx, p.getNotchFreq(axis, idx));
		setNotchWidth(idx, p.getNotchWidth(axis, idx));
		setNotchGain(idx, p.getNotchGain(axis, idx));
	}
	
	/**
	 * Reorders the three notches by absolute frequency. Width is set last so its relative value is
	 * recomputed against the notch's new frequency.
	 */
	public void sortNotchByFreq() {
		ArrayList<Float[]> arr = new ArrayList<Float[]>(NOTCH_NUM);
		for (int idx = 0; idx < NOTCH_NUM; idx++) 
			arr.add(new Float[] {getNotchFreq(idx), getNotchGain(idx), getNotchWidth(idx)});
		
		arr.sort(Comparator.comparing(x -> x[0]));
		
		for (int idx = 0; idx < NOTCH_NUM; idx++) {
			Float[] item = arr.get(idx);
			setNotchFreq(idx, item[0]);
			setNotchGain(idx, item[1]);
			setNotchWidth(idx, item[2]);
		}
	}

	public boolean isParamTuned(int p_idx) {
		return param_p_to_n_idx[p_idx] >= 0;
	}

	public boolean isGainOnly() {
		return isParamTuned(PARAM_IDX_GAIN);
	}

	/**
	 * Notch parameters of a notch whose gain is below 1 dB count as not effective; every other
	 * parameter is effective.
	 */
	@Override
	public boolean isParamEffective(int n_idx) {
		int p_idx = n_to_p_idx(n_idx);
		if (p_idx >= PARAM_IDX_NOTCH1_FREQ && p_idx <= PARAM_IDX_NOTCH3_GAIN &&
				!isNotchEffective(getNotchIdx(p_idx)))
				return false;
		return true;
	}
	
	/**
	 * Returns a penalty, 0 if none, for effective notches that sit too close together. Notch A at
	 * 100 Hz, width 40, and B at 110 Hz, width 20: threshold (40 + 20) / 4 = 15, distance 10, so
	 * 5/15 × 1000 ≈ 333 is added. When both notches' frequency slots are tuned, the pair is
	 * counted from each side.
	 */
	public float checkValuesAllowed() {
		float err = 0;
		
		for (int notch_idx = 0; notch_idx < NOTCH_NUM; notch_idx++) {
			int p_idx =  PARAM_IDX_NOTCH1_FREQ + notch_idx * NOTCH_NUM;
			if (isParamTuned(p_idx) && isNotchEffective(notch_idx)) {
			
				float freq = getNotchFreq(notch_idx);
				float width = getNotchWidth(notch_idx);
				for (int n = 0; n < NOTCH_NUM; n++) {
					if (n != notch_idx && isNotchEffective(n)) {
						float dist_threshold = (getNotchWidth(n) + width) / 4.0f;
						// Positive only when the centre frequencies are closer than the threshold.
						float exceed = dist_threshold - Math.abs(freq - getNotchFreq(n));
						if (exceed > 0)
							err += exceed / dist_threshold * COST_RESTRICTED_VALUES;
					}
				}	
			}
		}		
		return err;
	}
	
	/**
	 * Reading p and q as ascending powers of s, this is Ki/s + Kp + Kd·s/(1 + w·s) over the common
	 * denominator s + w·s². For D-LPF 200 Hz, w = 0.000796 + 0.0004 ≈ 0.0012.
	 */
	public SFunc2 pid_to_SFunc2() {
		SFunc2 f = new SFunc2();
		float dlpf_freq = getDLpfFreq();
		/**
		 * 1/ (2 * Pi * f)
		 * */
		float w_inv = dlpf_freq == 0.0f || dlpf_freq > D_LPF_FREQ_MAX_EFFECTIVE ? 0 : 0.15915494f / dlpf_freq;
		// The fixed 0.0004 is always added, so the s² term stays in the denominator even when the
		// D-LPF is off.
		w_inv += 0.0004f;

		f.p[0] = getKi();
		
		f.p[1] = getKp() + getKi() * w_inv;
		f.p[2] = getKd() + getKp() * w_inv;
		
		f.q[0] = 0.0f;
		f.q[1] = 1.0f;
		f.q[2] = w_inv;
		
		return f;
	}
	
	/**
	 * Ki/s + Kp with no filtering: numerator Ki + Kp·s, denominator s.
	 */
	public SFunc2 pi_to_SFunc2() {
		SFunc2 f = new SFunc2();
		
		f.p[0] = getKi();
		f.p[1] = getKp();
		f.p[2] = 0;
		
		f.q[0] = 0.0f;
		f.q[1] = 1.0f;
		f.q[2] = 0.0f;
		
		return f;
	}

	/**
	 * Kd·s/(1 + w·s), using the same w, including the 0.0004 addition, as pid_to_SFunc2.
	 */
	public SFunc2 d_to_SFunc2() {
		SFunc2 f = new SFunc2();
		
		float dlpf_freq = getDLpfFreq();
		/**
		 * 1/ (2 * Pi * f)
		 * */
		float w_inv = dlpf_freq == 0.0f || dlpf_freq > D_LPF_FREQ_MAX_EFFECTIVE ? 0 : 0.15915494f / dlpf_freq;
		w_inv += 0.0004f;
				
		f.p[0] = 0.0f;
		f.p[1] = getKd();
		f.p[2] = 0.0f;
		
		f.q[0] = 1.0f;
		f.q[1] = w_inv;
		f.q[2] = 0.0f;

		return f;
	}

	/**
	 * Unity-gain low-pass 1/(1 + q1·s + w²·s²). When the filter is off, w is 0 and the function is
	 * exactly 1.
	 */
	public SFunc2 lpf_to_SFunc2() {
		SFunc2 f = new SFunc2();
		
		float lpf_freq = getLpfFreq();
		/**
		 * 1/ (2 * Pi * f)
		 * */
		float w_inv = lpf_freq == 0.0f || lpf_freq > LPF_FREQ_MAX_EFFECTIVE ? 0 : 0.15915494f / lpf_freq;

		f.p[0] = 1.0f;
		f.p[1] = 0.0f;
		f.p[2] = 0.0f;
		
		f.q[0] = 1.0f;
		// Every version except 4 always gets the 2nd-order form; only version 4 honours lpf_type.
		if (version != 4 || lpf_type == LPF_TYPE_2ND_ORDER) {
			f.q[1] = w_inv * (version == 1 ? LPF_Q_INV_BUTTERWORTH : getLpfQInv());
			f.q[2] = w_inv * w_inv;
		}
		else {
			f.q[1] = w_inv;
			f.q[2] = 0.0f;
		}
		
		return f;
	}

	/**
	 * Returns null when the notch gain is exactly 0, so callers must skip that notch. Gain 20 dB
	 * divides the numerator's middle term by 10, giving depth 10 at the centre frequency.
	 */
	public SFunc2 notch_to_SFunc2(int idx) {
		float gain = getNotchGain(idx);
		if (gain == 0)
			return null;
		
		SFunc2 f = new SFunc2();
		
		/*
		  w = 2*pi*f, d = width / f
		  W = w*(2*d + d^2)/(1 + d)
		  
		  p[] = [w^2, W / 10^(abs(Gain)/20), 1]
		  q[] = [w^2, W, 1]
		  */
		
		float freq = getNotchFreq(idx);
		float w = 6.2831855f * freq;
		float w_pow2 = w * w;
		float d = getNotchWidth(idx) / freq;
		// With width 20 Hz at 200 Hz, d = 0.1 and k2 = 0.21/1.1 × 1256.6 ≈ 240.
		float k2 = (2 * d + d * d) / (1 + d) * w;
		float k1 = k2 / (float)Math.exp(Math.abs(gain) * 0.115129255f); // ln(10) / 20
		
		f.p[0] = w_pow2;
		f.p[1] = k1;
		f.p[2] = 1;
		
		f.q[0] = w_pow2;
		f.q[1] = k2;
		f.q[2] = 1;
		
		// A negative gain swaps the roles and gives a peak instead of a notch.
		if (gain < 0)
			f.inverse();

		return f;
	}

	float[] get_pid_s_scale() throws IllegalArgumentException {
		if (version == 4)
			return P_RANGE_TO_S_PID_SCALE_V3;
		return P_RANGE_TO_S_PID_SCALE_V1;
	}

	/**
	 * Returns {P, I, D, gain} on the board's scale, rescaling the split between PID values and
	 * gain so that the largest PID value falls between 10% and 70% of pid_range where possible.
	 */
	public float[] toParamsRange() throws IllegalArgumentException {

		float[] pids = new float[4];
		
		float extra_gain = getExtraGain();
		
		float [] pid_s_scale = get_pid_s_scale();

		for (int i = 0; i < 3; i++) 
			pids[i] = p_vect[i] / pid_s_scale[i];
		
		// Undoes the multiplication by P in fromParamsRange. P below 1 divides by 1, so the round
		// trip is exact only for P ≥ 1.
		if (version != 4)
			pids[1] /= Math.max(pids[0] / gain_old, 1); //I is scaled by P in these versions
		
		for (int i = 0; i < 3; i++) 
			pids[i] /= gain_old;//with the initial gain pid = params_range;

		float gain_new = gain_old * extra_gain;

		float gain_corr = 1.0f;
		
		// When the extra gain is itself tuned, gain_corr stays 1 and only the later clamp of the
		// gain can rescale the PID values.
		if (!isGainOnly()) {
			//find max PID value
			float p_max = 0;
			for (int i = 0; i < 3; i++)
				if (pids[i] > p_max)
					p_max = pids[i];
			
			//if need - correct extra_gain
					
			final float big = plainParamsConstraints.pid_range * 0.7f;
			// With pid_range 255: big = 178.5, small = 25.5, tiny = 2.55. A p_max of 357 gives
			// correction 2, halving all three values. A p_max of 10 gives 0.39, lifting the
			// largest to 25.5. A p_max of 1 is treated as 2.55, giving 0.1.
			final float small = plainParamsConstraints.pid_range * 0.1f;
			final float tiny = plainParamsConstraints.pid_range * 0.01f;
			
			if (p_max > big) 
				gain_corr = p_max / big;
			else
				if (p_max < small) 
					gain_corr = Math.max(p_max, tiny) / small;
		}
		
		// The clamp may cancel part of the correction, so the ratio is recomputed from the clamped
		// gain before the PID values are divided.
		pids[3] = MathUtils.constrain(gain_new * gain_corr, plainParamsConstraints.gain[0], plainParamsConstraints.gain[1]);
		gain_corr = pids[3] / gain_new; //actual correction rate
		for (int i = 0; i < 3; i++) {
			pids[i] /= gain_corr;
			pids[i] = MathUtils.constrain(pids[i], 0, plainParamsConstraints.pid_range);
		}
		
		return pids;
	}

	/**
	 * Takes {P, I, D, gain} on the board's scale. For versions other than 4, P = 20, I = 10, D =
	 * 50 and gain 1 give Kp ≈ 7.43, Ki = 10 × 0.14512 × 20 ≈ 29.0 and Kd ≈ 0.119.
	 */
	public void fromParamsRange(float[] pids) throws IllegalArgumentException {
		float [] pid_s_scale = get_pid_s_scale();

		for (int i = 0; i < 3; i++) 
			p_vect[i] = pids[i] * pid_s_scale[i] * pids[3];
		
		if (version != 4)
			p_vect[1] *= pids[0]; //I is scaled by P in these versions
	}

	/**
	 * Notch details are added on a second line, and only for tuned notches.
	 */
	public String toParamsString() {
		float[] pids = toParamsRange();
		
		StringBuffer s = new StringBuffer();
		s.append(String.format(
				"P=%.2f, I=%.2f, D=%.2f, Gain=%.2f, D-LPF=%.2f, LPF=%.2f, LPF_Q_inv=%.2f", 
			pids[0], pids[1],pids[2],pids[3],getDLpfFreq(), getLpfFreq(), getLpfQInv()));
		
		StringBuffer s2 = new StringBuffer();
		for (int idx = 0; idx < NOTCH_NUM; idx++)  
			if (isNotchTuned(idx)) {
				s2.append(" Notch#" + (idx+1) + ": ");
				if (isNotchEffective(idx))
					s2.append(String.format("freq=%.1f, width=%.1f, gain=%.1f;", 
							getNotchFreq(idx), getNotchWidth(idx), getNotchGain(idx)));
				else
					s2.append("not used;");
			}
		if (s2.length() > 0) {
			s.append("\n");
			s.append(s2);
		}
		
		return s.toString();
	}

	public int getAxis() {
		return axis;
	}

	public int n_to_p_idx(int n_idx) {
		return param_n_to_p_idx[n_idx];
	}

	@Override
	public int getOptimizedParamsNum() {
		return tuned_params_num;
	}

	/**
	 * Loads one axis from the profile. Notches that are disabled, or all notches when useNotch is
	 * false, get gain 0, which makes notch_to_SFunc2 return null.
	 */
	public void fillFromProfile(BoardProfile p, boolean useNotch) {
		float[] pids = new float[] {p.P_f[axis], p.I_f[axis], p.D_f[axis], p.getPIDGain(axis)};
		// Recorded so that toParamsRange later divides by the same gain these PID values were read
		// with.
		gain_old = p.getPIDGain(axis);
		fromParamsRange(pids);
		
		setDLpfFreq(p.d_lpfFreq[axis]);
		// A disabled LPF passes 0, which setLpfFreq stores as its off value.
		setLpfFreq(p.lpfEnabled[axis] ? p.lpfFreq[axis] : 0);
		setLpfType(p.lpf1[axis] ? LPF_TYPE_1ST_ORDER : LPF_TYPE_2ND_ORDER);
		setLpfQInv(p.get_LPF_Q_inv(axis));
		
		for (int idx = 0; idx < NOTCH_NUM; idx++) {
			if (p.isNotchEnabled(axis, idx) && useNotch)
				configureNotchFromProfile(p, axis, idx);
			else
				setNotchGain(idx, 0f);
		}
	}

	public static final float COST_RESTRICTED_VALUES = 1000.0f;
	
	/*
		Reduces the PID gains (or only the extra gain) by the relative step
	*/
	@Override
	public boolean increaseStability(float step) {
		// Step 0.1 multiplies the gain, or Kp, Kd and Ki, by 0.9. The rest of the vector is
		// unchanged, and the method always reports a change.
		float gain_mult = 1f - step;
		if (isGainOnly()) 
			p_vect[PARAM_IDX_GAIN] *= gain_mult;
		else {
			p_vect[PARAM_IDX_Kp] *= gain_mult;
			p_vect[PARAM_IDX_Kd] *= gain_mult;
			p_vect[PARAM_IDX_Ki] *= gain_mult;
		}

		return true; //changed
	}

}
