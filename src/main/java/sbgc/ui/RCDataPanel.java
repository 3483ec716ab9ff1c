/*
 * A horizontal level bar with a name on the left and the formatted value on the right. Used for the
 * battery in the status bar (range and alarm set later from the parameters), the RC inputs of the
 * RC and Monitoring tabs (1000..2000, integers) and the gamepad values of the Joystick tab.
 * setData(null) means "no signal": no bar and "--".
 */
package sbgc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JPanel;

public class RCDataPanel extends JPanel {

	private static final Color barColor = new Color(0x00BB00);
	private static final Color alertColor = new Color(0xDD0000);
	private static final Color markerColor = new Color(0xCCCC00);
	private static final Font labelFont = new Font("Verdana", Font.PLAIN, 10);

	private final String name;
	private final String format;
	private float min, max;
	/** the bar starts at the middle of the range instead of at min */
	private final boolean fromCenter;
	private Float alert = null;
	private Float data = null;
	private final ArrayList<Integer> markers = new ArrayList<Integer>();

	/** Battery mode; the range comes later through setMin/setMax. */
	public RCDataPanel(String name, String format) {
		this(name, format, 0, 1, false);
	}

	public RCDataPanel(String name, String format, float min, float max, boolean fromCenter) {
		this.name = name;
		this.format = format;
		this.min = min;
		this.max = max;
		this.fromCenter = fromCenter;
		setOpaque(true);
	}

	/** RC mode: values 1000..2000 us, shown as integers. */
	public RCDataPanel(String name, int width, int height) {
		this(name, "%.0f", 1000, 2000, false);
		setPreferredSize(new Dimension(width, height));
	}

	public void setData(Number v) {
		data = v != null ? Float.valueOf(v.floatValue()) : null;
		repaint();
	}

	public void setMin(float min) {
		this.min = min;
		repaint();
	}

	public void setMax(float max) {
		this.max = max;
		repaint();
	}

	/** Values below this level are drawn in the alarm colour. */
	public void setAlert(float alert) {
		this.alert = Float.valueOf(alert);
		repaint();
	}

	/** A vertical tick at the given value. */
	public void addMarker(int value) {
		markers.add(Integer.valueOf(value));
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int x0 = getInsets().left;
		int y0 = getInsets().top;
		int width = getWidth() - getInsets().left - getInsets().right;
		int height = getHeight() - getInsets().top - getInsets().bottom;

		// bar
		if (data != null) {
			int xStart = valToScreenX(fromCenter ? (min + max) / 2 : min, x0, width);
			int xEnd = valToScreenX(data.floatValue(), x0, width);
			g2d.setPaint(alert != null && data.floatValue() < alert.floatValue() ? alertColor : barColor);
			g2d.fillRect(Math.min(xStart, xEnd), y0, Math.abs(xEnd - xStart), height);
		}
		// markers
		g2d.setPaint(markerColor);
		for (Integer m : markers) {
			g2d.fillRect(valToScreenX(m.floatValue(), x0, width), y0, 1, height);
		}
		// name and value
		g2d.setFont(labelFont);
		g2d.setColor(getForeground());
		FontMetrics fm = g2d.getFontMetrics();
		int y = y0 + (height + fm.getAscent() - fm.getDescent()) / 2;
		if (name != null) {
			g2d.drawString(name, x0 + 3, y);
		}
		String label = data != null ? (format.isEmpty() ? "" : String.format(format, data)) : "--";
		g2d.drawString(label, x0 + width - fm.stringWidth(label) - 3, y);
	}

	private int valToScreenX(float val, int x0, int width) {
		if (max <= min) {
			return x0;
		}
		float k = Math.max(0f, Math.min(1f, (val - min) / (max - min)));
		return x0 + Math.round(width * k);
	}
}
