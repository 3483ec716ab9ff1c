/*
 * A modal dialog that configures and launches one of three board tests: a frequency-response sweep
 * on one axis, a vibration test, or a transfer-function test. Each test writes a CSV file named in
 * the dialog. The constructor pauses realtime data, checks firmware and baud-rate limits, removes
 * tabs the board cannot run, and restores the last used parameters from Settings. buttonStart
 * validates the active tab, saves its parameters, and starts the matching test with this dialog as
 * the progress listener. Progress and finish callbacks then drive the progress bar and the
 * dialog's result code. The shared fields fileName, bodeTest and vibrationTest carry state between
 * starting a test and handling its finish.
 */
package callalin;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BodeTest;
import sbgc.object.ErrorInfo;
import sbgc.object.VibrationTest;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialPortService;
import sbgc.service.upgrade.IProgressListener;
import sbgc.ui.ParamsUIFactory;
import sbgc.ui.SpravComboBoxModel;
import sbgc.utils.BGCJFileSaver;
import sbgc.utils.Settings;

/**
 * Acts as the IProgressListener for the running test, so the test's callbacks land in
 * onProgressStart, onProgressChange and onProgressFinish below.
 */
public class DialogBodeTestRun extends MyDialog implements IProgressListener {

    /**
     * Holds the realtime-data pause state that existed before the dialog opened; onCloseDialog
     * hands it back to RealtimeDataThread.pause.
     */
    boolean oldRtDataState;

    /** Creates new form DialogBodeTestRun */
    public DialogBodeTestRun(java.awt.Frame parent) {
        super(DialogBodeTestRun.class, parent, CallaLinApp.getResourceMap().getString("title.dialog_analize_run_test"));
        initComponents();

        // pause(true) returns the previous state, and that value is kept so closing the dialog
        // restores it instead of always resuming.
        oldRtDataState = RealtimeDataThread.pause(true);

        jProgressBar.setVisible(false);
                
        // fatalError shows the message and calls closeDialog(-2).
        if (!BoardInfo.canBodeTest())
            fatalError(resourceMap.getString("error.firmware_not_supported"));
        
        BoardInfo boardInfo = BoardInfo.getBoardInfo();
        // For any connectionFlags value other than 1, the serial baud rate must reach a minimum.
        // Example: firmware that fails checkMinFirmwareVer(2626) needs 256000, so a port at 115200
        // is rejected; newer firmware accepts 115200.
        if (boardInfo.connectionFlags != 1) {
            int min_baud = BoardInfo.checkMinFirmwareVer(2626) ? 115200 : 256000;
            if (SerialPortService.getBaudRate() < min_baud)
                fatalError(resourceMap.getString("error.baud_rate_low", min_baud));
        }

        // Removing the tab means buttonStart's getSelectedComponent comparison can never pick that
        // test. The settings restore below is guarded by the same check.
        if (!BoardInfo.hasVibrationTest()) {
            jTabbedPane.remove(jPanelTabVibration);
        }
        if (!BoardInfo.hasTransferTest()) {
             jTabbedPane.remove(jPanelTabTransfer);
        }
       
        // The system list comes from BodeTest, and items are later chosen and read by id through
        // SpravComboBoxModel, not by position.
        jComboBoxBodeTestSystem.setModel(new SpravComboBoxModel(BodeTest.getSystemTypes()));

        // All restores share one try block, so the first failure skips every restore after it.
        // Example: a stored axis of 5 against the three-item axis list makes setSelectedIndex
        // throw, and the error is only logged.
        try {
            jComboBoxBodeTestAxis.setSelectedIndex(Settings.getInt("bode_test.axis", 0));
            // With an extended PID range or firmware 2704 or newer, the stimulus is fixed at the
            // first entry and locked. buttonStart then sends stimulus 1.
            if (BoardInfo.hasExtPIDRange() || BoardInfo.checkMinFirmwareVer(2704)) {
                jComboBoxBodeTestStimulus.setSelectedIndex(0);
                jComboBoxBodeTestStimulus.setEnabled(false);
            } else {
                jComboBoxBodeTestStimulus.setSelectedIndex(Settings.getInt("bode_test.stimulus", 0));
            }
            // Defaults apply when no value is stored: gain 3000, start 3, cutoff 250. These
            // replace the initial values set in initComponents.
            jSpinnerBodeTestGain.setValue(Settings.getInt("bode_test.stimulus_gain", 3000));
            jSpinnerStartFreq.setValue(Settings.getInt("bode_test.start_freq", 3));
            jSpinnerCutoffFreq.setValue(Settings.getInt("bode_test.cutoff_freq", 250));
            ((SpravComboBoxModel) jComboBoxBodeTestSystem.getModel()).setCurrent(Settings.getInt("bode_test.system", 0x46));
            jTextFieldFilename.setText(Settings.get("bode_test.last_used_file", ""));
            if (BoardInfo.hasVibrationTest()) {
                jComboBoxSensor.setModel(new SpravComboBoxModel(ParamsUIFactory.getVibrationTestSensors()));
                ((SpravComboBoxModel) jComboBoxSensor.getModel()).setCurrent(Settings.getInt("vibration_test.sensor", 0));
                jSpinnerVDuration.setValue(Settings.getInt("vibration_test.duration", 10));
            }
            if (BoardInfo.hasTransferTest()) {
                jComboBoxTFSensor.setModel(new SpravComboBoxModel(ParamsUIFactory.getTransferTestSensors()));
                ((SpravComboBoxModel) jComboBoxTFSensor.getModel()).setCurrent(Settings.getInt("transfer_test.sensor", 0));
                jSpinnerTFDuration.setValue(Settings.getInt("transfer_test.duration", 20));
            }
                
            // The stored value is a tab position, saved in buttonStart among the tabs present at
            // that time. If a tab is removed, the same number can point at a different test.
            jTabbedPane.getModel().setSelectedIndex(Settings.getInt("bode_test.tab", 0));
        } catch (Exception e) {
            logger.stackTrace(e);
        }

        // If the board already reports either test as active when the dialog opens, the Start
        // button shows its stop label and the progress bar is revealed.
        updateActiveState(BodeTest.instance.isActive() || VibrationTest.instance.isActive());
    }
    
