/*
 * A transparent icon. Set on a menu item that has no icon of its own, it lines the item's text
 * up with the items beside it that do have one.
 */
package callalin;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class EmptyIcon implements Icon {

    private static final int SIZE = 16;

    private final int width;
    private final int height;

    private EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static void setTo(JMenuItem item) {
        item.setIcon(new EmptyIcon(SIZE, SIZE));
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
