/*
 * Declares a Swing panel class whose state is made up entirely of fields. Per-axis controls are
 * held both as individually named JSpinner, JCheckBox, JRadioButton and JComboBox fields and as
 * arrays of the same component types, next to grouping JPanels, buttons, labels and separators.
 * Apart from the controls, it keeps a DialogAutoPID and a DialogAutoPID2, an array of
 * CoggingCalibInfo, and a LUTViewPanel with its DataViewSeries. It also holds a boolean isUpdating
 * flag and a nullable Boolean pid_ext_range. Most reference fields start as null; only
 * cogViewPanel is created by a field initializer, and only dialogAutoPID2 must be set during
 * construction because it is final.
 */
package sbgc.ui;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import sbgc.ui.dataview.DataViewSeries;
import sbgc.ui.dataview.LUTViewPanel;

import callalin.DialogAutoPID;
import callalin.DialogAutoPID2;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.DefaultComboBoxModel;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.service.ICommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.utils.Settings;
import callalin.CallaLinView;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import org.jdesktop.application.Action;
import sbgc.object.AutoPIDInfo;
import sbgc.object.BoardProfile;
import java.io.File;
import javax.swing.JOptionPane;
import sbgc.object.BackupData;
import sbgc.object.RealtimeData;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.AvgFilter;
import sbgc.utils.BGCJFileLoader;
import sbgc.utils.BGCJFileSaver;
import sbgc.utils.FileUtil;
import sbgc.utils.IBoardFileReaderWriterListener;
import sbgc.utils.MathUtils;
import callalin.CallaLinApp;
import callalin.TabWindow;

/**
 * Fields declared without an access modifier, such as dialogAutoPID, coggingInfo, pid_ext_range
 * and cogViewPanel, are package-private, so other classes in sbgc.ui can read and replace them
 * directly, while the private controls are reachable only from inside this class.
 */
@SuppressWarnings("serial")
public class TabbedPanelStabilizationSettings extends TabbedPanelBase implements ITabbedPanel {

    /**
     * Starts as null, and since it is not final it can be assigned, replaced or cleared at any
     * time, so any code reading it has to allow for null.
     */
    /**
     * Null until buttonAutoPID first opens it.
     */
    DialogAutoPID dialogAutoPID = null;
    /**
     * Being final and having no initializer, this must be assigned exactly once on every
     * constructor path; the compiler rejects a constructor that leaves it unset or sets it twice,
     * and it cannot be replaced afterwards.
     */
    /**
     * Created once in the constructor with the main frame as owner; final, so the same dialog
     * instance serves the whole life of the tab.
     */
    final DialogAutoPID2 dialogAutoPID2;

    /**
     * The explicit null matches the default for reference fields, so "no array yet" and "an array
     * of length zero" remain two different states for any reader.
     */
    /**
     * Indexed by axis; stays null until the first info reply has been parsed.
     */
    CoggingCalibInfo[] coggingInfo = null;
    /**
     * A plain boolean that defaults to false; it is not volatile, so by itself it gives no
     * visibility guarantee between threads.
     */
    /**
     * True while updateBoardParams writes into controls, so change handlers can skip programmatic
     * changes.
     */
    private boolean isUpdating = false;
     
//<editor-fold defaultstate="collapsed" desc="Variables and arrays">

    // components
    private JSpinner[] spinnerP;
    /**
     * Like spinnerP, these arrays have no initializer, so each is null until an array is allocated
     * and assigned; indexing one before then throws NullPointerException, and after allocation
     * every slot is itself null until a spinner is stored in it.
     */
    private JSpinner[] spinnerI;
    private JSpinner[] spinnerD;
    private JSpinner[] spinnerOuterP;
    private JSpinner[] spinnerPIDGain;
  
    /**
     * A single declaration with a comma list gives twelve separate JSpinner[] fields; the array
     * type applies to every name, so each is independently null until assigned and none shares
     * storage with another.
     */
    private JSpinner[] 
        spinnerNotchFreq1,
        spinnerNotchFreq2,
        spinnerNotchFreq3, 
        spinnerNotchWidth1, 
        spinnerNotchWidth2, 
        spinnerNotchWidth3, 
        spinnerNotchGain1, 
        spinnerNotchGain2, 
        spinnerNotchGain3,
        spinnerLPFFreq,
        spinnerD_LPFFreq,
        spinnerLPFQInv;

    private JSpinner[] spinnerMomentum;
    private JSpinner[] spinnerMomentumStimulus;
    private JSpinner[] spinnerMomentumEllipticity;
    
    /**
     * The per-axis widget arrays below are indexed by axis 0 to 2, as the loops in
     * sendCmdCalibrateCogging and updateCoggingCalibInfo use them.
     */
    private JSpinner[] spinnerCoggingAngle;
    private JSpinner[] spinnerCoggingLPF;
    private JSpinner[] spinnerCoggingSpeed;
    private JSpinner[] spinnerCoggingPeriod;
    private JSpinner[] spinnerCoggingSyncSettings;
    private JSpinner[] spinnerStabThreshold;
    
    /**
     * As with the spinner list above, the JCheckBox[] type covers all seven names, giving seven
     * independent array fields.
     */
    private JCheckBox[] 
        checkBoxNotchEnabled1,
        checkBoxNotchEnabled2,
        checkBoxNotchEnabled3,
        checkBoxLPFEnabled,
        checkBoxD_LPFEnabled,
        checkBoxCoggingCalib,
        checkBoxCoggingPeriodAuto;
    
    /**
     * A two-dimensional array: cbStabAxes[i] is itself a JCheckBox[] and may have its own length,
     * so both the outer array and each row must be allocated before cbStabAxes[i][j] can be read;
     * for example, with three rows of three, cbStabAxes[2][2] is the last entry and cbStabAxes[3]
     * throws ArrayIndexOutOfBoundsException.
     */
    /**
     * Matrix of checkboxes: the row is the axis being configured and the column is the roll, pitch
     * or yaw checkbox within that row, as filled in the constructor.
     */
    /**
     * Indexed [axis][i]; entry i maps to bit 4 << i of that axis's stabAxis.
     */
    /**
     * Indexed as [target axis][source axis]; onStabAxisStateChanged disables and forces on the box
     * matching each axis's chosen source.
     */
    private JCheckBox[][] cbStabAxes;
    private JCheckBox[] cbLowAnglePrior;
    private JCheckBox[] cbAutoSwitchRuntime;
    private JCheckBox[] cbResetTargetOnAxisChange;
    private JCheckBox[] cbErrCorrShort;
    private JCheckBox[] checkBoxLPF1;

    /**
     * Holding radio buttons in an array does not make them mutually exclusive; exclusivity comes
     * only from adding them to a ButtonGroup.
     */
    private JRadioButton[] radioButtonCoggingAxis;
    /**
     * Declared with the raw JComboBox type, so getSelectedItem() returns Object and items of any
     * type can be added; code reading the selection must cast it.
     */
    /**
     * One combo per axis, filled in the constructor with a "Default" entry followed by the three
     * axis names.
     */
    private JComboBox[] comboBoxStabAxis;
       

//</editor-fold>

    /**
     * -1 means no progress packet has arrived yet, or the series were just reset.
     */
    int coggingCalib_axis_prev = -1;
    /**
     * A Boolean rather than a boolean, so it has three states: null, TRUE and FALSE. It starts as
     * null, and unboxing it in a condition while it is still null throws NullPointerException, so
     * a null check has to come first.
     */
    /**
     * Last PID range mode applied to the spinner models; null until updateBoardVerUI first runs.
     */
    Boolean pid_ext_range = null;

    /**
     * Built by a field initializer, which runs before the constructor body, so the panel already
     * exists when constructor code runs and is non-null unless reassigned.
     */
    // cogging data plotting stuff
    LUTViewPanel cogViewPanel = new LUTViewPanel();
    /**
     * Three DataViewSeries references declared together; each starts as null and is independent of
     * the others.
     */
    /**
     * Series for the cogging plot: the LUT series, plus the current and average series that the
     * cogSeries array groups together.
     */
    DataViewSeries cogSeriesLUT, cogSeriesCur, cogSeriesAvg;
    /**
     * An array holds references, so storing cogSeriesLUT, cogSeriesCur or cogSeriesAvg in it
     * copies the reference; reassigning one of those fields later does not change the array slot.
     */
    DataViewSeries[] cogSeries;

    /**
     * A ButtonGroup allows at most one of its member buttons to be selected; a button takes part
     * only after it is added, and this field is null until a group is assigned.
     */
    private ButtonGroup buttonGroupCoggingFile;
    /**
     * The group panels from here to groupStabAxes are container references only; these
     * declarations set neither their contents nor their layout.
     */
    /**
     * The top-level group panels are positioned only by their setBounds calls in initComponents.
     * Each one owns an AbsoluteLayout that places its children.
     */
    private JPanel groupAdvancedGains;
    private JPanel groupCoggingCorrection;
    private JPanel groupFiltersLPF;
    private JPanel groupFiltersNotch;
    private JPanel groupFrameIMUFF;
    private JPanel groupMomentumCalibrate;
    private JPanel groupMomentumSettings;
    private JPanel groupPIDAdaptive;
    private JPanel groupPIDController;
    private JPanel groupServoMode;
    private JPanel groupStabAxes;
    /**
     * From here on, each field names one component; many come in sets of three whose names end in
     * Pitch, Roll and Yaw or in P, R and Y.
     */
    /**
     * These buttons get their click behaviour from the action map entries bound in initComponents;
     * their text comes from the resource map, except for jButtonNewWindow1.
     */
    private JButton jButtonAutoPID;
    private JButton jButtonCoggingCalib;
    private JButton jButtonCoggingCalibReset;
    private JButton jButtonCoggingLoad;
    private JButton jButtonCoggingRequest;
    private JButton jButtonCoggingSave;
    private JButton jButtonMomentumCalibrate;
    private JButton jButtonNewWindow1;
    /**
     * The check box fields hold the boolean settings. Several are preselected in initComponents:
     * the cogging calibrate and period auto boxes.
     */
    private JCheckBox jCBAutoSwitchRuntimeP;
    private JCheckBox jCBAutoSwitchRuntimeR;
    private JCheckBox jCBAutoSwitchRuntimeY;
    private JCheckBox jCBCalibMomentumInNormalPos;
    private JCheckBox jCBErrCorrShortP;
    private JCheckBox jCBErrCorrShortR;
    private JCheckBox jCBErrCorrShortY;
    private JCheckBox jCBLowAnglePriorPitch;
    private JCheckBox jCBLowAnglePriorRoll;
    private JCheckBox jCBLowAnglePriorYaw;
    private JCheckBox jCBMomentumMaxAcc;
    private JCheckBox jCBResetTargetOnAxisChangeP;
    private JCheckBox jCBResetTargetOnAxisChangeR;
    private JCheckBox jCBResetTargetOnAxisChangeY;
    /**
     * Three name stems (StabAxesPitch, StabAxesRoll, StabAxesYaw), each combined with a P, R or Y
     * suffix, give 3 × 3 = 9 separate check box fields.
     */
    private JCheckBox jCBStabAxesPitchP;
    private JCheckBox jCBStabAxesPitchR;
    private JCheckBox jCBStabAxesPitchY;
    private JCheckBox jCBStabAxesRollP;
    private JCheckBox jCBStabAxesRollR;
    private JCheckBox jCBStabAxesRollY;
    private JCheckBox jCBStabAxesYawP;
    private JCheckBox jCBStabAxesYawR;
    private JCheckBox jCBStabAxesYawY;
    private JCheckBox jCheckBoxAdaptivePIDPitch;
    private JCheckBox jCheckBoxAdaptivePIDRoll;
    private JCheckBox jCheckBoxAdaptivePIDYaw;
    private JCheckBox jCheckBoxAutoCalibrateMomentum;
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
    private JCheckBox jCheckBoxMomentumFF;
    private JCheckBox jCheckBoxNotchPitchEnabled1;
    private JCheckBox jCheckBoxNotchPitchEnabled2;
    private JCheckBox jCheckBoxNotchPitchEnabled3;
    private JCheckBox jCheckBoxNotchRollEnabled1;
    private JCheckBox jCheckBoxNotchRollEnabled2;
    private JCheckBox jCheckBoxNotchRollEnabled3;
    private JCheckBox jCheckBoxNotchYawEnabled1;
    private JCheckBox jCheckBoxNotchYawEnabled2;
    private JCheckBox jCheckBoxNotchYawEnabled3;
    private JCheckBox jCheckBoxOuterMotorLimitFreeRotation;
    private JCheckBox jCheckBoxPIDv3;
    /**
     * Declared with the raw JComboBox type but created with new JComboBox<>(), so getSelectedItem
     * returns Object and items are not type-checked when added.
     */
    private JComboBox jComboBoxStabAxisPitch;
    private JComboBox jComboBoxStabAxisRoll;
    private JComboBox jComboBoxStabAxisYaw;
    /**
     * The numbered labels, jLabel1 through jLabel106 with gaps, carry no meaning in their names;
     * the names alone do not tell which setting each label belongs to.
     */
    /**
     * The label fields keep references to every label, including static captions whose text is set
     * only from the resource map in initComponents.
     */
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel106;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel42;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel88;
    private JLabel jLabel89;
    private JLabel jLabel9;
    private JLabel jLabel90;
    private JLabel jLabel91;
    private JLabel jLabel92;
    private JLabel jLabelCoggingAmplitude;
    private JLabel jLabelCoggingAmplitudeVal;
    private JLabel jLabelCoggingAngleRange;
    private JLabel jLabelCoggingAngleRangeVal;
    private JLabel jLabelCoggingCalibAngle;
    private JLabel jLabelCoggingCalibPeriod;
    private JLabel jLabelCoggingCalibrate;
    private JLabel jLabelCoggingFileAction;
    private JLabel jLabelCoggingIterations;
    private JLabel jLabelCoggingLPF;
    private JLabel jLabelCoggingPeriod;
    private JLabel jLabelCoggingPeriodVal;
    private JLabel jLabelCoggingPitch;
    private JLabel jLabelCoggingRoll;
    private JLabel jLabelCoggingSpeed;
    private JLabel jLabelCoggingTableSize;
    private JLabel jLabelCoggingTableSizeVal;
    private JLabel jLabelCoggingYaw;
    private JLabel jLabelCtrlLPFFreq;
    private JLabel jLabelDLPF;
    private JLabel jLabelDLPFEnabled;
    private JLabel jLabelDLPFFreq;
    private JLabel jLabelElliptic;
    private JLabel jLabelErrCorrShortest;
    private JLabel jLabelFilterGain;
    private JLabel jLabelImproveMidMotPos;
    private JLabel jLabelLPF;
    private JLabel jLabelLPFEnabled;
    private JLabel jLabelLPFFreq;
    private JLabel jLabelLPFPitch;
    private JLabel jLabelLPFQ;
    private JLabel jLabelLPFRoll;
    private JLabel jLabelLPFYaw;
    private JLabel jLabelMCPitch;
    private JLabel jLabelMCRoll;
    private JLabel jLabelMCYaw;
    private JLabel jLabelMaxStabAngle;
    private JLabel jLabelMomentum;
    private JLabel jLabelMomentumCalibStrength;
    private JLabel jLabelMomentumPitch;
    private JLabel jLabelMomentumRoll;
    private JLabel jLabelMomentumYaw;
    private JLabel jLabelPIDGain;
    private JLabel jLabelPitch;
    private JLabel jLabelRateToAnglePriority;
    private JLabel jLabelRestTargetOnAxisChange;
    private JLabel jLabelRoll;
    private JLabel jLabelServoOuterI;
    private JLabel jLabelServoOuterPGain;
    private JLabel jLabelStabAxesAutoSelect;
    private JLabel jLabelStabAxesMotor;
    private JLabel jLabelStabAxesMotorPitch;
    private JLabel jLabelStabAxesMotorRoll;
    private JLabel jLabelStabAxesMotorYaw;
    private JLabel jLabelStabAxis;
    private JLabel jLabelYaw;
    private JLabel jLabellLPF1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelCogView;
    private JPanel jPanelCogViewContainer;
    private JRadioButton jRadioButtonCoggingAxisPitch;
    private JRadioButton jRadioButtonCoggingAxisRoll;
    private JRadioButton jRadioButtonCoggingAxisYaw;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    /**
     * The adaptive PID spinners are single controls rather than per-axis triples, unlike the
     * jCheckBoxAdaptivePID check boxes above, which come one per axis.
     */
    private JSpinner jSpinnerAdaptivePIDRate;
    private JSpinner jSpinnerAdaptivePIDRecoveryFactor;
    private JSpinner jSpinnerAdaptivePIDThreshold;
    private JSpinner jSpinnerCoggingAnglePitch;
    private JSpinner jSpinnerCoggingAngleRoll;
    private JSpinner jSpinnerCoggingAngleYaw;
    private JSpinner jSpinnerCoggingIterations;
    private JSpinner jSpinnerCoggingLPFPitch;
    private JSpinner jSpinnerCoggingLPFRoll;
    private JSpinner jSpinnerCoggingLPFYaw;
    private JSpinner jSpinnerCoggingPeriodPitch;
    private JSpinner jSpinnerCoggingPeriodRoll;
    private JSpinner jSpinnerCoggingPeriodYaw;
    private JSpinner jSpinnerCoggingSpeedPitch;
    private JSpinner jSpinnerCoggingSpeedRoll;
    private JSpinner jSpinnerCoggingSpeedYaw;
    private JSpinner jSpinnerCtrlFFLPFFreq;
    private JSpinner jSpinnerD_LPFPitchFreq;
    private JSpinner jSpinnerD_LPFRollFreq;
    private JSpinner jSpinnerD_LPFYawFreq;
    /**
     * The FIMUFF spinners, like jSpinnerCtrlFFLPFFreq and jSpinnerImproveMidMotPos, are single
     * fields with no axis variants.
     */
    private JSpinner jSpinnerFIMUFF_LPF;
    private JSpinner jSpinnerFIMUFF_clip;
    private JSpinner jSpinnerFIMUFF_gain;
    private JSpinner jSpinnerImproveMidMotPos;
    private JSpinner jSpinnerLPFPitchFreq;
    private JSpinner jSpinnerLPFQPitch;
    private JSpinner jSpinnerLPFQRoll;
    private JSpinner jSpinnerLPFQYaw;
    private JSpinner jSpinnerLPFRollFreq;
    private JSpinner jSpinnerLPFYawFreq;
    private JSpinner jSpinnerMomentumEllipticityPitch;
    private JSpinner jSpinnerMomentumEllipticityRoll;
    private JSpinner jSpinnerMomentumEllipticityYaw;
    private JSpinner jSpinnerMomentumPitch;
    private JSpinner jSpinnerMomentumRoll;
    private JSpinner jSpinnerMomentumStimulusPitch;
    private JSpinner jSpinnerMomentumStimulusRoll;
    private JSpinner jSpinnerMomentumStimulusYaw;
    private JSpinner jSpinnerMomentumYaw;
    private JSpinner jSpinnerNotchPitchFreq1;
    private JSpinner jSpinnerNotchPitchFreq2;
    private JSpinner jSpinnerNotchPitchFreq3;
    private JSpinner jSpinnerNotchPitchGain1;
    private JSpinner jSpinnerNotchPitchGain2;
    private JSpinner jSpinnerNotchPitchGain3;
    private JSpinner jSpinnerNotchPitchWidth1;
    private JSpinner jSpinnerNotchPitchWidth2;
    private JSpinner jSpinnerNotchPitchWidth3;
    private JSpinner jSpinnerNotchRollFreq1;
    private JSpinner jSpinnerNotchRollFreq2;
    private JSpinner jSpinnerNotchRollFreq3;
    private JSpinner jSpinnerNotchRollGain1;
    private JSpinner jSpinnerNotchRollGain2;
    private JSpinner jSpinnerNotchRollGain3;
    private JSpinner jSpinnerNotchRollWidth1;
    private JSpinner jSpinnerNotchRollWidth2;
    private JSpinner jSpinnerNotchRollWidth3;
    private JSpinner jSpinnerNotchYawFreq1;
    private JSpinner jSpinnerNotchYawFreq2;
    private JSpinner jSpinnerNotchYawFreq3;
    private JSpinner jSpinnerNotchYawGain1;
    private JSpinner jSpinnerNotchYawGain2;
    private JSpinner jSpinnerNotchYawGain3;
    private JSpinner jSpinnerNotchYawWidth1;
    private JSpinner jSpinnerNotchYawWidth2;
    private JSpinner jSpinnerNotchYawWidth3;
    private JSpinner jSpinnerOuterPPitch;
    private JSpinner jSpinnerOuterPRoll;
    private JSpinner jSpinnerOuterPYaw;
    private JSpinner jSpinnerPIDGainPitch;
    private JSpinner jSpinnerPIDGainRoll;
    private JSpinner jSpinnerPIDGainYaw;
    private JSpinner jSpinnerPitchD;
    private JSpinner jSpinnerPitchI;
    private JSpinner jSpinnerPitchP;
    private JSpinner jSpinnerRollD;
    private JSpinner jSpinnerRollI;
    private JSpinner jSpinnerRollP;
    private JSpinner jSpinnerServoOuterI;
    private JSpinner jSpinnerServoOuterPGain;
    /**
     * JSpinner.getValue() returns Object, so reading a number from these or any other spinner here
     * needs a cast or a conversion through Number.
     */
    private JSpinner jSpinnerStabThresholdP;
    private JSpinner jSpinnerStabThresholdR;
    private JSpinner jSpinnerStabThresholdY;
    private JSpinner jSpinnerYawD;
    private JSpinner jSpinnerYawI;
    private JSpinner jSpinnerYawP;


