package sbgc.bode_plot;

/**
 * Limits of the PID values in board units: pid_range is the maximum of P, I and D, gain is the
 * {min, max} of the PID gain multiplier.
 */
class PlainParamsConstraints {
	final float pid_range;
	final float[] gain;

	PlainParamsConstraints(float pid_range, float[] gain) {
		this.pid_range = pid_range;
		this.gain = gain;
	}
}
