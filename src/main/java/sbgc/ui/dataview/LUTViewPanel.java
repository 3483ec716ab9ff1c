/*
 * Plots DataViewSeries lines over a grid into an off-screen image, which paintComponent copies
 * onto the panel. The panel's view range on each axis is the union of the view ranges of the
 * enabled series marked absolute. checkAutoScale rebuilds that union and, on a change, calls
 * drawAll, which clears the image, draws the grid and redraws every series from its first sample.
 * Otherwise onUpdate draws only the segments added since the last pass, because each series'
 * cursor stays on the last drawn sample. The image and the whole plot are rebuilt when the panel
 * is resized.
 */
package sbgc.ui.dataview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JPanel;

public class LUTViewPanel extends JPanel {
    public static final Color PRIMARY_COLORS[] = new Color[] {new Color(0, 191, 255), new Color(255, 127, 81), new Color(255, 229, 117), new Color(255, 119, 241)},
                              SECONDARY_COLORS[] = new Color[] {new Color(110, 175, 67), new Color(145, 123, 24), new Color(106, 119, 183), new Color(153, 153, 153)},
                              backgroundColor = new Color(85, 85, 85),
                              gridColor = new Color(153, 153, 153),
                              gridBoldColor = new Color(204, 204, 204),
                              labelColor = new Color(187, 187, 187);
    public static final Stroke gridStroke = new BasicStroke(1);
    public static final Font labelFont = new Font("Arial", Font.BOLD, 9);
    public static final DecimalFormat labelFormatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
    private static final int LABEL_SPACING_X = 10,
                             LABEL_SPACING_Y = 5;
    ArrayList<DataViewSeries> series = new ArrayList<>();
    float grid[] = new float[] {0, 0}, 
          view_min[] = new float[] {0, 0}, view_max[] = new float[] {0, 0}, 
          view_scale[] = new float[] {0, 0};
    String label[] = new String[] {null, null};
    int size[] = new int[] {0, 0};
    boolean gridAutoStep[] = new boolean[] {true, true};
    Image buf;
    int width, height;
    
    public LUTViewPanel() {
        setVisible(true);        
        addComponentListener(new ComponentAdapter() {
            @Override public void componentResized(ComponentEvent e) {
                changeBufSize();
            }
        });
    }

    public void addSeries(DataViewSeries s) {
        series.add(s);
    }
    
    /**
     * The huge inverted bounds make the following union start from scratch, so the view can also
     * shrink; without a flagged series the view can only widen. Every series' flag is cleared,
     * disabled ones included. Returns true when everything was redrawn.
     */
    public boolean checkAutoScale() {
        boolean needRepaint = false;
        for (DataViewSeries s : series) {
            if (s.isEnabled() && s.needRepaint) {
                needRepaint = true;
                for (int xy=0; xy<2; ++xy) {
                    view_min[xy] = 1.0e10F;
                    view_max[xy] = -1.0e10F;
                }
            }
        }
        for (DataViewSeries s : series) {
            if (s.isEnabled() && !s.samples.isEmpty()) {
                for (int xy=0; xy<2; ++xy)
                    if (s.absolute[xy]) {
                        if (s.view_min[xy] < view_min[xy]) {
                            view_min[xy] = s.view_min[xy];
                            needRepaint = true;                        
                        }
                        if (s.view_max[xy] > view_max[xy]) {
                            view_max[xy] = s.view_max[xy];
                            needRepaint = true;                        
                        }
                    }
            }
            s.needRepaint = false;
        }
        if (needRepaint) drawAll();
        return needRepaint;
    }
    
    public void setGrid(int xy, float step, String label, boolean autoStep) {
        grid[xy] = step;
        this.label[xy] = label;
        gridAutoStep[xy] = autoStep;
    }
    
    /**
     * The image fills the area inside the insets less one pixel, and it is rebuilt only when that
     * size changes or no image exists yet.
     */
    void changeBufSize() {
        int new_width = getWidth() - getInsets().left - getInsets().right - 1,
            new_height = getHeight() - getInsets().top - getInsets().bottom - 1;
        if (buf == null || new_width != width || new_height != height) {
            size[0] = width = new_width;
            size[1] = height = new_height;            
            buf = createImage(width, height);
            drawAll();
        }
    }

    public void drawAll() {
        for (int xy=0; xy<2; ++xy) {
            float range = view_max[xy] - view_min[xy];
            // An empty or inverted range falls back to scale 1, so there is no division by zero.
            view_scale[xy] = range > 0 ? (size[xy] / range) : 1;
        }
        // view_scale is still updated when there is no image yet.
        if (buf == null) return;
        Graphics2D bufG = (Graphics2D) buf.getGraphics();        
        drawGrid(bufG);
        bufG.dispose();
        // Rewinding each cursor makes drawAllSeries redraw every segment onto the freshly cleared
        // grid.
        for (DataViewSeries s : series) {
            if (s.isEnabled()) s.iteratorStart();            
        }
        drawAllSeries();
        repaint();
    }
    
    /**
     * With view_min 0 and scale 2, value 10 maps to 20; on the y axis this becomes size - 20, so
     * larger values sit higher.
     */
    protected int viewToScreen (int xy, float val) {
        int res = Math.round((val - view_min[xy]) * view_scale[xy]);
        if (xy == 1) res = size[xy] - res;
        return res;
    }
    