    /**
     * Only a true argument changes the UI. With false, nothing here is touched, so the stop label
     * and visible bar remain.
     */
    private void updateActiveState(boolean testState) {
        if (testState) {
            jButtonStart.setText(resourceMap.getString("jButtonStart.text.stop"));
            jProgressBar.setVisible(true);
        }
    }


    /**
     * Bound to the Cancel button through the action map in initComponents.
     */
    @Action
    public void buttonCancel() {
        cancelDialog();
    }

    /**
     * Serves as both Start and Stop. While both test references are null it starts the test on the
     * selected tab. Once either is set, pressing it again calls closeDialog(1).
     */
    @Action
    public void buttonStart() {
        if (bodeTest == null && vibrationTest == null) {
            try {
                // The file name is saved in the field so onProgressFinish can add it to the plot
                // once the test succeeds.
                fileName = jTextFieldFilename.getText();
                if (fileName.equals(""))
                    throw new Exception(resourceMap.getString("error.filename_is_not_provided"));
                // The file and tab are stored before the tab-specific checks, so they persist even
                // when the checks below reject the input.
                Settings.set("bode_test.last_used_file", fileName);
                Settings.set("bode_test.tab", jTabbedPane.getModel().getSelectedIndex());
                
                if (jTabbedPane.getSelectedComponent() == jPanelTabSystemResponse) {
                    // The reference is set before validation; on any exception, onFinishTest
                    // clears it again.
                    bodeTest = BodeTest.instance;

                    int axis = jComboBoxBodeTestAxis.getSelectedIndex();
                    // The combo index 0..2 is shifted to the 1-based stimulus code sent to the
                    // board. Example: "sine sweep" at index 1 goes out as 2 and is stored back as
                    // 1.
                    int stimulus = jComboBoxBodeTestStimulus.getSelectedIndex()+1;
                    int gain = ((Number)jSpinnerBodeTestGain.getValue()).intValue();
                    int startFreq = ((Number)jSpinnerStartFreq.getValue()).intValue();
                    int endFreq = ((Number)jSpinnerCutoffFreq.getValue()).intValue();
                    int system = ((SpravComboBoxModel)jComboBoxBodeTestSystem.getModel()).getCurrentId();
                    
                    // Rejects inverted or non-positive ranges. Example: start 50 with cutoff 20
                    // throws, and the catch below reports it and closes with -2.
                    if (endFreq < startFreq || endFreq <= 0)
                        throw new Exception("The specified frequency range is invalid!");
                    
                    // These values are stored as strings, while the vibration and transfer
                    // branches use the integer overload of Settings.set.
                    Settings.set("bode_test.axis", Integer.toString(axis));
                    Settings.set("bode_test.stimulus", Integer.toString(stimulus-1));
                    Settings.set("bode_test.stimulus_gain", ((Number)jSpinnerBodeTestGain.getValue()).toString());
                    Settings.set("bode_test.start_freq", ((Number)jSpinnerStartFreq.getValue()).toString());
                    Settings.set("bode_test.cutoff_freq", ((Number)jSpinnerCutoffFreq.getValue()).toString());
                    Settings.set("bode_test.system", Integer.toString(system));
                    // Settings are written before the test starts, so a rejected start still keeps
                    // these values for the next opening.
                    Settings.save();
                    
                    // Passing this registers the dialog as the listener that receives progress and
                    // finish callbacks for this run.
                    bodeTest.start(axis, stimulus, gain, startFreq, endFreq, system, fileName, this);
                    
                } else
                if (jTabbedPane.getSelectedComponent() == jPanelTabVibration) {
                    // The vibration and transfer tests share the VibrationTest instance and differ
                    // only in the type argument, 0 or 1.
                    vibrationTest = VibrationTest.instance;
                    
                    int sensor = ((SpravComboBoxModel)jComboBoxSensor.getModel()).getCurrentId();
                    int duration = ((Number)jSpinnerVDuration.getValue()).intValue();
                    
                    Settings.set("vibration_test.sensor", sensor);
                    Settings.set("vibration_test.duration", duration);
                    Settings.save();
                    
                    // test type 0: vibration test
                    vibrationTest.start(0, sensor, duration, fileName, this);
                } else
                if (jTabbedPane.getSelectedComponent() == jPanelTabTransfer) {
                    // This is the same shared instance as the vibration branch, so onCloseDialog's
                    // single isActive check covers both.
                    vibrationTest = VibrationTest.instance;
                    
                    int sensor = ((SpravComboBoxModel)jComboBoxTFSensor.getModel()).getCurrentId();
                    int duration = ((Number)jSpinnerTFDuration.getValue()).intValue();
                    Settings.set("transfer_test.sensor", sensor);
                    Settings.set("transfer_test.duration", duration);
                    Settings.save();
                    
                    // test type 1: transfer function test
                    vibrationTest.start(1, sensor, duration, fileName, this);
                }
                
                // Switches the button to its stop label and shows the progress bar. The next press
                // then takes the closeDialog(1) path.
                updateActiveState(true);
            } catch(Exception e) {
                // Any failure, whether an empty name, a bad frequency range or an exception from
                // start, is shown here and closes the dialog with -2.
                showError("Failed to start test:\n" + e.getMessage());
                onFinishTest(-2);
            }
        } else closeDialog(1);
    }

