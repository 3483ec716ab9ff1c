/*
 * Calibrates the internal gyroscope against an external reference gyroscope. After the base class
 * collects up to 600 samples, process() checks their spread over all axes. It then fits a gyro
 * SensorCalibOptimized with the simplex optimizer, using this class's cost function. The result is
 * saved to imuCalib when one is given and passed to the listener.
 */
package sbgc.imu_calib;

import java.util.Arrays;
import java.util.List;

import sbgc.object.IMUCalib;
import sbgc.optimizer.IOptimizable;
import sbgc.optimizer.IOptimizedParams;
import sbgc.optimizer.Optimizer;
import sbgc.optimizer.SimplexOptimizerImpl;
import sbgc.utils.MathUtils;

public class ExtGyroCalibration extends AdvancedCalibBase implements IOptimizable{
	
	public static final int DATA_SAMPLES_EXT_IMU_GYRO = 600; //maximum number of samples to be read
	public static final float GYRO_NORMAL_THRESHOLD = 300f; //minimal amplitude to be included into the check for sphere distribution
	
	public ExtGyroCalibration(IExtRefSensorCalib extRefSensorCalibListener, IMUCalib imuCalib, int calibMode) {
		super(extRefSensorCalibListener, imuCalib, calibMode, DATA_SAMPLES_EXT_IMU_GYRO);
	}

    @Override
    List<String> getDataFields() {
    	// Column names for the CSV data log, internal gyro axes before external ones.
    	return Arrays.asList(
    			new String[] {
    				"int_gyro_x", "int_gyro_y", "int_gyro_z",
    				"ext_gyro_x", "ext_gyro_y", "ext_gyro_z"
    			}
    		);
    }
	
	@Override
	void process() throws Exception{
		
		if (!ExtRefDataSample.checkSphereDistribution(samples, GYRO_NORMAL_THRESHOLD)) 
			throw new Exception("Collected data has poor distribution by all axes! Try to repeat calibration with better distribution!");
			
		final SensorCalibOptimized c = new SensorCalibOptimized(SensorCalib.SensorType.GYRO, SensorCalibOptimized.GYRO_MAX_SCALE_DELTA,
				SensorCalibOptimized.GYRO_MAX_BIAS, SensorCalibOptimized.DEFAULT_MAX_ORTH_CORR_RAD, SensorCalibOptimized.DEFAULT_MAX_ALIGN_CORR_RAD);
		
		// With an IMUCalib given, its values are loaded into c before optimizing and the fitted
		// result is written back to the same object.
		if (imuCalib != null) c.loadIMUCalib(imuCalib);
		// This object serves both as the cost provider and as the progress listener.
		Optimizer optimizer = new SimplexOptimizerImpl(this, this, false, 2000, 0);
		 
		//TODO: check the result cost function
		optimizer.optimize(c);

		if (imuCalib != null) c.saveIMUCalib(imuCalib);
		
		onCalibrationFinished(c);
	}
	
	//---------------- IOptimizable implementation ----------------//

	@Override
	public float cost_function(IOptimizedParams p, float progress) throws Exception {
		SensorCalib c = (SensorCalib)p;
		float[] int_calibrated = new float[3];

		//calculate quadratic error for each sample
		float err = 0;
		for (int i = 0; i < samples.length; ++i){
			ExtRefDataSample s = samples[i];
			c.apply(s.int_data, int_calibrated);
			// Weight grows from 0.1 to 1.0 with the reference amplitude, e.g. ext_mod 100 gives
			// 0.4 and anything at or above 300 gives 1.0.
			final float weight = 0.1f + 0.003f*Math.min(s.ext_mod, GYRO_NORMAL_THRESHOLD); 
			MathUtils.vector_dec(int_calibrated, s.ext_data);
			err += MathUtils.vector_pow2(int_calibrated)*weight;
		}
		// Averaging over samples.length keeps the cost comparable when the base class truncated
		// the array after an early finish.
		return err / samples.length;
	}

	@Override
	public void iteration_step(IOptimizedParams p, float progress) { 
		//TODO: update GUI?
	}

}
