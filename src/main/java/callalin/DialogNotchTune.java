/*
 * Runs a notch-filter auto-tune on the board from a modal dialog. The user picks an axis, a
 * stimulus gain and a start and end frequency. buttonStartStop checks these values, stores them in
 * Settings and has startAutoTune send them as one serial command. While a run is active,
 * updateRealtimeDataLowRate moves the progress bar, and onNotchTuneFinishCmdReceived reads the
 * board's reply on the Swing thread. The isActive flag, changed only through setActiveState,
 * decides whether the same button starts or stops a run.
 */
package callalin;

import java.awt.Frame;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import sbgc.object.BoardInfo;
import sbgc.object.BodeTest;
import sbgc.object.ErrorInfo;
import sbgc.object.RealtimeData;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.Settings;

public class DialogNotchTune extends MyDialog {

    public static final int NOTCH_TEST_DURATION_MS = 5000;
    private JButton jButtonCancel;
    private JButton jButtonStart;
    private JComboBox jComboBoxBodeTestAxis;
    private JLabel jLabelAxis;
    private JLabel jLabelStimulusCutoff;
    private JLabel jLabelStimulusGain;
    private JProgressBar jProgressBar;
    private JSeparator jSeparator1;
    private JSpinner jSpinnerBodeTestGain;
    private JSpinner jSpinnerEndFreq;
    private JSpinner jSpinnerStartFreq;
    /**
     * Set true by a successful startAutoTune. It goes false after a finish reply with a positive
     * count, a successful stop, or a realtime sample in another mode.
     */
    boolean isActive;

