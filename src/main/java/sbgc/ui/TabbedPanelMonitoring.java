/*
 * Builds the realtime monitoring tab: a scrolling multi-trace chart with one toggle button and one
 * live value label per trace, RC input meters, and controls for sample rate, chart scales, pause,
 * IMU choice and CAN driver choice. Incoming RealtimeData frames go through updateRealtimeData,
 * which feeds fixed trace indexes via setChartData and then appends a CSV row when logging is on.
 * Trace ids serve as indexes into chart.traces, chartToggles and chartLabels, so the three must
 * grow together, which only addChartTrace does. Control values are restored from Settings at
 * construction and written back whenever they change.
 */
package sbgc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.CanDrvRealtimeData;
import sbgc.object.DebugVar;
import sbgc.object.DebugVars;
import sbgc.object.RealtimeData;
import sbgc.object.UpdateGroupImpl;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.ui.chart.JRealChart;
import sbgc.ui.chart.JRealTrace;
import sbgc.utils.DataLogger;
import sbgc.utils.Settings;

import callalin.CallaLinApp;
import callalin.CallaLinView;
import callalin.TabWindow;

public class TabbedPanelMonitoring extends TabbedPanelBase implements ITabbedPanel {

    /**
     * One RC meter per name in RealtimeData.RC_DATA_NAMES; filled in the constructor and updated
     * from d.rcData in updateRealtimeData.
     */
    private RCDataPanel[] rcPanels = new RCDataPanel[RealtimeData.RC_DATA_NAMES.length];
    /**
     * Public so other code can reach traces and zoom; every trace id used in this class is an
     * index into chart.traces.
     */
    public JRealChart chart;
    /**
     * Toggle buttons in trace order; element i belongs to the trace whose id is i, which
     * setChartTraceSelected relies on.
     */
    private ArrayList<JToggleButton> chartToggles;
    /**
     * Value labels in trace order, indexed by trace id in setChartData, setChartDataUnknown and
     * the toggle listener.
     */
    private ArrayList<JLabel> chartLabels;
    /**
     * IMU selection last shown on the IMU buttons; -1 means none yet, so the first realtime frame
     * always syncs the buttons.
     */
    public int curIMUset = -1;
    /**
     * Id of the DEBUG_1 trace, with DEBUG_2 to DEBUG_4 right after it; stays -1 until
     * updateBoardVerUI adds them in debug mode.
     */
    private int debugTraceId = -1;

    /**
     * The seven CAN driver buttons in order, so an array index equals the driver index saved under
     * realtime.can_drv.
     */
    private JToggleButton[] toggleCanDrv;
    /**
     * Selected CAN driver index, or -1 when none is selected.
     */
    private int curCanDrvIdx = -1;

    /**
     * Set by every addChartTrace; updateRealtimeData clears it after restarting an active log so
     * the CSV header matches the new trace list.
     */
    boolean traceListChanged = false;

    /**
     * Static, so there is at most one log for every instance of this panel; null means logging is
     * off.
     */
    private static DataLogger dataLogger = null;
    private static SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private static DecimalFormat df2 = new DecimalFormat("#.##"); // two decimal
    private static DecimalFormat df3 = new DecimalFormat("#.###"); // three decimal

    /**
     * Shared static groups; a trace built with one of them is written only while the group reports
     * fresh data, and its label is cleared otherwise.
     */
    public static UpdateGroupImpl UPD_GROUP_GYRO = new UpdateGroupImpl();
    public static UpdateGroupImpl UPD_GROUP_ACC = new UpdateGroupImpl();
    public static UpdateGroupImpl UPD_GROUP_MAG = new UpdateGroupImpl();
    public static UpdateGroupImpl UPD_GROUP_DEBUG = new UpdateGroupImpl();

    /**
     * True while the chart's zoom listener pushes values into the slider and time spinner, so
     * their handlers do not write those values straight back to the chart.
     */
    boolean isZoomYUpdating = false;

    private ButtonGroup buttonGroupCanDrv;
    private ButtonGroup buttonGroupIMU;
    private JPanel groupMonitoring;
    private JButton jButtonNewWin;
    private JPanel jChart;
    private JCheckBox jCheckBoxBasicData;
    private JCheckBox jCheckBoxDebugVars;
    private JLabel jLabelIMURTData;
    private JLabel jLabelMotor;
    private JLabel jLabelRequestData;
    private JLabel jLabelSPS;
    private JLabel jLabelTimeScale;
    private JLabel jLabelYScale;
    private JPanel jPanel1;
    private JPanel jPanel11;
    private JPanel jPanelCanDrv;
    private JPanel jPanelChartToggle;
    private JPanel jPanelRCData;
    private JScrollPane jScrollPane1;
    private JSlider jSliderScale;
    private JSpinner jSpinnerFrameRate;
    private JSpinner jSpinnerTimeScale;
    private JSplitPane jSplitPane1;
    private JToggleButton jTBCanDrv1;
    private JToggleButton jTBCanDrv2;
    private JToggleButton jTBCanDrv3;
    private JToggleButton jTBCanDrv4;
    private JToggleButton jTBCanDrv5;
    private JToggleButton jTBCanDrv6;
    private JToggleButton jTBCanDrv7;
    private JToggleButton jToggleButtonPause;
    private JToggleButton jToggleImuFrame;
    private JToggleButton jToggleImuMain;

