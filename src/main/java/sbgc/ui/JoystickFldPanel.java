/*
 * Draws a round joystick pad with a draggable thumb and converts the thumb position into signed
 * X/Y output values no larger than outputMax in size, with upward as positive Y. Left-button
 * presses on the thumb start a drag. A double click on the thumb starts a lock mode that holds one
 * axis once the drag favours the other, and a double click off the thumb recenters it. Each move,
 * release and reset repaints and fires a position update whose new value is the output point.
 */
package sbgc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.SwingPropertyChangeSupport;

public class JoystickFldPanel extends JPanel {
    
    /**
     * The reset event carries null old and new values and is always followed by an update event.
     */
    public static final String EVENT_POS_RESET  = "pos_reset";
    public static final String EVENT_POS_UPDATE = "pos_update";
    
    private static final int BORDER_THICKNESS     = 2;
    private static final int THUMB_DIAMETER       = 50;
    private static final int THUMB_RADIUS         = THUMB_DIAMETER / 2;
    private static final int LOCK_AXIS_MIN_OFFSET = 5;
    
    static final Color THUMB_IDLE_COLOR   = new Color(0x5F84);
    private static final Color THUMB_MOVE_COLOR   = new Color(0x99CC);
    private static final Color ARROWS_COLOR       = new Color(0x666666);
    static final Color BORDER_COLOR       = Color.BLACK;
    private static final Color BACKGROUND_COLOR   = Color.GRAY;
    
    /**
     * Order matters: mouseDragged treats any state at or above STATE_MOVING as an active drag, so
     * every lock state moves the thumb too.
     */
    private static final int STATE_IDLE    = 0;
    private static final int STATE_MOVING  = 1;
    private static final int STATE_LOCK    = 10; // determining the drag direction
    private static final int STATE_LOCK_X  = 11;
    private static final int STATE_LOCK_Y  = 12;
    
    
    private final int outputMax;
    private int panelWidth;
    private int panelWidth2;
    private int arrowRadius;
    
    int state;
    
    /**
     * Distance from the thumb centre to the press point, subtracted from later mouse positions so
     * the thumb keeps its grab point instead of jumping to the cursor.
     */
    int offsetX, offsetY;
    
    // Coordinates where the lock was activated
    int lockStartX, lockStartY;

    /**
     * Index 0 is the X axis and index 1 the Y axis; a set flag snaps that axis to centre on
     * release.
     */
    private boolean[] autoCenter = new boolean[]{false, false};
    private boolean lockX, lockY;
    
    private final Point thumbPos = new Point();
    
    protected SwingPropertyChangeSupport propertySupporter = 
        new SwingPropertyChangeSupport(this);
    
