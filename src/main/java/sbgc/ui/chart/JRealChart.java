/*
 * Draws live, horizontally scrolling line traces into two offscreen images that update() takes
 * turns drawing into. Each call copies the other image shifted left by the pixels elapsed since
 * the last call, clears the freed right strip, redraws the horizontal grid there plus any due
 * one-second vertical line, and appends new trace segments. redraw() instead rebuilds the whole
 * image and the Y-label overlay from every stored point, and runs after resize, zoom, pan or
 * start. Times are milliseconds measured from startTime, which start() sets and addData subtracts.
 * timeOffset and offsetY move the view when dragged, and the wheel zooms values or, with Ctrl,
 * time.
 */
package sbgc.ui.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import sbgc.utils.MathUtils;

public class JRealChart extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener {
    static final Logger logger = Logger.getLogger(JRealChart.class.getName());

    private Image buf1, buf2, curBuf, prevBuf;
    Image gridSideBuf;
    /**
     * Expected update() calls per second; together with the pixel step it sets how many pixels one
     * millisecond scrolls.
     */
    double updateRate = 20;
    /**
     * Pixels the view scrolls per expected update; this is the time-scale value changed by
     * setTimeScale and Ctrl+wheel.
     */
    private double SHIFT_STEP_PER_UPDATE = 3;
    private static final int GRID_X_INTERVAL_MS = 1000;
    /**
     * Pixels per millisecond, e.g. 3 px × 20 updates/s / 1000 = 0.06, so one second spans 60 px.
     */
    private double x_pos_time_scale;
    public int fps = 0;
    private long prevUpdateTime = 0;
    private long startTime = 0;
    /**
     * Chart time of the next vertical grid line still to draw; it starts at 0 and only moves by
     * GRID_X_INTERVAL_MS, so it stays a whole number of seconds.
     */
    private long lastGridXTime = 0;
    double x_pos = 0;
    double x_pos_prev = 0;
    /**
     * Sub-pixel remainder of the last rounded scroll, added to every segment's x so new segments
     * line up with content shifted in whole pixels.
     */
    double shiftErr = 0;
    private int centerY;
    /**
     * Pixels added to scaled values before they are flipped around centerY; changed by vertical
     * drag and by wheel zoom.
     */
    private float offsetY;
    private float zoomY = 0.1f;
    private int width, height;

    private Color gridColor = null;
    private Stroke gridStroke = null, gridStrokeZero = null;
    private Color backgroundColor = null;
    private Stroke traceStroke = null;

