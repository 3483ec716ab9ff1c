/*
 * Guides the user through finding how an IMU is mounted. A background loop started from the
 * constructor reads the accelerometer every 200 ms. In step 0 it takes the dominant axis as the
 * top axis; after the Next action, in step 1, it takes the axis found with the board tilted as the
 * right axis. Each reading is first mapped back through T_ACC, which initAxisMap builds from the
 * axes already stored in BoardParams, so detection works on the sensor's own axes. Step images,
 * help text and result labels follow curStep. Save writes the pair into the camera (type 1) or
 * frame (type 2) fields and sends all parameters, and closing hands the real-time thread state
 * back.
 */
package callalin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.object.BoardParams;
import sbgc.object.RealtimeData;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.ui.TabbedPanelMonitoring;
import sbgc.utils.FileUtil;

public class DialogSensorPosition extends MyDialog implements Runnable {
    
    /**
     * Indices into StepImage.stateIcons, passed as the state argument of setStepImage.
     */
    public final int STATE_DISABLED = 0;
    public final int STATE_ACTIVE = 1;
    
    /**
     * Holds the disabled and active icons for one step; sensorType 2 picks the frame image set and
     * any other value the camera set. A missing resource makes new ImageIcon throw, which the
     * dialog constructor catches.
     */
    class StepImage {
        public ImageIcon stateIcons[] = null; // state 0 = disabled, 1 = active

        StepImage(int sensorType, String step) {
            String sType = sensorType == 2 ? "frame" : "cam";
            stateIcons = new ImageIcon[]{
                new ImageIcon(DialogSensorPosition.class.getResource("/callalin/resources/sens_pos/" + sType + "_" + step + "_dis.gif")),
                new ImageIcon(DialogSensorPosition.class.getResource("/callalin/resources/sens_pos/" + sType + "_" + step + ".gif"))
            };            
        }        
    }
    
    /**
     * Indexed by step number 0..2 in parallel with imgContainers, so both arrays must keep the
     * same order.
     */
    StepImage[] stepImages = null;
    JComponent[] imgContainers = null;  
    
    int sensorType;
    /**
     * Stays -1 until the first setStep, so setStep knows there is no previous image to disable;
     * afterwards 0 is level, 1 is right and 2 is done.
     */
    volatile int curStep = -1;
    /**
     * Detected axes as a signed 1-based index (±1..±3, the sign giving the direction), or 0 while
     * no axis has been found.
     */
    int axisTop = 0;
    int axisRight = 0;
    /**
     * Axes already stored in the board parameters; they are read only in the constructor, to build
     * T_ACC.
     */
    int oldAxisTop = 0;
    int oldAxisRight = 0;
    BoardParams params = null;    
    /**
     * Value returned by RealtimeDataThread.pause in the constructor, handed back to pause when the
     * dialog closes.
     */
    boolean oldRtDataState;
    
