/*
 * Scores controller parameter sets against several measured responses and drives an optimizer to
 * minimise that score. The constructor builds a log-spaced frequency grid, a delay table and a
 * sensitivity threshold curve, then resamples every BodeResult onto that grid. optimize hands this
 * object to a simplex search, or to a random search if that throws IllegalStateException; the
 * search calls cost_function for candidates and iteration_step between steps. iteration_step tunes
 * the per-response factors in G_extra_gain, which every later cost evaluation multiplies in.
 */
package sbgc.bode_plot;

import org.apache.log4j.Logger;

import sbgc.object.AutoPIDCfg2;
import sbgc.optimizer.IOptimizable;
import sbgc.optimizer.IOptimizedParams;
import sbgc.optimizer.Optimizer;
import sbgc.optimizer.RndOptimizerImpl;
import sbgc.optimizer.SimplexOptimizerImpl;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.Log;
import sbgc.utils.LogScale;
import sbgc.utils.MathUtils;

/**************************************************************************************************
 *  Class implements optimization algorithm for getting suboptimal controller parameters.
 *  Input: frequency responses of multiple systems
 *  Output: controller parameter set 
 * */


public class ControllerOptimizer implements IOptimizable {
    private static final Log logger = new Log(Logger.getLogger(ControllerOptimizer.class.getName()));

    public final static float NOMINAL_START_FREQ = 1f;
    public final static float MIN_START_FREQ = 0.1f;
    final static float NEGATIVE_ERROR_WEIGHT = 0.3f;
    public final static int FREQ_RESP_SIZE = 256; // use for interpolation/response extrapolation

	final static float SENS_THRESHOLD_EXCEED_AMPLIFY = 320*240;
	final static float PROBLEM_FREQ_PHASE_TRUST_MIX_FREQ_RANGE = 50;  // frequency range over which phase trust fades out
    
	final static int ITERATIONS_NUM_MAX_FROM_ZERO = 800;
    final static int ITERATIONS_NUM_MAX_FROM_CURRENT = 400;
    final static int ITERATIONS_NUM_MAX_GAIN_ONLY = 100;

    final static float GAIN_RND_STEP_SIZE = 0.1f; 

    private BodeResult[] bodeResultArr;
    private IProgressListener progressListener; 

    public final AutoPIDCfg2 cfg;
    
    public ExtendedResp[] G_resp;
    public float[] expol_ab;
    public float[] freqLUT;
    private LogScale freqLogScale;
    /**
     * Starts at 1 for each response and is rescaled by iteration_step so the smallest factor is 1.
     */
    float[] G_extra_gain; // gain of each G_resp system
    
    float[] thresholdLUT;
    Complex[] timeDelayLUT;

    // start and end frequency used for interpolating and extrapolating Bode results 
    public final float startFreq; 
    public final float endFreq;

	/**
	 * Set by fillTestFrequencies; effective_freq_log is in grid-index units, the same units
	 * cost_function compares idx against.
	 */
	float effective_freq_log;
	float PROFILE_SENS_SLEW_RATE;
	float OUTSIDE_EFFECTIVE_FREQ_WEIGHT;
	float PROBLEM_FREQ_PHASE_TRUST_F1;

	final int ctrlVer;
	final int axis;
	
    public ControllerOptimizer(int controllerVer, BodeResult[] bodeResultArr, AutoPIDCfg2 cfg, int axis) throws Exception {
    	this.ctrlVer = controllerVer;
        this.bodeResultArr = bodeResultArr;
        this.progressListener = progressListener;
        this.cfg = cfg;
        this.axis = axis;
        
        // startFreq must be set before fillTestFrequencies reads it, and the grid must exist
        // before the responses are resampled onto it.
        this.startFreq = MathUtils.constrain(cfg.freqFrom, MIN_START_FREQ, NOMINAL_START_FREQ);
        this.endFreq = cfg.freqTo;
    	
    	fillTestFrequencies();
    	
        G_resp = new ExtendedResp[bodeResultArr.length];
        G_extra_gain = new float[bodeResultArr.length];
        for(int i=0; i < bodeResultArr.length; i++) {
        	G_resp[i] = new ExtendedResp(NOMINAL_START_FREQ, responseToLogScaleConversion(bodeResultArr[i].getResponse()), freqLogScale); 
        	G_extra_gain[i] = 1f;
        }
    }
    
