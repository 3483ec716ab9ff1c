/*
 * Mutable complex number with float parts, as the transfer functions and spectra use it.
 * plus, times, divides and conjugate return a new object; inc, mult, div and setModule change
 * this one in place.
 */
package sbgc.bode_plot;

public class Complex {
	public static final Complex complex0 = new Complex(0, 0);
	public static final Complex complex1 = new Complex(1, 0);

	private float re;
	private float im;

	public Complex() {
		this(0, 0);
	}

	public Complex(float re, float im) {
		this.re = re;
		this.im = im;
	}

	public Complex(Complex c) {
		this(c.re, c.im);
	}

	public float re() {
		return re;
	}

	public float im() {
		return im;
	}

	public double abs() {
		return Math.hypot(re, im);
	}

	/** re² + im² */
	public double pow2() {
		return (double)re * re + (double)im * im;
	}

	/** angle in radians, -pi..pi */
	public double phase() {
		return Math.atan2(im, re);
	}

	public Complex plus(Complex b) {
		return new Complex(re + b.re, im + b.im);
	}

	public Complex times(Complex b) {
		return new Complex(re * b.re - im * b.im, re * b.im + im * b.re);
	}

	public Complex times(float k) {
		return new Complex(re * k, im * k);
	}

	/** a * conj(b) / |b|² */
	public Complex divides(Complex b) {
		double d = b.pow2();
		return new Complex((float)((re * b.re + im * b.im) / d), (float)((im * b.re - re * b.im) / d));
	}

	public Complex conjugate() {
		return new Complex(re, -im);
	}

	public void inc(Complex b) {
		re += b.re;
		im += b.im;
	}

	public void mult(Complex b) {
		float r = re * b.re - im * b.im;
		im = re * b.im + im * b.re;
		re = r;
	}

	public void mult(float k) {
		re *= k;
		im *= k;
	}

	public void div(float k) {
		re /= k;
		im /= k;
	}

	/** Rescales to modulus m keeping the angle; a zero vector becomes (m, 0). */
	public void setModule(double m) {
		double a = abs();
		if (a > 0) {
			re = (float)(re * m / a);
			im = (float)(im * m / a);
		} else {
			re = (float)m;
			im = 0;
		}
	}

	/** Fills arr with copies of v. */
	public static void fillArr(Complex[] arr, Complex v) {
		for (int i = 0; i < arr.length; i++) {
			arr[i] = new Complex(v);
		}
	}

	/** a + (b - a) * t */
	public static Complex interpolate(Complex a, Complex b, float t) {
		return new Complex(a.re + (b.re - a.re) * t, a.im + (b.im - a.im) * t);
	}
}
