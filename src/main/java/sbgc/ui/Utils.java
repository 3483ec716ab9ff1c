/*
 * Small Swing helpers: the status-bar tooltip listener on a component tree, and arrays of
 * toggle buttons read as an index or a bit mask.
 */
package sbgc.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToggleButton;

public class Utils {

    private Utils() {
    }

    /**
     * Adds l to every component under root (menus included) that has a tooltip, once each, so
     * the tooltip can be shown in the status bar.
     */
    public static void setToolTipListener(Component root, MouseListener l) {
        if (root == null) {
            return;
        }
        if (root instanceof JComponent) {
            JComponent c = (JComponent) root;
            if (c.getToolTipText() != null && !Arrays.asList(c.getMouseListeners()).contains(l)) {
                c.addMouseListener(l);
            }
        }
        if (root instanceof JMenu) {
            for (Component child : ((JMenu) root).getMenuComponents()) {
                setToolTipListener(child, l);
            }
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                setToolTipListener(child, l);
            }
        }
    }

    /** One array of type holding the elements of all arrays in order. */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> T[] concatArrays(Class<T> type, T[]... arrays) {
        int len = 0;
        for (T[] a : arrays) {
            len += a.length;
        }
        T[] res = (T[]) Array.newInstance(type, len);
        int pos = 0;
        for (T[] a : arrays) {
            System.arraycopy(a, 0, res, pos, a.length);
            pos += a.length;
        }
        return res;
    }

    /** Index of the first selected button, -1 if none. */
    public static int getRadioButtonSelectedIndex(JToggleButton[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /** Bit i set when button i is selected. */
    public static int getToggleButtonSelectedBits(JToggleButton[] buttons) {
        int bits = 0;
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                bits |= 1 << i;
            }
        }
        return bits;
    }

    public static int[] copyArray(int[] src) {
        return src == null ? null : src.clone();
    }

    public static float[] copyArray(float[] src) {
        return src == null ? null : src.clone();
    }
}
