/*
 * Builds the follow-settings tab and moves its values between Swing controls and the selected
 * BoardProfile of a BoardParams. The constructor lays out three absolutely positioned group
 * panels, then collects the per-axis spinners into arrays indexed roll, pitch, yaw so that
 * updateBoardParams and applyBoardParams can loop over axes. updateBoardParams copies a profile
 * into the controls and applyBoardParams writes them back, packing check boxes and radio buttons
 * into bits of profile_flags1 and profile_flags2. The deadband and expo spinners feed an
 * ExpoCurvePanel preview on every change. Two annotated action methods send serial commands to the
 * board through SerialCommandProcessor.
 */
package sbgc.ui;

import javax.swing.JSpinner;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;

import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 * All edited state lives in the Swing controls themselves. Board data is touched only when
 * updateBoardParams or applyBoardParams is called with a BoardParams, and updateBoardVerUI or
 * setEncoderUselessControlsEnabled only change which controls are enabled.
 */
public class TabbedPanelFollow extends TabbedPanelBase implements ITabbedPanel {
        
    // Profile
    private JSpinner[] spinnerExtGain;
    /**
     * The per-axis spinner arrays are filled in the constructor with index 0 for roll, 1 for pitch
     * and 2 for yaw. spinnerExtGain and spinnerFCFollow hold only roll and pitch, which is why
     * both transfer loops guard them with axis < 2; without that guard axis 2 would index past
     * their end.
     */
    private JSpinner[] spinnerFCFollow;
    private JSpinner[] spinnerFollowSpeed;
    private JSpinner[] spinnerFollowLPF;
    private JSpinner[] spinnerFollowRange;
    
    /**
     * These are the roll, pitch and yaw offset spinners. Their values go to params.followOffset_f,
     * which is held on params itself rather than on the selected profile, so switching curProfile
     * does not change what they show.
     */
    private JSpinner[] spinnerFollowOffset;
    
    /**
     * This is the curve preview placed inside jPanelFollowExpo. The deadband and expo rate change
     * listeners call into it, so it must exist before either spinner changes value; the
     * constructor creates it before any external call can set values.
     */
    ExpoCurvePanel followExpoCurvePanel;

    /**
     * buttonGroupFollow makes the three follow-mode radio buttons mutually exclusive, and
     * buttonGroupHoldBtn does the same for the three hold-button actions. Each selection is later
     * turned into a number or bit pattern.
     */
    private javax.swing.ButtonGroup buttonGroupFollow;
    private javax.swing.ButtonGroup buttonGroupHoldBtn;
    private javax.swing.JPanel groupFollowActivation;
    private javax.swing.JPanel groupFollowConfigAdvanced;
    private javax.swing.JPanel groupFollowConfigBasic;
    private javax.swing.JButton jButtonAutoExtFCGain;
    private javax.swing.JButton jButtonOffsetAuto;
    private javax.swing.JCheckBox jCheckBoxDisableAtStartup;
    private javax.swing.JCheckBox jCheckBoxFollowFrameIMU;
    private javax.swing.JCheckBox jCheckBoxFollowLockOffset;
    private javax.swing.JCheckBox jCheckBoxFollowPitchDisabled;
    private javax.swing.JCheckBox jCheckBoxFollowYaw;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel64;
    private javax.swing.JLabel jLabel65;
    private javax.swing.JLabel jLabel66;
    private javax.swing.JLabel jLabel83;
    private javax.swing.JLabel jLabel84;
    private javax.swing.JLabel jLabel85;
    private javax.swing.JLabel jLabel86;
    private javax.swing.JLabel jLabel87;
    private javax.swing.JLabel jLabel88;
    private javax.swing.JLabel jLabelFollowFCPitch;
    private javax.swing.JLabel jLabelFollowFCRoll;
    private javax.swing.JLabel jLabelFollowInsideDeadband;
    private javax.swing.JLabel jLabelFollowLPF;
    private javax.swing.JLabel jLabelFollowOffset;
    private javax.swing.JLabel jLabelFollowRange;
    private javax.swing.JLabel jLabelFollowRollPitch;
    private javax.swing.JLabel jLabelHoldMenuBtn;
    private javax.swing.JLabel jLabelRollMixRange;
    private javax.swing.JLabel jLabelRollMixStart;
    private javax.swing.JPanel jPanelFollowExpo;
    private javax.swing.JRadioButton jRBFollowDisabled;
    private javax.swing.JRadioButton jRBFollowFC;
    private javax.swing.JRadioButton jRBFollowPitch;
    private javax.swing.JRadioButton jRBHoldBtnActionDisableFollow;
    private javax.swing.JRadioButton jRBHoldBtnActionForceFollow;
    private javax.swing.JRadioButton jRBHoldBtnActionNone;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSpinner jSpinnerFCPitchFollow;
    private javax.swing.JSpinner jSpinnerFCRollFollow;
    private javax.swing.JSpinner jSpinnerFollowDeadband;
    private javax.swing.JSpinner jSpinnerFollowExpoRate;
    private javax.swing.JSpinner jSpinnerFollowInsideDeadband;
    private javax.swing.JSpinner jSpinnerFollowPitchLPF;
    private javax.swing.JSpinner jSpinnerFollowPitchSpeed;
    private javax.swing.JSpinner jSpinnerFollowRangePitch;
    private javax.swing.JSpinner jSpinnerFollowRangeRoll;
    private javax.swing.JSpinner jSpinnerFollowRangeYaw;
    private javax.swing.JSpinner jSpinnerFollowRollLPF;
    private javax.swing.JSpinner jSpinnerFollowRollMixRange;
    private javax.swing.JSpinner jSpinnerFollowRollMixStart;
    private javax.swing.JSpinner jSpinnerFollowRollSpeed;
    private javax.swing.JSpinner jSpinnerFollowYawLPF;
    private javax.swing.JSpinner jSpinnerFollowYawSpeed;
    private javax.swing.JSpinner jSpinnerOffsetPitch;
    private javax.swing.JSpinner jSpinnerOffsetRoll;
    private javax.swing.JSpinner jSpinnerOffsetYaw;
    private javax.swing.JSpinner jSpinnerPitchExtGain;
    private javax.swing.JSpinner jSpinnerRollExtGain;
    
