/*
 * Optional user data asked before a firmware upgrade from the server list. When the last version
 * check said the server takes registration data (registration.data.sent = 1) and the e-mail or
 * country is still unknown, the user may enter them; they are stored in the settings and sent with
 * the firmware request. Leaving the fields empty is fine. The upgrade stops only when the user
 * cancels. This is no licence check: nothing here is verified.
 */
package callalin;

import java.awt.Frame;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jdesktop.application.Action;

import sbgc.utils.Settings;

public class DialogRegistrationData extends MyDialog {

    static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /**
     * Asks for the registration data if the server takes it and it is not known yet.
     * @return false only if the user cancelled
     */
    public static boolean isSuccessfull(Frame parent) {
        if (!"1".equals(Settings.get("registration.data.sent"))
                || (Settings.get("registration.data.email") != null && Settings.get("registration.data.country") != null))
            return true;
        DialogRegistrationData d = new DialogRegistrationData(parent);
        return d.showDialog() != RES_CANCEL;
    }

    private DialogRegistrationData(Frame parent) {
        super(DialogRegistrationData.class, parent, CallaLinApp.getResourceMap(DialogRegistrationData.class).getString("Form.title"));
        initComponents();
        getRootPane().setDefaultButton(jButtonOK);
        jTextFieldEmail.setText(Settings.get("registration.data.email", ""));
        String country = Settings.get("registration.data.country");
        jTextFieldCountry.setText(country != null ? country : Locale.getDefault().getDisplayCountry(Locale.ENGLISH));
    }

    @Action
    public void buttonOK() {
        String email = jTextFieldEmail.getText().trim();
        String country = jTextFieldCountry.getText().trim();
        if (!email.isEmpty() && !EMAIL_PATTERN.matcher(email).matches()) {
            showErrorMessage(resourceMap.getString("error.wrong_email"));
            jTextFieldEmail.requestFocusInWindow();
            return;
        }
        if (!email.isEmpty()) Settings.set("registration.data.email", email);
        if (!country.isEmpty()) Settings.set("registration.data.country", country);
        Settings.save();
        closeDialog(RES_OK);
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

        jLabelInfo = new javax.swing.JLabel();
        jLabelEmail = new javax.swing.JLabel();
        jTextFieldEmail = new javax.swing.JTextField();
        jLabelCountry = new javax.swing.JLabel();
        jTextFieldCountry = new javax.swing.JTextField();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogRegistrationData.class);
        jLabelInfo.setText(resourceMap.getString("jLabelInfo.text")); // NOI18N
        jLabelInfo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelInfo.setName("jLabelInfo"); // NOI18N
        getContentPane().add(jLabelInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 380, 50));

        jLabelEmail.setText(resourceMap.getString("jLabelEmail.text")); // NOI18N
        jLabelEmail.setName("jLabelEmail"); // NOI18N
        getContentPane().add(jLabelEmail, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 78, 100, -1));

        jTextFieldEmail.setName("jTextFieldEmail"); // NOI18N
        getContentPane().add(jTextFieldEmail, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 75, 280, -1));

        jLabelCountry.setText(resourceMap.getString("jLabelCountry.text")); // NOI18N
        jLabelCountry.setName("jLabelCountry"); // NOI18N
        getContentPane().add(jLabelCountry, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 108, 100, -1));

        jTextFieldCountry.setName("jTextFieldCountry"); // NOI18N
        getContentPane().add(jTextFieldCountry, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 105, 280, -1));

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogRegistrationData.class, this);
        jButtonOK.setAction(actionMap.get("buttonOK")); // NOI18N
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        getContentPane().add(jButtonOK, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 150, 110, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 150, 110, 30));

        getContentPane().setPreferredSize(new java.awt.Dimension(420, 195));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabelCountry;
    private javax.swing.JLabel jLabelEmail;
    private javax.swing.JLabel jLabelInfo;
    private javax.swing.JTextField jTextFieldCountry;
    private javax.swing.JTextField jTextFieldEmail;
    // End of variables declaration//GEN-END:variables
}
