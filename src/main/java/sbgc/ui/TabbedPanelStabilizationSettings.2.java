/*
 * Builds the stabilization settings tab and wires its controls once, in the constructor. It groups
 * the per-axis widgets into arrays indexed 0, 1, 2 for roll, pitch and yaw, so that other code can
 * loop over axes. It attaches listeners that refresh the stabilization-axis controls, the LPF Q
 * spinners and the cogging calibration info. It restores the saved cogging settings, builds the
 * plot series for cogging data, and subscribes to serial responses with command id 93. The arrays
 * are filled only after initComponents() and prepareLayout(), because the arrays copy the field
 * references at that moment.
 */
package sbgc.ui;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.service.ICommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.ui.dataview.DataViewSeries;
import sbgc.ui.dataview.LUTViewPanel;
import sbgc.utils.Settings;
import callalin.DialogAutoPID2;
import callalin.CallaLinView;

/**
 * Settings tab for the per-axis PID, filter, momentum, cogging and stabilization-axis parameters,
 * built on TabbedPanelBase.
 */
public class TabbedPanelStabilizationSettings extends TabbedPanelBase implements ITabbedPanel  {

  // components
  private JSpinner spinnerP[];
  private JSpinner spinnerI[];
  private JSpinner spinnerD[];
  private JSpinner spinnerOuterP[];
  private JSpinner spinnerPIDGain[];
  private JSpinner spinnerNotchFreq1[];
  private JSpinner spinnerNotchFreq2[];
  private JSpinner spinnerNotchFreq3[];
  private JSpinner spinnerNotchWidth1[];
  private JSpinner spinnerNotchWidth2[];
  private JSpinner spinnerNotchWidth3[];
  private JSpinner spinnerNotchGain1[];
  private JSpinner spinnerNotchGain2[];
  private JSpinner spinnerNotchGain3[];
  private JSpinner spinnerLPFFreq[];
  private JSpinner spinnerD_LPFFreq[];
  private JSpinner spinnerLPFQInv[];
  private JSpinner spinnerMomentum[];
  private JSpinner spinnerMomentumStimulus[];
  private JSpinner spinnerMomentumEllipticity[];
  private JSpinner spinnerCoggingAngle[];
  private JSpinner spinnerCoggingLPF[];
  private JSpinner spinnerCoggingSpeed[];
  private JSpinner spinnerCoggingPeriod[];
  private JSpinner spinnerCoggingSyncSettings[];
  private JSpinner spinnerStabThreshold[];

  private JCheckBox checkBoxNotchEnabled1[];
  private JCheckBox checkBoxNotchEnabled2[];
  private JCheckBox checkBoxNotchEnabled3[];
  private JCheckBox checkBoxLPFEnabled[];
  private JCheckBox checkBoxD_LPFEnabled[];
  private JCheckBox checkBoxCoggingCalib[];
  private JCheckBox checkBoxCoggingPeriodAuto[];
  /**
   * Matrix of checkboxes: the row is the axis being configured and the column is the roll, pitch
   * or yaw checkbox within that row, as filled in the constructor.
   */
  private JCheckBox cbStabAxes[][];
  private JCheckBox cbLowAnglePrior[];
  private JCheckBox cbAutoSwitchRuntime[];
  private JCheckBox cbResetTargetOnAxisChange[];
  private JCheckBox cbErrCorrShort[];
  private JCheckBox checkBoxLPF1[];
  private JRadioButton radioButtonCoggingAxis[];
  /**
   * One combo per axis, filled in the constructor with a "Default" entry followed by the three
   * axis names.
   */
  private JComboBox comboBoxStabAxis[];



  /**
   * Created once in the constructor with the main frame as owner; final, so the same dialog
   * instance serves the whole life of the tab.
   */
  final DialogAutoPID2 dialogAutoPID2;


  // cogging data plotting stuff
  LUTViewPanel cogViewPanel = new LUTViewPanel();
  /**
   * Series for the cogging plot: the LUT series, plus the current and average series that the
   * cogSeries array groups together.
   */
  DataViewSeries cogSeriesLUT;
  DataViewSeries cogSeriesCur;
  DataViewSeries cogSeriesAvg;
  DataViewSeries cogSeries[];

