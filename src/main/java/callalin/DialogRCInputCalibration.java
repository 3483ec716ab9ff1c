/*
 * RC tab > Calibrate inputs: fills the RC input calibration slots of the current parameters from
 * live RC values. Each slot gets a source; its live value is the realtime RC value of the RC
 * function that source is assigned to in the current profile. The user centres the sticks and
 * presses "Set centre", then records the range while moving them to both ends. Apply turns centre,
 * min and max into the slot's offset and scales; the user then writes the parameters.
 *
 * Units (the board's are not in the code): the offset is the centre's distance from 1500 in the
 * RC value units, a scale of 20 means x1.0 and stretches the range from the centre to the end
 * seen onto 500 units.
 */
package callalin;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.RCInputCalib;
import sbgc.object.RealtimeData;
import sbgc.object.Sprav;
import sbgc.service.RealtimeDataThread;
import sbgc.ui.ParamsUIFactory;
import sbgc.ui.SpravComboBoxModel;

/**
 * Two threads meet here: run() polls realtime data and hands each new frame to onRealtimeData
 * through invokeAndWait, so the capture arrays are read and written only on the event thread,
 * which also runs the button actions. Set centre and Record fill center, min and max; Apply turns
 * them into params.rc_input_calib through calcCalib and closes the dialog.
 */
public class DialogRCInputCalibration extends MyDialog implements Runnable {

    /**
     * Neutral RC value; the stored offset is the centre minus this.
     */
    static final int RC_CENTER = 1500;
    /**
     * Span from the centre to an end that a scale maps the recorded side onto.
     */
    static final int RC_HALF_RANGE = 500;
    static final int SCALE_ONE = 20;

    /**
     * One entry per slot, built from the five generated rows; n must not exceed five or the slot
     * loops index past these arrays.
     */
    JComboBox[] comboBoxSource;
    JLabel[] labelValue;
    JLabel[] labelCapture;
    JLabel[] labelResult;

    /**
     * Number of calibration slots in the parameters and the length of the four capture arrays
     * below.
     */
    final int n = BoardParams.RC_INPUT_CALIB_NUM;
    /**
     * Per slot, null means no value yet: curValue is the last live reading, center the reading
     * taken at Set centre, min and max the extremes seen while recording.
     */
    final Integer[] curValue = new Integer[n];
    final Integer[] center = new Integer[n];
    final Integer[] min = new Integer[n];
    final Integer[] max = new Integer[n];
    /**
     * Toggled by Record and read in onRealtimeData, both on the event thread.
     */
    boolean isRecording = false;
    /**
     * Realtime pause state from before the dialog opened, restored in onCloseDialog.
     */
    boolean oldRtDataState;