    /**
     * Places every control at fixed coordinates. Both buttons get their behaviour from the
     * application action map by method name, so renaming buttonStartStop or buttonCancel breaks
     * the binding. The text set after setAction replaces the action's own text.
     */
    private void initComponents() {

        jButtonStart = new JButton();
        jButtonCancel = new JButton();
        jProgressBar = new JProgressBar();
        jLabelAxis = new JLabel();
        jComboBoxBodeTestAxis = new JComboBox();
        jLabelStimulusGain = new JLabel();
        jSpinnerBodeTestGain = new JSpinner();
        jSeparator1 = new JSeparator();
        jLabelStimulusCutoff = new JLabel();
        jSpinnerEndFreq = new JSpinner();
        jSpinnerStartFreq = new JSpinner();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form");
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        javax.swing.ActionMap actionMap = ((CallaLinApp) org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class)).getContext().getActionMap(DialogNotchTune.class, this);
        jButtonStart.setAction(actionMap.get("buttonStartStop")); // NOI18N
        org.jdesktop.application.ResourceMap resourceMap = ((CallaLinApp) org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class)).getContext().getResourceMap(DialogNotchTune.class);
        jButtonStart.setText(resourceMap.getString("jButtonStart.text")); // NOI18N
        jButtonStart.setName("jButtonStart"); // NOI18N
        getContentPane().add(jButtonStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 130, 100, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 130, 100, 30));

        jProgressBar.setName("jProgressBar"); // NOI18N
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 170, 20));

        jLabelAxis.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelAxis.setText(resourceMap.getString("jLabelAxis.text")); // NOI18N
        jLabelAxis.setName("jLabelAxis"); // NOI18N
        getContentPane().add(jLabelAxis, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 20, 180, -1));

        jComboBoxBodeTestAxis.setModel(new DefaultComboBoxModel(new String[]{"ROLL", "PITCH", "YAW"}));
        jComboBoxBodeTestAxis.setName("jComboBoxBodeTestAxis"); // NOI18N
        getContentPane().add(jComboBoxBodeTestAxis, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, 90, -1));

        jLabelStimulusGain.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelStimulusGain.setText(resourceMap.getString("jLabelStimulusGain.text")); // NOI18N
        jLabelStimulusGain.setName("jLabelStimulusGain"); // NOI18N
        getContentPane().add(jLabelStimulusGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 180, -1));

        // Gain runs from 1 to 10000 in steps of 10. The constructor replaces this 100 with the
        // stored value when that value parses.
        jSpinnerBodeTestGain.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(10000), Integer.valueOf(10)));
        jSpinnerBodeTestGain.setName("jSpinnerBodeTestGain"); // NOI18N
        jSpinnerBodeTestGain.setValue(100);
        getContentPane().add(jSpinnerBodeTestGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 50, 70, -1));

        jSeparator1.setName("jSeparator1"); // NOI18N
        getContentPane().add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 410, 10));

        jLabelStimulusCutoff.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelStimulusCutoff.setText(resourceMap.getString("jLabelStimulusCutoff.text")); // NOI18N
        jLabelStimulusCutoff.setName("jLabelStimulusCutoff"); // NOI18N
        getContentPane().add(jLabelStimulusCutoff, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 180, -1));

        jSpinnerEndFreq.setModel(new SpinnerNumberModel(10, 10, 400, 1));
        jSpinnerEndFreq.setName("jSpinnerEndFreq"); // NOI18N
        getContentPane().add(jSpinnerEndFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 80, 70, -1));

        jSpinnerStartFreq.setModel(new SpinnerNumberModel(10, 10, 400, 1));
        jSpinnerStartFreq.setName("jSpinnerStartFreq"); // NOI18N
        getContentPane().add(jSpinnerStartFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 70, -1));

        pack();
    }

    public DialogNotchTune(Frame parent) {
        super(DialogNotchTune.class, parent, CallaLinApp.getResourceMap().getString("title.dialog_noth_auto_tune"));
        initComponents();

        // The board must report feature flag 131072. Without it the error is shown and the dialog
        // closes with RES_FAIL, but the constructor still runs to its end.
        if (!BoardInfo.hasBoardFeature(131072L)) {
            fatalError(resourceMap.getString("error.firmware_not_supported"));
        }

        // Restores the last used values, with defaults of axis 0, gain 200, start 15 and end 200.
        // A single try covers all four, so the first bad value stops the rest. For example, an
        // unparsable gain leaves both frequency spinners at 10, and an axis index outside 0 to 2
        // makes setSelectedIndex throw.
        try {
            jComboBoxBodeTestAxis.setSelectedIndex(Integer.parseInt(Settings.get("notch_auto_tune.axis", "0")));
            jSpinnerBodeTestGain.setValue(Integer.parseInt(Settings.get("notch_auto_tune.test_signal_gain", "200")));
            jSpinnerStartFreq.setValue(Integer.parseInt(Settings.get("notch_auto_tune.start_freq", "15")));
            jSpinnerEndFreq.setValue(Integer.parseInt(Settings.get("notch_auto_tune.end_freq", "200")));
        } catch (Exception e) {
            logger.error(e.toString());
        }
        setActiveState(false);
    }

    /**
     * Set active state for running tune
     *
     * @param state true if current tune is active
     */
    private void setActiveState(boolean state) {
        // Only the widgets and the flag change here and nothing is sent to the board. That is why
        // callers send their command first and call this only after it succeeds.
        if (state) {
            jButtonStart.setText(resourceMap.getString("jButtonStart.text.stop"));
            jProgressBar.setVisible(true);
        } else {
            jButtonStart.setText(resourceMap.getString("jButtonStart.text"));
            jProgressBar.setVisible(false);
        }
        isActive = state;
    }

    @org.jdesktop.application.Action
    public void buttonCancel() {
        cancelDialog();
    }

    @org.jdesktop.application.Action
    public void buttonStartStop() {
        if (isActive) {
            stopAutoTune();
        } else {
            int axis = jComboBoxBodeTestAxis.getSelectedIndex();
            int gain = ((Number) jSpinnerBodeTestGain.getValue()).intValue();
            int startFreq = ((Number) jSpinnerStartFreq.getValue()).intValue();
            int endFreq = ((Number) jSpinnerEndFreq.getValue()).intValue();

            // The range must span at least 10% of the end frequency, and the float cast keeps the
            // division from truncating to 0. For example, 15 to 200 gives 185/200 = 0.925 and
            // passes, while 190 to 200 gives 0.05 and is rejected. A start above the end gives a
            // negative ratio and is also rejected.
            if ((endFreq <= 0) || ((float) (endFreq - startFreq) / endFreq < 0.1f)) {
                showError(resourceMap.getString("error.frequency_range"));
                return;
            }

            // The values are saved after they pass the check and before sending, so a failed send
            // still keeps them for the next open.
            Settings.set("notch_auto_tune.axis", Integer.toString(axis));
            Settings.set("notch_auto_tune.test_signal_gain", Integer.toString(gain));
            Settings.set("notch_auto_tune.start_freq", Integer.toString(startFreq));
            Settings.set("notch_auto_tune.end_freq", Integer.toString(endFreq));
            Settings.save();
            // startAutoTune changes state only after its send succeeds, so when it throws, the
            // dialog stays idle.
            try {
                startAutoTune(axis, gain, startFreq, endFreq);
            } catch (Exception e) {
                showError("Failed to start tuning: " + e.getMessage());
            }
        }
    }

    /**
     * Action when tuning is finished
     *
     * @param cmd command with the tuning result
     */
    public void onNotchTuneFinishCmdReceived(final SerialCommand cmd) {
        // Parsing and UI updates run later on the Swing event thread, which is why the Runnable
        // captures cmd.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    int error;
                    // The reply is read in position order: an unsigned double-word count, then an
                    // unsigned word error code.
                    long doneCnt = cmd.readDWordUnsigned();
                    error = cmd.readWordUnsigned();
                    if (doneCnt > 0) {      // success
                        ErrorInfo.updateStatus("Notch filter auto-tune is finished successfully.");
                        setActiveState(false);
                    } else if (error != 0) {
                        ErrorInfo.setBoardError(error);
                        showError(ErrorInfo.getCurErrors());
                    }
                } catch (Exception e) {
                    // A reply that cannot be read returns the dialog to idle so Start works again.
                    setActiveState(false);
                    showError("Failed to read tuning result: " + e.getMessage());
                }
            }
        });
    }

    public void updateRealtimeDataLowRate(RealtimeData data) {
        // While calibMode is 9, the board's progress drives the bar. Any other mode during a run
        // returns the dialog to idle, even if no finish reply arrived.
        if (data.calibMode == 9) {
            jProgressBar.setValue(data.progress);
        } else {
            if (isActive) {      // board left the auto-tune mode
                setActiveState(false);
            }
        }
    }

    /**
     * Start auto-tuning
     */
    void startAutoTune(int axis, int gain, int startFreq, int endFreq) throws Exception {
        // Builds command 37 field by field. The board reads the payload by position, so the order
        // and widths of the writes must stay as they are. Gain is sent times 10, so a spinner
        // value of 200 goes out as 2000.
        SerialCommand cmd = new SerialCommand(37);
        cmd.writeByte(axis);         // axisIdx
        cmd.writeByte(0);            // testType
        cmd.writeWord(gain * 10);    // gain
        cmd.writeWord(endFreq);      // endFreq
        cmd.writeByte(0);            // preAction
        cmd.writeDWord(6250L);       // duration_Ms
        cmd.writeByte(1);            // do_log
        cmd.writeWord(startFreq);    // startFreq
        cmd.writeEmptyArr(16);        // reserved

        // If the send throws, none of the state below changes and the caller reports the error.
        SerialCommandProcessor.sendCommand(cmd);
        RealtimeDataThread.pause(false);

        jProgressBar.setValue(0);
        ErrorInfo.updateStatus("Notch filter auto-tune is started.");
        setActiveState(true);
    }

    /**
     * Stop auto-tuning
     */
    void stopAutoTune() {
        // The dialog returns to idle only if the stop command is sent. On failure it stays active,
        // so Stop can be pressed again.
        try {
            BodeTest.instance.sendStopCmd();
            setActiveState(false);
        } catch (Exception e) {
            showError("Failed to stop tuning: " + e.getMessage());
        }
    }

    @Override
    public void onCloseDialog() {
    }

    public void showError(String error) {
        JOptionPane.showMessageDialog(this,
                error,
                resourceMap.getString("messageDialog.error.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Made final because the constructor calls it. It shows the message, resets the widgets and
     * closes with RES_FAIL.
     */
    public final void fatalError(String error) {
        showError(error);
        setActiveState(false);
        closeDialog(MyDialog.RES_FAIL);
    }
}