    // ===== members from TabbedPanelStabilizationSettings.2.java =====
/*
 * Builds the stabilization settings tab and wires its controls once, in the constructor. It groups
 * the per-axis widgets into arrays indexed 0, 1, 2 for roll, pitch and yaw, so that other code can
 * loop over axes. It attaches listeners that refresh the stabilization-axis controls, the LPF Q
 * spinners and the cogging calibration info. It restores the saved cogging settings, builds the
 * plot series for cogging data, and subscribes to serial responses with command id 93. The arrays
 * are filled only after initComponents() and prepareLayout(), because the arrays copy the field
 * references at that moment.
 */

/**
 * Settings tab for the per-axis PID, filter, momentum, cogging and stabilization-axis parameters,
 * built on TabbedPanelBase.
 */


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


    // ===== members from TabbedPanelStabilizationSettings.3.java =====
/*
 * Builds the whole Swing form for the stabilization settings tab. initComponents first creates
 * every label, spinner, check box, button and panel. It then gives each widget a value range, a
 * component name and texts looked up in the application's resource map, and binds buttons to named
 * actions from an action map. Eleven titled group panels sit on this panel at fixed pixel bounds,
 * and each group places its own children with AbsoluteLayout coordinates. The widgets are kept in
 * private fields, which is how the rest of the class reaches the values, so initComponents must
 * run before any of those fields is read.
 */

/**
 * The form's widgets live only in the private fields declared at the bottom, and they stay null
 * until initComponents has assigned them. Any method of this class that reads or writes a setting
 * therefore depends on that call having happened first.
 */


