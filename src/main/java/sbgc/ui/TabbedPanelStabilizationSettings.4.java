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
package sbgc.ui;
import java.awt.event.ItemEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.AutoPIDInfo;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;

import callalin.DialogAutoPID;
import callalin.DialogAutoPID2;

/**
 * Every per-axis array field is indexed by axis 0..2, matching the three-iteration loops in each
 * method.
 */
public class TabbedPanelStabilizationSettings extends TabbedPanelBase  implements ITabbedPanel
{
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

    private JSpinner[] spinnerP;
    private JSpinner[] spinnerI;
    private JSpinner[] spinnerD;
    private JSpinner[] spinnerOuterP;
    private JSpinner[] spinnerPIDGain;

    private JSpinner[] spinnerNotchFreq1;
    private JSpinner[] spinnerNotchFreq2;
    private JSpinner[] spinnerNotchFreq3;
    
    private JSpinner[] spinnerNotchWidth1;
    private JSpinner[] spinnerNotchWidth2;
    private JSpinner[] spinnerNotchWidth3;

    private JSpinner[] spinnerNotchGain1;
    private JSpinner[] spinnerNotchGain2;
    private JSpinner[] spinnerNotchGain3;
    

    private JSpinner[] spinnerLPFFreq;
    private JSpinner[] spinnerD_LPFFreq;
    private JSpinner[] spinnerLPFQInv;
    private JSpinner[] spinnerMomentum;
    private JSpinner[] spinnerMomentumStimulus;
    private JSpinner[] spinnerMomentumEllipticity;
    private JSpinner[] spinnerStabThreshold;

    private JCheckBox[] checkBoxNotchEnabled1;
    private JCheckBox[] checkBoxNotchEnabled2;
    private JCheckBox[] checkBoxNotchEnabled3;

    private JCheckBox[] checkBoxLPFEnabled;
    private JCheckBox[] checkBoxD_LPFEnabled;
    /**
     * Indexed [axis][i]; entry i maps to bit 4 << i of that axis's stabAxis.
     */
    private JCheckBox[][] cbStabAxes;
    private JCheckBox[] cbLowAnglePrior;
    private JCheckBox[] cbAutoSwitchRuntime;
    private JCheckBox[] cbResetTargetOnAxisChange;
    private JCheckBox[] cbErrCorrShort;

    private JCheckBox[] checkBoxLPF1;
    private JComboBox[] comboBoxStabAxis;

    /**
     * Null until buttonAutoPID first opens it.
     */
    DialogAutoPID dialogAutoPID = null;
    final DialogAutoPID2 dialogAutoPID2;
    /**
     * True while updateBoardParams writes into controls, so change handlers can skip programmatic
     * changes.
     */
    private boolean isUpdating = false;

    /**
     * Last PID range mode applied to the spinner models; null until updateBoardVerUI first runs.
     */
    Boolean pid_ext_range = null;

    private JCheckBox jCBCalibMomentumInNormalPos;
    private JCheckBox jCBMomentumMaxAcc;
    private JCheckBox jCheckBoxAdaptivePIDPitch;
    private JCheckBox jCheckBoxAdaptivePIDRoll;
    private JCheckBox jCheckBoxAdaptivePIDYaw;
    private JCheckBox jCheckBoxAutoCalibrateMomentum;
    private JCheckBox jCheckBoxMomentumFF;
    private JCheckBox jCheckBoxOuterMotorLimitFreeRotation;
    private JCheckBox jCheckBoxPIDv3;
    private JSpinner jSpinnerAdaptivePIDRate;
    private JSpinner jSpinnerAdaptivePIDRecoveryFactor;
    private JSpinner jSpinnerAdaptivePIDThreshold;
    private JSpinner jSpinnerCtrlFFLPFFreq;
    private JSpinner jSpinnerImproveMidMotPos;
    private JSpinner jSpinnerServoOuterI;
    private JSpinner jSpinnerServoOuterPGain;
}