    /**
     * Forwards the action text to ErrorInfo's status display; the modal flag is not used.
     */
    public void onProgressStart(String action, boolean modal) {
                ErrorInfo.updateStatus(action);
    }
           
    /**
     * The update is posted with invokeLater so the progress bar is changed only on the Swing event
     * thread, whichever thread reports progress.
     */
    public boolean onProgressChange(final int percent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jProgressBar.setValue(percent);
            }
        });

        // The return value tells the caller whether to continue: true while the dialog is not
        // cancelled, false once it is.
        return !isCancelled();
    }

    /**
     * When the inherited result is already -1, the completion handling is skipped entirely.
     * Otherwise the work is posted to the event thread.
     */
    public void onProgressFinish(final boolean isSuccess) {
        if (result != -1) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (isSuccess) {
                        // On success, the file is added to the analysis plot and the result
                        // becomes 1. If fileName is null, the result keeps its current value.
                        if (fileName != null) {
                            CallaLinApp.mainView.panelAnalyze.bodePlotAddFile(fileName);
                            result = 1;
                        }
                    } else {
                        // An empty error string is not shown, but the result is still set to -2.
                        if (ErrorInfo.getCurErrors().length() > 0)
                            showError(ErrorInfo.getCurErrors());
                        result = -2;
                    }

                    // The result chosen above is passed on, so the dialog closes with 1 on a
                    // recorded success and -2 on failure.
                    onFinishTest(result);
                }
            });
        }
    }
    
    /**
     * Clears both test references so no stale reference is left behind, then closes with the given
     * code. The start failure path and the finish callback both end here.
     */
    private void onFinishTest(int result) {
        bodeTest = null;
        vibrationTest = null;
        
        closeDialog(result);
    }

    /**
     * Sends a stop command to each test the board still reports as active, then returns realtime
     * data to the state saved in the constructor.
     */
    @Override
    public void onCloseDialog() {
        if (BodeTest.instance.isActive()) BodeTest.instance.sendStopCmd();
        if (VibrationTest.instance.isActive()) VibrationTest.instance.sendStopCmd();
        
        updateActiveState(false);
        // Restores the saved state, which resumes realtime data only if it was running before the
        // dialog opened.
        RealtimeDataThread.pause(oldRtDataState);
    }

    public void showError(String error) {
        showErrorMessage(error);
    }

    /**
     * Shows the message and closes with -2. It is used by the constructor's firmware and baud-rate
     * checks.
     */
    public void fatalError(String error) {
        showError(error);
        closeDialog(-2);
    }

    /**
     * Opens a save-file chooser limited to csv, remembering the last directory under
     * bode_test.last_used_dir. A null return leaves the file field unchanged.
     */
    @Action
    public void buttonFileBrowse() {
        BGCJFileSaver fileSaver = new BGCJFileSaver(this, new String[] {"csv"}, 
                CallaLinApp.getResourceMap().getString("file_type.csv"), "bode_test.last_used_dir");
        String filePath = fileSaver.getFilePath(jTextFieldFilename.getText(), false);
        if (filePath != null)
            jTextFieldFilename.setText(filePath);
    }
    


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTabbedPane = new javax.swing.JTabbedPane();
        jPanelTabSystemResponse = new javax.swing.JPanel();
        jLabelAxis = new javax.swing.JLabel();
        jComboBoxBodeTestAxis = new javax.swing.JComboBox();
        jLabelStimulus = new javax.swing.JLabel();
        jLabelStimulusGain = new javax.swing.JLabel();
        jSpinnerBodeTestGain = new javax.swing.JSpinner();
        jSpinnerStartFreq = new javax.swing.JSpinner();
        jLabelStimulusCutoff = new javax.swing.JLabel();
        jSpinnerCutoffFreq = new javax.swing.JSpinner();
        jComboBoxBodeTestStimulus = new javax.swing.JComboBox();
        jLabelSystem = new javax.swing.JLabel();
        jComboBoxBodeTestSystem = new javax.swing.JComboBox();
        jPanelTabVibration = new javax.swing.JPanel();
        jLabelSensor = new javax.swing.JLabel();
        jComboBoxSensor = new javax.swing.JComboBox();
        jLabelVibrationDescr = new javax.swing.JLabel();
        jLabelVDuration = new javax.swing.JLabel();
        jSpinnerVDuration = new javax.swing.JSpinner();
        jPanelTabTransfer = new javax.swing.JPanel();
        jLabelTransferDescr = new javax.swing.JLabel();
        jLabelTFSensor = new javax.swing.JLabel();
        jComboBoxTFSensor = new javax.swing.JComboBox();
        jLabelTFDuration = new javax.swing.JLabel();
        jSpinnerTFDuration = new javax.swing.JSpinner();
        jLabelFile = new javax.swing.JLabel();
        jTextFieldFilename = new javax.swing.JTextField();
        jButtonFileBrowse = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jProgressBar = new javax.swing.JProgressBar();
        jButtonStart = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // The window's close control does not dispose the dialog by itself.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTabbedPane.setName(""); // NOI18N

        jPanelTabSystemResponse.setName("jPanelTabSystemResponse"); // NOI18N
        jPanelTabSystemResponse.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelAxis.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogBodeTestRun.class);
        jLabelAxis.setText(resourceMap.getString("jLabelAxis.text")); // NOI18N
        jLabelAxis.setName("jLabelAxis"); // NOI18N
        jPanelTabSystemResponse.add(jLabelAxis, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, 180, -1));

        // The selected index 0..2 is sent unchanged as the axis number, so this order sets the
        // axis codes.
        jComboBoxBodeTestAxis.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "ROLL", "PITCH", "YAW" }));
        jComboBoxBodeTestAxis.setName("jComboBoxBodeTestAxis"); // NOI18N
        jPanelTabSystemResponse.add(jComboBoxBodeTestAxis, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, 90, -1));

        jLabelStimulus.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelStimulus.setText(resourceMap.getString("jLabelStimulus.text")); // NOI18N
        jLabelStimulus.setName("jLabelStimulus"); // NOI18N
        jPanelTabSystemResponse.add(jLabelStimulus, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 40, 180, -1));

        jLabelStimulusGain.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelStimulusGain.setText(resourceMap.getString("jLabelStimulusGain.text")); // NOI18N
        jLabelStimulusGain.setName("jLabelStimulusGain"); // NOI18N
        jPanelTabSystemResponse.add(jLabelStimulusGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 70, 180, -1));

        // Gain range 0..65535 in steps of 10. The initial 100 set below is replaced by the stored
        // or default value in the constructor.
        jSpinnerBodeTestGain.setModel(new javax.swing.SpinnerNumberModel(0, 0, 65535, 10));
        jSpinnerBodeTestGain.setToolTipText(resourceMap.getString("jSpinnerBodeTestGain.toolTipText")); // NOI18N
        jSpinnerBodeTestGain.setName("jSpinnerBodeTestGain"); // NOI18N
        jSpinnerBodeTestGain.setValue(100);
        jPanelTabSystemResponse.add(jSpinnerBodeTestGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 70, 70, -1));

        // Start and cutoff spinners share the range 1..600. Because the minimum is 1, the spinner
        // itself keeps the endFreq <= 0 case from arising through normal stepping.
        jSpinnerStartFreq.setModel(new javax.swing.SpinnerNumberModel(600, 1, 600, 1));
        jSpinnerStartFreq.setToolTipText(resourceMap.getString("jSpinnerStartFreq.toolTipText")); // NOI18N
        jSpinnerStartFreq.setName("jSpinnerStartFreq"); // NOI18N
        jPanelTabSystemResponse.add(jSpinnerStartFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 100, 70, -1));

        jLabelStimulusCutoff.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelStimulusCutoff.setText(resourceMap.getString("jLabelStimulusCutoff.text")); // NOI18N
        jLabelStimulusCutoff.setName("jLabelStimulusCutoff"); // NOI18N
        jPanelTabSystemResponse.add(jLabelStimulusCutoff, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 180, -1));

        jSpinnerCutoffFreq.setModel(new javax.swing.SpinnerNumberModel(600, 1, 600, 1));
        // The cutoff spinner reuses the start-frequency tooltip key.
        jSpinnerCutoffFreq.setToolTipText(resourceMap.getString("jSpinnerStartFreq.toolTipText")); // NOI18N
        jSpinnerCutoffFreq.setName("jSpinnerCutoffFreq"); // NOI18N
        jPanelTabSystemResponse.add(jSpinnerCutoffFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 100, 70, -1));

        // The item order must match the board's stimulus codes, because buttonStart sends the
        // index plus one.
        jComboBoxBodeTestStimulus.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "white noise", "sine sweep", "sine sweep (exponential gain)" }));
        jComboBoxBodeTestStimulus.setName("jComboBoxBodeTestStimulus"); // NOI18N
        jPanelTabSystemResponse.add(jComboBoxBodeTestStimulus, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 40, -1, -1));

        jLabelSystem.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelSystem.setText(resourceMap.getString("jLabelSystem.text")); // NOI18N
        jLabelSystem.setName("jLabelSystem"); // NOI18N
        jPanelTabSystemResponse.add(jLabelSystem, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 130, 180, -1));

        jComboBoxBodeTestSystem.setName("jComboBoxBodeTestSystem"); // NOI18N
        jPanelTabSystemResponse.add(jComboBoxBodeTestSystem, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 130, -1, -1));

        jTabbedPane.addTab(resourceMap.getString("jPanelTabSystemResponse.TabConstraints.tabTitle"), jPanelTabSystemResponse); // NOI18N

        jPanelTabVibration.setName("jPanelTabVibration"); // NOI18N
        jPanelTabVibration.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelSensor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSensor.setText(resourceMap.getString("jLabelSensor.text")); // NOI18N
        jLabelSensor.setName("jLabelSensor"); // NOI18N
        jPanelTabVibration.add(jLabelSensor, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 10, 160, -1));

        jComboBoxSensor.setName("jComboBoxSensor"); // NOI18N
        jPanelTabVibration.add(jComboBoxSensor, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, 220, -1));

        jLabelVibrationDescr.setText(resourceMap.getString("jLabelVibrationDescr.text")); // NOI18N
        jLabelVibrationDescr.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelVibrationDescr.setName("jLabelVibrationDescr"); // NOI18N
        jPanelTabVibration.add(jLabelVibrationDescr, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 570, 90));

        jLabelVDuration.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelVDuration.setText(resourceMap.getString("jLabelVDuration.text")); // NOI18N
        jLabelVDuration.setName("jLabelVDuration"); // NOI18N
        jPanelTabVibration.add(jLabelVDuration, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 160, -1));

        // Duration spinners have a minimum of 0 and no upper bound, because the maximum is null.
        jSpinnerVDuration.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        jSpinnerVDuration.setName("jSpinnerVDuration"); // NOI18N
        jPanelTabVibration.add(jSpinnerVDuration, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 40, 60, -1));

        jTabbedPane.addTab(resourceMap.getString("jPanelTabVibration.TabConstraints.tabTitle"), jPanelTabVibration); // NOI18N

        jPanelTabTransfer.setName("jPanelTabTransfer"); // NOI18N
        jPanelTabTransfer.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelTransferDescr.setText(resourceMap.getString("jLabelTransferDescr.text")); // NOI18N
        jLabelTransferDescr.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelTransferDescr.setName("jLabelTransferDescr"); // NOI18N
        jPanelTabTransfer.add(jLabelTransferDescr, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 590, 90));

        jLabelTFSensor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelTFSensor.setText(resourceMap.getString("jLabelTFSensor.text")); // NOI18N
        jLabelTFSensor.setName("jLabelTFSensor"); // NOI18N
        jPanelTabTransfer.add(jLabelTFSensor, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 160, -1));

        jComboBoxTFSensor.setName("jComboBoxTFSensor"); // NOI18N
        jPanelTabTransfer.add(jComboBoxTFSensor, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, 310, -1));

        jLabelTFDuration.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelTFDuration.setText(resourceMap.getString("jLabelTFDuration.text")); // NOI18N
        jLabelTFDuration.setName("jLabelTFDuration"); // NOI18N
        jPanelTabTransfer.add(jLabelTFDuration, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 160, -1));

        jSpinnerTFDuration.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        jSpinnerTFDuration.setName("jSpinnerTFDuration"); // NOI18N
        jPanelTabTransfer.add(jSpinnerTFDuration, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 40, 60, -1));

        jTabbedPane.addTab(resourceMap.getString("jPanelTabTransfer.TabConstraints.tabTitle"), jPanelTabTransfer); // NOI18N

        getContentPane().add(jTabbedPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 610, 190));

        jLabelFile.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelFile.setText(resourceMap.getString("jLabelFile.text")); // NOI18N
        jLabelFile.setName("jLabelFile"); // NOI18N
        getContentPane().add(jLabelFile, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 120, -1));

        jTextFieldFilename.setText(resourceMap.getString("jTextFieldFilename.text")); // NOI18N
        jTextFieldFilename.setName("jTextFieldFilename"); // NOI18N
        getContentPane().add(jTextFieldFilename, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 200, 350, -1));

        // The action map links each button to the @Action method of the same name in this class.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogBodeTestRun.class, this);
        jButtonFileBrowse.setAction(actionMap.get("buttonFileBrowse")); // NOI18N
        jButtonFileBrowse.setText(resourceMap.getString("jButtonFileBrowse.text")); // NOI18N
        jButtonFileBrowse.setName("jButtonFileBrowse"); // NOI18N
        getContentPane().add(jButtonFileBrowse, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 200, 100, -1));

        jSeparator1.setName("jSeparator1"); // NOI18N
        getContentPane().add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 240, 610, 10));

        jProgressBar.setName("jProgressBar"); // NOI18N
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 310, 20));

        jButtonStart.setAction(actionMap.get("buttonStart")); // NOI18N
        jButtonStart.setText(resourceMap.getString("jButtonStart.text")); // NOI18N
        jButtonStart.setName("jButtonStart"); // NOI18N
        getContentPane().add(jButtonStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 250, 120, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 250, 120, 30));

        // pack sizes the dialog from the absolute constraints above.
        pack();
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Set by buttonStart and read by onProgressFinish to add the result file to the plot.
     */
    String fileName = null;
    /**
     * Non-null from the moment a frequency-response start begins until onFinishTest; buttonStart
     * checks it to decide between start and close.
     */
    BodeTest bodeTest = null;
    /**
     * Shared by the vibration and transfer branches, and checked and cleared the same way as
     * bodeTest.
     */
    VibrationTest vibrationTest = null;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonFileBrowse;
    private javax.swing.JButton jButtonStart;
    private javax.swing.JComboBox jComboBoxBodeTestAxis;
    private javax.swing.JComboBox jComboBoxBodeTestStimulus;
    private javax.swing.JComboBox jComboBoxBodeTestSystem;
    private javax.swing.JComboBox jComboBoxSensor;
    private javax.swing.JComboBox jComboBoxTFSensor;
    private javax.swing.JLabel jLabelAxis;
    private javax.swing.JLabel jLabelFile;
    private javax.swing.JLabel jLabelSensor;
    private javax.swing.JLabel jLabelStimulus;
    private javax.swing.JLabel jLabelStimulusCutoff;
    private javax.swing.JLabel jLabelStimulusGain;
    private javax.swing.JLabel jLabelSystem;
    private javax.swing.JLabel jLabelTFDuration;
    private javax.swing.JLabel jLabelTFSensor;
    private javax.swing.JLabel jLabelTransferDescr;
    private javax.swing.JLabel jLabelVDuration;
    private javax.swing.JLabel jLabelVibrationDescr;
    private javax.swing.JPanel jPanelTabSystemResponse;
    private javax.swing.JPanel jPanelTabTransfer;
    private javax.swing.JPanel jPanelTabVibration;
    /**
     * Hidden by the constructor, and shown only once a test starts or is found already running.
     */
    private javax.swing.JProgressBar jProgressBar;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSpinner jSpinnerBodeTestGain;
    private javax.swing.JSpinner jSpinnerCutoffFreq;
    private javax.swing.JSpinner jSpinnerStartFreq;
    private javax.swing.JSpinner jSpinnerTFDuration;
    private javax.swing.JSpinner jSpinnerVDuration;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JTextField jTextFieldFilename;
    // End of variables declaration//GEN-END:variables

}
