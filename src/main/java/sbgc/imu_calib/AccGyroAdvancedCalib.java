package sbgc.imu_calib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sbgc.object.BoardParams;
import sbgc.object.IMUCalib;
import sbgc.optimizer.IOptimizable;
import sbgc.optimizer.IOptimizedParams;
import sbgc.optimizer.Optimizer;
import sbgc.optimizer.SimplexOptimizerImpl;
import sbgc.utils.ArrayIterator;
import sbgc.utils.MathUtils;

public class AccGyroAdvancedCalib extends AdvancedCalibBase{
	
	public static final int SBGC32_ADVANCED_CALIB_SAMPLERATE = 125; //Hz
	public static final int DATA_SAMPLES_ACC_TO_GYRO_ALIGN_MAX = SBGC32_ADVANCED_CALIB_SAMPLERATE*180; //max allowed samples
	//filter for detection if board is in static position or in motion
	public static final int VARIANCE_NUM_SAMPLES = SBGC32_ADVANCED_CALIB_SAMPLERATE; //1 sec
	public static final int INITIAL_VARIANCE_NUM_SAMPLES = SBGC32_ADVANCED_CALIB_SAMPLERATE*2; //2 sec
	public static final int STATIC_DETECTOR_STEP_SIZE = 4;
	//below this threshold we consider it is ok start collecting data
	public static final float GYRO_VARIANCE_STATIC_MIN = 5.0f; //TODO: apply gyro LPF before calculating variance, and increase to 50.0f
	public static final float GYRO_VARIANCE_STATIC_MAX = 10.0f; //maximum allowed initial variance
	public static final float VARIANCE_MULT_STATIC_TO_MOTION = 4.0f; //multiplier from initial static variance up to motion
	public static final float VARIANCE_MULT_MOTION_TO_STATIC = 2.0f; //multiplier from initial static variance down to stand still
	public static final int STATIC_MIN_TIME_MS = 1500; //min time for static position
	public static final int STATIC_POSITION_MIN_NUM = 12; //min num of positions to start calibration
	public static final float SBGC32_ACC_1G = 512; //accelerometer 1g value for SBGC32
	public static final float SBGC32_GYRO_FULL_RANGE = 2000.0f; //gyroscope maximum range, degree/sec
	public static final float SBGC32_GYRO_RAD_US_SCALE = 1.065297e-09f; //scale from raw gyro units by microseconds to radians
	public static final float ACC_OPTIMIZE_MAX_ALLOWED_RESIDUAL = 5.0f;
	public static final float GYRO_OPTIMIZE_MAX_ALLOWED_RESIDUAL = 20.0f;
	public static final float ACC_TO_GYRO_ALIGN_CORR_RAD_MAX = 0.05235988f; //maximum correction angle (3 degree)
	
	public static final float GYRO_MOTION_MIN_RAD = 12.566371f; //min gyro rotation around each of three axes (720 degree)
	
	/** calibration results for the current static position*/
	static class CalibPeriod{
		float[] accAvg = new float[3];
		float[] gyroBias = new float[3];
		float[] accAvgNext; //average acceleration in the next position (after gyro rotation)
		ArrayIterator<ExtRefDataSample> gyroSamples; //gyro samples data between this and next position
		int static_time_ms = 0; //total duration of this static position
		int motion_time_ms = 0; //duration of moving to the next position
	}
	
	float[] gyroMotion = new float[3]; //total rotation angle, in radians
	
	float initVariance; //variance limit
	float variance; //current variance from last iteration
	int staticTime_us; //accumulated static time, for the start mode
	
	boolean isStatic = true; //true - in static position, false - in rotation
	int phaseStartIdx = 0; //position where next rotation or static data starts
	CalibPeriod curPeriod = null; //currently collected period
	CalibPeriod prevPeriod = null;
	final ArrayList<CalibPeriod> periodList = new ArrayList<>();
	int staticCnt = 0; //static positions counter
	int staticIgnoreCnt = 0; //ignored in too short static positions

