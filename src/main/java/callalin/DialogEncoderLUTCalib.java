/*
 * Encoders tab > LUT calibration: starts and stops the calibration of the encoders' correction
 * lookup tables for the chosen axes, and plots the encoder error the board reports while it runs.
 * Modeless and kept by the tab; a worker thread follows the replies while it is open.
 *
 * The payloads of 117/118 are not in the code; they are laid out as the cogging calibration (93):
 *  117 [u8 action (1 start, 0 stop), u8 axis mask, 10 x 0] -> CONFIRM [117, u8 action]:
 *      1 started, 0 stopped, 255 finished, 254 failed;
 *  118 [u8 axis, u8 progress %, i16 encoder angle (A14), i16 error (A14)].
 */
package callalin;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.ErrorInfo;
import sbgc.object.RealtimeData;
import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.ui.dataview.DataViewSeries;
import sbgc.ui.dataview.LUTViewPanel;
import sbgc.utils.Settings;

/**
 * Modeless dialog whose run() is the reply-listening thread. That thread batches the board's
 * replies and hands them to the event thread, where onResult draws the error curves and onConfirm
 * switches the Start and Stop state.
 */
public class DialogEncoderLUTCalib extends MyDialog implements Runnable {

    static final int ACTION_STOP = 0, ACTION_START = 1, ACTION_FAILED = 254, ACTION_FINISHED = 255;
    /**
     * One full turn is 16384 units, so 4096 gives 90 degrees and 8192 gives 180.
     */
    static final float ANGLE14_TO_DEG = 360f / 16384f;

    LUTViewPanel dataViewPanel;
    /**
     * Index 0, 1 and 2 follow the roll, pitch and yaw checkbox order, which is also the bit order
     * of the axis mask.
     */
    DataViewSeries[] series = new DataViewSeries[3];
    JCheckBox[] checkBoxAxes;
    /**
     * Mirrors whether the board is calibrating as far as the dialog knows. It changes only through
     * setActiveState.
     */
    boolean isActive = false;
    /**
     * Time in ms of the last setActiveState call. The worker reads it to ignore realtime data from
     * before that change.
     */
    volatile long stateChangeTime = 0;

    public DialogEncoderLUTCalib(Frame parent, boolean modal) throws Exception {
        super(DialogEncoderLUTCalib.class, parent, CallaLinApp.getResourceMap(DialogEncoderLUTCalib.class).getString("Form.title"), modal);
        initComponents();
        checkBoxAxes = new JCheckBox[]{jCheckBoxLUTRoll, jCheckBoxLUTPitch, jCheckBoxLUTYaw};
        // The ticks saved by buttonStart come back here.
        Settings.restoreCheckBoxValues(checkBoxAxes, true);

        dataViewPanel = new LUTViewPanel();
        jPanelPlot.add(dataViewPanel);
        for (int axis = 0; axis < 3; axis++) {
            series[axis] = new DataViewSeries(LUTViewPanel.PRIMARY_COLORS[axis], 1.5f);
            // The x range is fixed to 0..360 with no auto scale. The y range starts at -1..1 and
            // auto scales, since the error's size isn't known ahead.
            series[axis].set_xy_range(0, 0, 360, true, DataViewSeries.AutoScaleType.NO, 0);
            series[axis].set_xy_range(1, -1, 1, true, DataViewSeries.AutoScaleType.ALL, 0.1f);
            dataViewPanel.addSeries(series[axis]);
        }
        // X grid lines every 45 degrees, y lines every 0.1 degree.
        dataViewPanel.setGrid(0, 45, "\u00B0", false);
        dataViewPanel.setGrid(1, 0.1f, "\u00B0", true);
        jProgressBar.setVisible(false);
    }

    @Override
    protected void onShowDialog() {
        // A new listener thread starts on each show and runs until isClosed turns true.
        new Thread(this, "EncoderLUTCalib").start();
    }

