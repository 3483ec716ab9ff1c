/*
 * Runs an internal encoder calibration on the board for one encoder port from a Swing dialog, and
 * plots the raw master and nonius angles that the board streams back. Every request is command
 * 122, carrying the encoder port, the encoder type and an action code. A background thread waits
 * for replies and hands each one to the Swing thread: confirmations (67) move the dialog between
 * idle and active, and data packets (122) either load stored calibration data or add raw samples.
 * A calibration run first reads the stored data, then starts, collects samples into rawData, and
 * on the finish confirmation passes them to the ICMU object's calculate. The results count as
 * unwritten until a write is confirmed. The realtime data thread is suspended from construction
 * until the dialog closes.
 */
package callalin;

import java.io.File;
import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;

import sbgc.encoder.EncIntCalibAction;
import sbgc.encoder.EncIntCalibDataType;
import sbgc.encoder.ICMU;
import sbgc.object.ErrorInfo;
import sbgc.object.Sprav;
import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.ui.SpravComboBoxModel;
import sbgc.ui.dataview.DataViewSeries;
import sbgc.ui.dataview.LUTViewPanel;
import sbgc.utils.FileUtil;
import sbgc.utils.ILogListener;
import sbgc.utils.Settings;

/**
 * Runnable is the response thread started in onShowDialog. IProgressListener moves jProgressBar.
 * ILogListener routes the ICMU object's messages into the log area.
 */