    public BodeResult[] getBodeResultArr() {
        return bodeResultArr;
    }
    
    /**
     * iterNumMax bounds only the random fallback; gain-only runs also start from the current
     * parameters.
     */
    public float optimize(ControllerParams p, IProgressListener progressListener) throws Exception {
        float cost_best;
        boolean startFromCurrent = false;
        int iterNumMax = ITERATIONS_NUM_MAX_FROM_ZERO;

        if (cfg.isGainOnly()) {
            startFromCurrent = true;
            iterNumMax = ITERATIONS_NUM_MAX_GAIN_ONLY;
        } else if (cfg.isStartFromCurrent()) {
        	startFromCurrent = true;
        	iterNumMax = ITERATIONS_NUM_MAX_FROM_CURRENT;
        }
        
        try {
	        Optimizer optimizer = new SimplexOptimizerImpl(this, progressListener, startFromCurrent, 2000, cfg.rnd_seed_num);
	        cost_best = optimizer.optimize(p);
        } catch (IllegalStateException e) {
	        Optimizer optimizer = new RndOptimizerImpl(this, progressListener, startFromCurrent, iterNumMax);
	        cost_best = optimizer.optimize(p);
        }
		return cost_best;
    }

    @Override
    public void iteration_step(IOptimizedParams op, float progress) throws Exception {
        ControllerParams p = (ControllerParams)op;
        
        // trying to adapt gain of system to create balanced solution for every measured frequency response
        if (cfg.allow_gain_variation && G_resp.length > 1 && !cfg.isGainOnly()) { 
            for(int k=0; k < G_resp.length; k++) {
                float best_gain_cost = 1000000F;
                float best_gain = G_extra_gain[k];
                float n_gain = p.toLog(3, G_extra_gain[k]); 
                
                Complex[] C = getControllerResp(p);
                
                for(int n=0; n < 5; n++) {
                	G_extra_gain[k] = p.fromLog(3, n_gain);
                	Complex[] GC = applyController(k, C, p.getExtraGain());
                	float cost = cost_function(GC, progress);
                    if (cost < best_gain_cost) {
                        best_gain_cost = cost;
                        best_gain = G_extra_gain[k];
                    }
                    n_gain=RndOptimizerImpl.make_rnd_step(n_gain, GAIN_RND_STEP_SIZE * progress);
                }
                G_extra_gain[k] = best_gain;
            }
            // Only the ratios between responses matter, since p.getExtraGain scales them all; e.g.
            // [2, 4] becomes [1, 2].
            arrayMultVar(G_extra_gain, 1F/arrayMinVal(G_extra_gain));
        }
    }

    public Complex[] responseToLogScaleConversion(Complex[] G) {
    	return responseToLogScaleConversion(G, freqLUT);
    }

	/**
	 * Each grid point uses as width the spacing to the previous point, or to the next for the
	 * first, so narrow low-frequency spacings interpolate between bins and wide high-frequency
	 * ones average many. freqLUT needs at least two points, and G must hold bins past endFreq.
	 */
	public static Complex[] responseToLogScaleConversion(Complex[] G, float[] freqLUT) {
		// prepare system response in logarithmic scale
    	Complex[] G_ext = new Complex[freqLUT.length];
    	for(int i=0; i < freqLUT.length; i++) {
    		float width = i>0 ? freqLUT[i] - freqLUT[i-1]: freqLUT[i+1] - freqLUT[i]; 
    		G_ext[i] = BodeResult.getValAtFreq(freqLUT[i], width, G);
    	}
		return G_ext;
	}
	