    public DialogSensorPosition(java.awt.Frame parent, int sensorType) {
        super(DialogSensorPosition.class, parent,
                CallaLinApp.getResourceMap().getString("title.dialog_sensor_position"));
        initComponents();
        this.sensorType = sensorType;
        // Panels in on-screen order; index i must match stepImages[i].
        imgContainers = new JComponent[]{jPanel1, jPanel2, jPanel3};
        
        // All three image pairs are loaded up front. On failure the error is shown and the
        // constructor returns, so no labels are added, no axis map is built and no monitoring
        // thread starts.
        try {
            stepImages = new StepImage[]{
                        new StepImage(sensorType, "level"),
                        new StepImage(sensorType,"right"),
                        new StepImage(sensorType,"done")
                    };
        } catch(Exception e) {
            showError(e.toString());
            return;
        } 
        // Each panel gets exactly one label, which setStepImage later finds as component 0.
        for(int i = 0; i < stepImages.length; i++) {
             JLabel imageLabel = new JLabel();
             imgContainers[i].add(imageLabel, BorderLayout.CENTER);
             setStepImage(i, STATE_DISABLED);
        }                  
        
        params = BoardParams.getCurParams();
        if (params != null) {
            // Type 1 reads the camera axis fields and type 2 the frame fields; any other type, or
            // null params, leaves both old values at 0.
            if (sensorType == 1) {
                oldAxisTop = params.axisTop;
                oldAxisRight = params.axisRight;
            } else
            if (sensorType == 2) {
                oldAxisTop = params.frameAxisTop;
                oldAxisRight = params.frameAxisRight;
            }
        }
        // A zero stored axis leaves no usable map, so the dialog only shows the error and never
        // starts monitoring.
        if (oldAxisTop == 0 || oldAxisRight == 0) {
            showError(resourceMap.getString("error.start"));
        } else {
            initAxisMap(oldAxisTop, oldAxisRight);
            oldRtDataState = RealtimeDataThread.pause(false);
            TabbedPanelMonitoring.UPD_GROUP_ACC.setEnabled(true);
            // Step 0 is entered before the thread starts, so curStep is already 0 on its first
            // pass.
            setStep(0);
            // The thread ends by itself once the dialog is closed or step 2 is reached.
            new Thread(this).start();
        }
    }
    
    // Builds the dialog layout: three step images, result panel, help text and buttons
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jLabelTopLabel = new JLabel();
        jLabelRightLabel = new JLabel();
        jLabelTop = new JLabel();
        jLabelRight = new JLabel();
        jLabelResult = new JLabel();
        jButtonNext = new JButton();
        jButtonSave = new JButton();
        jButtonCancel = new JButton();
        jLabelHelp = new JLabel();

        // The window's close button neither hides nor disposes the dialog on its own; leaving goes
        // through the button actions.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form");
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setName("jPanel1");
        // Each image panel is 120×120 and uses BorderLayout, so the step label added later fills
        // its centre; the panels sit at x 10, 136 and 262.
        jPanel1.setPreferredSize(new Dimension(120, 120));
        jPanel1.setLayout(new BorderLayout());
        getContentPane().add(jPanel1, new AbsoluteConstraints(10, 11, -1, -1));

        jPanel2.setName("jPanel2");
        jPanel2.setPreferredSize(new Dimension(120, 120));
        jPanel2.setLayout(new BorderLayout());
        getContentPane().add(jPanel2, new AbsoluteConstraints(136, 11, -1, -1));

        jPanel3.setName("jPanel3");
        jPanel3.setPreferredSize(new Dimension(120, 120));
        jPanel3.setLayout(new BorderLayout());
        getContentPane().add(jPanel3, new AbsoluteConstraints(262, 11, -1, -1));

        jPanel5.setName("jPanel5");
        jPanel5.setPreferredSize(new Dimension(120, 120));
        // jPanel5 holds the result caption and the two axis labels at fixed positions inside it.
        jPanel5.setLayout(new AbsoluteLayout());

        jLabelTopLabel.setFont(jLabelTopLabel.getFont().deriveFont(jLabelTopLabel.getFont().getSize() + 7.0f));
        ResourceMap resourceMap = ((CallaLinApp) Application.getInstance(CallaLinApp.class)).getContext()
                .getResourceMap(DialogSensorPosition.class);
        jLabelTopLabel.setText(resourceMap.getString("jLabelTopLabel.text"));
        jLabelTopLabel.setName("jLabelTopLabel");
        jPanel5.add(jLabelTopLabel, new AbsoluteConstraints(10, 50, 70, -1));

        jLabelRightLabel.setFont(jLabelRightLabel.getFont().deriveFont(jLabelRightLabel.getFont().getSize() + 7.0f));
        jLabelRightLabel.setText(resourceMap.getString("jLabelRightLabel.text"));
        jLabelRightLabel.setName("jLabelRightLabel");
        jPanel5.add(jLabelRightLabel, new AbsoluteConstraints(10, 80, 70, -1));

