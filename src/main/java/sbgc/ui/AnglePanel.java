/*
 * Swing panel that draws an angle gauge: a ring image rotated by the current angle, markers for
 * the RC and measured angles, colored ticks for debug variables, and an optional frame arrow and
 * balance pointer. It also draws a power bar and a peak meter of angle error whose text has a
 * blurred shadow. The setters only store values and do not repaint. setRotationAngle also feeds
 * the peak meter, either with a supplied error or with decaying extremes of angle minus RC angle.
 */
package sbgc.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import sbgc.object.DebugVar;
import sbgc.service.RealtimeDataThread;
import sbgc.utils.AvgFilter;
import sbgc.utils.LogScale;
import sbgc.utils.PeakMeter;

public class AnglePanel extends JPanel {
    
    /**
     * Both formats are static and shared by every panel; the constructor forces '.' as their
     * decimal separator, so the output does not depend on the locale.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");
    private static final DecimalFormat df3 = new DecimalFormat("0.000");
    private static final Color colorAngle = new Color(0xcccccc);
    private static final Color colorBar = new Color(0x7FCCCCCC, true);
    private static final Color colorPeak = new Color(0x0099FF);
    private static final Color colorPowerBarBorder = new Color(0x000000);
    private static final Color colorPowerBar = new Color(0xAA0000);
    private static final Stroke debugVarStroke = new BasicStroke(3);
    private static final int powerBarHeight = 40;
    private static final int powerBarWidth = 10;
    
    private BufferedImage img = null; // ring
    private BufferedImage bgImg = null; // background
    private BufferedImage markerImg = null; // marker for IMU angle
    private BufferedImage markerRCImg = null; // marker for RC angle
    private BufferedImage balanceImg = null; // balance pointer
    private BufferedImage frameImg = null; // arrow for frame angle
    private BufferedImage pausedImg = null; // paused text
    
    private float rotationAngle = 0;
    private float RCAngle = 0;
    private int power;
    private Float frameAngle = null; // frame angle, null if missing
    private Integer balanceError = null; // null if missing
    private HashMap<Integer, DebugVar> debugVars = new HashMap<Integer, DebugVar>();
    private boolean isPaused = false;
    
    private PeakMeter peakMeter = new PeakMeter(100);
    private float err_min_avg; // slowly falling minimal angle error
    private float err_max_avg; // slowly falling maximal angle error
    private static final float ANGLE_ERR_MAX_FALL_FREQ = 0.2f; // [Hz]
    
    static final int PEAK_METER_MAX_WIDTH = 70;
    
    LogScale peakLog = new LogScale(PEAK_METER_MAX_WIDTH, 0.005f, 5);
    
    public AnglePanel(URL imgURL, URL bgImgURL) throws IOException {
        img = ImageIO.read(imgURL);
        if (bgImgURL != null) bgImg = ImageIO.read(bgImgURL);
        // Marker images are loaded from the classpath. If a resource is missing, getResource
        // yields null and ImageIO.read throws, so construction fails.
        markerImg = ImageIO.read(getClass().getResource("/callalin/resources/marker.png"));
        markerRCImg = ImageIO.read(getClass().getResource("/callalin/resources/marker_rc3.png"));
        balanceImg = ImageIO.read(getClass().getResource("/callalin/resources/marker_balance.png"));
        frameImg = ImageIO.read(getClass().getResource("/callalin/resources/frame_arrow.png"));
        pausedImg = ImageIO.read(getClass().getResource("/callalin/resources/paused.png"));
        setVisible(true);
        
        // The symbols are taken from df and also applied to df3, so both use the same separator.
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        df3.setDecimalFormatSymbols(symbols);
    }
    
    /**
     * Clamps val into [min, max]: constrain(85, 0, 70) gives 70 and constrain(-3, 0, 70) gives 0.
     */
    public static int constrain(int val, int min, int max) {
        return val < min ? min : (val > max ? max : val);
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform oldTransform = g2d.getTransform();
        
        // Centers the ring horizontally and reuses the same margin from the top. For example, a
        // width of 200 and a 160 px ring give spanX 20 and a rotation center of (100, 100).
        int spanX = (getWidth() - img.getWidth()) / 2;
        int spanY = spanX;
        int centerX = getWidth() / 2;
        int centerY = spanY + img.getHeight() / 2;
        
        // The frame arrow is drawn first so later images cover it, and it is rotated back so the
        // next drawings start unrotated.
        if (frameAngle != null) {
            double angle = Math.toRadians(frameAngle);
            g2d.rotate(angle, centerX, centerY);
            g2d.drawImage(frameImg, centerX - frameImg.getWidth() / 2, centerY - frameImg.getHeight() / 2, this);
            g2d.rotate(-angle, centerX, centerY);
        }
        
        if (bgImg != null) {
            // draw background image
            spanY = (bgImg.getHeight() - img.getHeight()) / 2;
            int bgSpan = (getWidth() - bgImg.getWidth()) / 2;
            g2d.drawImage(bgImg, bgSpan, 0, this);
        }


        // The angle text baseline sits 32 px above the bottom; the peak meter goes 5 px lower.
        int y = getHeight() - 32, x;
        g2d.setFont(new Font("Arial", Font.BOLD, 12));
        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
        g2d.setColor(colorAngle);
        String angleStr = df.format(rotationAngle);
        g2d.drawString(angleStr, centerX - fm.stringWidth(angleStr) / 2, y);


        // angle peak meter
        g2d.setColor(colorPeak);
        y += 5;
        x = centerX - 35;
        g2d.setColor(colorBar);
        // The current error is mapped through peakLog and clamped to 0..70 px; a zero width draws
        // no bar.
        int size = constrain((int) peakLog.to_log(peakMeter.getCur()), 0, PEAK_METER_MAX_WIDTH);
        if(size > 0)
            g2d.fillRect(x, y, size, 10); // fill area of average signal
        g2d.setColor(colorPeak);
        int max = constrain((int) peakLog.to_log(peakMeter.getAbsPeak()), 0, PEAK_METER_MAX_WIDTH);
        // The 2 px peak line straddles the peak position, one pixel on each side.
        g2d.fillRect(x + max - 1, y, 2, 10); // draw line denoting peak maximum value
        fm = g2d.getFontMetrics(g2d.getFont());
        float peakErr = peakMeter.getAbsPeak();
        // Example: a peak of 2.345 shows "2.35", and 0.0123 shows "0.012".
        String err_text = (peakErr > 1.0f) ? df.format(peakErr) : df3.format(peakErr); // dynamic precision
        final int peak_text_x = x + max + 8;
        final int shadow_margin = 4;
        BufferedImage shadow = createTextShadow(err_text, g2d.getFont(), Color.BLACK, shadow_margin);
        // Drawing the shadow margin pixels left and up of the text lines the blurred copy up
        // behind the real string.
        g2d.drawImage(shadow, peak_text_x - shadow_margin + 1, y - shadow_margin - 2, null);
        g2d.setColor(colorPeak);
        // draw text to the right of maximum value, with some margin
        g2d.drawString(err_text, peak_text_x, y + fm.getAscent() - 3);
        
        g2d.setColor(colorPowerBarBorder);
        y = getHeight() - powerBarHeight - 2;
        x = getWidth() - powerBarWidth - 1;
        
        // power bar border
        g2d.drawRect(x, y, powerBarWidth, powerBarHeight);

        // power bar
        g2d.setColor(colorPowerBar);
        // Maps power 0..255 onto 0..39 px, multiplying first so integer division keeps precision:
        // power 128 gives 39*128/255 = 19 px, filled up from the bottom.
        final int powerHeight = (powerBarHeight - 1) * power / 255;
        g2d.fillRect(x + 1, y + powerBarHeight - powerHeight, powerBarWidth - 1, powerHeight);
        
        // balance error pointer
        if (balanceError != null) {
            // Scales the error by 50/512, so 512 moves the pointer 50 px right of center; the row
            // is fixed at y = 105.
            g2d.drawImage(balanceImg, centerX - balanceImg.getWidth() / 2 + balanceError * 50 / 512, 105, this);
        }
        
        // draw ring
        double angle = Math.toRadians(rotationAngle);
        // The ring turns by rotationAngle degrees, and angle keeps the total rotation applied so
        // far.
        g2d.rotate(angle, centerX, centerY);
        g2d.drawImage(img, spanX, spanY, this);
        
        // draw RC marker, rotating only by the difference to the current angle
        double delta = Math.toRadians(RCAngle * 10.0f) - angle;
        g2d.rotate(delta, centerX, centerY);
        g2d.drawImage(markerRCImg, centerX - markerRCImg.getWidth() / 2, 0, this);
        angle += delta;


        // draw marker
        delta = Math.toRadians(rotationAngle * 10.0f) - angle;
        g2d.rotate(delta, centerX, centerY);
        g2d.drawImage(markerImg, centerX - markerImg.getWidth() / 2, 0, this);
        angle += delta;

        // draw debug vars
        g2d.setStroke(debugVarStroke);
        for (DebugVar v : debugVars.values()) {
            // For example, 4096 units give about 1.571 rad, a quarter turn. This angle is
            // absolute, and delta rotates from the current total.
            float debugAngle = v.value * 0.0003834952f; // 1/16384 of a full turn per unit
            delta = debugAngle - angle;
            g2d.rotate(delta, centerX, centerY);
            g2d.setColor(v.color);
            // Each debug tick is a 20 px line going down from the top edge, in the variable's
            // color.
            g2d.drawLine(centerX, 0, centerX, 20);
            angle += delta;
        }
        
        // Restoring the transform undoes all the rotations, so the paused image is drawn upright.
        g2d.setTransform(oldTransform);
        
        if (isPaused) {
            g2d.drawImage(pausedImg, 0, 10, this);
        }
    }
    