    /**
     * Construction order matters: initComponents creates the widgets, the chart must exist before
     * traces are added, and traces must be added before restored settings are applied to the
     * chart.
     */
    public TabbedPanelMonitoring(CallaLinView mainView) {
        super(mainView);
        initComponents();
        prepareLayout();

        // Order must match the driver index stored in settings and read by toggleCanDrv.
        toggleCanDrv = new JToggleButton[]{
            jTBCanDrv1, jTBCanDrv2, jTBCanDrv3, jTBCanDrv4,
            jTBCanDrv5, jTBCanDrv6, jTBCanDrv7,};

        // The chart fills jChart, the right side of the split pane; the toggle list sits on the
        // left.
        chart = new JRealChart();
        jChart.add(chart);

        // Both lists must exist before the first addChartTrace call below.
        chartToggles = new ArrayList<>();
        chartLabels = new ArrayList<>();

        // Order sets the trace ids 0 to 29 that updateRealtimeData writes by number: ACC 0-2, GYRO
        // 3-5, ERR 6-8, POWER 9-11, MAG 12-14, IMU errors 15-16, MOT_OUT 17-19, TARGET_A 20-22,
        // STAB_A 23-25, MOT_A 26-28, CURRENT 29. Inserting or reordering here moves data onto the
        // wrong traces.
        addChartTrace(new JRealTrace("ACC_X", false, 1.f, UPD_GROUP_ACC));
        addChartTrace(new JRealTrace("ACC_Y", false, 1.f, UPD_GROUP_ACC));
        addChartTrace(new JRealTrace("ACC_Z", false, 1.f, UPD_GROUP_ACC));
        addChartTrace(new JRealTrace("GYRO_X", false, 1.f, UPD_GROUP_GYRO));
        addChartTrace(new JRealTrace("GYRO_Y", false, 1.f, UPD_GROUP_GYRO));
        addChartTrace(new JRealTrace("GYRO_Z", false, 1.f, UPD_GROUP_GYRO));
        // Traces with no update group are written on every realtime frame; the float argument is a
        // per-trace scale passed to JRealTrace.
        addChartTrace(new JRealTrace("ERR_R", false, 100.f));
        addChartTrace(new JRealTrace("ERR_P", false, 100.f));
        addChartTrace(new JRealTrace("ERR_Y", false, 100.f));
        addChartTrace(new JRealTrace("POWER_R", false));
        addChartTrace(new JRealTrace("POWER_P", false));
        addChartTrace(new JRealTrace("POWER_Y", false));
        addChartTrace(new JRealTrace("MAG_X", false, 1.f, UPD_GROUP_MAG));
        addChartTrace(new JRealTrace("MAG_Y", false, 1.f, UPD_GROUP_MAG));
        addChartTrace(new JRealTrace("MAG_Z", false, 1.f, UPD_GROUP_MAG));
        addChartTrace(new JRealTrace("IMU_G_ERR", false, 10.f));
        addChartTrace(new JRealTrace("IMU_H_ERR", false, 10.f));
        addChartTrace(new JRealTrace("MOT_OUT_R", false));
        addChartTrace(new JRealTrace("MOT_OUT_P", false));
        addChartTrace(new JRealTrace("MOT_OUT_Y", false));
        addChartTrace(new JRealTrace("TARGET_A_R", false, 1.f));
        addChartTrace(new JRealTrace("TARGET_A_P", false, 1.f));
        addChartTrace(new JRealTrace("TARGET_A_Y", false, 1.f));
        addChartTrace(new JRealTrace("STAB_A_R", false, 1.f));
        addChartTrace(new JRealTrace("STAB_A_P", false, 1.f));
        addChartTrace(new JRealTrace("STAB_A_Y", false, 1.f));
        addChartTrace(new JRealTrace("MOT_A_R", false, 1.f));
        addChartTrace(new JRealTrace("MOT_A_P", false, 1.f));
        addChartTrace(new JRealTrace("MOT_A_Y", false, 1.f));
        addChartTrace(new JRealTrace("CURRENT", false));

        // Each meter is built with the name and the sizes 150 and 20 and laid out inside
        // jPanelRCData.
        for (int i = 0; i < rcPanels.length; i++) {
            rcPanels[i] = new RCDataPanel(RealtimeData.RC_DATA_NAMES[i], 150, 20);
            jPanelRCData.add(rcPanels[i]);
        }

        // The saved pause state is applied to both the button and the data thread so the two agree
        // from the start.
        final boolean realtimeDataPaused = Settings.is("realtime.data.paused");
        jToggleButtonPause.setSelected(realtimeDataPaused);
        RealtimeDataThread.pause(realtimeDataPaused);
        jCheckBoxDebugVars.setSelected(Settings.is("realtime.debug_vars"));

        // setValue only fires the change listener when the value differs from the spinner's
        // current one, so the handler is also called directly to push the rate to the thread and
        // chart even when the stored value matches. The default rate is 20.
        jSpinnerFrameRate.setValue(Integer.parseInt(Settings.get("monitoring.frame_rate", "20")));
        jSpinnerFrameRateStateChanged(null);

        // Same pattern for the time scale, defaulting to 3.0 when nothing is saved.
        jSpinnerTimeScale.setValue(Float.parseFloat(Settings.get("monitoring.time_scale", "3.0")));
        jSpinnerTimeScaleStateChanged(null);

        // Applies the slider's starting value of 400 to the chart's Y zoom; by the mapping in
        // jSliderScaleStateChanged this gives about 0.48.
        jSliderScaleStateChanged(null);
        // Keeps the slider and time spinner in step when the chart changes its own zoom or time
        // scale.
        chart.addZoomChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                isZoomYUpdating = true;
                // Inverse of the mapping in jSliderScaleStateChanged: slider = 500 + 70 * ln(zoom
                // / 2). For example, zoom 2 gives 500 and zoom 1 gives about 451.5, which rounds
                // to 452.
                float log_val = 500 + 70f * (float) Math.log(chart.getZoomY() / 2.0);
                jSliderScale.setValue(Math.round(log_val));
                // The time scale is rounded to one decimal to match the spinner's 0.1 step, e.g.
                // 2.37 becomes 2.4.
                jSpinnerTimeScale.setValue(Math.round(chart.getTimeScale() * 10.0) / 10.f);
                isZoomYUpdating = false;
            }
        }
        );

        // Copies the tooltip onto the chart itself, since the chart covers jChart.
        chart.setToolTipText(jChart.getToolTipText());
    }

    private void initComponents() {

        buttonGroupIMU = new ButtonGroup();
        buttonGroupCanDrv = new ButtonGroup();
        groupMonitoring = new JPanel();
        jPanel1 = new JPanel();
        jPanel11 = new JPanel();
        jSpinnerFrameRate = new JSpinner();
        jLabelSPS = new JLabel();
        jSliderScale = new JSlider();
        jToggleButtonPause = new JToggleButton();
        jCheckBoxDebugVars = new JCheckBox();
        jToggleImuMain = new JToggleButton();
        jToggleImuFrame = new JToggleButton();
        jLabelIMURTData = new JLabel();
        jPanelCanDrv = new JPanel();
        jLabelMotor = new JLabel();
        jTBCanDrv1 = new JToggleButton();
        jTBCanDrv2 = new JToggleButton();
        jTBCanDrv3 = new JToggleButton();
        jTBCanDrv4 = new JToggleButton();
        jTBCanDrv5 = new JToggleButton();
        jTBCanDrv6 = new JToggleButton();
        jTBCanDrv7 = new JToggleButton();
        jCheckBoxBasicData = new JCheckBox();
        jLabelRequestData = new JLabel();
        jSpinnerTimeScale = new JSpinner();
        jLabelTimeScale = new JLabel();
        jLabelYScale = new JLabel();
        jPanelRCData = new JPanel();
        jButtonNewWin = new JButton();
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jPanelChartToggle = new JPanel();
        jChart = new JPanel();

        setName("Monitoring"); // NOI18N
        setLayout(null);

        groupMonitoring.setName("groupMonitoring"); // NOI18N

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setLayout(new AbsoluteLayout());

        jPanel11.setName("jPanel11"); // NOI18N
        jPanel11.setLayout(new AbsoluteLayout());

        // Frame rate starts at 1 with a range of 1 to 250; updateBoardVerUI later lowers the
        // maximum to 60 on boards without the custom realtime data feature.
        jSpinnerFrameRate.setModel(new SpinnerNumberModel(1, 1, 250, 1));
        ResourceMap resourceMap = Application.getInstance(CallaLinApp.class).getContext().getResourceMap(TabbedPanelMonitoring.class);
        jSpinnerFrameRate.setToolTipText(resourceMap.getString("jSpinnerFrameRate.toolTipText")); // NOI18N
        jSpinnerFrameRate.setName("jSpinnerFrameRate"); // NOI18N
        jSpinnerFrameRate.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSpinnerFrameRateStateChanged(evt);
            }
        });
        // AbsoluteConstraints take x, y, width and height; -1 keeps the component's preferred
        // size.
        jPanel11.add(jSpinnerFrameRate, new AbsoluteConstraints(50, 10, 50, -1));

        jLabelSPS.setText(resourceMap.getString("jLabelSPS.text")); // NOI18N
        jLabelSPS.setName("jLabelSPS"); // NOI18N
        jPanel11.add(jLabelSPS, new AbsoluteConstraints(10, 15, 40, -1));

        // The slider runs from 0 to 500 (default minimum 0), matching the exponential zoom
        // mapping.
        jSliderScale.setMaximum(500);
        jSliderScale.setToolTipText(resourceMap.getString("jSliderScale.toolTipText")); // NOI18N
        jSliderScale.setValue(400);
        jSliderScale.setName("jSliderScale"); // NOI18N
        jSliderScale.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSliderScaleStateChanged(evt);
            }
        });
        jPanel11.add(jSliderScale, new AbsoluteConstraints(190, 10, 190, -1));

        // Actions are found by method name, so renaming buttonPause, buttonCameraIMU,
        // buttonFrameIMU, toggleCanDrv or buttonNewWin breaks the wiring made here.
        ActionMap actionMap = Application.getInstance(CallaLinApp.class).getContext().getActionMap(TabbedPanelMonitoring.class, this);
        jToggleButtonPause.setAction(actionMap.get("buttonPause")); // NOI18N
        jToggleButtonPause.setIcon(resourceMap.getIcon("jToggleButtonPause.icon")); // NOI18N
        jToggleButtonPause.setText(resourceMap.getString("jToggleButtonPause.text")); // NOI18N
        jToggleButtonPause.setName("jToggleButtonPause"); // NOI18N
        jPanel11.add(jToggleButtonPause, new AbsoluteConstraints(290, 40, 90, -1));

        jCheckBoxDebugVars.setText(resourceMap.getString("jCheckBoxDebugVars.text")); // NOI18N
        jCheckBoxDebugVars.setToolTipText(resourceMap.getString("jCheckBoxDebugVars.toolTipText")); // NOI18N
        jCheckBoxDebugVars.setName("jCheckBoxDebugVars"); // NOI18N
        jCheckBoxDebugVars.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jCheckBoxDebugVarsStateChanged(evt);
            }
        });
        jPanel11.add(jCheckBoxDebugVars, new AbsoluteConstraints(160, 40, 90, -1));

        jToggleImuMain.setAction(actionMap.get("buttonCameraIMU")); // NOI18N
        buttonGroupIMU.add(jToggleImuMain);
        // Main IMU starts selected; updateCurIMU corrects it once board data arrives.
        jToggleImuMain.setSelected(true);
        jToggleImuMain.setText(resourceMap.getString("jToggleImuMain.text")); // NOI18N
        jToggleImuMain.setToolTipText(resourceMap.getString("jToggleImuMain.toolTipText")); // NOI18N
        jToggleImuMain.setMargin(new Insets(2, 2, 2, 2));
        jToggleImuMain.setName("jToggleImuMain"); // NOI18N
        jPanel11.add(jToggleImuMain, new AbsoluteConstraints(50, 70, 30, 20));

        jToggleImuFrame.setAction(actionMap.get("buttonFrameIMU")); // NOI18N
        buttonGroupIMU.add(jToggleImuFrame);
        jToggleImuFrame.setText(resourceMap.getString("jToggleImuFrame.text")); // NOI18N
        jToggleImuFrame.setToolTipText(resourceMap.getString("jToggleImuFrame.toolTipText")); // NOI18N
        jToggleImuFrame.setMargin(new Insets(2, 2, 2, 2));
        jToggleImuFrame.setName("jToggleImuFrame"); // NOI18N
        jPanel11.add(jToggleImuFrame, new AbsoluteConstraints(80, 70, 30, 20));

        jLabelIMURTData.setText(resourceMap.getString("jLabelIMURTData.text")); // NOI18N
        jLabelIMURTData.setName("jLabelIMURTData"); // NOI18N
        jPanel11.add(jLabelIMURTData, new AbsoluteConstraints(10, 70, -1, 20));

        jPanelCanDrv.setName("jPanelCanDrv"); // NOI18N
        jPanelCanDrv.setLayout(new GridBagLayout());

        jLabelMotor.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelMotor.setText(resourceMap.getString("jLabelMotor.text")); // NOI18N
        jLabelMotor.setName("jLabelMotor"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.weightx = 0.2;
        jPanelCanDrv.add(jLabelMotor, gridBagConstraints);

        // All seven driver buttons share the toggleCanDrv action, which works out which one was
        // clicked from the selection state.
        jTBCanDrv1.setAction(actionMap.get("toggleCanDrv")); // NOI18N
        buttonGroupCanDrv.add(jTBCanDrv1);
        jTBCanDrv1.setText(resourceMap.getString("jTBCanDrv1.text")); // NOI18N
        jTBCanDrv1.setMargin(new Insets(2, 2, 2, 2));
        jTBCanDrv1.setName("jTBCanDrv1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelCanDrv.add(jTBCanDrv1, gridBagConstraints);

        jTBCanDrv2.setAction(actionMap.get("toggleCanDrv")); // NOI18N
        buttonGroupCanDrv.add(jTBCanDrv2);
        jTBCanDrv2.setText(resourceMap.getString("jTBCanDrv2.text")); // NOI18N
        jTBCanDrv2.setMargin(new Insets(2, 2, 2, 2));
        jTBCanDrv2.setName("jTBCanDrv2"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelCanDrv.add(jTBCanDrv2, gridBagConstraints);

        jTBCanDrv3.setAction(actionMap.get("toggleCanDrv")); // NOI18N
        buttonGroupCanDrv.add(jTBCanDrv3);
        jTBCanDrv3.setText(resourceMap.getString("jTBCanDrv3.text")); // NOI18N
        jTBCanDrv3.setMargin(new Insets(2, 2, 2, 2));
        jTBCanDrv3.setName("jTBCanDrv3"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelCanDrv.add(jTBCanDrv3, gridBagConstraints);

        jTBCanDrv4.setAction(actionMap.get("toggleCanDrv")); // NOI18N
        buttonGroupCanDrv.add(jTBCanDrv4);
        jTBCanDrv4.setText(resourceMap.getString("jTBCanDrv4.text")); // NOI18N
        jTBCanDrv4.setMargin(new Insets(2, 2, 2, 2));
        jTBCanDrv4.setName("jTBCanDrv4"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelCanDrv.add(jTBCanDrv4, gridBagConstraints);

        jTBCanDrv5.setAction(actionMap.get("toggleCanDrv")); // NOI18N
        buttonGroupCanDrv.add(jTBCanDrv5);
        jTBCanDrv5.setText(resourceMap.getString("jTBCanDrv5.text")); // NOI18N
        jTBCanDrv5.setMargin(new Insets(2, 2, 2, 2));
        jTBCanDrv5.setName("jTBCanDrv5"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelCanDrv.add(jTBCanDrv5, gridBagConstraints);

        jTBCanDrv6.setAction(actionMap.get("toggleCanDrv")); // NOI18N
        buttonGroupCanDrv.add(jTBCanDrv6);
        jTBCanDrv6.setText(resourceMap.getString("jTBCanDrv6.text")); // NOI18N
        jTBCanDrv6.setMargin(new Insets(2, 2, 2, 2));
        jTBCanDrv6.setName("jTBCanDrv6"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelCanDrv.add(jTBCanDrv6, gridBagConstraints);

        jTBCanDrv7.setAction(actionMap.get("toggleCanDrv")); // NOI18N
        buttonGroupCanDrv.add(jTBCanDrv7);
        jTBCanDrv7.setText(resourceMap.getString("jTBCanDrv7.text")); // NOI18N
        jTBCanDrv7.setMargin(new Insets(2, 2, 2, 2));
        jTBCanDrv7.setName("jTBCanDrv7"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanelCanDrv.add(jTBCanDrv7, gridBagConstraints);

        // The CAN driver strip is shown or hidden in updateBoardVerUI according to a board feature
        // bit.
        jPanel11.add(jPanelCanDrv, new AbsoluteConstraints(150, 70, 230, 20));

        // Read only through isRequestBasicDataEnabled; no listener is attached here.
        jCheckBoxBasicData.setSelected(true);
        jCheckBoxBasicData.setText(resourceMap.getString("jCheckBoxBasicData.text")); // NOI18N
        jCheckBoxBasicData.setName("jCheckBoxBasicData"); // NOI18N
        jPanel11.add(jCheckBoxBasicData, new AbsoluteConstraints(100, 40, 70, -1));

        jLabelRequestData.setText(resourceMap.getString("jLabelRequestData.text")); // NOI18N
        jLabelRequestData.setName("jLabelRequestData"); // NOI18N
        jPanel11.add(jLabelRequestData, new AbsoluteConstraints(10, 43, 90, -1));

        // Time scale runs from 0.5 to 5.0 in steps of 0.1, and the model holds Float values.
        jSpinnerTimeScale.setModel(new SpinnerNumberModel(Float.valueOf(0.5f), Float.valueOf(0.5f), Float.valueOf(5.0f), Float.valueOf(0.1f)));
        jSpinnerTimeScale.setToolTipText(resourceMap.getString("jSpinnerTimeScale.toolTipText")); // NOI18N
        jSpinnerTimeScale.setName("jSpinnerTimeScale"); // NOI18N
        jSpinnerTimeScale.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSpinnerTimeScaleStateChanged(evt);
            }
        });
        jPanel11.add(jSpinnerTimeScale, new AbsoluteConstraints(130, 10, 40, -1));

        jLabelTimeScale.setText(resourceMap.getString("jLabelTimeScale.text")); // NOI18N
        jLabelTimeScale.setName("jLabelTimeScale"); // NOI18N
        jPanel11.add(jLabelTimeScale, new AbsoluteConstraints(110, 15, -1, -1));

        jLabelYScale.setText(resourceMap.getString("jLabelYScale.text")); // NOI18N
        jLabelYScale.setName("jLabelYScale"); // NOI18N
        jPanel11.add(jLabelYScale, new AbsoluteConstraints(180, 15, -1, -1));

        jPanel1.add(jPanel11, new AbsoluteConstraints(0, 0, 380, 90));

        jPanelRCData.setName("jPanelRCData"); // NOI18N
        jPanel1.add(jPanelRCData, new AbsoluteConstraints(385, 10, 320, 80));

        jButtonNewWin.setAction(actionMap.get("buttonNewWin")); // NOI18N
        jButtonNewWin.setText(resourceMap.getString("jButtonNewWin.text")); // NOI18N
        jButtonNewWin.setName("jButtonNewWin"); // NOI18N
        jPanel1.add(jButtonNewWin, new AbsoluteConstraints(705, 10, 20, 20));

        // Left pane with the trace toggles starts 170 pixels wide; the scroll pane's minimum width
        // is 150.
        jSplitPane1.setDividerLocation(170);
        jSplitPane1.setDividerSize(3);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setMinimumSize(new Dimension(150, 6));
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jPanelChartToggle.setName("jPanelChartToggle"); // NOI18N
        jPanelChartToggle.setLayout(new GridBagLayout());
        jScrollPane1.setViewportView(jPanelChartToggle);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jChart.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jChart.setToolTipText(resourceMap.getString("jChart.toolTipText")); // NOI18N
        // Zero minimum and maximum sizes let the split pane divider move freely across the chart
        // area.
        jChart.setMaximumSize(new Dimension(0, 0));
        jChart.setMinimumSize(new Dimension(0, 0));
        jChart.setName("jChart"); // NOI18N
        jChart.setLayout(new BoxLayout(jChart, BoxLayout.LINE_AXIS));
        jSplitPane1.setRightComponent(jChart);

        // Controls panel keeps its preferred height at the top; the split pane takes the remaining
        // space and stretches in both directions.
        GroupLayout groupMonitoringLayout = new GroupLayout(groupMonitoring);
        groupMonitoring.setLayout(groupMonitoringLayout);
        groupMonitoringLayout.setHorizontalGroup(
            groupMonitoringLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 725, Short.MAX_VALUE)
        );
        groupMonitoringLayout.setVerticalGroup(
            groupMonitoringLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(groupMonitoringLayout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE))
        );

        // The tab itself uses a null layout, so groupMonitoring needs explicit bounds.
        add(groupMonitoring);
        groupMonitoring.setBounds(0, 0, 725, 340);
    }

    /**
     * Applies the spinner's rate to both the data thread and the chart redraw rate, and saves it.
     */
    private void jSpinnerFrameRateStateChanged(ChangeEvent evt) {
        // Clamped to at least 1 whatever the spinner holds.
        int frameRate = Math.max(1, ((Number) jSpinnerFrameRate.getValue()).intValue());
        RealtimeDataThread.setFrameRate(frameRate);
        chart.setUpdateRate(frameRate);
        Settings.set("monitoring.frame_rate", Integer.toString(frameRate));
    }

    /**
     * Maps the linear slider onto an exponential Y zoom.
     */
    private void jSliderScaleStateChanged(ChangeEvent evt) {
        if (!isZoomYUpdating) {
            // Simplifies to zoom = 2 * exp((slider - 500) / 70): slider 500 gives 2.0, 430 gives
            // about 0.74, and each 70 steps down divides the zoom by e. The cast makes the
            // division floating point. It is skipped while the chart itself is setting the slider.
            chart.setZoomY((float) (Math.exp((float) (jSliderScale.getValue() - 250) / 70) * (2 / Math.exp(250.0 / 70))));
        }
    }

    /**
     * Fires on every change event of the checkbox, not only on selection changes, hence the
     * settings check before a request is sent.
     */
    private void jCheckBoxDebugVarsStateChanged(ChangeEvent evt) {
        if (jCheckBoxDebugVars.isSelected()) {
            // Requests variable info only when the stored flag is not already true, so repeated
            // events while checked send one request; at startup the constructor restores a true
            // flag without sending a request here.
            if (!Settings.is("realtime.debug_vars")) {
                DebugVars.requestDebugVarsInfo(0);
                Settings.set("realtime.debug_vars", "true");
                Settings.save();
            }
        } else {
            // Unchecking drops the known debug variables and stores false.
            DebugVars.setVars(null);
            Settings.set("realtime.debug_vars", "false");
            Settings.save();
        }
    }

    /**
     * Sends the time scale to the chart and saves it, except while the chart's zoom listener is
     * the one changing the spinner.
     */
    private void jSpinnerTimeScaleStateChanged(ChangeEvent evt) {
        if (!isZoomYUpdating) {
            // The model holds Float values, but Number keeps the cast working for any numeric
            // value.
            float val = ((Number) jSpinnerTimeScale.getValue()).floatValue();
            chart.setTimeScale(val);
            Settings.set("monitoring.time_scale", val);
        }
    }

    /**
     * Registers a trace with the chart and adds its toggle and value label as a new row in the
     * left pane; returns the trace id that callers use as an index.
     */
    private int addChartTrace(final JRealTrace t) {
        // The hint is looked up under chart.hint. followed by the trace name.
        t.setHint(resourceMap.getString("chart.hint." + t.getName()));
        chart.addTrace(t);
        traceListChanged = true;
        // Toggle clicks enable or disable the trace and redraw. For grouped traces the label is
        // cleared when the trace is switched off or its group has no fresh data, so a stale
        // reading does not stay on screen.
        ActionListener chartListener = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JToggleButton toggle = (JToggleButton) e.getSource();
                t.setEnabled(toggle.isSelected());
                chart.redraw();
                // Ungrouped traces keep their last label text when switched off.
                if (t.updateGroup != null && (!toggle.isSelected() || !t.updateGroup.hasFreshData())) {
                    chartLabels.get(t.id).setText(null);
                }
            }
        };

        // Row number equals the current toggle count, which lines up with the trace id when traces
        // are only added through this method.
        int row = chartToggles.size();
        // Starts in the trace's enabled state; all traces in this class are created disabled.
        JToggleButton toggle = new JToggleButton(t.getName(), t.isEnabled());
        toggle.setPreferredSize(new Dimension(90, 20));
        toggle.setMargin(new Insets(2, 2, 2, 4));
        toggle.setHorizontalAlignment(SwingConstants.RIGHT);
        toggle.addActionListener(chartListener);
        toggle.setToolTipText(t.getHint());
        mainView.setToolTipListener(toggle);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        jPanelChartToggle.add(toggle, gbc);
        chartToggles.add(toggle);

        // Label background is the trace color and the text is bold white, so the value reads as a
        // legend swatch.
        JLabel label = new JLabel("");
        label.setForeground(Color.WHITE);
        label.setBackground(t.getColor());
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setOpaque(true);
        // Uses the SPS label's font family and size, made bold.
        label.setFont(new Font(jLabelSPS.getFont().getName(), Font.BOLD, jLabelSPS.getFont().getSize()));
        label.setPreferredSize(new Dimension(50, 20));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 0, 2, 2);
        jPanelChartToggle.add(label, gbc);
        chartLabels.add(label);

        // The constructor ignores this id; updateBoardVerUI keeps it as debugTraceId.
        return t.id;
    }

    /**
     * Creates trace if not exists
     */
    public JRealTrace addChartTraceIfNotExists(String name) {
        // Linear search by exact name; the first matching trace is returned.
        JRealTrace trace = null;
        for (JRealTrace t : chart.traces) {
            if (t.getName().equals(name)) {
                trace = t;
                break;
            }
        }
        if (trace == null) {
            trace = new JRealTrace(name, false);
            addChartTrace(trace);
        }
        return trace;
    }

    /**
     * Binds a debug variable to a trace with the same name, created if missing. The trace uses the
     * variable as its update group, and the variable gets the trace's id, object and color, so
     * v.id >= 0 afterward marks it as bound.
     */
    public void addDebugVar(DebugVar v) {
        JRealTrace trace = addChartTraceIfNotExists(v.name);
        trace.setUpdateGroup(v);
        v.id = trace.id;
        v.trace = trace;
        v.color = trace.getColor();
    }

    /**
     * Changes the IMU both locally and on the board, then updates the buttons; nothing happens
     * when there are no current board params.
     */
    public void setCurIMU(int type) {
        BoardParams params = BoardParams.getCurParams();
        if (params != null) {
            params.curIMU = type;
            // Sends command 24 with the type as its single data byte, for example 2 for the frame
            // IMU button.
            SerialCommandProcessor.sendCommand(new SerialCommand(24, new byte[]{(byte) type}));
            updateCurIMU(params.curIMU);
        }
    }

    /**
     * Selects the button matching the IMU type: 1 for main, 2 for frame.
     */
    private void updateCurIMU(int curIMU) {
        if (curIMU == 1) {
            jToggleImuMain.setSelected(true);
        } else if (curIMU == 2) {
            jToggleImuFrame.setSelected(true);
        }
        // Any other value selects no button but is still recorded, so updateRealtimeData does not
        // call this again for the same value.
        curIMUset = curIMU;
    }
    
    /**
     * Ids outside the trace list are ignored, so writing to debug trace ids before they exist does
     * nothing.
     */
    public void setChartData(int id, float data, long time_ms) {
        if (id >= 0 && id < chart.traces.size()) {
            // The label is updated only when the chart accepts the sample; the trace formats the
            // value it shows.
            if (chart.addData(id, data, time_ms)) {
                JRealTrace trace = chart.traces.get(id);
                chartLabels.get(id).setText(trace.formatData(data));
            }
        }
    }

    /**
     * Looks the trace up by name, creating it on first use, so callers can chart values that have
     * no predefined trace.
     */
    public void setChartData(String traceName, float data, long time_ms) {
        JRealTrace trace = addChartTraceIfNotExists(traceName);
        setChartData(trace.id, data, time_ms);
    }

    /**
     * Blanks the label of an out-of-date trace; the trace itself is untouched.
     */
    public void setChartDataUnknown(int id) {
        if (id >= 0 && id < chart.traces.size()) {
            chartLabels.get(id).setText("");
        }
    }

    /**
     * Pauses from code without changing the saved paused setting, unlike buttonPause.
     */
    public void pauseRealtimeData() {
        jToggleButtonPause.setSelected(true);
        RealtimeDataThread.pause(true);
    }

    /**
     * A running log is closed and reopened with rewrite true so its header matches the new trace
     * list.
     */
    private void onTraceListChanged() {
        if (isDataLogEnabled()) { // restart log
            stopLogging();
            startLogging(true);
        }
    }

    /**
     * Runs for each realtime frame: routes fields to fixed trace ids, refreshes RC meters and IMU
     * buttons, then logs a row.
     */
    public void updateRealtimeData(RealtimeData d) {
        if (traceListChanged) {
            onTraceListChanged();
            traceListChanged = false; // reset flag
        }
        // A frame without a registration date is skipped, but a pending log restart has already
        // run.
        if (d.regDate == null) {
            return;
        }

        // Axis loop: i selects roll, pitch and yaw, or X, Y and Z, and is added to each group's
        // base id.
        for (int i = 0; i < 3; i++) {
            if (UPD_GROUP_ACC.hasFreshData()) { // acceleration
                // With the frame IMU active (2) and frame data present, frame values are charted
                // against fast_t2; otherwise main IMU values are charted against fast_t1.
                if (d.curIMU == 2 && d.frame_acc != null) {
                    setChartData(0 + i, d.frame_acc[i], d.fast_t2);
                } else {
                    setChartData(0 + i, d.acc[i], d.fast_t1);
                }
            }
            if (UPD_GROUP_GYRO.hasFreshData()) { // gyroscope
                if (d.curIMU == 2 && d.frame_gyro != null) {
                    setChartData(3 + i, d.frame_gyro[i], d.fast_t2);
                } else {
                    setChartData(3 + i, d.gyro[i], d.fast_t1);
                }
            }
            // Error trace is stabilized minus target angle, e.g. 10.5 - 10.0 gives 0.5 before the
            // trace's own scale.
            setChartData(6 + i, d.stab_angle[i] - d.target_angle[i], d.fast_t1);
            setChartData(9 + i, d.power[i], d.slow_t);
            // Magnetometer traces are written only when their group has fresh data, using fast_t2.
            if (UPD_GROUP_MAG.hasFreshData()) { // magnetometer
                setChartData(12 + i, d.magData[i], d.fast_t2);
            }
            setChartData(17 + i, d.motor_effective_out[i], d.slow_t);
            setChartData(20 + i, d.target_angle[i], d.fast_t1);
            setChartData(23 + i, d.stab_angle[i], d.fast_t1);
            setChartData(26 + i, d.frameCamAngle[i], d.fast_t1);
        }
        // IMU error values are scaled by 0.1, e.g. a raw 250 is charted as 25.0.
        setChartData(15, d.IMU_G_err * 0.1f, d.slow_t);
        setChartData(16, d.IMU_H_err * 0.1f, d.slow_t);

        // The four debug traces exist only after updateBoardVerUI added them, and they are fed
        // from d.debug[0..3] in order.
        if (debugTraceId >= 0 && UPD_GROUP_DEBUG.hasFreshData()) {
            for (int i = 0; i < 4; i++) {
                setChartData(debugTraceId + i, d.debug[i], d.fast_t2);
            }
        }
        setChartData(29, d.current, d.slow_t);

        if (BoardInfo.isDebugMode()) {
            // Frame rate is 1000 divided by the average fast interval in ms, e.g. 20 ms gives 50;
            // zero or negative averages are skipped to avoid dividing by zero.
            if (d.fast_dt_avg > 0) {
                chart.fps = Math.round(1000.f / d.fast_dt_avg); // update frame rate for debug info
            }
        }

        // RC data
        for (int i = 0; i < d.rcData.length; i++) {
            // Values at or below -10000 are treated as missing and shown as null on the meter.
            rcPanels[i].setData(d.rcData[i] > -10000 ? d.rcData[i] : null);
        }

        // Keeps the IMU buttons in step when the board switches IMU on its own.
        if (d.curIMU != curIMUset) {
            updateCurIMU(d.curIMU);
        }

        // Runs last so the row reflects the values just written to the traces.
        logData();
    }

    /**
     * Only the IMU selection is taken from new board params.
     */
    @Override
    public void updateBoardParams(BoardParams params) {
        updateCurIMU(params.curIMU);
    }

    /**
     * Runs when board version info is known: adds debug traces once, shows the CAN driver strip if
     * supported, restores the saved driver and sets the frame rate limit.
     */
    @Override
    public void updateBoardVerUI() {
        // The debugTraceId check stops a second set of debug traces when this runs again; the four
        // are appended so their ids are consecutive.
        if (BoardInfo.isDebugMode() && debugTraceId < 0) {
            debugTraceId = addChartTrace(new JRealTrace("DEBUG_1", false, 1.f, UPD_GROUP_DEBUG));
            addChartTrace(new JRealTrace("DEBUG_2", false, 1.f, UPD_GROUP_DEBUG));
            addChartTrace(new JRealTrace("DEBUG_3", false, 1.f, UPD_GROUP_DEBUG));
            addChartTrace(new JRealTrace("DEBUG_4", false, 1.f, UPD_GROUP_DEBUG));
        }

        // The strip is shown only when the board reports feature bit 1024.
        jPanelCanDrv.setVisible(BoardInfo.hasBoardFeature(1024L));
        if (BoardInfo.hasCANDrvParams()) {
            // A saved index outside 0 to 6 is kept in curCanDrvIdx but selects no button.
            curCanDrvIdx = Integer.parseInt(Settings.get("realtime.can_drv", "-1"));
            if (curCanDrvIdx >= 0 && curCanDrvIdx < toggleCanDrv.length) {
                toggleCanDrv[curCanDrvIdx].setSelected(true);
            }
        } else {
            curCanDrvIdx = -1;
        }
        updateCanDrvCurIdx();

        ((SpinnerNumberModel) jSpinnerFrameRate.getModel()).setMaximum(BoardInfo.hasRealtimeDataCustom2() ? 250 : 60);
    }

    @Override
    public void applyBoardParams(BoardParams params) {
        BoardProfile p = params.profiles[params.curProfile];
    }

    /**
     * Camera IMU button selects IMU type 1; enabled only while connected.
     */
    @Action(enabledProperty = "connected")
    public void buttonCameraIMU() {
        setCurIMU(1);
    }

    @Action(enabledProperty = "connected")
    public void buttonFrameIMU() {
        setCurIMU(2);
    }

    /**
     * Runs after a driver button's selection changed. Clicking the already current driver clears
     * the group so no driver is selected, which a ButtonGroup alone does not allow; e.g. with
     * driver 2 active, clicking button 3 again leaves index -1.
     */
    @Action(enabledProperty = "connected")
    public void toggleCanDrv() {
        if (BoardInfo.hasCANDrvParams()) {
            for (int i = 0; i < toggleCanDrv.length; i++) {
                JToggleButton b = toggleCanDrv[i];
                if (b.isSelected()) {
                    // If no button is selected at all, the loop leaves curCanDrvIdx unchanged.
                    if (curCanDrvIdx == i) {
                        buttonGroupCanDrv.clearSelection();
                        curCanDrvIdx = -1;
                    } else {
                        curCanDrvIdx = i;
                    }
                    break;
                }
            }
            // The index is saved, with -1 for none, and read back in updateBoardVerUI.
            Settings.set("realtime.can_drv", Integer.toString(curCanDrvIdx));
            Settings.save();

            updateCanDrvCurIdx();
        }
    }

    /**
     * Turns the CAN driver variable traces on or off for the current firmware; the chosen index
     * matters here only as -1 versus any driver, and getCurCanDrvIdx exposes it to other code.
     */
    private void updateCanDrvCurIdx() {
        if (BoardInfo.getBoardInfo() != null && BoardInfo.hasCANDrvParams()) {
            // The variable list depends on the firmware version reported by the board.
            DebugVar[] list = CanDrvRealtimeData.getVariables(BoardInfo.getBoardInfo().getFrwVer());
            for (DebugVar v : list) {
                // When disabled, only variables already bound to a trace (id >= 0) are switched
                // off; unbound ones are skipped.
                if (curCanDrvIdx == -1) { // disabled
                    if (v.id >= 0) {
                        setChartTraceSelected(v.id, false);
                    }
                } else {
                    addDebugVar(v);
                    setChartTraceSelected(v.id, true);
                }
            }
        }
    }

    /**
     * Changes a trace's toggle and enabled flag together. setSelected does not fire the toggle's
     * action listener, so the trace flag is set directly and no redraw or label clearing happens
     * here.
     */
    private void setChartTraceSelected(int id, boolean mode) {
        if (id >= 0 && id < chart.traces.size()) {
            // Toggle list and trace list share the same index, which the bounds check on
            // chart.traces assumes.
            chartToggles.get(id).setSelected(mode);
            chart.traces.get(id).setEnabled(mode);
        }
    }

    /**
     * Selected CAN driver index, or -1 when none is selected.
     */
    public int getCurCanDrvIdx() {
        return curCanDrvIdx;
    }

    /**
     * State of the basic data checkbox, read by callers that decide what to request.
     */
    public boolean isRequestBasicDataEnabled() {
        return jCheckBoxBasicData.isSelected();
    }

    /**
     * Applies the button state to the data thread and saves it so the next start restores it.
     */
    @Action(enabledProperty = "connected")
    public void buttonPause() {
        RealtimeDataThread.pause(jToggleButtonPause.isSelected());
        Settings.set("realtime.data.paused", Boolean.toString(jToggleButtonPause.isSelected()));
        Settings.save();
    }

    /**
     * Opens this tab in a separate window and hides the button while it is open.
     */
    @Action
    public void buttonNewWin() {
        jButtonNewWin.setVisible(false);
        try {
            // The Runnable passed to TabWindow shows the button again.
            new TabWindow(this, getClass(), getTitle(), null, false, new Runnable() {
                @Override
                public void run() {
                    jButtonNewWin.setVisible(true);
                }
            }).showDialog();
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }

    /**
     * True while a log is open; shared by all instances because the logger is static.
     */
    public boolean isDataLogEnabled() {
        return dataLogger != null;
    }

    /**
     * Finishes the log and clears the field under the logger's lock, so a logData row already
     * inside its synchronized block completes first.
     */
    public void stopLogging() {
        DataLogger activeLogger = dataLogger;
        if (activeLogger != null) {
            synchronized (activeLogger) {
                activeLogger.finish();
                dataLogger = null;
            }
        }
    }

    /**
     * Opens realtime_data_log.csv if no log is open; calling it with a log already open does
     * nothing.
     */
    public void startLogging(boolean rewrite) {
        if (dataLogger == null) {
            try {
                // rewrite is passed negated as the second constructor argument.
                DataLogger newLogger = new DataLogger("realtime_data_log.csv", !rewrite);
                // Column order must match the rows built in logData: TIME, one column per trace in
                // chart order, six RC columns, then battery voltage and current.
                ArrayList<String> header = new ArrayList<>();
                header.add("TIME");
                for (JRealTrace trace : chart.traces) {
                    header.add(trace.getName());
                }
                // RC data
                header.add("RC[ROLL]");
                header.add("RC[PITCH]");
                header.add("RC[YAW]");
                header.add("RC[CMD]");
                header.add("RC[FC_ROLL]");
                header.add("RC[FC_PITCH]");

                // other data
                header.add("BAT_VOLTAGE");
                header.add("CURRENT");

                // Exceptions while opening the file or setting the header are logged, and logging
                // stays off.
                newLogger.setHeader(header);
                dataLogger = newLogger;
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * Appends one CSV row if logging is on; the column order mirrors the header set in
     * startLogging.
     */
    public void logData() {
        DataLogger activeLogger = dataLogger;
        if (activeLogger != null) {
            // Capacity is taken from the header size, since each row has one cell per header
            // column.
            ArrayList<String> row = new ArrayList<>(activeLogger.getHeader().size());
            row.add(logTimeFormat.format(new Date()));
            for (JRealTrace trace : chart.traces) {
                row.add(trace.formatData(trace.getLastData()));
            }
            // RC data
            RealtimeData d = RealtimeData.getRealtimeData();
            // Six RC cells to match the six RC header columns; values at or below -10000 become
            // empty cells.
            for (int i = 0; i < 6; i++) {
                if (d.rcData[i] > -10000) {
                    row.add(Integer.toString(d.rcData[i]));
                } else {
                    row.add("");
                }
            }
            // other data
            row.add(df2.format(d.bat_val * 0.01f));
            // Battery value is scaled by 0.01 with up to two decimals, e.g. 1185 logs as 11.85;
            // current is scaled by 0.001 with up to three decimals, e.g. 1234 logs as 1.234.
            row.add(df3.format(d.current * 0.001f));

            // Writes under the same lock that stopLogging holds, and only to the logger still set.
            synchronized (activeLogger) {
                if (dataLogger == activeLogger) {
                    activeLogger.logData(row);
                }
            }
        }
    }

    /**
     * Called from outside on a timer: blanks the value label of every trace whose data has
     * expired, so labels stop showing old readings when data stops arriving.
     */
    public void doPeriodicUpdate() {
        for (JRealTrace trace : chart.traces) {
            if (trace.isDataExpired()) {
                setChartDataUnknown(trace.id);
            }
        }
    }

}