        jLabelTop.setFont(jLabelTop.getFont().deriveFont(jLabelTop.getFont().getStyle() | Font.BOLD, jLabelTop.getFont().getSize() + 7));
        jLabelTop.setText(resourceMap.getString("jLabelTop.text"));
        jLabelTop.setName("jLabelTop");
        jPanel5.add(jLabelTop, new AbsoluteConstraints(90, 50, -1, -1));

        jLabelRight.setFont(jLabelRight.getFont().deriveFont(jLabelRight.getFont().getStyle() | Font.BOLD, jLabelRight.getFont().getSize() + 7));
        jLabelRight.setText(resourceMap.getString("jLabelRight.text"));
        jLabelRight.setName("jLabelRight");
        jPanel5.add(jLabelRight, new AbsoluteConstraints(90, 80, -1, -1));

        jLabelResult.setText(resourceMap.getString("jLabelResult.text"));
        jLabelResult.setName("jLabelResult");
        jPanel5.add(jLabelResult, new AbsoluteConstraints(10, 10, 70, -1));

        getContentPane().add(jPanel5, new AbsoluteConstraints(390, 10, -1, -1));

        ActionMap actionMap = ((CallaLinApp) Application.getInstance(CallaLinApp.class)).getContext()
                .getActionMap(DialogSensorPosition.class, this);
        // Next runs buttonStart through the action map; the key must match the @Action method
        // name.
        jButtonNext.setAction(actionMap.get("buttonStart"));
        jButtonNext.setText(resourceMap.getString("jButtonNext.text"));
        jButtonNext.setName("jButtonNext");
        getContentPane().add(jButtonNext, new AbsoluteConstraints(10, 200, 120, 30));

