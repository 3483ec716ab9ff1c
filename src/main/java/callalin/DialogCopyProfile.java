/*
 * File > Copy profile: copies the parameters of the profile selected in the main window onto the
 * profiles the user ticks. Each target keeps its own name. The copy lands in the current
 * parameters and the tabs; when connected, the user may write all profiles to the board at once.
 */
package callalin;

import java.awt.Frame;

import javax.swing.JCheckBox;

import org.jdesktop.application.Action;

import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.service.SerialCommandProcessor;

/**
 * A modal dialog that copies one profile over the ticked ones in the shared current parameters. It
 * then refreshes the main window and may offer a board write.
 */
public class DialogCopyProfile extends MyDialog {

    /**
     * Zero-based index of the profile being copied, fixed for the dialog's lifetime.
     */
    final int srcProfile;
    /**
     * Entry i stands for profile i, so there are at most five targets.
     */
    JCheckBox[] checkBoxTargets;

    public DialogCopyProfile(Frame parent, int srcProfile) {
        super(DialogCopyProfile.class, parent, CallaLinApp.getResourceMap(DialogCopyProfile.class).getString("Form.title"));
        this.srcProfile = srcProfile;
        initComponents();
        getRootPane().setDefaultButton(jButtonOK);

        checkBoxTargets = new JCheckBox[]{jCheckBoxProfile1, jCheckBoxProfile2, jCheckBoxProfile3, jCheckBoxProfile4, jCheckBoxProfile5};
        jLabelSource.setText(resourceMap.getString("jLabelSource.text", CallaLinView.getProfileName(srcProfile)));
        for (int i = 0; i < checkBoxTargets.length; i++) {
            // Display numbers are one-based, so index 0 is shown as "1: " and its name.
            checkBoxTargets[i].setText((i + 1) + ": " + CallaLinView.getProfileName(i));
            // the source can't be its own target
            checkBoxTargets[i].setEnabled(i != srcProfile);
            // The current parameters must already exist when the dialog is built. With three
            // profiles, boxes 4 and 5 are hidden.
            checkBoxTargets[i].setVisible(i < BoardParams.getCurParams().profiles.length);
        }
    }

    @Action
    public void buttonOK() {
        BoardParams params = BoardParams.getCurParams();
        // Parameters that vanished or a source outside the profile array close the dialog without
        // copying anything.
        if (params == null || srcProfile < 0 || srcProfile >= params.profiles.length) {
            cancelDialog();
            return;
        }
        int copied = 0;
        try {
            // Bounded by both lengths, so a box beyond the profile array is never used as an
            // index.
            for (int t = 0; t < checkBoxTargets.length && t < params.profiles.length; t++) {
                if (t == srcProfile || !checkBoxTargets[t].isSelected()) continue;
                // The target's name is read before its slot is replaced and then put back onto the
                // copy. That is how each target keeps its own name.
                String name = params.profiles[t].profileName;
                // Each target gets its own clone() result instead of sharing one copied object.
                BoardProfile p = params.profiles[srcProfile].clone();
                p.profileName = name;
                params.profiles[t] = p;
                copied++;
                logger.debug("Profile " + srcProfile + " copied to profile " + t);
            }
        } catch (CloneNotSupportedException e) {
            logger.stackTrace(e);
            showErrorMessage(e.toString());
            return;
        }
        // With nothing ticked, the user gets an error and the dialog stays open so they can tick a
        // target.
        if (copied == 0) {
            showErrorMessage(resourceMap.getString("error.no_target"));
            return;
        }
        // The dialog is closed first, so the confirmation below appears over the main window only.
        closeDialog(RES_OK);

        CallaLinView mainView = CallaLinApp.mainView;
        // The tabs are refreshed from the changed parameters before any board write.
        mainView.updateBoardParams();
        // Only when connected and the user agrees is anything sent, and then all profiles are
        // written together. Otherwise the copies stay in memory and the status reports the count,
        // for example 2.
        if (mainView.isConnected() && mainView.showConfirmDialog(resourceMap.getString("confirm.write_params", copied))) {
            SerialCommandProcessor.writeAllParams(params, SerialCommandProcessor.PROFILE_ID_ALL_PROFILES, mainView);
        } else {
            mainView.updateStatus(resourceMap.getString("status.copied", copied));
        }
    }

    @Action
    public void buttonCancel() {
        cancelDialog();
    }

    @Override
    public void onCloseDialog() {
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelSource = new javax.swing.JLabel();
        jCheckBoxProfile1 = new javax.swing.JCheckBox();
        jCheckBoxProfile2 = new javax.swing.JCheckBox();
        jCheckBoxProfile3 = new javax.swing.JCheckBox();
        jCheckBoxProfile4 = new javax.swing.JCheckBox();
        jCheckBoxProfile5 = new javax.swing.JCheckBox();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogCopyProfile.class);
        jLabelSource.setName("jLabelSource"); // NOI18N
        getContentPane().add(jLabelSource, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 300, -1));

        jCheckBoxProfile1.setName("jCheckBoxProfile1"); // NOI18N
        getContentPane().add(jCheckBoxProfile1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 40, 290, -1));

        jCheckBoxProfile2.setName("jCheckBoxProfile2"); // NOI18N
        getContentPane().add(jCheckBoxProfile2, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 65, 290, -1));

        jCheckBoxProfile3.setName("jCheckBoxProfile3"); // NOI18N
        getContentPane().add(jCheckBoxProfile3, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 90, 290, -1));

        jCheckBoxProfile4.setName("jCheckBoxProfile4"); // NOI18N
        getContentPane().add(jCheckBoxProfile4, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 115, 290, -1));

        jCheckBoxProfile5.setName("jCheckBoxProfile5"); // NOI18N
        getContentPane().add(jCheckBoxProfile5, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 140, 290, -1));

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogCopyProfile.class, this);
        jButtonOK.setAction(actionMap.get("buttonOK")); // NOI18N
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        getContentPane().add(jButtonOK, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 180, 110, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 180, 110, 30));

        getContentPane().setPreferredSize(new java.awt.Dimension(340, 225));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JCheckBox jCheckBoxProfile1;
    private javax.swing.JCheckBox jCheckBoxProfile2;
    private javax.swing.JCheckBox jCheckBoxProfile3;
    private javax.swing.JCheckBox jCheckBoxProfile4;
    private javax.swing.JCheckBox jCheckBoxProfile5;
    private javax.swing.JLabel jLabelSource;
    // End of variables declaration//GEN-END:variables
}
