/*
 * Modal dialog that scans for CAN drivers with a serial command and lists each device found in a
 * status label, and can ask one chosen driver to blink its LED. The scan runs on a background
 * thread that reports through the IProgressListener callbacks. Each callback posts its work to the
 * Swing event thread before it touches the progress bar or the inProgress flag. The inProgress
 * flag is set by the scan button and cleared in onProgressFinish, so a new scan cannot start until
 * the previous scan's finish callback has run.
 */
package callalin;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.CANDeviceScanInfo;
import sbgc.object.CANModule;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;

public class DialogAssignOutputIds extends MyDialog implements IProgressListener
{

    /** Creates new form DialogAssignOutputIds */
    public DialogAssignOutputIds( Frame parent)
    {
        super(DialogAssignOutputIds.class, parent, CallaLinApp.getResourceMap().getString("title.dialog_assign_output_ids"));
        initComponents();
        // The bar stays hidden between scans; onProgressStart shows it and onProgressFinish hides
        // it again.
        jProgressBar.setVisible(false);
    }

    @Action
    public void buttonCancel()
    {
        cancelDialog();
    }

    @Override
    public void onCloseDialog()
    {
    }

    void showStatus( final String status) {
        // Called from the scan worker thread, so the label change is posted to the event thread
        // rather than made directly.
        SwingUtilities.invokeLater(new Runnable()
        { public void run() { jLabelStatus.setText(status); }});
    }

    @Action
    public void buttonScan()
    {
        // Setting the flag here, before the worker starts, makes a quick second click return at
        // once, even before the task posted by onProgressStart has run.
        if (!inProgress) {
            inProgress = true;
            final DialogAssignOutputIds dialog = this;
            Thread t = new Thread(new Runnable() {
               @Override
               public void run() {
                   boolean success = false;
                   dialog.onProgressStart("Scanning devices...", true);
                   try {
                       // Command code 144 is sent with this dialog as the progress listener, so
                       // the command's progress arrives in onProgressChange; the result maps each
                       // device UID string to its scan info.
                       HashMap<String, CANDeviceScanInfo> deviceScanList = SerialCommandProcessor.sendCmdCanDrvDeviceScan(144, dialog);
                       // A null result and an empty map are both shown as the empty-list message,
                       // and success stays false.
                       if ( deviceScanList != null && !deviceScanList.isEmpty()) {
                           StringBuilder b = new StringBuilder();
                           for (Map.Entry<String, CANDeviceScanInfo> entry : deviceScanList.entrySet()) {
                               String UID = entry.getKey();
                               CANDeviceScanInfo d = entry.getValue();
                               // Builds one line per device, for example "UID: <key>, ID: 2, type:
                               // <name> + IMU, HW<br>", where " + IMU" and ", HW" appear only when
                               // those flags are set.
                               b.append("UID: " + UID);
                               b.append(", ID: " + d.id);
                               b.append(", type: " + CANModule.getTypeName(d.type));
                               if (d.has_imu) b.append(" + IMU");
                               if (d.hard_assign) b.append(", HW");
                               b.append("<br>");
                           }
                           // The html wrapper makes the JLabel render each <br> as a line break,
                           // so every device gets its own line.
                           showStatus("<html>" + b + "</html>");
                           success = true;
                       } else {
                           showStatus(resourceMap.getString("info.device_list_is_empty"));
                       }
                   } catch (Exception e) {
                       // The exception is caught rather than rethrown, so the thread still reaches
                       // onProgressFinish and the flag is cleared.
                       showStatus("Error scanning devices: " + e.getMessage());
                   }
                   dialog.onProgressFinish(success);
               }
            });
            t.start();
        }
    }

    /**
     * Written by buttonScan and by tasks posted to the event thread; while it is true, further
     * scan clicks are ignored.
     */
    boolean inProgress;

    @Override
    public void onProgressStart(String action, boolean modal) {
        SwingUtilities.invokeLater(new Runnable()
        { public void run() {
            inProgress = true;
            jProgressBar.setVisible(true);
            jProgressBar.setValue(0);
        }});
    }