	public AccGyroAdvancedCalib(IExtRefSensorCalib extRefSensorCalibListener, IMUCalib imuCalib, int calibMode) {
		super(extRefSensorCalibListener, imuCalib, calibMode, DATA_SAMPLES_ACC_TO_GYRO_ALIGN_MAX);
		progressDialog.showState(true); 
		progressDialog.showFinishButton(true); //use Finish button for analyzing intermediate results
		progressDialog.enableFinishButton(false);
	}

	@Override
	List<String> getDataFields() {
		return Arrays.asList(
				new String[] {
					"gyro_x", "gyro_y", "gyro_z",
					"acc_x", "acc_y", "acc_z",
					"dt_us"
				}
			);
	}
	
	float calcSquareVariance(int atIdx, int length){
		ArrayIterator<ExtRefDataSample> samples1 = new ArrayIterator<ExtRefDataSample>(samples, atIdx-length/2, atIdx+length/2);
		float[] mean = new float[3];		
		for (ExtRefDataSample s: samples1)
			MathUtils.vector_inc(mean, s.ext_data);
		MathUtils.vector_mult_var(mean, 1f/samples1.size());
		
		float variance = 0;
		for (ExtRefDataSample s: samples1)
			for (int j = 0; j < 3; j++){
				float d = s.ext_data[j] - mean[j];
				variance += d*d;
			}
		return variance/samples1.size();
	}
	
	public void acc_sens_raw_map_to_sbgc32(float[] accRaw){
		//SBGC32 has chip oriented face to the user, so sens axes oriented into other side
		accRaw[0] = -accRaw[0];
		accRaw[1] = -accRaw[1];
	}
	
	public void gyro_sens_raw_map_to_sbgc32(float[] gyroRaw){
		gyroRaw[2] = -gyroRaw[2];
	}
	
	public void mag_sens_raw_map_to_sbgc32(float[] magRaw){
		magRaw[2] = -magRaw[2];
	}
	
	/** update status info with gauges, static position counter */
	private void updateStatusInfo(){
		boolean passed = staticCnt >= STATIC_POSITION_MIN_NUM;
		int[] percent = new int[3];
		for (int axis = 0; axis < 3; ++axis) {
			percent[axis] = MathUtils.constrain(Math.round(100*gyroMotion[axis]/GYRO_MOTION_MIN_RAD), 0, 100);
			if (percent[axis] < 100) passed = false;
		}
		progressDialog.setStatusInfo(String.format("Rotations X: %d%%, Y: %d%%, Z: %d%%, static positions: %d of %d, ignored: %d", percent[0], percent[1], percent[2],
				staticCnt, STATIC_POSITION_MIN_NUM, staticIgnoreCnt));
		progressDialog.enableFinishButton(passed);
	}
	