    /**
     * The result has the shorter input's length; each point is C times G, scaled by gain.
     */
    public static Complex[] applyController(Complex[] G, Complex[] C, float gain) {
        Complex[] GC = new Complex[Math.min(G.length, C.length)];
        for(int i=0; i < GC.length; i++) {
            GC[i] = C[i].times(G[i]);  
            GC[i].mult(gain);
        }
        return GC;
    }

	public Complex[] applyController(int G_idx, Complex[] C, float gain) {
		return applyController(G_resp[G_idx].resp, C, gain * G_extra_gain[G_idx]);
	}

	/*
     * Calculate controller magnitude/phase response in logarithmic scale used for fast optimization
     * */
	
	public Complex[] getControllerResp(ControllerParams p) {
		return getControllerResp(p, freqLUT, timeDelayLUT);
	}
			
	/**
	 * w is angular frequency, 2π times freqLUT. Versions 1 and 2 put one PID stage in series with
	 * the low-pass; other versions put PI in series with it and add D in parallel, so D bypasses
	 * the low-pass. The delay and any non-null notch stages then multiply the whole result.
	 */
	public static Complex[] getControllerResp(ControllerParams p, float[] freqLUT, Complex[] timeDelayLUT) {
		Complex C[] = new Complex[freqLUT.length];
        
        SFunc2 lpf_sf = p.lpf_to_SFunc2();
        SFunc2 pid_sf = null;
        SFunc2 pi_sf = null;
        SFunc2 d_sf = null;

        if (p.version == 1 || p.version == 2) {
            pid_sf = p.pid_to_SFunc2();
        } else {
            pi_sf = p.pi_to_SFunc2();
            d_sf = p.d_to_SFunc2();
        }
        
        // create notch filter function
        SFunc2[] notch_sf = new SFunc2[3];
        for(int notch_idx=0; notch_idx < 3; notch_idx++) { 
            notch_sf[notch_idx] = p.notch_to_SFunc2(notch_idx);
        }
        
        Complex resp;
        
        for(int i=0; i < freqLUT.length; i++) { 
            float w = 6.2831855f * freqLUT[i];
            resp = lpf_sf.getVal(w);
            
            if (pid_sf != null) {
                resp = pid_sf.getVal(w).times(resp);
            } else {
                resp = pi_sf.getVal(w).times(resp).plus(d_sf.getVal(w));
            }
            if (timeDelayLUT != null) {
            	resp.mult(timeDelayLUT[i]);
            }
            
            for(int notch_idx=0; notch_idx < 3; notch_idx++) { 
                if (notch_sf[notch_idx] != null) {
                    resp = resp.times(notch_sf[notch_idx].getVal(w));
                }
            }
            C[i] = resp;
        }
        
        return C;
	}
	
    public static void fillFreqLUT(float _startFreq, float _endFreq, float[] freqLUT, Complex[] timeDelayLUT) {
    	fillFreqLUT(new LogScale(freqLUT.length, _startFreq, _endFreq), freqLUT, timeDelayLUT); 
    }
    
	/**
	 * Each delay entry is a unit-modulus rotation by -0.0002·w radians, a lag rising linearly with
	 * frequency, as a pure delay gives.
	 */
	public static void fillFreqLUT(LogScale freqLogScale, float[] freqLUT, Complex[] timeDelayLUT) {
		for(int i=0; i < freqLUT.length; i++) {
			freqLUT[i] = freqLogScale.from_log(i);
			if (timeDelayLUT != null) {
	            float w = 6.2831855f * freqLUT[i];
	            float dw = -0.0002f * w; 
	            timeDelayLUT[i] = new Complex((float)Math.cos(dw), (float)Math.sin(dw));
			}
		}
	}