    public DialogRCInputCalibration(Frame parent, boolean modal) throws Exception {
        super(DialogRCInputCalibration.class, parent, CallaLinApp.getResourceMap(DialogRCInputCalibration.class).getString("Form.title"), modal);
        BoardParams params = BoardParams.getCurParams();
        // Thrown before any component is built, so the caller gets the error instead of an empty
        // dialog.
        if (params == null || params.rc_input_calib == null)
            throw new Exception(resourceMap.getString("error.no_params"));
        initComponents();

        comboBoxSource = new JComboBox[]{jComboBoxSource1, jComboBoxSource2, jComboBoxSource3, jComboBoxSource4, jComboBoxSource5};
        labelValue = new JLabel[]{jLabelValue1, jLabelValue2, jLabelValue3, jLabelValue4, jLabelValue5};
        labelCapture = new JLabel[]{jLabelCapture1, jLabelCapture2, jLabelCapture3, jLabelCapture4, jLabelCapture5};
        labelResult = new JLabel[]{jLabelResult1, jLabelResult2, jLabelResult3, jLabelResult4, jLabelResult5};

        // Every combo box gets the same source list; each starts on the source already stored in
        // its slot.
        ArrayList<Sprav> srcList = ParamsUIFactory.getRCMapList(BoardInfo.getBoardInfo());
        for (int i = 0; i < n; i++) {
            comboBoxSource[i].setModel(new SpravComboBoxModel(srcList, params.rc_input_calib[i].src_ch));
            final int slot = i;
            // Captures taken with the old source no longer apply, so any selection change drops
            // that slot's center, min and max; a change fires both a deselect and a select event,
            // which just clears the slot twice.
            comboBoxSource[i].addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    clearSlot(slot);
                }
            });
            // Shows the calibration held when the dialog opened; nothing in this class rewrites it
            // later, Apply included.
            labelResult[i].setText(formatCalib(params.rc_input_calib[i]));
            updateSlotView(i);
        }
        // Unpaused so run() keeps getting frames while the dialog is open.
        oldRtDataState = RealtimeDataThread.pause(false);
    }

    @Override
    protected void onShowDialog() {
        // Polling starts once the dialog is shown and stops when isClosed() is true.
        new Thread(this, "RCInputCalib").start();
    }

    @Override
    public void onCloseDialog() {
        RealtimeDataThread.pause(oldRtDataState);
    }

    int getSource(int slot) {
        // A combo box with no current id counts as source 0, the value the rest of the code treats
        // as no source.
        Integer id = ((SpravComboBoxModel)comboBoxSource[slot].getModel()).getCurrentId();
        return id != null ? id : 0;
    }

    /** The live value of a source: the realtime value of the RC function it is assigned to */
    static Integer getLiveValue(int src, BoardProfile p, RealtimeData rt) {
        // Source 0 or no current profile gives no value, shown as "--".
        if (src == 0 || p == null) return null;
        // The first index whose rcMap entry equals src and whose rcData is above RC_UNDEF wins;
        // e.g. rcMap {0, 3, 3} with rcData[1] undefined returns rcData[2]. The loop stops at the
        // shorter of the two arrays.
        for (int i = 0; i < p.rcMap.length && i < rt.rcData.length; i++) {
            if (p.rcMap[i] == src && rt.rcData[i] > RealtimeData.RC_UNDEF)
                return rt.rcData[i];
        }
        return null;
    }

    String formatCalib(RCInputCalib c) {
        // Offset, negative scale and positive scale are passed in that order to format.result.
        return resourceMap.getString("format.result", c.offset, c.neg_scale, c.pos_scale);
    }

    void clearSlot(int slot) {
        // curValue is left alone; the next frame refreshes it.
        center[slot] = min[slot] = max[slot] = null;
        updateSlotView(slot);
    }

    void updateSlotView(int i) {
        // Null values show as "--".
        labelValue[i].setText(curValue[i] != null ? curValue[i].toString() : "--");
        labelCapture[i].setText(resourceMap.getString("format.capture",
                center[i] != null ? center[i].toString() : "--",
                min[i] != null ? min[i].toString() : "--",
                max[i] != null ? max[i].toString() : "--"));
    }

    /** Called on the EDT with fresh realtime data */
    void onRealtimeData(RealtimeData rt) {
        // Looked up on each frame, so the live values always follow the current profile's RC map.
        BoardProfile p = BoardParams.getCurProfile();
        for (int i = 0; i < n; i++) {
            curValue[i] = getLiveValue(getSource(i), p, rt);
            // Only slots with a live value widen their range; an unmapped or undefined source
            // keeps its min and max. E.g. readings 1400, 1100 and 1950 leave min 1100 and max
            // 1950.
            if (isRecording && curValue[i] != null) {
                if (min[i] == null || curValue[i] < min[i]) min[i] = curValue[i];
                if (max[i] == null || curValue[i] > max[i]) max[i] = curValue[i];
            }
            updateSlotView(i);
        }
    }

    @Override
    public void run() {
        java.util.Date prevRTDate = null;
        try {
            while (!isClosed()) {
                // Polls every 100 ms; a frame with the same regDate as the last one is skipped so
                // each frame is handled once.
                Thread.sleep(100);
                final RealtimeData rt = RealtimeData.getRealtimeData();
                if (rt.regDate != null && !rt.regDate.equals(prevRTDate)) {
                    prevRTDate = rt.regDate;
                    // invokeAndWait blocks this thread until the event thread has processed the
                    // frame, so frames never pile up in the event queue.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            onRealtimeData(rt);
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            // Any error ends polling but leaves the dialog open; live values then stop updating.
            logger.warn("RC input calibration thread interrupted");
        } catch (Exception e) {
            logger.warn("Exception in the RC input calibration thread: " + e.toString());
        }
    }

    @Action
    public void buttonSetCenter() {
        // Only slots with a live value take a centre; the others keep any earlier one, so centres
        // can be set in several presses.
        for (int i = 0; i < n; i++) {
            if (curValue[i] != null) {
                center[i] = curValue[i];
                updateSlotView(i);
            }
        }
    }

    @Action
    public void buttonRecord() {
        // Starting a recording clears every slot's min and max, and stopping keeps them for Apply;
        // centres are never touched here.
        isRecording = !isRecording;
        if (isRecording) {
            for (int i = 0; i < n; i++) {
                min[i] = max[i] = null;
                updateSlotView(i);
            }
        }
        jButtonRecord.setText(resourceMap.getString(isRecording ? "jButtonRecord.stop.text" : "jButtonRecord.text"));
    }

    /**
     * Takes a long so a difference can be passed without narrowing first; the result always lies
     * within lo..hi.
     */
    static int clamp(long v, int lo, int hi) {
        return (int)Math.max(lo, Math.min(hi, v));
    }

    /**
     * Fills a calibration slot from the captured values. A side whose end was not reached keeps
     * the scale x1.0.
     */
    static void calcCalib(RCInputCalib c, int src, int center, Integer min, Integer max) {
        // src_ch is assigned after reset(), so the slot ends with this source whatever reset()
        // does.
        c.reset();
        c.src_ch = src;
        // The offset is clamped to a signed byte; e.g. a centre of 1520 gives 20, a centre of 1700
        // gives 127.
        c.offset = clamp(center - RC_CENTER, -128, 127);
        // A side is scaled only when its end lies strictly beyond the centre. E.g. centre 1520 and
        // min 1020 give round(20 × 500 / 500) = 20, i.e. x1.0; a side of only 30 units gives 333,
        // clamped to 255.
        if (min != null && center - min > 0)
            c.neg_scale = clamp(Math.round((float)SCALE_ONE * RC_HALF_RANGE / (center - min)), 1, 255);
        // E.g. centre 1520 and max 1920 give round(20 × 500 / 400) = 25, so the positive side is
        // stretched by 1.25.
        if (max != null && max - center > 0)
            c.pos_scale = clamp(Math.round((float)SCALE_ONE * RC_HALF_RANGE / (max - center)), 1, 255);
    }

    @Action
    public void buttonApply() {
        // The parameters are changed in place; nothing is sent to the board here.
        BoardParams params = BoardParams.getCurParams();
        int done = 0;
        for (int i = 0; i < n; i++) {
            int src = getSource(i);
            RCInputCalib c = params.rc_input_calib[i];
            // With no source the slot is cleared and is not counted in done.
            if (src == 0) {
                c.src_ch = 0;
                c.reset();
            } else if (center[i] != null) {
                // A centre is enough to compute the slot, whatever min and max hold; only these
                // slots count in done.
                calcCalib(c, src, center[i], min[i], max[i]);
                done++;
            } else if (c.src_ch != src) {
                // a new source without a capture starts uncalibrated
                c.reset();
                c.src_ch = src;
            }
            // A slot with the same source and no centre falls through every branch and keeps its
            // old values.
            logger.debug("RC input calib slot " + i + ": src=" + c.src_ch + " offset=" + c.offset
                    + " neg_scale=" + c.neg_scale + " pos_scale=" + c.pos_scale);
        }
        // The dialog closes first, then the status line reports how many slots were computed.
        closeDialog(RES_OK);
        CallaLinApp.mainView.updateStatus(resourceMap.getString("status.applied", done));
    }

    @Action
    public void buttonCancel() {
        cancelDialog();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelTips = new javax.swing.JLabel();
        jLabelHeaderSource = new javax.swing.JLabel();
        jLabelHeaderValue = new javax.swing.JLabel();
        jLabelHeaderCapture = new javax.swing.JLabel();
        jLabelHeaderResult = new javax.swing.JLabel();
        jComboBoxSource1 = new javax.swing.JComboBox();
        jComboBoxSource2 = new javax.swing.JComboBox();
        jComboBoxSource3 = new javax.swing.JComboBox();
        jComboBoxSource4 = new javax.swing.JComboBox();
        jComboBoxSource5 = new javax.swing.JComboBox();
        jLabelValue1 = new javax.swing.JLabel();
        jLabelValue2 = new javax.swing.JLabel();
        jLabelValue3 = new javax.swing.JLabel();
        jLabelValue4 = new javax.swing.JLabel();
        jLabelValue5 = new javax.swing.JLabel();
        jLabelCapture1 = new javax.swing.JLabel();
        jLabelCapture2 = new javax.swing.JLabel();
        jLabelCapture3 = new javax.swing.JLabel();
        jLabelCapture4 = new javax.swing.JLabel();
        jLabelCapture5 = new javax.swing.JLabel();
        jLabelResult1 = new javax.swing.JLabel();
        jLabelResult2 = new javax.swing.JLabel();
        jLabelResult3 = new javax.swing.JLabel();
        jLabelResult4 = new javax.swing.JLabel();
        jLabelResult5 = new javax.swing.JLabel();
        jButtonSetCenter = new javax.swing.JButton();
        jButtonRecord = new javax.swing.JButton();
        jButtonApply = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogRCInputCalibration.class);
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogRCInputCalibration.class, this);

        jLabelTips.setText(resourceMap.getString("jLabelTips.text")); // NOI18N
        jLabelTips.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelTips.setName("jLabelTips"); // NOI18N
        getContentPane().add(jLabelTips, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 620, 65));

        jLabelHeaderSource.setText(resourceMap.getString("jLabelHeaderSource.text")); // NOI18N
        jLabelHeaderSource.setName("jLabelHeaderSource"); // NOI18N
        getContentPane().add(jLabelHeaderSource, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 190, -1));

        jLabelHeaderValue.setText(resourceMap.getString("jLabelHeaderValue.text")); // NOI18N
        jLabelHeaderValue.setName("jLabelHeaderValue"); // NOI18N
        getContentPane().add(jLabelHeaderValue, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 80, 60, -1));

        jLabelHeaderCapture.setText(resourceMap.getString("jLabelHeaderCapture.text")); // NOI18N
        jLabelHeaderCapture.setName("jLabelHeaderCapture"); // NOI18N
        getContentPane().add(jLabelHeaderCapture, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, 170, -1));

        jLabelHeaderResult.setText(resourceMap.getString("jLabelHeaderResult.text")); // NOI18N
        jLabelHeaderResult.setName("jLabelHeaderResult"); // NOI18N
        getContentPane().add(jLabelHeaderResult, new org.netbeans.lib.awtextra.AbsoluteConstraints(465, 80, 185, -1));

        javax.swing.JComboBox[] combos = {jComboBoxSource1, jComboBoxSource2, jComboBoxSource3, jComboBoxSource4, jComboBoxSource5};
        javax.swing.JLabel[] values = {jLabelValue1, jLabelValue2, jLabelValue3, jLabelValue4, jLabelValue5};
        javax.swing.JLabel[] captures = {jLabelCapture1, jLabelCapture2, jLabelCapture3, jLabelCapture4, jLabelCapture5};
        javax.swing.JLabel[] results = {jLabelResult1, jLabelResult2, jLabelResult3, jLabelResult4, jLabelResult5};
        for (int i = 0; i < combos.length; i++) {
            // Rows are 30 px apart from y 102, so the fifth row sits at 222, clear of the buttons
            // at 260; labels sit 3 px lower to line up with the combo boxes.
            int y = 102 + i * 30;
            combos[i].setName("jComboBoxSource" + (i + 1)); // NOI18N
            getContentPane().add(combos[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(20, y, 190, -1));
            values[i].setName("jLabelValue" + (i + 1)); // NOI18N
            getContentPane().add(values[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(220, y + 3, 60, -1));
            captures[i].setName("jLabelCapture" + (i + 1)); // NOI18N
            getContentPane().add(captures[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(290, y + 3, 170, -1));
            results[i].setName("jLabelResult" + (i + 1)); // NOI18N
            getContentPane().add(results[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(465, y + 3, 185, -1));
        }

        // Each button is bound by name to its @Action method; renaming one means renaming the
        // other.
        jButtonSetCenter.setAction(actionMap.get("buttonSetCenter")); // NOI18N
        jButtonSetCenter.setText(resourceMap.getString("jButtonSetCenter.text")); // NOI18N
        jButtonSetCenter.setName("jButtonSetCenter"); // NOI18N
        getContentPane().add(jButtonSetCenter, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 260, 150, 30));

        jButtonRecord.setAction(actionMap.get("buttonRecord")); // NOI18N
        jButtonRecord.setText(resourceMap.getString("jButtonRecord.text")); // NOI18N
        jButtonRecord.setName("jButtonRecord"); // NOI18N
        getContentPane().add(jButtonRecord, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 260, 170, 30));

        jButtonApply.setAction(actionMap.get("buttonApply")); // NOI18N
        jButtonApply.setText(resourceMap.getString("jButtonApply.text")); // NOI18N
        jButtonApply.setName("jButtonApply"); // NOI18N
        getContentPane().add(jButtonApply, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 260, 110, 30));

        jButtonCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        getContentPane().add(jButtonCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 260, 110, 30));

        getContentPane().setPreferredSize(new java.awt.Dimension(660, 305));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonApply;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonRecord;
    private javax.swing.JButton jButtonSetCenter;
    /**
     * The constructor collects these five combo boxes into comboBoxSource in this order, which
     * fixes the slot index of each row.
     */
    private javax.swing.JComboBox jComboBoxSource1;
    private javax.swing.JComboBox jComboBoxSource2;
    private javax.swing.JComboBox jComboBoxSource3;
    private javax.swing.JComboBox jComboBoxSource4;
    private javax.swing.JComboBox jComboBoxSource5;
    private javax.swing.JLabel jLabelCapture1;
    private javax.swing.JLabel jLabelCapture2;
    private javax.swing.JLabel jLabelCapture3;
    private javax.swing.JLabel jLabelCapture4;
    private javax.swing.JLabel jLabelCapture5;
    private javax.swing.JLabel jLabelHeaderCapture;
    private javax.swing.JLabel jLabelHeaderResult;
    private javax.swing.JLabel jLabelHeaderSource;
    private javax.swing.JLabel jLabelHeaderValue;
    private javax.swing.JLabel jLabelResult1;
    private javax.swing.JLabel jLabelResult2;
    private javax.swing.JLabel jLabelResult3;
    private javax.swing.JLabel jLabelResult4;
    private javax.swing.JLabel jLabelResult5;
    private javax.swing.JLabel jLabelTips;
    /**
     * Written by updateSlotView from curValue.
     */
    private javax.swing.JLabel jLabelValue1;
    private javax.swing.JLabel jLabelValue2;
    private javax.swing.JLabel jLabelValue3;
    private javax.swing.JLabel jLabelValue4;
    private javax.swing.JLabel jLabelValue5;
    // End of variables declaration//GEN-END:variables
}
