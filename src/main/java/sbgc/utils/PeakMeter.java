/*
 * Keeps the last 'length' values in a ring buffer and gives their peak and mean for the level
 * meters. All getters return 0 while no data is stored.
 */
package sbgc.utils;

public class PeakMeter {
	private final float[] buf;
	private int pos = 0;
	private int cnt = 0;

	public PeakMeter(int length) {
		buf = new float[Math.max(1, length)];
	}

	/** @param abs store the absolute value */
	public void addData(float v, boolean abs) {
		buf[pos] = abs ? Math.abs(v) : v;
		pos = (pos + 1) % buf.length;
		if (cnt < buf.length) cnt++;
	}

	/** maximum of the window */
	public float getMax() {
		if (cnt == 0) return 0;
		float max = -Float.MAX_VALUE;
		for (int i = 0; i < cnt; i++)
			if (buf[i] > max) max = buf[i];
		return max;
	}

	/** maximum modulus of the window */
	public float getAbsPeak() {
		float max = 0;
		for (int i = 0; i < cnt; i++)
			max = Math.max(max, Math.abs(buf[i]));
		return max;
	}

	/** mean of the window */
	public float getCur() {
		if (cnt == 0) return 0;
		float sum = 0;
		for (int i = 0; i < cnt; i++)
			sum += buf[i];
		return sum / cnt;
	}
}
