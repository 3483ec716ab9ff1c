/*
 * Drives motor cogging calibration on a connected board over the serial link, shows the
 * calibration results and lookup-table plots, and keeps the stabilization axis choices consistent.
 * Calibrate and reset gather the per-axis spinner and checkbox values into one calibration
 * command. Board replies come back through onCmdCoggingCalib, which plots live progress samples,
 * and through parseCoggingCalibInfo, which stores three per-axis CoggingCalibInfo records and
 * refreshes the view. updateCoggingCalibInfo fetches a missing table file from the board, parses
 * it into a lookup table and plots it for the axis chosen by the radio buttons. The coggingInfo
 * array, coggingCalib_axis_prev and the data series are shared between these Swing-thread
 * callbacks.
 */
package sbgc.ui;
import java.awt.event.ItemEvent;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;
import sbgc.object.BackupData;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.RealtimeData;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.ui.dataview.DataViewSeries;
import sbgc.ui.dataview.LUTViewPanel;
import sbgc.utils.AvgFilter;
import sbgc.utils.BGCJFileLoader;
import sbgc.utils.BGCJFileSaver;
import sbgc.utils.FileUtil;
import sbgc.utils.IBoardFileReaderWriterListener;
import sbgc.utils.MathUtils;
import sbgc.utils.Settings;
import callalin.CallaLinApp;
import callalin.TabWindow;

@SuppressWarnings("serial")
public class TabbedPanelStabilizationSettings extends TabbedPanelBase implements ITabbedPanel{
        
    /**
     * The per-axis widget arrays below are indexed by axis 0 to 2, as the loops in
     * sendCmdCalibrateCogging and updateCoggingCalibInfo use them.
     */
    private JSpinner[] spinnerCoggingAngle;
    private JSpinner[] spinnerCoggingLPF;
    private JSpinner[] spinnerCoggingSpeed;
    private JSpinner[] spinnerCoggingPeriod;
    private JSpinner[] spinnerCoggingSyncSettings;

    private JCheckBox[] checkBoxCoggingCalib;
    private JCheckBox[] checkBoxCoggingPeriodAuto;
    /**
     * Indexed as [target axis][source axis]; onStabAxisStateChanged disables and forces on the box
     * matching each axis's chosen source.
     */
    private JCheckBox[][] cbStabAxes;
    
    private JRadioButton[] radioButtonCoggingAxis;    
    private JComboBox[] comboBoxStabAxis;

    private JPanel groupCoggingCorrection;
    private JButton jButtonCoggingLoad;
    private JButton jButtonCoggingSave;
    private JLabel jLabelCoggingAmplitudeVal;
    private JLabel jLabelCoggingAngleRangeVal;
    private JLabel jLabelCoggingPeriodVal;
    private JLabel jLabelCoggingTableSizeVal;
    private JPanel jPanelCogView;
    private JPanel jPanelCogViewContainer;
    private JRadioButton jRadioButtonCoggingAxisPitch;
    private JRadioButton jRadioButtonCoggingAxisRoll;
    private JSpinner jSpinnerCoggingIterations;

    /**
     * Sends menu command 45; the Action framework enables it only while the "connected" property
     * is true.
     */
    @Action(enabledProperty = "connected")
    public void momentumCalibrate() {
        SerialCommandProcessor.sendCmdExecuteMenu(45);
    }

    /**
     * Roll maps to 0 and pitch to 1, and any other radio state maps to 2, so the result is always
     * a valid index into coggingInfo.
     */
    int getCoggingAxisToMainteinance(){
        if (jRadioButtonCoggingAxisRoll.isSelected())
            return 0;
        if (jRadioButtonCoggingAxisPitch.isSelected())
            return 1;
        return 2;
    }

