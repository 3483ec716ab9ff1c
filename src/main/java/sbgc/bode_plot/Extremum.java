package sbgc.bode_plot;

/** Maximum and minimum of a curve. */
public class Extremum {
	private final float max;
	private final float min;

	public Extremum(float max, float min) {
		this.max = max;
		this.min = min;
	}

	public float getMax() {
		return max;
	}

	public float getMin() {
		return min;
	}
}
