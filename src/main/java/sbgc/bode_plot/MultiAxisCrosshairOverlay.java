/*
 * Crosshair overlay whose range crosshairs each belong to a given range axis of the XY plot (the
 * base class draws all of them against axis 0). The label of a range crosshair shows the series
 * selected on its axis, which the plot panel writes into selectedSeriesName.
 */
package sbgc.bode_plot;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.XYPlot;

public class MultiAxisCrosshairOverlay extends CrosshairOverlay {
	private static final long serialVersionUID = 1L;

	/** name of the series the range crosshair of axis i snaps to, or null */
	public final String[] selectedSeriesName = new String[2];

	private final Map<Crosshair, Integer> rangeCrosshairs = new LinkedHashMap<Crosshair, Integer>();

	public void addRangeCrosshair(int rangeAxisIndex, Crosshair c) {
		final int idx = rangeAxisIndex;
		rangeCrosshairs.put(c, idx);
		// set once here: crosshair setters fire property changes, which would loop in paintOverlay
		c.setLabelGenerator(ch -> {
			String name = idx < selectedSeriesName.length ? selectedSeriesName[idx] : null;
			return (name != null ? name + ": " : "") + String.format("%.2f", ch.getValue());
		});
		c.addPropertyChangeListener(this);
		fireOverlayChanged();
	}

	@Override
	public void paintOverlay(Graphics2D g2, ChartPanel chartPanel) {
		Shape savedClip = g2.getClip();
		Rectangle2D dataArea = chartPanel.getScreenDataArea();
		g2.clip(dataArea);
		XYPlot plot = (XYPlot)chartPanel.getChart().getPlot();

		ValueAxis xAxis = plot.getDomainAxis();
		for (Object o : getDomainCrosshairs()) {
			Crosshair c = (Crosshair)o;
			if (xAxis != null && isDrawable(c, xAxis)) {
				double xx = xAxis.valueToJava2D(c.getValue(), dataArea, plot.getDomainAxisEdge());
				drawVerticalCrosshair(g2, dataArea, xx, c);
			}
		}

		for (Map.Entry<Crosshair, Integer> e : rangeCrosshairs.entrySet()) {
			Crosshair c = e.getKey();
			int i = e.getValue();
			ValueAxis yAxis = plot.getRangeAxis(i);
			if (yAxis != null && isDrawable(c, yAxis)) {
				double yy = yAxis.valueToJava2D(c.getValue(), dataArea, plot.getRangeAxisEdge(i));
				drawHorizontalCrosshair(g2, dataArea, yy, c);
			}
		}
		g2.setClip(savedClip);
	}

	private static boolean isDrawable(Crosshair c, ValueAxis axis) {
		double v = c.getValue();
		return c.isVisible() && !Double.isNaN(v) && axis.getRange().contains(v);
	}
}