    @Action
    public void buttonCoggingSaveFile() {
        try {
            int axis = getCoggingAxisToMainteinance();
            // Nothing happens, and no message is shown, unless the selected axis already holds raw
            // table bytes, for example after updateCoggingCalibInfo has read them from the board.
            if (coggingInfo != null && coggingInfo[axis] != null && coggingInfo[axis].data != null) {
                BGCJFileSaver fileSaver = new BGCJFileSaver(groupCoggingCorrection, new String[]{"data"},
                                                            resourceMap.getString("file_type.calib.data"),
                                                            "last_used_profiles_directory");

                String filePath = fileSaver.getFilePath("motor_calib_" + BoardParams.getAxisName(axis) + ".data", true);
                if(filePath != null){
                    // Uses the same format tag 3 that buttonCoggingLoadFile passes to
                    // readBackupData, so a saved file can be loaded back.
                    FileUtil.saveBackupData(3, new File(filePath), coggingInfo[axis].data);
                    mainView.updateStatus(resourceMap.getString("status.file_saved"));
                }
            }
        } catch (Exception e) {
            mainView.showErrorMessage(e.toString());
        }
    }

    @Action
    public void buttonCoggingLoadFile() {
        int axis = getCoggingAxisToMainteinance();
        // The board file id is 1024 plus the axis index, so roll uses 1024 and pitch 1025;
        // updateCoggingCalibInfo reads the table back with the same id.
        final int fileId = 1024 + axis;
        
        BGCJFileLoader fileLoader = new BGCJFileLoader(groupCoggingCorrection, new String[]{"data"},
                                                       resourceMap.getString("file_type.calib.data"),
                                                       "last_used_profiles_directory");

        String  filePath = fileLoader.getFilePath();
        if(filePath != null){
            try{
                BackupData d = FileUtil.readBackupData(3, new File(filePath));
                // The write runs asynchronously, so the status text, the reset and the refresh all
                // happen in onFileWritten, not after this call returns.
                FileUtil.writeFileToBoard(fileId, d.data, mainView, new IBoardFileReaderWriterListener(){
                    @Override
                    public void onFileRead(int fileId, byte[] data) throws Exception {}
                    
                    @Override
                    public void onFileWritten(int fileId) {
                        mainView.updateStatus(resourceMap.getString("status.file_loaded"));
                        //after writing calibration file it is necessary to reset the board
                        SerialCommandProcessor.sendCommand(new SerialCommand(114));
                        SerialCommandProcessor.waitForReset(mainView);
                        // Asking for the info again after the reset makes the labels and plot show
                        // the table that was just written.
                        buttonCoggingRequestInfo();
                    }

                    @Override
                    public void onError(int fileId, String message) {
                        mainView.showErrorMessage(message);
                    }
                });
            } catch (Exception e) {
                mainView.showErrorMessage(e.toString());
            }
        }
    }

    /**
     * Builds one value per axis from the widgets; every axis is sent, and checkBoxCoggingCalib
     * tells the board which axes to calibrate.
     */
    private void sendCmdCalibrateCogging(int action){
        boolean[] calib_axis = new boolean[3];
        int[] angle_deg = new int[3];
        int[] lpf = new int[3];
        int[] speed = new int[3];
        int[] period14 = new int[3];

        for(int axis = 0; axis < 3; axis++){
            calib_axis[axis] = checkBoxCoggingCalib[axis].isSelected();
            angle_deg[axis] = ((Number)spinnerCoggingAngle[axis].getValue()).intValue();
            lpf[axis] = ((Number)spinnerCoggingLPF[axis].getValue()).intValue();
            speed[axis] = ((Number)spinnerCoggingSpeed[axis].getValue()).intValue();
            // A checked auto box sends 0. Otherwise degrees are scaled by 45.511112, the
            // reciprocal of the 0.021972656 used to display period14, so 7.5 becomes round(341.33)
            // = 341.
            period14[axis] = checkBoxCoggingPeriodAuto[axis].isSelected() ?  0 : Math.round(((Number)spinnerCoggingPeriod[axis].getValue()).floatValue() * 45.511112F);
        }
        
        int iterations = ((Number)jSpinnerCoggingIterations.getValue()).intValue();
        
        // Realtime polling is suspended only when a start (action 1) is confirmed;
        // onCmdCoggingCalib resumes it when action 254 or 255 arrives.
        if(SerialCommandProcessor.sendCmdCalibCogging(action, true, calib_axis, angle_deg, lpf, speed, period14, iterations)){
            if(action == 1)
                RealtimeDataThread.suspend(true);
        }else{
            CallaLinApp.mainView.showErrorMessage("Command was sent but not confirmed.");
        }    
        // The plots are cleared whether or not the command was confirmed. Setting the previous
        // axis to -1 makes the next progress packet clear and re-enable the live series, even for
        // the same axis.
        coggingCalib_axis_prev = -1;
        cogSeriesLUT.clear();
        for(DataViewSeries s : cogSeries){
            s.clear();
        }
        cogViewPanel.onUpdate();
        
    }    
   