    @Override
    public boolean onProgressChange(final int percent) {
        SwingUtilities.invokeLater(new Runnable()
        { public void run() { jProgressBar.setValue(percent); }});
        // Computed at once on the calling thread, not in the posted task, so the caller learns
        // straight away whether the dialog was cancelled.
        return !isCancelled();
    }

    @Override
    public void onProgressFinish(boolean isSuccess) {
        SwingUtilities.invokeLater(new Runnable()
        { public void run() {
            inProgress = false;
            jProgressBar.setVisible(false);
        }});
    }

    @Action
    public void buttonBlinkLED()
    {
        // The combo index 0 to 3 becomes driver id 1 to 4; for example "uDrv#3" at index 2 sends
        // id 3.
        int id = jComboBoxDriver.getSelectedIndex() + 1;
        try {
            // Command code 145 carries a single byte, the driver id.
            SerialCommand cmd = new SerialCommand(145);
            cmd.writeByte(id);
            // Blocks the calling thread while it waits for the answer, with 3000 passed as the
            // wait limit.
            SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000);
            // Only a reply whose id is 67 counts as success; a missing reply or any other id shows
            // the error.
            if ( resp == null || resp.getId() != 67)
            {
                showError(resourceMap.getString("error.blink_led_failed"));
            }
        } catch (Exception e) {
            showError(resourceMap.getString("error.blink_led_failed"));
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonBlinkLED;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonScan;
    private javax.swing.JComboBox jComboBoxDriver;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JProgressBar jProgressBar;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        jButtonScan = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jProgressBar = new javax.swing.JProgressBar();
        jLabelStatus = new javax.swing.JLabel();
        jComboBoxDriver = new javax.swing.JComboBox<>();
        jButtonBlinkLED = new javax.swing.JButton();

        // The window's close button does nothing, so the dialog is closed only through the Cancel
        // action.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        // Components are placed at fixed pixel positions, which is why the dialog is not
        // resizable.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogAssignOutputIds.class);
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogAssignOutputIds.class, this);
        jButtonScan.setAction(actionMap.get("buttonScan")); // NOI18N
        jButtonScan.setFont(resourceMap.getFont("jButtonScan.font")); // NOI18N
        jButtonScan.setText(resourceMap.getString("jButtonScan.text")); // NOI18N
        jButtonScan.setName("jButtonScan"); // NOI18N
        getContentPane().add(jButtonScan, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 100, 120, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 130, 120, 30));

        jProgressBar.setName("jProgressBar"); // NOI18N
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 300, -1));

        jLabelStatus.setText(resourceMap.getString("jLabelStatus.text")); // NOI18N
        jLabelStatus.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelStatus.setName("jLabelStatus"); // NOI18N
        getContentPane().add(jLabelStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 420, 70));

        // The order of these four entries fixes the id that buttonBlinkLED sends for each one.
        jComboBoxDriver.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "uDrv#1", "uDrv#2", "uDrv#3", "uDrv#4" }));
        jComboBoxDriver.setName("jComboBoxDriver"); // NOI18N
        getContentPane().add(jComboBoxDriver, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 140, -1));

        jButtonBlinkLED.setAction(actionMap.get("buttonBlinkLED")); // NOI18N
        jButtonBlinkLED.setText(resourceMap.getString("jButtonBlinkLED.text")); // NOI18N
        jButtonBlinkLED.setToolTipText(resourceMap.getString("jButtonBlinkLED.toolTipText")); // NOI18N
        jButtonBlinkLED.setName("jButtonBlinkLED"); // NOI18N
        getContentPane().add(jButtonBlinkLED, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 100, 120, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    public void showError( String msg)
    {
        JOptionPane.showMessageDialog(this, CallaLinView.constrainForDialog(msg), resourceMap.getString("messageDialog.error.title"), JOptionPane.ERROR_MESSAGE);
    }
}
