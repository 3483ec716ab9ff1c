/*
 * Modal Swing dialog that follows a firmware upload running on a separate thread, showing a status
 * label, a progress bar and a log pane that can be expanded. The upload code reports back through
 * the log, progress, status and upgrade-listener callbacks, and each callback posts its widget
 * changes to the event dispatch thread with invokeLater. After construction, start launches the
 * thread and then blocks in setVisible until the dialog is disposed. Cancelling clears the alive
 * flag, interrupts the thread and wakes any thread waiting on this dialog. An upgrade end also
 * wakes waiters, then allows closing and shows the result.
 */
package callalin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;

import sbgc.common.IFirmwareInfo;
import sbgc.service.upgrade.IFirmwareUpgradeListener;
import sbgc.service.upgrade.IStatusListener;
import sbgc.service.upgrade.VersionImpl;
import sbgc.utils.ILogListener;
import sbgc.utils.Log;

/**
 * The Class DialogFirmwareUpgrade to print firmware upgrade log.
 */
public class DialogFirmwareUpgrade extends javax.swing.JDialog implements ILogListener, IFirmwareUpgradeListener, IStatusListener
{
	/**
	 * Each log callback also writes its text here at trace level, whatever level it arrived with.
	 */
	protected static final Log logger = new Log(Logger.getLogger(DialogFirmwareUpgrade.class.getName()));
	private CallaLinView parent = null;
	/**
	 * Starts false so the window close button does nothing until setCanClose(true) allows it.
	 */
	private boolean canClose = false;
	/**
	 * Static, so each new dialog's constructor replaces the map that every instance reads from.
	 */
	private static ResourceMap resourceMap = null;
	/** The thread with firmware uploading. */
	Thread executer = null;
	/**
	 * Volatile so that a change made on one thread is seen by isAlive callers on another thread.
	 */
	volatile boolean alive;

