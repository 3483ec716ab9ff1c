/*
 * Edits an AutoPIDCfg2 tuning configuration in a Swing dialog and either hands it back to the
 * caller or sends it to the board as serial command 108. The cfg field is the shared model.
 * updateParams copies it into the controls, and applyParams copies the controls back, packing
 * checkboxes and combo choices into bit masks and storing position angles in 3-degree units. In
 * GUI mode the config is loaded from and saved to settings, and the modal Start button closes the
 * dialog with result 1. Otherwise the controller buttons validate the config and send a command
 * whose action code selects start, save or stop. Nothing writes to cfg while the user edits, so
 * every path that sends or returns it calls applyParams first.
 */
package callalin;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Action;

import sbgc.bode_plot.BodeResult;
import sbgc.bode_plot.ControllerOptimizer;
import sbgc.object.AutoPIDCfg2;
import sbgc.object.BoardParams;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;

/**
 * Every per-axis control array uses index 0 for roll, 1 for pitch and 2 for yaw. That index
 * matches cfg's per-axis arrays and the loop bound of 3 used throughout.
 */
public class DialogAutoPID2 extends MyDialog {

    /**
     * Working configuration that all methods read and write. updateBoardParams and
     * buttonResetToDefaults replace it with a new object, so a reference taken from
     * getCurrentConfig before those calls no longer tracks the dialog.
     */
    AutoPIDCfg2 cfg;
    /**
     * Fixed at construction. It picks the visible button panel, decides whether cfg is loaded from
     * and saved to settings, and decides whether the seed-count warning in applyParams can appear.
     */
    boolean isGUIMode;
    /**
     * Index i is bit i of cfg.show_response, in the order GCnew, GCold, Cnew, Cold set in the
     * constructor.
     */
    JCheckBox[] checkBoxShowResponse;
    /**
     * Each box maps to bit 1 of cfg.axis_flags for its axis; checkConfigErrors needs at least one
     * of these bits set.
     */
    JCheckBox[] checkBoxAxes;
    /**
     * Each box maps to bit 2 of cfg.axis_flags for its axis.
     */
    JCheckBox[] checkBoxLPF;
    /**
     * Index i is bit i of cfg.mult_pos_enabled and pairs with spinnerPos[i].
     */
    JCheckBox[] checkBoxPos;
    JSpinner[] spinnerEffectiveFreq;
    JSpinner[] spinnerStimulus;
    JSpinner[] spinnerProblemFreq;
    JSpinner[] spinnerProblemMargin;
    /**
     * Values are in degrees. cfg.mult_pos_angles holds the same angles divided by 3.
     */
    JSpinner[] spinnerPos;
    /**
     * The raw slider value is stored in cfg.gain unchanged. In GUI mode the constructor raises the
     * maximum from 255 to 400.
     */
    JSlider[] sliderGain;
    /**
     * The selected index is passed directly to cfg.setNotchNum, so index 0 ("no") means zero and
     * indices 1 to 3 match their labels.
     */
    JComboBox[] comboBoxNotch;
    /**
     * Only the change listeners installed in GUI mode update these labels.
     */
    JLabel[] labelGainDb;

