/*
 * Shows a modal progress dialog that a long-running operation drives through the IProgressListener
 * callbacks. onProgressChange moves the bar and tells the worker whether to go on, and
 * onProgressFinish closes the dialog with RES_OK. showDialog opens the dialog on another thread
 * and returns at once, so the caller keeps running and controls the dialog through its public
 * methods. A Finish button and a state label with an on/off icon and sound start hidden until the
 * caller turns them on.
 */
package callalin;

import java.awt.Frame;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;

import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.FileUtil;
import sbgc.utils.Log;

public class DialogProgress extends MyDialog implements IProgressListener {
    private static final Log logger = new Log(Logger.getLogger(DialogProgress.class.getName()));
    
    /**
     * Both icons are loaded on the first setState call and then reused. This reuse lets setState
     * compare icons by identity.
     */
    ImageIcon stateIconOn = null;
    ImageIcon stateIconOff = null;
    /**
     * Holds the last value passed to setState and is returned by getState.
     */
    boolean state;
    
    public DialogProgress(Frame parent, String actionTitle) {
        super(DialogProgress.class, parent, CallaLinApp.getResourceMap().getString("title.progress_dialog"), true);
        logger.trace("PD dislayed.");
        
        initComponents();
        setAction(actionTitle);
        // Pressing Enter triggers Cancel.
        getRootPane().setDefaultButton(jButtonCancel);
        
        // These stay hidden until the caller uses showFinishButton or showState.
        jButtonFinish.setVisible(false);
        jLabelState.setVisible(false);
    }

    @Override
    public int showDialog() {
        showDialogNewThread();
        return 0;       // dialog is shown asynchronously, so no result is known yet
    }
    
    public void showFinishButton(boolean isVisible) {
        jButtonFinish.setVisible(isVisible);
    }
    
    public void enableFinishButton(boolean isEnabled) {
        jButtonFinish.setEnabled(isEnabled);
    }

    /**
     * Uses GroupLayout: the action label, bar and status label stack vertically and stretch with
     * the width. The state label shares the bottom row with Finish and Cancel, which stay 120
     * wide, and the status row is at least 36 high.
     */
    private void initComponents() {

        buttonGroupStart = new javax.swing.ButtonGroup();
        jButtonCancel = new javax.swing.JButton();
        jLabelAction = new javax.swing.JLabel();
        jProgressBar = new javax.swing.JProgressBar();
        jButtonFinish = new javax.swing.JButton();
        jLabelState = new javax.swing.JLabel();
        jLabelStatusInfo = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        javax.swing.ActionMap actionMap = ((CallaLinApp)org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class)).getContext().getActionMap(DialogProgress.class, this);
        // Both buttons are bound to buttonCancel and buttonFinish by method name through the
        // action map, so renaming those methods breaks the binding.
        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        org.jdesktop.application.ResourceMap resourceMap = ((CallaLinApp)org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class)).getContext().getResourceMap(DialogProgress.class);
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N

        jLabelAction.setText(resourceMap.getString("jLabelAction.text")); // NOI18N
        jLabelAction.setName("jLabelAction"); // NOI18N

        jProgressBar.setName("jProgressBar"); // NOI18N
        jProgressBar.setStringPainted(true);

        jButtonFinish.setAction(actionMap.get("buttonFinish")); // NOI18N
        jButtonFinish.setText(resourceMap.getString("jButtonFinish.text")); // NOI18N
        jButtonFinish.setName("jButtonFinish"); // NOI18N

        jLabelState.setName("jLabelState"); // NOI18N

        jLabelStatusInfo.setText(resourceMap.getString("jLabelStatusInfo.text")); // NOI18N
        jLabelStatusInfo.setName("jLabelStatusInfo"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelStatusInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                    .addComponent(jProgressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                    .addComponent(jLabelAction)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabelState, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonFinish, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelAction)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelStatusInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonCancel)
                        .addComponent(jButtonFinish))
                    .addComponent(jLabelState, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    @Action
    public void buttonCancel() {
        logger.trace("PD cancelled.");
        cancelDialog();
    }

    // progress listener interface implementation
    /**
     * Called when an action starts; nothing to do here.
     */
    @Override
    public void onProgressStart(String action, boolean modal) {
    }

    /**
     * Once the dialog is cancelled this returns false. The worker therefore learns of Cancel only
     * at its next progress report.
     */
    @Override
    public boolean onProgressChange(int percent) {
        jProgressBar.setValue(percent);
        return !isCancelled();      // true = continue
    }

    @Override
    public void onProgressFinish(boolean isSuccess) {
        logger.trace("PD onProgressFinish()");
        // Besides closing, this stops any sound that setState started.
        closeDialog(RES_OK);
        FileUtil.stopSound();
    }

    @Override
    public void onCloseDialog() {
    }

    public void setAction(String actionTitle) {
        jLabelAction.setText(actionTitle);
    }

    /**
     * Records RES_OK without closing the dialog. The caller reads it through isFinished and
     * decides what happens next.
     */
    @Action
    public void buttonFinish() {
        logger.trace("PD buttonFinish()");
        result = RES_OK;
    }
    
    public boolean isFinished() {
        return result == RES_OK;
    }
    
    public void showState(boolean show) {
        jLabelState.setVisible(show);
    }
    
    public boolean getState() {
        return state;
    }
    
    /**
     * The icon changes and a sound plays only when the state differs from the one shown, checked
     * by comparing the label's icon with the cached one. Repeated calls with the same state only
     * update the text. The first call always counts as a change, because the label starts with no
     * icon.
     */
    public void setState(boolean state, String text) {
        if (stateIconOn == null) {
            stateIconOn = new ImageIcon(DialogProgress.class.getResource("/callalin/resources/progress-state-on.png"));
        }
        if (stateIconOff == null) {
            stateIconOff = new ImageIcon(DialogProgress.class.getResource("/callalin/resources/progress-state-off.png"));
        }
        
        ImageIcon icon = state ? stateIconOn : stateIconOff;
        if (jLabelState.getIcon() != icon) {
            logger.debug("new progress state: " + state + ", " + text);
            jLabelState.setIcon(icon);
            if (state) {
                FileUtil.playSound("switch.wav", 1);
            } else {
                FileUtil.playSound("wait.wav", 5);
            }
        }
        jLabelState.setText(text);
        this.state = state;
    }
    
    public void setStatusInfo(String info) {
        // The html wrapper makes JLabel render any markup inside info and wrap long text to the
        // label's width.
        jLabelStatusInfo.setText("<html>" + info + "</html>");
    }
    
    private javax.swing.ButtonGroup buttonGroupStart;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonFinish;
    private javax.swing.JLabel jLabelAction;
    private javax.swing.JLabel jLabelState;
    private javax.swing.JLabel jLabelStatusInfo;
    private javax.swing.JProgressBar jProgressBar;
}
