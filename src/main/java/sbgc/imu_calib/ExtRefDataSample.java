/*
 * One data sample of board command 115 (IMU_ADVANCED_CALIB), all values in raw sensor units.
 * Modes 27 and 28: int_data = internal gyro, ext_data = gyro of the external IMU.
 * Mode 34: int_data = gyro, ext_data = accelerometer, plus the sample period dt_us.
 * Reply payload (little-endian): u16 sample counter, s16[3] int_data, s16[3] ext_data,
 * and for mode 34 u16 dt_us.
 */
package sbgc.imu_calib;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sbgc.service.SerialCommand;
import sbgc.utils.DataLogger;
import sbgc.utils.MathUtils;

public class ExtRefDataSample {
	static final int SAMPLE_CNT_RANGE = 0x10000;

	public int sampleCnt;
	public int dt_us;
	public float[] int_data = new float[3];
	public float[] ext_data = new float[3];
	/** modulus of ext_data */
	public float ext_mod;

	public ExtRefDataSample(SerialCommand cmd, int calibMode) throws IOException {
		sampleCnt = cmd.readWordUnsigned();
		for (int i = 0; i < 3; i++)
			int_data[i] = cmd.readWord();
		for (int i = 0; i < 3; i++)
			ext_data[i] = cmd.readWord();
		if (calibMode == AdvancedCalibBase.CALIB_MODE_ACC_GYRO_MULTIPOINT)
			dt_us = cmd.readWordUnsigned();
		ext_mod = MathUtils.vector_mod(ext_data);
	}

	private ExtRefDataSample(int sampleCnt, float[] row) {
		this.sampleCnt = sampleCnt;
		for (int i = 0; i < 3; i++) {
			int_data[i] = row[i];
			ext_data[i] = row[i + 3];
		}
		if (row.length > 6)
			dt_us = Math.round(row[6]);
		ext_mod = MathUtils.vector_mod(ext_data);
	}

	/** @return true if samples were lost between the previous counter and this one */
	public boolean isSampleMissed(int prevSampleCnt) {
		if (prevSampleCnt < 0) return false;
		return sampleCnt != (prevSampleCnt + 1) % SAMPLE_CNT_RANGE;
	}

	/**
	 * Reads the rows written by logToFile (header already skipped): int xyz; ext xyz[; dt_us].
	 */
	public static ExtRefDataSample[] readFromFile(BufferedReader reader) throws IOException {
		List<ExtRefDataSample> list = new ArrayList<ExtRefDataSample>();
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) continue;
			String[] cols = line.split(DataLogger.LOG_COL_SEPARATOR);
			if (cols.length < 6) continue;
			float[] row = new float[Math.min(cols.length, 7)];
			for (int i = 0; i < row.length; i++)
				row[i] = Float.parseFloat(cols[i].trim());
			list.add(new ExtRefDataSample(list.size(), row));
		}
		return list.toArray(new ExtRefDataSample[list.size()]);
	}

	/** Writes the samples as the logger's header columns (6 or 7, the 7th is dt_us); nulls are skipped. */
	public static void logToFile(ExtRefDataSample[] samples, DataLogger dataLogger) {
		boolean withDt = dataLogger.getHeader() != null && dataLogger.getHeader().size() > 6;
		for (ExtRefDataSample s : samples) {
			if (s == null) continue;
			List<String> row = new ArrayList<String>(7);
			for (int i = 0; i < 3; i++)
				row.add(Integer.toString(Math.round(s.int_data[i])));
			for (int i = 0; i < 3; i++)
				row.add(Integer.toString(Math.round(s.ext_data[i])));
			if (withDt)
				row.add(Integer.toString(s.dt_us));
			dataLogger.logData(row);
		}
	}

	/**
	 * Checks that the reference vector was turned to every direction: of the samples with ext_mod
	 * above thr, each of +X, -X, +Y, -Y, +Z, -Z needs at least max(3, 2%) samples whose component
	 * along it is 0.7 of the modulus or more.
	 */
	public static boolean checkSphereDistribution(ExtRefDataSample[] samples, float thr) {
		int total = 0;
		int[] cnt = new int[6];
		for (ExtRefDataSample s : samples) {
			if (s == null || s.ext_mod <= thr) continue;
			total++;
			for (int i = 0; i < 3; i++) {
				float c = s.ext_data[i] / s.ext_mod;
				if (c >= 0.7f) cnt[i * 2]++;
				else if (c <= -0.7f) cnt[i * 2 + 1]++;
			}
		}
		int min = Math.max(3, Math.round(total * 0.02f));
		for (int n : cnt)
			if (n < min) return false;
		return true;
	}
}