    /**
     * The order here matters. initComponents creates every control, so the arrays below can only
     * be built after it; built earlier they would hold nulls and the axis loops would throw.
     * prepareLayout is called once the controls exist.
     */
    public TabbedPanelFollow(CallaLinView mainView_) {
        super(mainView_);
        initComponents();        
        prepareLayout();
        // Array order must match the axis indices used in the profile arrays: roll first, pitch
        // second, yaw third. Reordering an entry here would swap values between axes in both
        // directions of transfer.
        spinnerExtGain = new JSpinner[] {jSpinnerRollExtGain, jSpinnerPitchExtGain };        
        spinnerFollowSpeed = new JSpinner[] {jSpinnerFollowRollSpeed, jSpinnerFollowPitchSpeed, jSpinnerFollowYawSpeed };
        spinnerFCFollow = new JSpinner[] {jSpinnerFCRollFollow, jSpinnerFCPitchFollow };
        spinnerFollowLPF = new JSpinner[] { jSpinnerFollowRollLPF, jSpinnerFollowPitchLPF, jSpinnerFollowYawLPF };
        spinnerFollowRange = new JSpinner[] { jSpinnerFollowRangeRoll, jSpinnerFollowRangePitch, jSpinnerFollowRangeYaw };
        spinnerFollowOffset = new JSpinner[] { jSpinnerOffsetRoll, jSpinnerOffsetPitch, jSpinnerOffsetYaw };
        
        // The preview is created outside initComponents and added to jPanelFollowExpo, whose
        // BoxLayout along the line axis arranges it within the 240 by 100 area that panel is
        // given.
        followExpoCurvePanel = new ExpoCurvePanel(500, 500);
        jPanelFollowExpo.add(followExpoCurvePanel);
    }

    /**
     * Creates every control, reads texts and tool tips from the application ResourceMap for this
     * class, and places each control at fixed pixel coordinates. The tab uses a null layout and
     * its three group panels use AbsoluteLayout. Moving a control therefore means editing its
     * constraints or bounds by hand, since nothing resizes or reflows.
     */
    private void initComponents() {

        buttonGroupFollow = new javax.swing.ButtonGroup();
        buttonGroupHoldBtn = new javax.swing.ButtonGroup();
        groupFollowActivation = new javax.swing.JPanel();
        jLabelFollowRollPitch = new javax.swing.JLabel();
        jRBFollowDisabled = new javax.swing.JRadioButton();
        jRBFollowFC = new javax.swing.JRadioButton();
        jLabelFollowFCRoll = new javax.swing.JLabel();
        jLabelFollowFCPitch = new javax.swing.JLabel();
        jSpinnerFCRollFollow = new javax.swing.JSpinner();
        jSpinnerFCPitchFollow = new javax.swing.JSpinner();
        jRBFollowPitch = new javax.swing.JRadioButton();
        jLabelRollMixStart = new javax.swing.JLabel();
        jSpinnerFollowRollMixStart = new javax.swing.JSpinner();
        jLabelRollMixRange = new javax.swing.JLabel();
        jSpinnerFollowRollMixRange = new javax.swing.JSpinner();
        jCheckBoxFollowPitchDisabled = new javax.swing.JCheckBox();
        jCheckBoxFollowYaw = new javax.swing.JCheckBox();
        jLabelHoldMenuBtn = new javax.swing.JLabel();
        jRBHoldBtnActionNone = new javax.swing.JRadioButton();
        jRBHoldBtnActionDisableFollow = new javax.swing.JRadioButton();
        jRBHoldBtnActionForceFollow = new javax.swing.JRadioButton();
        jCheckBoxDisableAtStartup = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        groupFollowConfigBasic = new javax.swing.JPanel();
        jLabel65 = new javax.swing.JLabel();
        jSpinnerFollowDeadband = new javax.swing.JSpinner();
        jLabel64 = new javax.swing.JLabel();
        jSpinnerFollowExpoRate = new javax.swing.JSpinner();
        jPanelFollowExpo = new javax.swing.JPanel();
        jLabel83 = new javax.swing.JLabel();
        jLabel84 = new javax.swing.JLabel();
        jLabel85 = new javax.swing.JLabel();
        jLabel66 = new javax.swing.JLabel();
        jSpinnerFollowRollSpeed = new javax.swing.JSpinner();
        jSpinnerFollowPitchSpeed = new javax.swing.JSpinner();
        jSpinnerFollowYawSpeed = new javax.swing.JSpinner();
        jLabelFollowLPF = new javax.swing.JLabel();
        jSpinnerFollowRollLPF = new javax.swing.JSpinner();
        jSpinnerFollowPitchLPF = new javax.swing.JSpinner();
        jSpinnerFollowYawLPF = new javax.swing.JSpinner();
        jLabelFollowRange = new javax.swing.JLabel();
        jSpinnerFollowRangeRoll = new javax.swing.JSpinner();
        jSpinnerFollowRangeYaw = new javax.swing.JSpinner();
        jSpinnerFollowRangePitch = new javax.swing.JSpinner();
        groupFollowConfigAdvanced = new javax.swing.JPanel();
        jCheckBoxFollowFrameIMU = new javax.swing.JCheckBox();
        jCheckBoxFollowLockOffset = new javax.swing.JCheckBox();
        jLabelFollowInsideDeadband = new javax.swing.JLabel();
        jSpinnerFollowInsideDeadband = new javax.swing.JSpinner();
        jLabelFollowOffset = new javax.swing.JLabel();
        jSpinnerOffsetRoll = new javax.swing.JSpinner();
        jSpinnerOffsetPitch = new javax.swing.JSpinner();
        jSpinnerOffsetYaw = new javax.swing.JSpinner();
        jButtonOffsetAuto = new javax.swing.JButton();
        jLabel86 = new javax.swing.JLabel();
        jLabel87 = new javax.swing.JLabel();
        jLabel88 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jSpinnerRollExtGain = new javax.swing.JSpinner();
        jSpinnerPitchExtGain = new javax.swing.JSpinner();
        jButtonAutoExtFCGain = new javax.swing.JButton();

        setName("Follow"); // NOI18N
        // With a null layout each direct child needs explicit bounds, which is why each group
        // panel gets setBounds right after it is added. A panel added without bounds would have
        // zero size and not appear.
        setLayout(null);

        // The actionMap resolves the @Action methods of this class by name. The strings later
        // passed to actionMap.get must match buttonOffsetAuto and buttonCalibExtGain exactly, or
        // the buttons get no action.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(CallaLinApp.class).getContext().getActionMap(TabbedPanelFollow.class, this);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(CallaLinApp.class).getContext().getResourceMap(TabbedPanelFollow.class);
        // Each titled border and text is looked up by a key of the form componentName.property.
        // Renaming a key here without changing the resource file leaves the text empty or null.
        groupFollowActivation.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupFollowActivation.border.title"))); // NOI18N
        groupFollowActivation.setName("groupFollowActivation"); // NOI18N
        groupFollowActivation.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelFollowRollPitch.setText(resourceMap.getString("jLabelFollowRollPitch.text")); // NOI18N
        jLabelFollowRollPitch.setName("jLabelFollowRollPitch"); // NOI18N
        groupFollowActivation.add(jLabelFollowRollPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, -1, -1));