    /**
     * Works in three phases. It constructs every component, then configures and places each group
     * in top-to-bottom screen order, and finally attaches each finished group to this panel with
     * explicit bounds. There is no guard against a second call: a repeat would assign new objects
     * to all fields and add a second set of groups to this panel, while the first set stays
     * attached and is no longer reachable through the fields.
     */
    private void initComponents() {

        // Every object is constructed before any is configured. Later steps that link two
        // components, such as adding the cogging radio buttons to buttonGroupCoggingFile or
        // putting jPanel1 into groupPIDController, then always find both ends already created.
        // Moving a constructor below its first use would leave a null field and throw a
        // NullPointerException at that use.
        buttonGroupCoggingFile = new javax.swing.ButtonGroup();
        groupPIDController = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabelPIDGain = new javax.swing.JLabel();
        jSpinnerRollP = new javax.swing.JSpinner();
        jSpinnerRollI = new javax.swing.JSpinner();
        jSpinnerRollD = new javax.swing.JSpinner();
        jSpinnerPIDGainRoll = new javax.swing.JSpinner();
        jSpinnerPitchP = new javax.swing.JSpinner();
        jSpinnerPitchI = new javax.swing.JSpinner();
        jSpinnerPitchD = new javax.swing.JSpinner();
        jSpinnerPIDGainPitch = new javax.swing.JSpinner();
        jSpinnerYawP = new javax.swing.JSpinner();
        jSpinnerYawI = new javax.swing.JSpinner();
        jSpinnerYawD = new javax.swing.JSpinner();
        jSpinnerPIDGainYaw = new javax.swing.JSpinner();
        jButtonAutoPID = new javax.swing.JButton();
        jCheckBoxPIDv3 = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jLabel106 = new javax.swing.JLabel();
        jLabelErrCorrShortest = new javax.swing.JLabel();
        jSpinnerOuterPRoll = new javax.swing.JSpinner();
        jCBErrCorrShortR = new javax.swing.JCheckBox();
        jSpinnerOuterPPitch = new javax.swing.JSpinner();
        jCBErrCorrShortP = new javax.swing.JCheckBox();
        jSpinnerOuterPYaw = new javax.swing.JSpinner();
        jCBErrCorrShortY = new javax.swing.JCheckBox();
        jCheckBoxOuterMotorLimitFreeRotation = new javax.swing.JCheckBox();
        groupFiltersLPF = new javax.swing.JPanel();
        jLabelLPFRoll = new javax.swing.JLabel();
        jSpinnerLPFRollFreq = new javax.swing.JSpinner();
        jCheckBoxLPFRollEnabled = new javax.swing.JCheckBox();
        jLabelLPFPitch = new javax.swing.JLabel();
        jSpinnerLPFPitchFreq = new javax.swing.JSpinner();
        jCheckBoxLPFPitchEnabled = new javax.swing.JCheckBox();
        jLabelLPFYaw = new javax.swing.JLabel();
        jSpinnerLPFYawFreq = new javax.swing.JSpinner();
        jCheckBoxLPFYawEnabled = new javax.swing.JCheckBox();
        jSpinnerD_LPFRollFreq = new javax.swing.JSpinner();
        jSpinnerD_LPFPitchFreq = new javax.swing.JSpinner();
        jSpinnerD_LPFYawFreq = new javax.swing.JSpinner();
        jCheckBoxD_LPFRollEnabled = new javax.swing.JCheckBox();
        jCheckBoxD_LPFPitchEnabled = new javax.swing.JCheckBox();
        jCheckBoxD_LPFYawEnabled = new javax.swing.JCheckBox();
        jSpinnerLPFQRoll = new javax.swing.JSpinner();
        jSpinnerLPFQPitch = new javax.swing.JSpinner();
        jSpinnerLPFQYaw = new javax.swing.JSpinner();
        jLabelLPF = new javax.swing.JLabel();
        jLabelLPFFreq = new javax.swing.JLabel();
        jLabelLPFQ = new javax.swing.JLabel();
        jLabelDLPF = new javax.swing.JLabel();
        jLabelDLPFFreq = new javax.swing.JLabel();
        jLabelDLPFEnabled = new javax.swing.JLabel();
        jLabelLPFEnabled = new javax.swing.JLabel();
        jLabellLPF1 = new javax.swing.JLabel();
        jCheckBoxLPF1Y = new javax.swing.JCheckBox();
        jCheckBoxLPF1R = new javax.swing.JCheckBox();
        jCheckBoxLPF1P = new javax.swing.JCheckBox();
        groupAdvancedGains = new javax.swing.JPanel();
        jLabelImproveMidMotPos = new javax.swing.JLabel();
        jSpinnerImproveMidMotPos = new javax.swing.JSpinner();
        jLabelRateToAnglePriority = new javax.swing.JLabel();
        jCBLowAnglePriorYaw = new javax.swing.JCheckBox();
        jCBLowAnglePriorRoll = new javax.swing.JCheckBox();
        jCBLowAnglePriorPitch = new javax.swing.JCheckBox();
        groupServoMode = new javax.swing.JPanel();
        jLabelServoOuterPGain = new javax.swing.JLabel();
        jSpinnerServoOuterPGain = new javax.swing.JSpinner();
        jLabelServoOuterI = new javax.swing.JLabel();
        jSpinnerServoOuterI = new javax.swing.JSpinner();
        groupPIDAdaptive = new javax.swing.JPanel();
        jCheckBoxAdaptivePIDRoll = new javax.swing.JCheckBox();
        jCheckBoxAdaptivePIDPitch = new javax.swing.JCheckBox();
        jCheckBoxAdaptivePIDYaw = new javax.swing.JCheckBox();
        jLabel42 = new javax.swing.JLabel();
        jLabel91 = new javax.swing.JLabel();
        jLabel92 = new javax.swing.JLabel();
        jSpinnerAdaptivePIDThreshold = new javax.swing.JSpinner();
        jSpinnerAdaptivePIDRate = new javax.swing.JSpinner();
        jSpinnerAdaptivePIDRecoveryFactor = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        groupFiltersNotch = new javax.swing.JPanel();
        jLabelRoll = new javax.swing.JLabel();
        jLabel88 = new javax.swing.JLabel();
        jLabel89 = new javax.swing.JLabel();
        jLabel90 = new javax.swing.JLabel();
        jSpinnerNotchRollWidth1 = new javax.swing.JSpinner();
        jSpinnerNotchRollFreq1 = new javax.swing.JSpinner();
        jCheckBoxNotchRollEnabled1 = new javax.swing.JCheckBox();
        jSpinnerNotchRollFreq2 = new javax.swing.JSpinner();
        jSpinnerNotchRollWidth2 = new javax.swing.JSpinner();
        jCheckBoxNotchRollEnabled2 = new javax.swing.JCheckBox();
        jSpinnerNotchRollFreq3 = new javax.swing.JSpinner();
        jSpinnerNotchRollWidth3 = new javax.swing.JSpinner();
        jCheckBoxNotchRollEnabled3 = new javax.swing.JCheckBox();
        jSeparator6 = new javax.swing.JSeparator();
        jLabelPitch = new javax.swing.JLabel();
        jSpinnerNotchPitchFreq1 = new javax.swing.JSpinner();
        jSpinnerNotchPitchWidth1 = new javax.swing.JSpinner();
        jCheckBoxNotchPitchEnabled1 = new javax.swing.JCheckBox();
        jSeparator7 = new javax.swing.JSeparator();
        jSpinnerNotchPitchFreq2 = new javax.swing.JSpinner();
        jSpinnerNotchPitchWidth2 = new javax.swing.JSpinner();
        jCheckBoxNotchPitchEnabled2 = new javax.swing.JCheckBox();
        jSpinnerNotchPitchFreq3 = new javax.swing.JSpinner();
        jSpinnerNotchPitchWidth3 = new javax.swing.JSpinner();
        jCheckBoxNotchPitchEnabled3 = new javax.swing.JCheckBox();
        jLabelYaw = new javax.swing.JLabel();
        jSeparator8 = new javax.swing.JSeparator();
        jSpinnerNotchYawFreq1 = new javax.swing.JSpinner();
        jSpinnerNotchYawWidth1 = new javax.swing.JSpinner();
        jCheckBoxNotchYawEnabled1 = new javax.swing.JCheckBox();
        jSpinnerNotchYawFreq2 = new javax.swing.JSpinner();
        jSpinnerNotchYawWidth2 = new javax.swing.JSpinner();
        jCheckBoxNotchYawEnabled2 = new javax.swing.JCheckBox();
        jSpinnerNotchYawFreq3 = new javax.swing.JSpinner();
        jSpinnerNotchYawWidth3 = new javax.swing.JSpinner();
        jCheckBoxNotchYawEnabled3 = new javax.swing.JCheckBox();
        jSpinnerNotchRollGain1 = new javax.swing.JSpinner();
        jSpinnerNotchRollGain2 = new javax.swing.JSpinner();
        jSpinnerNotchRollGain3 = new javax.swing.JSpinner();
        jSpinnerNotchPitchGain1 = new javax.swing.JSpinner();
        jSpinnerNotchPitchGain2 = new javax.swing.JSpinner();
        jSpinnerNotchPitchGain3 = new javax.swing.JSpinner();
        jSpinnerNotchYawGain1 = new javax.swing.JSpinner();
        jSpinnerNotchYawGain2 = new javax.swing.JSpinner();
        jSpinnerNotchYawGain3 = new javax.swing.JSpinner();
        jLabelFilterGain = new javax.swing.JLabel();
        jSeparator9 = new javax.swing.JSeparator();
        groupMomentumCalibrate = new javax.swing.JPanel();
        jLabelMomentumRoll = new javax.swing.JLabel();
        jLabelMomentumPitch = new javax.swing.JLabel();
        jLabelMomentumYaw = new javax.swing.JLabel();
        jLabelMomentum = new javax.swing.JLabel();
        jSpinnerMomentumRoll = new javax.swing.JSpinner();
        jSpinnerMomentumPitch = new javax.swing.JSpinner();
        jSpinnerMomentumYaw = new javax.swing.JSpinner();
        jButtonMomentumCalibrate = new javax.swing.JButton();
        jCheckBoxMomentumFF = new javax.swing.JCheckBox();
        jLabelCtrlLPFFreq = new javax.swing.JLabel();
        jSpinnerCtrlFFLPFFreq = new javax.swing.JSpinner();
        jCBMomentumMaxAcc = new javax.swing.JCheckBox();
        groupMomentumSettings = new javax.swing.JPanel();
        jLabelMCRoll = new javax.swing.JLabel();
        jLabelMCPitch = new javax.swing.JLabel();
        jLabelMCYaw = new javax.swing.JLabel();
        jLabelMomentumCalibStrength = new javax.swing.JLabel();
        jSpinnerMomentumStimulusRoll = new javax.swing.JSpinner();
        jSpinnerMomentumStimulusPitch = new javax.swing.JSpinner();
        jSpinnerMomentumStimulusYaw = new javax.swing.JSpinner();
        jLabelElliptic = new javax.swing.JLabel();
        jSpinnerMomentumEllipticityRoll = new javax.swing.JSpinner();
        jSpinnerMomentumEllipticityPitch = new javax.swing.JSpinner();
        jSpinnerMomentumEllipticityYaw = new javax.swing.JSpinner();
        jCheckBoxAutoCalibrateMomentum = new javax.swing.JCheckBox();
        jCBCalibMomentumInNormalPos = new javax.swing.JCheckBox();
        groupCoggingCorrection = new javax.swing.JPanel();
        jCheckBoxCoggingCalibRoll = new javax.swing.JCheckBox();
        jButtonCoggingCalib = new javax.swing.JButton();
        jLabelCoggingRoll = new javax.swing.JLabel();
        jLabelCoggingPitch = new javax.swing.JLabel();
        jLabelCoggingYaw = new javax.swing.JLabel();
        jLabelCoggingCalibrate = new javax.swing.JLabel();
        jCheckBoxCoggingCalibPitch = new javax.swing.JCheckBox();
        jCheckBoxCoggingCalibYaw = new javax.swing.JCheckBox();
        jLabelCoggingCalibAngle = new javax.swing.JLabel();
        jSpinnerCoggingAngleRoll = new javax.swing.JSpinner();
        jLabelCoggingLPF = new javax.swing.JLabel();
        jSpinnerCoggingLPFRoll = new javax.swing.JSpinner();
        jButtonCoggingSave = new javax.swing.JButton();
        jButtonCoggingLoad = new javax.swing.JButton();
        jRadioButtonCoggingAxisYaw = new javax.swing.JRadioButton();
        jLabelCoggingFileAction = new javax.swing.JLabel();
        jRadioButtonCoggingAxisRoll = new javax.swing.JRadioButton();
        jRadioButtonCoggingAxisPitch = new javax.swing.JRadioButton();
        jButtonCoggingCalibReset = new javax.swing.JButton();
        jLabelCoggingPeriod = new javax.swing.JLabel();
        jButtonCoggingRequest = new javax.swing.JButton();
        jLabelCoggingPeriodVal = new javax.swing.JLabel();
        jLabelCoggingTableSize = new javax.swing.JLabel();
        jLabelCoggingTableSizeVal = new javax.swing.JLabel();
        jLabelCoggingAngleRange = new javax.swing.JLabel();
        jLabelCoggingAngleRangeVal = new javax.swing.JLabel();
        jLabelCoggingAmplitude = new javax.swing.JLabel();
        jLabelCoggingAmplitudeVal = new javax.swing.JLabel();
        jSpinnerCoggingLPFYaw = new javax.swing.JSpinner();
        jSpinnerCoggingLPFPitch = new javax.swing.JSpinner();
        jSpinnerCoggingAngleYaw = new javax.swing.JSpinner();
        jSpinnerCoggingAnglePitch = new javax.swing.JSpinner();
        jLabelCoggingSpeed = new javax.swing.JLabel();
        jSpinnerCoggingSpeedYaw = new javax.swing.JSpinner();
        jSpinnerCoggingSpeedPitch = new javax.swing.JSpinner();
        jSpinnerCoggingSpeedRoll = new javax.swing.JSpinner();
        jLabelCoggingIterations = new javax.swing.JLabel();
        jSpinnerCoggingIterations = new javax.swing.JSpinner();
        jLabelCoggingCalibPeriod = new javax.swing.JLabel();
        jSpinnerCoggingPeriodRoll = new javax.swing.JSpinner();
        jCheckBoxCoggingPeriodAutoRoll = new javax.swing.JCheckBox();
        jSpinnerCoggingPeriodPitch = new javax.swing.JSpinner();
        jCheckBoxCoggingPeriodAutoPitch = new javax.swing.JCheckBox();
        jSpinnerCoggingPeriodYaw = new javax.swing.JSpinner();
        jCheckBoxCoggingPeriodAutoYaw = new javax.swing.JCheckBox();
        jPanelCogViewContainer = new javax.swing.JPanel();
        jPanelCogView = new javax.swing.JPanel();
        jButtonNewWindow1 = new javax.swing.JButton();
        groupStabAxes = new javax.swing.JPanel();
        jLabelStabAxesMotorYaw = new javax.swing.JLabel();
        jLabelStabAxesMotor = new javax.swing.JLabel();
        jLabelStabAxesMotorRoll = new javax.swing.JLabel();
        jLabelStabAxesMotorPitch = new javax.swing.JLabel();
        jLabelStabAxis = new javax.swing.JLabel();
        // The three axis combo boxes are created empty, and this method adds no items to them.
        // Until items are added, getSelectedItem returns null and getSelectedIndex returns -1, so
        // code that reads them must handle the empty case.
        jComboBoxStabAxisYaw = new javax.swing.JComboBox<>();
        jComboBoxStabAxisRoll = new javax.swing.JComboBox<>();
        jComboBoxStabAxisPitch = new javax.swing.JComboBox<>();
        jLabelMaxStabAngle = new javax.swing.JLabel();
        jSpinnerStabThresholdR = new javax.swing.JSpinner();
        jSpinnerStabThresholdP = new javax.swing.JSpinner();
        jSpinnerStabThresholdY = new javax.swing.JSpinner();
        jLabelStabAxesAutoSelect = new javax.swing.JLabel();
        jCBStabAxesRollY = new javax.swing.JCheckBox();
        jCBStabAxesRollR = new javax.swing.JCheckBox();
        jCBStabAxesRollP = new javax.swing.JCheckBox();
        jCBStabAxesPitchR = new javax.swing.JCheckBox();
        jCBStabAxesPitchP = new javax.swing.JCheckBox();
        jCBStabAxesPitchY = new javax.swing.JCheckBox();
        jCBStabAxesYawR = new javax.swing.JCheckBox();
        jCBStabAxesYawP = new javax.swing.JCheckBox();
        jCBStabAxesYawY = new javax.swing.JCheckBox();
        jCBAutoSwitchRuntimeR = new javax.swing.JCheckBox();
        jCBAutoSwitchRuntimeY = new javax.swing.JCheckBox();
        jCBAutoSwitchRuntimeP = new javax.swing.JCheckBox();
        jLabelRestTargetOnAxisChange = new javax.swing.JLabel();
        jCBResetTargetOnAxisChangeR = new javax.swing.JCheckBox();
        jCBResetTargetOnAxisChangeP = new javax.swing.JCheckBox();
        jCBResetTargetOnAxisChangeY = new javax.swing.JCheckBox();
        groupFrameIMUFF = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jSpinnerFIMUFF_LPF = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        jSpinnerFIMUFF_clip = new javax.swing.JSpinner();
        jLabel10 = new javax.swing.JLabel();
        jSpinnerFIMUFF_gain = new javax.swing.JSpinner();

        // Each component's name mirrors the key prefix of its resource lookups; for example, the
        // component named "jLabel4" reads "jLabel4.text". When a field is renamed, its keys here
        // must be changed with it, or the component keeps showing the text stored under the old
        // name.
        setName("StabilizationSettings"); // NOI18N
        // With a null layout this panel never positions its children itself. Each group must be
        // given explicit bounds right after it is added, otherwise it keeps a 0×0 size and does
        // not show. Because the groups are stacked by hand, moving or resizing one means updating
        // the y offsets of every group below it.
        setLayout(null);

        // One resource map, keyed by this class, supplies every visible string on the form: border
        // titles, label and button texts, and tooltips. Wording changes therefore happen in the
        // resource entries rather than in this method. The same map object is reused for all
        // lookups below.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(TabbedPanelStabilizationSettings.class);
        // Titled borders read the "<name>.border.title" key; every group below follows the same
        // pattern, so a new group needs a matching resource entry to get its title.
        groupPIDController.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupPIDController.border.title"))); // NOI18N
        groupPIDController.setToolTipText(resourceMap.getString("groupPIDController.toolTipText")); // NOI18N
        groupPIDController.setName("groupPIDController"); // NOI18N
        // Inside each group, AbsoluteConstraints(x, y, width, height) fixes a child's position in
        // pixels, measured from the group's own top-left corner. A width or height of -1 makes the
        // child use its preferred size along that dimension, so text-driven widgets grow with
        // longer strings instead of being clipped.
        groupPIDController.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        // The three row labels jLabel4, jLabel6 and jLabel7 sit at y = 60, 90 and 120 in
        // groupPIDController. jPanel1 is placed at y = 20 and its spinner rows at y = 40, 70 and
        // 100 inside it, so 20 + 40 = 60 puts each label on the same line as one row of spinners:
        // top label with the Roll row, then Pitch, then Yaw.
        groupPIDController.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        groupPIDController.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N
        groupPIDController.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        // jPanel1 is a titled sub-panel nested in groupPIDController. It holds the 3×4 grid of P,
        // I, D and gain spinners, plus the auto-PID button and the PIDv3 check box. It has its own
        // AbsoluteLayout, so its children's coordinates are relative to jPanel1, not to the group.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The column headers are 46 px wide and start at x = 10, 90 and 170, the same x as the 70
        // px spinner columns below them. Centring the text inside the narrower box keeps each
        // header over the left part of its spinner.
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 46, -1));

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N
        jPanel1.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 20, 46, -1));

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N
        jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 20, 46, -1));

        // The gain header is 100 px wide from x = 250, while the gain spinners are 60 px wide from
        // x = 270. Both are therefore centred on x = 300 (250 + 50 = 270 + 30), so moving one
        // without the other breaks the alignment.
        jLabelPIDGain.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelPIDGain.setText(resourceMap.getString("jLabelPIDGain.text")); // NOI18N
        jLabelPIDGain.setName("jLabelPIDGain"); // NOI18N
        jPanel1.add(jLabelPIDGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 20, 100, -1));

        jSpinnerRollP.setModel(spinnerModel_255u());
        jSpinnerRollP.setName("jSpinnerRollP"); // NOI18N
        jPanel1.add(jSpinnerRollP, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 70, -1));

        jSpinnerRollI.setModel(spinnerModel_255u());
        jSpinnerRollI.setName("jSpinnerRollI"); // NOI18N
        jPanel1.add(jSpinnerRollI, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 40, 70, -1));

        jSpinnerRollD.setModel(spinnerModel_255u());
        jSpinnerRollD.setName("jSpinnerRollD"); // NOI18N
        jPanel1.add(jSpinnerRollD, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 40, 70, -1));

        // The gain values are Doubles that start at 1.0 and step by 0.02 between 0.12 and 5.2.
        // From the default, about 44 down-clicks reach the minimum ((1.0 − 0.12) / 0.02 = 44) and
        // about 210 up-clicks reach the maximum ((5.2 − 1.0) / 0.02 = 210). Code reading getValue
        // gets a Double here, unlike the Integer and Float spinners elsewhere on the form.
        jSpinnerPIDGainRoll.setModel(new javax.swing.SpinnerNumberModel(1.0d, 0.12d, 5.2d, 0.02d));
        jSpinnerPIDGainRoll.setName("jSpinnerPIDGainRoll"); // NOI18N
        jPanel1.add(jSpinnerPIDGainRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 40, 60, -1));

        jSpinnerPitchP.setModel(spinnerModel_255u());
        jSpinnerPitchP.setName("jSpinnerPitchP"); // NOI18N
        jPanel1.add(jSpinnerPitchP, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 70, -1));

        jSpinnerPitchI.setModel(spinnerModel_255u());
        jSpinnerPitchI.setName("jSpinnerPitchI"); // NOI18N
        jPanel1.add(jSpinnerPitchI, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 70, 70, -1));

        jSpinnerPitchD.setModel(spinnerModel_255u());
        jSpinnerPitchD.setName("jSpinnerPitchD"); // NOI18N
        jPanel1.add(jSpinnerPitchD, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 70, 70, -1));

        // Pitch and Yaw get their own new SpinnerNumberModel instances with the same bounds as
        // Roll, so the three axes can hold different gains and start from the same 1.0.
        jSpinnerPIDGainPitch.setModel(new javax.swing.SpinnerNumberModel(1.0d, 0.12d, 5.2d, 0.02d));
        jSpinnerPIDGainPitch.setName("jSpinnerPIDGainPitch"); // NOI18N
        jPanel1.add(jSpinnerPIDGainPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 70, 60, -1));

        jSpinnerYawP.setModel(spinnerModel_255u());
        jSpinnerYawP.setName("jSpinnerYawP"); // NOI18N
        jPanel1.add(jSpinnerYawP, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 70, -1));

        jSpinnerYawI.setModel(spinnerModel_255u());
        jSpinnerYawI.setName("jSpinnerYawI"); // NOI18N
        jPanel1.add(jSpinnerYawI, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 100, 70, -1));

        jSpinnerYawD.setModel(spinnerModel_255u());
        jSpinnerYawD.setName("jSpinnerYawD"); // NOI18N
        jPanel1.add(jSpinnerYawD, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 100, 70, -1));

        jSpinnerPIDGainYaw.setModel(new javax.swing.SpinnerNumberModel(1.0d, 0.12d, 5.2d, 0.02d));
        jSpinnerPIDGainYaw.setName("jSpinnerPIDGainYaw"); // NOI18N
        jPanel1.add(jSpinnerPIDGainYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 100, 60, -1));

        // The action map is built for this class and this instance, and buttons are bound by
        // looking up an action name in it. ActionMap.get returns null for an unknown name;
        // setAction(null) then leaves the button without an action, so clicking it does nothing.
        // The map is fetched once and reused for every button further down, so it must stay
        // declared before the first setAction.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(TabbedPanelStabilizationSettings.class, this);
        // setAction copies the action's properties, including its text, onto the button. setText
        // must therefore come after it, so that the resource text replaces whatever name the
        // action carried. Swapping the two calls would let the action's text win.
        jButtonAutoPID.setAction(actionMap.get("buttonAutoPID")); // NOI18N
        jButtonAutoPID.setText(resourceMap.getString("jButtonAutoPID.text")); // NOI18N
        jButtonAutoPID.setName("jButtonAutoPID"); // NOI18N
        jPanel1.add(jButtonAutoPID, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 130, -1));

        jCheckBoxPIDv3.setText(resourceMap.getString("jCheckBoxPIDv3.text")); // NOI18N
        jCheckBoxPIDv3.setToolTipText(resourceMap.getString("jCheckBoxPIDv3.toolTipText")); // NOI18N
        jCheckBoxPIDv3.setName("jCheckBoxPIDv3"); // NOI18N
        // The listener fires on both selection and deselection, whenever the state actually
        // changes. That includes programmatic setSelected calls as well as user clicks, and each
        // ItemEvent is forwarded to jCheckBoxPIDv3ItemStateChanged. Loading a value into this
        // check box from code therefore runs that handler too, unless the new state equals the
        // current one.
        jCheckBoxPIDv3.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBoxPIDv3ItemStateChanged(evt);
            }
        });
        // With width -1 the check box takes its preferred size and grows rightwards from x = 210.
        // jPanel1 is 360 px wide, so about 150 px (360 − 210) are available before longer text is
        // clipped at the panel edge.
        jPanel1.add(jCheckBoxPIDv3, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 130, -1, -1));

        // jPanel1 spans x = 80 to 440 (80 + 360) in groupPIDController, and jPanel2 starts exactly
        // at x = 440, so the two sub-panels sit edge to edge. Widening jPanel1 requires moving
        // jPanel2 by the same amount.
        groupPIDController.add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, 360, 170));

        // jPanel2 holds one row per axis: an outer P spinner and a check box, with the
        // free-rotation check box beneath. The rows use the same y = 40, 70, 100 as jPanel1, and
        // both panels start at y = 20, so their rows line up across the group.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel2.border.title"))); // NOI18N
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel106.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel106.setText(resourceMap.getString("jLabel106.text")); // NOI18N
        jLabel106.setName("jLabel106"); // NOI18N
        jPanel2.add(jLabel106, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 80, -1));

        jLabelErrCorrShortest.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelErrCorrShortest.setText(resourceMap.getString("jLabelErrCorrShortest.text")); // NOI18N
        jLabelErrCorrShortest.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabelErrCorrShortest.setName("jLabelErrCorrShortest"); // NOI18N
        jPanel2.add(jLabelErrCorrShortest, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 20, 80, -1));

        // The outer P spinners also take separate spinnerModel_255u models, but are 60 px wide
        // instead of 70. The value column is centred under the 80 px header at x = 10 (20 + 30 =
        // 10 + 40 = 50).
        jSpinnerOuterPRoll.setModel(spinnerModel_255u());
        jSpinnerOuterPRoll.setName("jSpinnerOuterPRoll"); // NOI18N
        jPanel2.add(jSpinnerOuterPRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 60, -1));

        // These three check boxes have no text of their own; their meaning comes only from the
        // jLabelErrCorrShortest column header above them and from a tooltip. The P and Y boxes
        // reuse the R box's tooltip key, so editing that one resource entry changes the hint on
        // all three.
        jCBErrCorrShortR.setToolTipText(resourceMap.getString("jCBErrCorrShortR.toolTipText")); // NOI18N
        jCBErrCorrShortR.setName("jCBErrCorrShortR"); // NOI18N
        jPanel2.add(jCBErrCorrShortR, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 40, -1, -1));

        jSpinnerOuterPPitch.setModel(spinnerModel_255u());
        jSpinnerOuterPPitch.setName("jSpinnerOuterPPitch"); // NOI18N
        jPanel2.add(jSpinnerOuterPPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 60, -1));

        jCBErrCorrShortP.setToolTipText(resourceMap.getString("jCBErrCorrShortR.toolTipText")); // NOI18N
        jCBErrCorrShortP.setName("jCBErrCorrShortP"); // NOI18N
        jPanel2.add(jCBErrCorrShortP, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 70, -1, -1));

        jSpinnerOuterPYaw.setModel(spinnerModel_255u());
        jSpinnerOuterPYaw.setName("jSpinnerOuterPYaw"); // NOI18N
        jPanel2.add(jSpinnerOuterPYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 60, -1));

        jCBErrCorrShortY.setToolTipText(resourceMap.getString("jCBErrCorrShortR.toolTipText")); // NOI18N
        jCBErrCorrShortY.setName("jCBErrCorrShortY"); // NOI18N
        jPanel2.add(jCBErrCorrShortY, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 100, -1, -1));

        // The only check box in jPanel2 with its own text. It sits at y = 130, the same row as the
        // auto-PID button in jPanel1, so the bottom rows of the two sub-panels line up.
        jCheckBoxOuterMotorLimitFreeRotation.setText(resourceMap.getString("jCheckBoxOuterMotorLimitFreeRotation.text")); // NOI18N
        jCheckBoxOuterMotorLimitFreeRotation.setToolTipText(resourceMap.getString("jCheckBoxOuterMotorLimitFreeRotation.toolTipText")); // NOI18N
        jCheckBoxOuterMotorLimitFreeRotation.setName("jCheckBoxOuterMotorLimitFreeRotation"); // NOI18N
        jPanel2.add(jCheckBoxOuterMotorLimitFreeRotation, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, -1, -1));

        // jPanel2 runs from x = 440 to 700 (440 + 260), which fits inside the 705 px width the
        // group receives from setBounds below, leaving 5 px.
        groupPIDController.add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 20, 260, 170));

        // Every top-level group uses this add-then-setBounds pair. With the null layout, the
        // bounds are the only thing that places and sizes the group.
        add(groupPIDController);
        // groupPIDController covers y = 0 to 200 over the full 705 px width. Its children fit
        // within it, since jPanel1 and jPanel2 end at y = 190 (20 + 170).
        groupPIDController.setBounds(0, 0, 705, 200);

        // The LPF group has one row per axis: a frequency spinner, a Q spinner, an LPF1 check box
        // and an enable check box, followed on the right by a D_LPF frequency spinner and its
        // enable check box. All sit directly in this group with no nested sub-panel, so every
        // coordinate is relative to groupFiltersLPF.
        groupFiltersLPF.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupFiltersLPF.border.title"))); // NOI18N
        groupFiltersLPF.setToolTipText(resourceMap.getString("groupFiltersLPF.toolTipText")); // NOI18N
        groupFiltersLPF.setName("groupFiltersLPF"); // NOI18N
        groupFiltersLPF.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelLPFRoll.setText(resourceMap.getString("jLabelLPFRoll.text")); // NOI18N
        jLabelLPFRoll.setName("jLabelLPFRoll"); // NOI18N
        // The axis labels at y = 70, 100 and 130 line up directly with the rows of spinners and
        // check boxes in this group, since they share the same parent and the same y values.
        groupFiltersLPF.add(jLabelLPFRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        // Integer model, default 0, range 0–600, step 1. The default equals the minimum, so the
        // down arrow has no effect until the value is raised. Pitch and Yaw get their own
        // identical models.
        jSpinnerLPFRollFreq.setModel(new javax.swing.SpinnerNumberModel(0, 0, 600, 1));
        jSpinnerLPFRollFreq.setToolTipText(resourceMap.getString("jSpinnerLPFRollFreq.toolTipText")); // NOI18N
        jSpinnerLPFRollFreq.setName("jSpinnerLPFRollFreq"); // NOI18N
        groupFiltersLPF.add(jSpinnerLPFRollFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 70, 60, -1));

        // The enable check boxes carry no text. Their column header is jLabelLPFEnabled at (280,
        // 50), directly above x = 280, so moving the column means moving that header too.
        jCheckBoxLPFRollEnabled.setName("jCheckBoxLPFRollEnabled"); // NOI18N
        groupFiltersLPF.add(jCheckBoxLPFRollEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 70, -1, -1));

        jLabelLPFPitch.setText(resourceMap.getString("jLabelLPFPitch.text")); // NOI18N
        jLabelLPFPitch.setName("jLabelLPFPitch"); // NOI18N
        groupFiltersLPF.add(jLabelLPFPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jSpinnerLPFPitchFreq.setModel(new javax.swing.SpinnerNumberModel(0, 0, 600, 1));
        // The Pitch and Yaw frequency spinners reuse the Roll spinner's tooltip key, so all three
        // show the same hint from one resource entry.
        jSpinnerLPFPitchFreq.setToolTipText(resourceMap.getString("jSpinnerLPFRollFreq.toolTipText")); // NOI18N
        jSpinnerLPFPitchFreq.setName("jSpinnerLPFPitchFreq"); // NOI18N
        groupFiltersLPF.add(jSpinnerLPFPitchFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 100, 60, -1));

        jCheckBoxLPFPitchEnabled.setName("jCheckBoxLPFPitchEnabled"); // NOI18N
        groupFiltersLPF.add(jCheckBoxLPFPitchEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 100, -1, -1));

        jLabelLPFYaw.setText(resourceMap.getString("jLabelLPFYaw.text")); // NOI18N
        jLabelLPFYaw.setName("jLabelLPFYaw"); // NOI18N
        groupFiltersLPF.add(jLabelLPFYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, -1, -1));

        jSpinnerLPFYawFreq.setModel(new javax.swing.SpinnerNumberModel(0, 0, 600, 1));
        jSpinnerLPFYawFreq.setToolTipText(resourceMap.getString("jSpinnerLPFRollFreq.toolTipText")); // NOI18N
        jSpinnerLPFYawFreq.setName("jSpinnerLPFYawFreq"); // NOI18N
        groupFiltersLPF.add(jSpinnerLPFYawFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 130, 60, -1));

        jCheckBoxLPFYawEnabled.setName("jCheckBoxLPFYawEnabled"); // NOI18N
        groupFiltersLPF.add(jCheckBoxLPFYawEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 130, -1, -1));

        // D_LPF uses step 2, unlike the LPF frequency's step 1. Arrow clicks from the default 0
        // give 0, 2, 4 … and reach 500 after 250 clicks. SpinnerNumberModel does not round a typed
        // value to the step, so an odd number typed into the field is kept, and later clicks then
        // go 7, 9, 11 and so on.
        jSpinnerD_LPFRollFreq.setModel(new javax.swing.SpinnerNumberModel(0, 0, 500, 2));
        jSpinnerD_LPFRollFreq.setName("jSpinnerD_LPFRollFreq"); // NOI18N
        groupFiltersLPF.add(jSpinnerD_LPFRollFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 70, 60, -1));

        jSpinnerD_LPFPitchFreq.setModel(new javax.swing.SpinnerNumberModel(0, 0, 500, 2));
        jSpinnerD_LPFPitchFreq.setName("jSpinnerD_LPFPitchFreq"); // NOI18N
        groupFiltersLPF.add(jSpinnerD_LPFPitchFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 100, 60, -1));

        jSpinnerD_LPFYawFreq.setModel(new javax.swing.SpinnerNumberModel(0, 0, 500, 2));
        jSpinnerD_LPFYawFreq.setName("jSpinnerD_LPFYawFreq"); // NOI18N
        groupFiltersLPF.add(jSpinnerD_LPFYawFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 130, 60, -1));

        // The D_LPF enable check boxes stand at x = 430 under jLabelDLPFEnabled, which is also
        // placed at x = 430 on the header row y = 50.
        jCheckBoxD_LPFRollEnabled.setName("jCheckBoxD_LPFRollEnabled"); // NOI18N
        groupFiltersLPF.add(jCheckBoxD_LPFRollEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 70, -1, -1));

        jCheckBoxD_LPFPitchEnabled.setName("jCheckBoxD_LPFPitchEnabled"); // NOI18N
        groupFiltersLPF.add(jCheckBoxD_LPFPitchEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 100, -1, -1));

        jCheckBoxD_LPFYawEnabled.setName("jCheckBoxD_LPFYawEnabled"); // NOI18N
        groupFiltersLPF.add(jCheckBoxD_LPFYawEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 130, -1, -1));

        // The Q values are Floats from 0.2 to 5.3 in steps of 0.02. They start at the minimum, so
        // at first only upward clicks change them. The model steps in float arithmetic, so a value
        // read back may differ slightly from the decimal shown. Code reading these spinners gets a
        // Float, not the Double used by the PID gain spinners.
        jSpinnerLPFQRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.2f), Float.valueOf(0.2f), Float.valueOf(5.3f), Float.valueOf(0.02f)));
        jSpinnerLPFQRoll.setToolTipText(resourceMap.getString("jSpinnerLPFQRoll.toolTipText")); // NOI18N
        jSpinnerLPFQRoll.setName("jSpinnerLPFQRoll"); // NOI18N
        groupFiltersLPF.add(jSpinnerLPFQRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 70, 60, -1));

        jSpinnerLPFQPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.2f), Float.valueOf(0.2f), Float.valueOf(5.3f), Float.valueOf(0.02f)));
        jSpinnerLPFQPitch.setToolTipText(resourceMap.getString("jSpinnerLPFQRoll.toolTipText")); // NOI18N
        jSpinnerLPFQPitch.setName("jSpinnerLPFQPitch"); // NOI18N
        groupFiltersLPF.add(jSpinnerLPFQPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 100, 60, -1));

        jSpinnerLPFQYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.2f), Float.valueOf(0.2f), Float.valueOf(5.3f), Float.valueOf(0.02f)));
        jSpinnerLPFQYaw.setToolTipText(resourceMap.getString("jSpinnerLPFQRoll.toolTipText")); // NOI18N
        jSpinnerLPFQYaw.setName("jSpinnerLPFQYaw"); // NOI18N
        groupFiltersLPF.add(jSpinnerLPFQYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 130, 60, -1));

        // Headers use two rows. Titles at y = 30 span the LPF columns (x = 90–250) and the D_LPF
        // columns (x = 330–480). Sub-headers at y = 50 sit over their columns: frequency 80–160
        // over spinners at 90–150, Q 150–220 over 160–220, enabled at 280, D_LPF frequency 340–430
        // over 360–420, D_LPF enabled at 430.
        jLabelLPF.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelLPF.setText(resourceMap.getString("jLabelLPF.text")); // NOI18N
        jLabelLPF.setName("jLabelLPF"); // NOI18N
        groupFiltersLPF.add(jLabelLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 30, 160, -1));

        jLabelLPFFreq.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelLPFFreq.setText(resourceMap.getString("jLabelLPFFreq.text")); // NOI18N
        jLabelLPFFreq.setName("jLabelLPFFreq"); // NOI18N
        groupFiltersLPF.add(jLabelLPFFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 50, 80, -1));

        jLabelLPFQ.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelLPFQ.setText(resourceMap.getString("jLabelLPFQ.text")); // NOI18N
        jLabelLPFQ.setName("jLabelLPFQ"); // NOI18N
        groupFiltersLPF.add(jLabelLPFQ, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 50, 70, -1));

        jLabelDLPF.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelDLPF.setText(resourceMap.getString("jLabelDLPF.text")); // NOI18N
        jLabelDLPF.setName("jLabelDLPF"); // NOI18N
        groupFiltersLPF.add(jLabelDLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 30, 150, -1));

        jLabelDLPFFreq.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelDLPFFreq.setText(resourceMap.getString("jLabelDLPFFreq.text")); // NOI18N
        jLabelDLPFFreq.setName("jLabelDLPFFreq"); // NOI18N
        groupFiltersLPF.add(jLabelDLPFFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 50, 90, -1));

        jLabelDLPFEnabled.setText(resourceMap.getString("jLabelDLPFEnabled.text")); // NOI18N
        jLabelDLPFEnabled.setName("jLabelDLPFEnabled"); // NOI18N
        groupFiltersLPF.add(jLabelDLPFEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 50, 60, -1));

        jLabelLPFEnabled.setText(resourceMap.getString("jLabelLPFEnabled.text")); // NOI18N
        jLabelLPFEnabled.setName("jLabelLPFEnabled"); // NOI18N
        groupFiltersLPF.add(jLabelLPFEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 50, 50, -1));

        // The jLabellLPF1 header covers x = 220–280 and sits above the LPF1 check boxes at x =
        // 240. The field and resource key are both spelled jLabellLPF1, so renaming the field
        // means renaming the key.
        jLabellLPF1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabellLPF1.setText(resourceMap.getString("jLabellLPF1.text")); // NOI18N
        jLabellLPF1.setName("jLabellLPF1"); // NOI18N
        groupFiltersLPF.add(jLabellLPF1, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 50, 60, -1));

        // Of the three LPF1 check boxes, only the Y box is given text. All three share the
        // "jCheckBoxLPF1R.toolTipText" entry, so the column's hint comes from one resource string.
        jCheckBoxLPF1Y.setText(resourceMap.getString("jCheckBoxLPF1Y.text")); // NOI18N
        jCheckBoxLPF1Y.setToolTipText(resourceMap.getString("jCheckBoxLPF1R.toolTipText")); // NOI18N
        jCheckBoxLPF1Y.setName("jCheckBoxLPF1Y"); // NOI18N
        groupFiltersLPF.add(jCheckBoxLPF1Y, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 130, -1, -1));

        jCheckBoxLPF1R.setToolTipText(resourceMap.getString("jCheckBoxLPF1R.toolTipText")); // NOI18N
        jCheckBoxLPF1R.setName("jCheckBoxLPF1R"); // NOI18N
        groupFiltersLPF.add(jCheckBoxLPF1R, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 70, -1, -1));

        jCheckBoxLPF1P.setToolTipText(resourceMap.getString("jCheckBoxLPF1R.toolTipText")); // NOI18N
        jCheckBoxLPF1P.setName("jCheckBoxLPF1P"); // NOI18N
        groupFiltersLPF.add(jCheckBoxLPF1P, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 100, -1, -1));

        // groupFiltersLPF is placed at y = 220 with height 170, ending at 390. This leaves a 20 px
        // gap below groupPIDController, which ends at 200.
        add(groupFiltersLPF);
        groupFiltersLPF.setBounds(0, 220, 705, 170);

        // The advanced gains group holds one spinner with its label, and a row of three per-axis
        // check boxes under a second label.
        groupAdvancedGains.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupAdvancedGains.border.title"))); // NOI18N
        groupAdvancedGains.setName("groupAdvancedGains"); // NOI18N
        groupAdvancedGains.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelImproveMidMotPos.setText(resourceMap.getString("jLabelImproveMidMotPos.text")); // NOI18N
        // The label uses the spinner's tooltip key, so hovering over either the label or the
        // spinner shows the same hint.
        jLabelImproveMidMotPos.setToolTipText(resourceMap.getString("jSpinnerImproveMidMotPos.toolTipText")); // NOI18N
        jLabelImproveMidMotPos.setName("jLabelImproveMidMotPos"); // NOI18N
        groupAdvancedGains.add(jLabelImproveMidMotPos, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 240, -1));

        // Another separate spinnerModel_255u model, used as a single value that is not per axis.
        // The spinner's 50 px width at x = 260 ends at 310, inside the group's 350 px width.
        jSpinnerImproveMidMotPos.setModel(spinnerModel_255u());
        jSpinnerImproveMidMotPos.setToolTipText(resourceMap.getString("jSpinnerImproveMidMotPos.toolTipText")); // NOI18N
        jSpinnerImproveMidMotPos.setName("jSpinnerImproveMidMotPos"); // NOI18N
        groupAdvancedGains.add(jSpinnerImproveMidMotPos, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 30, 50, -1));

        jLabelRateToAnglePriority.setText(resourceMap.getString("jLabelRateToAnglePriority.text")); // NOI18N
        jLabelRateToAnglePriority.setToolTipText(resourceMap.getString("jLabelRateToAnglePriority.toolTipText")); // NOI18N
        jLabelRateToAnglePriority.setName("jLabelRateToAnglePriority"); // NOI18N
        groupAdvancedGains.add(jLabelRateToAnglePriority, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        // The three check boxes are laid out left to right as Roll (x = 90), Pitch (170) and Yaw
        // (260), even though they are created and added in the order Yaw, Roll, Pitch.
        // AbsoluteLayout takes positions only from the constraints, not from the add order. All
        // three share the jLabelRateToAnglePriority tooltip key.
        jCBLowAnglePriorYaw.setText(resourceMap.getString("jCBLowAnglePriorYaw.text")); // NOI18N
        jCBLowAnglePriorYaw.setToolTipText(resourceMap.getString("jLabelRateToAnglePriority.toolTipText")); // NOI18N
        jCBLowAnglePriorYaw.setName("jCBLowAnglePriorYaw"); // NOI18N
        groupAdvancedGains.add(jCBLowAnglePriorYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 80, -1, -1));

        jCBLowAnglePriorRoll.setText(resourceMap.getString("jCBLowAnglePriorRoll.text")); // NOI18N
        jCBLowAnglePriorRoll.setToolTipText(resourceMap.getString("jLabelRateToAnglePriority.toolTipText")); // NOI18N
        jCBLowAnglePriorRoll.setName("jCBLowAnglePriorRoll"); // NOI18N
        groupAdvancedGains.add(jCBLowAnglePriorRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 80, -1, -1));

        jCBLowAnglePriorPitch.setText(resourceMap.getString("jCBLowAnglePriorPitch.text")); // NOI18N
        jCBLowAnglePriorPitch.setToolTipText(resourceMap.getString("jLabelRateToAnglePriority.toolTipText")); // NOI18N
        jCBLowAnglePriorPitch.setName("jCBLowAnglePriorPitch"); // NOI18N
        groupAdvancedGains.add(jCBLowAnglePriorPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 80, -1, -1));

        // groupAdvancedGains takes the left half, x = 0–350, from y = 390 to 510. groupServoMode
        // fills the right half of the same band, and both start where groupFiltersLPF ends.
        add(groupAdvancedGains);
        groupAdvancedGains.setBounds(0, 390, 350, 120);

        // The servo mode group holds two labelled spinners in rows at y = 30 and 60.
        groupServoMode.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupServoMode.border.title"))); // NOI18N
        groupServoMode.setToolTipText(resourceMap.getString("groupServoMode.toolTipText")); // NOI18N
        groupServoMode.setName("groupServoMode"); // NOI18N
        groupServoMode.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelServoOuterPGain.setText(resourceMap.getString("jLabelServoOuterPGain.text")); // NOI18N
        jLabelServoOuterPGain.setName("jLabelServoOuterPGain"); // NOI18N
        groupServoMode.add(jLabelServoOuterPGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 140, -1));

        // No setModel call is made for this spinner or for jSpinnerServoOuterI. As created here,
        // each holds JSpinner's default model: an Integer starting at 0 with no lower or upper
        // bound and a step of 1.
        jSpinnerServoOuterPGain.setToolTipText(resourceMap.getString("jSpinnerServoOuterPGain.toolTipText")); // NOI18N
        jSpinnerServoOuterPGain.setName("jSpinnerServoOuterPGain"); // NOI18N
        groupServoMode.add(jSpinnerServoOuterPGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 30, 60, -1));

        jLabelServoOuterI.setText(resourceMap.getString("jLabelServoOuterI.text")); // NOI18N
        jLabelServoOuterI.setName("jLabelServoOuterI"); // NOI18N
        groupServoMode.add(jLabelServoOuterI, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 140, -1));

        jSpinnerServoOuterI.setToolTipText(resourceMap.getString("jSpinnerServoOuterI.toolTipText")); // NOI18N
        jSpinnerServoOuterI.setName("jSpinnerServoOuterI"); // NOI18N
        groupServoMode.add(jSpinnerServoOuterI, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 60, 60, -1));

        add(groupServoMode);
        // groupServoMode takes the right half, x = 350–700, and its height of 100 ends it at y =
        // 490, 20 px above the bottom of its left neighbour.
        groupServoMode.setBounds(350, 390, 350, 100);

        // The adaptive PID group has three per-axis enable check boxes, followed by threshold,
        // rate and recovery-factor spinners with a label for each.
        groupPIDAdaptive.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupPIDAdaptive.border.title"))); // NOI18N
        groupPIDAdaptive.setName("groupPIDAdaptive"); // NOI18N
        groupPIDAdaptive.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The axis check boxes sit in one row at x = 130, 200 and 270, each 70 px wide, so they
        // abut. jLabel1 at (30, 30) with width 100 ends at x = 130, directly left of them.
        jCheckBoxAdaptivePIDRoll.setText(resourceMap.getString("jCheckBoxAdaptivePIDRoll.text")); // NOI18N
        jCheckBoxAdaptivePIDRoll.setToolTipText(resourceMap.getString("jCheckBoxAdaptivePIDRoll.toolTipText")); // NOI18N
        jCheckBoxAdaptivePIDRoll.setName("jCheckBoxAdaptivePIDRoll"); // NOI18N
        groupPIDAdaptive.add(jCheckBoxAdaptivePIDRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 30, 70, -1));

        jCheckBoxAdaptivePIDPitch.setText(resourceMap.getString("jCheckBoxAdaptivePIDPitch.text")); // NOI18N
        jCheckBoxAdaptivePIDPitch.setToolTipText(resourceMap.getString("jCheckBoxAdaptivePIDPitch.toolTipText")); // NOI18N
        jCheckBoxAdaptivePIDPitch.setName("jCheckBoxAdaptivePIDPitch"); // NOI18N
        groupPIDAdaptive.add(jCheckBoxAdaptivePIDPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 30, 70, -1));

        jCheckBoxAdaptivePIDYaw.setText(resourceMap.getString("jCheckBoxAdaptivePIDYaw.text")); // NOI18N
        jCheckBoxAdaptivePIDYaw.setToolTipText(resourceMap.getString("jCheckBoxAdaptivePIDYaw.toolTipText")); // NOI18N
        jCheckBoxAdaptivePIDYaw.setName("jCheckBoxAdaptivePIDYaw"); // NOI18N
        groupPIDAdaptive.add(jCheckBoxAdaptivePIDYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 30, 70, -1));

        // jLabel42, jLabel91 and jLabel92 are 190 px wide from x = 30, ending at x = 220, where
        // the spinners begin. Each label is on the same y (60, 90, 120) as one spinner: threshold,
        // rate, then recovery factor.
        jLabel42.setText(resourceMap.getString("jLabel42.text")); // NOI18N
        jLabel42.setName("jLabel42"); // NOI18N
        groupPIDAdaptive.add(jLabel42, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, 190, -1));

        jLabel91.setText(resourceMap.getString("jLabel91.text")); // NOI18N
        jLabel91.setName("jLabel91"); // NOI18N
        groupPIDAdaptive.add(jLabel91, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 90, 190, -1));

        jLabel92.setText(resourceMap.getString("jLabel92.text")); // NOI18N
        jLabel92.setName("jLabel92"); // NOI18N
        groupPIDAdaptive.add(jLabel92, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 120, 190, -1));

        // The threshold and rate spinners each get a separate spinnerModel_255u model.
        jSpinnerAdaptivePIDThreshold.setModel(spinnerModel_255u());
        jSpinnerAdaptivePIDThreshold.setToolTipText(resourceMap.getString("jSpinnerAdaptivePIDThreshold.toolTipText")); // NOI18N
        jSpinnerAdaptivePIDThreshold.setName("jSpinnerAdaptivePIDThreshold"); // NOI18N
        groupPIDAdaptive.add(jSpinnerAdaptivePIDThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 60, 60, -1));

        jSpinnerAdaptivePIDRate.setModel(spinnerModel_255u());
        jSpinnerAdaptivePIDRate.setToolTipText(resourceMap.getString("jSpinnerAdaptivePIDRate.toolTipText")); // NOI18N
        jSpinnerAdaptivePIDRate.setName("jSpinnerAdaptivePIDRate"); // NOI18N
        groupPIDAdaptive.add(jSpinnerAdaptivePIDRate, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 90, 60, -1));

        // No setModel call is made, so as created here this spinner has JSpinner's default
        // unbounded Integer model with value 0 and step 1.
        jSpinnerAdaptivePIDRecoveryFactor.setToolTipText(resourceMap.getString("jSpinnerAdaptivePIDRecoveryFactor.toolTipText")); // NOI18N
        jSpinnerAdaptivePIDRecoveryFactor.setName("jSpinnerAdaptivePIDRecoveryFactor"); // NOI18N
        groupPIDAdaptive.add(jSpinnerAdaptivePIDRecoveryFactor, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 120, 60, -1));

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        groupPIDAdaptive.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 100, -1));

        // groupPIDAdaptive is placed at y = 570 to 740. Nothing on the form covers y = 510–570 in
        // the left column, and groupFiltersNotch starts exactly at 740, below it.
        add(groupPIDAdaptive);
        groupPIDAdaptive.setBounds(0, 570, 350, 170);

        // The notch group has, for each axis, three rows of frequency, width, gain and enable
        // controls. Its columns are at x = 100, 210, 320 and 430 and are shared by all nine rows.
        groupFiltersNotch.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupFiltersNotch.border.title"))); // NOI18N
        groupFiltersNotch.setName("groupFiltersNotch"); // NOI18N
        groupFiltersNotch.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Each axis label sits on the middle row of its three-row block: Roll at y = 80 (rows 50,
        // 80, 110), Pitch at 180 (150, 180, 210) and Yaw at 280 (250, 280, 310). The blocks are
        // 100 px apart, so adding a fourth row to a block would collide with the next one.
        jLabelRoll.setText(resourceMap.getString("jLabelRoll.text")); // NOI18N
        jLabelRoll.setName("jLabelRoll"); // NOI18N
        groupFiltersNotch.add(jLabelRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        // The column headers are on y = 30. jLabel89 (190–290) is centred on x = 240, like the
        // width spinners at 210–270, and jLabelFilterGain (300–400) is centred on 350, like the
        // gain spinners at 320–380. jLabel88 and jLabel90 span the frequency and enable columns.
        jLabel88.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel88.setText(resourceMap.getString("jLabel88.text")); // NOI18N
        jLabel88.setName("jLabel88"); // NOI18N
        groupFiltersNotch.add(jLabel88, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 30, 110, -1));

        jLabel89.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel89.setText(resourceMap.getString("jLabel89.text")); // NOI18N
        jLabel89.setName("jLabel89"); // NOI18N
        groupFiltersNotch.add(jLabel89, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 30, 100, -1));

        jLabel90.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel90.setText(resourceMap.getString("jLabel90.text")); // NOI18N
        jLabel90.setName("jLabel90"); // NOI18N
        groupFiltersNotch.add(jLabel90, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 30, 90, -1));

        // Width spinners use spinnerModel_255u and frequency spinners use spinnerModel_500u, one
        // call per spinner. In the first Roll row the width spinner is added before the frequency
        // spinner. This has no visible effect, because each position comes from its constraints.
        jSpinnerNotchRollWidth1.setModel(spinnerModel_255u());
        jSpinnerNotchRollWidth1.setName("jSpinnerNotchRollWidth1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollWidth1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 50, 60, -1));

        // The frequency spinners are all 60 px wide at x = 100. The row's y value is what ties a
        // frequency to the width, gain and enable controls of the same notch.
        jSpinnerNotchRollFreq1.setModel(spinnerModel_500u());
        jSpinnerNotchRollFreq1.setName("jSpinnerNotchRollFreq1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollFreq1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, 60, -1));

        // The notch enable check boxes have no text. The only header above them is jLabel90 at y =
        // 30, so their meaning depends on that single label.
        jCheckBoxNotchRollEnabled1.setName("jCheckBoxNotchRollEnabled1"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchRollEnabled1, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 50, -1, -1));

        jSpinnerNotchRollFreq2.setModel(spinnerModel_500u());
        jSpinnerNotchRollFreq2.setName("jSpinnerNotchRollFreq2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollFreq2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, 60, -1));

        jSpinnerNotchRollWidth2.setModel(spinnerModel_255u());
        jSpinnerNotchRollWidth2.setName("jSpinnerNotchRollWidth2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollWidth2, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 60, -1));

        jCheckBoxNotchRollEnabled2.setName("jCheckBoxNotchRollEnabled2"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchRollEnabled2, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 80, -1, -1));

        jSpinnerNotchRollFreq3.setModel(spinnerModel_500u());
        jSpinnerNotchRollFreq3.setName("jSpinnerNotchRollFreq3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollFreq3, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 110, 60, -1));

        jSpinnerNotchRollWidth3.setModel(spinnerModel_255u());
        jSpinnerNotchRollWidth3.setName("jSpinnerNotchRollWidth3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollWidth3, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 110, 60, -1));

        jCheckBoxNotchRollEnabled3.setName("jCheckBoxNotchRollEnabled3"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchRollEnabled3, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 110, -1, -1));

        // Vertical separators jSeparator6, jSeparator9 and jSeparator8 stand at x = 80, 10 px wide
        // and 60 px tall, beside the Roll (y = 60–120), Pitch (160–220) and Yaw (260–320) blocks,
        // between the axis label and the frequency column.
        jSeparator6.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator6.setName("jSeparator6"); // NOI18N
        groupFiltersNotch.add(jSeparator6, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 60, 10, 60));

        jLabelPitch.setText(resourceMap.getString("jLabelPitch.text")); // NOI18N
        jLabelPitch.setName("jLabelPitch"); // NOI18N
        groupFiltersNotch.add(jLabelPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        jSpinnerNotchPitchFreq1.setModel(spinnerModel_500u());
        jSpinnerNotchPitchFreq1.setName("jSpinnerNotchPitchFreq1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchFreq1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 150, 60, -1));

        jSpinnerNotchPitchWidth1.setModel(spinnerModel_255u());
        jSpinnerNotchPitchWidth1.setName("jSpinnerNotchPitchWidth1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchWidth1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 150, 60, -1));

        jCheckBoxNotchPitchEnabled1.setName("jCheckBoxNotchPitchEnabled1"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchPitchEnabled1, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 150, -1, -1));

        // jSeparator7 is the tall separator at x = 480. It runs from y = 50 to 330 (50 + 280),
        // down the right of the enable column and through all three axis blocks.
        jSeparator7.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator7.setName("jSeparator7"); // NOI18N
        groupFiltersNotch.add(jSeparator7, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 50, 10, 280));

        jSpinnerNotchPitchFreq2.setModel(spinnerModel_500u());
        jSpinnerNotchPitchFreq2.setName("jSpinnerNotchPitchFreq2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchFreq2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 180, 60, -1));

        jSpinnerNotchPitchWidth2.setModel(spinnerModel_255u());
        jSpinnerNotchPitchWidth2.setName("jSpinnerNotchPitchWidth2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchWidth2, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 180, 60, -1));

        jCheckBoxNotchPitchEnabled2.setName("jCheckBoxNotchPitchEnabled2"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchPitchEnabled2, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 180, -1, -1));

        jSpinnerNotchPitchFreq3.setModel(spinnerModel_500u());
        jSpinnerNotchPitchFreq3.setName("jSpinnerNotchPitchFreq3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchFreq3, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 210, 60, -1));

        jSpinnerNotchPitchWidth3.setModel(spinnerModel_255u());
        jSpinnerNotchPitchWidth3.setName("jSpinnerNotchPitchWidth3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchWidth3, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 210, 60, -1));

        jCheckBoxNotchPitchEnabled3.setName("jCheckBoxNotchPitchEnabled3"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchPitchEnabled3, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 210, -1, -1));

        jLabelYaw.setText(resourceMap.getString("jLabelYaw.text")); // NOI18N
        jLabelYaw.setName("jLabelYaw"); // NOI18N
        groupFiltersNotch.add(jLabelYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, -1, -1));

        jSeparator8.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator8.setName("jSeparator8"); // NOI18N
        groupFiltersNotch.add(jSeparator8, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 260, 10, 60));

        jSpinnerNotchYawFreq1.setModel(spinnerModel_500u());
        jSpinnerNotchYawFreq1.setName("jSpinnerNotchYawFreq1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawFreq1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 250, 60, -1));

        jSpinnerNotchYawWidth1.setModel(spinnerModel_255u());
        jSpinnerNotchYawWidth1.setName("jSpinnerNotchYawWidth1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawWidth1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 250, 60, -1));

        jCheckBoxNotchYawEnabled1.setName("jCheckBoxNotchYawEnabled1"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchYawEnabled1, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 250, -1, -1));

        jSpinnerNotchYawFreq2.setModel(spinnerModel_500u());
        jSpinnerNotchYawFreq2.setName("jSpinnerNotchYawFreq2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawFreq2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 280, 60, -1));

        jSpinnerNotchYawWidth2.setModel(spinnerModel_255u());
        jSpinnerNotchYawWidth2.setName("jSpinnerNotchYawWidth2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawWidth2, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 280, 60, -1));

        jCheckBoxNotchYawEnabled2.setName("jCheckBoxNotchYawEnabled2"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchYawEnabled2, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 280, -1, -1));

        jSpinnerNotchYawFreq3.setModel(spinnerModel_500u());
        jSpinnerNotchYawFreq3.setName("jSpinnerNotchYawFreq3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawFreq3, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 310, 60, -1));

        jSpinnerNotchYawWidth3.setModel(spinnerModel_255u());
        jSpinnerNotchYawWidth3.setName("jSpinnerNotchYawWidth3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawWidth3, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 310, 60, -1));

        jCheckBoxNotchYawEnabled3.setName("jCheckBoxNotchYawEnabled3"); // NOI18N
        groupFiltersNotch.add(jCheckBoxNotchYawEnabled3, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 310, -1, -1));

        // The nine notch gain spinners use spinnerModel_100s, one call each. They are placed at x
        // = 320 on the same y as the frequency spinner of their notch.
        jSpinnerNotchRollGain1.setModel(spinnerModel_100s());
        jSpinnerNotchRollGain1.setName("jSpinnerNotchRollGain1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollGain1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 50, 60, -1));

        jSpinnerNotchRollGain2.setModel(spinnerModel_100s());
        jSpinnerNotchRollGain2.setName("jSpinnerNotchRollGain2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollGain2, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 80, 60, -1));

        jSpinnerNotchRollGain3.setModel(spinnerModel_100s());
        jSpinnerNotchRollGain3.setName("jSpinnerNotchRollGain3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchRollGain3, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 110, 60, -1));

        jSpinnerNotchPitchGain1.setModel(spinnerModel_100s());
        jSpinnerNotchPitchGain1.setName("jSpinnerNotchPitchGain1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchGain1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 150, 60, -1));

        jSpinnerNotchPitchGain2.setModel(spinnerModel_100s());
        jSpinnerNotchPitchGain2.setName("jSpinnerNotchPitchGain2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchGain2, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 180, 60, -1));

        jSpinnerNotchPitchGain3.setModel(spinnerModel_100s());
        jSpinnerNotchPitchGain3.setName("jSpinnerNotchPitchGain3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchPitchGain3, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 210, 60, -1));

        jSpinnerNotchYawGain1.setModel(spinnerModel_100s());
        jSpinnerNotchYawGain1.setName("jSpinnerNotchYawGain1"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawGain1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 250, 60, -1));

        jSpinnerNotchYawGain2.setModel(spinnerModel_100s());
        jSpinnerNotchYawGain2.setName("jSpinnerNotchYawGain2"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawGain2, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 280, 60, -1));

        jSpinnerNotchYawGain3.setModel(spinnerModel_100s());
        jSpinnerNotchYawGain3.setName("jSpinnerNotchYawGain3"); // NOI18N
        groupFiltersNotch.add(jSpinnerNotchYawGain3, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 310, 60, -1));

        // The gain column header at x = 300, width 100, is centred over the gain spinners (320 +
        // 30 = 300 + 50 = 350).
        jLabelFilterGain.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelFilterGain.setText(resourceMap.getString("jLabelFilterGain.text")); // NOI18N
        jLabelFilterGain.setName("jLabelFilterGain"); // NOI18N
        groupFiltersNotch.add(jLabelFilterGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 30, 100, -1));

        jSeparator9.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator9.setName("jSeparator9"); // NOI18N
        groupFiltersNotch.add(jSeparator9, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 160, 10, 60));

        // groupFiltersNotch ends at y = 1090 (740 + 350), exactly where the two momentum groups
        // start.
        add(groupFiltersNotch);
        groupFiltersNotch.setBounds(0, 740, 705, 350);

        // The momentum calibration group holds per-axis momentum spinners, a calibrate button, a
        // feed-forward check box with its LPF frequency spinner, and a max-acceleration check box.
        groupMomentumCalibrate.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupMomentumCalibrate.border.title"))); // NOI18N
        groupMomentumCalibrate.setName("groupMomentumCalibrate"); // NOI18N
        groupMomentumCalibrate.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelMomentumRoll.setText(resourceMap.getString("jLabelMomentumRoll.text")); // NOI18N
        jLabelMomentumRoll.setName("jLabelMomentumRoll"); // NOI18N
        groupMomentumCalibrate.add(jLabelMomentumRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jLabelMomentumPitch.setText(resourceMap.getString("jLabelMomentumPitch.text")); // NOI18N
        jLabelMomentumPitch.setName("jLabelMomentumPitch"); // NOI18N
        groupMomentumCalibrate.add(jLabelMomentumPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        jLabelMomentumYaw.setText(resourceMap.getString("jLabelMomentumYaw.text")); // NOI18N
        jLabelMomentumYaw.setName("jLabelMomentumYaw"); // NOI18N
        groupMomentumCalibrate.add(jLabelMomentumYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jLabelMomentum.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMomentum.setText(resourceMap.getString("jLabelMomentum.text")); // NOI18N
        jLabelMomentum.setName("jLabelMomentum"); // NOI18N
        groupMomentumCalibrate.add(jLabelMomentum, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, 110, -1));

        // Integer range 0–65535 (2^16 − 1) with default 0 and step 1. The Pitch and Yaw spinners
        // reuse the Roll tooltip key.
        jSpinnerMomentumRoll.setModel(new javax.swing.SpinnerNumberModel(0, 0, 65535, 1));
        jSpinnerMomentumRoll.setToolTipText(resourceMap.getString("jSpinnerMomentumRoll.toolTipText")); // NOI18N
        jSpinnerMomentumRoll.setName("jSpinnerMomentumRoll"); // NOI18N
        groupMomentumCalibrate.add(jSpinnerMomentumRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 40, 60, -1));

        jSpinnerMomentumPitch.setModel(new javax.swing.SpinnerNumberModel(0, 0, 65535, 1));
        jSpinnerMomentumPitch.setToolTipText(resourceMap.getString("jSpinnerMomentumRoll.toolTipText")); // NOI18N
        jSpinnerMomentumPitch.setName("jSpinnerMomentumPitch"); // NOI18N
        groupMomentumCalibrate.add(jSpinnerMomentumPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 70, 60, -1));

        jSpinnerMomentumYaw.setModel(new javax.swing.SpinnerNumberModel(0, 0, 65535, 1));
        jSpinnerMomentumYaw.setToolTipText(resourceMap.getString("jSpinnerMomentumRoll.toolTipText")); // NOI18N
        jSpinnerMomentumYaw.setName("jSpinnerMomentumYaw"); // NOI18N
        groupMomentumCalibrate.add(jSpinnerMomentumYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 100, 60, -1));

        // The calibrate button is bound to the "momentumCalibrate" action. It sits at (200, 70) on
        // the Pitch row, to the right of the spinner column, which spans x = 100–160.
        jButtonMomentumCalibrate.setAction(actionMap.get("momentumCalibrate")); // NOI18N
        jButtonMomentumCalibrate.setText(resourceMap.getString("jButtonMomentumCalibrate.text")); // NOI18N
        jButtonMomentumCalibrate.setToolTipText(resourceMap.getString("jButtonMomentumCalibrate.toolTipText")); // NOI18N
        jButtonMomentumCalibrate.setName("jButtonMomentumCalibrate"); // NOI18N
        groupMomentumCalibrate.add(jButtonMomentumCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 70, -1, -1));

        jCheckBoxMomentumFF.setText(resourceMap.getString("jCheckBoxMomentumFF.text")); // NOI18N
        jCheckBoxMomentumFF.setToolTipText(resourceMap.getString("jCheckBoxMomentumFF.toolTipText")); // NOI18N
        jCheckBoxMomentumFF.setName("jCheckBoxMomentumFF"); // NOI18N
        // The check box is 320 px wide with top vertical alignment, so any extra height leaves its
        // text at the top. Beneath it, jLabelCtrlLPFFreq at x = 60 is indented relative to the
        // check box at x = 20.
        jCheckBoxMomentumFF.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        groupMomentumCalibrate.add(jCheckBoxMomentumFF, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 320, -1));

        // The label and jSpinnerCtrlFFLPFFreq share y = 160. The spinner at x = 220 with width 70
        // ends at 290, within the 350 px group.
        jLabelCtrlLPFFreq.setText(resourceMap.getString("jLabelCtrlLPFFreq.text")); // NOI18N
        jLabelCtrlLPFFreq.setName("jLabelCtrlLPFFreq"); // NOI18N
        groupMomentumCalibrate.add(jLabelCtrlLPFFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 160, -1, -1));

        // No setModel call is made, so as created here this spinner keeps JSpinner's default
        // unbounded Integer model starting at 0.
        jSpinnerCtrlFFLPFFreq.setToolTipText(resourceMap.getString("jSpinnerCtrlFFLPFFreq.toolTipText")); // NOI18N
        jSpinnerCtrlFFLPFFreq.setName("jSpinnerCtrlFFLPFFreq"); // NOI18N
        groupMomentumCalibrate.add(jSpinnerCtrlFFLPFFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 160, 70, -1));

        jCBMomentumMaxAcc.setText(resourceMap.getString("jCBMomentumMaxAcc.text")); // NOI18N
        jCBMomentumMaxAcc.setToolTipText(resourceMap.getString("jCBMomentumMaxAcc.toolTipText")); // NOI18N
        jCBMomentumMaxAcc.setName("jCBMomentumMaxAcc"); // NOI18N
        groupMomentumCalibrate.add(jCBMomentumMaxAcc, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));

        // groupMomentumCalibrate covers the left half from y = 1090 to 1310 (1090 + 220).
        add(groupMomentumCalibrate);
        groupMomentumCalibrate.setBounds(0, 1090, 350, 220);

        // The momentum settings group pairs a stimulus spinner and an ellipticity spinner per
        // axis, followed by two check boxes.
        groupMomentumSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupMomentumSettings.border.title"))); // NOI18N
        groupMomentumSettings.setName("groupMomentumSettings"); // NOI18N
        groupMomentumSettings.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelMCRoll.setText(resourceMap.getString("jLabelMCRoll.text")); // NOI18N
        jLabelMCRoll.setName("jLabelMCRoll"); // NOI18N
        groupMomentumSettings.add(jLabelMCRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jLabelMCPitch.setText(resourceMap.getString("jLabelMCPitch.text")); // NOI18N
        jLabelMCPitch.setName("jLabelMCPitch"); // NOI18N
        groupMomentumSettings.add(jLabelMCPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        jLabelMCYaw.setText(resourceMap.getString("jLabelMCYaw.text")); // NOI18N
        jLabelMCYaw.setName("jLabelMCYaw"); // NOI18N
        groupMomentumSettings.add(jLabelMCYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jLabelMomentumCalibStrength.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMomentumCalibStrength.setText(resourceMap.getString("jLabelMomentumCalibStrength.text")); // NOI18N
        jLabelMomentumCalibStrength.setName("jLabelMomentumCalibStrength"); // NOI18N
        groupMomentumSettings.add(jLabelMomentumCalibStrength, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 20, 170, -1));

        // Stimulus values run 1–255 and start at 1, so zero can never be chosen and the down arrow
        // has no effect at the default. The Pitch and Yaw spinners reuse the Roll tooltip key.
        jSpinnerMomentumStimulusRoll.setModel(new javax.swing.SpinnerNumberModel(1, 1, 255, 1));
        jSpinnerMomentumStimulusRoll.setToolTipText(resourceMap.getString("jSpinnerMomentumStimulusRoll.toolTipText")); // NOI18N
        jSpinnerMomentumStimulusRoll.setName("jSpinnerMomentumStimulusRoll"); // NOI18N
        groupMomentumSettings.add(jSpinnerMomentumStimulusRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 40, 60, -1));

        jSpinnerMomentumStimulusPitch.setModel(new javax.swing.SpinnerNumberModel(1, 1, 255, 1));
        jSpinnerMomentumStimulusPitch.setToolTipText(resourceMap.getString("jSpinnerMomentumStimulusRoll.toolTipText")); // NOI18N
        jSpinnerMomentumStimulusPitch.setName("jSpinnerMomentumStimulusPitch"); // NOI18N
        groupMomentumSettings.add(jSpinnerMomentumStimulusPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 70, 60, -1));

        jSpinnerMomentumStimulusYaw.setModel(new javax.swing.SpinnerNumberModel(1, 1, 255, 1));
        jSpinnerMomentumStimulusYaw.setToolTipText(resourceMap.getString("jSpinnerMomentumStimulusRoll.toolTipText")); // NOI18N
        jSpinnerMomentumStimulusYaw.setName("jSpinnerMomentumStimulusYaw"); // NOI18N
        groupMomentumSettings.add(jSpinnerMomentumStimulusYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 100, 60, -1));

        jLabelElliptic.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelElliptic.setText(resourceMap.getString("jLabelElliptic.text")); // NOI18N
        jLabelElliptic.setName("jLabelElliptic"); // NOI18N
        groupMomentumSettings.add(jLabelElliptic, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 20, 110, -1));

        // Ellipticity is a Float from 0.05 to 12.0 in steps of 0.05, with default 1.0. From the
        // default, about 19 down-clicks reach the minimum ((1.0 − 0.05) / 0.05 = 19) and about 220
        // up-clicks reach the maximum ((12.0 − 1.0) / 0.05 = 220). Stepping is done in float
        // arithmetic.
        jSpinnerMomentumEllipticityRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.05f), Float.valueOf(12.0f), Float.valueOf(0.05f)));
        jSpinnerMomentumEllipticityRoll.setToolTipText(resourceMap.getString("jSpinnerMomentumEllipticityRoll.toolTipText")); // NOI18N
        jSpinnerMomentumEllipticityRoll.setName("jSpinnerMomentumEllipticityRoll"); // NOI18N
        groupMomentumSettings.add(jSpinnerMomentumEllipticityRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 40, 50, -1));

        jSpinnerMomentumEllipticityPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.05f), Float.valueOf(12.0f), Float.valueOf(0.05f)));
        jSpinnerMomentumEllipticityPitch.setToolTipText(resourceMap.getString("jSpinnerMomentumEllipticityRoll.toolTipText")); // NOI18N
        jSpinnerMomentumEllipticityPitch.setName("jSpinnerMomentumEllipticityPitch"); // NOI18N
        groupMomentumSettings.add(jSpinnerMomentumEllipticityPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 70, 50, -1));

        jSpinnerMomentumEllipticityYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.05f), Float.valueOf(12.0f), Float.valueOf(0.05f)));
        jSpinnerMomentumEllipticityYaw.setToolTipText(resourceMap.getString("jSpinnerMomentumEllipticityRoll.toolTipText")); // NOI18N
        jSpinnerMomentumEllipticityYaw.setName("jSpinnerMomentumEllipticityYaw"); // NOI18N
        groupMomentumSettings.add(jSpinnerMomentumEllipticityYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 100, 50, -1));

        // The check box at x = 100 with width 240 ends at 340, inside the 350 px group.
        // jCBCalibMomentumInNormalPos sits 20 px below it at the same x.
        jCheckBoxAutoCalibrateMomentum.setText(resourceMap.getString("jCheckBoxAutoCalibrateMomentum.text")); // NOI18N
        jCheckBoxAutoCalibrateMomentum.setToolTipText(resourceMap.getString("jCheckBoxAutoCalibrateMomentum.toolTipText")); // NOI18N
        jCheckBoxAutoCalibrateMomentum.setName("jCheckBoxAutoCalibrateMomentum"); // NOI18N
        groupMomentumSettings.add(jCheckBoxAutoCalibrateMomentum, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 130, 240, -1));

        jCBCalibMomentumInNormalPos.setText(resourceMap.getString("jCBCalibMomentumInNormalPos.text")); // NOI18N
        jCBCalibMomentumInNormalPos.setName("jCBCalibMomentumInNormalPos"); // NOI18N
        groupMomentumSettings.add(jCBCalibMomentumInNormalPos, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 150, -1, -1));

        // groupMomentumSettings covers the right half from y = 1090 to 1280, which is shorter than
        // its left neighbour ending at 1310. groupCoggingCorrection therefore starts at 1340 to
        // clear both.
        add(groupMomentumSettings);
        groupMomentumSettings.setBounds(350, 1090, 350, 190);

        // The cogging group has per-axis calibrate, angle, LPF, speed and period controls. Below
        // them are calibrate and reset buttons, the file action radio buttons, info value labels
        // and a view area.
        groupCoggingCorrection.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupCoggingCorrection.border.title"))); // NOI18N
        groupCoggingCorrection.setName("groupCoggingCorrection"); // NOI18N
        groupCoggingCorrection.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // All three axis calibrate check boxes start selected, so by default every axis is
        // included. The Pitch and Yaw boxes reuse the Roll tooltip key.
        jCheckBoxCoggingCalibRoll.setSelected(true);
        jCheckBoxCoggingCalibRoll.setText(resourceMap.getString("jCheckBoxCoggingCalibRoll.text")); // NOI18N
        jCheckBoxCoggingCalibRoll.setToolTipText(resourceMap.getString("jCheckBoxCoggingCalibRoll.toolTipText")); // NOI18N
        jCheckBoxCoggingCalibRoll.setName("jCheckBoxCoggingCalibRoll"); // NOI18N
        groupCoggingCorrection.add(jCheckBoxCoggingCalibRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, -1, -1));

        // Bound to the "buttonCoggingCalibrate" action. It is placed at (200, 140) with width 170,
        // ending at 370, and jButtonCoggingCalibReset starts at 380, leaving a 10 px gap between
        // them.
        jButtonCoggingCalib.setAction(actionMap.get("buttonCoggingCalibrate")); // NOI18N
        jButtonCoggingCalib.setText(resourceMap.getString("jButtonCoggingCalib.text")); // NOI18N
        jButtonCoggingCalib.setToolTipText(resourceMap.getString("jButtonCoggingCalib.toolTipText")); // NOI18N
        jButtonCoggingCalib.setName("jButtonCoggingCalib"); // NOI18N
        groupCoggingCorrection.add(jButtonCoggingCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 140, 170, -1));

        // The axis labels use rows y = 50, 80 and 110 for Roll, Pitch and Yaw. Every per-axis
        // spinner and check box in this group follows the same rows.
        jLabelCoggingRoll.setText(resourceMap.getString("jLabelCoggingRoll.text")); // NOI18N
        jLabelCoggingRoll.setName("jLabelCoggingRoll"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jLabelCoggingPitch.setText(resourceMap.getString("jLabelCoggingPitch.text")); // NOI18N
        jLabelCoggingPitch.setName("jLabelCoggingPitch"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jLabelCoggingYaw.setText(resourceMap.getString("jLabelCoggingYaw.text")); // NOI18N
        jLabelCoggingYaw.setName("jLabelCoggingYaw"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        jLabelCoggingCalibrate.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelCoggingCalibrate.setText(resourceMap.getString("jLabelCoggingCalibrate.text")); // NOI18N
        jLabelCoggingCalibrate.setName("jLabelCoggingCalibrate"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 30, 80, -1));

        jCheckBoxCoggingCalibPitch.setSelected(true);
        jCheckBoxCoggingCalibPitch.setText(resourceMap.getString("jCheckBoxCoggingCalibPitch.text")); // NOI18N
        jCheckBoxCoggingCalibPitch.setToolTipText(resourceMap.getString("jCheckBoxCoggingCalibRoll.toolTipText")); // NOI18N
        jCheckBoxCoggingCalibPitch.setName("jCheckBoxCoggingCalibPitch"); // NOI18N
        groupCoggingCorrection.add(jCheckBoxCoggingCalibPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 80, -1, -1));

        jCheckBoxCoggingCalibYaw.setSelected(true);
        jCheckBoxCoggingCalibYaw.setText(resourceMap.getString("jCheckBoxCoggingCalibYaw.text")); // NOI18N
        jCheckBoxCoggingCalibYaw.setToolTipText(resourceMap.getString("jCheckBoxCoggingCalibRoll.toolTipText")); // NOI18N
        jCheckBoxCoggingCalibYaw.setName("jCheckBoxCoggingCalibYaw"); // NOI18N
        groupCoggingCorrection.add(jCheckBoxCoggingCalibYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 110, -1, -1));

        jLabelCoggingCalibAngle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelCoggingCalibAngle.setText(resourceMap.getString("jLabelCoggingCalibAngle.text")); // NOI18N
        jLabelCoggingCalibAngle.setName("jLabelCoggingCalibAngle"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingCalibAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 30, 90, -1));

        // Angle is an Integer from 0 to 360 with default 180, the midpoint. The Pitch and Yaw
        // angle spinners get identical models and share the Roll tooltip key.
        jSpinnerCoggingAngleRoll.setModel(new javax.swing.SpinnerNumberModel(180, 0, 360, 1));
        jSpinnerCoggingAngleRoll.setToolTipText(resourceMap.getString("jSpinnerCoggingAngleRoll.toolTipText")); // NOI18N
        jSpinnerCoggingAngleRoll.setName("jSpinnerCoggingAngleRoll"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingAngleRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 50, 60, -1));

        jLabelCoggingLPF.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelCoggingLPF.setText(resourceMap.getString("jLabelCoggingLPF.text")); // NOI18N
        jLabelCoggingLPF.setName("jLabelCoggingLPF"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 30, 110, -1));

        // LPF is an Integer from 0 to 100 with default 30. Pitch and Yaw get identical models and
        // share the Roll tooltip key.
        jSpinnerCoggingLPFRoll.setModel(new javax.swing.SpinnerNumberModel(30, 0, 100, 1));
        jSpinnerCoggingLPFRoll.setToolTipText(resourceMap.getString("jSpinnerCoggingLPFRoll.toolTipText")); // NOI18N
        jSpinnerCoggingLPFRoll.setName("jSpinnerCoggingLPFRoll"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingLPFRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 50, 50, -1));

        // The save and load buttons are bound to "buttonCoggingSaveFile" and
        // "buttonCoggingLoadFile". Together with jButtonCoggingRequest they form one column at x =
        // 360, 160 px wide, on rows y = 190, 220 and 250.
        jButtonCoggingSave.setAction(actionMap.get("buttonCoggingSaveFile")); // NOI18N
        jButtonCoggingSave.setText(resourceMap.getString("jButtonCoggingSave.text")); // NOI18N
        jButtonCoggingSave.setName("jButtonCoggingSave"); // NOI18N
        groupCoggingCorrection.add(jButtonCoggingSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 220, 160, -1));

        jButtonCoggingLoad.setAction(actionMap.get("buttonCoggingLoadFile")); // NOI18N
        jButtonCoggingLoad.setText(resourceMap.getString("jButtonCoggingLoad.text")); // NOI18N
        jButtonCoggingLoad.setName("jButtonCoggingLoad"); // NOI18N
        groupCoggingCorrection.add(jButtonCoggingLoad, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 250, 160, -1));

        // Each radio button is added to buttonGroupCoggingFile, so at most one of Roll, Pitch and
        // Yaw can be selected at a time. The ButtonGroup is not a component and is never added to
        // a panel.
        buttonGroupCoggingFile.add(jRadioButtonCoggingAxisYaw);
        jRadioButtonCoggingAxisYaw.setText(resourceMap.getString("jRadioButtonCoggingAxisYaw.text")); // NOI18N
        // All three radio buttons start disabled. setSelected still works on a disabled button,
        // which is how Roll becomes the group's selection below, even though the user cannot
        // change it until the buttons are enabled.
        jRadioButtonCoggingAxisYaw.setEnabled(false);
        jRadioButtonCoggingAxisYaw.setName("jRadioButtonCoggingAxisYaw"); // NOI18N
        groupCoggingCorrection.add(jRadioButtonCoggingAxisYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 250, -1, -1));

        // The file action label at y = 170 heads the radio column, whose rows are Roll at y = 190,
        // Pitch at 220 and Yaw at 250.
        jLabelCoggingFileAction.setText(resourceMap.getString("jLabelCoggingFileAction.text")); // NOI18N
        jLabelCoggingFileAction.setName("jLabelCoggingFileAction"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingFileAction, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, -1));

        buttonGroupCoggingFile.add(jRadioButtonCoggingAxisRoll);
        // Roll is the initial selection in buttonGroupCoggingFile. Because the group keeps a
        // single selection, selecting any other button in it later clears this one.
        jRadioButtonCoggingAxisRoll.setSelected(true);
        jRadioButtonCoggingAxisRoll.setText(resourceMap.getString("jRadioButtonCoggingAxisRoll.text")); // NOI18N
        jRadioButtonCoggingAxisRoll.setEnabled(false);
        jRadioButtonCoggingAxisRoll.setName("jRadioButtonCoggingAxisRoll"); // NOI18N
        groupCoggingCorrection.add(jRadioButtonCoggingAxisRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, -1));

        buttonGroupCoggingFile.add(jRadioButtonCoggingAxisPitch);
        jRadioButtonCoggingAxisPitch.setText(resourceMap.getString("jRadioButtonCoggingAxisPitch.text")); // NOI18N
        jRadioButtonCoggingAxisPitch.setEnabled(false);
        jRadioButtonCoggingAxisPitch.setName("jRadioButtonCoggingAxisPitch"); // NOI18N
        groupCoggingCorrection.add(jRadioButtonCoggingAxisPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        // Bound to the "buttonCoggingCalibReset" action; it shares the y = 140 row with the
        // calibrate button.
        jButtonCoggingCalibReset.setAction(actionMap.get("buttonCoggingCalibReset")); // NOI18N
        jButtonCoggingCalibReset.setText(resourceMap.getString("jButtonCoggingCalibReset.text")); // NOI18N
        jButtonCoggingCalibReset.setToolTipText(resourceMap.getString("jButtonCoggingCalibReset.toolTipText")); // NOI18N
        jButtonCoggingCalibReset.setName("jButtonCoggingCalibReset"); // NOI18N
        groupCoggingCorrection.add(jButtonCoggingCalibReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 140, 170, -1));

        // Four caption/value label pairs follow: period, table size, angle range and amplitude.
        // Captions are at x = 150 with width 100 and values at x = 260 with width 90, on rows y =
        // 190, 210, 230 and 250. The value labels get their starting text from the resource map.
        jLabelCoggingPeriod.setText(resourceMap.getString("jLabelCoggingPeriod.text")); // NOI18N
        jLabelCoggingPeriod.setName("jLabelCoggingPeriod"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingPeriod, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 190, 100, -1));

        // Bound to "buttonCoggingRequestInfo" and placed at the top of the x = 360 button column,
        // level with the period row of the info labels.
        jButtonCoggingRequest.setAction(actionMap.get("buttonCoggingRequestInfo")); // NOI18N
        jButtonCoggingRequest.setText(resourceMap.getString("jButtonCoggingRequest.text")); // NOI18N
        jButtonCoggingRequest.setName("jButtonCoggingRequest"); // NOI18N
        groupCoggingCorrection.add(jButtonCoggingRequest, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 190, 160, -1));

        // deriveFont(float) returns a copy of the label's current font with only the size changed,
        // here 2 points larger; for example, a 12-point font becomes 14 points. It reads the font
        // the label holds at this moment, so it must run after construction. The same step is
        // repeated for each value label.
        jLabelCoggingPeriodVal.setFont(jLabelCoggingPeriodVal.getFont().deriveFont(jLabelCoggingPeriodVal.getFont().getSize()+2f));
        jLabelCoggingPeriodVal.setText(resourceMap.getString("jLabelCoggingPeriodVal.text")); // NOI18N
        jLabelCoggingPeriodVal.setName("jLabelCoggingPeriodVal"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingPeriodVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 190, 90, -1));

        jLabelCoggingTableSize.setText(resourceMap.getString("jLabelCoggingTableSize.text")); // NOI18N
        jLabelCoggingTableSize.setName("jLabelCoggingTableSize"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingTableSize, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 210, 100, -1));

        jLabelCoggingTableSizeVal.setFont(jLabelCoggingTableSizeVal.getFont().deriveFont(jLabelCoggingTableSizeVal.getFont().getSize()+2f));
        jLabelCoggingTableSizeVal.setText(resourceMap.getString("jLabelCoggingTableSizeVal.text")); // NOI18N
        jLabelCoggingTableSizeVal.setName("jLabelCoggingTableSizeVal"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingTableSizeVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 210, 90, -1));

        jLabelCoggingAngleRange.setText(resourceMap.getString("jLabelCoggingAngleRange.text")); // NOI18N
        jLabelCoggingAngleRange.setName("jLabelCoggingAngleRange"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingAngleRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 230, 100, -1));

        jLabelCoggingAngleRangeVal.setFont(jLabelCoggingAngleRangeVal.getFont().deriveFont(jLabelCoggingAngleRangeVal.getFont().getSize()+2f));
        jLabelCoggingAngleRangeVal.setText(resourceMap.getString("jLabelCoggingAngleRangeVal.text")); // NOI18N
        jLabelCoggingAngleRangeVal.setName("jLabelCoggingAngleRangeVal"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingAngleRangeVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 230, 90, -1));

        jLabelCoggingAmplitude.setText(resourceMap.getString("jLabelCoggingAmplitude.text")); // NOI18N
        jLabelCoggingAmplitude.setName("jLabelCoggingAmplitude"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingAmplitude, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 250, 100, -1));

        jLabelCoggingAmplitudeVal.setFont(jLabelCoggingAmplitudeVal.getFont().deriveFont(jLabelCoggingAmplitudeVal.getFont().getSize()+2f));
        jLabelCoggingAmplitudeVal.setText(resourceMap.getString("jLabelCoggingAmplitudeVal.text")); // NOI18N
        jLabelCoggingAmplitudeVal.setName("jLabelCoggingAmplitudeVal"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingAmplitudeVal, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 250, 90, -1));

        // The Yaw and Pitch LPF spinners are created in reverse order, but their rows come from y
        // = 110 and 80 in the constraints. Each gets its own model with the Roll spinner's bounds.
        jSpinnerCoggingLPFYaw.setModel(new javax.swing.SpinnerNumberModel(30, 0, 100, 1));
        jSpinnerCoggingLPFYaw.setToolTipText(resourceMap.getString("jSpinnerCoggingLPFRoll.toolTipText")); // NOI18N
        jSpinnerCoggingLPFYaw.setName("jSpinnerCoggingLPFYaw"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingLPFYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 110, 50, -1));

        jSpinnerCoggingLPFPitch.setModel(new javax.swing.SpinnerNumberModel(30, 0, 100, 1));
        jSpinnerCoggingLPFPitch.setToolTipText(resourceMap.getString("jSpinnerCoggingLPFRoll.toolTipText")); // NOI18N
        jSpinnerCoggingLPFPitch.setName("jSpinnerCoggingLPFPitch"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingLPFPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 80, 50, -1));

        jSpinnerCoggingAngleYaw.setModel(new javax.swing.SpinnerNumberModel(180, 0, 360, 1));
        jSpinnerCoggingAngleYaw.setToolTipText(resourceMap.getString("jSpinnerCoggingAngleRoll.toolTipText")); // NOI18N
        jSpinnerCoggingAngleYaw.setName("jSpinnerCoggingAngleYaw"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingAngleYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 110, 60, -1));

        jSpinnerCoggingAnglePitch.setModel(new javax.swing.SpinnerNumberModel(180, 0, 360, 1));
        jSpinnerCoggingAnglePitch.setToolTipText(resourceMap.getString("jSpinnerCoggingAngleRoll.toolTipText")); // NOI18N
        jSpinnerCoggingAnglePitch.setName("jSpinnerCoggingAnglePitch"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingAnglePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 80, 60, -1));

        jLabelCoggingSpeed.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelCoggingSpeed.setText(resourceMap.getString("jLabelCoggingSpeed.text")); // NOI18N
        jLabelCoggingSpeed.setName("jLabelCoggingSpeed"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 30, 80, -1));

        // Speed is an Integer from 1 to 255 with default 30; the minimum of 1 keeps zero out of
        // range. All three axes share the Roll tooltip key.
        jSpinnerCoggingSpeedYaw.setModel(new javax.swing.SpinnerNumberModel(30, 1, 255, 1));
        jSpinnerCoggingSpeedYaw.setToolTipText(resourceMap.getString("jSpinnerCoggingSpeedRoll.toolTipText")); // NOI18N
        jSpinnerCoggingSpeedYaw.setName("jSpinnerCoggingSpeedYaw"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingSpeedYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 110, 50, -1));

        jSpinnerCoggingSpeedPitch.setModel(new javax.swing.SpinnerNumberModel(30, 1, 255, 1));
        jSpinnerCoggingSpeedPitch.setToolTipText(resourceMap.getString("jSpinnerCoggingSpeedRoll.toolTipText")); // NOI18N
        jSpinnerCoggingSpeedPitch.setName("jSpinnerCoggingSpeedPitch"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingSpeedPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 80, 50, -1));

        jSpinnerCoggingSpeedRoll.setModel(new javax.swing.SpinnerNumberModel(30, 1, 255, 1));
        jSpinnerCoggingSpeedRoll.setToolTipText(resourceMap.getString("jSpinnerCoggingSpeedRoll.toolTipText")); // NOI18N
        jSpinnerCoggingSpeedRoll.setName("jSpinnerCoggingSpeedRoll"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingSpeedRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 50, 50, -1));

        jLabelCoggingIterations.setText(resourceMap.getString("jLabelCoggingIterations.text")); // NOI18N
        jLabelCoggingIterations.setName("jLabelCoggingIterations"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingIterations, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 130, -1));

        // Iterations run from 2 to 6 in steps of 2, starting at 2, so the arrows offer only 2, 4
        // and 6. A typed 3 or 5 is accepted, because the model does not snap to the step. From 5,
        // an up-click to 7 exceeds the maximum and is refused.
        jSpinnerCoggingIterations.setModel(new javax.swing.SpinnerNumberModel(2, 2, 6, 2));
        jSpinnerCoggingIterations.setToolTipText(resourceMap.getString("jSpinnerCoggingIterations.toolTipText")); // NOI18N
        jSpinnerCoggingIterations.setName("jSpinnerCoggingIterations"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingIterations, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 140, 40, -1));

        // The period header at x = 424, width 120, spans the period spinners at x = 440 and the
        // auto check boxes at 500.
        jLabelCoggingCalibPeriod.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelCoggingCalibPeriod.setText(resourceMap.getString("jLabelCoggingCalibPeriod.text")); // NOI18N
        jLabelCoggingCalibPeriod.setName("jLabelCoggingCalibPeriod"); // NOI18N
        groupCoggingCorrection.add(jLabelCoggingCalibPeriod, new org.netbeans.lib.awtextra.AbsoluteConstraints(424, 30, 120, -1));

        // Period is a Float from 0.1 to 90.0 in steps of 0.1, with default 10.0. Pitch and Yaw get
        // identical models, and stepping is done in float arithmetic.
        jSpinnerCoggingPeriodRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(10.0f), Float.valueOf(0.1f), Float.valueOf(90.0f), Float.valueOf(0.1f)));
        jSpinnerCoggingPeriodRoll.setName("jSpinnerCoggingPeriodRoll"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingPeriodRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 50, 50, -1));

        // All three period auto check boxes start selected and sit at x = 500 on the same row as
        // their axis's period spinner.
        jCheckBoxCoggingPeriodAutoRoll.setSelected(true);
        jCheckBoxCoggingPeriodAutoRoll.setText(resourceMap.getString("jCheckBoxCoggingPeriodAutoRoll.text")); // NOI18N
        jCheckBoxCoggingPeriodAutoRoll.setName("jCheckBoxCoggingPeriodAutoRoll"); // NOI18N
        groupCoggingCorrection.add(jCheckBoxCoggingPeriodAutoRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 50, -1, -1));

        jSpinnerCoggingPeriodPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(10.0f), Float.valueOf(0.1f), Float.valueOf(90.0f), Float.valueOf(0.1f)));
        jSpinnerCoggingPeriodPitch.setName("jSpinnerCoggingPeriodPitch"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingPeriodPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 80, 50, -1));

        jCheckBoxCoggingPeriodAutoPitch.setSelected(true);
        jCheckBoxCoggingPeriodAutoPitch.setText(resourceMap.getString("jCheckBoxCoggingPeriodAutoPitch.text")); // NOI18N
        jCheckBoxCoggingPeriodAutoPitch.setName("jCheckBoxCoggingPeriodAutoPitch"); // NOI18N
        groupCoggingCorrection.add(jCheckBoxCoggingPeriodAutoPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 80, -1, -1));

        jSpinnerCoggingPeriodYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(10.0f), Float.valueOf(0.1f), Float.valueOf(90.0f), Float.valueOf(0.1f)));
        jSpinnerCoggingPeriodYaw.setName("jSpinnerCoggingPeriodYaw"); // NOI18N
        groupCoggingCorrection.add(jSpinnerCoggingPeriodYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 110, 50, -1));

        jCheckBoxCoggingPeriodAutoYaw.setSelected(true);
        jCheckBoxCoggingPeriodAutoYaw.setText(resourceMap.getString("jCheckBoxCoggingPeriodAutoYaw.text")); // NOI18N
        jCheckBoxCoggingPeriodAutoYaw.setName("jCheckBoxCoggingPeriodAutoYaw"); // NOI18N
        groupCoggingCorrection.add(jCheckBoxCoggingPeriodAutoYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 110, -1, -1));

        // The container lays out its single child, jPanelCogView, along a horizontal BoxLayout
        // axis. The child is sized between its minimum and maximum, so it stretches across the
        // container's 690 px width.
        jPanelCogViewContainer.setName("jPanelCogViewContainer"); // NOI18N
        jPanelCogViewContainer.setLayout(new javax.swing.BoxLayout(jPanelCogViewContainer, javax.swing.BoxLayout.LINE_AXIS));

        // jPanelCogView gets a raised etched border and a BorderLayout, but no children in this
        // method. Content placed into it later is positioned by BorderLayout regions.
        jPanelCogView.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        jPanelCogView.setName("jPanelCogView"); // NOI18N
        jPanelCogView.setLayout(new java.awt.BorderLayout());
        jPanelCogViewContainer.add(jPanelCogView);

        // The view container sits at (10, 280) and is 690×120, ending at y = 400, inside the
        // group's 410 px height.
        groupCoggingCorrection.add(jPanelCogViewContainer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 690, 120));

        // The only setup of this button's content is setAction, so its text and icon come entirely
        // from the "buttonCogViewNewWin" action. Centred text, a zero icon gap and 2 px margins
        // let it fit a 30×30 square at (670, 240), ending at (700, 270) just above the view at y =
        // 280.
        jButtonNewWindow1.setAction(actionMap.get("buttonCogViewNewWin")); // NOI18N
        jButtonNewWindow1.setToolTipText(resourceMap.getString("jButtonNewWindow1.toolTipText")); // NOI18N
        jButtonNewWindow1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonNewWindow1.setIconTextGap(0);
        jButtonNewWindow1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonNewWindow1.setName("jButtonNewWindow1"); // NOI18N
        groupCoggingCorrection.add(jButtonNewWindow1, new org.netbeans.lib.awtextra.AbsoluteConstraints(670, 240, 30, 30));

        // groupCoggingCorrection ends at y = 1750 (1340 + 410), exactly where groupStabAxes
        // starts.
        add(groupCoggingCorrection);
        groupCoggingCorrection.setBounds(0, 1340, 705, 410);

        // The stabilization axes group is a grid with one column per motor, at x = 160, 320 and
        // 480 for Roll, Pitch and Yaw. Rows hold the axis combo box, the threshold spinner, the
        // nine selection check boxes, the runtime-switch check boxes and the reset-target check
        // boxes.
        groupStabAxes.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupStabAxes.border.title"))); // NOI18N
        groupStabAxes.setName("groupStabAxes"); // NOI18N
        groupStabAxes.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The column captions sit at x = 160, 320 and 480, and jLabelStabAxesMotor labels the row
        // at x = 20. They are added in the order Yaw, caption, Roll, Pitch, which has no effect on
        // placement.
        jLabelStabAxesMotorYaw.setText(resourceMap.getString("jLabelStabAxesMotorYaw.text")); // NOI18N
        jLabelStabAxesMotorYaw.setName("jLabelStabAxesMotorYaw"); // NOI18N
        groupStabAxes.add(jLabelStabAxesMotorYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 30, -1, -1));

        jLabelStabAxesMotor.setText(resourceMap.getString("jLabelStabAxesMotor.text")); // NOI18N
        jLabelStabAxesMotor.setName("jLabelStabAxesMotor"); // NOI18N
        groupStabAxes.add(jLabelStabAxesMotor, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jLabelStabAxesMotorRoll.setText(resourceMap.getString("jLabelStabAxesMotorRoll.text")); // NOI18N
        jLabelStabAxesMotorRoll.setName("jLabelStabAxesMotorRoll"); // NOI18N
        groupStabAxes.add(jLabelStabAxesMotorRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 30, -1, -1));

        jLabelStabAxesMotorPitch.setText(resourceMap.getString("jLabelStabAxesMotorPitch.text")); // NOI18N
        jLabelStabAxesMotorPitch.setName("jLabelStabAxesMotorPitch"); // NOI18N
        groupStabAxes.add(jLabelStabAxesMotorPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 30, -1, -1));

        jLabelStabAxis.setText(resourceMap.getString("jLabelStabAxis.text")); // NOI18N
        jLabelStabAxis.setName("jLabelStabAxis"); // NOI18N
        groupStabAxes.add(jLabelStabAxis, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        // The combo boxes are 140 px wide at the column x values, and all three share the Roll
        // tooltip key. The gaps between columns (160 + 140 = 300 before 320) leave 20 px of
        // spacing.
        jComboBoxStabAxisYaw.setToolTipText(resourceMap.getString("jComboBoxStabAxisRoll.toolTipText")); // NOI18N
        jComboBoxStabAxisYaw.setName("jComboBoxStabAxisYaw"); // NOI18N
        groupStabAxes.add(jComboBoxStabAxisYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 60, 140, -1));

        jComboBoxStabAxisRoll.setToolTipText(resourceMap.getString("jComboBoxStabAxisRoll.toolTipText")); // NOI18N
        jComboBoxStabAxisRoll.setName("jComboBoxStabAxisRoll"); // NOI18N
        groupStabAxes.add(jComboBoxStabAxisRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 60, 140, -1));

        jComboBoxStabAxisPitch.setToolTipText(resourceMap.getString("jComboBoxStabAxisRoll.toolTipText")); // NOI18N
        jComboBoxStabAxisPitch.setName("jComboBoxStabAxisPitch"); // NOI18N
        groupStabAxes.add(jComboBoxStabAxisPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 60, 140, -1));

        jLabelMaxStabAngle.setText(resourceMap.getString("jLabelMaxStabAngle.text")); // NOI18N
        jLabelMaxStabAngle.setName("jLabelMaxStabAngle"); // NOI18N
        groupStabAxes.add(jLabelMaxStabAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        // The threshold is an Integer from 15 to 80 with default 15, the minimum, so only
        // up-clicks work at first. Only the Roll spinner gets a tooltip.
        jSpinnerStabThresholdR.setModel(new javax.swing.SpinnerNumberModel(15, 15, 80, 1));
        jSpinnerStabThresholdR.setToolTipText(resourceMap.getString("jSpinnerStabThresholdR.toolTipText")); // NOI18N
        jSpinnerStabThresholdR.setName("jSpinnerStabThresholdR"); // NOI18N
        groupStabAxes.add(jSpinnerStabThresholdR, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 90, 60, -1));

        jSpinnerStabThresholdP.setModel(new javax.swing.SpinnerNumberModel(15, 15, 80, 1));
        jSpinnerStabThresholdP.setName("jSpinnerStabThresholdP"); // NOI18N
        groupStabAxes.add(jSpinnerStabThresholdP, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 90, 60, -1));

        jSpinnerStabThresholdY.setModel(new javax.swing.SpinnerNumberModel(15, 15, 80, 1));
        jSpinnerStabThresholdY.setName("jSpinnerStabThresholdY"); // NOI18N
        groupStabAxes.add(jSpinnerStabThresholdY, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 90, 60, -1));

        jLabelStabAxesAutoSelect.setText(resourceMap.getString("jLabelStabAxesAutoSelect.text")); // NOI18N
        jLabelStabAxesAutoSelect.setName("jLabelStabAxesAutoSelect"); // NOI18N
        groupStabAxes.add(jLabelStabAxesAutoSelect, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

        // The nine jCBStabAxes check boxes form a 3×3 grid. The column (x = 160, 320, 480) follows
        // the first axis in the name, and the row (y = 120, 140, 160) follows the final letter R,
        // P or Y. For example, jCBStabAxesPitchY sits at (320, 160). All nine share the
        // "jCBStabAxesRollR.toolTipText" entry.
        jCBStabAxesRollY.setText(resourceMap.getString("jCBStabAxesRollY.text")); // NOI18N
        jCBStabAxesRollY.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesRollY.setName("jCBStabAxesRollY"); // NOI18N
        groupStabAxes.add(jCBStabAxesRollY, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 160, -1, -1));

        jCBStabAxesRollR.setText(resourceMap.getString("jCBStabAxesRollR.text")); // NOI18N
        jCBStabAxesRollR.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesRollR.setName("jCBStabAxesRollR"); // NOI18N
        groupStabAxes.add(jCBStabAxesRollR, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 120, -1, -1));

        jCBStabAxesRollP.setText(resourceMap.getString("jCBStabAxesRollP.text")); // NOI18N
        jCBStabAxesRollP.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesRollP.setName("jCBStabAxesRollP"); // NOI18N
        groupStabAxes.add(jCBStabAxesRollP, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 140, -1, -1));

        jCBStabAxesPitchR.setText(resourceMap.getString("jCBStabAxesPitchR.text")); // NOI18N
        jCBStabAxesPitchR.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesPitchR.setName("jCBStabAxesPitchR"); // NOI18N
        groupStabAxes.add(jCBStabAxesPitchR, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 120, -1, -1));

        jCBStabAxesPitchP.setText(resourceMap.getString("jCBStabAxesPitchP.text")); // NOI18N
        jCBStabAxesPitchP.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesPitchP.setName("jCBStabAxesPitchP"); // NOI18N
        groupStabAxes.add(jCBStabAxesPitchP, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 140, -1, -1));

        jCBStabAxesPitchY.setText(resourceMap.getString("jCBStabAxesPitchY.text")); // NOI18N
        jCBStabAxesPitchY.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesPitchY.setName("jCBStabAxesPitchY"); // NOI18N
        groupStabAxes.add(jCBStabAxesPitchY, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 160, -1, -1));

        jCBStabAxesYawR.setText(resourceMap.getString("jCBStabAxesYawR.text")); // NOI18N
        jCBStabAxesYawR.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesYawR.setName("jCBStabAxesYawR"); // NOI18N
        groupStabAxes.add(jCBStabAxesYawR, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 120, -1, -1));

        jCBStabAxesYawP.setText(resourceMap.getString("jCBStabAxesYawP.text")); // NOI18N
        jCBStabAxesYawP.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesYawP.setName("jCBStabAxesYawP"); // NOI18N
        groupStabAxes.add(jCBStabAxesYawP, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 140, -1, -1));

        jCBStabAxesYawY.setText(resourceMap.getString("jCBStabAxesYawY.text")); // NOI18N
        jCBStabAxesYawY.setToolTipText(resourceMap.getString("jCBStabAxesRollR.toolTipText")); // NOI18N
        jCBStabAxesYawY.setName("jCBStabAxesYawY"); // NOI18N
        groupStabAxes.add(jCBStabAxesYawY, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 160, -1, -1));

        // The runtime auto-switch check boxes take row y = 180 in the three columns, and all share
        // the R box's tooltip key.
        jCBAutoSwitchRuntimeR.setText(resourceMap.getString("jCBAutoSwitchRuntimeR.text")); // NOI18N
        jCBAutoSwitchRuntimeR.setToolTipText(resourceMap.getString("jCBAutoSwitchRuntimeR.toolTipText")); // NOI18N
        jCBAutoSwitchRuntimeR.setName("jCBAutoSwitchRuntimeR"); // NOI18N
        groupStabAxes.add(jCBAutoSwitchRuntimeR, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 180, -1, -1));

        jCBAutoSwitchRuntimeY.setText(resourceMap.getString("jCBAutoSwitchRuntimeY.text")); // NOI18N
        jCBAutoSwitchRuntimeY.setToolTipText(resourceMap.getString("jCBAutoSwitchRuntimeR.toolTipText")); // NOI18N
        jCBAutoSwitchRuntimeY.setName("jCBAutoSwitchRuntimeY"); // NOI18N
        groupStabAxes.add(jCBAutoSwitchRuntimeY, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 180, -1, -1));

        jCBAutoSwitchRuntimeP.setText(resourceMap.getString("jCBAutoSwitchRuntimeP.text")); // NOI18N
        jCBAutoSwitchRuntimeP.setToolTipText(resourceMap.getString("jCBAutoSwitchRuntimeR.toolTipText")); // NOI18N
        jCBAutoSwitchRuntimeP.setName("jCBAutoSwitchRuntimeP"); // NOI18N
        groupStabAxes.add(jCBAutoSwitchRuntimeP, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 180, -1, -1));

        // The reset-target label sits on its own line at y = 210, and its three check boxes are on
        // the next row, y = 230. All of them use the label's tooltip key.
        jLabelRestTargetOnAxisChange.setText(resourceMap.getString("jLabelRestTargetOnAxisChange.text")); // NOI18N
        jLabelRestTargetOnAxisChange.setToolTipText(resourceMap.getString("jLabelRestTargetOnAxisChange.toolTipText")); // NOI18N
        jLabelRestTargetOnAxisChange.setName("jLabelRestTargetOnAxisChange"); // NOI18N
        groupStabAxes.add(jLabelRestTargetOnAxisChange, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, -1, -1));

        jCBResetTargetOnAxisChangeR.setText(resourceMap.getString("jCBResetTargetOnAxisChangeR.text")); // NOI18N
        jCBResetTargetOnAxisChangeR.setToolTipText(resourceMap.getString("jLabelRestTargetOnAxisChange.toolTipText")); // NOI18N
        jCBResetTargetOnAxisChangeR.setName("jCBResetTargetOnAxisChangeR"); // NOI18N
        groupStabAxes.add(jCBResetTargetOnAxisChangeR, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 230, -1, -1));

        // Unlike the R box, the P and Y boxes get no text, so only the column captions at the top
        // identify their axis.
        jCBResetTargetOnAxisChangeP.setToolTipText(resourceMap.getString("jLabelRestTargetOnAxisChange.toolTipText")); // NOI18N
        jCBResetTargetOnAxisChangeP.setName("jCBResetTargetOnAxisChangeP"); // NOI18N
        groupStabAxes.add(jCBResetTargetOnAxisChangeP, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 230, -1, -1));

        jCBResetTargetOnAxisChangeY.setToolTipText(resourceMap.getString("jLabelRestTargetOnAxisChange.toolTipText")); // NOI18N
        jCBResetTargetOnAxisChangeY.setName("jCBResetTargetOnAxisChangeY"); // NOI18N
        groupStabAxes.add(jCBResetTargetOnAxisChangeY, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 230, -1, -1));

        // groupStabAxes covers y = 1750 to 2010 (1750 + 260), and groupFrameIMUFF starts right at
        // 2010.
        add(groupStabAxes);
        groupStabAxes.setBounds(0, 1750, 705, 260);

        // The FrameIMUFF group holds three labelled spinners, for LPF, clip and gain, on rows y =
        // 40, 70 and 100.
        groupFrameIMUFF.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupFrameIMUFF.border.title"))); // NOI18N
        groupFrameIMUFF.setName("groupFrameIMUFF"); // NOI18N
        groupFrameIMUFF.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        // jLabel2 is 140 px wide from x = 20, ending at 160, and the spinners start at x = 170,
        // leaving a 10 px gap.
        groupFrameIMUFF.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 140, -1));

        // Integer from 1 to 255 with default 1, so zero cannot be chosen.
        jSpinnerFIMUFF_LPF.setModel(new javax.swing.SpinnerNumberModel(1, 1, 255, 1));
        jSpinnerFIMUFF_LPF.setName("jSpinnerFIMUFF_LPF"); // NOI18N
        groupFrameIMUFF.add(jSpinnerFIMUFF_LPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 40, 60, -1));

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        groupFrameIMUFF.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        // The clip and gain spinners run from 0 to 255 with default 0 and get separate models.
        // Only the gain spinner has a tooltip.
        jSpinnerFIMUFF_clip.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        jSpinnerFIMUFF_clip.setName("jSpinnerFIMUFF_clip"); // NOI18N
        groupFrameIMUFF.add(jSpinnerFIMUFF_clip, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 70, 60, -1));

        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N
        groupFrameIMUFF.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jSpinnerFIMUFF_gain.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        jSpinnerFIMUFF_gain.setToolTipText(resourceMap.getString("jSpinnerFIMUFF_gain.toolTipText")); // NOI18N
        jSpinnerFIMUFF_gain.setName("jSpinnerFIMUFF_gain"); // NOI18N
        groupFrameIMUFF.add(jSpinnerFIMUFF_gain, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 100, 60, -1));

        // groupFrameIMUFF is the bottom-most group, ending at y = 2150 (2010 + 140). Any new group
        // must be placed below that y, or the groups beneath its intended position must be moved
        // down.
        add(groupFrameIMUFF);
        groupFrameIMUFF.setBounds(0, 2010, 350, 140);

    }
    // Variables declaration - do not modify//GEN-BEGIN:variables


    // ===== members from TabbedPanelStabilizationSettings.4.java =====