    public JoystickFldPanel(int output_max) {
        
        outputMax = output_max;

        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    offsetX = e.getX() - thumbPos.x;
                    offsetY = e.getY() - thumbPos.y;
                    // Squared distances avoid a square root: with radius 25, a press 20 px right
                    // and 10 px down gives 400 + 100 = 500 < 625, a hit.
                    if (offsetX * offsetX + offsetY * offsetY < THUMB_RADIUS * THUMB_RADIUS) {
                        // The first click of a double click has already set STATE_MOVING and been
                        // released to idle, so the second press switches to lock mode.
                        if (e.getClickCount() >= 2) {
                            state = STATE_LOCK;
                        } else {
                            state = STATE_MOVING;
                        }
                        // Where the thumb was before this press; lock mode measures drift from
                        // here, and axis locks hold it.
                        lockStartX = thumbPos.x;
                        lockStartY = thumbPos.y;
                        updateThumbPos(e.getX(), e.getY());
                        repaintAndTriggerListeners();
                    } else if (e.getClickCount() >= 2) {
                        // A single click off the thumb changes nothing but offsetX and offsetY.
                        resetThumbPad();
                        propertySupporter.firePropertyChange(EVENT_POS_RESET, null, null);
                        repaintAndTriggerListeners();
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && state >= STATE_MOVING) {
                    updateThumbPos(e.getX(), e.getY());
                    repaintAndTriggerListeners();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    state = STATE_IDLE;
                    autoCenterThumbPad();
                    repaintAndTriggerListeners();
                }
            }
        };
        addMouseMotionListener(mouseAdapter);
        addMouseListener(mouseAdapter);
    }
    
    /**
     * The old value is null, so the event fires even when the output point is unchanged.
     */
    private void repaintAndTriggerListeners() {
        repaint();
        propertySupporter.firePropertyChange(EVENT_POS_UPDATE, null, getOutputPos());
    }
    
    /**
     * Runs on every paint, but only a changed size recomputes the geometry and recenters the
     * thumb, and that recentering fires no event.
     */
    private void setSize(int width) {
		if (panelWidth != width) {
			panelWidth = width;
			panelWidth2 = panelWidth / 2;
	        arrowRadius = panelWidth / 24;
			resetThumbPad();
		}
    }
    
    @Override
    public Dimension getPreferredSize() {
        // panelWidth is 0 until the first paint, so this reports 0 by 0 until then.
        return new Dimension(panelWidth, panelWidth);
    }

    private void autoCenterThumbPad() {
        if (autoCenter[0]) {
            thumbPos.x = panelWidth2;
        }
        if (autoCenter[1]) {
            thumbPos.y = panelWidth2;
        }
    }
    
    private void resetThumbPad() {
        thumbPos.x = panelWidth2;
        thumbPos.y = panelWidth2;
    }
    
    private void updateThumbPos(int mouseX, int mouseY) {
        // Converts the cursor to a thumb-centre position, then clamps each axis to one thumb
        // radius inside the panel.
        mouseX -= offsetX;
        mouseY -= offsetY;
        if (mouseX < THUMB_RADIUS) mouseX = THUMB_RADIUS;
        else if (mouseX > panelWidth - THUMB_RADIUS) mouseX = panelWidth - THUMB_RADIUS;
        if (mouseY < THUMB_RADIUS) mouseY = THUMB_RADIUS;
        else if (mouseY > panelWidth - THUMB_RADIUS) mouseY = panelWidth - THUMB_RADIUS;
        thumbPos.x = mouseX;
        thumbPos.y = mouseY;
        // An axis is chosen only after a move of more than LOCK_AXIS_MIN_OFFSET where one distance
        // beats the other by more than 1. From (150,150) to (158,152) gives distX 8 and distY 2,
        // so STATE_LOCK_Y holds y at 150. A drift of (7,6) chooses nothing, and the next drag
        // retries.
        if (state == STATE_LOCK) {
            int distX = Math.abs(thumbPos.x - lockStartX);
            int distY = Math.abs(thumbPos.y - lockStartY);
            if (distX > LOCK_AXIS_MIN_OFFSET || distY > LOCK_AXIS_MIN_OFFSET) {
                if (distX > distY + 1) {
                    state = STATE_LOCK_Y;
                } else if (distY > distX + 1) {
                    state = STATE_LOCK_X;
                }
            }
        }
        // setAxisLock's flags apply in any state, pinning the axis to the last press on the thumb.
        if (state == STATE_LOCK_X || lockX) {
            thumbPos.x = lockStartX;
        }
        if (state == STATE_LOCK_Y || lockY) {
            thumbPos.y = lockStartY;
        }
    }
    
    Point getOutputPos() {
        Point result = new Point();
        // Integer division truncates toward zero. With a 300 px pad the divisor is 150 - 25 = 125,
        // so x = 275 gives outputMax, and x = 151 with outputMax 1000 gives 8. Y is negated so the
        // top (y = 25) gives +outputMax.
        result.x = outputMax * (thumbPos.x - panelWidth2) / (panelWidth2 - THUMB_RADIUS);
        result.y = -outputMax * (thumbPos.y - panelWidth2) / (panelWidth2 - THUMB_RADIUS);
        return result;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        setSize(Math.min(getWidth(), getHeight()));

        // Main panel
        g.setColor(BORDER_COLOR);
        g.fillOval(THUMB_RADIUS, THUMB_RADIUS, panelWidth - THUMB_DIAMETER, panelWidth - THUMB_DIAMETER);
        g.setColor(BACKGROUND_COLOR);
        g.fillOval(THUMB_RADIUS + BORDER_THICKNESS, THUMB_RADIUS + BORDER_THICKNESS,
                panelWidth - THUMB_DIAMETER - BORDER_THICKNESS * 2, panelWidth - THUMB_DIAMETER - BORDER_THICKNESS * 2);

        // Arrows
        g.setColor(ARROWS_COLOR);
        int[] left_x = {THUMB_DIAMETER - arrowRadius, THUMB_DIAMETER + arrowRadius, THUMB_DIAMETER + arrowRadius};
        int[] left_y = {panelWidth2, panelWidth2 + arrowRadius, panelWidth2 - arrowRadius};
        g.fillPolygon(left_x, left_y, 3);
        int[] right_x = {panelWidth - THUMB_DIAMETER + arrowRadius, panelWidth - THUMB_DIAMETER - arrowRadius, panelWidth - THUMB_DIAMETER - arrowRadius};
        int[] right_y = {panelWidth2, panelWidth2 + arrowRadius, panelWidth2 - arrowRadius};
        g.fillPolygon(right_x, right_y, 3);
        // Swapping the x and y arrays mirrors the left and right arrows across the diagonal; this
        // relies on the pad being square.
        int[] up_x = left_y;
        int[] up_y = left_x;
        g.fillPolygon(up_x, up_y, 3);
        int[] down_x = right_y;
        int[] down_y = right_x;
        g.fillPolygon(down_x, down_y, 3);

        // Thumb and its border
        g.setColor(BORDER_COLOR);
        g.fillOval(thumbPos.x - THUMB_RADIUS - BORDER_THICKNESS, thumbPos.y - THUMB_RADIUS - BORDER_THICKNESS,
                THUMB_DIAMETER + BORDER_THICKNESS * 2, THUMB_DIAMETER + BORDER_THICKNESS * 2);
        g.setColor((state == STATE_IDLE) ? THUMB_IDLE_COLOR : THUMB_MOVE_COLOR);
        g.fillOval(thumbPos.x - THUMB_RADIUS, thumbPos.y - THUMB_RADIUS, THUMB_DIAMETER, THUMB_DIAMETER);
        g.setColor(BORDER_COLOR);
        // A horizontal line means y is held, a vertical line means x is held; undecided lock mode
        // shows both as a cross.
        if (state == STATE_LOCK || state == STATE_LOCK_Y) {
            g.drawLine(thumbPos.x - THUMB_RADIUS, thumbPos.y, thumbPos.x + THUMB_RADIUS, thumbPos.y);
        }
        if (state == STATE_LOCK || state == STATE_LOCK_X) {
            g.drawLine(thumbPos.x, thumbPos.y - THUMB_RADIUS, thumbPos.x, thumbPos.y + THUMB_RADIUS);
        }
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        // propertySupporter is still null if this runs from the superclass constructor, before
        // field initializers.
        if (propertySupporter != null) {
            propertySupporter.addPropertyChangeListener(listener);
        }
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        if (propertySupporter != null) {
            propertySupporter.removePropertyChangeListener(listener);
        }
    }
    
    // Setter to enable auto-center in user's code
    public void setAutoCenter(int xy, boolean value) {
		// xy must be 0 or 1, or the array access throws; the axis recenters at once and an update
		// fires.
		autoCenter[xy] = value;
		autoCenterThumbPad();
        repaintAndTriggerListeners();
    }
    
    public void setAxisLock(boolean lockX, boolean lockY) {
    	// Only stores the flags, with no repaint or event; they take effect at the next thumb
    	// move.
    	this.lockX = lockX;
    	this.lockY = lockY;
    }
    
}
