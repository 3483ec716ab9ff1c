package sbgc.imu_calib;

/** Listener of an advanced calibration, called on the EDT when it finishes. */
public interface IExtRefSensorCalib {
	/** @param c the result, or null when it was already stored into the IMU calibration */
	void onExtRefSensorCalibFinished(SensorCalib c);
}