	/**
	 * Instantiates a new firmware upgrade dialog box.
	 * 
	 * @param view
	 *            the main window
	 */
	public DialogFirmwareUpgrade(CallaLinView view)
	{
		// The dialog is modal and owned by the main frame, so setVisible in start blocks its
		// caller.
		super(view.getFrame(), true);
		this.parent = view;
		resourceMap = org.jdesktop.application.Application.getInstance(CallaLinApp.class).getContext().getResourceMap(DialogFirmwareUpgrade.class);
		initComponents();
		// initComponents sets DO_NOTHING_ON_CLOSE, so this handler alone decides. Once closing is
		// allowed, the window close button takes the same path as the Cancel/Close button.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				if (canClose)
				{
					buttonClose();
				}
			}
		});
		// Details start hidden, and pack then sizes the dialog to the label, progress bar and
		// buttons only.
		panelScrollPane.setVisible(false);
		pack();
	}

	/**
	 * Starts firmware upgrade job.
	 * 
	 * @param executer
	 *            the thread with firmware uploading
	 */
	public void start(Thread executer)
	{
		// Set before the thread starts, so the thread's first isAlive call already sees true.
		alive = true;
		this.executer = executer;
		executer.start();
		this.setLocationRelativeTo(parent.getFrame());
		// Blocks here until the dialog is disposed, by buttonClose, a successful end or a saved
		// firmware.
		setVisible(true);
	}

	@Override
	public void trace(final String message)
	{
		logger.trace(message);
		// Adds a newline after the text, while append does not. This lets callers build one line
		// out of several parts.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				textAreaDetails.append(message);
				textAreaDetails.append("\n");
			}
		});
	}

	@Override
	public void append(final String part)
	{
		logger.trace(part);
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				textAreaDetails.append(part);
			}
		});
	}

	/**
	 * debug, info, warn and error all go through trace, so the log pane does not show the level.
	 */
	@Override
	public void debug(final String message)
	{
		trace(message);
	}

	@Override
	public void info(final String message)
	{
		trace(message);
	}

	@Override
	public void warn(final String message)
	{
		trace(message);
	}

	@Override
	public void error(final String message)
	{
		trace(message);
	}

	@Override
	public void onProgressStart(String action, boolean modal)
	{
		// not used
	}

	@Override
	public boolean onProgressChange(final int val)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The bar's maximum is 1000, so the percentage is scaled. For example, val 42
				// gives 1000*42/100 = 420. Integer division drops any remainder.
				progressBarFirmwareUpgrade.setValue((progressBarFirmwareUpgrade.getMaximum() * val) / 100);
			}
		});
		// Always returns true, whatever the value.
		return true;
	}

	@Override
	public void onProgressFinish(boolean isSuccess)
	{
		// not used
	}

	/**
	 * Sets the possibility to close the dialog box.
	 * 
	 * @param canClose
	 *            if the dialog box can be closed
	 */
	public void setCanClose(final boolean canClose)
	{
		// The field changes at once on the calling thread, while the button and label changes wait
		// for the event dispatch thread.
		this.canClose = canClose;
		if (canClose)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					buttonCancel.setEnabled(true);
					// Only the text changes. The button keeps the buttonClose action set in
					// initComponents.
					buttonCancel.setText(resourceMap.getString("buttonCancel.close.text"));
					labelFirmwareUpgrade.setText(resourceMap.getString("labelFirmwareUpgrade.finished.text"));
				}
			});
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					buttonCancel.setEnabled(false);
				}

			});

		}
	}

	/**
	 * Synchronized because notifyAll must hold this dialog's monitor. Waiters are woken before the
	 * UI update is even queued.
	 */
	@Override
	public synchronized void onFirmwareUpgradeEnd(final Throwable e, final IFirmwareInfo firmwareInfo)
	{
		notifyAll();
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				onFirmwareUpgradeEndUpdateUI(e, firmwareInfo);
			}

		});
	}

	private void onFirmwareUpgradeEndUpdateUI(final Throwable e, IFirmwareInfo firmwareInfo)
	{
		// Allows closing first, so after a failure the user can dismiss the dialog once the error
		// has been read.
		setCanClose(true);
		alive = false;
		if (e != null)
		{
			// When the exception has no message, its stack trace is logged, since the message text
			// below would carry no detail.
			if (e.getMessage() == null)
			{
				logger.stackTrace(e);
			}
			error(resourceMap.getString("error.upgrading_firmware", e.getMessage()));
			JOptionPane.showMessageDialog(this, resourceMap.getString("error.failed_to_upload", e.getMessage()), resourceMap.getString("error.title"),
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// On success the progress dialog is removed before any message is shown.
			dispose();
			// A GUI download is offered only when the firmware reports a GUI version newer than
			// the running application and a non-empty URL. Otherwise a plain success message is
			// shown.
			if (firmwareInfo != null && firmwareInfo.getGUIVersion() > CallaLinApp.version.getComparableVersion()
					&& firmwareInfo.getGUIUrl() != null && firmwareInfo.getGUIUrl().length() > 0)
			{
				// Wraps the comparable number so the prompt shows it in readable form.
				VersionImpl gui_ver = new VersionImpl(firmwareInfo.getGUIVersion());
				if (JOptionPane.showConfirmDialog(this, resourceMap.getString("messageDialog.firmware_uploaded_gui_download.text", gui_ver.toString()),
						resourceMap.getString("messageDialog.info.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					logger.info("Redirecting to GUI url: " + firmwareInfo.getGUIUrl());
					CallaLinView.browseURI(firmwareInfo.getGUIUrl());
				}
			}
			else
			{
				JOptionPane.showMessageDialog(this, resourceMap.getString("messageDialog.firmware_uploaded.text"),
						resourceMap.getString("messageDialog.info.title"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	@Action
	public void showDetails()
	{
		// The pane follows the toggle state. The height then changes by a fixed 300 pixels while
		// the width stays as it is.
		panelScrollPane.setVisible(toggleButtonDetails.isSelected());
		if (!panelScrollPane.isVisible())
		{
			setSize(new Dimension((int) getSize().getWidth(), (int) (getSize().getHeight() - 300)));
			// The dialog can be resized only while details are shown, and it is centred on the
			// main frame again after each change.
			setResizable(false);
			setLocationRelativeTo(parent.getFrame());
		}
		else
		{
			setSize(new Dimension((int) getSize().getWidth(), (int) (getSize().getHeight() + 300)));
			setResizable(true);
			setLocationRelativeTo(parent.getFrame());
		}
	}

	@Override
	public synchronized void onFirmwareSaved(File saveFile)
	{
		// Closes the progress dialog and passes the saved file's absolute path to the main view as
		// an info message.
		this.dispose();
		if (parent != null)
		{
			parent.showInfoMessage(resourceMap.getString("messageDialog.firmware_saved.text", saveFile.getAbsolutePath()));
		}
	}

	@Override
	public void onStatusChange(final String status)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The status goes both to the headline label and into the log, so the log keeps a
				// history of the statuses.
				labelFirmwareUpgrade.setText(status);
				textAreaDetails.append(status + "\n");
			}

		});
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{// GEN-BEGIN:initComponents
		panelTitleAndProgress = new JPanel();
		labelFirmwareUpgrade = new JLabel();
		progressBarFirmwareUpgrade = new JProgressBar();
		panelButtons = new JPanel();
		buttonCancel = new JButton();
		panelDetail = new JPanel();
		panelButtonDetail = new JPanel();
		toggleButtonDetails = new JToggleButton();
		panelScrollPane = new JPanel();
		scrollPaneDetails = new JScrollPane();
		textAreaDetails = new JTextArea();

		// Lets the windowClosing handler in the constructor decide whether the dialog may close.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext()
				.getResourceMap(DialogFirmwareUpgrade.class);
		setTitle(resourceMap.getString("Form.title")); // NOI18N
		setMinimumSize(new Dimension(800, 180));
		setModal(true);
		setName("Form"); // NOI18N
		setResizable(false);
		getContentPane().setLayout(new BorderLayout(5, 5));
		panelTitleAndProgress.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelTitleAndProgress.setName("panelTitleAndProgress"); //NOI18N
		panelTitleAndProgress.setLayout(new BorderLayout(5, 5));
		labelFirmwareUpgrade.setText(resourceMap.getString("labelFirmwareUpgrade.text")); // NOI18N
		labelFirmwareUpgrade.setName("labelFirmwareUpgrade"); // NOI18N
		panelTitleAndProgress.add(labelFirmwareUpgrade, BorderLayout.NORTH);
		// onProgressChange maps the 0 to 100 range it receives onto this 0 to 1000 scale.
		progressBarFirmwareUpgrade.setMaximum(1000);
		progressBarFirmwareUpgrade.setName("progressBarFirmwareUpgrade"); // NOI18N
		panelTitleAndProgress.add(progressBarFirmwareUpgrade, BorderLayout.SOUTH);
		getContentPane().add(panelTitleAndProgress, java.awt.BorderLayout.NORTH);
		panelButtons.setName("panelButtons"); // NOI18N
		panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// Binds the button to the buttonClose action through the application framework's action
		// map. The text set next then replaces the action's label.
		buttonCancel.setAction(org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext()
				.getActionMap(DialogFirmwareUpgrade.class, this).get("buttonClose")); // NOI18N
		buttonCancel.setText(resourceMap.getString("buttonCancel.text")); // NOI18N
		buttonCancel.setName("buttonCancel"); // NOI18N
		panelButtons.add(buttonCancel);
		getContentPane().add(panelButtons, java.awt.BorderLayout.SOUTH);
		panelDetail.setName("panelDetail"); // NOI18N
		panelDetail.setRequestFocusEnabled(false);
		panelDetail.setLayout(new BorderLayout());
		panelButtonDetail.setName("panelButtonDetail"); // NOI18N
		panelButtonDetail.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The toggle runs showDetails, which reads its selected state.
		toggleButtonDetails.setAction(org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext()
				.getActionMap(DialogFirmwareUpgrade.class, this).get("showDetails")); // NOI18N
		toggleButtonDetails.setText(resourceMap.getString("toggleButtonDetails.text")); // NOI18N
		toggleButtonDetails.setName("toggleButtonDetails"); // NOI18N
		panelButtonDetail.add(toggleButtonDetails);
		panelDetail.add(panelButtonDetail, BorderLayout.NORTH);
		panelScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelScrollPane.setName("panelScrollPane"); // NOI18N
		panelScrollPane.setLayout(new BorderLayout());
		scrollPaneDetails.setMinimumSize(null);
		scrollPaneDetails.setName("scrollPaneDetails"); // NOI18N
		textAreaDetails.setBackground(resourceMap.getColor("textAreaDetails.background")); // NOI18N
		textAreaDetails.setColumns(20);
		textAreaDetails.setForeground(resourceMap.getColor("textAreaDetails.foreground")); // NOI18N
		textAreaDetails.setRows(5);
		textAreaDetails.setMinimumSize(null);
		textAreaDetails.setName("textAreaDetails"); // NOI18N
		textAreaDetails.setPreferredSize(null);
		scrollPaneDetails.setViewportView(textAreaDetails);
		panelScrollPane.add(scrollPaneDetails, BorderLayout.CENTER);
		panelDetail.add(panelScrollPane, BorderLayout.CENTER);
		getContentPane().add(panelDetail, java.awt.BorderLayout.CENTER);
		pack();
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dialogSize = getSize();
		// Centres the dialog on the screen, although start later centres it on the main frame.
		setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	}// </editor-fold>//GEN-END:initComponents

	@Action
	public synchronized void buttonClose()
	{
		// Every close goes through here, so even a close after the upgrade has finished logs this
		// line.
		error("Cancelled by user!");
		alive = false;
		// executer is null if start was never called, so there is no thread to interrupt.
		if (executer != null)
			executer.interrupt();
		// Wakes any thread waiting on this dialog so that it can read the cleared alive flag.
		notifyAll(); // notify all waiting
		dispose();
	}
	
	@Override
	public boolean isAlive()
	{
		return alive;
	}
	
	@Override
	public void onFlashStart()
	{
		// Disables cancelling once flashing begins. setCanClose(true) enables the button again
		// when the upgrade ends.
		buttonCancel.setEnabled(false);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton buttonCancel;
	private javax.swing.JLabel labelFirmwareUpgrade;
	private javax.swing.JPanel panelButtonDetail;
	private javax.swing.JPanel panelButtons;
	private javax.swing.JPanel panelDetail;
	private javax.swing.JPanel panelScrollPane;
	private javax.swing.JPanel panelTitleAndProgress;
	/**
	 * Range 0 to 1000, set in initComponents.
	 */
	private javax.swing.JProgressBar progressBarFirmwareUpgrade;
	private javax.swing.JScrollPane scrollPaneDetails;
	private javax.swing.JTextArea textAreaDetails;
	private javax.swing.JToggleButton toggleButtonDetails;
	// End of variables declaration//GEN-END:variables
}