	/*
	 maps target gain 0..255 to 2..10 dB 
	 */
    public static float targetGain2dB(float target_gain) {
   		// Example: 127 maps to about 5.98 dB.
   		return 2f + target_gain * 0.03137255f;
   	}

	public void fillTestFrequencies() {
		freqLogScale = new LogScale(FREQ_RESP_SIZE, startFreq, endFreq);
    	freqLUT = new float[FREQ_RESP_SIZE];
    	timeDelayLUT = new Complex[freqLUT.length];
    	fillFreqLUT(freqLogScale, freqLUT, timeDelayLUT);
    	
		float effective_freq = cfg.effective_freq[axis];
		float target_gain = cfg.gain[axis];
		float SENS_THRESHOLD_DB = targetGain2dB(target_gain);
		float PROBLEM_FREQ_F1 = cfg.problem_freq[axis]*0.8f;
		PROBLEM_FREQ_PHASE_TRUST_F1 = cfg.problem_freq[axis]*0.9f;
    	
    	// The threshold is flat at SENS_THRESHOLD_DB up to 0.8 of the problem frequency. Above
    	// that point the problem margin ramps in linearly and reaches its full value at twice that
    	// point; e.g. with PROBLEM_FREQ_F1 at 40, a point at 60 gets half the margin.
    	thresholdLUT = new float[freqLUT.length];
    	
    	effective_freq_log = freqLogScale.to_log(effective_freq);
    	
    	// Slope in dB per grid index of the profile used below the effective frequency. With
    	// target 127 the profile climbs from -50 dB at index 0 to 0 at effective_freq_log; each
    	// unit of target above 127 deepens the start by 10/255 dB.
    	PROFILE_SENS_SLEW_RATE = (PROBLEM_FREQ_PHASE_TRUST_MIX_FREQ_RANGE + (((target_gain-127)*10f / 255f)))/effective_freq_log;
    	OUTSIDE_EFFECTIVE_FREQ_WEIGHT = 0.1f*effective_freq_log/FREQ_RESP_SIZE;
    	for(int idx=0; idx < freqLUT.length; idx++) {	
    		float freq = freqLUT[idx];
    		thresholdLUT[idx] = SENS_THRESHOLD_DB;
    		
    		// raise threshold by the problem margin above the problem frequency
    		if (freq > PROBLEM_FREQ_F1) {
    			float margin = cfg.problem_margin[axis] * Math.min(freq/PROBLEM_FREQ_F1 - 1, 1); 
    			thresholdLUT[idx] = -LogScale.linear_to_dB(1 - LogScale.dB_to_linear(-margin) * (1 - LogScale.dB_to_linear(-SENS_THRESHOLD_DB)));
    		}
    	}
	}
    
	/*
	 * (!) Returns 1000000F for disallowed or unstable parameter sets 
	 * */
	
    @Override
    public float cost_function(IOptimizedParams op, float progress) throws Exception {
         ControllerParams p = (ControllerParams)op;
         Complex[] C = getControllerResp(p);
         
         // checkValuesAllowed gives a base error or the 1000000 sentinel; any response hitting the
         // sentinel rejects the set, and the sum is capped there.
         float err_sum_all = p.checkValuesAllowed();
         
         if ( err_sum_all == 1000000F ) { 
        	 return 1000000F;
         } 
         
         for(int i=0; i < G_resp.length; i++) {
        	 Complex[] GC = applyController(i, C, p.getExtraGain());
        	 float err = cost_function(GC, progress);
        	 if (err == 1000000F) return 1000000F;
        	 err_sum_all += err;
         }
         return Math.min(err_sum_all, 1000000F);
    }

