/*
 * Lets the user pick an axis, whether to show the controller, and which plant BodeResult entries
 * of that axis to use. The plant list is rebuilt from the supplied results whenever the axis
 * changes, and every entry is preselected. OK closes with result 1 and stores the checkbox and
 * axis in Settings; Cancel closes with -1 and stores nothing. The caller reads
 * getSelectedResponse, getAxis and isShowController afterwards.
 */
package callalin;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.bode_plot.BodeResult;
import sbgc.utils.Settings;

public class DialogShowController extends MyDialog {

    /**
     * Settings keys that hold the last checkbox state and axis index across dialogs.
     */
    public static final String SHOW_CONTROLLER_SETTING = "show_ctr_dlg.show_controller";
    public static final String AXIS_SETTING = "show_ctr_dlg.axis";

    /**
     * May be null, in which case the plant list stays empty.
     */
    List<BodeResult> bodeDataList = null;

    public DialogShowController(java.awt.Frame parent, boolean modal, List<BodeResult> bodeDataList) {
        super(DialogShowController.class, parent,
                CallaLinApp.getResourceMap(DialogShowController.class).getString("Form.title"));
        this.bodeDataList = bodeDataList;
        initComponents();
        jCheckBoxShowController.setSelected(Settings.is(SHOW_CONTROLLER_SETTING));
        // The stored index selects ROLL, PITCH or YAW (0–2) and defaults to 0; it must lie in that
        // range for the combo box.
        jComboBoxAxis.setSelectedIndex(Settings.getInt(AXIS_SETTING, 0));
        // Called directly because re-selecting the already selected index fires no item event,
        // which would leave the list empty for axis 0.
        jComboBoxAxisItemStateChanged(null);
    }

    // Builds the dialog layout: axis selector, controller checkbox, plant list and buttons
    private void initComponents() {
        jLabelAxis = new JLabel();
        jComboBoxAxis = new JComboBox<>();
        jCheckBoxShowController = new JCheckBox();
        jLabelApplyto = new JLabel();
        jScrollPane1 = new JScrollPane();
        jListPlant = new JList<>();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        // The window's close button disposes the dialog; settings are written only by buttonOk.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form");
        getContentPane().setLayout(new AbsoluteLayout());

        ResourceMap resourceMap = ((CallaLinApp) Application.getInstance(CallaLinApp.class)).getContext()
                .getResourceMap(DialogShowController.class);
        jLabelAxis.setText(resourceMap.getString("jLabelAxis.text"));
        jLabelAxis.setName("jLabelAxis");
        getContentPane().add(jLabelAxis, new AbsoluteConstraints(10, 20, 50, -1));

        // The position in this list is the axis number compared with BodeResult.axis and returned
        // by getAxis.
        jComboBoxAxis.setModel(new DefaultComboBoxModel<>(new String[]{"ROLL", "PITCH", "YAW"}));
        jComboBoxAxis.setName("jComboBoxAxis");
        // The listener runs for both the deselect and the select event of one change, so the list
        // may be rebuilt twice; the event itself is ignored.
        jComboBoxAxis.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                jComboBoxAxisItemStateChanged(evt);
            }
        });
        getContentPane().add(jComboBoxAxis, new AbsoluteConstraints(70, 20, 80, -1));

        jCheckBoxShowController.setText(resourceMap.getString("jCheckBoxShowController.text"));
        jCheckBoxShowController.setName("jCheckBoxShowController");
        getContentPane().add(jCheckBoxShowController, new AbsoluteConstraints(160, 20, 310, -1));

        jLabelApplyto.setText(resourceMap.getString("jLabelApplyto.text"));
        jLabelApplyto.setName("jLabelApplyto");
        getContentPane().add(jLabelApplyto, new AbsoluteConstraints(10, 50, 460, 40));

        jScrollPane1.setName("jScrollPane1");
        jListPlant.setName("jListPlant");
        jScrollPane1.setViewportView(jListPlant);
        getContentPane().add(jScrollPane1, new AbsoluteConstraints(10, 100, 460, 80));

        ActionMap actionMap = ((CallaLinApp) Application.getInstance(CallaLinApp.class)).getContext()
                .getActionMap(DialogShowController.class, this);
        jButtonOk.setAction(actionMap.get("buttonOk"));
        jButtonOk.setText(resourceMap.getString("jButtonOk.text"));
        jButtonOk.setName("jButtonOk");
        getContentPane().add(jButtonOk, new AbsoluteConstraints(380, 190, 90, -1));

        jButtonCancel.setAction(actionMap.get("buttonCancel"));
        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text"));
        jButtonCancel.setName("jButtonCancel");
        getContentPane().add(jButtonCancel, new AbsoluteConstraints(280, 190, 90, -1));

        pack();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonCancel;
    private JButton jButtonOk;
    private JCheckBox jCheckBoxShowController;
    private JComboBox jComboBoxAxis;
    private JLabel jLabelApplyto;
    private JLabel jLabelAxis;
    private JList jListPlant;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    // End of variables declaration//GEN-END:variables

    private void jComboBoxAxisItemStateChanged(ItemEvent evt) {
        // A fresh model drops the previous axis's entries; only results of the chosen axis for
        // which isPlant is true are added.
        DefaultListModel m = new DefaultListModel();
        jListPlant.setModel(m);
        if (bodeDataList != null) {
            int axis = jComboBoxAxis.getSelectedIndex();
            for (BodeResult b : bodeDataList)
                if (b.axis == axis && b.isPlant())
                    m.addElement(b);
            // All listed plants start selected.
            jListPlant.setSelectionInterval(0, m.getSize() - 1);
        }
    }

    /**
     * Nothing needs releasing when this dialog closes.
     */
    @Override
    public void onCloseDialog() {
    }

    @Action
    public void buttonCancel() {
        closeDialog(-1);
    }

    @Action
    public void buttonOk() {
        // The components keep their state after closing, so the getters below still read the
        // user's choice.
        closeDialog(1);
        Settings.set(SHOW_CONTROLLER_SETTING, isShowController());
        Settings.set(AXIS_SETTING, getAxis());        
        Settings.save();
    }

    /**
     * Returns a new list of the selected entries that are BodeResult instances, in list order, or
     * an empty list when none are selected.
     */
    public List<BodeResult> getSelectedResponse() {
        List<BodeResult> list = new ArrayList<>();
        for(Object b: jListPlant.getSelectedValuesList())
            if (BodeResult.class.isInstance(b))
                list.add((BodeResult)b);
        return list;
    }

    /**
     * 0 is ROLL, 1 PITCH and 2 YAW, matching the combo box order.
     */
    public int getAxis() {
        return (int)jComboBoxAxis.getSelectedIndex();
    }

    public boolean isShowController() {
        return jCheckBoxShowController.isSelected();
    }
}