/*
 * A Swing settings tab that mirrors the stabilization part of the board parameters for three axes:
 * PID terms and gain, low-pass and notch filters, momentum, stabilization-axis selection and
 * adaptive PID. updateBoardParams copies the current profile and the global params into the
 * controls while isUpdating is set, and applyBoardParams reads them back into the same objects,
 * packing checkboxes into bit fields. updateBoardVerUI enables, hides or rebuilds controls from
 * board features and firmware version. Changes to jCheckBoxPIDv3 rewrite the P/I/D values of every
 * profile after confirmation, and auto-PID results arrive through updateAutoPIDInfo, which
 * refreshes only the PID controls.
 */

/**
 * Every per-axis array field is indexed by axis 0..2, matching the three-iteration loops in each
 * method.
 */

    /**
     * Returns at once while updateBoardParams is pushing values, so programmatic setSelected calls
     * never start a conversion; otherwise the confirm dialog and conversion are deferred with
     * invokeLater so they run after the item event has finished.
     */
    private void jCheckBoxPIDv3ItemStateChanged(ItemEvent evt)
    {
        if(isUpdating)
            return;
        // Selecting the checkbox converts in one direction and clearing it converts back; the
        // direction is captured now because the Runnable runs later.
        final boolean to_v2 = evt.getStateChange() == ItemEvent.SELECTED;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                BoardParams params = BoardParams.getCurParams();
                if(params != null &&
                        mainView.showConfirmDialog(to_v2 ?
                            resourceMap.getString("pid_convert.confirm.v1_to_v2") :
                            resourceMap.getString("pid_convert.confirm.v2_to_v1"))
                        )
                {
                    StringBuilder warnStr = new StringBuilder();
                    // One-based profile number, used only in the warning text.
                    int profileId = 1;
                    // All profiles are converted, not just the current one, though only the
                    // current one is shown afterwards.
                    for(BoardProfile p: params.profiles)
                    {
                        for(int axis = 0; axis < 3; axis++)
                        {
                            if(to_v2)
                            {
                                p.I_f[axis] = p.P_f[axis];
                                p.P_f[axis] = p.D_f[axis];
                                p.D_f[axis] = 0.0f;
                            }else
                            {
                                // The reverse rotation overwrites D, so a non-zero D is reported
                                // per profile and axis before it is lost.
                                if(p.D_f[axis] != 0.0f)
                                {
                                    warnStr.append(resourceMap.getString("pid_convert.warn.pid2_has_non_zero_D",
                                        profileId, BoardParams.getAxisName(axis)));
                                }
                                // Example of the reverse step: P=30, I=10, D=5 becomes P=10, I=0,
                                // D=30 after the warning for D=5.
                                p.D_f[axis] = p.P_f[axis];
                                p.P_f[axis] = p.I_f[axis];
                                p.I_f[axis] = 0.0f;
                            }
                        }
                        profileId++;
                    }
                    // Bit 0x10 of general_flags4 is the same bit that updateBoardParams shows in
                    // jCheckBoxPIDv3 and applyBoardParams writes back.
                    params.general_flags4 = BoardParams.updateBit(params.general_flags4,
                            0x10, to_v2);
                    // Reloads the controls from the converted params; the isUpdating guard it sets
                    // keeps this from re-entering the checkbox handler.
                    updateBoardParams(params);
                    String resultMsg = resourceMap.getString("pid_convert.info.result");
                    if(warnStr.length() != 0)
                        resultMsg = resourceMap.getString("pid_convert.warn.wrapper", warnStr)+resultMsg;
                    mainView.showInfoMessage(resultMsg);
                    
                }
            }
        });
    }

    /**
     * Fills only the PID and filter controls from a profile; it does not set isUpdating itself, so
     * callers that need the guard must set it.
     */
    private void updatePIDParams(BoardProfile p)
    {
        for(int axis = 0; axis < 3; axis++)
        {
            spinnerP[axis].setValue(p.P_f[axis]);
            spinnerI[axis].setValue(p.I_f[axis]);
            spinnerD[axis].setValue(p.D_f[axis]);
            spinnerOuterP[axis].setValue(p.outerP[axis]);

            spinnerPIDGain[axis].setValue(p.getPIDGain(axis));

            spinnerLPFFreq[axis].setValue(p.lpfFreq[axis]);
            checkBoxLPFEnabled[axis].setSelected(p.lpfEnabled[axis]);
            checkBoxLPF1[axis].setSelected(p.lpf1[axis]);
            spinnerLPFQInv[axis].setValue(p.get_LPF_Q_inv(axis));

            spinnerD_LPFFreq[axis].setValue(p.d_lpfFreq[axis]);
            // A D low-pass frequency of zero means disabled; applyBoardParams stores 0 when this
            // checkbox is cleared.
            checkBoxD_LPFEnabled[axis].setSelected(p.d_lpfFreq[axis] > 0);
        }
    }

    /**
     * Shows the profile at params.curProfile plus the global momentum and flag values; isUpdating
     * stays true for the whole copy so listeners ignore these programmatic changes.
     */
    public void updateBoardParams(BoardParams params)
    {
        isUpdating = true;

        BoardProfile p = params.profiles[params.curProfile];

        updatePIDParams(p);

        for(int axis = 0; axis < 3; axis++)
        {
            spinnerNotchFreq1[axis].setValue(p.notchFreq1[axis]);
            spinnerNotchFreq2[axis].setValue(p.notchFreq2[axis]);
            spinnerNotchFreq3[axis].setValue(p.notchFreq3[axis]);

            spinnerNotchWidth1[axis].setValue(p.notchWidth1[axis]);
            spinnerNotchWidth2[axis].setValue(p.notchWidth2[axis]);
            spinnerNotchWidth3[axis].setValue(p.notchWidth3[axis]);
            
            spinnerNotchGain1[axis].setValue(p.notchGain1[axis]);
            spinnerNotchGain2[axis].setValue(p.notchGain2[axis]);
            spinnerNotchGain3[axis].setValue(p.notchGain3[axis]);
            
            checkBoxNotchEnabled1[axis].setSelected(p.notchEnabled1[axis]);
            checkBoxNotchEnabled2[axis].setSelected(p.notchEnabled2[axis]);
            checkBoxNotchEnabled3[axis].setSelected(p.notchEnabled3[axis]);
            
            spinnerMomentum[axis].setValue(params.momentum[axis]);
            spinnerMomentumStimulus[axis].setValue(params.momentum_stimulus[axis]);
            // A stored ellipticity of 0 is replaced by 20 in params itself, so it displays as 20 *
            // 0.05 = 1.0 and is saved back as 20.
            if(params.momentum_ellipticity[axis] == 0)
                params.momentum_ellipticity[axis] = 20;
            spinnerMomentumEllipticity[axis].setValue(params.momentum_ellipticity[axis]*0.05F);

            // stabAxis packs several settings: bits 0-1 hold the combo index, bits 2-4 (4 << i,
            // i.e. 4, 8, 16) the three axis checkboxes, 0x20 auto switch and 0x40 reset target.
            comboBoxStabAxis[axis].setSelectedIndex(p.stabAxis[axis] & 3);
            for(int i = 0; i < 3; i++)
                cbStabAxes[axis][i].setSelected((p.stabAxis[axis] & (4 << i)) > 0);
            cbAutoSwitchRuntime[axis].setSelected((p.stabAxis[axis] & 0x20) > 0);
            cbResetTargetOnAxisChange[axis].setSelected((p.stabAxis[axis] & 0x40) > 0);
            // profile_flags2 holds one bit per axis at 2 << axis, i.e. 2, 4 and 8.
            cbLowAnglePrior[axis].setSelected((p.profile_flags2 & (2<<axis)) > 0);

            spinnerStabThreshold[axis].setValue(p.stabThreshold[axis]);

            // Inverted: the checkbox is selected when bit 16 << axis (16, 32, 64) of
            // profile_flags3 is clear.
            cbErrCorrShort[axis].setSelected((p.profile_flags3 & (16L<<axis)) == 0L);

        }

        // adaptivePIDEnabled uses bit 0 for roll, bit 1 for pitch and bit 2 for yaw.
        jCheckBoxAdaptivePIDRoll.setSelected((p.adaptivePIDEnabled & 0x1) != 0);
        jCheckBoxAdaptivePIDPitch.setSelected((p.adaptivePIDEnabled & 0x2) != 0);
        jCheckBoxAdaptivePIDYaw.setSelected((p.adaptivePIDEnabled & 0x4) != 0);
        jSpinnerAdaptivePIDThreshold.setValue(p.adaptivePIDThreshold);
        jSpinnerAdaptivePIDRate.setValue(p.adaptivePIDRate);
        jSpinnerAdaptivePIDRecoveryFactor.setValue(p.adaptivePIDRecoveryFactor);

        jCheckBoxAutoCalibrateMomentum.setSelected((params.general_flags2 & 8) > 0);
        jCheckBoxMomentumFF.setSelected((params.general_flags2 & 0x10) > 0);
        
        jCBMomentumMaxAcc.setSelected((params.general_flags4 & 1) > 0);
        jCBCalibMomentumInNormalPos.setSelected((params.general_flags4 & 2) > 0);
        jCheckBoxPIDv3.setSelected((params.general_flags4 & 0x10) > 0);

        jCheckBoxOuterMotorLimitFreeRotation.setSelected((p.profile_flags1 & 0x2000) > 0);
        jSpinnerImproveMidMotPos.setValue(params.improve_mid_mot_pos);

        jSpinnerServoOuterPGain.setValue(p.servo_outerP_gain);
        jSpinnerServoOuterI.setValue(p.servo_outerI);

        jSpinnerCtrlFFLPFFreq.setValue(params.control_ff_lpf_freq);

        // The guard is cleared before the follow-up calls, so onStabAxisStateChanged and the
        // auto-PID dialog run as for a normal change.
        isUpdating = false;
        onStabAxisStateChanged(null);
        dialogAutoPID2.updateBoardParams(params);
    }

    /**
     * Adjusts controls to the connected board; every enable test is ANDed with
     * GroupView.isComponentEnabled, so board checks can only narrow what GroupView allows.
     */
    public void updateBoardVerUI()
    {
        // Enabled when the first feature flag is present, or when firmware is 2735 or later and
        // the second feature flag is present.
        jSpinnerImproveMidMotPos.setEnabled((BoardInfo.hasBoardFeature(32768L) ||
                (BoardInfo.checkMinFirmwareVer(2735) &&
                BoardInfo.hasBoardFeature(4294967296L))) &&
                GroupView.isComponentEnabled(jSpinnerImproveMidMotPos));
        boolean pid_ext_range = BoardInfo.hasExtPIDRange();
        boolean hasLPF1 = BoardInfo.hasLPF1();
        for(int axis = 0; axis < 3; axis++)
        {
            spinnerLPFQInv[axis].setEnabled(pid_ext_range);
            checkBoxLPF1[axis].setEnabled(hasLPF1);
            // Spinner models are rebuilt only when the PID range mode changes
            if(this.pid_ext_range == null || pid_ext_range != this.pid_ext_range.booleanValue())
            {
                // In extended range the P, I, D and gain spinners get log-scale models from
                // LogSpinnerModel in place of linear ones.
                if(pid_ext_range)
                {
                    LogSpinnerModel.setModelAndEditor(spinnerP[axis], 5.0, 255.0, 255, 5.0);
                    LogSpinnerModel.setModelAndEditor(spinnerI[axis], 5.0, 255.0, 255, 5.0);
                    LogSpinnerModel.setModelAndEditor(spinnerD[axis], 5.0, 255.0, 255, 5.0);

                    LogSpinnerModel.setModelAndEditor(spinnerPIDGain[axis], 0.02f, 50.0, 254, 0.0);
                }else
                {
                    setSpinnerNumberModelAndEditor(spinnerP[axis], spinnerModel_255u());
                    setSpinnerNumberModelAndEditor(spinnerI[axis], spinnerModel_255u());
                    setSpinnerNumberModelAndEditor(spinnerD[axis], spinnerModel_255u());
                    // Linear gain model: starts at 1.0 and runs from 0.12 to 5.2 in steps of 0.02.
                    setSpinnerNumberModelAndEditor(spinnerPIDGain[axis], new SpinnerNumberModel(1.0, 0.12f, 5.2f, 0.02f));
                }
            }
            this.spinnerStabThreshold[axis].setEnabled(BoardInfo.
                    checkMinFirmwareVer(2707) &&
                    GroupView.isComponentEnabled(this.spinnerStabThreshold[axis]));
            this.cbAutoSwitchRuntime[axis].setEnabled(BoardInfo.
                    checkMinFirmwareVer(2707) &&
                    GroupView.isComponentEnabled(this.cbAutoSwitchRuntime[axis]));
            this.cbResetTargetOnAxisChange[axis].setEnabled(BoardInfo.
                    checkMinFirmwareVer(2707) &&
                    GroupView.isComponentEnabled(this.cbResetTargetOnAxisChange[axis]));
        }
        // Stored after the loop so all three axes compare against the previous mode; storing it
        // inside the loop would skip the rebuild for axes 1 and 2.
        this.pid_ext_range = pid_ext_range;
        // This checkbox is hidden rather than disabled when PID v3 support is missing.
        jCheckBoxPIDv3.setVisible(BoardInfo.hasPID_V3_support() &&
                GroupView.isComponentEnabled(jCheckBoxPIDv3));
    }

    /**
     * Inverse of updateBoardParams: writes the controls into the profile at params.curProfile and
     * into the global fields of the same params object.
     */
    public void applyBoardParams(BoardParams params)
    {
        BoardProfile p = params.profiles[params.curProfile];

        for(int axis = 0; axis < 3; axis++)
        {
            p.P_f[axis] = ((Number)spinnerP[axis].getValue()).floatValue();
            p.I_f[axis] = ((Number)spinnerI[axis].getValue()).floatValue();
            p.D_f[axis] = ((Number)spinnerD[axis].getValue()).floatValue();
            p.outerP[axis] = ((Number)spinnerOuterP[axis].getValue()).intValue();

            p.setPIDGain(axis, ((Number)spinnerPIDGain[axis].getValue()).floatValue());

            p.notchFreq1[axis] = ((Number)spinnerNotchFreq1[axis].getValue()).intValue();
            p.notchFreq2[axis] = ((Number)spinnerNotchFreq2[axis].getValue()).intValue();
            p.notchFreq3[axis] = ((Number)spinnerNotchFreq3[axis].getValue()).intValue();
            
            p.notchWidth1[axis] = ((Number)spinnerNotchWidth1[axis].getValue()).intValue();
            p.notchWidth2[axis] = ((Number)spinnerNotchWidth2[axis].getValue()).intValue();
            p.notchWidth3[axis] = ((Number)spinnerNotchWidth3[axis].getValue()).intValue();
            
            p.notchGain1[axis] = ((Number)spinnerNotchGain1[axis].getValue()).intValue();
            p.notchGain2[axis] = ((Number)spinnerNotchGain2[axis].getValue()).intValue();
            p.notchGain3[axis] = ((Number)spinnerNotchGain3[axis].getValue()).intValue();
            
            p.notchEnabled1[axis] = checkBoxNotchEnabled1[axis].isSelected();
            p.notchEnabled2[axis] = checkBoxNotchEnabled2[axis].isSelected();
            p.notchEnabled3[axis] = checkBoxNotchEnabled3[axis].isSelected();

            p.lpfFreq[axis] = ((Number)spinnerLPFFreq[axis].getValue()).intValue();
            p.set_LPF_Q_inv(axis, ((Number)spinnerLPFQInv[axis].getValue()).floatValue());

            p.lpfEnabled[axis] = checkBoxLPFEnabled[axis].isSelected();
            p.lpf1[axis] = checkBoxLPF1[axis].isSelected();

            // A cleared D low-pass checkbox stores 0 whatever the spinner shows, which
            // updateBoardParams reads back as disabled.
            p.d_lpfFreq[axis] = (checkBoxD_LPFEnabled[axis].isSelected()) ? ((Number)spinnerD_LPFFreq[axis].getValue()).intValue() : 0;

            params.momentum[axis] = ((Number)spinnerMomentum[axis].getValue()).intValue();
            params.momentum_stimulus[axis] = ((Number)spinnerMomentumStimulus[axis].getValue()).intValue();
            // Converts the displayed ratio back to steps of 0.05, rounded and capped at 255; e.g.
            // 1.37 / 0.05 = 27.4 rounds to 27.
            params.momentum_ellipticity[axis] = Math.min(Math.round(((Number)spinnerMomentumEllipticity[axis].getValue()).floatValue() /
                    0.05F), 255);

            // stabAxis is reassigned from the combo index and then has flag bits ORed in, so any
            // bit not set below ends up cleared.
            p.stabAxis[axis] = comboBoxStabAxis[axis].getSelectedIndex();
            for(int i = 0; i < 3; i++)
            {
                if(cbStabAxes[axis][i].isSelected())
                    p.stabAxis[axis] |= (4 << i);
            }
            if(cbAutoSwitchRuntime[axis].isSelected())
                p.stabAxis[axis] |= 0x20;
            if(cbResetTargetOnAxisChange[axis].isSelected())
                p.stabAxis[axis] |= 0x40;
            p.profile_flags2 = BoardParams.updateBit(p.profile_flags2,
                    (2<<axis), cbLowAnglePrior[axis].isSelected());
            p.stabThreshold[axis] = ((Number)spinnerStabThreshold[axis].getValue()).intValue();

            // Inverted like the display: a selected checkbox clears bit 16 << axis.
            p.profile_flags3 = BoardParams.updateBitL(p.profile_flags3,
                    (16L<<axis), !cbErrCorrShort[axis].isSelected());
        }

        // The three values occupy separate bits, so adding them gives the same result as ORing
        // them.
        p.adaptivePIDEnabled = (jCheckBoxAdaptivePIDRoll.isSelected() ? 0x1 : 0)
            + (jCheckBoxAdaptivePIDPitch.isSelected() ? 0x2 : 0)
            + (jCheckBoxAdaptivePIDYaw.isSelected() ? 0x4 : 0);
        p.adaptivePIDThreshold = ((Number)jSpinnerAdaptivePIDThreshold.getValue()).intValue();
        p.adaptivePIDRate = ((Number)jSpinnerAdaptivePIDRate.getValue()).intValue();
        p.adaptivePIDRecoveryFactor = ((Number)jSpinnerAdaptivePIDRecoveryFactor.getValue()).intValue();

        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 8,
                jCheckBoxAutoCalibrateMomentum.isSelected());
        params.general_flags2 = BoardParams.updateBit(params.general_flags2, 16,
                jCheckBoxMomentumFF.isSelected());

        params.general_flags4 = BoardParams.updateBit(params.general_flags4, 1,
                jCBMomentumMaxAcc.isSelected());
        params.general_flags4 = BoardParams.updateBit(params.general_flags4, 2,
                jCBCalibMomentumInNormalPos.isSelected());
        // Writes the same 0x10 bit that the conversion handler sets.
        params.general_flags4 = BoardParams.updateBit(params.general_flags4, 16,
                jCheckBoxPIDv3.isSelected());

        params.improve_mid_mot_pos = ((Number)jSpinnerImproveMidMotPos.getValue()).intValue();

        p.servo_outerP_gain = ((Number)jSpinnerServoOuterPGain.getValue()).floatValue();
        p.servo_outerI = ((Number)jSpinnerServoOuterI.getValue()).floatValue();

        params.control_ff_lpf_freq = ((Number)jSpinnerCtrlFFLPFFreq.getValue()).intValue();
    }

    /**
     * Copies auto-PID results into the current profile and refreshes only the PID and filter
     * controls; nothing is copied when there is no current profile.
     */
    public void updateAutoPIDInfo(AutoPIDInfo info)
    {
        BoardParams.getCurParams();
        BoardProfile p = BoardParams.getCurProfile();
        if(p != null)
        {
            for(int axis = 0; axis < 3; axis++)
            {
                p.P_f[axis] = info.P[axis];
                p.I_f[axis] = info.I[axis];
                p.D_f[axis] = info.D[axis];

                p.lpfFreq[axis] = info.lpf_freq[axis];
                // A zero compressed gain leaves the existing gain in place.
                if(info.pid_gain[axis] != 0)
                    p.setPIDGainCompressed(axis, info.pid_gain[axis]);
                // The D low-pass frequency is taken only when BoardInfo.autoPID2() is true.
                if(BoardInfo.autoPID2())
                    p.d_lpfFreq[axis] = info.d_lpf_freq[axis];
            }
            // Called without the isUpdating guard, so listeners on these controls see these
            // updates.
            updatePIDParams(p);
        }
        // The older dialog only gets the state when it was opened earlier through buttonAutoPID.
        if(dialogAutoPID != null)
            dialogAutoPID.showState(info);
    }

    /**
     * The action is enabled only while the framework property "connected" is true.
     */
    @Action(enabledProperty = "connected")
    public void buttonAutoPID()
    {
        // Prefers the AutoPID2 dialog when the board supports it, falls back to the older dialog,
        // and otherwise shows an error.
        if(BoardInfo.hasAutoPID2())
        {
            try
            {
                dialogAutoPID2.showDialog();
            }catch(Exception e)
            {
                // Any exception from opening the dialog is logged and shown to the user instead of
                // being passed up.
                logger.stackTrace(e);
                mainView.showErrorMessage(e.toString());
            }
        }else if(BoardInfo.hasAutoPID())
        {
            // The older dialog is created on first use and then reused, which keeps its state for
            // updateAutoPIDInfo.
            if(dialogAutoPID == null)
                dialogAutoPID = new DialogAutoPID(mainView.getFrame(), null);
            dialogAutoPID.showDialog();
        }else
        {
            mainView.showErrorMessage(resourceMap.getString("error.auto_pid_not_supported_2_73"));
        }
    }


    // ===== members from TabbedPanelStabilizationSettings.5.java =====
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
                    if(sel_axis[i] == sel_axis[axis] && p != null && p.outputMap[i] != 0){
                        // If an earlier axis with a nonzero output map already uses this source,
                        // the source moves on cyclically 1→2→3→1. For example, if axis 1 defaults
                        // to 2 and axis 0 already took 2, axis 1 gets 3 and its combo shows index
                        // 3.
                        sel_axis[axis] = sel_axis[axis] % 3 + 1;
                        comboBoxStabAxis[axis].setSelectedIndex(sel_axis[axis] == axis + 1 ? 0 : sel_axis[axis]);
                        i = -1;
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
