/*
 * Maps an input through the cubic blend k3·x³ + k1·x, and update recomputes both coefficients
 * whenever the rate or the deadband is set.
 */
package sbgc.ui;

class Expo {
	public final int max_in;
	public final int max_out;
	public float rate;
	public int deadband;
	public float k1;
	public float k3;
	
	public Expo(int max_in, int max_out) {
		this.max_in = max_in;
		this.max_out = max_out;
	}
	
	public void setRate(int rate) {
		this.rate = constrain(rate, 0, 100);
		update();
	}
	
	public void setDeadband(int deadband) {
		this.deadband = deadband;
		update();
	}
	
	public void update() {
		// At x = max_in the terms add to max_out. With rate 50 and max_in = max_out = 100, k3 =
		// 5e-5 and k1 = 0.5, so an input of 50 gives 31.25.
		k3 = rate / (100f*max_in*max_in*max_in) * max_out;
		k1 = (100-rate) / 100f * max_out / max_in;
	}

	public float calculate(float x) {
		if (k3 == 0 || x == 0) {
			return x;
		}
		return x*x*x*k3 + x*k1;
	}
	
	static int constrain(int val, int min, int max) {
		return val < min ? min : val > max ? max : val;
	}
}
