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

/**
 * Fields declared without an access modifier, such as dialogAutoPID, coggingInfo, pid_ext_range
 * and cogViewPanel, are package-private, so other classes in sbgc.ui can read and replace them
 * directly, while the private controls are reachable only from inside this class.
 */
public class TabbedPanelStabilizationSettings extends TabbedPanelBase implements ITabbedPanel {

    /**
     * Starts as null, and since it is not final it can be assigned, replaced or cleared at any
     * time, so any code reading it has to allow for null.
     */
    DialogAutoPID dialogAutoPID = null;
    /**
     * Being final and having no initializer, this must be assigned exactly once on every
     * constructor path; the compiler rejects a constructor that leaves it unset or sets it twice,
     * and it cannot be replaced afterwards.
     */
    final DialogAutoPID2 dialogAutoPID2;

    /**
     * The explicit null matches the default for reference fields, so "no array yet" and "an array
     * of length zero" remain two different states for any reader.
     */
    CoggingCalibInfo[] coggingInfo = null;
    /**
     * A plain boolean that defaults to false; it is not volatile, so by itself it gives no
     * visibility guarantee between threads.
     */
    private boolean isUpdating = false;
     
//<editor-fold defaultstate="collapsed" desc="Variables and arrays">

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
    private JComboBox[] comboBoxStabAxis;
       

//</editor-fold>

    int coggingCalib_axis_prev = -1;
    /**
     * A Boolean rather than a boolean, so it has three states: null, TRUE and FALSE. It starts as
     * null, and unboxing it in a condition while it is still null throws NullPointerException, so
     * a null check has to come first.
     */
    Boolean pid_ext_range = null;

    /**
     * Built by a field initializer, which runs before the constructor body, so the panel already
     * exists when constructor code runs and is non-null unless reassigned.
     */
    LUTViewPanel cogViewPanel = new LUTViewPanel();
    /**
     * Three DataViewSeries references declared together; each starts as null and is independent of
     * the others.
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
    private JButton jButtonAutoPID;
    private JButton jButtonCoggingCalib;
    private JButton jButtonCoggingCalibReset;
    private JButton jButtonCoggingLoad;
    private JButton jButtonCoggingRequest;
    private JButton jButtonCoggingSave;
    private JButton jButtonMomentumCalibrate;
    private JButton jButtonNewWindow1;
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
    private JComboBox jComboBoxStabAxisPitch;
    private JComboBox jComboBoxStabAxisRoll;
    private JComboBox jComboBoxStabAxisYaw;
    /**
     * The numbered labels, jLabel1 through jLabel106 with gaps, carry no meaning in their names;
     * the names alone do not tell which setting each label belongs to.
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

}