    public void setRotationAngle(float ang, float rc_ang, Float maxError) {
        this.rotationAngle = ang;
        RCAngle = rc_ang;
        if (maxError != null) {
            peakMeter.addData(maxError, true); // use externally supplied value
        } else {
            // estimate error from the angle difference
            // update min/max error values
            float err = ang - rc_ang;
            // Both extremes start at 0 as field defaults and widen when the error exceeds them.
            // For example, ang 10 and rc_ang 9 give err 1, so max becomes 1 while min stays 0.
            if (err < err_min_avg)
                err_min_avg = err;
            if (err > err_max_avg)
                err_max_avg = err;

            // slowly approach to average value
            err_min_avg = AvgFilter.average(err_min_avg, 0f, ANGLE_ERR_MAX_FALL_FREQ, RealtimeDataThread.getSamplingTimeS());
            err_max_avg = AvgFilter.average(err_max_avg, 0f, ANGLE_ERR_MAX_FALL_FREQ, RealtimeDataThread.getSamplingTimeS());

            // report error peak to peak meter
            peakMeter.addData((err_max_avg - err_min_avg), true);
        }
    }
    
    public void setPower(int power) {
        this.power = power;
    }
    
    public void setBalanceError(int error) {
        // No shown setter sets it back to null, so once set, the balance pointer keeps being
        // drawn.
        balanceError = error;
    }
    