  private JCheckBox jCBAutoSwitchRuntimeP;
  private JCheckBox jCBAutoSwitchRuntimeR;
  private JCheckBox jCBAutoSwitchRuntimeY;
  private JCheckBox jCBErrCorrShortP;
  private JCheckBox jCBErrCorrShortR;
  private JCheckBox jCBErrCorrShortY;
  private JCheckBox jCBLowAnglePriorPitch;
  private JCheckBox jCBLowAnglePriorRoll;
  private JCheckBox jCBLowAnglePriorYaw;
  private JCheckBox jCBResetTargetOnAxisChangeP;
  private JCheckBox jCBResetTargetOnAxisChangeR;
  private JCheckBox jCBResetTargetOnAxisChangeY;
  private JCheckBox jCBStabAxesPitchP;
  private JCheckBox jCBStabAxesPitchR;
  private JCheckBox jCBStabAxesPitchY;
  private JCheckBox jCBStabAxesRollP;
  private JCheckBox jCBStabAxesRollR;
  private JCheckBox jCBStabAxesRollY;
  private JCheckBox jCBStabAxesYawP;
  private JCheckBox jCBStabAxesYawR;
  private JCheckBox jCBStabAxesYawY;
  private JCheckBox jCheckBoxCoggingCalibPitch;
  private JCheckBox jCheckBoxCoggingCalibRoll;
  private JCheckBox jCheckBoxCoggingCalibYaw;
  private JCheckBox jCheckBoxCoggingPeriodAutoPitch;
  private JCheckBox jCheckBoxCoggingPeriodAutoRoll;
  private JCheckBox jCheckBoxCoggingPeriodAutoYaw;
  private JCheckBox jCheckBoxD_LPFPitchEnabled;
  private JCheckBox jCheckBoxD_LPFRollEnabled;
  private JCheckBox jCheckBoxD_LPFYawEnabled;
  private JCheckBox jCheckBoxLPF1P;
  private JCheckBox jCheckBoxLPF1R;
  private JCheckBox jCheckBoxLPF1Y;
  private JCheckBox jCheckBoxLPFPitchEnabled;
  private JCheckBox jCheckBoxLPFRollEnabled;
  private JCheckBox jCheckBoxLPFYawEnabled;
  private JCheckBox jCheckBoxNotchPitchEnabled1;
  private JCheckBox jCheckBoxNotchPitchEnabled2;