    /**
     * Draws the segment from the cursor's sample to the next one and advances the cursor; a
     * segment crossing a wrap edge is drawn as the two pieces splitWrap returns. The result keeps
     * drawAllSeries looping until the last sample is reached.
     */
    boolean drawNextSample(DataViewSeries series, Graphics2D bufG) {
        if (series.iteratorHasNext()) {
            DataViewSample s1 = series.iteratorCur(),
                           s2 = series.iteratorNext();
            if (s1 != s2) {
                DataViewSample splitPairs[][] = series.splitWrap(s1, s2);
                if (splitPairs != null)
                    for (DataViewSample pair[] : splitPairs) drawLine(series, pair[0], pair[1], bufG);
                else drawLine(series, s1, s2, bufG);
            }
        }
        return series.iteratorHasNext(); 
    }
  
    void drawLine(DataViewSeries series, DataViewSample s1, DataViewSample s2, Graphics2D bufG) {
        int x1 = viewToScreen(0, s1.getX()), y1 = viewToScreen(1, s1.getY()),
            x2 = viewToScreen(0, s2.getX()), y2 = viewToScreen(1, s2.getY());
        bufG.drawLine(x1, y1, x2, y2);
    }
    
    /**
     * Draws only what lies past each cursor, on top of what the image already shows, which is what
     * makes onUpdate incremental.
     */
    void drawAllSeries() {
        if (buf == null) return;
        for (DataViewSeries s : series) {
            if (s.isEnabled()) { // drawing
                Graphics2D bufG = (Graphics2D) buf.getGraphics();        
                bufG.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                bufG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                bufG.setStroke(s.stroke);
                bufG.setColor(s.strokeColor);
                while (drawNextSample(s, bufG));
                bufG.dispose();
            }
        }
    }
    
    @Override
    public void paintComponent(Graphics g) {            
        super.paintComponent(g);
        // The image is created on the first paint if no resize has created it yet.
        if (buf == null) changeBufSize();
        g.drawImage(buf, getInsets().left, getInsets().top, this);        
    }
    
    /**
     * Call after adding samples: either the view changed and all was redrawn, or only the new
     * segments are appended.
     */
    public void onUpdate() {
        if (!checkAutoScale()) {
            drawAllSeries();
            repaint();
        }
    }
    
    void drawGrid(Graphics2D bufG) {
        bufG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        bufG.setColor(backgroundColor);
        bufG.fillRect(0, 0, width, height);
        for (int xy=0; xy<2; ++xy) {
            float range = view_max[xy] - view_min[xy];
            if (grid[xy] > 0 && range > 0) { // draw grid
                float grid_step = gridAutoStep[xy] ? gridAutoStep(view_scale[xy]) : grid[xy];
                // One extra step on each side covers lines near both edges; off-screen ones are
                // skipped below.
                int step_from = Math.round(view_min[xy] / grid_step) - 1,
                    step_to = Math.round(view_max[xy] / grid_step) + 1,
                    prev_label_border = xy == 0 ? 0 : height; // Label auto skipping: previous printed label pos
                for (int step = step_from; step <= step_to; ++step) {
                    float grid_val = grid_step * step;
                    int screen_pos = viewToScreen(xy, grid_val);
                    if (screen_pos >= 0 && screen_pos < size[xy]) {                    
                        bufG.setStroke(gridStroke);
                        // The line at value zero is drawn in the bold color.
                        bufG.setColor(step == 0 ? gridBoldColor : gridColor);
                        if (xy == 0) bufG.drawLine(screen_pos, 0, screen_pos, height);
                        else bufG.drawLine(0, screen_pos, width, screen_pos);
                        if (label[xy] != null) {
                            bufG.setFont(labelFont);
                            bufG.setColor(labelColor);
                            FontMetrics fm = bufG.getFontMetrics();
                            String s = labelFormatter.format(grid_val) + label[xy];
                            // label_h is the font's height minus its ascent, the descent plus
                            // leading.
                            int label_h = fm.getHeight() - fm.getAscent(),
                                label_w = fm.stringWidth(s);
                            if (xy == 0) {
                                int label_x = screen_pos + 2;
                                // X labels run left to right; one is drawn only if it starts past
                                // the previous label's end plus LABEL_SPACING_X and ends inside
                                // the image.
                                if (label_x > prev_label_border && label_x + label_w < width) {
                                    bufG.drawString(s, label_x, height - label_h - 1);
                                    prev_label_border = label_x + label_w + LABEL_SPACING_X;
                                }
                            } else {
                                // Steps rise upward on screen, so y labels run bottom to top and
                                // each must lie above the previous one by LABEL_SPACING_Y.
                                int label_y = screen_pos - label_h + 1;
                                if (label_y < prev_label_border && label_y >= -2) {
                                    bufG.drawString(s, width - label_w - 1, label_y);
                                    prev_label_border = label_y - label_h - LABEL_SPACING_Y;                                    
                                }
                            }
                        }
                    }
                } // for (step = step_from; ...
            }
        } // for (int xy=0; ...
    }
    
    /**
     * Finds a step of 1, 2 or 5 times a power of ten that spans more than 10 pixels. It starts at
     * the largest power of ten of at most 10 pixels and multiplies by 2, 2.5, 2 in turn. At 3 px
     * per unit, 10/3 gives 1 (3 px), then 2 (6 px), then 5 (15 px), so 5 is returned.
     */
    float gridAutoStep(float viewScale) {
        float steps[] = new float[] {2, 2.5f, 2},
              v_step = (float) Math.pow(10, Math.floor(Math.log10(10 / viewScale)));
        int i = 0, step;
        while (true) {
            step = (int) (v_step * viewScale);
            if (step > 10) break;
            v_step *= steps[i++];
            i %= steps.length;
        }
        return v_step;
    }
}