        // jRBFollowDisabled, jRBFollowFC and jRBFollowPitch share buttonGroupFollow. Their
        // selection maps to followMode 0, 1 and 2 in the transfer methods.
        buttonGroupFollow.add(jRBFollowDisabled);
        jRBFollowDisabled.setText(resourceMap.getString("jRBFollowDisabled.text")); // NOI18N
        jRBFollowDisabled.setToolTipText(resourceMap.getString("jRBFollowDisabled.toolTipText")); // NOI18N
        jRBFollowDisabled.setName("jRBFollowDisabled"); // NOI18N
        groupFollowActivation.add(jRBFollowDisabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 50, -1, -1));

        buttonGroupFollow.add(jRBFollowFC);
        jRBFollowFC.setText(resourceMap.getString("jRBFollowFC.text")); // NOI18N
        jRBFollowFC.setToolTipText(resourceMap.getString("jRBFollowFC.toolTipText")); // NOI18N
        jRBFollowFC.setName("jRBFollowFC"); // NOI18N
        groupFollowActivation.add(jRBFollowFC, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 80, -1, -1));

        jLabelFollowFCRoll.setText(resourceMap.getString("jLabelFollowFCRoll.text")); // NOI18N
        jLabelFollowFCRoll.setName("jLabelFollowFCRoll"); // NOI18N
        groupFollowActivation.add(jLabelFollowFCRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, -1, -1));

        jLabelFollowFCPitch.setText(resourceMap.getString("jLabelFollowFCPitch.text")); // NOI18N
        jLabelFollowFCPitch.setName("jLabelFollowFCPitch"); // NOI18N
        groupFollowActivation.add(jLabelFollowFCPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 140, -1, -1));

        // The FC follow spinners accept -127 to 127 in steps of 1. Their values are written to
        // rcFollow[0] and rcFollow[1]; rcFollow[2] is driven by the yaw check box instead.
        jSpinnerFCRollFollow.setModel(new javax.swing.SpinnerNumberModel(0, -127, 127, 1));
        jSpinnerFCRollFollow.setToolTipText(resourceMap.getString("jSpinnerFCRollFollow.toolTipText")); // NOI18N
        jSpinnerFCRollFollow.setName("jSpinnerFCRollFollow"); // NOI18N
        groupFollowActivation.add(jSpinnerFCRollFollow, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 110, 50, -1));

        jSpinnerFCPitchFollow.setModel(new javax.swing.SpinnerNumberModel(0, -127, 127, 1));
        jSpinnerFCPitchFollow.setToolTipText(resourceMap.getString("jSpinnerFCPitchFollow.toolTipText")); // NOI18N
        jSpinnerFCPitchFollow.setName("jSpinnerFCPitchFollow"); // NOI18N
        groupFollowActivation.add(jSpinnerFCPitchFollow, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 140, 50, -1));

        buttonGroupFollow.add(jRBFollowPitch);
        jRBFollowPitch.setText(resourceMap.getString("jRBFollowPitch.text")); // NOI18N
        jRBFollowPitch.setToolTipText(resourceMap.getString("jRBFollowPitch.toolTipText")); // NOI18N
        jRBFollowPitch.setName("jRBFollowPitch"); // NOI18N
        groupFollowActivation.add(jRBFollowPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 170, -1, -1));

        jLabelRollMixStart.setText(resourceMap.getString("jLabelRollMixStart.text")); // NOI18N
        jLabelRollMixStart.setToolTipText(resourceMap.getString("jLabelRollMixStart.toolTipText")); // NOI18N
        jLabelRollMixStart.setName("jLabelRollMixStart"); // NOI18N
        groupFollowActivation.add(jLabelRollMixStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 200, -1, -1));

        // Roll mix start and roll mix range are both limited to 0 to 90 in whole steps. They map
        // directly to follow_roll_mix_start and follow_roll_mix_range with no scaling.
        jSpinnerFollowRollMixStart.setModel(new javax.swing.SpinnerNumberModel(0, 0, 90, 1));
        jSpinnerFollowRollMixStart.setToolTipText(resourceMap.getString("jSpinnerFollowRollMixStart.toolTipText")); // NOI18N
        jSpinnerFollowRollMixStart.setName("jSpinnerFollowRollMixStart"); // NOI18N
        groupFollowActivation.add(jSpinnerFollowRollMixStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 200, 50, -1));

        jLabelRollMixRange.setText(resourceMap.getString("jLabelRollMixRange.text")); // NOI18N
        jLabelRollMixRange.setToolTipText(resourceMap.getString("jLabelRollMixRange.toolTipText")); // NOI18N
        jLabelRollMixRange.setName("jLabelRollMixRange"); // NOI18N
        groupFollowActivation.add(jLabelRollMixRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 230, -1, -1));

        jSpinnerFollowRollMixRange.setModel(new javax.swing.SpinnerNumberModel(0, 0, 90, 1));
        jSpinnerFollowRollMixRange.setToolTipText(resourceMap.getString("jSpinnerFollowRollMixRange.toolTipText")); // NOI18N
        jSpinnerFollowRollMixRange.setName("jSpinnerFollowRollMixRange"); // NOI18N
        groupFollowActivation.add(jSpinnerFollowRollMixRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 230, 50, -1));

        // This check box stands for bit 0x01 of profile_flags2.
        jCheckBoxFollowPitchDisabled.setText(resourceMap.getString("jCheckBoxFollowPitchDisabled.text")); // NOI18N
        jCheckBoxFollowPitchDisabled.setToolTipText(resourceMap.getString("jCheckBoxFollowPitchDisabled.toolTipText")); // NOI18N
        jCheckBoxFollowPitchDisabled.setName("jCheckBoxFollowPitchDisabled"); // NOI18N
        groupFollowActivation.add(jCheckBoxFollowPitchDisabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 250, -1, -1));

        // The yaw check box has no spinner of its own. It is checked when rcFollow[2] is positive
        // and is written back as 1 or 0.
        jCheckBoxFollowYaw.setText(resourceMap.getString("jCheckBoxFollowYaw.text")); // NOI18N
        jCheckBoxFollowYaw.setToolTipText(resourceMap.getString("jCheckBoxFollowYaw.toolTipText")); // NOI18N
        jCheckBoxFollowYaw.setName("jCheckBoxFollowYaw"); // NOI18N
        groupFollowActivation.add(jCheckBoxFollowYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 280, -1, -1));

        jLabelHoldMenuBtn.setText(resourceMap.getString("jLabelHoldMenuBtn.text")); // NOI18N
        jLabelHoldMenuBtn.setName("jLabelHoldMenuBtn"); // NOI18N
        // The label is given a fixed width of 240 so that the hold-action radios can start at x
        // 270 beside it.
        groupFollowActivation.add(jLabelHoldMenuBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 320, 240, -1));

        // The hold-button radios share buttonGroupHoldBtn. Their selection is encoded in bits
        // 0x200 and 0x08 of profile_flags1: the first for disable follow, the second for force
        // follow, and neither for none.
        buttonGroupHoldBtn.add(jRBHoldBtnActionNone);
        jRBHoldBtnActionNone.setText(resourceMap.getString("jRBHoldBtnActionNone.text")); // NOI18N
        jRBHoldBtnActionNone.setName("jRBHoldBtnActionNone"); // NOI18N
        groupFollowActivation.add(jRBHoldBtnActionNone, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 320, -1, -1));

        buttonGroupHoldBtn.add(jRBHoldBtnActionDisableFollow);
        jRBHoldBtnActionDisableFollow.setText(resourceMap.getString("jRBHoldBtnActionDisableFollow.text")); // NOI18N
        jRBHoldBtnActionDisableFollow.setToolTipText(resourceMap.getString("jRBHoldBtnActionDisableFollow.toolTipText")); // NOI18N
        jRBHoldBtnActionDisableFollow.setName("jRBHoldBtnActionDisableFollow"); // NOI18N
        groupFollowActivation.add(jRBHoldBtnActionDisableFollow, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 340, -1, -1));

        buttonGroupHoldBtn.add(jRBHoldBtnActionForceFollow);
        jRBHoldBtnActionForceFollow.setText(resourceMap.getString("jRBHoldBtnActionForceFollow.text")); // NOI18N
        jRBHoldBtnActionForceFollow.setToolTipText(resourceMap.getString("jRBHoldBtnActionForceFollow.toolTipText")); // NOI18N
        jRBHoldBtnActionForceFollow.setName("jRBHoldBtnActionForceFollow"); // NOI18N
        groupFollowActivation.add(jRBHoldBtnActionForceFollow, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 360, -1, -1));

        // The startup check box stands for bit 0x1000 of profile_flags2.
        jCheckBoxDisableAtStartup.setText(resourceMap.getString("jCheckBoxDisableAtStartup.text")); // NOI18N
        jCheckBoxDisableAtStartup.setToolTipText(resourceMap.getString("jCheckBoxDisableAtStartup.toolTipText")); // NOI18N
        jCheckBoxDisableAtStartup.setName("jCheckBoxDisableAtStartup"); // NOI18N
        groupFollowActivation.add(jCheckBoxDisableAtStartup, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 390, -1, -1));

        jSeparator1.setName("jSeparator1"); // NOI18N
        // The separator at y 310 divides the follow-mode options above from the hold-button
        // options below within the same group.
        groupFollowActivation.add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 310, 680, 10));

        // The activation group takes the top 705 by 430 pixels of the tab. The basic and advanced
        // groups sit side by side below it, both starting at y 430.
        add(groupFollowActivation);
        groupFollowActivation.setBounds(0, 0, 705, 430);

        groupFollowConfigBasic.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupFollowConfigBasic.border.title"))); // NOI18N
        groupFollowConfigBasic.setName("groupFollowConfigBasic"); // NOI18N
        groupFollowConfigBasic.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel65.setText(resourceMap.getString("jLabel65.text")); // NOI18N
        jLabel65.setName("jLabel65"); // NOI18N
        groupFollowConfigBasic.add(jLabel65, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, -1, -1));

        // The deadband is edited as a double from 0 to 20 with a fractional step, while the
        // profile stores ten times that value as an integer. updateBoardParams divides by ten and
        // applyBoardParams multiplies back and rounds.
        jSpinnerFollowDeadband.setModel(new javax.swing.SpinnerNumberModel(0D, 0D, 20D, 0.09999000281095505D));
        jSpinnerFollowDeadband.setToolTipText(resourceMap.getString("jSpinnerFollowDeadband.toolTipText")); // NOI18N
        jSpinnerFollowDeadband.setName("jSpinnerFollowDeadband"); // NOI18N
        // Any change of value fires this listener, including changes made by updateBoardParams, so
        // loading board values also refreshes the curve preview.
        jSpinnerFollowDeadband.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerFollowDeadbandStateChanged(evt);
            }
        });
        groupFollowConfigBasic.add(jSpinnerFollowDeadband, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 30, 50, -1));

        jLabel64.setText(resourceMap.getString("jLabel64.text")); // NOI18N
        jLabel64.setName("jLabel64"); // NOI18N
        groupFollowConfigBasic.add(jLabel64, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, -1, -1));

        // The expo rate ranges from 0 to 100 in whole steps. It also refreshes the curve preview
        // on every change.
        jSpinnerFollowExpoRate.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        jSpinnerFollowExpoRate.setToolTipText(resourceMap.getString("jSpinnerFollowExpoRate.toolTipText")); // NOI18N
        jSpinnerFollowExpoRate.setName("jSpinnerFollowExpoRate"); // NOI18N
        jSpinnerFollowExpoRate.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerFollowExpoRateStateChanged(evt);
            }
        });
        groupFollowConfigBasic.add(jSpinnerFollowExpoRate, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 60, 50, -1));

        jPanelFollowExpo.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanelFollowExpo.setToolTipText(resourceMap.getString("jPanelFollowExpo.toolTipText")); // NOI18N
        jPanelFollowExpo.setName("jPanelFollowExpo"); // NOI18N
        // The panel starts empty here. The constructor adds the ExpoCurvePanel into it after
        // initComponents returns.
        jPanelFollowExpo.setLayout(new javax.swing.BoxLayout(jPanelFollowExpo, javax.swing.BoxLayout.LINE_AXIS));
        groupFollowConfigBasic.add(jPanelFollowExpo, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 90, 240, 100));

        jLabel83.setText(resourceMap.getString("jLabel83.text")); // NOI18N
        jLabel83.setName("jLabel83"); // NOI18N
        groupFollowConfigBasic.add(jLabel83, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 220, -1, -1));

        jLabel84.setText(resourceMap.getString("jLabel84.text")); // NOI18N
        jLabel84.setName("jLabel84"); // NOI18N
        groupFollowConfigBasic.add(jLabel84, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 250, -1, -1));

        jLabel85.setText(resourceMap.getString("jLabel85.text")); // NOI18N
        jLabel85.setName("jLabel85"); // NOI18N
        groupFollowConfigBasic.add(jLabel85, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 280, -1, -1));

        jLabel66.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel66.setText(resourceMap.getString("jLabel66.text")); // NOI18N
        jLabel66.setName("jLabel66"); // NOI18N
        groupFollowConfigBasic.add(jLabel66, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 200, 100, -1));

        // The speed, LPF and inside-deadband spinners take their models from spinnerModel_255u,
        // which is not declared in this class. The ext gain spinners likewise use
        // spinnerModel_127s.
        jSpinnerFollowRollSpeed.setModel(spinnerModel_255u());
        jSpinnerFollowRollSpeed.setToolTipText(resourceMap.getString("jSpinnerFollowRollSpeed.toolTipText")); // NOI18N
        jSpinnerFollowRollSpeed.setName("jSpinnerFollowRollSpeed"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowRollSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 220, 50, -1));

        jSpinnerFollowPitchSpeed.setModel(spinnerModel_255u());
        jSpinnerFollowPitchSpeed.setToolTipText(resourceMap.getString("jSpinnerFollowPitchSpeed.toolTipText")); // NOI18N
        jSpinnerFollowPitchSpeed.setName("jSpinnerFollowPitchSpeed"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowPitchSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 250, 50, -1));

        jSpinnerFollowYawSpeed.setModel(spinnerModel_255u());
        jSpinnerFollowYawSpeed.setToolTipText(resourceMap.getString("jSpinnerFollowYawSpeed.toolTipText")); // NOI18N
        jSpinnerFollowYawSpeed.setName("jSpinnerFollowYawSpeed"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowYawSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 280, 50, -1));

        jLabelFollowLPF.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelFollowLPF.setText(resourceMap.getString("jLabelFollowLPF.text")); // NOI18N
        jLabelFollowLPF.setName("jLabelFollowLPF"); // NOI18N
        groupFollowConfigBasic.add(jLabelFollowLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 200, 70, -1));

        jSpinnerFollowRollLPF.setModel(spinnerModel_255u());
        jSpinnerFollowRollLPF.setToolTipText(resourceMap.getString("jSpinnerFollowRollLPF.toolTipText")); // NOI18N
        jSpinnerFollowRollLPF.setName("jSpinnerFollowRollLPF"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowRollLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 220, 50, -1));

        jSpinnerFollowPitchLPF.setModel(spinnerModel_255u());
        // The pitch and yaw LPF spinners reuse the roll LPF tool tip key, so one resource string
        // serves all three spinners.
        jSpinnerFollowPitchLPF.setToolTipText(resourceMap.getString("jSpinnerFollowRollLPF.toolTipText")); // NOI18N
        jSpinnerFollowPitchLPF.setName("jSpinnerFollowPitchLPF"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowPitchLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 250, 50, -1));

        jSpinnerFollowYawLPF.setModel(spinnerModel_255u());
        jSpinnerFollowYawLPF.setToolTipText(resourceMap.getString("jSpinnerFollowRollLPF.toolTipText")); // NOI18N
        jSpinnerFollowYawLPF.setName("jSpinnerFollowYawLPF"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowYawLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 280, 50, -1));

        jLabelFollowRange.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelFollowRange.setText(resourceMap.getString("jLabelFollowRange.text")); // NOI18N
        jLabelFollowRange.setName("jLabelFollowRange"); // NOI18N
        groupFollowConfigBasic.add(jLabelFollowRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(254, 200, 90, -1));

        // The follow range spinners start at 60 and accept 1 to 180. Pitch is created after yaw
        // here, but the spinnerFollowRange array still orders them roll, pitch, yaw, so this
        // creation order does not matter.
        jSpinnerFollowRangeRoll.setModel(new javax.swing.SpinnerNumberModel(60, 1, 180, 1));
        jSpinnerFollowRangeRoll.setToolTipText(resourceMap.getString("jSpinnerFollowRangeRoll.toolTipText")); // NOI18N
        jSpinnerFollowRangeRoll.setName("jSpinnerFollowRangeRoll"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowRangeRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 220, 50, -1));

        jSpinnerFollowRangeYaw.setModel(new javax.swing.SpinnerNumberModel(60, 1, 180, 1));
        jSpinnerFollowRangeYaw.setToolTipText(resourceMap.getString("jSpinnerFollowRangeRoll.toolTipText")); // NOI18N
        jSpinnerFollowRangeYaw.setName("jSpinnerFollowRangeYaw"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowRangeYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 280, 50, -1));

        jSpinnerFollowRangePitch.setModel(new javax.swing.SpinnerNumberModel(60, 1, 180, 1));
        jSpinnerFollowRangePitch.setToolTipText(resourceMap.getString("jSpinnerFollowRangeRoll.toolTipText")); // NOI18N
        jSpinnerFollowRangePitch.setName("jSpinnerFollowRangePitch"); // NOI18N
        groupFollowConfigBasic.add(jSpinnerFollowRangePitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 250, 50, -1));

        add(groupFollowConfigBasic);
        // The basic group is 350 pixels wide, exactly the x offset at which the advanced group
        // begins.
        groupFollowConfigBasic.setBounds(0, 430, 350, 320);

        groupFollowConfigAdvanced.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupFollowConfigAdvanced.border.title"))); // NOI18N
        groupFollowConfigAdvanced.setName("groupFollowConfigAdvanced"); // NOI18N
        groupFollowConfigAdvanced.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxFollowFrameIMU.setText(resourceMap.getString("jCheckBoxFollowFrameIMU.text")); // NOI18N
        jCheckBoxFollowFrameIMU.setToolTipText(resourceMap.getString("jCheckBoxFollowFrameIMU.toolTipText")); // NOI18N
        jCheckBoxFollowFrameIMU.setName("jCheckBoxFollowFrameIMU"); // NOI18N
        groupFollowConfigAdvanced.add(jCheckBoxFollowFrameIMU, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jCheckBoxFollowLockOffset.setText(resourceMap.getString("jCheckBoxFollowLockOffset.text")); // NOI18N
        jCheckBoxFollowLockOffset.setName("jCheckBoxFollowLockOffset"); // NOI18N
        groupFollowConfigAdvanced.add(jCheckBoxFollowLockOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jLabelFollowInsideDeadband.setText(resourceMap.getString("jLabelFollowInsideDeadband.text")); // NOI18N
        jLabelFollowInsideDeadband.setName("jLabelFollowInsideDeadband"); // NOI18N
        groupFollowConfigAdvanced.add(jLabelFollowInsideDeadband, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        // The inside deadband is stored unscaled, unlike the outer deadband, which uses a factor
        // of ten.
        jSpinnerFollowInsideDeadband.setModel(spinnerModel_255u());
        jSpinnerFollowInsideDeadband.setName("jSpinnerFollowInsideDeadband"); // NOI18N
        groupFollowConfigAdvanced.add(jSpinnerFollowInsideDeadband, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 80, 60, -1));

        jLabelFollowOffset.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelFollowOffset.setText(resourceMap.getString("jLabelFollowOffset.text")); // NOI18N
        jLabelFollowOffset.setName("jLabelFollowOffset"); // NOI18N
        groupFollowConfigAdvanced.add(jLabelFollowOffset, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 120, 150, -1));

        // Offsets use Float values from -360 to 360 in steps of 1. applyBoardParams reads them
        // with floatValue into params.followOffset_f, and updateBoardParams writes them back
        // unchanged.
        jSpinnerOffsetRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-360.0f), Float.valueOf(360.0f), Float.valueOf(1.0f)));
        jSpinnerOffsetRoll.setToolTipText(resourceMap.getString("jSpinnerOffsetRoll.toolTipText")); // NOI18N
        jSpinnerOffsetRoll.setName("jSpinnerOffsetRoll"); // NOI18N
        groupFollowConfigAdvanced.add(jSpinnerOffsetRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 140, 70, -1));

        jSpinnerOffsetPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-360.0f), Float.valueOf(360.0f), Float.valueOf(1.0f)));
        jSpinnerOffsetPitch.setToolTipText(resourceMap.getString("jSpinnerOffsetRoll.toolTipText")); // NOI18N
        jSpinnerOffsetPitch.setName("jSpinnerOffsetPitch"); // NOI18N
        groupFollowConfigAdvanced.add(jSpinnerOffsetPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 170, 70, -1));

        jSpinnerOffsetYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-360.0f), Float.valueOf(360.0f), Float.valueOf(1.0f)));
        jSpinnerOffsetYaw.setToolTipText(resourceMap.getString("jSpinnerOffsetRoll.toolTipText")); // NOI18N
        jSpinnerOffsetYaw.setName("jSpinnerOffsetYaw"); // NOI18N
        groupFollowConfigAdvanced.add(jSpinnerOffsetYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 200, 70, -1));

        // setAction binds the button to the buttonOffsetAuto action, including its enabled state.
        // The following setText then replaces the text taken from the action with the resource
        // string, so this order must stay as it is.
        jButtonOffsetAuto.setAction(actionMap.get("buttonOffsetAuto")); // NOI18N
        jButtonOffsetAuto.setText(resourceMap.getString("jButtonOffsetAuto.text")); // NOI18N
        jButtonOffsetAuto.setToolTipText(resourceMap.getString("jButtonOffsetAuto.toolTipText")); // NOI18N
        jButtonOffsetAuto.setName("jButtonOffsetAuto"); // NOI18N
        groupFollowConfigAdvanced.add(jButtonOffsetAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 230, 90, -1));

        jLabel86.setText(resourceMap.getString("jLabel86.text")); // NOI18N
        jLabel86.setName("jLabel86"); // NOI18N
        groupFollowConfigAdvanced.add(jLabel86, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 140, -1, -1));

        jLabel87.setText(resourceMap.getString("jLabel87.text")); // NOI18N
        jLabel87.setName("jLabel87"); // NOI18N
        groupFollowConfigAdvanced.add(jLabel87, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 170, -1, -1));

        jLabel88.setText(resourceMap.getString("jLabel88.text")); // NOI18N
        jLabel88.setName("jLabel88"); // NOI18N
        groupFollowConfigAdvanced.add(jLabel88, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 200, -1, -1));

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        groupFollowConfigAdvanced.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 120, 110, -1));

        jSpinnerRollExtGain.setModel(spinnerModel_127s());
        jSpinnerRollExtGain.setToolTipText(resourceMap.getString("jSpinnerRollExtGain.toolTipText")); // NOI18N
        jSpinnerRollExtGain.setName("jSpinnerRollExtGain"); // NOI18N
        groupFollowConfigAdvanced.add(jSpinnerRollExtGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 140, 60, -1));

        jSpinnerPitchExtGain.setModel(spinnerModel_127s());
        jSpinnerPitchExtGain.setToolTipText(resourceMap.getString("jSpinnerPitchExtGain.toolTipText")); // NOI18N
        jSpinnerPitchExtGain.setName("jSpinnerPitchExtGain"); // NOI18N
        groupFollowConfigAdvanced.add(jSpinnerPitchExtGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 170, 60, -1));

        // This binds to buttonCalibExtGain by name in the same way. The text from the resource map
        // again overrides the action text because it is set afterward.
        jButtonAutoExtFCGain.setAction(actionMap.get("buttonCalibExtGain")); // NOI18N
        jButtonAutoExtFCGain.setText(resourceMap.getString("jButtonAutoExtFCGain.text")); // NOI18N
        jButtonAutoExtFCGain.setToolTipText(resourceMap.getString("jButtonAutoExtFCGain.toolTipText")); // NOI18N
        jButtonAutoExtFCGain.setName("jButtonAutoExtFCGain"); // NOI18N
        groupFollowConfigAdvanced.add(jButtonAutoExtFCGain, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 230, 90, -1));

        add(groupFollowConfigAdvanced);
        // The advanced group is 30 pixels shorter than the basic group beside it.
        groupFollowConfigAdvanced.setBounds(350, 430, 350, 290);
    }
  
    /**
     * Passes the deadband to the preview as an int, with 0 as the first argument. The fractional
     * part is dropped, so a shown value of 2.5 reaches the preview as 2.
     */
    private void jSpinnerFollowDeadbandStateChanged(javax.swing.event.ChangeEvent evt) {
         followExpoCurvePanel.setDeadband(0, ((Number) jSpinnerFollowDeadband.getModel().getValue()).intValue());
    }

    /**
     * Forwards the expo rate to the preview unchanged, since the spinner holds only whole numbers
     * from 0 to 100.
     */
    private void jSpinnerFollowExpoRateStateChanged(javax.swing.event.ChangeEvent evt) {
         followExpoCurvePanel.setRate(0, ((Number) jSpinnerFollowExpoRate.getModel().getValue()).intValue());
    }

    /**
     * Fills every control from the profile at params.curProfile, plus the offsets held on params.
     * Because setValue fires change listeners, the curve preview is refreshed as a side effect.
     */
    @Override
    public void updateBoardParams(BoardParams params) {
        // curProfile selects which entry of profiles is shown. An out-of-range index throws here
        // before any control changes.
        BoardProfile p = params.profiles[params.curProfile];
        for (int axis = 0; axis < 3; axis++) {
            spinnerFollowSpeed[axis].setValue(p.followSpeed[axis]);
            spinnerFollowLPF[axis].setValue(p.followLPF[axis]);
            // extFCGain and rcFollow are copied only for roll and pitch, because the matching
            // spinner arrays have two entries.
            if (axis < 2) {
                spinnerExtGain[axis].setValue(p.extFCGain[axis]);
                spinnerFCFollow[axis].setValue(p.rcFollow[axis]);        
            }
            spinnerFollowRange[axis].setValue(p.follow_range[axis]);
            spinnerFollowOffset[axis].setValue(params.followOffset_f[axis]);
        }
        
        // Any positive rcFollow[2] checks the box; zero or a negative value leaves it clear.
        jCheckBoxFollowYaw.setSelected(p.rcFollow[2] > 0);
        // followMode 1 selects FC and 2 selects pitch. Any other value, including 0 or an
        // unexpected number, falls back to the disabled radio, so some radio in the group is
        // always selected afterward.
        if (p.followMode == 1) jRBFollowFC.setSelected(true);
        else if (p.followMode == 2) jRBFollowPitch.setSelected(true);
        else jRBFollowDisabled.setSelected(true);
        
        // The profile stores the deadband scaled by ten. For example, 25 is shown as 2.5.
        jSpinnerFollowDeadband.setValue(p.followDeadband/10f);
        jSpinnerFollowExpoRate.setValue(p.followExpoRate);        
        jSpinnerFollowRollMixStart.setValue(p.follow_roll_mix_start);
        jSpinnerFollowRollMixRange.setValue(p.follow_roll_mix_range);
        jSpinnerFollowInsideDeadband.setValue(p.followInsideDeadband);
        
        // Each check box mirrors one bit: 0x10 and 0x80 of profile_flags1, and 0x01 and 0x1000 of
        // profile_flags2. All other bits of both words are ignored here.
        jCheckBoxFollowFrameIMU.setSelected((p.profile_flags1 & 0x10) > 0);
        jCheckBoxFollowLockOffset.setSelected((p.profile_flags1 & 0x80) > 0);
        jCheckBoxFollowPitchDisabled.setSelected((p.profile_flags2 & 0x01) > 0);
        jCheckBoxDisableAtStartup.setSelected((p.profile_flags2 & 0x1000) > 0);
        
        // Masking with 0x208 keeps only the two hold-action bits. A result of 0x200 alone selects
        // disable follow and 0x08 alone selects force follow. A result of 0, or of 0x208 with both
        // bits set, selects none.
        int btnHoldAction = p.profile_flags1 & 0x208;
        if (btnHoldAction == 0x200) jRBHoldBtnActionDisableFollow.setSelected(true);
        else if (btnHoldAction == 0x08) jRBHoldBtnActionForceFollow.setSelected(true);
        else jRBHoldBtnActionNone.setSelected(true);
    }

    /**
     * Enables controls according to board capabilities reported by BoardInfo and the connection
     * state.
     */
    @Override
    public void updateBoardVerUI() {
        BoardInfo.getBoardInfo();
        // The frame IMU check box is enabled only when the board lacks feature 4L and GroupView
        // also allows the component, so either condition alone can disable it.
        // setEncoderUselessControlsEnabled sets this same control's state, and whichever runs last
        // decides it.
        jCheckBoxFollowFrameIMU.setEnabled(!BoardInfo.hasBoardFeature(4L) &&
                GroupView.isComponentEnabled(jCheckBoxFollowFrameIMU));
        // The ext gain calibration button needs a connection and either a firmware version that
        // fails checkMinFirmwareVer(2705) or a board without feature 4L. When both the version
        // check passes and the feature is present, the button stays disabled.
        jButtonAutoExtFCGain.setEnabled(isConnected() && (!BoardInfo.checkMinFirmwareVer(2705)||
                !BoardInfo.hasBoardFeature(4L)));
    }
    
    /**
     * Does the inverse of updateBoardParams: it writes into the profile at curProfile and into
     * params.followOffset_f. Every spinner is read through Number, so Integer, Double and Float
     * models all convert with the same code.
     */
    @Override
    public void applyBoardParams(BoardParams params) throws Exception {
        BoardProfile p = params.profiles[params.curProfile];
        for (int axis = 0; axis < 3; axis++) {
            p.followSpeed[axis] = ((Number) spinnerFollowSpeed[axis].getValue()).intValue();
            // LPF values pass through checkRCLPFRange on the RC settings panel before storage, so
            // mainView.panelRCSettings must be set whenever this method runs.
            p.followLPF[axis] = mainView.panelRCSettings.checkRCLPFRange(((Number) spinnerFollowLPF[axis].getValue()).intValue());
            if (axis < 2) {
                p.extFCGain[axis] = ((Number) spinnerExtGain[axis].getValue()).intValue();
                p.rcFollow[axis] = ((Number) spinnerFCFollow[axis].getValue()).intValue();
            }
            p.follow_range[axis] = ((Number) spinnerFollowRange[axis].getValue()).intValue();
            // Offsets keep their float precision, unlike the other spinner values, which are cut
            // to int.
            params.followOffset_f[axis] = ((Number) spinnerFollowOffset[axis].getValue()).floatValue();  
        }
        
        // The radio order mirrors updateBoardParams, so a mode that was read in is written back
        // unchanged. If no radio is selected, the mode becomes 0.
        if (jRBFollowFC.isSelected()) p.followMode = 1;
        else if (jRBFollowPitch.isSelected()) p.followMode = 2;
        else p.followMode = 0;
        
        // Yaw follow collapses to 1 or 0. A previous positive value such as 5 therefore comes back
        // as 1 after a load and apply round trip.
        p.rcFollow[2] = (jCheckBoxFollowYaw.isSelected())? 1 : 0;
        
        // Scales the deadband back up by ten and rounds it, so 2.5 becomes 25. Rounding instead of
        // truncating absorbs float error; for example, 2.4999 times ten gives 24.999, which rounds
        // to 25.
        p.followDeadband = Math.round(((Number) jSpinnerFollowDeadband.getValue()).floatValue()*10f);
        p.followInsideDeadband = ((Number) jSpinnerFollowInsideDeadband.getValue()).intValue();
        p.followExpoRate = ((Number) jSpinnerFollowExpoRate.getValue()).intValue();
        p.follow_roll_mix_start = ((Number) jSpinnerFollowRollMixStart.getValue()).intValue();
        p.follow_roll_mix_range = ((Number) jSpinnerFollowRollMixRange.getValue()).intValue();        
        
        // Uses the same masks that updateBoardParams tests, storing the word returned by
        // BoardParams.updateBit each time. The four calls touch separate bits, so their order does
        // not matter.
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 0x10, jCheckBoxFollowFrameIMU.isSelected());
        p.profile_flags1 = BoardParams.updateBit(p.profile_flags1, 0x80, jCheckBoxFollowLockOffset.isSelected());
        p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x01, jCheckBoxFollowPitchDisabled.isSelected());
        p.profile_flags2 = BoardParams.updateBit(p.profile_flags2, 0x1000, jCheckBoxDisableAtStartup.isSelected());
        // Both hold-action bits are cleared first, so at most one is set afterward. Selecting none
        // leaves both clear, which updateBoardParams reads back as none.
        p.profile_flags1 &= ~0x208;
        if (jRBHoldBtnActionDisableFollow.isSelected()) p.profile_flags1 |= 0x200;
        else if (jRBHoldBtnActionForceFollow.isSelected()) p.profile_flags1 |= 0x08;
       
    }

    /**
     * Enables or disables the controls that are of no use with encoders
     * @param state state to set
     */
    public void setEncoderUselessControlsEnabled(boolean state){
        // This sets the frame IMU check box directly, independent of the feature and GroupView
        // checks in updateBoardVerUI.
        jCheckBoxFollowFrameIMU.setEnabled(state);
    }

    /*
     * Sends the automatic offset command to the board.
     */
    @Action(enabledProperty = "connected")
    public void buttonOffsetAuto() {
        // resourceMap here is a field that is not declared in this class, not the local variable
        // in initComponents. The enabledProperty on the annotation lets the application framework
        // enable the bound button from the connected property. The message is shown before the
        // command is queued.
        mainView.showInfoMessage(resourceMap.getString("info.offset_auto"));
        SerialCommandProcessor.sendCommand(new SerialCommand(79));
    }

    /*
     * Sends the Ext FC gain calibration command to the board.
     */
    @Action(enabledProperty = "connected")
    public void buttonCalibExtGain() {
        // Builds the command from code 71 alone and shows no message, unlike buttonOffsetAuto. The
        // button bound to this action is also gated by updateBoardVerUI.
        SerialCommandProcessor.sendCommand(new SerialCommand(71));
    }

}