    @Action(enabledProperty = "connected")
    public void buttonCoggingRequestInfo() {
        SerialCommandProcessor.sendCommand(new SerialCommand(92));
    }    
    
    @Action(enabledProperty = "connected")
    public void buttonCoggingCalibrate() {
        // The widget values are persisted before the command is sent, so they are kept even if the
        // board does not confirm it.
        Settings.saveSpinnerValues(spinnerCoggingSyncSettings);
        Settings.saveCheckBoxValues(checkBoxCoggingPeriodAuto);
        Settings.saveCheckBoxValues(checkBoxCoggingCalib);
        Settings.save();
        sendCmdCalibrateCogging(1);
    }    

    @Action(enabledProperty = "connected")
    public void buttonCoggingCalibReset(){
        // Deleting the calibration data (action 2) is sent only after the user confirms.
        if(JOptionPane.showConfirmDialog(mainView.getFrame(), 
                                      resourceMap.getString("confirm.delete_calib_data"), 
                                      resourceMap.getString("messageDialog.confirm.title"), 
                                      JOptionPane.YES_NO_OPTION) 
            == JOptionPane.YES_OPTION){
            sendCmdCalibrateCogging(2);
        }
    }
    
    /**
     * Reads three records from one command in axis order. coggingInfo is replaced only after all
     * three parse, so a read failure keeps the old array and is only logged.
     */
    public void parseCoggingCalibInfo(SerialCommand cmd){
        try{
            CoggingCalibInfo[] info = new CoggingCalibInfo[3];
            for(int i = 0; i < 3; i++){
                CoggingCalibInfo x = new CoggingCalibInfo();
                x.read(cmd);
                info[i] = x;
            }
            coggingInfo = info;
            updateCoggingCalibInfo();
        } catch (Exception e){
            logger.stackTrace(e);
        }
    }
        
