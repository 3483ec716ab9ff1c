/*
 * Three vertical bars X, Y, Z of a sensor vector, growing up or down from a zero line at
 * mid-height; values are clipped to min..max, maxLabel is drawn at the top and minLabel at the
 * bottom. With normalize the vector is scaled to the modulus max before drawing (direction only);
 * with showMinMax the lowest and highest drawn value of each axis is marked.
 */
package sbgc.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class SensorBarPanel extends JPanel
{
	private static final Color backgroundColor = new Color(85,85,85);
	private static final Color zeroLineColor = new Color(200,200,200);
	private static final Color markColor = Color.WHITE;
	private static final Color labelColor = Color.WHITE;
	private static final Color[] barColors = {new Color(220,60,60), new Color(60,200,60), new Color(70,130,255)};
	private static final String[] axisNames = {"X", "Y", "Z"};
	private static final Font labelFont = new Font("Verdana", Font.PLAIN, 10);

	private final int min, max;
	private final String minLabel, maxLabel;
	private final boolean normalize, showMinMax;

	private final float[] values = new float[3];
	private final float[] minValues = new float[3];
	private final float[] maxValues = new float[3];
	private boolean hasData = false;

	public SensorBarPanel(int min, int max, String minLabel, String maxLabel, boolean normalize, boolean showMinMax)
	{
		this.min = min;
		this.max = max;
		this.minLabel = minLabel;
		this.maxLabel = maxLabel;
		this.normalize = normalize;
		this.showMinMax = showMinMax;
		setVisible(true);
	}

	public void drawBars(int[] v) {
		float k = 1f;
		if (normalize) {
			double mod = Math.sqrt((double)v[0]*v[0] + (double)v[1]*v[1] + (double)v[2]*v[2]);
			k = mod > 0 ? (float)(Math.max(Math.abs(min), Math.abs(max)) / mod) : 0f;
		}
		for (int i = 0; i < 3; i++) {
			values[i] = Math.max(min, Math.min(max, v[i] * k));
			if (!hasData || values[i] < minValues[i]) minValues[i] = values[i];
			if (!hasData || values[i] > maxValues[i]) maxValues[i] = values[i];
		}
		hasData = true;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;

		final int x0 = getInsets().left;
		final int y0 = getInsets().top;
		final int width = getWidth() - getInsets().left - getInsets().right;
		final int height = getHeight() - getInsets().top - getInsets().bottom;

		g2d.setPaint(backgroundColor);
		g2d.fillRect(x0, y0, width, height);

		g2d.setFont(labelFont);
		FontMetrics fm = g2d.getFontMetrics();
		final int textH = fm.getHeight();
		// bar area between the top label and the bottom label plus axis names
		final int top = y0 + textH + 2;
		final int bottom = y0 + height - 2*textH - 2;
		if (bottom <= top) return;
		final int zeroY = valToScreenY(0, top, bottom);

		final int slot = width / 3;
		for (int i = 0; i < 3; i++) {
			int bx = x0 + slot*i + slot/4;
			int bw = Math.max(1, slot/2);
			if (hasData) {
				int y = valToScreenY(values[i], top, bottom);
				g2d.setPaint(barColors[i]);
				g2d.fillRect(bx, Math.min(y, zeroY), bw, Math.abs(zeroY - y) + 1);
				if (showMinMax) {
					g2d.setPaint(markColor);
					g2d.fillRect(bx - 2, valToScreenY(minValues[i], top, bottom), bw + 4, 1);
					g2d.fillRect(bx - 2, valToScreenY(maxValues[i], top, bottom), bw + 4, 1);
				}
			}
			g2d.setPaint(labelColor);
			g2d.drawString(axisNames[i], x0 + slot*i + (slot - fm.stringWidth(axisNames[i]))/2, y0 + height - 3);
		}

		g2d.setPaint(zeroLineColor);
		g2d.drawLine(x0, zeroY, x0 + width - 1, zeroY);

		g2d.setPaint(labelColor);
		g2d.drawString(maxLabel, x0 + (width - fm.stringWidth(maxLabel))/2, y0 + fm.getAscent() + 1);
		g2d.drawString(minLabel, x0 + (width - fm.stringWidth(minLabel))/2, bottom + fm.getAscent() + 1);
	}

	private int valToScreenY(float val, int top, int bottom) {
		// max maps to top, min to bottom
		return bottom - Math.round((bottom - top) * (val - min) / (float)(max - min));
	}
}