    /**
     * Builds the components, groups them into arrays, sets up the chosen mode and then fills the
     * controls from cfg. updateParams reads the arrays, so it must come last.
     */
    public DialogAutoPID2(java.awt.Frame parent, boolean isGUIMode) {
        super(DialogAutoPID2.class, parent, CallaLinApp.getResourceMap(DialogAutoPID2.class).getString("Form.title"));
        // Must run before the arrays below are built, because they copy component references that
        // are null until this call creates them.
        initComponents();
        // Both button panels start hidden, and the mode branch below shows exactly one.
        jPanelButtonsController.setVisible(false);
        jPanelButtonsModal.setVisible(false);
        this.isGUIMode = isGUIMode;

        // Array order fixes the bit numbers and axis indices that updateParams and applyParams
        // rely on, so reordering these literals changes the meaning of stored flags.
        checkBoxShowResponse = new JCheckBox[]{jCheckBoxGCnew, jCheckBoxGCold, jCheckBoxCnew, jCheckBoxCold};
        checkBoxAxes = new JCheckBox[]{jCheckBoxRoll, jCheckBoxPitch, jCheckBoxYaw};
        checkBoxLPF = new JCheckBox[]{jCheckBoxLPFRoll, jCheckBoxLPFPitch, jCheckBoxLPFYaw};
        spinnerEffectiveFreq = new JSpinner[]{jSpinnerEffectiveFreqRoll, jSpinnerEffectiveFreqPitch, jSpinnerEffectiveFreqYaw};
        spinnerStimulus = new JSpinner[]{jSpinnerStimulusRoll, jSpinnerStimulusPitch, jSpinnerStimulusYaw};
        spinnerProblemFreq = new JSpinner[]{jSpinnerProblemFreqRoll, jSpinnerProblemFreqPitch, jSpinnerProblemFreqYaw};
        spinnerProblemMargin = new JSpinner[]{jSpinnerProblemMarginRoll, jSpinnerProblemMarginPitch, jSpinnerProblemMarginYaw};
        sliderGain = new JSlider[]{jSliderGainRoll, jSliderGainPitch, jSliderGainYaw};
        comboBoxNotch = new JComboBox[]{jComboBoxNotchRoll, jComboBoxNotchPitch, jComboBoxNotchYaw};
        checkBoxPos = new JCheckBox[]{jCheckBoxPos1, jCheckBoxPos2, jCheckBoxPos3, jCheckBoxPos4};
        spinnerPos = new JSpinner[]{jSpinnerPos1, jSpinnerPos2, jSpinnerPos3, jSpinnerPos4};
        labelGainDb = new JLabel[]{jLabelGainR, jLabelGainP, jLabelGainY};

        // Starts from defaults. In GUI mode these are overwritten at once from settings.
        cfg = new AutoPIDCfg2(isGUIMode);
        if (this.isGUIMode) {
            cfg.loadFromSettings();
            jPanelButtonsModal.setVisible(true);
            // Pressing Enter triggers the modal Start button, which applies the controls and
            // closes the dialog.
            getRootPane().setDefaultButton(jButtonStartModal);
            // Captured before any listener recolors the label, so values at or below the threshold
            // restore the look-and-feel color.
            final Color defaultTextColor = jLabelGainR.getForeground();
            
            for (int axis = 0; axis < 3; axis++) {
                // JSlider clamps setValue to its range, so this must run before updateParams for
                // stored gains between 256 and 400 to show unclamped.
                sliderGain[axis].setMaximum(400);
                // The anonymous listener can only capture a final local, not the loop variable
                // itself.
                final int for_axis = axis;
                ChangeListener changeListener = new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        // ControllerOptimizer converts the raw slider position into a decibel
                        // figure for display only; cfg.gain keeps the raw value.
                        float gain_dB = ControllerOptimizer.targetGain2dB(sliderGain[for_axis].getValue());
                        // The format adds a literal plus sign and one decimal; for example 6.04 dB
                        // shows as "+6.0 dB".
                        labelGainDb[for_axis].setText(String.format("+%.1f dB", gain_dB).toString());
                        // The comparison is strict, so exactly 10.0 dB keeps the default color and
                        // 10.1 dB turns yellow.
                        labelGainDb[for_axis].setForeground(gain_dB > 10 ? Color.YELLOW : defaultTextColor);
                    }
                };
                sliderGain[axis].addChangeListener(changeListener);
                // Fills the label once before any user change. The listener ignores its event
                // argument, so passing null works.
                changeListener.stateChanged(null);
            }
        } else {
            // Controller mode shows the Start, Stop, Save and Cancel panel and makes Start the
            // default button.
            jPanelButtonsController.setVisible(true);
            getRootPane().setDefaultButton(jButtonStart);
        }
        // The checkbox is visible only in debug mode, but applyParams still writes its state into
        // general flag 8 in every mode.
        jCheckBoxUseStoredResp.setVisible(CallaLinApp.debugMode);
        
        for (JSpinner s : spinnerPos) {
            // Replaces the generated default model with an integer range of -360 to 360 degrees,
            // stepping by 3 to match the 3-degree units in cfg.
            s.setModel(new SpinnerNumberModel(0, -360, 360, 3));
        }
        
        // Packs again because panel visibility changed after the pack inside initComponents, so
        // the dialog fits only the visible panel.
        pack();

        // Shows the values held in cfg, whether they are defaults or loaded from settings.
        updateParams(BoardParams.getCurParams());
    }
    
    /**
     * Returns the live cfg object, not a copy. After buttonStartModal it holds the values the user
     * confirmed.
     */
    public AutoPIDCfg2 getCurrentConfig() {
        return cfg;
    }

    ArrayList<BodeResult> G_list = null;
    
    /**
     * Keeps the caller's list reference as given; no copy is made.
     */
    public void setTestData(ArrayList<BodeResult> G_list) {
        this.G_list = G_list;
    }
    
    /**
     * Selects only the given axis and enables its per-axis controls, disabling those of the other
     * two. The axis checkboxes themselves stay enabled. An index outside 0 to 2, such as -1,
     * deselects and disables all three axes.
     */
    public void setActiveAxis(int activeAxis) {
        for (int axis = 0; axis < 3; axis++) {
            boolean active = axis == activeAxis;
            checkBoxAxes[axis].setSelected(active);
            checkBoxLPF[axis].setEnabled(active);
            spinnerEffectiveFreq[axis].setEnabled(active);
            spinnerStimulus[axis].setEnabled(active);
            spinnerProblemFreq[axis].setEnabled(active);
            spinnerProblemMargin[axis].setEnabled(active);
            sliderGain[axis].setEnabled(active);
            comboBoxNotch[axis].setEnabled(active);
        }
    }
    
    /**
     * Ignores a null board or a board without this config. Otherwise it replaces cfg with a clone
     * of the board's config and refreshes every control.
     */
    public void updateBoardParams(BoardParams params) {
        if (params != null && params.auto_pid_cfg2 != null) {
            // Cloning keeps applyParams from writing into the board's own object.
            cfg = params.auto_pid_cfg2.clone();
            updateParams(params);
        }
    }
    
    /**
     * Copies cfg into every control. An exception stops the copy, is logged, and leaves the
     * controls after the failing one unchanged.
     */
    private void updateParams(BoardParams params) {
        try {
            for (int axis = 0; axis < 3; axis++) {
                checkBoxAxes[axis].setSelected(cfg.isAxisSelected(axis));
                // Reads back bit 2, the LPF bit written by applyParams.
                checkBoxLPF[axis].setSelected((cfg.axis_flags[axis] & 2) > 0);
                spinnerEffectiveFreq[axis].setValue(cfg.effective_freq[axis]);
                spinnerStimulus[axis].setValue(cfg.stimulus_gain[axis]);
                spinnerProblemFreq[axis].setValue(cfg.problem_freq[axis]);
                spinnerProblemMargin[axis].setValue(cfg.problem_margin[axis]);
                sliderGain[axis].setValue(cfg.gain[axis]);
                // The notch combo has four entries, so a count outside 0 to 3 makes
                // setSelectedIndex throw IllegalArgumentException, which the catch below handles.
                comboBoxNotch[axis].setSelectedIndex(cfg.getNotchTunedNum(axis));
            }

            // general flags
            jComboBoxInitialValues.setSelectedIndex(cfg.isStartFromCurrent() ? 1 : 0);
            // If the initial-values selection set just above changed, its item listener has
            // already enabled or disabled the seed spinner to match.
            jCheckBoxAllProfiles.setSelected(cfg.isAllProfiles());
            jComboBoxGainOnly.setSelectedIndex(cfg.isGainOnly() ? 1 : 0);
            jCheckBoxAutoSave.setSelected(cfg.isAutoSave());
            jCheckBoxMultipleSystems.setSelected(cfg.multiple_systems);
            jCheckBoxAllowGainVariation.setSelected(cfg.allow_gain_variation);
            
            for (int i = 0; i < checkBoxShowResponse.length; i++) {
                // Bit i decides box i; for example show_response 5 checks GCnew and Cnew.
                checkBoxShowResponse[i].setSelected((cfg.show_response & (1 << i)) != 0);
            }

            // freqFrom goes into a Float model with 0.1 steps and keeps its fraction.
            jSpinnerFreqFrom.setValue(cfg.freqFrom);
            // The upper-frequency spinner holds Integer values, so the float is rounded first; for
            // example 99.6 shows as 100.
            jSpinnerFreqTo.setValue((int) Math.round(cfg.freqTo));
            jSpinnerRndSeedNum.setValue(cfg.rnd_seed_num);
            if (isGUIMode) {
                // none
            }
            
            jCheckBoxUseStoredResp.setSelected(cfg.isUseStoredResp());
            // test position angles are stored in 3-degree units
            for (int i = 0; i < cfg.mult_pos_angles.length; i++) {
                // The stored angle is in 3-degree units; for example 30 shows as 90 degrees.
                checkBoxPos[i].setSelected((cfg.mult_pos_enabled & (1 << i)) != 0);
                spinnerPos[i].setValue(cfg.mult_pos_angles[i] * 3);                
            }
            
        } catch (Exception e) {
            // Logs the stack trace and returns normally, so callers never see the failure.
            logger.stackTrace(e);
        }
    }

    /**
     * Reverses updateParams by rebuilding cfg from the controls. The bit masks here must match the
     * ones updateParams and the cfg accessors read.
     */
    private void applyParams() {
        BoardParams params = BoardParams.getCurParams();

        for (int axis = 0; axis < 3; axis++) {
            // axis flags
            cfg.axis_flags[axis] = 0;
            // axis_flags was cleared just before, so only bits 1 and 2 survive. For example, roll
            // selected with LPF on gives 1 | 2 = 3.
            cfg.axis_flags[axis] = BoardParams.updateBit(cfg.axis_flags[axis], 1, checkBoxAxes[axis].isSelected());
            cfg.axis_flags[axis] = BoardParams.updateBit(cfg.axis_flags[axis], 2, checkBoxLPF[axis].isSelected());

            // Raw slider position, from 0 to 255 or up to 400 in GUI mode.
            cfg.gain[axis] = sliderGain[axis].getValue();
            // Spinner values arrive as Number, since the models hold Integer or Float, and
            // intValue truncates any fraction.
            cfg.stimulus_gain[axis] = ((Number)spinnerStimulus[axis].getValue()).intValue();
            cfg.effective_freq[axis] = ((Number)spinnerEffectiveFreq[axis].getValue()).intValue();
            cfg.problem_freq[axis] = ((Number)spinnerProblemFreq[axis].getValue()).intValue();
            // The margin spinners use a Float model in 0.1 steps, so the fraction is kept.
            cfg.problem_margin[axis] = ((Number)spinnerProblemMargin[axis].getValue()).floatValue();
            // A notch index from 0 to 3 is stored as the count.
            cfg.setNotchNum(axis, comboBoxNotch[axis].getSelectedIndex());
        }

        // general flags
        cfg.general_flags = 0;
        // General flags are rebuilt from zero: start from current is 1, all profiles 2, gain only
        // 4, stored response 8 and auto save 16. For example, gain only plus auto save gives 20.
        cfg.general_flags = BoardParams.updateBit(cfg.general_flags, 1,  jComboBoxInitialValues.getSelectedIndex() == 1);
        cfg.general_flags = BoardParams.updateBit(cfg.general_flags, 2,  jCheckBoxAllProfiles.isSelected());
        cfg.general_flags = BoardParams.updateBit(cfg.general_flags, 4,  jComboBoxGainOnly.getSelectedIndex() == 1);
        cfg.general_flags = BoardParams.updateBit(cfg.general_flags, 16, jCheckBoxAutoSave.isSelected());
        // Read even when the checkbox is hidden outside debug mode, so its unchanged state still
        // sets or clears flag 8.
        cfg.general_flags = BoardParams.updateBit(cfg.general_flags, 8,  jCheckBoxUseStoredResp.isSelected());

        // These two options are plain booleans on cfg and are not packed into general_flags.
        cfg.multiple_systems = jCheckBoxMultipleSystems.isSelected();
        cfg.allow_gain_variation = jCheckBoxAllowGainVariation.isSelected();

        // Rebuilt from zero so unchecked boxes clear their bits; for example GCnew plus Cnew gives
        // 1 | 4 = 5.
        cfg.show_response = 0;
        for (int i = 0; i < checkBoxShowResponse.length; i++) {
            if (checkBoxShowResponse[i].isSelected()) cfg.show_response |= 1 << i;
        }

        cfg.freqFrom = ((Number)jSpinnerFreqFrom.getValue()).floatValue();
        // The Integer from the upper spinner widens to float; freqFrom keeps its fraction.
        cfg.freqTo = ((Number)jSpinnerFreqTo.getValue()).floatValue();
        // The previous seed count is kept so the warning below fires only when the user changes
        // the value.
        int rnd_seed_num_prev = cfg.rnd_seed_num; 
        cfg.rnd_seed_num = ((Number)jSpinnerRndSeedNum.getValue()).intValue();
        if (isGUIMode) {
            // Every apply in GUI mode writes cfg to settings, which is where the constructor
            // reloads it from next time.
            cfg.saveToSettings();
        } else {
            // Warns only outside GUI mode, only when the value changed, only while the spinner is
            // enabled (start from zero), and only at 30 or more. For example, 25 to 30 warns but
            // 30 to 30 does not.
            if (rnd_seed_num_prev != cfg.rnd_seed_num && jSpinnerRndSeedNum.isEnabled() && cfg.rnd_seed_num >= 30) {
                CallaLinApp.mainView.showWarningMessage(resourceMap.getString("warning.rnd_seed_num_too_big", cfg.rnd_seed_num));
            }
        }
        
        // Enabled positions are rebuilt as bit i per checked box. Angles are divided by 3 with
        // truncation toward zero, so 10 degrees stores 3 and reads back as 9, and -10 stores -3.
        cfg.mult_pos_enabled = 0;
        for (int i = 0; i < cfg.mult_pos_angles.length; i++) {
            if (checkBoxPos[i].isSelected()) cfg.mult_pos_enabled |= 1 << i;
            cfg.mult_pos_angles[i] = ((Number)spinnerPos[i].getValue()).intValue() / 3;
        }
    }

    /**
     * Validates cfg, not the controls, so applyParams must run first. Returns null when nothing is
     * wrong, or the newline-separated messages otherwise.
     */
    private String checkConfigErrors() {
        StringBuilder errors = new StringBuilder();
        boolean hasActiveAxis = false;
        for (int axis = 0; axis < 3; axis++) {
            // Bit 1 of each axis's flags marks the axis as selected for tuning.
            if ((cfg.axis_flags[axis] & 1) != 0) hasActiveAxis = true;
        }
        if (!hasActiveAxis) errors.append("Select at least one axis for tuning.\n");
        // A zero start frequency is rejected, as is any start at or above the end. For example, 0
        // to 100 fails on the zero and 30 to 30 fails on the order.
        if (cfg.freqFrom == 0 || cfg.freqFrom >= cfg.freqTo) errors.append("Set the correct frequency range.\n");

        return errors.length() > 0 ? errors.toString() : null;
    }

    /**
     * Overrides the close hook from MyDialog with no action; cfg stays readable through
     * getCurrentConfig after closing.
     */
    @Override
    public void onCloseDialog() {
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelCfg = new javax.swing.JPanel();
        jLabelTarget = new javax.swing.JLabel();
        jLabelRoll = new javax.swing.JLabel();
        jSliderGainRoll = new javax.swing.JSlider();
        jLabelPitch = new javax.swing.JLabel();
        jSliderGainPitch = new javax.swing.JSlider();
        jLabelYaw = new javax.swing.JLabel();
        jSliderGainYaw = new javax.swing.JSlider();
        jLabelTargetStability = new javax.swing.JLabel();
        jLabelTargetPrecision = new javax.swing.JLabel();
        jLabelFrequencyRange = new javax.swing.JLabel();
        jSpinnerFreqFrom = new javax.swing.JSpinner();
        jSpinnerFreqTo = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabelAxes = new javax.swing.JLabel();
        jCheckBoxRoll = new javax.swing.JCheckBox();
        jCheckBoxPitch = new javax.swing.JCheckBox();
        jCheckBoxYaw = new javax.swing.JCheckBox();
        jLabelEffectiveFreq = new javax.swing.JLabel();
        jSpinnerEffectiveFreqRoll = new javax.swing.JSpinner();
        jSpinnerEffectiveFreqPitch = new javax.swing.JSpinner();
        jSpinnerEffectiveFreqYaw = new javax.swing.JSpinner();
        jLabelProblemFreq = new javax.swing.JLabel();
        jSpinnerProblemFreqRoll = new javax.swing.JSpinner();
        jSpinnerProblemFreqPitch = new javax.swing.JSpinner();
        jSpinnerProblemFreqYaw = new javax.swing.JSpinner();
        jLabelProblemFreqThreshold = new javax.swing.JLabel();
        jSpinnerProblemMarginRoll = new javax.swing.JSpinner();
        jSpinnerProblemMarginPitch = new javax.swing.JSpinner();
        jSpinnerProblemMarginYaw = new javax.swing.JSpinner();
        jLabelLPF = new javax.swing.JLabel();
        jCheckBoxLPFRoll = new javax.swing.JCheckBox();
        jCheckBoxLPFPitch = new javax.swing.JCheckBox();
        jCheckBoxLPFYaw = new javax.swing.JCheckBox();
        jLabelGainOnly = new javax.swing.JLabel();
        jComboBoxGainOnly = new javax.swing.JComboBox<>();
        jLabelInitialValues = new javax.swing.JLabel();
        jComboBoxInitialValues = new javax.swing.JComboBox<>();
        jButtonSetDefaults = new javax.swing.JButton();
        jLabelNotch = new javax.swing.JLabel();
        jComboBoxNotchRoll = new javax.swing.JComboBox<>();
        jComboBoxNotchYaw = new javax.swing.JComboBox<>();
        jComboBoxNotchPitch = new javax.swing.JComboBox<>();
        jLabelRndSeedNum = new javax.swing.JLabel();
        jSpinnerRndSeedNum = new javax.swing.JSpinner();
        jLabelGainY = new javax.swing.JLabel();
        jLabelGainR = new javax.swing.JLabel();
        jLabelGainP = new javax.swing.JLabel();
        jPanelButtonsController = new javax.swing.JPanel();
        jLabelStimulus = new javax.swing.JLabel();
        jSpinnerStimulusRoll = new javax.swing.JSpinner();
        jSpinnerStimulusPitch = new javax.swing.JSpinner();
        jSpinnerStimulusYaw = new javax.swing.JSpinner();
        jLabelTestPositions = new javax.swing.JLabel();
        jCheckBoxAllProfiles = new javax.swing.JCheckBox();
        jCheckBoxUseStoredResp = new javax.swing.JCheckBox();
        jButtonSave = new javax.swing.JButton();
        jCheckBoxAutoSave = new javax.swing.JCheckBox();
        jButtonStart = new javax.swing.JButton();
        jButtonStop = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jSpinnerPos1 = new javax.swing.JSpinner();
        jCheckBoxPos1 = new javax.swing.JCheckBox();
        jCheckBoxPos2 = new javax.swing.JCheckBox();
        jSpinnerPos2 = new javax.swing.JSpinner();
        jCheckBoxPos3 = new javax.swing.JCheckBox();
        jSpinnerPos3 = new javax.swing.JSpinner();
        jCheckBoxPos4 = new javax.swing.JCheckBox();
        jSpinnerPos4 = new javax.swing.JSpinner();
        jPanelButtonsModal = new javax.swing.JPanel();
        jCheckBoxMultipleSystems = new javax.swing.JCheckBox();
        jCheckBoxAllowGainVariation = new javax.swing.JCheckBox();
        jLabelShowResult = new javax.swing.JLabel();
        jCheckBoxGCnew = new javax.swing.JCheckBox();
        jCheckBoxGCold = new javax.swing.JCheckBox();
        jCheckBoxCnew = new javax.swing.JCheckBox();
        jCheckBoxCold = new javax.swing.JCheckBox();
        jButtonStartModal = new javax.swing.JButton();
        jButtonCancelModal = new javax.swing.JButton();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogAutoPID2.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(420, 280));
        // As a modal dialog, showing it blocks the caller until it closes, after which
        // getCurrentConfig holds the applied values.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanelCfg.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelCfg.border.title"))); // NOI18N
        jPanelCfg.setName("jPanelCfg"); // NOI18N
        jPanelCfg.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelTarget.setText(resourceMap.getString("jLabelTarget.text")); // NOI18N
        jLabelTarget.setName("jLabelTarget"); // NOI18N
        jPanelCfg.add(jLabelTarget, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jLabelRoll.setText(resourceMap.getString("jLabelRoll.text")); // NOI18N
        jLabelRoll.setName("jLabelRoll"); // NOI18N
        jPanelCfg.add(jLabelRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 40, -1, -1));

        // The gain sliders start with a range of 0 to 255 and a value of 127; GUI mode raises the
        // maximum before any config value is loaded.
        jSliderGainRoll.setMaximum(255);
        jSliderGainRoll.setValue(127);
        jSliderGainRoll.setName("jSliderGainRoll"); // NOI18N
        jPanelCfg.add(jSliderGainRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 40, 290, -1));

        jLabelPitch.setText(resourceMap.getString("jLabelPitch.text")); // NOI18N
        jLabelPitch.setName("jLabelPitch"); // NOI18N
        jPanelCfg.add(jLabelPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 70, -1, -1));

        jSliderGainPitch.setMaximum(255);
        jSliderGainPitch.setValue(127);
        jSliderGainPitch.setName("jSliderGainPitch"); // NOI18N
        jPanelCfg.add(jSliderGainPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 70, 290, -1));

        jLabelYaw.setText(resourceMap.getString("jLabelYaw.text")); // NOI18N
        jLabelYaw.setName("jLabelYaw"); // NOI18N
        jPanelCfg.add(jLabelYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 100, -1, -1));

        jSliderGainYaw.setMaximum(255);
        jSliderGainYaw.setValue(127);
        jSliderGainYaw.setName("jSliderGainYaw"); // NOI18N
        jPanelCfg.add(jSliderGainYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 100, 290, -1));

        jLabelTargetStability.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelTargetStability.setText(resourceMap.getString("jLabelTargetStability.text")); // NOI18N
        jLabelTargetStability.setName("jLabelTargetStability"); // NOI18N
        jPanelCfg.add(jLabelTargetStability, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 120, 150, -1));

        jLabelTargetPrecision.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelTargetPrecision.setText(resourceMap.getString("jLabelTargetPrecision.text")); // NOI18N
        jLabelTargetPrecision.setName("jLabelTargetPrecision"); // NOI18N
        jPanelCfg.add(jLabelTargetPrecision, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 120, 160, -1));

        jLabelFrequencyRange.setText(resourceMap.getString("jLabelFrequencyRange.text")); // NOI18N
        jLabelFrequencyRange.setToolTipText(resourceMap.getString("jSpinnerFreqFrom.toolTipText")); // NOI18N
        jLabelFrequencyRange.setName("jLabelFrequencyRange"); // NOI18N
        jPanelCfg.add(jLabelFrequencyRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 150, 140, -1));

        // Float model from 0 to 25.5 in 0.1 steps. Zero is allowed here but rejected by
        // checkConfigErrors.
        jSpinnerFreqFrom.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerFreqFrom.setToolTipText(resourceMap.getString("jSpinnerFreqFrom.toolTipText")); // NOI18N
        jSpinnerFreqFrom.setName("jSpinnerFreqFrom"); // NOI18N
        jPanelCfg.add(jSpinnerFreqFrom, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 150, 60, -1));

        // Integer model from 30 to 500 in steps of 2, which is why updateParams rounds freqTo.
        jSpinnerFreqTo.setModel(new javax.swing.SpinnerNumberModel(30, 30, 500, 2));
        jSpinnerFreqTo.setToolTipText(resourceMap.getString("jSpinnerFreqFrom.toolTipText")); // NOI18N
        jSpinnerFreqTo.setName("jSpinnerFreqTo"); // NOI18N
        jPanelCfg.add(jSpinnerFreqTo, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 150, 60, -1));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        jPanelCfg.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 150, 30, -1));

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        jPanelCfg.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 150, -1, -1));

        jLabelAxes.setText(resourceMap.getString("jLabelAxes.text")); // NOI18N
        jLabelAxes.setName("jLabelAxes"); // NOI18N
        jPanelCfg.add(jLabelAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 180, -1, -1));

        // All three axes start selected until updateParams applies cfg.
        jCheckBoxRoll.setSelected(true);
        jCheckBoxRoll.setText(resourceMap.getString("labelRoll.text")); // NOI18N
        jCheckBoxRoll.setName("jCheckBoxRoll"); // NOI18N
        jPanelCfg.add(jCheckBoxRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 180, -1, -1));

        jCheckBoxPitch.setSelected(true);
        jCheckBoxPitch.setText(resourceMap.getString("labelPitch.text")); // NOI18N
        jCheckBoxPitch.setName("jCheckBoxPitch"); // NOI18N
        jPanelCfg.add(jCheckBoxPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 180, -1, -1));

        jCheckBoxYaw.setSelected(true);
        jCheckBoxYaw.setText(resourceMap.getString("labelYaw.text")); // NOI18N
        jCheckBoxYaw.setName("jCheckBoxYaw"); // NOI18N
        jPanelCfg.add(jCheckBoxYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 180, -1, -1));

        jLabelEffectiveFreq.setText(resourceMap.getString("jLabelEffectiveFreq.text")); // NOI18N
        jLabelEffectiveFreq.setName("jLabelEffectiveFreq"); // NOI18N
        jPanelCfg.add(jLabelEffectiveFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 210, -1, -1));

        // Effective frequency range is 5 to 50 in steps of 1, identical for all three axes.
        jSpinnerEffectiveFreqRoll.setModel(new javax.swing.SpinnerNumberModel(5, 5, 50, 1));
        jSpinnerEffectiveFreqRoll.setName("jSpinnerEffectiveFreqRoll"); // NOI18N
        jPanelCfg.add(jSpinnerEffectiveFreqRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 210, 60, -1));

        jSpinnerEffectiveFreqPitch.setModel(new javax.swing.SpinnerNumberModel(5, 5, 50, 1));
        jSpinnerEffectiveFreqPitch.setName("jSpinnerEffectiveFreqPitch"); // NOI18N
        jPanelCfg.add(jSpinnerEffectiveFreqPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 210, 60, -1));

        jSpinnerEffectiveFreqYaw.setModel(new javax.swing.SpinnerNumberModel(5, 5, 50, 1));
        jSpinnerEffectiveFreqYaw.setName("jSpinnerEffectiveFreqYaw"); // NOI18N
        jPanelCfg.add(jSpinnerEffectiveFreqYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 210, 60, -1));

        jLabelProblemFreq.setText(resourceMap.getString("jLabelProblemFreq.text")); // NOI18N
        jLabelProblemFreq.setName("jLabelProblemFreq"); // NOI18N
        jPanelCfg.add(jLabelProblemFreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 240, -1, -1));

        // Problem frequency range is 5 to 255 in steps of 1.
        jSpinnerProblemFreqRoll.setModel(new javax.swing.SpinnerNumberModel(5, 5, 255, 1));
        jSpinnerProblemFreqRoll.setName("jSpinnerProblemFreqRoll"); // NOI18N
        jPanelCfg.add(jSpinnerProblemFreqRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 240, 60, -1));

        jSpinnerProblemFreqPitch.setModel(new javax.swing.SpinnerNumberModel(5, 5, 255, 1));
        jSpinnerProblemFreqPitch.setName("jSpinnerProblemFreqPitch"); // NOI18N
        jPanelCfg.add(jSpinnerProblemFreqPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 240, 60, -1));

        jSpinnerProblemFreqYaw.setModel(new javax.swing.SpinnerNumberModel(5, 5, 255, 1));
        jSpinnerProblemFreqYaw.setName("jSpinnerProblemFreqYaw"); // NOI18N
        jPanelCfg.add(jSpinnerProblemFreqYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 240, 60, -1));

        jLabelProblemFreqThreshold.setText(resourceMap.getString("jLabelProblemFreqThreshold.text")); // NOI18N
        jLabelProblemFreqThreshold.setName("jLabelProblemFreqThreshold"); // NOI18N
        jPanelCfg.add(jLabelProblemFreqThreshold, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 270, -1, -1));

        // Margins use a Float model from 0 to 25.5, which applyParams reads with floatValue.
        jSpinnerProblemMarginRoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerProblemMarginRoll.setName("jSpinnerProblemMarginRoll"); // NOI18N
        jPanelCfg.add(jSpinnerProblemMarginRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 270, 60, -1));

        jSpinnerProblemMarginPitch.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerProblemMarginPitch.setName("jSpinnerProblemMarginPitch"); // NOI18N
        jPanelCfg.add(jSpinnerProblemMarginPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 270, 60, -1));

        jSpinnerProblemMarginYaw.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(25.5f), Float.valueOf(0.1f)));
        jSpinnerProblemMarginYaw.setName("jSpinnerProblemMarginYaw"); // NOI18N
        jPanelCfg.add(jSpinnerProblemMarginYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 270, 60, -1));

        jLabelLPF.setText(resourceMap.getString("jLabelLPF.text")); // NOI18N
        jLabelLPF.setName("jLabelLPF"); // NOI18N
        jPanelCfg.add(jLabelLPF, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 300, -1, -1));

        jCheckBoxLPFRoll.setName("jCheckBoxLPFRoll"); // NOI18N
        jPanelCfg.add(jCheckBoxLPFRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 300, -1, -1));

        jCheckBoxLPFPitch.setName("jCheckBoxLPFPitch"); // NOI18N
        jPanelCfg.add(jCheckBoxLPFPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 300, -1, -1));

        jCheckBoxLPFYaw.setText(resourceMap.getString("jCheckBoxLPFYaw.text")); // NOI18N
        jCheckBoxLPFYaw.setName("jCheckBoxLPFYaw"); // NOI18N
        jPanelCfg.add(jCheckBoxLPFYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 300, -1, -1));

        jLabelGainOnly.setText(resourceMap.getString("jLabelGainOnly.text")); // NOI18N
        jLabelGainOnly.setName("jLabelGainOnly"); // NOI18N
        jPanelCfg.add(jLabelGainOnly, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 360, -1, -1));

        // Index 1 sets general flag 4 in applyParams, and isGainOnly selects it in updateParams.
        jComboBoxGainOnly.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "All parameters (slower)", "Only the gain (faster)" }));
        jComboBoxGainOnly.setName("jComboBoxGainOnly"); // NOI18N
        jPanelCfg.add(jComboBoxGainOnly, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 360, 230, -1));

        jLabelInitialValues.setText(resourceMap.getString("jLabelInitialValues.text")); // NOI18N
        jLabelInitialValues.setName("jLabelInitialValues"); // NOI18N
        jPanelCfg.add(jLabelInitialValues, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 390, -1, -1));

        // Index 1 sets general flag 1. Index 0 keeps the seed-count spinner enabled through the
        // listener below.
        jComboBoxInitialValues.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Start from zero (slower)", "Start from current values (faster)" }));
        jComboBoxInitialValues.setName("jComboBoxInitialValues"); // NOI18N
        // Fires on each selection change, whether by the user or by setSelectedIndex in
        // updateParams.
        jComboBoxInitialValues.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxInitialValuesItemStateChanged(evt);
            }
        });
        jPanelCfg.add(jComboBoxInitialValues, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 390, 230, -1));

        // Binds buttons to this instance's @Action methods by method name, so renaming one of
        // those methods breaks the binding without a compile error.
        org.jdesktop.application.ApplicationActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogAutoPID2.class, this);
        jButtonSetDefaults.setAction(actionMap.get("buttonResetToDefaults")); // NOI18N
        jButtonSetDefaults.setText(resourceMap.getString("jButtonSetDefaults.text")); // NOI18N
        jButtonSetDefaults.setName("jButtonSetDefaults"); // NOI18N
        jPanelCfg.add(jButtonSetDefaults, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 450, 150, -1));

        jLabelNotch.setText(resourceMap.getString("jLabelNotch.text")); // NOI18N
        jLabelNotch.setName("jLabelNotch"); // NOI18N
        jPanelCfg.add(jLabelNotch, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 330, -1, -1));

        // "no" at index 0 makes each combo index equal the notch count stored in cfg.
        jComboBoxNotchRoll.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "no", "1", "2", "3" }));
        jComboBoxNotchRoll.setName("jComboBoxNotchRoll"); // NOI18N
        jPanelCfg.add(jComboBoxNotchRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 330, 60, -1));

        jComboBoxNotchYaw.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "no", "1", "2", "3" }));
        jComboBoxNotchYaw.setName("jComboBoxNotchYaw"); // NOI18N
        jPanelCfg.add(jComboBoxNotchYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 330, 60, -1));

        jComboBoxNotchPitch.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "no", "1", "2", "3" }));
        jComboBoxNotchPitch.setName("jComboBoxNotchPitch"); // NOI18N
        jPanelCfg.add(jComboBoxNotchPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 330, 60, -1));

        jLabelRndSeedNum.setText(resourceMap.getString("jLabelRndSeedNum.text")); // NOI18N
        jLabelRndSeedNum.setName("jLabelRndSeedNum"); // NOI18N
        jPanelCfg.add(jLabelRndSeedNum, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 420, -1, -1));

        // Seed count from 0 to 1000 in steps of 5; applyParams warns from 30 upward outside GUI
        // mode.
        jSpinnerRndSeedNum.setModel(new javax.swing.SpinnerNumberModel(0, 0, 1000, 5));
        jSpinnerRndSeedNum.setToolTipText(resourceMap.getString("jSpinnerRndSeedNum.toolTipText")); // NOI18N
        jSpinnerRndSeedNum.setName("jSpinnerRndSeedNum"); // NOI18N
        jPanelCfg.add(jSpinnerRndSeedNum, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 420, 60, -1));

        jLabelGainY.setText(resourceMap.getString("jLabelGainY.text")); // NOI18N
        jLabelGainY.setName("jLabelGainY"); // NOI18N
        jPanelCfg.add(jLabelGainY, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 100, 60, -1));

        jLabelGainR.setText(resourceMap.getString("jLabelGainR.text")); // NOI18N
        jLabelGainR.setName("jLabelGainR"); // NOI18N
        jPanelCfg.add(jLabelGainR, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 40, 60, -1));

        jLabelGainP.setText(resourceMap.getString("jLabelGainP.text")); // NOI18N
        jLabelGainP.setName("jLabelGainP"); // NOI18N
        jPanelCfg.add(jLabelGainP, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 70, 60, -1));

        // Row 0 holds the configuration panel shared by both modes.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jPanelCfg, gridBagConstraints);

        jPanelButtonsController.setName("jPanelButtonsController"); // NOI18N
        jPanelButtonsController.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelStimulus.setText(resourceMap.getString("jLabelStimulus.text")); // NOI18N
        jLabelStimulus.setName("jLabelStimulus"); // NOI18N
        jPanelButtonsController.add(jLabelStimulus, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        // Stimulus from 0 to 65535 in steps of 10, read with intValue.
        jSpinnerStimulusRoll.setModel(new javax.swing.SpinnerNumberModel(1000, 0, 65535, 10));
        jSpinnerStimulusRoll.setName("jSpinnerStimulusRoll"); // NOI18N
        jPanelButtonsController.add(jSpinnerStimulusRoll, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 20, 60, -1));

        jSpinnerStimulusPitch.setModel(new javax.swing.SpinnerNumberModel(1000, 0, 65535, 10));
        jSpinnerStimulusPitch.setName("jSpinnerStimulusPitch"); // NOI18N
        jPanelButtonsController.add(jSpinnerStimulusPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 20, 60, -1));

        jSpinnerStimulusYaw.setModel(new javax.swing.SpinnerNumberModel(1000, 0, 65535, 10));
        jSpinnerStimulusYaw.setName("jSpinnerStimulusYaw"); // NOI18N
        jPanelButtonsController.add(jSpinnerStimulusYaw, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 20, 60, -1));

        jLabelTestPositions.setText(resourceMap.getString("jLabelTestPositions.text")); // NOI18N
        jLabelTestPositions.setName("jLabelTestPositions"); // NOI18N
        jPanelButtonsController.add(jLabelTestPositions, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jCheckBoxAllProfiles.setText(resourceMap.getString("jCheckBoxAllProfiles.text")); // NOI18N
        jCheckBoxAllProfiles.setName("jCheckBoxAllProfiles"); // NOI18N
        jPanelButtonsController.add(jCheckBoxAllProfiles, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 300, -1));

        // Hidden unless debug mode is on; its state maps to general flag 8.
        jCheckBoxUseStoredResp.setText(resourceMap.getString("jCheckBoxUseStoredResp.text")); // NOI18N
        jCheckBoxUseStoredResp.setName("jCheckBoxUseStoredResp"); // NOI18N
        jPanelButtonsController.add(jCheckBoxUseStoredResp, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 130, 130, -1));

        jButtonSave.setAction(actionMap.get("buttonSave")); // NOI18N
        jButtonSave.setText(resourceMap.getString("jButtonSave.text")); // NOI18N
        jButtonSave.setName("jButtonSave"); // NOI18N
        jPanelButtonsController.add(jButtonSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 250, -1));

        jCheckBoxAutoSave.setText(resourceMap.getString("jCheckBoxAutoSave.text")); // NOI18N
        jCheckBoxAutoSave.setName("jCheckBoxAutoSave"); // NOI18N
        jPanelButtonsController.add(jCheckBoxAutoSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 160, -1, -1));

        // Bound to buttonStart, which is the default button in controller mode.
        jButtonStart.setAction(actionMap.get("buttonStart")); // NOI18N
        jButtonStart.setFont(jButtonStart.getFont().deriveFont(jButtonStart.getFont().getStyle() | java.awt.Font.BOLD));
        jButtonStart.setText(resourceMap.getString("jButtonStart.text")); // NOI18N
        jButtonStart.setName("jButtonStart"); // NOI18N
        jPanelButtonsController.add(jButtonStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 190, 120, -1));

        // Bound to buttonStop, which sends action 5 without the config.
        jButtonStop.setAction(actionMap.get("buttonStop")); // NOI18N
        jButtonStop.setText(resourceMap.getString("jButtonStop.text")); // NOI18N
        jButtonStop.setName("jButtonStop"); // NOI18N
        jPanelButtonsController.add(jButtonStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 190, 120, -1));

        // Both cancel buttons share the buttonCancel action.
        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jPanelButtonsController.add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 190, 120, -1));

        // The four position spinners get their degree model in the constructor, not here.
        jSpinnerPos1.setName("jSpinnerPos1"); // NOI18N
        jPanelButtonsController.add(jSpinnerPos1, new org.netbeans.lib.awtextra.AbsoluteConstraints(45, 100, 60, -1));

        jCheckBoxPos1.setName("jCheckBoxPos1"); // NOI18N
        jPanelButtonsController.add(jCheckBoxPos1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jCheckBoxPos2.setName("jCheckBoxPos2"); // NOI18N
        jPanelButtonsController.add(jCheckBoxPos2, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 100, -1, -1));

        jSpinnerPos2.setName("jSpinnerPos2"); // NOI18N
        jPanelButtonsController.add(jSpinnerPos2, new org.netbeans.lib.awtextra.AbsoluteConstraints(165, 100, 60, -1));

        jCheckBoxPos3.setName("jCheckBoxPos3"); // NOI18N
        jPanelButtonsController.add(jCheckBoxPos3, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 100, -1, -1));

        jSpinnerPos3.setName("jSpinnerPos3"); // NOI18N
        jPanelButtonsController.add(jSpinnerPos3, new org.netbeans.lib.awtextra.AbsoluteConstraints(275, 100, 60, -1));

        jCheckBoxPos4.setName("jCheckBoxPos4"); // NOI18N
        jPanelButtonsController.add(jCheckBoxPos4, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 100, -1, -1));

        jSpinnerPos4.setName("jSpinnerPos4"); // NOI18N
        jPanelButtonsController.add(jSpinnerPos4, new org.netbeans.lib.awtextra.AbsoluteConstraints(385, 100, 60, -1));

        // Row 1 holds the controller buttons, visible only outside GUI mode.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jPanelButtonsController, gridBagConstraints);

        jPanelButtonsModal.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelButtonsModal.setName("jPanelButtonsModal"); // NOI18N
        jPanelButtonsModal.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCheckBoxMultipleSystems.setText(resourceMap.getString("jCheckBoxMultipleSystems.text")); // NOI18N
        jCheckBoxMultipleSystems.setName("jCheckBoxMultipleSystems"); // NOI18N
        jPanelButtonsModal.add(jCheckBoxMultipleSystems, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, -1));

        jCheckBoxAllowGainVariation.setText(resourceMap.getString("jCheckBoxAllowGainVariation.text")); // NOI18N
        jCheckBoxAllowGainVariation.setName("jCheckBoxAllowGainVariation"); // NOI18N
        jPanelButtonsModal.add(jCheckBoxAllowGainVariation, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 30, -1, -1));

        jLabelShowResult.setText(resourceMap.getString("jLabelShowResult.text")); // NOI18N
        jLabelShowResult.setName("jLabelShowResult"); // NOI18N
        jPanelButtonsModal.add(jLabelShowResult, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        jCheckBoxGCnew.setText(resourceMap.getString("jCheckBoxGCnew.text")); // NOI18N
        jCheckBoxGCnew.setName("jCheckBoxGCnew"); // NOI18N
        jPanelButtonsModal.add(jCheckBoxGCnew, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 70, -1, -1));

        jCheckBoxGCold.setText(resourceMap.getString("jCheckBoxGCold.text")); // NOI18N
        jCheckBoxGCold.setName("jCheckBoxGCold"); // NOI18N
        jPanelButtonsModal.add(jCheckBoxGCold, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 90, -1, -1));

        jCheckBoxCnew.setText(resourceMap.getString("jCheckBoxCnew.text")); // NOI18N
        jCheckBoxCnew.setName("jCheckBoxCnew"); // NOI18N
        jPanelButtonsModal.add(jCheckBoxCnew, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, -1, -1));

        jCheckBoxCold.setText(resourceMap.getString("jCheckBoxCold.text")); // NOI18N
        jCheckBoxCold.setName("jCheckBoxCold"); // NOI18N
        jPanelButtonsModal.add(jCheckBoxCold, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 130, -1, -1));

        // Bound to buttonStartModal, the default button in GUI mode.
        jButtonStartModal.setAction(actionMap.get("buttonStartModal")); // NOI18N
        jButtonStartModal.setFont(jButtonStartModal.getFont().deriveFont(jButtonStartModal.getFont().getStyle() | java.awt.Font.BOLD));
        jButtonStartModal.setText(resourceMap.getString("jButtonStartModal.text")); // NOI18N
        jButtonStartModal.setName("jButtonStartModal"); // NOI18N
        jPanelButtonsModal.add(jButtonStartModal, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 170, 120, -1));

        jButtonCancelModal.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancelModal.setText(resourceMap.getString("jButtonCancelModal.text")); // NOI18N
        jButtonCancelModal.setName("jButtonCancelModal"); // NOI18N
        jPanelButtonsModal.add(jButtonCancelModal, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 170, 120, -1));

        // Row 2 holds the modal buttons, with a 2-pixel bottom inset.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        getContentPane().add(jPanelButtonsModal, gridBagConstraints);

        // Sizes the dialog with all panels; the constructor packs again after hiding one.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enables the seed-count spinner only for "Start from zero" (index 0). A disabled spinner also
     * suppresses the seed warning in applyParams.
     */
    private void jComboBoxInitialValuesItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxInitialValuesItemStateChanged
        boolean useRndSeed = jComboBoxInitialValues.getSelectedIndex() == 0;
        jSpinnerRndSeedNum.setEnabled(useRndSeed);
    }//GEN-LAST:event_jComboBoxInitialValuesItemStateChanged

    /**
     * Applies the controls, auto-saves into the board parameters if requested, validates, and
     * sends either action 2 (auto save) or 1. Success or failure is reported on the main view.
     */
    @Action
    public void buttonStart() {
        // Must come first, since saving, validation and sending all read cfg.
        applyParams();
        // The auto-save copy into the board parameters happens before validation runs.
        if (cfg.isAutoSave()) saveCfgToParams();
        String error = checkConfigErrors();
        
        if (error != null) {
            CallaLinApp.mainView.showErrorMessage(error);
        } else {
            // Both action codes are 3 or less, so the config follows the command header.
            if (sendCmdAutoPid2(cfg.isAutoSave() ? 2 : 1)) {
                CallaLinApp.mainView.updateStatus(resourceMap.getString("info.auto_pid_started"));
            } else {
                CallaLinApp.mainView.showErrorMessage(resourceMap.getString("error.auto_pid_not_started"));
            }
        }
    }
    
    /**
     * Stores a clone in the current board parameters so the dialog keeps a separate object. Does
     * nothing when there are no current parameters, and discards any exception.
     */
    void saveCfgToParams() {
        if (BoardParams.getCurParams() != null) {
            try {
                BoardParams.getCurParams().auto_pid_cfg2 = cfg.clone();
            } catch (Exception e) {
                
            }
        }
    }
    
    /**
     * Applies the controls, copies cfg into the board parameters, then sends action 3 with the
     * config, reporting the outcome on the main view.
     */
    @Action
    public void buttonSave() {
        applyParams();
        saveCfgToParams();
        if (sendCmdAutoPid2(3)) {
            CallaLinApp.mainView.updateStatus(resourceMap.getString("info.auto_pid_cfg_saved"));
        } else {
            CallaLinApp.mainView.showErrorMessage(resourceMap.getString("error.auto_pid_cfg_not_saved"));
        }
    }

    /**
     * Builds the command as an action byte, a word of 1 and an 8-element empty block, then the
     * config for action codes 3 and below. Returns true only when sendCommandAndWaitConfirm
     * reports confirmation.
     */
    private boolean sendCmdAutoPid2(int action) {
        try {
            // 108 is the command identifier passed to SerialCommand.
            SerialCommand cmd = new SerialCommand(108);
            cmd.writeByte(action);
            cmd.writeWord(1);
            cmd.writeEmptyArr(8);
            // the config is sent only with the start and save actions
            if (action <= 3) cfg.write(cmd);
            // Waits for confirmation with a timeout argument of 3000 and returns its result.
            return CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000);
        } catch (Exception e) {
            // Any exception while building or sending is logged and turned into a false result.
            logger.error("Failed to send CMD_AUTO_PID2: " + e.toString());
            return false;
        }
    }
    
    /**
     * Sends action 5, which carries no config. It reports success on the status line; a failure
     * gives no message.
     */
    @Action
    public void buttonStop() {
        if (sendCmdAutoPid2(5)) {
            CallaLinApp.mainView.updateStatus(resourceMap.getString("info.auto_pid_stopped"));
        }
    }

    /**
     * Closes through MyDialog's cancel path without applying the controls.
     */
    @Action
    public void buttonCancel() {
        cancelDialog();
    }

    /**
     * Applies the controls to cfg (and, in GUI mode, to settings) and closes with result 1. The
     * caller then reads the config through getCurrentConfig.
     */
    @Action
    public void buttonStartModal() {
        applyParams();
        closeDialog(1);
    }

    /**
     * Replaces cfg with fresh defaults for the current mode, sets the board's auto_pid_precision
     * to 127 when there is a current board, and refreshes the controls. Nothing is sent or saved
     * until a later apply.
     */
    @Action
    public void buttonResetToDefaults() {
        cfg = new AutoPIDCfg2(isGUIMode);
        BoardParams params = BoardParams.getCurParams();
        if (params != null) params.auto_pid_precision = 127;
        // Pushes the defaults into the controls; params may be null here.
        updateParams(params);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Variables declaration">//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    /**
     * Shares the buttonCancel action with jButtonCancel.
     */
    private javax.swing.JButton jButtonCancelModal;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JButton jButtonSetDefaults;
    /**
     * Default button in controller mode.
     */
    private javax.swing.JButton jButtonStart;
    /**
     * Default button in GUI mode.
     */
    private javax.swing.JButton jButtonStartModal;
    private javax.swing.JButton jButtonStop;
    private javax.swing.JCheckBox jCheckBoxAllProfiles;
    private javax.swing.JCheckBox jCheckBoxAllowGainVariation;
    private javax.swing.JCheckBox jCheckBoxAutoSave;
    private javax.swing.JCheckBox jCheckBoxCnew;
    private javax.swing.JCheckBox jCheckBoxCold;
    private javax.swing.JCheckBox jCheckBoxGCnew;
    private javax.swing.JCheckBox jCheckBoxGCold;
    private javax.swing.JCheckBox jCheckBoxLPFPitch;
    private javax.swing.JCheckBox jCheckBoxLPFRoll;
    private javax.swing.JCheckBox jCheckBoxLPFYaw;
    private javax.swing.JCheckBox jCheckBoxMultipleSystems;
    private javax.swing.JCheckBox jCheckBoxPitch;
    private javax.swing.JCheckBox jCheckBoxPos1;
    private javax.swing.JCheckBox jCheckBoxPos2;
    private javax.swing.JCheckBox jCheckBoxPos3;
    private javax.swing.JCheckBox jCheckBoxPos4;
    private javax.swing.JCheckBox jCheckBoxRoll;
    /**
     * Visible only in debug mode, but read in every mode.
     */
    private javax.swing.JCheckBox jCheckBoxUseStoredResp;
    private javax.swing.JCheckBox jCheckBoxYaw;
    /**
     * The gain-only and initial-values combos each treat index 1 as "flag set".
     */
    private javax.swing.JComboBox jComboBoxGainOnly;
    private javax.swing.JComboBox jComboBoxInitialValues;
    private javax.swing.JComboBox jComboBoxNotchPitch;
    private javax.swing.JComboBox jComboBoxNotchRoll;
    private javax.swing.JComboBox jComboBoxNotchYaw;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabelAxes;
    private javax.swing.JLabel jLabelEffectiveFreq;
    private javax.swing.JLabel jLabelFrequencyRange;
    private javax.swing.JLabel jLabelGainOnly;
    /**
     * The three gain labels are refreshed by the slider listeners in GUI mode.
     */
    private javax.swing.JLabel jLabelGainP;
    private javax.swing.JLabel jLabelGainR;
    private javax.swing.JLabel jLabelGainY;
    private javax.swing.JLabel jLabelInitialValues;
    private javax.swing.JLabel jLabelLPF;
    private javax.swing.JLabel jLabelNotch;
    private javax.swing.JLabel jLabelPitch;
    private javax.swing.JLabel jLabelProblemFreq;
    private javax.swing.JLabel jLabelProblemFreqThreshold;
    private javax.swing.JLabel jLabelRndSeedNum;
    private javax.swing.JLabel jLabelRoll;
    private javax.swing.JLabel jLabelShowResult;
    private javax.swing.JLabel jLabelStimulus;
    private javax.swing.JLabel jLabelTarget;
    private javax.swing.JLabel jLabelTargetPrecision;
    private javax.swing.JLabel jLabelTargetStability;
    private javax.swing.JLabel jLabelTestPositions;
    private javax.swing.JLabel jLabelYaw;
    private javax.swing.JPanel jPanelButtonsController;
    private javax.swing.JPanel jPanelButtonsModal;
    private javax.swing.JPanel jPanelCfg;
    private javax.swing.JSlider jSliderGainPitch;
    private javax.swing.JSlider jSliderGainRoll;
    private javax.swing.JSlider jSliderGainYaw;
    private javax.swing.JSpinner jSpinnerEffectiveFreqPitch;
    private javax.swing.JSpinner jSpinnerEffectiveFreqRoll;
    private javax.swing.JSpinner jSpinnerEffectiveFreqYaw;
    private javax.swing.JSpinner jSpinnerFreqFrom;
    /**
     * Holds Integer values, so updateParams rounds the float frequency before setting it.
     */
    private javax.swing.JSpinner jSpinnerFreqTo;
    /**
     * The position spinners show degrees in steps of 3 once the constructor replaces their model.
     */
    private javax.swing.JSpinner jSpinnerPos1;
    private javax.swing.JSpinner jSpinnerPos2;
    private javax.swing.JSpinner jSpinnerPos3;
    private javax.swing.JSpinner jSpinnerPos4;
    private javax.swing.JSpinner jSpinnerProblemFreqPitch;
    private javax.swing.JSpinner jSpinnerProblemFreqRoll;
    private javax.swing.JSpinner jSpinnerProblemFreqYaw;
    private javax.swing.JSpinner jSpinnerProblemMarginPitch;
    private javax.swing.JSpinner jSpinnerProblemMarginRoll;
    private javax.swing.JSpinner jSpinnerProblemMarginYaw;
    /**
     * Enabled only while "Start from zero" is selected.
     */
    private javax.swing.JSpinner jSpinnerRndSeedNum;
    private javax.swing.JSpinner jSpinnerStimulusPitch;
    private javax.swing.JSpinner jSpinnerStimulusRoll;
    private javax.swing.JSpinner jSpinnerStimulusYaw;
    // End of variables declaration//GEN-END:variables

}
