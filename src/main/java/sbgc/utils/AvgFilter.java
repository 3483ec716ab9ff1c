/*
 * Exponential moving average in which each sample moves the result toward itself by a fixed
 * fraction. The static helpers derive that fraction from a cutoff frequency and a sample period.
 */
package sbgc.utils;

public class AvgFilter {
	private float res = 0.0f;
	private float inv_fact;
	
	public AvgFilter(float factor) {
		// A factor of 3 gives 0.25, so with the state starting at 0, one sample of 1 moves the
		// result to 0.25.
		inv_fact = 1.0f/(factor+1.0f);
	}

    public AvgFilter(float inv_factor, float data) {
        inv_fact = inv_factor;
        res = data;
    }

    public void addData(float val){
		 res += (val - res)*inv_fact;
	}
	public float res() {
		return res;	
	}
	public float process(float val) {
		addData(val);
		return res();
	}

    public static float average(float val, float new_val, float freq_Hz, float sampling_time_s) {
        return val + (new_val - val) * LPF_FREQ_TO_FACTOR(freq_Hz, sampling_time_s);
    }


    /**
     * factor is 2π·f·dt, squeezed into the range 0 to 1. For example, 1 Hz at 0.1 s gives
     * 0.628/1.628, about 0.386.
     */
    public static float LPF_FREQ_TO_FACTOR(float freq_Hz, float sampling_time_sec) {
        float factor = freq_Hz * 2.0f * (float) Math.PI * sampling_time_sec;
        return factor / (factor + 1.0f);
    }
}
