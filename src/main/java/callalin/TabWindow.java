/*
 * Moves a panel out of its parent container into a dialog and puts it back when the dialog closes.
 * The constructor first checks that the panel really sits in the given parent. It then restores
 * the dialog's saved size and position, keyed by the panel's name. If that position is off screen,
 * it falls back to the panel's size, centred on the parent. Only then does it detach the panel and
 * make it the content pane. On close, the panel is re-added to the parent, a tabbed panel is told
 * it no longer has a separate container and the main view is refreshed, and the optional callback
 * runs last.
 */
package callalin;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;

import sbgc.ui.TabbedPanelBase;

public class TabWindow extends MyDialog {

    Container content;
    Container parentContainer;
    Runnable onClose;

    /**
     *
     * @param c                 Content for Dialog
     * @param baseClass
     * @param title
     * @param _parentContainer The parent container for remove content from him.
     *                          If null - not remove content from it.
     * @param modal             true - modal dialog or false - no modal dialog
     * @param onClose           (optional) the method to call on close event (after the content is
     * added to the parent container)
     */
    public TabWindow(Container c, Class<?> baseClass, String title,
            Container _parentContainer, boolean modal, Runnable onClose) throws Exception {
        super(baseClass, CallaLinApp.mainView.getFrame(), title, modal);

        content = c;
        parentContainer = _parentContainer;
        this.onClose = onClose;

        // We must get content size BEFORE moving it
        Dimension defaultSize = new Dimension(c.getSize());

        // A panel that has never been laid out reports zero size, so its preferred size is used
        // instead.
        if (defaultSize.width <= 0 || defaultSize.height <= 0) {
            defaultSize = new Dimension(c.getPreferredSize());
        }

        // Checked before anything is removed, so a wrong parent throws and leaves the UI
        // untouched.
        if (parentContainer != null && content.getParent() != parentContainer) {
            throw new Exception("The component " + content.getName() + " is not in the container "
                    + parentContainer.getName());
        }

        RestoreSizePos(content.getName());
        // Requires at least a 50 by 50 pixel overlap with some screen; otherwise the stored
        // position is dropped in favour of the default size and centring.
        if (!isWindowPositionVisible(50)) {
            setPreferredSize(defaultSize);
            centerToParent = true;
        }

        if (parentContainer != null) {
            parentContainer.remove(content);
            parentContainer.repaint();
        }

        if (content instanceof TabbedPanelBase) {
            final TabbedPanelBase t = (TabbedPanelBase) content;
            t.setParentContainer(this);
        }
        setContentPane(content);

        // Dispose the dialog when it is closed
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        pack();
    }

    /**
     * Check if at least a minVisibleSize x minVisibleSize region of the frame is visible on at least one monitor
     * @return true if visible
     */
    private boolean isWindowPositionVisible(int minVisibleSize) {
        // Uses the preferred size because the dialog is not packed yet. For example, a window at x
        // = -980 that is 1000 wide overlaps a screen starting at 0 by only 20 pixels, so it fails.
        Point p = getLocation();
        Dimension d = getPreferredSize();
        Rectangle windowBounds = new Rectangle(p.x, p.y, d.width, d.height);
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            Rectangle intersection = windowBounds.intersection(
                    device.getDefaultConfiguration().getBounds());
            if (intersection.width >= minVisibleSize && intersection.height >= minVisibleSize) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCloseDialog() {
        if (parentContainer != null) {
            // Re-adding appends the panel at the end of the parent's children.
            parentContainer.add(content);
            parentContainer.validate();
        }
        if (content instanceof TabbedPanelBase) {
            final TabbedPanelBase t = (TabbedPanelBase) content;
            t.setParentContainer(null);
            // Only for tabbed panels: the view refreshes its board-version UI and selects the
            // returned tab.
            CallaLinApp.mainView.updateBoardVerUI();
            CallaLinApp.mainView.setSelectedTab(content);
        }
        if (onClose != null) {
            onClose.run();
        }
    }

}