  /**
   * Creates new form TabbedPanelStabilizationSettings
   */
  public TabbedPanelStabilizationSettings(CallaLinView mainView) {
    super(mainView);
    initComponents();

    prepareLayout();

    // Every per-axis array follows the order roll, pitch, yaw, so index 0 is roll, 1 is pitch and
    // 2 is yaw; code that indexes these arrays by axis depends on this order.
    spinnerNotchFreq1 = new JSpinner[]{jSpinnerNotchRollFreq1, jSpinnerNotchPitchFreq1, jSpinnerNotchYawFreq1};
    spinnerNotchFreq2 = new JSpinner[]{jSpinnerNotchRollFreq2, jSpinnerNotchPitchFreq2, jSpinnerNotchYawFreq2};
    spinnerNotchFreq3 = new JSpinner[]{jSpinnerNotchRollFreq3, jSpinnerNotchPitchFreq3, jSpinnerNotchYawFreq3};

    spinnerNotchWidth1 = new JSpinner[]{jSpinnerNotchRollWidth1, jSpinnerNotchPitchWidth1, jSpinnerNotchYawWidth1};
    spinnerNotchWidth2 = new JSpinner[]{jSpinnerNotchRollWidth2, jSpinnerNotchPitchWidth2, jSpinnerNotchYawWidth2};
    spinnerNotchWidth3 = new JSpinner[]{jSpinnerNotchRollWidth3, jSpinnerNotchPitchWidth3, jSpinnerNotchYawWidth3};

    checkBoxNotchEnabled1 = new JCheckBox[]{jCheckBoxNotchRollEnabled1, jCheckBoxNotchPitchEnabled1, jCheckBoxNotchYawEnabled1};
    checkBoxNotchEnabled2 = new JCheckBox[]{jCheckBoxNotchRollEnabled2, jCheckBoxNotchPitchEnabled2, jCheckBoxNotchYawEnabled2};
    checkBoxNotchEnabled3 = new JCheckBox[]{jCheckBoxNotchRollEnabled3, jCheckBoxNotchPitchEnabled3, jCheckBoxNotchYawEnabled3};

    spinnerNotchGain1 = new JSpinner[]{jSpinnerNotchRollGain1, jSpinnerNotchPitchGain1, jSpinnerNotchYawGain1};
    spinnerNotchGain2 = new JSpinner[]{jSpinnerNotchRollGain2, jSpinnerNotchPitchGain2, jSpinnerNotchYawGain2};
    spinnerNotchGain3 = new JSpinner[]{jSpinnerNotchRollGain3, jSpinnerNotchPitchGain3, jSpinnerNotchYawGain3};


    spinnerLPFFreq = new JSpinner[]{jSpinnerLPFRollFreq, jSpinnerLPFPitchFreq, jSpinnerLPFYawFreq};
    spinnerLPFQInv = new JSpinner[]{jSpinnerLPFQRoll, jSpinnerLPFQPitch, jSpinnerLPFQYaw};
    checkBoxLPFEnabled = new JCheckBox[]{jCheckBoxLPFRollEnabled, jCheckBoxLPFPitchEnabled, jCheckBoxLPFYawEnabled};
    checkBoxLPF1 = new JCheckBox[]{jCheckBoxLPF1R, jCheckBoxLPF1P, jCheckBoxLPF1Y};

    spinnerD_LPFFreq = new JSpinner[]{jSpinnerD_LPFRollFreq, jSpinnerD_LPFPitchFreq, jSpinnerD_LPFYawFreq};
    checkBoxD_LPFEnabled = new JCheckBox[]{jCheckBoxD_LPFRollEnabled, jCheckBoxD_LPFPitchEnabled, jCheckBoxD_LPFYawEnabled};

    spinnerP = new JSpinner[]{jSpinnerRollP, jSpinnerPitchP, jSpinnerYawP};
    spinnerI = new JSpinner[]{jSpinnerRollI, jSpinnerPitchI, jSpinnerYawI};
    spinnerD = new JSpinner[]{jSpinnerRollD, jSpinnerPitchD, jSpinnerYawD};
    spinnerOuterP = new JSpinner[]{jSpinnerOuterPRoll, jSpinnerOuterPPitch, jSpinnerOuterPYaw};
    spinnerPIDGain = new JSpinner[]{jSpinnerPIDGainRoll, jSpinnerPIDGainPitch, jSpinnerPIDGainYaw};
    spinnerMomentum = new JSpinner[]{jSpinnerMomentumRoll, jSpinnerMomentumPitch, jSpinnerMomentumYaw};
    spinnerMomentumStimulus = new JSpinner[]{jSpinnerMomentumStimulusRoll, jSpinnerMomentumStimulusPitch, jSpinnerMomentumStimulusYaw};
    spinnerMomentumEllipticity = new JSpinner[] {jSpinnerMomentumEllipticityRoll, jSpinnerMomentumEllipticityPitch, jSpinnerMomentumEllipticityYaw};

    spinnerCoggingAngle = new JSpinner[]{jSpinnerCoggingAngleRoll, jSpinnerCoggingAnglePitch, jSpinnerCoggingAngleYaw};
    spinnerCoggingLPF = new JSpinner[]{jSpinnerCoggingLPFRoll, jSpinnerCoggingLPFPitch, jSpinnerCoggingLPFYaw};
    spinnerCoggingSpeed = new JSpinner[]{jSpinnerCoggingSpeedRoll, jSpinnerCoggingSpeedPitch, jSpinnerCoggingSpeedYaw};
    checkBoxCoggingCalib = new JCheckBox[]{jCheckBoxCoggingCalibRoll, jCheckBoxCoggingCalibPitch, jCheckBoxCoggingCalibYaw};
    radioButtonCoggingAxis = new JRadioButton[] {jRadioButtonCoggingAxisRoll, jRadioButtonCoggingAxisPitch, jRadioButtonCoggingAxisYaw};
    spinnerCoggingPeriod = new JSpinner[]{ jSpinnerCoggingPeriodRoll, jSpinnerCoggingPeriodPitch, jSpinnerCoggingPeriodYaw };
    checkBoxCoggingPeriodAuto = new JCheckBox[]{ jCheckBoxCoggingPeriodAutoRoll, jCheckBoxCoggingPeriodAutoPitch, jCheckBoxCoggingPeriodAutoYaw };

    comboBoxStabAxis = new JComboBox[]{jComboBoxStabAxisRoll, jComboBoxStabAxisPitch, jComboBoxStabAxisYaw};
    // Row order is roll, pitch, yaw, and within each row the columns are R, P, Y; for example,
    // cbStabAxes[1][2] is jCBStabAxesPitchY.
    cbStabAxes = new JCheckBox[][]{
        {jCBStabAxesRollR, jCBStabAxesRollP, jCBStabAxesRollY},
        {jCBStabAxesPitchR, jCBStabAxesPitchP, jCBStabAxesPitchY},
        {jCBStabAxesYawR, jCBStabAxesYawP, jCBStabAxesYawY},
    };
    cbLowAnglePrior = new JCheckBox[] {jCBLowAnglePriorRoll, jCBLowAnglePriorPitch, jCBLowAnglePriorYaw};
    cbAutoSwitchRuntime = new JCheckBox[] {jCBAutoSwitchRuntimeR, jCBAutoSwitchRuntimeP, jCBAutoSwitchRuntimeY};
    spinnerStabThreshold = new JSpinner[] {jSpinnerStabThresholdR, jSpinnerStabThresholdP, jSpinnerStabThresholdY};
    cbResetTargetOnAxisChange = new JCheckBox[] {jCBResetTargetOnAxisChangeR, jCBResetTargetOnAxisChangeP, jCBResetTargetOnAxisChangeY};
    cbErrCorrShort = new JCheckBox[] {jCBErrCorrShortR, jCBErrCorrShortP, jCBErrCorrShortY};

    // One shared listener serves all three combos and all nine stabilization-axis checkboxes, so
    // any change in them runs onStabAxisStateChanged with the triggering event.
    ItemListener stabAxisItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        onStabAxisStateChanged(evt);
      }
    };


    // The combo model puts "Default (<own axis>)" at index 0, then the names of axes 0, 1 and 2.
    // Combo index k ≥ 1 therefore names axis k-1. For the pitch combo (axis 1), index 0 is
    // "Default (" + getAxisName(1) + ")" and index 3 is getAxisName(2).
    for(int axis=0;axis<3;axis++){
      DefaultComboBoxModel m  = new DefaultComboBoxModel();

      m.addElement(new String("Default (" + BoardParams.getAxisName(axis) + ")"));
      for (int i = 0; i < 3; i++) {
        m.addElement(BoardParams.getAxisName(i));
      }

      comboBoxStabAxis[axis].setModel(m);
      // The listener is added only after the model is set, so the initial state is applied by the
      // explicit onStabAxisStateChanged(null) call after the loop.
      comboBoxStabAxis[axis].addItemListener(stabAxisItemListener);

      for (int i = 0; i < 3; i++)
        cbStabAxes[axis][i].addItemListener(stabAxisItemListener);

      // The loop variable changes on each pass, so the anonymous listener needs this final copy to
      // capture its own axis index.
      final int f_axis = axis;
      checkBoxLPF1[axis].addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
          // The Q spinner is enabled only while the LPF1 checkbox is cleared and
          // BoardInfo.hasExtPIDRange() returns true. Both are checked each time the checkbox
          // changes, not once at construction.
          spinnerLPFQInv[f_axis].setEnabled(!checkBoxLPF1[f_axis].isSelected() && BoardInfo.hasExtPIDRange());
        }
      });
    }

    // Called with a null event to set the initial enabled and visible state of the axis controls,
    // so onStabAxisStateChanged must accept null.
    onStabAxisStateChanged(null);



    // cogging
    ItemListener coggingItemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        if(evt.getStateChange() == evt.SELECTED)
          updateCoggingCalibInfo();
      }
    };

    for(JRadioButton r : radioButtonCoggingAxis)
      r.addItemListener(coggingItemListener);


    // Merges the angle, LPF, speed and period arrays and the single iterations spinner into one
    // array, so one call can restore them all. The same array is kept in a field, so it can be
    // used again later.
    spinnerCoggingSyncSettings = Settings.concatArrays(spinnerCoggingAngle,
            new JSpinner[][]{spinnerCoggingLPF, spinnerCoggingSpeed,
                                spinnerCoggingPeriod, {jSpinnerCoggingIterations }});

    // The spinner and checkbox values are restored after the listeners are attached; restoring the
    // cogging-axis radio buttons is not part of this.
    Settings.restoreSpinnerValues(spinnerCoggingSyncSettings);
    Settings.restoreCheckBoxValues(checkBoxCoggingPeriodAuto, true);
    Settings.restoreCheckBoxValues(checkBoxCoggingCalib, true);


    dialogAutoPID2 = new DialogAutoPID2(mainView.getFrame(), false);

    // Any exception while building the plot is logged and construction goes on. In that case the
    // series may stay null and cogViewPanel may not be added to jPanelCogView.
    try {
      cogSeriesLUT = new DataViewSeries(LUTViewPanel.PRIMARY_COLORS[0], 2.0f);
      // Dimension 0 is given bounds -180 to 180 and dimension 1 bounds -1 to 1, matching the
      // degree grid and the V grid set further down.
      cogSeriesLUT.set_xy_range(0, -180, 180, true, DataViewSeries.AutoScaleType.ALL, 30);
      cogSeriesLUT.set_xy_range(1, -1, 1, true, DataViewSeries.AutoScaleType.ALL, 0.1f);
      cogSeriesLUT.set_wrap(0, -720, 720,true);

      // The current and average series use secondary colors with line widths 1.0 and 1.5, while
      // the LUT series uses a primary color at 2.0.
      cogSeriesCur = new DataViewSeries(LUTViewPanel.SECONDARY_COLORS[0], 1.0f);
      cogSeriesAvg = new DataViewSeries(LUTViewPanel.SECONDARY_COLORS[1], 1.5f);

      cogSeries = new DataViewSeries[] { cogSeriesCur, cogSeriesAvg };

      // The current and average series share one setup: the same ranges and wrap as the LUT
      // series, plus a 0.1 threshold that the LUT series does not get.
      for(DataViewSeries s : cogSeries) {
        s.set_xy_range(0, -180, 180, true, DataViewSeries.AutoScaleType.ALL, 30);
        s.set_xy_range(1, -1, 1, true, DataViewSeries.AutoScaleType.ALL, 0.1f);
        s.set_wrap(0, -720, 720,true);
        s.setThreshold(0.1f);
        cogViewPanel.addSeries(s);
      }


      // The LUT series is added to the panel after the two measured series.
      cogViewPanel.addSeries(cogSeriesLUT);

      // Dimension 0 gets grid lines every 90 with a degree-sign unit, and dimension 1 every 1 with
      // unit "V".
      cogViewPanel.setGrid(0, 90, "\u00B0", false );
      cogViewPanel.setGrid(1, 1, "V", true );

      jPanelCogView.add(cogViewPanel);

    }catch(Exception e){ logger.stackTrace(e);}


    // Subscribes to the dispatcher singleton for responses with command id 93. Each such response
    // is handed to onCmdCoggingCalib.
    SerialCommandDispatcher.getInstance().addResponseListener(new ICommandResponseListener() {
      @Override
      public int getCommandId() { return 93;  }
      @Override
      public void onCommandReceived(SerialCommand cmd) { onCmdCoggingCalib(cmd);}
    });


    // log spinners
    LogSpinnerModel.setModelAndEditor(jSpinnerServoOuterPGain, 0.1f, 50f, 255, 0);
	LogSpinnerModel.setModelAndEditor(jSpinnerServoOuterI, 5, 255, 255, 5);
  }



}
