/*
 * A vertical level meter. addData stores a value clipped to the last limit and feeds an optional
 * PeakMeter. paintComponent fills a colored band for each limit range, shades everything above the
 * current value, draws a thin peak line, and can add a formatted label. limits needs at most three
 * entries, to match limitColors.
 */
package callalin;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import sbgc.utils.PeakMeter;

class PeakMeterPanel extends JPanel {

	private static final Color[] limitColors = new Color[] { new Color(0x00BB00), new Color(0xCCCC00), new Color(0xDD0000) };
	private static final Color shadeColor = new Color(0, 0, 0, 153);
	private static final Color peakColor = new Color(255, 255, 255);
	private static final Color labelColor = new Color(255, 255, 255);
	private static final Font labelFont = new Font("Verdana", Font.BOLD, 10);

	private int width, height, x0, y0;
	private float data = 0.0f;
	private PeakMeter peakMeter = null;
	private final float[] limits;
	private final float MAX_VAL; // e.g. for limits[] = {0.5, 0.75, 1} MAX_VAL will be 1
	private String labelTemplate = null;

	PeakMeterPanel(float[] _limits, int length, String labelTemplate) {
		limits = _limits;
		this.labelTemplate = labelTemplate;
		MAX_VAL = limits[limits.length-1];
		if (length > 0) peakMeter = new PeakMeter(length);
		setVisible(true);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		x0 = getInsets().left;
		y0 = getInsets().top;
		width = getWidth() - getInsets().left - getInsets().right;
		height = getHeight() - getInsets().top - getInsets().bottom;
		// Draw level ranges
		for (int i=0; i<limits.length; i++) {
			g2d.setPaint(limitColors[i]);
			// Band i spans from the previous limit, or 0, up to limits[i]; with limits {0.5, 0.75,
			// 1} and height 100, band 1 fills y 25 to 50 below y0.
			int y1 = valToScreenY(i == 0 ? 0 : limits[i-1]);
			int y2 = valToScreenY(limits[i]);
			g2d.fillRect(x0, y2, width, y1-y2);
		}
		// Draw current level
		g2d.setPaint(shadeColor);
		// Shades from the top down to the current value, leaving the colored bands below it
		// bright.
		g2d.fillRect(x0, y0, width, valToScreenY(data)-y0);
		// Draw peak level
		if (peakMeter != null) {
			g2d.setPaint(peakColor);
			// A 2 px bar just above the peak, clamped so it never rises above the top inset.
			g2d.fillRect(x0, Math.max(valToScreenY(peakMeter.getMax())-2, y0), width, 2);
		}
		if (labelTemplate != null) {
			// Draw label
			String label = String.format(labelTemplate, data);
			g2d.setFont(labelFont);
			FontMetrics fm = g2d.getFontMetrics();
			g2d.setColor(labelColor);
			g2d.setPaint(labelColor);
			g2d.drawString(label, x0 + (width - fm.stringWidth(label))/2, y0 + fm.getHeight() + 5);
		}
	}

	int valToScreenY(float val) {
		// MAX_VAL maps to y0 and 0 maps to y0+height; negative values fall below the drawing area.
		return y0 + Math.round((float)height * (MAX_VAL - val)/MAX_VAL);
	}

	public void addData(float data) {
		// Only the displayed value is clipped; the peak meter receives the raw value.
		this.data = Math.min(data, MAX_VAL);
		if (peakMeter != null) peakMeter.addData(data, false);
		repaint();
	}
}
