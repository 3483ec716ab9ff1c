/*
 * Stores one measured frequency response as complex samples on a grid of equal bins 0.61035156
 * apart, and derives gain in dB, phase in degrees and a continuous (unwrapped) phase from it.
 * setResponse, or setResponseAtFreq for samples at arbitrary frequencies, fills response, then
 * gain, then phase, and setPhase refreshes gluePhase so the two stay in step. Static helpers map
 * frequencies to bin indices, interpolate or average between bins, smooth, wrap and unwrap phase,
 * and find crossings in the arrays the setters produce.
 */
package sbgc.bode_plot;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class BodeResult implements Cloneable {
	
	public static final int TYPE_SYSTEM_RESP = 1;
	public static final int TYPE_VECTOR_AMPLITUDE = 2;
	
	public int type = TYPE_SYSTEM_RESP;
	private float[] phase;
    private float[] gluePhase; // unwrapped (continuous) phase
	private float[] gain;
	private Complex[] response;
	private String name;
	private boolean visible = true;
	
	/**
	 * Bit mask: isPlant needs bit 4 set and bit 1 clear, canGetPhaseGainMargin needs both bits
	 * set.
	 */
	public int system = -1;
	public int axis = -1;
	public int sensor = -1;
	public int stimulus = -1;
	public int stimulus_gain = 0;
	
	public float startFreq = 1.0f;	
	public float endFreq = 300.0f;
	
	public boolean isPlant() {
		return (system & 4)>0 && (system & 1)==0;
	}

    public float[] getGluePhase() {
        return gluePhase;
    }

    /**
     * Linear interpolation between bins i and i+1, so freq must leave i+1 inside the array.
     * Example: freq 1.0 gives i 1, f1 0.61035156 and a fraction of about 0.64 of the step from
     * phase[1] to phase[2].
     */
    public float getGluePhaseAtFreq(float freq) {
        float[] phase = getGluePhase();
        int i = (int) Math.floor(freq / 0.61035156f);
        float f1 = i * 0.61035156f;
        return phase[i] + (phase[i+1] - phase[i]) * (freq - f1) / 0.61035156f ;

    }

    ArrayList<BodeResult> subResultList = null;

	public void setGain(float[] gain) {
		this.gain = gain;
	}
	
	public void setPhase(float[] phaseList) {
		phase = phaseList;
		if (phase != null) {
			gluePhase = unwrapPhase(phase);
		} else {
			gluePhase = null;
		}
	}
	
	/**
	 * Samples landing in one bin are summed as vectors, and the sum's modulus is then set to their
	 * mean modulus, so phase cancellation does not shrink the magnitude. Each group is copied into
	 * every bin up to the next group's index, holding its value across gaps. Example: samples at
	 * 10.0 and 10.2 both map to bin 17 after the +0.5 shift and merge.
	 */
	public static Complex[] getResponseAtFreq(Complex[] r, float[] freqArr) {
		Complex[] resp = new Complex[1024];
		int prev_idx = -1;
		int first_idx = 0;
		Complex acc = null;
		double acc_mod = 0f;
		int acc_cnt = 0;

		for(int i=0; i < r.length; i++) {
			int idx = getIdxByFreq(freqArr[i] + 0.5f); // round
			// The first sample at or beyond bin 1024 ends the scan, so freqArr is expected to
			// rise.
			if (idx >= resp.length) break;
			if (idx == prev_idx && acc != null) {
				acc.inc(r[i]);
				acc_mod += r[i].abs();
				acc_cnt++;
			} else {
				if (prev_idx >= 0) {
					if (acc_cnt > 1) acc.setModule(acc_mod / acc_cnt);
					for(int j=prev_idx; j < idx; j++) {
						resp[j] = new Complex(acc);
					}
				} else {
					first_idx = idx; 
				}
				acc = new Complex(r[i]);
				acc_mod = r[i].abs();
				acc_cnt = 1;
			}
			prev_idx = idx;
		}
		
		// Fill the last part of the array
		if (prev_idx >= 0) {
			if (acc_cnt > 1) acc.setModule(acc_mod / acc_cnt);
			resp[prev_idx] = new Complex(acc);
		}
		for(int j=prev_idx; j < resp.length; j++) {
			if (resp[j] == null) resp[j] = new Complex(resp[j - 1]);
		}

		// Fill the first part of the array
		for(int j=first_idx; j > 0; j--) {
			resp[j - 1] = resp[j];
		}
		return resp;		
	}
	
	public void setResponseAtFreq(Complex[] r, float[] freqArr) {
		setResponse(getResponseAtFreq(r, freqArr));
	}
	
	public void setResponse(Complex[] r) {
		response = r;
		
		float new_gain[] = new float[r.length];
		float new_phase[] = new float[r.length];
		// Zero modulus gives NaN gain, which calcExtremum skips, and phase 0; 57.29578 converts
		// radians to degrees.
		for(int i=0; i < r.length; i++) {
			double abs = r[i].abs();
			if (abs > 0) {
				new_gain[i] = 20 * (float)Math.log10(abs); 
				new_phase[i] = (float)r[i].phase() * 57.29578f;
			} else {
				new_gain[i] = Float.NaN; 
				new_phase[i] = 0; 
			}
		}
		setGain(new_gain);
		setPhase(hasPhase() ? new_phase : null);
	}
	
	public Complex[] getResponse() {
		return response;
	}

    /**
     * Replaces gluePhase with its smoothed version and returns it wrapped; phase itself is left
     * unchanged, and gluePhase must be non-null.
     */
    public float[] smoothPhase() {
        gluePhase = calcGaussSmooth(gluePhase);
        return wrapPhase(gluePhase);
    }

	public float[] getGain() {
		return gain;
	}
	
	public static int getIdxByFreq(float freq) {
		return (int) Math.floor(freq / 0.61035156f);
	}
	
    public static float getValAtFreq(float freq, float[] values) {
        int i = getIdxByFreq(freq);
        float f1 = i * 0.61035156f;
        return values[i] + (values[i+1] - values[i]) * (freq - f1) / 0.61035156f ;
    }
    
    /**
     * Below three bin spacings, interpolates between the two neighbouring bins. Wider windows
     * average from the bin holding freq - width/2 up to, but excluding, the bin holding freq +
     * width/2, with the same vector sum and mean modulus as getResponseAtFreq.
     */
    public static Complex getValAtFreq(float freq, float freq_width, Complex[] values) 
    {
    	if (freq_width < 1.8310547f) {
    		int i = getIdxByFreq(freq);
    		float f1 = i * 0.61035156f;
    		return Complex.interpolate(values[i], values[i+1], (freq - f1) / 0.61035156f);
    	} else {
    		int i1 = Math.max(0, getIdxByFreq(freq - freq_width/2));
    		int i2 = Math.min(values.length, getIdxByFreq(freq + freq_width/2));
    		Complex avg = new Complex();
    		double mod_sum = 0f;
    		int cnt = 0;
    		for(int i=i1; i < i2; i++) {
    			avg.inc(values[i]);
    			mod_sum += values[i].abs();
				cnt++;
    		}
    		if (cnt > 0) avg.setModule(mod_sum / cnt);
    		return avg;
    	}	
    }

	/**
	 * The 0.001 offset keeps the result above the bin edge, so getIdxByFreq maps it back to i
	 * despite float rounding.
	 */
	public static float getFreqAtIndex(float i) {
		return i * 0.61035156f + 0.001f;
	}
	
	public float[] getPhase() {
		return phase;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public static float[] calcGaussSmooth(float[] func) {
		float[] newPointList = new float[func.length];
		for (int i = 0; i < func.length; i++) {
			newPointList[i] = calcSmoothPoint(func, i);
		}
		return newPointList;
	}
	
	/**
	 * Symmetric kernel: coefficient 0 weights the centre once, each further one weights both
	 * neighbours at that distance; clamped indices repeat the edge samples.
	 */
	private static float calcSmoothPoint(float[] func, int pos) {
		float sum = 0;
		for (int i = 0; i < BodeConfig.gaussCoeff.length; i++) {
			int idx = Math.min(pos + i, func.length - 1);
			sum += BodeConfig.gaussCoeff[i] * func[idx];
			if (i > 0) {
				idx = Math.max(pos - i, 0);
				sum += BodeConfig.gaussCoeff[i] * func[idx];
			}
		}
		return sum;
	}

	public static Extremum calcExtremum(float[] func) {
		float min = func[0];
		float max = func[0];
		for (float point : func) {
			if (!Float.isNaN(point)) {
				if (Float.isNaN(max) || point > max) {
					max = point;
				}
				if (Float.isNaN(min) || point < min) {
					min = point;
				}
			}
		}
		return new Extremum(max, min);
	}

	/**
	 * x is the sample index. Where neighbours jump by more than 180, two extra points at the
	 * interpolated crossing x, one at each of ±180, break the line instead of drawing it across
	 * the plot. Example: 170 at i=5 then -170 gives x of about 5.97.
	 */
	public static List<Point2D.Float> calcPhaseCycling(float[] phaseFunc) {
		List<Point2D.Float> pointsList = new ArrayList<Point2D.Float>();
		float phaseWrapThreshold = 180;
		for (int i = 0; i < phaseFunc.length - 1; i++) {
			float pointsDiff = phaseFunc[i] - phaseFunc[i + 1];
			if (i > 0 && Math.abs(pointsDiff) > phaseWrapThreshold) {
				float newX = 0;
				pointsList.add(new Point2D.Float(i, phaseFunc[i]));
				if (pointsDiff > 0) {
					newX = (phaseWrapThreshold - phaseFunc[i]) / (phaseFunc[i + 1] - phaseFunc[i]) * 1f + (i + 1);
					pointsList.add(new Point2D.Float(newX, phaseWrapThreshold));
					pointsList.add(new Point2D.Float(newX, -phaseWrapThreshold));
				} else {
					newX = (phaseWrapThreshold + phaseFunc[i]) / (phaseFunc[i] - phaseFunc[i + 1]) * 1f + (i + 1);
					pointsList.add(new Point2D.Float(newX, -phaseWrapThreshold));
					pointsList.add(new Point2D.Float(newX, phaseWrapThreshold));
				}
			} else {
				pointsList.add(new Point2D.Float(i, phaseFunc[i]));
			}
		}
		return pointsList;
	}

    /**
     * Every step larger than 180 shifts all later samples by 360. Example: 170 then -170 differ by
     * -340, so the second becomes 190.
     */
    public static float[] unwrapPhase(float[] func) {
        float offset = 0;
        float[] glueFunc = new float[func.length];
        for (int i = 0; i < func.length; i++) {
            glueFunc[i] = func[i] + offset;
            if (i < func.length -1) {
                float diff = (func[i + 1] - func[i]);
                if (diff > 180) {
                    offset -= 360;
                } else if (diff < -180) {
                    offset += 360;
                }
            }
        }
        return glueFunc;
    }
	
	/**
	 * Java % keeps the dividend's sign, hence the two branches: 190 gives 10, then -170; -190
	 * gives -10, then 170.
	 */
	private static float[] wrapPhase(float[] func) {
		float splitFunc[] = new float[func.length];
		for (int i = 0; i < func.length; i++) {
			float x = (func[i] + 180) % 360;
			if (x >= 0) {
				x -= 180;
			} else {
				x += 180;
			}
			splitFunc[i] = x;
		}
		return splitFunc;
	}

	/**
	 * Returns the interpolated frequency of the first strict fall through threshold; NaN never
	 * matches, and no crossing gives null.
	 */
	public static Float getCrossing(float[] func, float threshold) {
		for (int i = 0; i < func.length - 1; i++) {
			if (func[i] > threshold && func[i + 1] < threshold) {
				return (i + (func[i] - threshold) / (func[i] - func[i + 1])) * 0.61035156f;
			}
		}
		return null;
	}

	public boolean canGetPhaseGainMargin() {
		return (system & 4)>0 && (system & 1)>0;
	}

	/**
	 * Shallow copy: the arrays and subResultList stay shared with the original.
	 */
	@Override
	public BodeResult clone() {
		BodeResult copy;
		try {
			copy = (BodeResult)super.clone();
		} catch (CloneNotSupportedException ignore) {
			copy = null;
		}
		return copy;
	}
	
	/**
	 * Created on first use, so getSubResultList returns null until then.
	 */
	public void addSubResult(BodeResult subResult) {
		if (subResultList == null) {
			subResultList = new ArrayList<BodeResult>();
		}
		subResultList.add(subResult);
	}

	public List<BodeResult> getSubResultList() {
		return subResultList;
	}

	public boolean hasPhase() {
		return type != BodeResult.TYPE_VECTOR_AMPLITUDE;
	}

    public void setVisible(boolean state) {
        visible = state;
    }

    public boolean isVisible() {
        return visible;
    }
}