    public void setFrameAngle(float frameAngle) {
        this.frameAngle = frameAngle;
    }
    
    public void setDebugVar(DebugVar v) {
        // Keyed by id: a new value with the same id replaces the old one, and nothing here removes
        // entries.
        debugVars.put(v.id, v);
    }
    
    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }


    // creates an image with text and its shadow
    private BufferedImage createTextShadow(String text, Font font, Color color, int margin) {
        FontMetrics fm = getFontMetrics(font);
        int w = fm.stringWidth(text);
        int h = fm.getHeight();
        // The margin pads every side, so the blur has room to spread without being cut off at the
        // image edge.
        BufferedImage img = new BufferedImage(w + margin * 2, h + margin * 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(font);
        g2.setColor(color);
        g2.drawString(text, margin, fm.getAscent() + margin);
        g2.dispose();

        // kernel to blur text
        float[] kernel = {
                1/16f, 1/8f, 1/16f,
                1/8f, 1/4f, 1/8f,
                1/16f, 1/8f, 1/16f
        };
        // apply blur kernel to create shadow
        ConvolveOp op = new ConvolveOp(new Kernel(3, 3, kernel));
        // With a null destination, filter returns a new image; the default edge handling fills the
        // one-pixel border with zeros, which the margin keeps clear of text.
        return op.filter(img, null);
    }
    
}
