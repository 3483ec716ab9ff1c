/*
 * Draws up to three expo response curves on a gray background, one Expo per slot, each built with
 * the same input and output range. The setters change an Expo and then call repaint.
 * paintComponent samples each curve once per pixel column, drawing the deadband as a flat zero
 * stretch. With multiCurve off, only the first curve is drawn and no legend appears.
 */
package sbgc.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import sbgc.object.BoardParams;

public class ExpoCurvePanel extends JPanel
{
	private static final Color backgroundColor = new Color(85,85,85);
	private static final Color[] strokeColors = {new Color(0,153,204), new Color(204,153,0), new Color(0,170,51)};
	private static final int strokeWidth = 2;
	
	Expo[] expo = new Expo[3];
	boolean multiCurve;
	
	public ExpoCurvePanel(int max_in, int max_out)
	{
		for (int i = 0; i < expo.length; i++)
			expo[i] = new Expo(max_in, max_out);
		this.setVisible(true);
	}
	
	public void setRate(int idx, int rate) {
		expo[idx].setRate(rate);
		repaint();
	}

	public void setDeadband(int idx, int deadband) {
		expo[idx].setDeadband(deadband);
		repaint();
	}

	public void setMultiCurve(boolean state) {
		multiCurve = state;
		repaint();
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		final int x0 = getInsets().left;
		final int y0 = getInsets().top;
		final int width = getWidth() - getInsets().left - getInsets().right - 1;
		final int height = getHeight() - getInsets().top - getInsets().bottom - 1;
		
		g2d.setPaint(backgroundColor);
		g2d.fillRect(x0, y0, width, height);
		
		// The loop breaks after index 0 unless multiCurve is set.
		for (int idx = 0; idx < 3; idx++) {
			Expo e = expo[idx];
			if (e != null) {
				g2d.setStroke(new BasicStroke(strokeWidth));
				g2d.setColor(strokeColors[idx]);
				
				int py_prev = y0 + height;
				for (int px = 0; px < width; px++) {
					int x = px * e.max_in / width;
					int y;
					if (x < e.deadband) {
						y = 0;
					} else {
						// Input above the deadband is stretched back over 0..max_in with integer
						// math. With max_in 100, deadband 20 and x 60, the value is 40*100/80 =
						// 50.
						y = (int)e.calculate((x - e.deadband) * e.max_in / (e.max_in - e.deadband));
					}
					// Screen y grows downward, so the scaled output is subtracted from the bottom
					// edge.
					int py = y0 + height - y * height / e.max_out;
					// Each segment joins the previous column's point to this one, which is why
					// py_prev starts at the bottom edge.
					g2d.drawLine(x0 + px, py_prev, x0 + px + 1, py); 
					py_prev = py;
				}
			}
			if (!multiCurve)
				break;
		}
		// Legend entries are drawn in the matching curve colors, one font line apart.
		if (multiCurve) {
			for (int i = 0; i < 3; i++) {
				g2d.setColor(strokeColors[i]);
				FontMetrics fm = g2d.getFontMetrics();
				g2d.drawString(BoardParams.AXIS_NAME[i], 5, (i+1) * fm.getHeight());
			}
		}
	}
}