    public void updateCoggingCalibInfo(){
        // All widget and series updates run on the Swing event thread, because callers include
        // serial reply handlers.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final int show_axis = getCoggingAxisToMainteinance();
                
                // Missing board parameters or a pole count of 0 fall back to 4. The grid step is
                // 360/poles, so 14 poles give lines about every 25.7°.
                int poles = 0;
                if(BoardParams.getCurParams() != null)
                    poles = BoardParams.getCurParams().poles[show_axis];
                if(poles == 0)
                    poles = 4;

                cogViewPanel.setGrid(0, 360.0f / poles, "°", false);
            
                if(coggingInfo != null){
                    CoggingCalibInfo info = coggingInfo[show_axis];

                    // Both angle labels convert board units by 0.021972656, so a period14 of 341
                    // shows as 7.49°.
                    jLabelCoggingPeriodVal.setText(String.format("%.2f°", info.period14 * 0.021972656F));
                    jLabelCoggingTableSizeVal.setText(Integer.toString(info.table_size));
                    jLabelCoggingAngleRangeVal.setText(String.format("%.1f°", info.delta_angle14 * 0.021972656F));
                    jLabelCoggingAmplitudeVal.setText(String.format("%.2fV", info.amplitude));
                    // Save is enabled only when table bytes are present and the group itself
                    // allows the button.
                    jButtonCoggingSave.setEnabled(info.data != null && GroupView.isComponentEnabled(jButtonCoggingSave));
                    jButtonCoggingLoad.setEnabled(GroupView.isComponentEnabled(jButtonCoggingLoad));
                    
                    for(int axis = 0; axis < 3; axis++)
                        radioButtonCoggingAxis[axis].setEnabled(true);
    
                    // calibration table exists on the board but is not loaded yet
                    if(info.table_size > 0 && info.data == null){
                        int fileId = 1024 + show_axis;
                        FileUtil.readFileFromBoard(fileId, mainView, new IBoardFileReaderWriterListener(){
                            @Override
                            public void onFileRead(int fileId, byte[] data) throws Exception {
                                coggingInfo[show_axis].data = data;
                                updateCoggingCalibInfo();
                            }
                            @Override
                            public void onFileWritten(int fileId) {}
    
                            @Override
                            public void onError(int fileId, String message) {
                                mainView.showErrorMessage(message);
                            }
                        });
                    }
    
                    if(info.data != null){
                        try {
                            // parseData also overwrites this record's start, range, size and
                            // period with the values from the file header.
                            float[] LUT = info.parseData();
                            cogSeriesLUT.clear();
                            info.addSamples(cogSeriesLUT, LUT);

                            // The detected period is only logged; the period label still shows the
                            // value reported by the board.
                            final float period = info.autoDetectPeriod(poles, LUT);
                            logger.debug("Auto-detected period: " + period);
                        }catch(Exception e){
                            mainView.showErrorMessage(e.toString());
                        }

                    }else{
                        cogSeriesLUT.clear();
                    }

                    // The live progress series are shown only while the displayed axis is the one
                    // currently being calibrated.
                    for(DataViewSeries s : cogSeries)
                        s.setEnabled(show_axis == coggingCalib_axis_prev);
                    
                    cogViewPanel.onUpdate();
                }
            }
        });
    }
    
    public void updateRealtimeDataLowRate(RealtimeData data){
    }

    /**
     * Handles two reply ids on the Swing thread; a parse failure in either is logged as a warning
     * and dropped.
     */
    void onCmdCoggingCalib(final SerialCommand cmd){
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try{
                    if(cmd.id == 67){
                        // The first byte is skipped, and the second byte is the action the board
                        // confirms.
                        cmd.skipBytes(1);
                        final int action = cmd.readByte();
                        logger.trace("Cogging calib action confirmed: " + action);
                        // Actions 254 and 255 both end the calibration and resume realtime
                        // polling; only 254 also shows a failure message.
                        if(action == 254 || action == 255){
                            RealtimeDataThread.suspend(false);
                            if(action == 254)
                                mainView.showErrorMessage(resourceMap.getString("error.calibration_failed"));
                        }

                    }else if(cmd.id == 93){
                        // Layout: axis byte, one ignored byte, angle word, then average and
                        // current error floats.
                        final int axis = cmd.readByte();
                        cmd.readByte();
                        final int angle14 = cmd.readWord();
                        final float err_avg = cmd.readFloat();
                        final float err_cur = cmd.readFloat();

                        int show_axis = getCoggingAxisToMainteinance();
                        // The first packet for a new axis clears the live series and switches the
                        // radio selection to that axis, so the view follows the calibration from
                        // axis to axis.
                        if(axis >= 0 && axis < 3 && axis != coggingCalib_axis_prev){
                            for(DataViewSeries s : cogSeries){
                                s.clear();
                                s.setEnabled(true);
                            }
                            coggingCalib_axis_prev = axis;

                            if(show_axis != axis){
                                radioButtonCoggingAxis[axis].setSelected(true);
                                updateCoggingCalibInfo();
                                show_axis = axis;
                            }
                        }
                        
                        // The angle is converted to degrees and passed through the series' unwrap
                        // with bounds -720 and 720 before plotting.
                        float angle = cogSeriesCur.unwrap((float)MathUtils.angle14_to_deg(angle14), 0, -720, 720);
                        // Both errors use the same scale as the lookup table, so the live curves
                        // and the stored table share one vertical axis.
                        cogSeriesCur.addSample(angle, err_cur * CoggingCalibInfo.COGGING_LUT_TO_V_SCALE);
                        cogSeriesAvg.addSample(angle, err_avg * CoggingCalibInfo.COGGING_LUT_TO_V_SCALE);
                        
                        cogViewPanel.onUpdate();

                    }else{
                        logger.error("Unknow command " + cmd.id);
                    } 
                }catch (Exception e) {
                    logger.warn("CMD_CALIB_COGGING parsing error: " + e.toString());
                }
            }
        });
    }

    /**
     * The isUpdating guard turns nested calls into no-ops, since setSelectedIndex below fires
     * further item events.
     */
    public void onStabAxisStateChanged(ItemEvent evt){
        if(!this.isUpdating){
            this.isUpdating = true;
            
            int[] sel_axis = new int[3];
            final BoardProfile p = BoardParams.getCurProfile();
            for(int axis = 0; axis < 3; axis++){
                sel_axis[axis] = comboBoxStabAxis[axis].getSelectedIndex();
                // Combo index 0 means the default choice, which is the axis's own source number
                // (axis + 1).
                if(sel_axis[axis] == 0)
                    sel_axis[axis] = axis + 1;
                for(int i = 0; i < axis; i++){
                    if(sel_axis[i] == sel_axis[axis] && p.outputMap[i] != 0){
                        // If an earlier axis with a nonzero output map already uses this source,
                        // the source moves on cyclically 1→2→3→1. For example, if axis 1 defaults
                        // to 2 and axis 0 already took 2, axis 1 gets 3 and its combo shows index
                        // 3.
                        sel_axis[axis] = sel_axis[axis] % 3 + 1;
                        comboBoxStabAxis[axis].setSelectedIndex(sel_axis[axis] == axis + 1 ? 0 : sel_axis[axis]);
                        i = 0;
                    }
                }

                // The checkbox for the chosen source axis is disabled and forced on, and the other
                // two are enabled.
                for(int i = 0; i < 3; i++){
                    cbStabAxes[axis][i].setEnabled(i != sel_axis[axis]-1);
                    if(!cbStabAxes[axis][i].isEnabled())
                        cbStabAxes[axis][i].setSelected(true);
                }
            }
            
            this.isUpdating = false;
        }
    }

    @Action
    public void buttonCogViewNewWin(){
        try {
            // Moves the cogging plot panel into a separate dialog window; a failure is only
            // logged.
            TabWindow show = new TabWindow(jPanelCogView, getClass(), resourceMap.getString("window.title.cogging_view"), jPanelCogViewContainer, false, null);
            show.showDialog();
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }
    
    
    /**
     * Indexed by axis; stays null until the first info reply has been parsed.
     */
    CoggingCalibInfo[] coggingInfo = null;
    private boolean isUpdating = false;
    
    LUTViewPanel cogViewPanel = new LUTViewPanel();
    DataViewSeries cogSeriesLUT, cogSeriesCur, cogSeriesAvg, cogSeries[];
    
    /**
     * -1 means no progress packet has arrived yet, or the series were just reset.
     */
    int coggingCalib_axis_prev = -1;
    
    class CoggingCalibInfo{
        /**
         * Multiplies raw table and error values into the units that are plotted.
         */
        public static final float COGGING_LUT_TO_V_SCALE = 1.5259022e-07F;

        public int start_angle14, delta_angle14;
        public float period14;
        public int table_size;
        public float amplitude;
        public byte[] data;
        
        /**
         * Record layout: signed start angle, unsigned range, period, table size and amplitude in
         * thousandths (1250 gives 1.25), then 14 skipped bytes; each call consumes the next
         * record.
         */
        public void read(SerialCommand cmd) throws Exception{
            start_angle14 = cmd.readWord();
            delta_angle14 = cmd.readWordUnsigned();
            period14 = cmd.readWordUnsigned();
            table_size = cmd.readWordUnsigned();
            amplitude = (float)cmd.readWordUnsigned() / 1000;
            cmd.skipBytes(14);
        }
        
        /**
         * The file header lists table_size before period14, the reverse of the order in read().
         * Entries start at byte 64 whatever the header length, and each value is (offset + raw *
         * scale) times the volt scale.
         */
        public float[] parseData() throws Exception{
            
            if(data != null){
                SerialCommand cmd = new SerialCommand(0, data);
                cmd.readByte();
                start_angle14 = cmd.readWord();
                delta_angle14 = cmd.readWordUnsigned();
                table_size = cmd.readWordUnsigned();
                period14 = cmd.readWordUnsigned();
                float offset = cmd.readFloat();
                float scale = cmd.readFloat();
                // table data starts at a fixed offset of 64 bytes
                cmd.skipBytes(64 - cmd.getBytesRead());
                int[] table = cmd.readByteArr(table_size);
                cmd.checkFinished();
                
                float[] LUT = new float[table_size];
                for(int i = 0; i < table_size; i++){
                    LUT[i] = (offset + table[i] * scale) * COGGING_LUT_TO_V_SCALE;
                }
                return LUT;
            }
            return null;
        }
        
        /**
         * poles_period is the number of table entries spanning one pole's share of a full
         * 16384-unit turn. With 512 entries over a range of 16384 and 8 poles, that is 64. Periods
         * of 64/div for div 1 to 19 are each tested with a cosine/sine correlation that stops
         * before a trailing partial period; the power is scaled by table.length / i, and the
         * strongest period is returned in degrees, or 0 if none scores above zero.
         */
        public float autoDetectPeriod(int poles, float[] table){
            if(table == null)
                return 0;
            
            float p_max = 0, conv_max = 0;
            float poles_period = (table.length * (float)(1 << 14) / poles) / delta_angle14;
            for(int div = 1; div < 20; div++){
                float p = poles_period / div;
                float conv_cos = 0, conv_sin = 0;
                int i;
                for(i = 0; i < table.length && !(i % (int)p == 0 && table.length - i < p); i++){
                    float a = (float)i * 2.0f * 3.1415927f / p;
                    conv_cos += Math.cos(a) * table[i];
                    conv_sin += Math.sin(a) * table[i];
                }
                if(i > 0){
                    float conv = (float)(conv_cos * conv_cos + conv_sin * conv_sin) * table.length / i;
                    if(conv > conv_max){
                        conv_max = conv;
                        p_max = p;
                    }
                    logger.trace("conv(" + p + ", " + periodToDegrees(p) + "°)=" + conv 
                                + ", conv_max(" + p_max + ")=" + conv_max);
                }
            }
            
            return periodToDegrees(p_max);
        }
        
        /**
         * Samples times range per entry gives board angle units, scaled by 0.02197265625 to
         * degrees: 64 samples × 16384/512 = 2048 units, which is 45°.
         */
        float periodToDegrees(float p){
            return (float)(p * delta_angle14 / table_size * 0.02197265625);
        }

        /**
         * period is the calibration period measured in table entries. The low-pass coefficient is
         * capped at 1, and the high-pass coefficient is set by five periods.
         */
        public void applyFilters(float[] table, float smooth){
            float period = (float)period14 * table.length / delta_angle14;
            AvgFilter lpf = new AvgFilter(Math.min(1.0f, 2.0f / (period * smooth / 500.0f + 1.0f)), 0);
            AvgFilter hpf = new AvgFilter(2.0f / (period * 5 + 1.0f), 0);
            
            // Runs one forward pass and then one backward pass with the same filter objects, so
            // their state carries over between passes. Only the second pass subtracts the
            // high-pass estimate, and each pass scales by 1 + smooth/500.
            for(int pass = 0, dir = 1; pass < 2; pass++, dir = -dir){
                int i = 0, idx = dir > 0 ? 0 : table.length - 1;
                while(i < table.length){
                    float res = lpf.process(table[idx]);
                    float dc = hpf.process(res);
                    if(pass == 1)
                        res -= dc;
                    table[idx] = res * (1 + smooth / 500.0f);

                    i++;
                    idx += dir;
                }
            }
        }
        
        /**
         * Spreads the entries linearly over delta_angle14 from start_angle14. The long cast keeps
         * delta × i from overflowing int. With start 0, range 16384 and 512 entries, entry 256
         * lands at 8192, which is 180°.
         */
        public void addSamples(DataViewSeries series, float[] data){
            for(int i = 0; i < data.length; i++){
                float angle360 = (float)((start_angle14 + (long)delta_angle14 * i / table_size) * 0.02197265625);
                series.addSample(angle360, data[i]);
            }
        }
    }    
    
    
}