        jButtonSave.setAction(actionMap.get("buttonSave"));
        jButtonSave.setText(resourceMap.getString("jButtonSave.text"));
        jButtonSave.setName("jButtonSave");
        getContentPane().add(jButtonSave, new AbsoluteConstraints(390, 200, 120, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel"));
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text"));
        jButtonCancel.setName("jButtonCancel");
        getContentPane().add(jButtonCancel, new AbsoluteConstraints(260, 200, 120, 30));

        jLabelHelp.setText(resourceMap.getString("jLabelHelp.text"));
        jLabelHelp.setVerticalAlignment(SwingConstants.TOP);
        jLabelHelp.setName("jLabelHelp");
        getContentPane().add(jLabelHelp, new AbsoluteConstraints(10, 140, 500, 50));

        pack();
    }
    
    /**
     * Moves the highlight from the previous step to the given step, loads help text from key
     * "step.N" with N = step+1 (step 1 reads "step.2"), and refreshes the result labels. It is
     * called from the constructor, from the Next action and from the monitoring thread.
     */
    final void setStep(int step) {
        if (curStep >= 0) setStepImage(curStep,STATE_DISABLED);
        curStep = step;
        setStepImage(curStep,STATE_ACTIVE);
        jLabelHelp.setText("<html>"+resourceMap.getString("step."+(step+1))+"</html>");
        showResult();
    }
    
    private void showResult() {
        // Formats both signed axis values through BoardParams.axisMapToString; it is called
        // whenever either value changes.
        jLabelTop.setText(BoardParams.axisMapToString(axisTop));
        jLabelRight.setText(BoardParams.axisMapToString(axisRight));        
    }
    
    /**
     * Relies on the constructor's label being component 0 of the panel; state 0 shows the disabled
     * icon and 1 the active one.
     */
    final void setStepImage(int step, int state) {
        ((JLabel)imgContainers[step].getComponent(0)).setIcon(stepImages[step].stateIcons[state]);
    }

    @Action
    public void buttonCancel() {
        cancelDialog();
    }
    @Action
    public void buttonStart() {
        // Next only moves from level to right. It is disabled here, and the loop re-enables it
        // only while still in step 0.
        setStep(1);
        jButtonNext.setEnabled(false);
    }
    @Action    
    public void buttonSave() {
        // Only a complete pair on two different axes is stored: top 3 with right -3 is rejected
        // because both are axis 3. Either way the dialog closes with result 1.
        if (params != null && axisRight != 0 && axisTop != 0 && Math.abs(axisRight) != Math.abs(axisTop)) {
            logger.debug("Saving new sensor configuration..");
            if (sensorType == 1) {
                params.axisRight = axisRight;
                params.axisTop = axisTop;
            } else
            if (sensorType == 2) {
                params.frameAxisRight = axisRight;
                params.frameAxisTop = axisTop;
            }
            // The main view refresh is queued on the Swing event thread, and the parameters are
            // then sent for the current profile.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CallaLinApp.mainView.updateBoardParams();
                }
            });
            SerialCommandProcessor.writeAllParams(params, params.curProfile, CallaLinApp.mainView);
        }
        closeDialog(1);
    }

    @Override
    public void onCloseDialog() {
        // Hands back the state that pause returned in the constructor.
        RealtimeDataThread.pause(oldRtDataState);        
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonCancel;
    private JButton jButtonNext;
    private JButton jButtonSave;
    private JLabel jLabelHelp;
    private JLabel jLabelResult;
    private JLabel jLabelRight;
    private JLabel jLabelRightLabel;
    private JLabel jLabelTop;
    private JLabel jLabelTopLabel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    // End of variables declaration//GEN-END:variables
    
    public void showError(String error) {
        // Shows the message in place of the step help, prefixed in bold.
        jLabelHelp.setText("<html><b>ERROR:</b> "+error+"</html>");
    }
    
    @Override
    public void run() {
        // Reused on each pass to hold the accelerometer vector after mapAxisBack.
        int accData[] = new int[3];
        // Time of the last change of axisRight; the right axis must stay unchanged for more than
        // 1000 ms before it is accepted.
        long startTime = 0;
        // monitoring loop
        while (!isClosed()) {
            RealtimeData rtData = RealtimeData.getRealtimeData();
            if (rtData != null) {
                // Data is used only when the board reports the IMU this dialog works on; otherwise
                // the IMU request is sent again on every pass.
                if (rtData.curIMU == sensorType) {
                    // For IMU 2 the frame accelerometer is used when present, and the main one
                    // otherwise; mapAxisBack undoes the stored axis map.
                    mapAxisBack(rtData.curIMU == 2 && rtData.frame_acc != null ? rtData.frame_acc : rtData.acc, accData, T_ACC);
                    if (curStep == 0) {
                        // In step 0 the top axis follows the dominant reading, and Next is enabled
                        // only while one axis dominates.
                        final int top = getAxisTop(accData);
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (curStep == 0 && top != axisTop) {
                                    axisTop = top;
                                    showResult();
                                    jButtonNext.setEnabled(top != 0);
                                }
                            }
                        });
                    } else 
                        if (curStep == 1) {
                            // In step 1 the dominant axis is taken with the opposite sign, and a
                            // result on the same axis as top is ignored. With top 3, a dominant +3
                            // gives right -3, whose magnitude equals 3, so axisRight is unchanged.
                            int right = - getAxisTop(accData);
                            if (right != axisRight && Math.abs(right) != Math.abs(axisTop)) {
                                axisRight = right;
                                showResult();
                                // save time on change
                                startTime = System.currentTimeMillis(); 
                            }
                            // A nonzero right axis held steady for more than a second enables
                            // Save, moves to step 2 and plays a sound.
                            if (axisRight != 0 && System.currentTimeMillis() - startTime > 1000) {
                                jButtonSave.setEnabled(true);
                                setStep(2);
                                FileUtil.playSound("switch.wav", 1);
                            }                    
                        } else
                            if (curStep == 2) {
                                // Step 2 ends the loop, so detection stops and the thread exits.
                                break;
                            }            
                } else {
                    // request IMU
                    SerialCommandProcessor.sendCommand(new SerialCommand(24, new byte[]{(byte)sensorType}));
                }
            }

            try {
                // Polls every 200 ms; an interrupt ends the thread at once.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                logger.debug("Monitoring thread interrupted");
                return;        
            }
        }   
        logger.debug("Monitoring thread finished normally.");
    }
    
    /**
     * Returns the signed 1-based index of the dominant component, or 0 when none dominates. For
     * {0, 0, -500} the index is 2 and the value is negative, so the result is -3.
     */
    private int getAxisTop(int[] accData) {
        int axis = findMaxVectorIdx(accData);
        if (axis >= 0) return accData[axis] > 0 ? axis+1 : -(axis+1);
        else return 0;
    }
    
    /**
     * An index wins only if half its magnitude (integer division) exceeds both others. {100, 30,
     * -20} gives 0 since 50 > 30 and 50 > 20, while {100, 60, 0} gives -1 since 50 < 60.
     */
    private int findMaxVectorIdx(int[] v) {
        for (int i = 0; i < 3; i++) {
            int abs2 = Math.abs(v[i])/2;
            if (abs2 > Math.abs(v[(i+1)%3]) && abs2 > Math.abs(v[(i+2)%3]))
                return i;            
        }
        return -1;
    }
    
    /**
     * Each entry's magnitude picks a row of the matrix in initAxisMap, and its sign says whether
     * to negate that row.
     */
    static final int T_ACC0[] = new int[]{-1,-2,3};
    /**
     * Signed 1-based axis map read by mapAxisBack and rebuilt by initAxisMap.
     */
    int T_ACC[] = new int[]{0,0,0};
    
    /**
     * Builds a matrix whose row 0 is the unit vector of the stored right axis, row 2 that of the
     * stored top axis, and row 1 their cross product (top × right). Each T_ACC entry is then the
     * signed axis number of a row. Top 3 with right 1 gives rows {1,0,0}, {0,1,0} and {0,0,1}, so
     * T_ACC = {-1,-2,3}.
     */
    private void initAxisMap(int axisTop, int axisRight) {
        int R[][] = new int[][]{{0,0,0}, {0,0,0}, {0,0,0}};
        for (int i = 0; i < 3; i++) {
            if (axisRight == i + 1) R[0][i] = 1;
            else if (-axisRight == (i + 1)) R[0][i] = -1;
            if (axisTop == i + 1) R[2][i] = 1;
            else if (-axisTop == (i + 1)) R[2][i] = -1;
        }
        vectorCrossProduct(R[2], R[0], R[1]);
        for (int i = 0; i < 3; i++) {
            T_ACC[i] = 0;
            int acc_index = T_ACC0[i];
            for (int j = 0; j < 3; j++) {
                // Each row has a single ±1 entry, so the sum weighted by (j+1) yields that entry's
                // 1-based position with its sign.
                T_ACC[i] += (j + 1) * R[Math.abs(acc_index) - 1][j] * (acc_index > 0 ? 1 : -1);
            }
        }        
    }
    
    /**
     * Writes result element by element, so result must be a different array from both inputs.
     */
    void  vectorCrossProduct(int[] first, int[] second, int[] result) {
        result[0] = first[1] * second[2] - first[2] * second[1];
        result[1] = first[2] * second[0] - first[0] * second[2];
        result[2] = first[0] * second[1] - first[1] * second[0];
    }
        
    /**
     * Sets each to[i] to from at position |map[i]|-1, negated when map[i] is negative; for a
     * signed permutation this undoes mapAxisBack.
     */
    void mapAxis(int[] from, int[] to, int[] map) {
        for (int i = 0; i < 3; i++) 
            to[i] = map[i] > 0 ? from[map[i]-1] : -from[(-map[i])-1];
    }
    
    /**
     * Scatters from[i] to position |map[i]|-1 with the sign of map[i], so map {-1,-2,3} turns
     * {a,b,c} into {-a,-b,c}; every map entry must be nonzero.
     */
    void mapAxisBack(int[] from, int[] to, int[] map) {
        for (int i = 0; i < 3; i++) 
            if (map[i] > 0) 
                to[map[i]-1] = from[i];
            else {
                to[(-map[i])-1]  = -from[i];
            }
    }    
}
