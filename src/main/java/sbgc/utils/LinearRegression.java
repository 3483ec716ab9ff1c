/*
 * Weighted least-squares fit of a straight line y = a*x + b.
 */
package sbgc.utils;

public class LinearRegression {
	private double s, sx, sy, sxx, sxy;

	/** adds point (x, y) with weight w */
	public void addData(float x, float y, float w) {
		s += w;
		sx += w * x;
		sy += w * y;
		sxx += (double)w * x * x;
		sxy += (double)w * x * y;
	}

	/**
	 * @return {a, b}: slope and intercept of y = a*x + b; {0, mean y} when all x are equal, {0, 0}
	 *         without data
	 */
	public float[] calculate() {
		if (s == 0) return new float[] {0, 0};
		double d = s * sxx - sx * sx;
		if (d == 0) return new float[] {0, (float)(sy / s)};
		double a = (s * sxy - sx * sy) / d;
		double b = (sy - a * sx) / s;
		return new float[] {(float)a, (float)b};
	}
}