	/**
	 * Averages a per-point error over the grid; 1000000 marks a rejected loop and returns at once.
	 */
	public float cost_function(Complex[] GC, float progress) {
		float err_sum = 0;
    	float sens = 0;
    	for(int idx=0; idx < freqLUT.length; idx++) {
    		Complex x = GC[idx];
    		Complex x_next = idx < GC.length-1? GC[idx+1] : x;
    		
    		float idx_f = idx; 
    		
    		// check for stability: boundary full negative feedback loop is Gx==-1 
    		if (x.re() < -1 && x_next.re() >= -1) {
    			float y_cross = x_next.im() + (x_next.re() + 1) * (x.im() - x_next.im()) / (x_next.re() - x.re());
    			if (y_cross > -0.1f) return 1000000F;
    		} 
    		float x_mod = (float)x.abs();
    		// The last four grid points must have gain at most 1.
    		if (idx > freqLUT.length-5 && x_mod > 1) return 1000000F;
    		
    		float dist = (float)Complex.complex1.plus(x).abs(); // distance from (-1, 0i) point
    		
    		// drop out phase trust at high frequencies
    		if (freqLUT[idx] > PROBLEM_FREQ_PHASE_TRUST_F1) {
    			float phaseTrust = PROBLEM_FREQ_PHASE_TRUST_MIX_FREQ_RANGE - (freqLUT[idx] - PROBLEM_FREQ_PHASE_TRUST_F1);  
    			float dist_no_phase = Math.max(1f - x_mod, 0);
    			if (phaseTrust > 0) {
    				phaseTrust *= 1f/PROBLEM_FREQ_PHASE_TRUST_MIX_FREQ_RANGE;
        			dist = dist*phaseTrust + dist_no_phase*(1-phaseTrust);
    			} else {
    				dist = dist_no_phase;
    			}
    		}
    		
    		// sens rises as GC nears -1; a near-zero distance counts as 100 dB.
    		sens = dist > 0.00001f? -LogScale.linear_to_dB(dist) : 100; 

    		// calculate minimal sensitivity curve 
    		float diff_thr = sens - thresholdLUT[idx];
    		if (diff_thr > 0) {
    			// Excess over the threshold costs quadratically, but it is first divided by
    			// 1+100*progress, so the same excess costs 101 squared times less at progress 1.
    			diff_thr =  diff_thr / (1+100*progress); 
    			err_sum += diff_thr * diff_thr * 8533.333f;
    		} else {
    			// calculate sensitivity profile below effective frequency
    			float diff;
    			// Below the effective frequency index, sensitivity above the linear profile adds
    			// cost, and sensitivity below it lowers cost at 0.3 of the rate. Above that index
    			// only the part over half the threshold counts, with a small weight.
    			if (idx_f < effective_freq_log) {
    				float profile_sens = (idx_f - effective_freq_log)*PROFILE_SENS_SLEW_RATE;
    				diff = sens - profile_sens;
        			if (diff < 0) {
        				diff = diff * NEGATIVE_ERROR_WEIGHT; // accept phase margin beyond threshold curve up to a certain amount 
        			}
    			} else {
    				diff = Math.max(0, sens - thresholdLUT[idx] / 2) * OUTSIDE_EFFECTIVE_FREQ_WEIGHT; // just keeps some positive sensitivity outside effective frequency
    			}
    			err_sum += diff;
    		}
    	}
    	err_sum *= 1F/freqLUT.length;
		return err_sum;
	}

    /**************** utilities ***************/

    public static void copyArray(float[] to, float[] from) throws Exception {
    	// Lengths must match, otherwise IllegalArgumentException.
    	if (to.length != from.length) throw new IllegalArgumentException();
    	System.arraycopy(from, 0, to, 0, to.length);
    }
    
    public static float arrayMinVal(float[] arr) throws Exception {
        // arr must be non-empty.
        float minVal = arr[0];
        for(int i=1; i < arr.length; i++) {
            if (arr[i] < minVal) minVal = arr[i];
        }
        return minVal;
    }
    
    public static void arrayMultVar(float[] arr, float val) {
        // A null array is ignored.
        if (arr != null) {
            for(int i=0; i < arr.length; i++) {
                arr[i] *= val;
            }
        }
    }

}