	@Override
	protected void onSampleAdded(int sampleIdx) throws Exception {
		
		ExtRefDataSample sample = samples[sampleIdx];
		
		if (sampleIdx < INITIAL_VARIANCE_NUM_SAMPLES){
			//initialization
			if (sampleIdx == 0) { 
				progressDialog.setState(false, "initializing, do not move..");
				staticTime_us = 0;
			}
			staticTime_us += sample.dt_us;
			
		} else if (sampleIdx == INITIAL_VARIANCE_NUM_SAMPLES){
			//calc initial variance
			{
				int atIdx = INITIAL_VARIANCE_NUM_SAMPLES/2;
				initVariance = calcSquareVariance(atIdx, INITIAL_VARIANCE_NUM_SAMPLES);
				logger.debug(String.format("Initial variance: %.4f", initVariance));
				initVariance = Math.max(initVariance, GYRO_VARIANCE_STATIC_MIN);
				variance = initVariance;	
				if (initVariance > GYRO_VARIANCE_STATIC_MAX){
					throw new Exception("Initialization phase was not static! Please, restart calibration in absolutely static conditions!");
				}
			} 
		} else {
			int idx = sampleIdx - VARIANCE_NUM_SAMPLES/2; //defer data by a half of filter length
			//update current variance
			if (sampleIdx%STATIC_DETECTOR_STEP_SIZE == 0)
				variance = calcSquareVariance(idx, VARIANCE_NUM_SAMPLES);
			
			if (sampleIdx %10 == 0) logger.trace(String.format("variance: %.4f", variance));
			
			//TODO: status indicator for current variance
			
			if (isStatic) {
				if (variance > initVariance*VARIANCE_MULT_STATIC_TO_MOTION){
					//motion detected
					
					CalibPeriod p = new CalibPeriod();
					int nextPhaseIdx = idx - STATIC_DETECTOR_STEP_SIZE;
					//collect static data 
					int numSamples = nextPhaseIdx - phaseStartIdx;
					for (int i = phaseStartIdx; i < phaseStartIdx + numSamples; ++i) {
						MathUtils.vector_inc(p.accAvg, samples[i].ext_data);
						MathUtils.vector_inc(p.gyroBias, samples[i].int_data);
						p.static_time_ms += samples[i].dt_us;
					}
					p.static_time_ms /= 1000;

					if (p.static_time_ms > STATIC_MIN_TIME_MS) {
						MathUtils.vector_mult_var(p.accAvg, 1f / numSamples);
						MathUtils.vector_mult_var(p.gyroBias, 1f / numSamples);
						//positions closer than this distance are counted as the same position
						boolean exists = false;
						for (CalibPeriod pPrev : periodList) {
							if (MathUtils.vector_dist(pPrev.accAvg, p.accAvg) < 175.11432f) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							++staticCnt;
							updateStatusInfo();
						}
						periodList.add(p);
						
						if (curPeriod != null) {
							curPeriod.accAvgNext = p.accAvg;
							//calculate gyro motion	
							float[] gyroSum = new float[3];
							for (ExtRefDataSample s: curPeriod.gyroSamples){
								MathUtils.vector_inc_mult_var(gyroSum, s.int_data, s.dt_us*SBGC32_GYRO_RAD_US_SCALE);
							}
							for (int axis = 0; axis < 3; ++axis) {
								gyroMotion[axis] += Math.abs(gyroSum[axis]);
							}
						}
					} else {
						//ignore too small static period
						++staticIgnoreCnt;
						logger.warn(String.format("Period is too short: %d ms", p.static_time_ms));
					}
					
					phaseStartIdx = nextPhaseIdx;
					isStatic = false;
					curPeriod = p;
					staticTime_us = 0;
					progressDialog.setState(true, "moving to new position..");
				} else {
					//still static
					staticTime_us += sample.dt_us;
					if (staticTime_us > 1650000 && !progressDialog.getState()) {
						progressDialog.setState(true, "move to new position");
						updateStatusInfo();
					}
				}
			} else { //!isStatic
				if (variance < initVariance*VARIANCE_MULT_MOTION_TO_STATIC){
					//static detected
					
					int nextPhaseIdx = idx + STATIC_DETECTOR_STEP_SIZE;
					if (curPeriod != null) {
						curPeriod.gyroSamples = new ArrayIterator<ExtRefDataSample>(samples, phaseStartIdx, nextPhaseIdx);
						for (ExtRefDataSample s: curPeriod.gyroSamples)
							curPeriod.motion_time_ms += s.dt_us;
						curPeriod.motion_time_ms /= 1000;
					}
						
					logger.debug(String.format("Period %d: static time=%d ms, motion time=%d ms", periodList.size(), curPeriod.static_time_ms, curPeriod.motion_time_ms));
					
					phaseStartIdx = nextPhaseIdx;
						
					isStatic = true;
					progressDialog.setState(false, "calibrating, do not move..");
				}
			}
		}
	}

