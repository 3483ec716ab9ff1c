/*
 * Base class for the application's Swing dialogs. The constructor loads the resource map and
 * logger for the given class and routes both Escape and the window close button to cancelDialog.
 * closeDialog stores a result code, saves the dialog's size and position through Settings, and
 * notifies the subclass. showDialog returns the stored result, which for a modal dialog comes only
 * after the dialog has closed. showDialogNewThread posts the display to the Swing event thread and
 * returns at once. Subclasses must implement onCloseDialog and may block closing through
 * onBeforeCloseDialog.
 */
package callalin;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import sbgc.ui.Utils;
import sbgc.utils.Log;
import sbgc.utils.Settings;

public abstract class MyDialog extends JDialog {

	protected Log logger = null;
	protected ResourceMap resourceMap = null;

	public static final int RES_UNKNOWN = 0;
	public static final int RES_OK = 1;
	public static final int RES_CANCEL = -1;
	public static final int RES_FAIL = -2;

	/**
	 * Stays RES_UNKNOWN until closeDialog runs; a modeless showDialog returns this value at once.
	 */
	protected int result = RES_UNKNOWN;

	boolean isClosed = false;

	protected Frame parent=null;

	boolean isModal=true;

	protected String dialogName;
	public boolean centerToParent = true;

	public MyDialog(Class<?> c, Frame parent, String title) {
		this(c, parent, title, true);
	}

	public MyDialog(Class<?> c, Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		this.parent = parent;
		isModal = modal;
		resourceMap = Application.getInstance(CallaLinApp.class).getContext().getResourceMap(c);
		logger = Log.getLogger(c.getName());

        // Escape pressed anywhere in the focused window cancels the dialog, just like the close
        // button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	cancelDialog(); 
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		    	cancelDialog();
		     }
		});
	}

	private int _showDialog() {
		// Closing goes only through the window listener, so onBeforeCloseDialog can keep the
		// dialog open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		isClosed = false;
		setModalityType(isModal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		onShowDialog();
		// Skipped once RestoreSizePos has applied a saved location.
		if (centerToParent) setLocationRelativeTo(getParent()); // center to parent
		setVisible(true);
		return result;
	}

	public int showDialog() {
		return _showDialog();
	}

	public void showDialogNewThread() {
		new Thread(new Runnable() {
			public void run() {
				// The extra thread only posts to the event queue, so the caller never waits and
				// the result is dropped.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_showDialog();
					}
				});
			}
		}).start();
	} 

	public void closeDialog(int result) {
		// If the hook returns false, nothing changes: nothing is saved and the result keeps its
		// old value.
		if (onBeforeCloseDialog()) {
			SaveSizePos();
			this.result = result;
			isClosed = true;
			dispose();
			setVisible(false);
			logger.debug("Dialog '" + getTitle() + "' is closed");
			onCloseDialog();
		}
	}

	protected final void cancelDialog() {
		closeDialog(RES_CANCEL);
	}

	/**
	 * This method is called when dialog is being closed
	 * @return true if it's okay to close the dialog
	 */
	protected boolean onBeforeCloseDialog() { return true; }
	public abstract void onCloseDialog();
	protected void onShowDialog() {}

	public int getResult() { return result; }

	public boolean isCancelled() { return result == RES_CANCEL; }
	public boolean isClosed() { return isClosed; }

	protected void showOkMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, resourceMap.getString("messageDialog.success.title"), JOptionPane.INFORMATION_MESSAGE);
	}

	protected void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, resourceMap.getString("messageDialog.error.title"), JOptionPane.ERROR_MESSAGE);
	}

	/* Save/restore dialog Size/Pos */
	public void RestoreSizePos(String name) {
		try {
			dialogName = name;
			Dimension d = new Dimension();
			// A missing or non-numeric setting throws, and the empty catch then skips all
			// remaining steps; a stored 0 falls back to 500×400.
			d.width = Integer.parseInt(Settings.get("window." + dialogName + ".width"));
			if (d.width == 0) d.width = 500;
			d.height = Integer.parseInt(Settings.get("window." + dialogName + ".height"));
			if (d.height == 0) d.height = 400;
			setPreferredSize(d);

			String xs = Settings.get("window." + dialogName + ".x");
			String ys = Settings.get("window." + dialogName + ".y");
			// Position is applied only when both coordinates are stored; setLocationRelativeTo
			// runs first and the saved x, y then override it.
			if (xs != null && ys != null) {
				centerToParent = false;
				setLocationRelativeTo(parent);
				setLocation(Integer.parseInt(xs), Integer.parseInt(ys));
			}
		}
		catch (Exception e) { }
	}

	public void SaveSizePos() {
		Dimension d = getSize();
		Settings.set("window." + dialogName + ".width", Integer.toString(d.width));
		Settings.set("window." + dialogName + ".height", Integer.toString(d.height));
		Point p = getLocation();
		Settings.set("window." + dialogName + ".x", Integer.toString(p.x));
		Settings.set("window." + dialogName + ".y", Integer.toString(p.y));
		Settings.save();
	}

	public void setTooltipViewer(final JLabel label, Container forComponents) {
		MouseListener toolTipMouseListener = new MouseListener() {
			public void mouseClicked(MouseEvent e) { }
			public void mousePressed(MouseEvent e) { }
			public void mouseReleased(MouseEvent e) { }
			public void mouseEntered(MouseEvent e) {
				// Copies the tooltip of the hovered component into label, wrapped in html tags so
				// Swing renders it as HTML.
				label.setText("<html>" + ((JComponent)e.getSource()).getToolTipText() + "</html>");
			}
			public void mouseExited(MouseEvent e) { }
		};
		Utils.setToolTipListener(forComponents, toolTipMouseListener);
	}
}
