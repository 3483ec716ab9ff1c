/*
 * Constants of the Bode plot: FFT window, smoothing kernel, series colours and crosshair strokes.
 */
package sbgc.bode_plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import ddf.minim.analysis.FFT;
import ddf.minim.analysis.WindowFunction;

public final class BodeConfig {

	/** window of the 2048-point FFT at 1250 Hz */
	public static final WindowFunction WINDOW_FUNCTION = FFT.HANN;

	/**
	 * Half of a Gaussian kernel (sigma 2.5 bins): c[0] weights the centre, c[i] both neighbours at
	 * distance i; c[0] + 2*sum(c[i]) = 1, so levels are kept.
	 */
	public static final float[] gaussCoeff = makeGaussCoeff(8, 2.5f);

	public static final Color[] colorGainList = {
		new Color(0, 0, 200), new Color(200, 0, 0), new Color(0, 140, 0), new Color(160, 0, 160), new Color(200, 120, 0)
	};
	public static final Color[] colorPhaseList = {
		new Color(110, 110, 255), new Color(255, 110, 110), new Color(90, 210, 90), new Color(220, 100, 220), new Color(255, 185, 80)
	};
	public static final Color[] colorSensList = {
		new Color(0, 150, 200), new Color(200, 0, 100), new Color(100, 140, 0), new Color(90, 0, 200), new Color(150, 90, 40)
	};

	public static final Stroke CROSSCHAIR_DASHED_STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10f, new float[] {6f, 4f}, 0f);
	public static final Stroke CROSSCHAIR_DOTTED_STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10f, new float[] {1f, 3f}, 0f);

	private BodeConfig() {
	}

	private static float[] makeGaussCoeff(int taps, float sigma) {
		float[] c = new float[taps];
		float sum = 0;
		for (int i = 0; i < taps; i++) {
			c[i] = (float)Math.exp(-(i * i) / (2.0 * sigma * sigma));
			sum += i == 0 ? c[i] : 2 * c[i];
		}
		for (int i = 0; i < taps; i++) {
			c[i] /= sum;
		}
		return c;
	}
}
