/*
 * Waits while the board runs the motor-to-magnet link calibration that the Hardware tab started
 * with command 74. The run is followed through the realtime calibration mode (15): the dialog
 * finishes when the mode clears, then re-reads the current profile so the new link values show.
 * An error reply to 74, or a board that never enters the mode, ends it with a message. Cancel
 * only closes the dialog.
 */
package callalin;

import java.awt.Frame;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.ErrorInfo;
import sbgc.object.RealtimeData;
import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;

/**
 * Runs its watch loop on a thread of its own; that thread reaches the UI only by posting through
 * setStatus and finish, and what the constructor sets up (the reply listener and the realtime
 * pause state) is undone in onCloseDialog.
 */
public class DialogMagLinkCalibration extends MyDialog implements Runnable {

    /** How long the board may take to show the calibration mode in the realtime data */
    static final int START_TIMEOUT_MS = 5000;

    /**
     * Pause state returned by RealtimeDataThread.pause(false) in the constructor, put back by
     * onCloseDialog so the dialog leaves realtime polling as it found it.
     */
    boolean oldRtDataState;
    /**
     * Registered before the dialog is shown and removed in onCloseDialog; run() polls it for the
     * reply to the calibration command.
     */
    final CommandResponseListener cmdListener;

    public DialogMagLinkCalibration(Frame parent, boolean modal) {
        super(DialogMagLinkCalibration.class, parent, CallaLinApp.getResourceMap(DialogMagLinkCalibration.class).getString("Form.title"), modal);
        initComponents();
        // replies to the command 74 that the caller has just sent (confirm or error)
        cmdListener = new CommandResponseListener(74);
        SerialCommandDispatcher.getInstance().addResponseListener(cmdListener);
        // Realtime data stays unpaused for the whole life of the dialog, because run() judges the
        // calibration only from fresh realtime frames.
        oldRtDataState = RealtimeDataThread.pause(false);
    }

    @Override
    protected void onShowDialog() {
        // The loop runs off the event thread so its waits do not freeze the dialog; it ends by
        // itself once isClosed() turns true.
        new Thread(this, "MagLinkCalib").start();
    }

    @Action
    public void buttonCancel() {
        cancelDialog();
    }

    @Override
    public void onCloseDialog() {
        SerialCommandDispatcher.getInstance().removeResponseListener(cmdListener);
        RealtimeDataThread.pause(oldRtDataState);
    }

    /**
     * Posted to the event thread because the worker calls it. A progress of 0 or less makes the
     * bar indeterminate and keeps its old value; e.g. 40 switches it to determinate at 40. A null
     * text leaves the label unchanged.
     */
    private void setStatus(final String text, final int progress) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (text != null) jLabelStatus.setText(text);
                jProgressBar.setIndeterminate(progress <= 0);
                if (progress > 0) jProgressBar.setValue(progress);
            }
        });
    }

    private void finish(final int result, final String error) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Cancel may have closed the dialog while this was queued; the check stops a
                // second close and an error message after the user has already left.
                if (isClosed()) return;
                closeDialog(result);
                if (error != null)
                    CallaLinApp.mainView.showErrorMessage(error);
            }
        });
    }

    @Override
    public void run() {
        // startTime anchors both timeouts, started latches once the mode has been seen, and
        // prevRTDate holds the stamp of the last frame handled so each frame is acted on once.
        long startTime = System.currentTimeMillis();
        boolean started = false;
        Date prevRTDate = null;
        try {
            while (!isClosed()) {
                SerialCommand resp = cmdListener.waitShort(100);
                // A reply with id 255 is handled as the error reply and ends the run; any other
                // reply is passed over and the loop goes on to the realtime data.
                if (resp != null && resp.id == 255) {
                    finish(RES_FAIL, resourceMap.getString("error.calibration", ErrorInfo.formatCmdErrorInfo(resp)));
                    return;
                }

                RealtimeData rt = RealtimeData.getRealtimeData();
                // A frame counts as new only when its regDate differs from the last one handled; a
                // null stamp counts as no data.
                if (rt.regDate == null || rt.regDate.equals(prevRTDate)) {
                    // no fresh realtime data yet
                    if (!started && System.currentTimeMillis() - startTime > 3 * START_TIMEOUT_MS) {
                        // Reached only before the mode is seen and after 3 × 5000 = 15000 ms; a
                        // fresh frame after 5000 ms would already have failed below, so here
                        // frames have stopped or never came.
                        finish(RES_FAIL, resourceMap.getString("error.no_realtime_data"));
                        return;
                    }
                    // Once started, missing frames never end the loop; only a new frame, an error
                    // reply or closing does.
                    continue;
                }
                prevRTDate = rt.regDate;

                // The mode shows in many frames; started latches on the first so the branches
                // below can tell a finished run from one that never began.
                if (rt.calibMode == BoardInfo.CALIB_MODE_MOTOR_MAG_LINK) {
                    if (!started) logger.debug("Motor-magnet link calibration is running");
                    started = true;
                    setStatus(resourceMap.getString("status.running"), rt.progress);
                } else if (started) {
                    // The mode has gone after being seen, which counts as success.
                    logger.debug("Motor-magnet link calibration is finished");
                    CallaLinApp.mainView.updateStatus(resourceMap.getString("status.finished"));
                    // Re-reads the current profile before closing so the new link values show;
                    // this call runs on the worker thread.
                    SerialCommandProcessor.readAllParams(SerialCommandProcessor.PROFILE_ID_CUR_PROFILE);
                    finish(RES_OK, null);
                    return;
                } else if (System.currentTimeMillis() - startTime > START_TIMEOUT_MS) {
                    // A fresh frame without the mode fails only after 5000 ms; e.g. such a frame
                    // at 5100 ms ends here, one at 4900 ms just waits.
                    finish(RES_FAIL, resourceMap.getString("error.not_started"));
                    return;
                }
            }
        } catch (InterruptedException e) {
            // Interrupts and other exceptions are only logged; the dialog stays open until Cancel.
            logger.warn("Calibration thread interrupted");
        } catch (Exception e) {
            logger.warn("Exception in the calibration thread: " + e.toString());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelTips = new javax.swing.JLabel();
        jProgressBar = new javax.swing.JProgressBar();
        jLabelStatus = new javax.swing.JLabel();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogMagLinkCalibration.class);
        jLabelTips.setText(resourceMap.getString("jLabelTips.text")); // NOI18N
        jLabelTips.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelTips.setName("jLabelTips"); // NOI18N
        getContentPane().add(jLabelTips, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 400, 70));

        // Stays indeterminate until setStatus gets a progress above 0.
        jProgressBar.setIndeterminate(true);
        jProgressBar.setName("jProgressBar"); // NOI18N
        jProgressBar.setStringPainted(false);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 95, 400, 15));

        // The waiting text stays until the first frame in calibration mode.
        jLabelStatus.setText(resourceMap.getString("status.waiting")); // NOI18N
        jLabelStatus.setName("jLabelStatus"); // NOI18N
        getContentPane().add(jLabelStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 118, 400, -1));

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogMagLinkCalibration.class, this);
        // Bound by name to the @Action method buttonCancel; renaming one means renaming the other.
        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 150, 110, 30));

        getContentPane().setPreferredSize(new java.awt.Dimension(440, 195));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    /**
     * Written only through setStatus, on the event thread.
     */
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JLabel jLabelTips;
    private javax.swing.JProgressBar jProgressBar;
    // End of variables declaration//GEN-END:variables
}
