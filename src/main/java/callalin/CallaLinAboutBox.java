/*
 * The Help > About box: application title, version, description and the project link, closed by
 * the Close button or Escape. CallaLinView creates it once and shows it through the application.
 */
package callalin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jdesktop.application.Action;

public class CallaLinAboutBox extends javax.swing.JDialog {

    public CallaLinAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
        // Enter closes the box, since the Close button is the root pane's default button.
        getRootPane().setDefaultButton(closeButton);
        // Escape is bound at the root pane with WHEN_IN_FOCUSED_WINDOW, so it closes the box
        // whichever child has focus, through the same closeAboutBox as the button.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeAboutBox();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The version comes from CallaLinApp, not from the resource map, so it is set here after
        // initComponents; a null version shows as "--".
        appVersionLabel.setText(CallaLinApp.version != null ? CallaLinApp.version.toString() : "--");
        // With no PROJECT_URI the homepage label keeps no text, because initComponents gives it
        // none.
        if (CallaLinApp.PROJECT_URI != null)
            CallaLinView.setProjectLink(appHomepageLabel, null);
    }

    @Action
    public void closeAboutBox() {
        // Disposing matches DISPOSE_ON_CLOSE, so the button, Escape and the window's close box all
        // end the box the same way.
        dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        closeButton = new javax.swing.JButton();
        javax.swing.JLabel appTitleLabel = new javax.swing.JLabel();
        javax.swing.JLabel versionLabel = new javax.swing.JLabel();
        appVersionLabel = new javax.swing.JLabel();
        javax.swing.JLabel homepageLabel = new javax.swing.JLabel();
        appHomepageLabel = new javax.swing.JLabel();
        javax.swing.JLabel appDescLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // All texts come from the resource map of this class, for example the keys title and
        // closeButton.text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(CallaLinAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        // Modal, so the parent frame takes no input until the box is closed.
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);
        // AbsoluteLayout places each child at a fixed x, y, width and height; a width or height of
        // -1 means the preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setText(resourceMap.getString("Application.title")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N
        getContentPane().add(appTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 360, -1));

        appDescLabel.setText(resourceMap.getString("appDescLabel.text")); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N
        getContentPane().add(appDescLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 360, 40));

        versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | java.awt.Font.BOLD));
        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N
        getContentPane().add(versionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 100, -1));

        appVersionLabel.setName("appVersionLabel"); // NOI18N
        getContentPane().add(appVersionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 100, 260, -1));

        homepageLabel.setFont(homepageLabel.getFont().deriveFont(homepageLabel.getFont().getStyle() | java.awt.Font.BOLD));
        homepageLabel.setText(resourceMap.getString("homepageLabel.text")); // NOI18N
        homepageLabel.setName("homepageLabel"); // NOI18N
        getContentPane().add(homepageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 125, 100, -1));

        appHomepageLabel.setName("appHomepageLabel"); // NOI18N
        getContentPane().add(appHomepageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 125, 260, -1));

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(CallaLinAboutBox.class, this);
        // setAction comes before setText because setAction copies the action's own name into the
        // button text; the later setText replaces it with the resource text.
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setText(resourceMap.getString("closeButton.text")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N
        getContentPane().add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 160, 100, 30));

        // The preferred size leaves room for the lowest child, the Close button at y 160 with
        // height 30, before pack sizes the dialog.
        getContentPane().setPreferredSize(new java.awt.Dimension(400, 205));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel appHomepageLabel;
    /**
     * Only these two labels and the button are fields, because the constructor fills or uses them
     * after initComponents; the other labels are locals.
     */
    private javax.swing.JLabel appVersionLabel;
    private javax.swing.JButton closeButton;
    // End of variables declaration//GEN-END:variables
}