    @Override
    public void onCloseDialog() {
        if (isActive) {
            // A running calibration is stopped on all three axes (mask 7 sets bits 0, 1 and 2)
            // before the dialog goes.
            sendCalibCommand(ACTION_STOP, 7);
            setStatus(resourceMap.getString("status.stopped"));
            setActiveState(false);
        }
        // Runs on every close, undoing any suspension setActiveState(true) made.
        RealtimeDataThread.suspend(false);
    }

    @Override
    public void run() {
        CommandResponseListener confirmListener = new CommandResponseListener(117);
        CommandResponseListener resultListener = new CommandResponseListener(118);
        // Suppressing logs keeps the steady stream of result packets out of the log.
        confirmListener.supressLogs = resultListener.supressLogs = true;
        SerialCommandDispatcher.getInstance().addResponseListener(confirmListener);
        SerialCommandDispatcher.getInstance().addResponseListener(resultListener);
        try {
            while (!isClosed()) {
                final SerialCommand confirm = confirmListener.waitShort(0);
                // take every queued result, so none is left behind the confirm that ends the run
                final ArrayList<SerialCommand> results = new ArrayList<SerialCommand>();
                // The first result wait is 100 only when no confirm came, so an arrived confirm is
                // handled without delay.
                SerialCommand r = resultListener.waitShort(confirm != null ? 0 : 100);
                while (r != null) {
                    results.add(r);
                    r = resultListener.waitShort(0);
                }
                // realtime data newer than the last state change shows a calibration already running
                RealtimeData rt = RealtimeData.getRealtimeData();
                // The board counts as calibrating only when it reports the LUT mode in realtime
                // data stamped more than 1000 ms after the last state change. For example, a
                // packet 500 ms after Stop that still shows the mode is ignored, while one at 1500
                // ms turns the dialog active.
                final boolean boardRunning = rt.calibMode == BoardInfo.CALIB_MODE_ENCODER_LUT
                        && rt.regDate != null && rt.regDate.getTime() > stateChangeTime + 1000;
                // The event thread is left alone when there is nothing to show and no running
                // calibration still to adopt.
                if (confirm == null && results.isEmpty() && (!boardRunning || isActive)) continue;
                // invokeAndWait blocks the worker until the batch is handled. The next pass
                // therefore sees the updated isActive and stateChangeTime.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            // Results are drawn before the confirm, so the last samples of a run
                            // land before the finished state is shown.
                            for (SerialCommand result : results) onResult(result);
                            if (!results.isEmpty()) dataViewPanel.onUpdate();
                            if (confirm != null) onConfirm(confirm);
                            else if (boardRunning && !isActive && !isClosed()) setActiveState(true);
                        } catch (Exception e) {
                            logger.error("Error processing response: " + e.toString());
                        }
                    }
                });
            }
        } catch (InterruptedException e) {
            logger.warn("LUT calibration thread interrupted");
        } catch (Exception e) {
            logger.warn("Exception in the LUT calibration thread: " + e.toString());
        } finally {
            // The listeners are removed however the loop ends, so the dispatcher doesn't keep them
            // after the dialog is gone.
            SerialCommandDispatcher.getInstance().removeResponseListener(confirmListener);
            SerialCommandDispatcher.getInstance().removeResponseListener(resultListener);
        }
    }

    void onConfirm(SerialCommand cmd) throws Exception {
        // A reply with id 255 is handled as an error report, formatted by ErrorInfo, and ends the
        // active state.
        if (cmd.id == 255) {
            setStatus(resourceMap.getString("error.calibration", ErrorInfo.formatCmdErrorInfo(cmd)));
            setActiveState(false);
            return;
        }
        cmd.skipBytes(1); // id of the confirmed command
        // A confirm carrying no action byte counts as a start.
        int action = cmd.getBytesAvailable() > 0 ? cmd.readByte() : ACTION_START;
        switch (action) {
            case ACTION_START:
                setStatus(resourceMap.getString("status.started"));
                setActiveState(true);
                break;
            case ACTION_STOP:
                setStatus(resourceMap.getString("status.stopped"));
                setActiveState(false);
                break;
            case ACTION_FINISHED:
                setStatus(resourceMap.getString("status.finished"));
                setActiveState(false);
                // the board keeps the new tables with the parameters
                SerialCommandProcessor.readAllParams(SerialCommandProcessor.PROFILE_ID_ALL_PROFILES);
                break;
            case ACTION_FAILED:
                // The status shows the raw action code, 254.
                setStatus(resourceMap.getString("error.calibration", action));
                setActiveState(false);
                break;
            default:
                // Any other code is only logged, and the state stays unchanged.
                logger.debug("LUT calibration action confirmed: " + action);
        }
    }

    void onResult(SerialCommand cmd) throws Exception {
        // The fields are read in packet order, 1 + 1 + 2 + 2 = 6 bytes, before the axis check, so
        // a bad axis still consumes the whole packet.
        int axis = cmd.readByte();
        int progress = cmd.readByte();
        float angle = cmd.readWord() * ANGLE14_TO_DEG;
        float error = cmd.readWord() * ANGLE14_TO_DEG;
        if (axis < 0 || axis > 2) return;
        // Java's % keeps the dividend's sign, hence the add-and-repeat. Both -90 and 630 come out
        // as 270 ((-90 % 360 + 360) % 360 = 270).
        series[axis].addSample(((angle % 360) + 360) % 360, error);
        // The bar follows the latest result of any axis.
        jProgressBar.setValue(progress);
    }

    void setStatus(String text) {
        logger.info("status: " + text);
        jLabelStatus.setText(text);
    }

    /**
     * Besides the buttons, this resets stateChangeTime, which the worker's boardRunning check
     * measures from.
     */
    void setActiveState(boolean active) {
        isActive = active;
        stateChangeTime = System.currentTimeMillis();
        jButtonStart.setEnabled(!active);
        jButtonStop.setEnabled(active);
        for (JCheckBox c : checkBoxAxes) c.setEnabled(!active);
        jProgressBar.setVisible(active);
        // the board is busy: poll only the basic realtime data
        RealtimeDataThread.suspend(active);
    }

    /**
     * Builds the 12-byte payload of 117: action, axis mask, then ten zero bytes. A send failure is
     * shown in the status and returns false.
     */
    private boolean sendCalibCommand(int action, int axisMask) {
        try {
            SerialCommand cmd = new SerialCommand(117);
            cmd.writeByte(action);
            cmd.writeByte(axisMask);
            cmd.writeEmptyArr(10);
            SerialCommandProcessor.sendCommand(cmd);
            return true;
        } catch (Exception e) {
            setStatus(e.toString());
            return false;
        }
    }

    @Action
    public void buttonStart() {
        int mask = 0;
        for (int axis = 0; axis < 3; axis++)
            if (checkBoxAxes[axis].isSelected()) mask |= 1 << axis;
        if (mask == 0) {
            showErrorMessage(resourceMap.getString("error.no_axis"));
            return;
        }
        Settings.saveCheckBoxValues(checkBoxAxes);
        Settings.save();
        // the tables are used only where the Encoders tab enables them
        if (BoardParams.getCurParams() != null && (BoardParams.getCurParams().general_flags3 & mask) != mask)
            setStatus(resourceMap.getString("warning.lut_disabled"));
        else
            setStatus(resourceMap.getString("status.starting"));
        // Only the chosen axes' curves are cleared, so the other curves stay visible.
        for (int axis = 0; axis < 3; axis++)
            if ((mask & (1 << axis)) != 0) series[axis].clear();
        dataViewPanel.onUpdate();
        jProgressBar.setValue(0);
        // Nothing changes state here. The buttons switch only when the board's confirm reaches
        // onConfirm.
        sendCalibCommand(ACTION_START, mask);
    }

    @Action
    public void buttonStop() {
        // Stop always covers all three axes. The dialog's state follows once the confirm arrives.
        sendCalibCommand(ACTION_STOP, 7);
    }

    @Action
    public void buttonCancel() {
        cancelDialog();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelPlot = new javax.swing.JPanel();
        jLabelAxes = new javax.swing.JLabel();
        jCheckBoxLUTRoll = new javax.swing.JCheckBox();
        jCheckBoxLUTPitch = new javax.swing.JCheckBox();
        jCheckBoxLUTYaw = new javax.swing.JCheckBox();
        jButtonStart = new javax.swing.JButton();
        jButtonStop = new javax.swing.JButton();
        jProgressBar = new javax.swing.JProgressBar();
        jLabelStatus = new javax.swing.JLabel();
        jSeparator = new javax.swing.JSeparator();
        jButtonClose = new javax.swing.JButton();

        // No setModal here, so modality comes only from the constructor's argument.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setName("Form"); // NOI18N
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogEncoderLUTCalib.class);
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogEncoderLUTCalib.class, this);

        jPanelPlot.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        jPanelPlot.setToolTipText(resourceMap.getString("jPanelPlot.toolTipText")); // NOI18N
        jPanelPlot.setName("jPanelPlot"); // NOI18N
        jPanelPlot.setLayout(new java.awt.BorderLayout());
        getContentPane().add(jPanelPlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 610, 220));

        jLabelAxes.setText(resourceMap.getString("jLabelAxes.text")); // NOI18N
        jLabelAxes.setName("jLabelAxes"); // NOI18N
        getContentPane().add(jLabelAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 245, 120, -1));

        jCheckBoxLUTRoll.setText(resourceMap.getString("labelRoll.text")); // NOI18N
        jCheckBoxLUTRoll.setName("jCheckBoxLUTRoll"); // NOI18N
        getContentPane().add(jCheckBoxLUTRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 241, -1, -1));

        jCheckBoxLUTPitch.setText(resourceMap.getString("labelPitch.text")); // NOI18N
        jCheckBoxLUTPitch.setName("jCheckBoxLUTPitch"); // NOI18N
        getContentPane().add(jCheckBoxLUTPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 241, -1, -1));

        jCheckBoxLUTYaw.setText(resourceMap.getString("labelYaw.text")); // NOI18N
        jCheckBoxLUTYaw.setName("jCheckBoxLUTYaw"); // NOI18N
        getContentPane().add(jCheckBoxLUTYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 241, -1, -1));

        jButtonStart.setAction(actionMap.get("buttonStart")); // NOI18N
        jButtonStart.setFont(jButtonStart.getFont().deriveFont(jButtonStart.getFont().getStyle() | java.awt.Font.BOLD));
        jButtonStart.setText(resourceMap.getString("jButtonStart.text")); // NOI18N
        jButtonStart.setName("jButtonStart"); // NOI18N
        getContentPane().add(jButtonStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 238, 115, 30));

        jButtonStop.setAction(actionMap.get("buttonStop")); // NOI18N
        jButtonStop.setText(resourceMap.getString("jButtonStop.text")); // NOI18N
        // Starts disabled to match isActive being false. setActiveState toggles it from then on.
        jButtonStop.setEnabled(false);
        jButtonStop.setName("jButtonStop"); // NOI18N
        getContentPane().add(jButtonStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(505, 238, 115, 30));

        jProgressBar.setName("jProgressBar"); // NOI18N
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, 600, 15));

        jLabelStatus.setName("jLabelStatus"); // NOI18N
        getContentPane().add(jLabelStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 300, 600, 20));

        jSeparator.setName("jSeparator"); // NOI18N
        getContentPane().add(jSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 325, 610, 10));

        jButtonClose.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonClose.setText(resourceMap.getString("jButtonClose.text")); // NOI18N
        jButtonClose.setName("jButtonClose"); // NOI18N
        getContentPane().add(jButtonClose, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 335, 120, 30));

        getContentPane().setPreferredSize(new java.awt.Dimension(630, 375));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonStart;
    private javax.swing.JButton jButtonStop;
    private javax.swing.JCheckBox jCheckBoxLUTPitch;
    private javax.swing.JCheckBox jCheckBoxLUTRoll;
    private javax.swing.JCheckBox jCheckBoxLUTYaw;
    private javax.swing.JLabel jLabelAxes;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JPanel jPanelPlot;
    private javax.swing.JProgressBar jProgressBar;
    private javax.swing.JSeparator jSeparator;
    // End of variables declaration//GEN-END:variables
}