	@Override
	void process() throws Exception {
		
		StringBuilder err = new StringBuilder();
		if (staticCnt < STATIC_POSITION_MIN_NUM){
			err.append(String.format("Not enoguh static positions: %d of %d\n", staticCnt, STATIC_POSITION_MIN_NUM));
		}
		for (int axis = 0; axis < 3; ++axis)
			if (gyroMotion[axis] < GYRO_MOTION_MIN_RAD)
				err.append("Not enoguh rotations by "+BoardParams.AXIS_NAME[axis]+" axis\n");
		
		if (err.length() > 0 && !confirmWarningAndContinue(err.toString()))
			throw new Exception("Cancelled by user.");
		
		//calibrate accelerometer
		logger.debug("Calibrating accelerometer..");
		final SensorCalibOptimized accCalib = new SensorCalibOptimized(SensorCalib.SensorType.ACC, 0.1f, 100f, 0.08726646f, 0);
		Optimizer accOptimizer = new SimplexOptimizerImpl(new IOptimizable(){

			float[] acc_calibrated = new float[3];
			
			@Override
			public float cost_function(IOptimizedParams p, float progress) throws Exception {
				SensorCalib c = (SensorCalib)p;
				
				float err = 0; 
				for (CalibPeriod period: periodList){
					c.apply(period.accAvg, acc_calibrated);
					final float diff = MathUtils.vector_mod(acc_calibrated) - SBGC32_ACC_1G;
					err += diff*diff;
				}
				return err / periodList.size();
			}

			@Override
			public void iteration_step(IOptimizedParams p, float progress) { }
			}, this, false, 2000, 0);
		
		float cost = accOptimizer.optimize(accCalib);
		//update acceleration data
		if (cost > ACC_OPTIMIZE_MAX_ALLOWED_RESIDUAL) {
			if (!confirmWarningAndContinue(String.format("Accelerometer calibration did not find a good solution.\nError is %.4f", cost)))
				throw new Exception("Cancelled by user.");
		}
		for (CalibPeriod period: periodList){
			accCalib.apply(period.accAvg, period.accAvg);
			acc_sens_raw_map_to_sbgc32(period.accAvg);
		}
		
		//calibrate gyro

		logger.debug("Calibrating gyroscope..");

		final SensorCalibOptimized gyroCalib = new SensorCalibOptimized(SensorCalib.SensorType.GYRO, 0.05f, 0, 0.08726646f, ACC_TO_GYRO_ALIGN_CORR_RAD_MAX);
		
		Optimizer gyroOptimizer = new SimplexOptimizerImpl(new IOptimizable(){

			float[] tmp_f = new float[3];
			float[] acc_f = new float[3];

			@Override
			public float cost_function(IOptimizedParams p, float progress) throws Exception {
				SensorCalib gyroCalib = (SensorCalib)p;
				
				float err = 0, errCnt = 0; 
				for (CalibPeriod period: periodList){
					if (period.gyroSamples == null || period.accAvgNext == null) continue;
					//acc_f = accAvg
					MathUtils.vector_copy(gyroCalib.bias, period.gyroBias);
					MathUtils.vector_copy(acc_f, period.accAvg);
					for (ExtRefDataSample s: period.gyroSamples){
						//calc current rotation
						gyroCalib.apply(s.int_data, tmp_f);
						gyro_sens_raw_map_to_sbgc32(tmp_f);
						MathUtils.vector_mult_var(tmp_f, s.dt_us*SBGC32_GYRO_RAD_US_SCALE);
						//rotate acc_f by tmp_f
						MathUtils.vector_rotate(acc_f, tmp_f);
					}
					//compare with accAvgNext
					MathUtils.vector_dec(acc_f, period.accAvgNext);
					err += MathUtils.vector_pow2(acc_f);
					errCnt++;
				}
				if (errCnt == 0)
					throw new Exception("Not enough motion data between static positions for gyroscope calibration.");
				return err / errCnt;
			}

			@Override
			public void iteration_step(IOptimizedParams p, float progress) { }
		}, this, false, 2000, 0);
		cost = gyroOptimizer.optimize(gyroCalib);
		//apply gyro data
		if (cost > GYRO_OPTIMIZE_MAX_ALLOWED_RESIDUAL) {
			if (!confirmWarningAndContinue(String.format("Gyroscope calibration did not find a good solution.\nError is %.4f", cost)))
				throw new Exception("Cancelled by the user.");
		}

		if (imuCalib != null){
			//update accelerometer alignment
			for (int i = 0; i < 3; ++i){
				accCalib.align_corr[i] = -gyroCalib.align_corr[i];
				gyroCalib.align_corr[i] = 0;
			}
			//calc average gyro bias
			MathUtils.vector_set_zero(gyroCalib.bias);
			for (CalibPeriod period: periodList)
				MathUtils.vector_inc(gyroCalib.bias, period.gyroBias);
			MathUtils.vector_mult_var(gyroCalib.bias, 1f / periodList.size());
			accCalib.saveIMUCalib(imuCalib);
			gyroCalib.saveIMUCalib(imuCalib);
		}
		onCalibrationFinished(null);
	}

}