    public static final Color DEFAULT_BACKGROUND_COLOR = new Color(255, 255, 255);
    public static final Color DEFAULT_GRID_COLOR = new Color(204, 204, 204);
    public static final Stroke DEFAULT_GRID_STROKE = new BasicStroke(1.0f);
    public static final Stroke DEFAULT_GRID_STROKE_ZERO = new BasicStroke(2.0f);
    public static final int GRID_SIDE_WIDTH = 50;
    public static final Font labelFont = new Font("Arial", Font.BOLD, 9);
    public static final Color labelColor = new Color(153, 153, 153);
    /**
     * English symbols force a decimal point whatever the default locale, and at most two fraction
     * digits print, so 0.25 gives "0.25" and 500 gives "500".
     */
    public static final DecimalFormat labelFormatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));

    private static final float MAX_VAL = 1000000f;
    public ArrayList<JRealTrace> traces;
    private boolean needUpdate = false;

    /**
     * Point capacity handed to each trace, three screen widths of updates, e.g. 600 px at 3 px per
     * update gives 600.
     */
    private int bufSize = 0;

    public JRealChart() {
        this.setVisible(true);
        backgroundColor = DEFAULT_BACKGROUND_COLOR;
        gridColor = DEFAULT_GRID_COLOR;
        gridStroke = DEFAULT_GRID_STROKE;
        gridStrokeZero = DEFAULT_GRID_STROKE_ZERO;

        traces = new ArrayList<>();
        onTimeScaleChanged();

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                onResize();
            }
        });
        addMouseMotionListener(this);
        addMouseListener(this);
        addMouseWheelListener(this);
    }

    void onResize() {
        // Both images are replaced here, so the old picture is lost and redraw() rebuilds it from
        // stored data.
        bufSize = (int)(getWidth() * 3 / SHIFT_STEP_PER_UPDATE);
        // Stroke width is half the pixel step clamped to 0.7..1.1, so the default step 3 gives
        // 1.1.
        traceStroke = new BasicStroke(MathUtils.constrain((float)SHIFT_STEP_PER_UPDATE / 2f, 0.7f, 1.1f));
        for (JRealTrace trace : traces) {
            trace.setBufSize(bufSize);
        }
        createBuffers();
        redraw();
    }

    void createBuffers() {
        // Before layout the component has no size; paintComponent retries through onResize.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        buf1 = createImage(getWidth(), getHeight());
        width = buf1.getWidth(this);
        height = buf1.getHeight(this);
        // Value zero sits at the vertical center before offsetY applies.
        centerY = height / 2;
        curBuf = buf2 = createImage(getWidth(), getHeight());
        // Transparent overlay for Y labels; update() never shifts it and only redraw() rewrites
        // it, so labels stay put while the plot scrolls.
        gridSideBuf = new BufferedImage(GRID_SIDE_WIDTH, getHeight(), BufferedImage.TYPE_INT_ARGB);
    }

    public void start() {
        // Subtracting the last chart time resumes the time line where it stopped; on first start
        // prevUpdateTime is 0, so startTime becomes now.
        startTime = System.currentTimeMillis() - prevUpdateTime;
        redraw();
    }

    void onTimeScaleChanged() {
        // Rates below 1 count as 1, keeping the scale positive.
        x_pos_time_scale = SHIFT_STEP_PER_UPDATE * Math.max(updateRate, 1d) / 1000.0;
    }

    public void setUpdateRate(int updateRate) {
        this.updateRate = updateRate;
        onTimeScaleChanged();
    }

    public void setTimeScale(double scale) {
        this.SHIFT_STEP_PER_UPDATE = scale;
        onTimeScaleChanged();
        if (curBuf != null) {
            onResize();
        }
    }

    public double getTimeScale() {
        return SHIFT_STEP_PER_UPDATE;
    }

    public void addTrace(JRealTrace trace) {
        // The id is the list index, which addData takes as chartId.
        trace.id = traces.size();
        traces.add(trace);
        // Before the first resize bufSize is 0; onResize sizes traces added that early.
        if (bufSize > 0) {
            trace.setBufSize(bufSize);
        }
    }

    /**
     * Picks a value spacing whose lines lie more than 10 px apart: it starts at the power of ten
     * at or below 10/viewScale and multiplies by 5 and 2 in turn. For viewScale 0.1, 100 gives 10
     * px, too close, then ×5 gives 500 at 50 px, which is returned.
     */
    float gridAutoStep(float viewScale) {
        float[] steps = {5, 2};
        float v_step = (float) Math.pow(10, Math.floor(Math.log10(10 / viewScale)));
        int i = 0;
        int step;
        while ((step = (int) (v_step * viewScale)) <= 10) {
            v_step *= steps[i++];
            i %= steps.length;
        }
        return v_step;
    }

    private void drawGridYLine(Graphics2D bufG, Graphics2D sideBufG, int x1, int x2) {
        bufG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        bufG.setBackground(backgroundColor);
        // Clears from x1 to the right edge: the whole image on redraw, only the new strip on
        // update.
        bufG.clearRect(x1, 0, width - x1, height);
        bufG.setColor(gridColor);

        if (sideBufG != null) {
            // Fully transparent fill erases the previous labels.
            sideBufG.setBackground(new Color(0xFFFFFF, true));
            sideBufG.clearRect(0, 0, GRID_SIDE_WIDTH, height);
        }

        float valStep = gridAutoStep(zoomY);

        // First negative values downward, starting at i = 1 so zero is not drawn twice, then zero
        // and positive values upward; the zero line gets the thicker stroke.
        for(int dir = -1; dir <= 1; dir += 2) {
            for (int i = dir < 0 ? 1 : 0; ; ++i) {
                bufG.setStroke(i == 0 ? gridStrokeZero : gridStroke);
                float val = dir * i * valStep;
                int viewVal = (int) Math.round(val * zoomY + offsetY);

                int y1 = centerY - viewVal;

                // Once a line passes the far edge for its direction, every later one lies further
                // out, so the loop stops.
                if ((dir < 0 && y1 > height) || (dir > 0 && y1 < 0)) {
                    break;
                }
                // Lines still beyond the near edge, pushed there by offsetY, are skipped because
                // later ones may come into view.
                if ((dir > 0 && y1 > height) || (dir < 0 && y1 < 0)) {
                    continue;
                }

                bufG.drawLine(x1, y1, x2, y1);

                if (sideBufG != null) {
                    sideBufG.setFont(labelFont);
                    sideBufG.setColor(labelColor);
                    FontMetrics fm = sideBufG.getFontMetrics();
                    String s = labelFormatter.format(val);
                    int label_h = fm.getHeight() - fm.getAscent();
                    // Places the label's baseline just above its grid line; labels up to 2 px
                    // above the top are still drawn, partly clipped.
                    int label_y = y1 - label_h + 1;
                    if (label_y >= -2) {
                        sideBufG.drawString(s, 1, label_y);
                    }
                }

            }
        }
    }

    private void drawGrid() {
        Graphics2D bufG = (Graphics2D) curBuf.getGraphics();
        Graphics2D sideBufG = (Graphics2D) gridSideBuf.getGraphics();

        drawGridYLine(bufG, sideBufG, 0, width-1);

        // Vertical lines are drawn only after start() and with a nonzero scale.
        if (startTime != 0 && x_pos_time_scale != 0) {
            long deltaT, forTime, gridX;
            int x;
            // The right edge shows the last update's chart time moved back by the pan offset.
            forTime = prevUpdateTime - timeOffset;

            // Raises lastGridXTime to the first whole second at or after the right-edge time.
            while (lastGridXTime < forTime) {
                lastGridXTime += GRID_X_INTERVAL_MS;
            }
            deltaT = forTime - lastGridXTime;

            // Each pass draws the line for one second earlier at x = width-1 - (forTime - t) ×
            // scale, beginning beyond the right edge, until a line reaches the left edge.
            do {
                gridX = (int) ((deltaT - GRID_X_INTERVAL_MS) * x_pos_time_scale);
                x = width - 1 - (int) gridX;
                bufG.drawLine(x, 0, x, height);
                deltaT += GRID_X_INTERVAL_MS;
            } while (x > 0);
        }
    }

    @Override
    protected void paintComponent(
        final Graphics g
    ) {
        super.paintComponent(g);

        // Buffers may not exist yet if the first resize came before the component had a size.
        if (curBuf == null) {
            onResize();
        }

        if (curBuf != null) {
            g.drawImage(curBuf, 0, 0, this);
            // The label overlay is painted over the plot so labels stay fixed at the left.
            g.drawImage(gridSideBuf, 0, 0, this);
            if (fps != 0) {
                g.setFont(labelFont);
                g.setColor(labelColor);
                g.drawString(Integer.toString(fps), width - 20, 10);
            }
        }
    }

    /**
     * Milliseconds the view is panned into the past; 0 follows live data, and dragging keeps it at
     * or above 0.
     */
    private long timeOffset;

    /**
     * Synchronized with redraw because both draw into curBuf.
     */
    public synchronized void update() {
        if (curBuf == null || !isShowing()) {
            return;
        }

        Graphics2D bufG;
        long curTime = System.currentTimeMillis() - startTime;
        int deltaTime = (int) (curTime - prevUpdateTime);

        // Calls closer than 15 ms are dropped, capping at about 66 frames per second;
        // prevUpdateTime stays unchanged so the skipped time counts toward the next call.
        if (deltaTime < 15) {
            return;
        }

        prevUpdateTime = curTime;

        // Rounded scroll with carried error: at 0.06 px/ms, 20 ms gives 1.2 px, so it shifts 1 and
        // keeps 0.2; the next 1.2 + 0.2 = 1.4 shifts 1 and keeps 0.4, so total shift tracks
        // elapsed time.
        x_pos += deltaTime * x_pos_time_scale;
        double shiftStep_d = x_pos - x_pos_prev + shiftErr;
        int shiftStep = (int) Math.round(shiftStep_d);
        shiftErr = shiftStep_d - shiftStep;
        x_pos_prev = x_pos;

        // The new frame is drawn into the image not shown last; copying it shifted by -shiftStep
        // leaves a stale right strip shiftStep px wide, cleared next.
        if (curBuf == buf1) {
            curBuf = buf2;
            prevBuf = buf1;
        } else {
            curBuf = buf1;
            prevBuf = buf2;
        }

        bufG = (Graphics2D) curBuf.getGraphics();
        bufG.drawImage(prevBuf, -shiftStep, 0, this);

        int x1 = width - shiftStep;
        int x2 = width - 1;
        int gridX;

        // From here times are in the panned time line, the same one trace points and lastGridXTime
        // use.
        curTime -= timeOffset;

        drawGridYLine(bufG, null, x1, x2);

        // After panning back lastGridXTime may be far ahead; step it back to at most one interval
        // after curTime.
        while (lastGridXTime - GRID_X_INTERVAL_MS > curTime)
            lastGridXTime -= GRID_X_INTERVAL_MS;

        gridX = x2 - (int) ((curTime - lastGridXTime) * x_pos_time_scale);

        // A line not yet due falls at or past the right edge and waits; once drawn, the next
        // second becomes the target.
        if (gridX < width) {
            bufG.drawLine(gridX, 0, gridX, height);
            lastGridXTime += GRID_X_INTERVAL_MS;
        }

        bufG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        bufG.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        TraceDataPoint p;

        for (JRealTrace trace: traces) {
            if (trace.isEnabled()) {
                trace.rollbackToTime(curTime);
                while ((p = trace.displayLastData()) != null) {
                    // A segment ending after curTime is not drawn now: the trace's displayed
                    // position steps back one and this trace is done for the frame.
                    if (p.t1 > curTime) {
                        trace.rollbackDisplayedPos(1);
                        break;
                    }
                    // Same mapping as the grid: a point t ms before curTime sits t × scale px left
                    // of x2, plus shiftErr.
                    double xx1 = x2 - (curTime - p.t0) * x_pos_time_scale + shiftErr;
                    double xx2 = x2 - (curTime - p.t1) * x_pos_time_scale + shiftErr;
                    // A segment ending left of the view is skipped, but later segments are still
                    // checked.
                    if (xx2 < 0) {
                        continue;
                    }
                    // skip segments spanning too long a gap between points
                    if (xx2 - xx1 >= (int) (SHIFT_STEP_PER_UPDATE * 20)) {
                        continue;
                    }
                    // y = centerY - (val × zoomY + offsetY): val 100 at zoom 0.1 and offset 0
                    // lands 10 px above center.
                    bufG.setColor(trace.getColor());
                    bufG.setStroke(traceStroke);
                    bufG.draw(new Line2D.Double(
                            xx1, centerY - (p.val0 * zoomY + offsetY),
                            xx2, centerY - (p.val1 * zoomY + offsetY)));
                }
            }
        }
        needUpdate = false;
        repaint();
    }

    /**
     * Full rebuild: grid and labels first, then every stored segment up to the right-edge time.
     */
    public synchronized void redraw() {
        if (curBuf == null) {
            return;
        }

        Graphics2D bufG = (Graphics2D) curBuf.getGraphics();
        drawGrid();
        bufG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        long fromTime = prevUpdateTime - timeOffset;

        for (JRealTrace trace: traces) {
            if (trace.isEnabled()) {
                bufG.setColor(trace.getColor());
                bufG.setStroke(traceStroke);
                // Holds the trace's monitor while iterating and resetting its display position.
                synchronized (trace) {
                    Iterator<TraceDataPoint> it = trace.iterator();
                    while (it.hasNext()) {
                        TraceDataPoint p = it.next();
                        // Points starting after the right-edge time, newer than the panned view,
                        // are skipped.
                        if (p.t0 > fromTime) {
                            continue;
                        }
                        double x1 = width - (fromTime - p.t0) * x_pos_time_scale + shiftErr;
                        double x2 = width - (fromTime - p.t1) * x_pos_time_scale + shiftErr;
                        // Stops at the first segment ending left of the view; points after it in
                        // iteration order are not drawn.
                        if (x2 < 0) {
                            break;
                        }
                        bufG.draw(new Line2D.Double(
                                x1, centerY - (p.val0 * zoomY + offsetY),
                                x2, centerY - (p.val1 * zoomY + offsetY)));
                    }
                    trace.resetLastDisplayPos();
                }
            }
        }
        repaint();
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    public Stroke getGridStroke() {
        return gridStroke;
    }

    public void setGridStroke(Stroke gridStroke) {
        this.gridStroke = gridStroke;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getZoomY() {
        return zoomY;
    }

    public void setZoomY(float zoomY) {
        // The lower bound keeps viewScale positive for gridAutoStep's log10(10 / viewScale).
        this.zoomY = Math.max(zoomY, 0.001f);
        redraw();
    }

    /**
     * @return true - buffer requires repaint
     */
    public boolean addData(int chartId, float data, long time_ms) {
        // Converts absolute time to chart time; only a true result from the trace sets needUpdate.
        if (traces.get(chartId).addData(data, time_ms - startTime)) {
            needUpdate = true;
            return true;
        }
        return false;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    private ArrayList<ChangeListener> zoomChangeListeners = null;

    private Point dragStartScreen;
    private long startTimeOffset;
    private float startOffsetY;

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            dragStartScreen = e.getPoint();
            // Snapshot so each drag event applies the total displacement from the press point
            // instead of accumulating.
            startTimeOffset = timeOffset;
            startOffsetY = offsetY;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        float dx, dy;
        if (dragStartScreen != null) {
            Point current = e.getPoint();
            dx = (float) (current.getX() - dragStartScreen.getX());
            dy = (float) (current.getY() - dragStartScreen.getY());
            // Dragging down by dy lowers offsetY by dy, moving traces down with the pointer.
            offsetY = startOffsetY - dy;
            // Pixels become milliseconds: 60 px right at 0.06 px/ms pans 1000 ms further back; the
            // clamp at 0 stops panning past live time.
            timeOffset = Math.max(0, startTimeOffset + (long)(dx / x_pos_time_scale));
            redraw();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dragStartScreen = null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void mouseMoved(MouseEvent e) {

    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        int rotation = e.getWheelRotation();
        float mouseX = e.getX();
        float mouseY = e.getY();
        // Wheel up (negative rotation) zooms in by 1.1, wheel down by its inverse, so up then down
        // restores the scale.
        float zoomFactor = rotation < 0 ? 1.1f : 0.9090909f;

        if (e.isControlDown()) {
            // With Ctrl the time axis scales instead; setTimeScale rebuilds the buffers.
            double timeScaleNew = SHIFT_STEP_PER_UPDATE * zoomFactor;
            setTimeScale(timeScaleNew);
        } else {
            float zoomYnew = zoomY * zoomFactor;
            // Keeps the value under the pointer in place: solving y = centerY - (v × z + o) for
            // the new offset gives (mouseY - center)(f - 1) + f × o, so 50 px above center with f
            // 1.1 and o 0 gives -5.
            offsetY = (mouseY - height / 2) * (zoomFactor - 1) + zoomFactor * offsetY;
            setZoomY(zoomYnew);
        }

        if (zoomChangeListeners != null) {
            for (ChangeListener listener: zoomChangeListeners) {
                // Listeners receive a null event and must read the new state from the chart.
                listener.stateChanged(null);
            }
        }
    }

    /**
     * Add listener of zoom-change event
     */
    public void addZoomChangeListener(ChangeListener listener) {
        if (zoomChangeListeners == null) {
            zoomChangeListeners = new ArrayList<ChangeListener>();
        }
        zoomChangeListeners.add(listener);
    }

}
