package sbgc.bode_plot;

import java.awt.BasicStroke;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/** Line renderer of the Bode curves: lines without shapes, 1 px wide. */
public class BodeRenderer extends XYLineAndShapeRenderer {
	private static final long serialVersionUID = 1L;

	public BodeRenderer() {
		super(true, false);
		setBaseStroke(new BasicStroke(1f));
		setAutoPopulateSeriesStroke(false);
	}
}