public class DialogEncoderICMUCalib 
        extends MyDialog 
        implements Runnable, IProgressListener, ILogListener {
    
    /**
     * Pole pair choices for jComboBoxNumPoles, with 32 preselected; the chosen value becomes the
     * single payload byte of ACTION_START.
     */
    final static public int[] ICMU_POLE_PAIRS = {16, 32, 64};
    final static public int ICMU_POLE_PAIRS_DEFAULT = 32;
    
    /**
     * Samples per channel in one RAW_DATA packet: 10 master words, then 10 nonius words, then a
     * progress byte. Times 100 it also sets the initial x range of both series to 1000 sample
     * indexes.
     */
    final public static int RAW_DATA_BUF_SIZE = 10;
    
    LUTViewPanel dataViewPanel;
    DataViewSeries masterDataSeries;
    DataViewSeries noniusDataSeries;
    
    final CallaLinView mainView;
    /**
     * Port and type are the first two bytes of every command sent; the port is also matched
     * against incoming packets so that replies for other encoders are skipped.
     */
    final int encoder_port;
    final int encoder_type;
    /**
     * Last percentage shown: 1 right after a run becomes active, then the board's value, and 0
     * when idle. setActiveState shows the bar only when this is above zero.
     */
    int progress = 0;
    ActionMap actionMap;
    /**
     * Whether a run is in progress; setActiveState acts only when asked for a different value than
     * this one.
     */
    boolean isActive;
    ICMU icmu;
    /**
     * True while no calculated results are pending. onSuccessFinish clears it after a successful
     * calculate, and the ACTION_WRITE confirmation sets it again. checkIsWritten uses it to guard
     * closing and reading.
     */
    boolean isWritten = true;
    /**
     * True during construction, so messages from the ICMU init are appended to the existing text.
     * Once it is cleared, the next log call wipes the area first.
     */
    boolean logStarted = true;
    
    /**
     * STATE_READ means a read was sent as the first step of a run, so the stored data that comes
     * back must be followed by ACTION_START. STATE_CALIBRATE marks that the start was sent.
     * STATE_IDLE means incoming stored data is only loaded.
     */
    enum CalibState {
        STATE_IDLE,
        STATE_READ,
        STATE_CALIBRATE
    };
    
    CalibState state = CalibState.STATE_IDLE;

    /**
     * Samples of the current run as {master, nonius} Integer pairs. It is created in
     * buttonCalibrate and set to null by setActiveState(false); null is how stray RAW_DATA packets
     * and finish confirmations outside a run are recognised.
     */
    ArrayList<Object[]> rawData;
    
    /**
     * Creates new form DialogEncoderICMUCalib
     */
    public DialogEncoderICMUCalib(
            CallaLinView mainView, 
            boolean modal, 
            int enc_port, 
            int enc_type) throws Exception {
        
        super(
                DialogEncoderICMUCalib.class, 
                mainView.getFrame(), 
                CallaLinApp.getResourceMap().getString("title.dialog_enc_int_calibration",new Object[0]),
                modal);
        
        this.mainView = mainView;
        this.encoder_port = enc_port;
        this.encoder_type = enc_type;
        //---------------------------------------------------        
        initComponents();
        
        // setActiveState later uses this map to swap the calibrate button between its start and
        // stop actions.
        actionMap = Application.getInstance(CallaLinApp.class).getContext().getActionMap(DialogEncoderICMUCalib.class, this);
        jComboBoxNumPoles.setModel(new SpravComboBoxModel(
                Sprav.forIntArray(ICMU_POLE_PAIRS), 
                ICMU_POLE_PAIRS_DEFAULT));
        
        //---------------------------------------------------
        RealtimeDataThread.suspend(true);
        //---------------------------------------------------
        // Prepare graph
        //---------------------------------------------------
        for (int i = 0; i < 3; i++) {
            // Create new plot
            dataViewPanel = new LUTViewPanel();
        
            jPanelPlot.add(dataViewPanel);
            
            // Add series
            //---------------------------------------------------
            masterDataSeries = new DataViewSeries(
                    LUTViewPanel.PRIMARY_COLORS[0], 3);
            // Axis 0 is the sample index, 0 to 1000 with autoscale. Axis 1 is the angle in
            // degrees, 0 to 360, which set_wrap marks as wrapping; dataViewAddSample unwraps
            // against the same range.
            masterDataSeries.set_xy_range(0, 0, Math.abs(RAW_DATA_BUF_SIZE*100), true, DataViewSeries.AutoScaleType.ALL, 0);
            masterDataSeries.set_xy_range(1, 0, 360, true, DataViewSeries.AutoScaleType.ALL, (float)0.1);
            masterDataSeries.set_wrap(1, 0, 360, true);
            //---------------------------------------------------
            noniusDataSeries = new DataViewSeries(
                    LUTViewPanel.SECONDARY_COLORS[0], 1.5f);
            // Same axes as the master series, so both traces share one scale; this one uses the
            // secondary colour and a width of 1.5 against the master's 3.
            noniusDataSeries.set_xy_range(0, 0, Math.abs(RAW_DATA_BUF_SIZE*100), true, DataViewSeries.AutoScaleType.ALL, 0);
            noniusDataSeries.set_xy_range(1, 0, 360, true, DataViewSeries.AutoScaleType.ALL,  (float)0.1);
            noniusDataSeries.set_wrap(1, 0, 360, true);
            //---------------------------------------------------
            dataViewPanel.addSeries(noniusDataSeries);
            dataViewPanel.addSeries(masterDataSeries);
            dataViewPanel.setGrid(0, 90, "\u00B0", false);
            dataViewPanel.setGrid(1, 1, "\u00B0", true);
        }
        //---------------------------------------------------
        jTextAreaLog.append("\n\n");
        //---------------------------------------------------
        icmu = new ICMU();
        // Registering before init lets messages emitted during init reach the log area; because
        // logStarted is still true, they are appended after the blank lines above.
        icmu.setLogListerner(this);
        try {
            icmu.init();
        } catch (Throwable e) {
            // The constructor throws here, so the realtime thread suspended above is resumed
            // before the library's message is rethrown as a plain Exception.
            icmu = null;
            RealtimeDataThread.suspend(false);
            throw new Exception("IC-MU library initialization failed: " + e.getMessage());
        }
        
        // From here on, the first log call clears the text area, removing the initial text and any
        // init messages.
        logStarted = false;
    }
    
    @Override
    protected void onShowDialog() {
        
        // Forcing true first makes the next setActiveState(false) see a change. It then applies
        // the idle setup: calibrate action on the button, progress hidden, read, reset and write
        // enabled, rawData null and STATE_IDLE.
        isActive = true;
        
        setActiveState(false);
        
        // Start dialog thread (process commands)
        new Thread(this).start();
        
    }

    
    
    @Action
    public void buttonCancel() {
      cancelDialog();
    }
    
    @Override
    protected boolean onBeforeCloseDialog() {
        
        // False only when calculated results are unwritten and the user declines to discard them.
        return checkIsWritten();
        
    }
    
    @Override
    public void onCloseDialog() {
        // Undoes the suspension taken in the constructor.
        RealtimeDataThread.suspend(false);
        Settings.save();
    }
    
    /**
     * isWritten short-circuits the question, so the user is asked only when onSuccessFinish
     * produced results that no ACTION_WRITE confirmation has covered since.
     */
    private boolean checkIsWritten() {
        // Check if calibration values were written to the board
        return isWritten
                || mainView.showConfirmDialog("Calibration data is not written to the board. \nDo you want to discard it and continue?");
    }
    
    
    /**
     * Sends the text to the logger, and through CallaLinView.invokeAndWait to both the status
     * label and the log area.
     */
    public void updateStatus(final String text) {
        logger.info("status: " + text);
        CallaLinView.invokeAndWait(new Runnable() {
            public void run() {
                jLabelStatus.setText(text);
                log(text);
            }
        });
    }

    /**
     * Lives for as long as the dialog is open. It polls a listener for command 122 with a 500 ms
     * timeout, so the isClosed check runs at least that often. Each reply is passed to the Swing
     * event thread with invokeAndWait, so the handlers run one at a time and may touch components
     * directly.
     */
    @Override
    public void run() {
        
        // Start command listener (122 = encoder calibration command)
        CommandResponseListener cmd_listener = new CommandResponseListener(122);
        cmd_listener.supressLogs = true;
        SerialCommandDispatcher.getInstance().addResponseListener(cmd_listener);
        
        // Process responses
        try
        {
            while (!isClosed()) {
                try
                {
                    // wait for next response, timeout to check closed flag
                    SerialCommand resp = cmd_listener.waitShort(500);
                    // Null means the wait timed out with nothing received; the loop then only
                    // rechecks isClosed.
                    if (resp != null) {
                        final SerialCommand respf = resp;
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                // A handler's exception is shown in the log area and logged, so
                                // one bad reply does not stop the loop.
                                try
                                {
                                    // process command: 67 = confirm, 122 = calibration data, 255 = error
                                    if (respf.id == 67) 
                                        onConfirmCmd(respf);
                                    else if (respf.id == 122) 
                                        onCalibDataCmd(respf);
                                    else if (respf.id == 255) {
                                        error("Operation failed with error " + ErrorInfo.formatCmdErrorInfo(respf));
                                    }
                                    else 
                                        throw new Exception("Unsupported command: " + respf.id);
                                } 
                                catch (Exception e)
                                {
                                    error(e.getMessage());
                                    logger.error("Error processing response: " + e.toString());
                                }
                            }
                        });
                    }
                }
                catch (InterruptedException e) {
                    // An interrupt ends the thread at once; the finally block still removes the
                    // listener.
                    logger.warn("Calibration thread interrupted");
                    return;
                }
            } // while not closed
        } catch (Exception e) {
            // Any other exception, such as an InvocationTargetException from invokeAndWait, also
            // ends the loop.
            logger.warn("Exception in the calibration thread: " + e.toString());
        }
        finally {
            // After this the dispatcher no longer hands replies to a listener that nobody reads.
            SerialCommandDispatcher.getInstance().removeResponseListener(cmd_listener);
        }
    }

    /** Handles confirmation of an encoder calibration action */
    void onConfirmCmd(SerialCommand cmd) throws Exception {
        
        // Payload: confirmed command id, action code, then an optional encoder port and an
        // optional error code.
        cmd.skipBytes(1); // skip the first byte (this is ID of confirming command)
        EncIntCalibAction action = EncIntCalibAction.forInt(cmd.readByte());
        
        int errorCode = 0;
        
        // Parse parameters.
        // These fields may be absent; then the command is treated as one for the current encoder
        if (cmd.getBytesAvailable() > 0) {
            
            // When the port byte is absent, the confirmation is taken as one for this encoder.
            if (cmd.readByte() != encoder_port) return; // skip command for other encoders
            
            if (cmd.getBytesAvailable() > 0)
                errorCode = cmd.readByte();
        }
        
        logger.trace("Action confirmed: " + action.name() + ", error_code=" + errorCode);
        
        // Process confirmed command
        if (errorCode != 0) {
            // A nonzero code, say 3, is only reported; the dialog state stays as it was.
            error(resourceMap.getString("error.response", errorCode));
            return;
        }
        
        switch (action) {
            case ACTION_START:
                updateStatus(resourceMap.getString("status.calibration_started",new Object[0]));
                setActiveState(true); // Reset graphs, progress bar etc.
                break;
            case ACTION_STOP:
                updateStatus(resourceMap.getString("status.calibration_stopped",new Object[0]));
                setActiveState(false);
                break;
            case ACTION_RESET_DEFAULTS:
                updateStatus(resourceMap.getString("status.reset_okay",new Object[0]));
                break;
            // This case is reached only when the error code byte was absent or zero. Its own code
            // comes from the byte after that and defaults to 0 when none follows.
            case ACTION_ERROR: {
                int code = 0;
                if (cmd.getBytesAvailable() > 0) code = cmd.readByte();
                showErrorMessage(resourceMap.getString("error.calibration", code));
                setActiveState(false);
            } break;
            case ACTION_FINISHED:
                updateStatus(resourceMap.getString("status.calibration_finished",new Object[0]));
                // Perform calibration algorithm
                onSuccessFinish();
                // Must come after onSuccessFinish, because setActiveState(false) sets rawData to
                // null and the calculation would then return without doing anything.
                setActiveState(false);
                break;
            case ACTION_WRITE:
                updateStatus(resourceMap.getString("status.calibration_write_success",new Object[0]));
                setActiveState(false);
                // Closing and reading stop asking for confirmation from here on.
                isWritten = true;
                break;
            default:
                updateStatus("Unknow action confirmed: "+action.name());
        }
    }
    
    /** Handles calibration data from the board: raw samples or stored calibration data */
    void onCalibDataCmd(SerialCommand cmd) 
    {
        try 
        {
            // Payload: encoder port, data type, then bytes specific to the type.
            int enc_port_cmd = cmd.readByte(); // first data byte is encoder port
            
            // If response is for different encoder, skip it
            if (enc_port_cmd != encoder_port) {
                error("enc_port ("+enc_port_cmd+") doesn't match current ("+encoder_port+"), skipping..");
                return;
            }
            
            EncIntCalibDataType dataType = EncIntCalibDataType.forInt(cmd.readByte()); // second byte is data type
            
            switch (dataType) {
                case RAW_DATA:
                    // rawData is non-null only from buttonCalibrate until the next
                    // setActiveState(false), so packets arriving before a run or after a stop are
                    // dropped with a warning.
                    if (rawData == null) {
                        warn("Raw data received outside of calibration procedure, skippping..");
                        break;
                    }
                    
                    // Read order must match the packet: 10 unsigned 16-bit master values, 10
                    // nonius values, then one progress byte.
                    int[] master = cmd.readWordArrUnsigned(RAW_DATA_BUF_SIZE);
                    int[] nonius = cmd.readWordArrUnsigned(RAW_DATA_BUF_SIZE);
                    progress = cmd.readByte();
                    
                    for (int i=0; i<RAW_DATA_BUF_SIZE; i++) {
                        rawData.add(new Object[]{new Integer(master[i]), new Integer(nonius[i])});
                        // The stored Integer keeps the unsigned value while the plot gets it cast
                        // to short, so 40000 becomes -25536. onSuccessFinish applies the same
                        // shortValue conversion, so the plot and the calculation see the same bit
                        // patterns.
                        dataViewAddSample((short)master[i], (short)nonius[i]);
                    }
                    // Update graph view
                    dataViewPanel.onUpdate();
                    // Update progress bar
                    onProgressChange(progress);
                    break;
                case CALIBRATION_DATA:
                    // Every remaining byte is the stored calibration block and goes to the ICMU
                    // object unchanged.
                    byte[] data = cmd.readBytes(cmd.getBytesAvailable());
                    icmu.setCalibData(data);
                    updateStatus(resourceMap.getString("status.calibration_read_success"));
                    // In STATE_READ this read was the first step of buttonCalibrate, so the run
                    // now starts with the selected pole pair count as one byte. After buttonRead
                    // the state is STATE_IDLE and the data is only loaded.
                    if (state == CalibState.STATE_READ) {
                        int polePairs = ((SpravComboBoxModel)jComboBoxNumPoles.getModel()).getCurrentId();
                        state = CalibState.STATE_CALIBRATE;
                        sendCalibCommand(EncIntCalibAction.ACTION_START, new byte[]{(byte)(polePairs & 0xff)});
                    }
                    break;
            }
        }
        catch (Exception e) {
            // Parsing or handling failures go to the log area instead of reaching the response
            // loop.
            error(e.toString());
        }
    }
    
    /**
     * Both raw readings are converted with ICMU.rawToDegrees and added at x equal to the current
     * series size, so a 10-sample packet advances x by 10. Each angle goes through the series'
     * unwrap on axis 1 with the 0–360 range given to set_wrap.
     */
    private void dataViewAddSample(short master, short nonius) {
        float master_angle = ICMU.rawToDegrees(master);
        float nonius_angle = ICMU.rawToDegrees(nonius);
        
        masterDataSeries.addSample(
                masterDataSeries.size(), masterDataSeries.unwrap(master_angle, 1, 0, 360));
        noniusDataSeries.addSample(
                noniusDataSeries.size(), noniusDataSeries.unwrap(nonius_angle, 1, 0, 360));
    }
    
    private void readRawDataCSV() throws Exception{ 
        rawData = FileUtil.readCSV(
                new File("./tmp/raw_sample_data_MU_Y_MU2L_82-32N_0.csv"), 
                1, 
                new Class<?>[]{Integer.class, Integer.class});
        
        log(String.format("Loaded data from CSV: "+rawData.size()+" rows, first row is [%d, %d]",
                rawData.get(0)[0], rawData.get(0)[1]));
        
        for (int i=0; i<rawData.size(); i++) {
            dataViewAddSample(((Integer)rawData.get(i)[0]).shortValue(), ((Integer)rawData.get(i)[1]).shortValue());
        }
        
        dataViewPanel.onUpdate();
    }
    
    /**
     * Copies the collected pairs into two parallel short arrays and passes them to icmu.calculate;
     * only a successful calculate clears isWritten. Errors, including an empty run, are shown in
     * the log area and leave isWritten unchanged.
     */
    private void onSuccessFinish() throws Exception {
        
        try {
            
            // For example when a stop already cleared rawData before this confirmation was
            // handled.
            if (rawData == null) {
                return; // no calibration run in progress
            }
            
            if (rawData.isEmpty()) throw new Exception("No data was collected, something went wrong.");

            short[] masterData = new short[rawData.size()];
            short[] noniusData = new short[rawData.size()];
            
            for (int i=0; i<rawData.size(); i++) {
                masterData[i] = ((Integer)rawData.get(i)[0]).shortValue();
                noniusData[i] = ((Integer)rawData.get(i)[1]).shortValue();
            }
            
            icmu.calculate(masterData, noniusData);
            isWritten = false;
            
        }
        catch (Exception e) {
            error(e.toString());
        }
    }
    
    /** Called when calibration is started or stopped to update dialog state */
    void setActiveState(boolean isActive) {
        // Acting only on a change means a repeated START or STOP confirmation does not reset
        // progress, rawData or state a second time.
        if (this.isActive != isActive) {
            if (isActive) {
                jButtonCalibrate.setAction(actionMap.get("buttonCalibrateStop"));
                // Makes the bar visible at once, before the first RAW_DATA packet reports a value.
                progress = 1;
            }
            else {
                jButtonCalibrate.setAction(actionMap.get("buttonCalibrate"));
                progress = 0;
                // Ends the run: later RAW_DATA packets are ignored, and stored data read
                // afterwards is not followed by a start.
                rawData = null;
                state = CalibState.STATE_IDLE;
            }
            // Update related components
            jProgressBar.setVisible(progress > 0);
            // During a run only the calibrate button, now holding the stop action, stays useful;
            // read, reset and write are disabled.
            jButtonRead.setEnabled(!isActive);
            jButtonReset.setEnabled(!isActive);
            jButtonWrite.setEnabled(!isActive);
            
            this.isActive = isActive;
        }
    }
    
    /**
     * Starts a run in two steps. It resets the plot, log and rawData, then sends ACTION_READ in
     * STATE_READ. onCalibDataCmd sends ACTION_START when the stored data arrives, and the START
     * confirmation makes the dialog active.
     */
    @Action
    public void buttonCalibrate()
    {
        updateStatus(resourceMap.getString("status.starting_calibration"));
        // Reset graphs, progress bar etc.
        masterDataSeries.clear();
        noniusDataSeries.clear();
        dataViewPanel.onUpdate();
        logClear();
        
        // Start calibration procedure
        rawData = new ArrayList<Object[]>();
        state = CalibState.STATE_READ; // will read data, then start the calibration
        sendCalibCommand(EncIntCalibAction.ACTION_READ, null); // need to read calibration before.
    }
    
    /**
     * Builds command 122 as encoder port, encoder type, action code and the optional payload, then
     * sends it. Send errors go to the log area; the reply arrives later through run.
     */
    void sendCalibCommand(EncIntCalibAction action, byte[] data) {
        try {
            SerialCommand cmd = new SerialCommand(122);
            cmd.writeByte(encoder_port);
            cmd.writeByte(encoder_type);
            cmd.writeByte(action.intValue());
            if (data != null)
                cmd.write(data);
            SerialCommandProcessor.sendCommand(cmd);
        }
        catch (Exception e) {
            error(e.toString());
        }
    }
    
    /**
     * The ACTION_RESET_DEFAULTS confirmation only updates the status text.
     */
    @Action
    public void buttonReset() {
        // Restore default values for calibration
        if (mainView.showConfirmDialog(resourceMap.getString("confirm.reset_defaults"))) {
            sendCalibCommand(EncIntCalibAction.ACTION_RESET_DEFAULTS, null);
        }
    }
    
    /**
     * Loads the stored calibration into the ICMU object without starting a run. It asks first when
     * unwritten results would be replaced, and sets STATE_IDLE so that onCalibDataCmd does not
     * follow the data with ACTION_START.
     */
    @Action
    public void buttonRead() {
        // Read calibration values
        
        if (!checkIsWritten()) return;
        
        updateStatus(resourceMap.getString("status.reading_data"));
        state = CalibState.STATE_IDLE;
        sendCalibCommand(EncIntCalibAction.ACTION_READ, null);
    }
    
    @Action
    public void buttonWrite() {
        // The block is sent as the ACTION_WRITE payload after the three header bytes; a null block
        // is reported to the user and nothing is sent.
        byte[] data = icmu.getCalibData(); // calibration data
        if (data != null) {
            updateStatus(resourceMap.getString("status.writing_data"));
            sendCalibCommand(EncIntCalibAction.ACTION_WRITE, data);
        }
        else
            showErrorMessage("Calibration data is not available yet");
    }
    
    @Action
    public void buttonCalibrateStop() {
        // The dialog returns to idle only when the board confirms ACTION_STOP, not when this is
        // sent.
        sendCalibCommand(EncIntCalibAction.ACTION_STOP, null);
    }
    
    @Action
    public void buttonNewWin() {
        try {
            // Shows the plot panels in a TabWindow; a failure is only logged.
            TabWindow tabWindow = new TabWindow(
                    jPanelPlots, 
                    this.getClass(), 
                    resourceMap.getString("window.title.encoder_int_calib"), 
                    jPanelPlotContainer, 
                    false, 
                    null); 
            
            tabWindow.showDialog();
            
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }
    
    /**
     * Also called directly by onCalibDataCmd with the board's progress byte; always returns true.
     */
    @Override
    public boolean onProgressChange(int percent) {
        jProgressBar.setValue(percent);
        return true;
    }
    
    @Override
    public void onProgressFinish(boolean isSuccess) {
        // setActiveState also controls this visibility when a run starts or ends.
        jProgressBar.setVisible(false);
    }
    
    @Override
    public void onProgressStart(String action, boolean modal) {
        jProgressBar.setVisible(true);
    }
    
    
    public void logClear() {
        jTextAreaLog.setText("");
    }
    
    public void log(String message) {
        
        // Only the first call after construction clears the area; every message ends with a
        // newline.
        if (!logStarted) {
            jTextAreaLog.setText("");
            logStarted = true;
        }
        
        jTextAreaLog.append(message);
        jTextAreaLog.append("\n");
    }
    
    /**
     * Trace and debug messages from the ICMU object are discarded; info is logged as is, while
     * warn and error add a prefix.
     */
    public void trace(String message) {
    }

    public void debug(String message) {
    }

    public void info(String message) {
        log(message);
    }

    public void warn(String message) {
        log("WARN: "+message);
    }

    public void error(String message) {
        log("ERROR: "+message);
    }

    /**
     * Adds text as is, with no newline and without the first-call clearing that log does.
     */
    public void append(String part) {
        jTextAreaLog.append(part);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        jButtonRead = new javax.swing.JButton();
        jButtonNewWindow1 = new javax.swing.JButton();
        jPanelPlotContainer = new javax.swing.JPanel();
        jPanelPlots = new javax.swing.JPanel();
        jPanelPlot = new javax.swing.JPanel();
        jButtonCalibrate = new javax.swing.JButton();
        jButtonFinish = new javax.swing.JButton();
        jProgressBar = new javax.swing.JProgressBar();
        jLabelStatus = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        jButtonWrite = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaLog = new javax.swing.JTextArea();
        jButtonReset = new javax.swing.JButton();
        jLabelParamNumPoles = new javax.swing.JLabel();
        jComboBoxNumPoles = new javax.swing.JComboBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogEncoderICMUCalib.class, this);
        // Buttons are bound by name to the @Action methods through the action map; the setText
        // that follows replaces the text the action supplied.
        jButtonRead.setAction(actionMap.get("buttonRead")); // NOI18N
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogEncoderICMUCalib.class);
        jButtonRead.setText(resourceMap.getString("jButtonRead.text")); // NOI18N
        jButtonRead.setName("jButtonRead"); // NOI18N
        getContentPane().add(jButtonRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 350, 170, 30));

        jButtonNewWindow1.setAction(actionMap.get("buttonNewWin")); // NOI18N
        jButtonNewWindow1.setToolTipText(resourceMap.getString("jButtonNewWindow1.toolTipText")); // NOI18N
        jButtonNewWindow1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonNewWindow1.setIconTextGap(0);
        jButtonNewWindow1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonNewWindow1.setName("jButtonNewWindow1"); // NOI18N
        getContentPane().add(jButtonNewWindow1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 350, 30, 30));

        jPanelPlotContainer.setName("jPanelPlotContainer"); // NOI18N
        jPanelPlotContainer.setLayout(new javax.swing.BoxLayout(jPanelPlotContainer, javax.swing.BoxLayout.LINE_AXIS));

        jPanelPlots.setName("jPanelPlots"); // NOI18N
        jPanelPlots.setLayout(new java.awt.GridBagLayout());

        jPanelPlot.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        jPanelPlot.setName("jPanelPlot"); // NOI18N
        // The LUTViewPanel objects from the constructor are added to this panel; GridBag fill BOTH
        // with weights of 1 lets it take all the space in jPanelPlots.
        jPanelPlot.setLayout(new java.awt.BorderLayout());
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelPlots.add(jPanelPlot, gridBagConstraints);

        jPanelPlotContainer.add(jPanelPlots);

        // jPanelPlots and this container are the panels passed to TabWindow in buttonNewWin.
        getContentPane().add(jPanelPlotContainer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 610, 150));

        // setActiveState swaps this action with buttonCalibrateStop while a run is active.
        jButtonCalibrate.setAction(actionMap.get("buttonCalibrate")); // NOI18N
        jButtonCalibrate.setFont(jButtonCalibrate.getFont().deriveFont(jButtonCalibrate.getFont().getStyle() | java.awt.Font.BOLD));
        jButtonCalibrate.setText(resourceMap.getString("jButtonCalibrate.text")); // NOI18N
        jButtonCalibrate.setToolTipText(resourceMap.getString("jButtonCalibrate.toolTipText")); // NOI18N
        jButtonCalibrate.setName("jButtonCalibrate"); // NOI18N
        getContentPane().add(jButtonCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 390, 190, 30));

        jButtonFinish.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonFinish.setText(resourceMap.getString("jButtonFinish.text")); // NOI18N
        jButtonFinish.setName("jButtonFinish"); // NOI18N
        getContentPane().add(jButtonFinish, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 440, 120, 30));

        jProgressBar.setName("jProgressBar"); // NOI18N
        // The painted string shows the percentage set by onProgressChange.
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 440, 420, 15));

        jLabelStatus.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelStatus.setName("jLabelStatus"); // NOI18N
        jLabelStatus.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        getContentPane().add(jLabelStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 460, 450, 20));

        jSeparator3.setName("jSeparator3"); // NOI18N
        getContentPane().add(jSeparator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 430, 620, 10));

        jButtonWrite.setAction(actionMap.get("buttonWrite")); // NOI18N
        jButtonWrite.setText(resourceMap.getString("jButtonWrite.text")); // NOI18N
        jButtonWrite.setName("jButtonWrite"); // NOI18N
        getContentPane().add(jButtonWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 350, 190, 30));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextAreaLog.setColumns(20);
        // Read-only with word wrap; its resource text stays until log clears it on the first call
        // after construction.
        jTextAreaLog.setEditable(false);
        jTextAreaLog.setLineWrap(true);
        jTextAreaLog.setRows(5);
        jTextAreaLog.setText(resourceMap.getString("jTextAreaLog.text")); // NOI18N
        jTextAreaLog.setWrapStyleWord(true);
        jTextAreaLog.setCaretPosition(0);
        jTextAreaLog.setName("jTextAreaLog"); // NOI18N
        jScrollPane1.setViewportView(jTextAreaLog);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 610, 180));

        jButtonReset.setAction(actionMap.get("buttonReset")); // NOI18N
        jButtonReset.setText(resourceMap.getString("jButtonReset.text")); // NOI18N
        jButtonReset.setName("jButtonReset"); // NOI18N
        getContentPane().add(jButtonReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 350, 170, 30));

        jLabelParamNumPoles.setText(resourceMap.getString("jLabelParamNumPoles.text")); // NOI18N
        jLabelParamNumPoles.setName("jLabelParamNumPoles"); // NOI18N
        getContentPane().add(jLabelParamNumPoles, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 400, -1, -1));

        // The constructor replaces the model with the pole pair choices from ICMU_POLE_PAIRS.
        jComboBoxNumPoles.setName("jComboBoxNumPoles"); // NOI18N
        getContentPane().add(jComboBoxNumPoles, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 400, 70, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents
        
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCalibrate;
    private javax.swing.JButton jButtonFinish;
    private javax.swing.JButton jButtonNewWindow1;
    private javax.swing.JButton jButtonRead;
    private javax.swing.JButton jButtonReset;
    private javax.swing.JButton jButtonWrite;
    private javax.swing.JComboBox jComboBoxNumPoles;
    private javax.swing.JLabel jLabelParamNumPoles;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JPanel jPanelPlot;
    private javax.swing.JPanel jPanelPlotContainer;
    private javax.swing.JPanel jPanelPlots;
    private javax.swing.JProgressBar jProgressBar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JTextArea jTextAreaLog;
    // End of variables declaration//GEN-END:variables
}
