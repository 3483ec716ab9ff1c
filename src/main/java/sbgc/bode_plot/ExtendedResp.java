/*
 * Wraps a log-grid response with a straight-line fit of its low-frequency power and an average
 * phase direction, kept for extrapolation.
 */
package sbgc.bode_plot;

import sbgc.utils.LinearRegression;
import sbgc.utils.LogScale;

class ExtendedResp {
	static final float FREQ_RANGE_TO_EXTRAPOLATE = 10f;

	public final Complex[] resp; 			// complex form due to trigonometric functions it includes 
    final float[] gain_ab;					// to allow extrapolation of gain curve
    final LogScale freqLogScale;
    final Complex phase;
    
    public ExtendedResp(float startFreq, Complex[] resp, LogScale freqLogScale) {
		this.resp = resp;
		this.freqLogScale = freqLogScale;

        LinearRegression lr = new LinearRegression();
        phase = new Complex();
        
        // Fits power in dB against grid index over at least 2 points, up to the index of 10
        // frequency units; phase becomes those points' vector sum set to modulus 1.
        int n_max = Math.max(2, (int)freqLogScale.to_log(FREQ_RANGE_TO_EXTRAPOLATE));
        
        for(int n=0; n < n_max; n++ ) { // linear approximation coefficients of freq response in logarithmic scale
            lr.addData(n, LogScale.linear_to_dB2((float)resp[n].pow2()), 1); 
            phase.inc(resp[n]);
        }
        gain_ab = lr.calculate();
        phase.setModule(1);
	}
}
