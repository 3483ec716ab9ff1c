/*
 * Calibration of a 3-axis sensor: per-axis scale and bias (raw units), orthogonality correction
 * (rad, in the order Y_x, Z_x, Z_y) and alignment correction (rotation vector, rad). Loaded from
 * and saved to the board's IMUCalib in degrees.
 */
package sbgc.imu_calib;

import sbgc.object.IMUCalib;
import sbgc.utils.MathUtils;

public class SensorCalib {

	public enum SensorType {
		ACC, GYRO
	}

	public final SensorType sensorType;

	public float[] scale = {1, 1, 1};
	public float[] bias = new float[3];
	public float[] orth_corr = new float[3];
	public float[] align_corr = new float[3];

	public SensorCalib(SensorType sensorType) {
		this.sensorType = sensorType;
	}

	/**
	 * Applies the calibration to a raw vector; raw and out may be the same array.
	 */
	public void apply(float[] raw, float[] out) {
		float[] v = new float[3];
		for (int i = 0; i < 3; i++)
			v[i] = (raw[i] - bias[i]) * scale[i];
		v[1] += orth_corr[0] * v[0];
		v[2] += orth_corr[1] * v[0] + orth_corr[2] * v[1];
		MathUtils.vector_rotate(v, align_corr);
		MathUtils.vector_copy(out, v);
	}

	public void loadIMUCalib(IMUCalib c) {
		for (int i = 0; i < 3; i++) {
			if (sensorType == SensorType.ACC) {
				scale[i] = c.getAccScale(i);
				bias[i] = c.getAccBias(i);
				orth_corr[i] = c.getAccOrthCorrDeg(i) * MathUtils.DEG_RAD_SCALE;
				align_corr[i] = c.getAccGyroAlignCorrDeg(i) * MathUtils.DEG_RAD_SCALE;
			} else {
				scale[i] = c.getGyroScale(i);
				bias[i] = c.getGyroBias(i);
				orth_corr[i] = c.getGyroOrthCorrDeg(i) * MathUtils.DEG_RAD_SCALE;
			}
		}
	}

	public void saveIMUCalib(IMUCalib c) {
		for (int i = 0; i < 3; i++) {
			if (sensorType == SensorType.ACC) {
				c.setAccScale(i, scale[i]);
				c.setAccBias(i, bias[i]);
				c.setAccOrthCorrDeg(i, orth_corr[i] * MathUtils.RAD_DEG_SCALE);
				c.setAccGyroAlignCorrDeg(i, align_corr[i] * MathUtils.RAD_DEG_SCALE);
			} else {
				c.setGyroScale(i, scale[i]);
				c.setGyroBias(i, bias[i]);
				c.setGyroOrthCorrDeg(i, orth_corr[i] * MathUtils.RAD_DEG_SCALE);
			}
		}
	}
}
