/*
 * Swing panel for editing a board's geometry settings: XYZ offsets for three motors, the split
 * receiver's offset and origin, and its magnetometer source, enable flag and axis orientation. The
 * constructor builds fixed-position controls, then gathers the offset spinners into arrays so the
 * transfer methods can loop over them. updateBoardParams copies a GeometryCfg into the controls,
 * and applyBoardParams writes the controls back into the same structure and calls validate. That
 * write-back is skipped when BoardInfo.hasBoardFeature(2147483648L) is false. A listener on the
 * magnetometer origin combo enables or disables the two axis combos for each selection.
 */
package sbgc.ui.groups;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.GeometryCfg;
import sbgc.utils.MathUtils;

import callalin.CallaLinApp;

/**
 * Group of parameters that describes board and IMU sensors geometry.
 */
public class GroupGeometry extends JPanel implements IGroupPanel {
    /**
     * Both axis combos list six entries; the selected index is converted with
     * BoardParams.axisIndexToMap on apply and back with axisMapToIndex on update.
     */
    private JComboBox jCBSplitReceiverAxisRight;
    private JComboBox jCBSplitReceiverAxisTop;
    /**
     * Mirrors bit 0x0001 of GeometryCfg.flags in both transfer directions.
     */
    private JCheckBox jCBSplitReceiverMagEnable;
    /**
     * Its selected index is stored directly in split_receiver_mag_origin and decides, through
     * GeometryCfg.isSplitRecOrientationNeeded, whether the axis combos are enabled.
     */
    private JComboBox jCBSplitReceiverMagOrigin;
    /**
     * Selected index 0..3 is stored directly in split_receiver_origin.
     */
    private JComboBox jCBSplitReceiverOrigin;
    /**
     * Centered header labels placed above the three spinner columns at x = 110, 180 and 250.
     */
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabelGeometryIMU;
    private JLabel jLabelMotOffset1;
    private JLabel jLabelMotOffset2;
    private JLabel jLabelMotOffset3;
    private JLabel jLabelSplitReceiverMagAxisRight;
    private JLabel jLabelSplitReceiverMagAxisTop;
    private JLabel jLabelSplitReceiverMagOrigin;
    private JLabel jLabelSplitReceiverOffset;
    private JLabel jLabelSplitReceiverOrigin;
    private JLabel jLabelSplitReceiverTitle;
    /**
     * Nine motor offset spinners, one row per motor and one column per axis; code reaches them
     * through spinnerMotorOffset.
     */
    private JSpinner jSpinnerMot1OffsetX;
    private JSpinner jSpinnerMot1OffsetY;
    private JSpinner jSpinnerMot1OffsetZ;
    private JSpinner jSpinnerMot2OffsetX;
    private JSpinner jSpinnerMot2OffsetY;
    private JSpinner jSpinnerMot2OffsetZ;
    private JSpinner jSpinnerMot3OffsetX;
    private JSpinner jSpinnerMot3OffsetY;
    private JSpinner jSpinnerMot3OffsetZ;
    /**
     * Split receiver offset spinners, reached through spinnerSplitReceiverOffset.
     */
    private JSpinner jSpinnerSplitReceiverX;
    private JSpinner jSpinnerSplitReceiverY;
    private JSpinner jSpinnerSplitReceiverZ;
    
    /**
     * Indexed [motor][axis]: rows are motors 1..3 and columns are X, Y, Z, matching
     * GeometryCfg.motor_offset so both transfer methods can copy with plain loops.
     */
    JSpinner[][] spinnerMotorOffset;
    /**
     * Indexed by axis in X, Y, Z order, matching GeometryCfg.split_receiver_offset.
     */
    JSpinner[] spinnerSplitReceiverOffset;
    
    public GroupGeometry() {
        // Must run before the arrays below are built; they copy the field references, and before
        // this call those fields are still null.
        initComponents();
        
        // Initialize pointers to generic parameters     
        spinnerMotorOffset = new JSpinner[][] {
            {jSpinnerMot1OffsetX, jSpinnerMot1OffsetY, jSpinnerMot1OffsetZ},
            {jSpinnerMot2OffsetX, jSpinnerMot2OffsetY, jSpinnerMot2OffsetZ},
            {jSpinnerMot3OffsetX, jSpinnerMot3OffsetY, jSpinnerMot3OffsetZ},
        };
        // The handler call that follows sets the initial enabled state of the axis combos for the
        // default magnetometer selection, because item listeners fire only on a change. It ignores
        // its event argument, so passing null is fine.
        spinnerSplitReceiverOffset = new JSpinner[] {jSpinnerSplitReceiverX, jSpinnerSplitReceiverY, jSpinnerSplitReceiverZ};
        
        // Update the state of the panel
        jCBSplitReceiverMagOriginItemStateChanged(null);
    }

    /**
     * Creates every control, loads texts and tooltips from the resource map for this class, and
     * places each control at fixed coordinates; a width or height of -1 in AbsoluteConstraints
     * means the preferred size.
     */
    private void initComponents() {

        jLabelGeometryIMU = new JLabel();
        jLabelMotOffset1 = new JLabel();
        jSpinnerMot1OffsetX = new JSpinner();
        jLabelMotOffset2 = new JLabel();
        jLabelMotOffset3 = new JLabel();
        jSpinnerMot2OffsetX = new JSpinner();
        jSpinnerMot3OffsetX = new JSpinner();
        jSpinnerMot1OffsetY = new JSpinner();
        jSpinnerMot2OffsetY = new JSpinner();
        jSpinnerMot3OffsetY = new JSpinner();
        jSpinnerMot1OffsetZ = new JSpinner();
        jSpinnerMot2OffsetZ = new JSpinner();
        jSpinnerMot3OffsetZ = new JSpinner();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabelSplitReceiverTitle = new JLabel();
        jLabelSplitReceiverOrigin = new JLabel();
        jSpinnerSplitReceiverX = new JSpinner();
        jSpinnerSplitReceiverY = new JSpinner();
        jSpinnerSplitReceiverZ = new JSpinner();
        jLabelSplitReceiverOffset = new JLabel();
        jCBSplitReceiverOrigin = new JComboBox<>();
        jCBSplitReceiverMagEnable = new JCheckBox();
        jLabelSplitReceiverMagOrigin = new JLabel();
        jCBSplitReceiverMagOrigin = new JComboBox<>();
        jLabelSplitReceiverMagAxisTop = new JLabel();
        jCBSplitReceiverAxisTop = new JComboBox<>();
        jLabelSplitReceiverMagAxisRight = new JLabel();
        jCBSplitReceiverAxisRight = new JComboBox<>();

        // Text keys are resolved against the running application's context, so a missing key in
        // the resource file shows up here as missing text.
        ResourceMap resourceMap = ((CallaLinApp)Application.getInstance(CallaLinApp.class)).getContext().getResourceMap(GroupGeometry.class);
        setBorder(BorderFactory.createTitledBorder(resourceMap.getString("groupGeometry.border.title"))); // NOI18N
        setName("groupGeometry"); // NOI18N
        // AbsoluteLayout uses fixed pixel positions, so moving or widening one control means
        // adjusting its neighbours by hand.
        setLayout(new AbsoluteLayout());

        jLabelGeometryIMU.setText(resourceMap.getString("jLabelGeometryIMU.text")); // NOI18N
        jLabelGeometryIMU.setName("jLabelGeometryIMU"); // NOI18N
        add(jLabelGeometryIMU, new AbsoluteConstraints(20, 30, -1, -1));

        jLabelMotOffset1.setText(resourceMap.getString("jLabelMotOffset1.text")); // NOI18N
        jLabelMotOffset1.setName("jLabelMotOffset1"); // NOI18N
        // Motor rows sit at y = 70, 100 and 130, and each row's spinners sit in the X, Y, Z
        // columns at x = 110, 180 and 250, each 60 pixels wide.
        add(jLabelMotOffset1, new AbsoluteConstraints(20, 70, 90, -1));

        jSpinnerMot1OffsetX.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot1OffsetX.setName("jSpinnerMot1OffsetX"); // NOI18N
        add(jSpinnerMot1OffsetX, new AbsoluteConstraints(110, 70, 60, -1));

        jLabelMotOffset2.setText(resourceMap.getString("jLabelMotOffset2.text")); // NOI18N
        jLabelMotOffset2.setName("jLabelMotOffset2"); // NOI18N
        add(jLabelMotOffset2, new AbsoluteConstraints(20, 100, 90, -1));

        jLabelMotOffset3.setText(resourceMap.getString("jLabelMotOffset3.text")); // NOI18N
        jLabelMotOffset3.setName("jLabelMotOffset3"); // NOI18N
        add(jLabelMotOffset3, new AbsoluteConstraints(20, 130, 90, -1));

        // All twelve offset spinners, including the split receiver's, use the jSpinnerMot1OffsetX
        // tooltip key, so editing that one resource changes every one of them.
        jSpinnerMot2OffsetX.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot2OffsetX.setName("jSpinnerMot2OffsetX"); // NOI18N
        add(jSpinnerMot2OffsetX, new AbsoluteConstraints(110, 100, 60, -1));

        jSpinnerMot3OffsetX.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot3OffsetX.setName("jSpinnerMot3OffsetX"); // NOI18N
        add(jSpinnerMot3OffsetX, new AbsoluteConstraints(110, 130, 60, -1));

        jSpinnerMot1OffsetY.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot1OffsetY.setName("jSpinnerMot1OffsetY"); // NOI18N
        add(jSpinnerMot1OffsetY, new AbsoluteConstraints(180, 70, 60, -1));

        jSpinnerMot2OffsetY.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot2OffsetY.setName("jSpinnerMot2OffsetY"); // NOI18N
        add(jSpinnerMot2OffsetY, new AbsoluteConstraints(180, 100, 60, -1));

        jSpinnerMot3OffsetY.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot3OffsetY.setName("jSpinnerMot3OffsetY"); // NOI18N
        add(jSpinnerMot3OffsetY, new AbsoluteConstraints(180, 130, 60, -1));

        jSpinnerMot1OffsetZ.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot1OffsetZ.setName("jSpinnerMot1OffsetZ"); // NOI18N
        add(jSpinnerMot1OffsetZ, new AbsoluteConstraints(250, 70, 60, -1));

        jSpinnerMot2OffsetZ.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot2OffsetZ.setName("jSpinnerMot2OffsetZ"); // NOI18N
        add(jSpinnerMot2OffsetZ, new AbsoluteConstraints(250, 100, 60, -1));

        jSpinnerMot3OffsetZ.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerMot3OffsetZ.setName("jSpinnerMot3OffsetZ"); // NOI18N
        add(jSpinnerMot3OffsetZ, new AbsoluteConstraints(250, 130, 60, -1));

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        add(jLabel4, new AbsoluteConstraints(110, 50, 60, -1));

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        add(jLabel5, new AbsoluteConstraints(180, 50, 60, -1));

        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        add(jLabel6, new AbsoluteConstraints(250, 50, 60, -1));

        // ORing Font.BOLD into the current style keeps any existing style bits, such as italic,
        // instead of replacing them.
        jLabelSplitReceiverTitle.setFont(jLabelSplitReceiverTitle.getFont().deriveFont(jLabelSplitReceiverTitle.getFont().getStyle() | Font.BOLD));
        jLabelSplitReceiverTitle.setText(resourceMap.getString("jLabelSplitReceiverTitle.text")); // NOI18N
        jLabelSplitReceiverTitle.setName("jLabelSplitReceiverTitle"); // NOI18N
        add(jLabelSplitReceiverTitle, new AbsoluteConstraints(20, 160, -1, -1));

        jLabelSplitReceiverOrigin.setText(resourceMap.getString("jLabelSplitReceiverOrigin.text")); // NOI18N
        jLabelSplitReceiverOrigin.setName("jLabelSplitReceiverOrigin"); // NOI18N
        add(jLabelSplitReceiverOrigin, new AbsoluteConstraints(40, 190, 70, -1));

        jSpinnerSplitReceiverX.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerSplitReceiverX.setName("jSpinnerSplitReceiverX"); // NOI18N
        // The split receiver offset row at y = 220 reuses the motor grid's columns, so the same
        // header labels apply to it.
        add(jSpinnerSplitReceiverX, new AbsoluteConstraints(110, 220, 60, -1));

        jSpinnerSplitReceiverY.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerSplitReceiverY.setName("jSpinnerSplitReceiverY"); // NOI18N
        add(jSpinnerSplitReceiverY, new AbsoluteConstraints(180, 220, 60, -1));

        jSpinnerSplitReceiverZ.setToolTipText(resourceMap.getString("jSpinnerMot1OffsetX.toolTipText")); // NOI18N
        jSpinnerSplitReceiverZ.setName("jSpinnerSplitReceiverZ"); // NOI18N
        add(jSpinnerSplitReceiverZ, new AbsoluteConstraints(250, 220, 60, -1));

        jLabelSplitReceiverOffset.setText(resourceMap.getString("jLabelSplitReceiverOffset.text")); // NOI18N
        jLabelSplitReceiverOffset.setName("jLabelSplitReceiverOffset"); // NOI18N
        add(jLabelSplitReceiverOffset, new AbsoluteConstraints(40, 220, 70, -1));

        // The item order is significant: the selected index itself is stored (0 for the IMU
        // sensor, 1..3 for motors 1..3), so reordering entries would change stored values.
        jCBSplitReceiverOrigin.setModel(new DefaultComboBoxModel<>(new String[] { "IMU sensor", "Motor 1", "Motor 2", "Motor 3" }));
        jCBSplitReceiverOrigin.setToolTipText(resourceMap.getString("jCBSplitReceiverOrigin.toolTipText")); // NOI18N
        jCBSplitReceiverOrigin.setName("jCBSplitReceiverOrigin"); // NOI18N
        add(jCBSplitReceiverOrigin, new AbsoluteConstraints(110, 190, 130, -1));

        jCBSplitReceiverMagEnable.setText(resourceMap.getString("jCBSplitReceiverMagEnable.text")); // NOI18N
        jCBSplitReceiverMagEnable.setToolTipText(resourceMap.getString("jCBSplitReceiverMagEnable.toolTipText")); // NOI18N
        jCBSplitReceiverMagEnable.setName("jCBSplitReceiverMagEnable"); // NOI18N
        add(jCBSplitReceiverMagEnable, new AbsoluteConstraints(40, 250, -1, -1));

        jLabelSplitReceiverMagOrigin.setText(resourceMap.getString("jLabelSplitReceiverMagOrigin.text")); // NOI18N
        jLabelSplitReceiverMagOrigin.setName("jLabelSplitReceiverMagOrigin"); // NOI18N
        add(jLabelSplitReceiverMagOrigin, new AbsoluteConstraints(70, 280, 60, -1));

        // Six entries written directly in code rather than loaded from the resource map; the
        // index, not the text, is stored and passed to isSplitRecOrientationNeeded.
        jCBSplitReceiverMagOrigin.setModel(new DefaultComboBoxModel<>(new String[] { "Internal - Split Receiver", "Internal - Split Sensor", "External - IMU sensor", "External - Motor 1", "External - Motor 2", "External - Motor 3" }));
        // Reuses the tooltip key of jCBSplitReceiverOrigin.
        jCBSplitReceiverMagOrigin.setToolTipText(resourceMap.getString("jCBSplitReceiverOrigin.toolTipText")); // NOI18N
        jCBSplitReceiverMagOrigin.setName("jCBSplitReceiverMagOrigin"); // NOI18N
        // A combo box fires one item event for the deselected entry and one for the selected
        // entry, so the handler runs twice per change; it recomputes from the current selection
        // each time, so the repeat is harmless.
        jCBSplitReceiverMagOrigin.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                jCBSplitReceiverMagOriginItemStateChanged(evt);
            }
        });
        add(jCBSplitReceiverMagOrigin, new AbsoluteConstraints(130, 280, 180, -1));

        jLabelSplitReceiverMagAxisTop.setText(resourceMap.getString("jLabelSplitReceiverMagAxisTop.text")); // NOI18N
        jLabelSplitReceiverMagAxisTop.setName("jLabelSplitReceiverMagAxisTop"); // NOI18N
        add(jLabelSplitReceiverMagAxisTop, new AbsoluteConstraints(70, 310, 100, -1));

        // Index order is +X, +Y, +Z, -X, -Y, -Z (0..5); the right-axis combo uses the same list so
        // both convert through the same BoardParams mapping.
        jCBSplitReceiverAxisTop.setModel(new DefaultComboBoxModel<>(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
        jCBSplitReceiverAxisTop.setToolTipText(resourceMap.getString("jCBSplitReceiverAxisTop.toolTipText")); // NOI18N
        jCBSplitReceiverAxisTop.setName("jCBSplitReceiverAxisTop"); // NOI18N
        add(jCBSplitReceiverAxisTop, new AbsoluteConstraints(170, 310, 50, -1));

        jLabelSplitReceiverMagAxisRight.setText(resourceMap.getString("jLabelSplitReceiverMagAxisRight.text")); // NOI18N
        jLabelSplitReceiverMagAxisRight.setName("jLabelSplitReceiverMagAxisRight"); // NOI18N
        add(jLabelSplitReceiverMagAxisRight, new AbsoluteConstraints(70, 340, 100, -1));

        jCBSplitReceiverAxisRight.setModel(new DefaultComboBoxModel<>(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
        // Reuses the top-axis tooltip key.
        jCBSplitReceiverAxisRight.setToolTipText(resourceMap.getString("jCBSplitReceiverAxisTop.toolTipText")); // NOI18N
        jCBSplitReceiverAxisRight.setName("jCBSplitReceiverAxisRight"); // NOI18N
        add(jCBSplitReceiverAxisRight, new AbsoluteConstraints(170, 340, 50, -1));
    }
    
    /**
     * Update the state of topAxis/rightAxis pannels
     */
    private void jCBSplitReceiverMagOriginItemStateChanged(ItemEvent evt) {
        // Reads the combo's current index rather than the event, which lets the constructor call
        // this with null. It also runs when updateBoardParams changes the selection
        // programmatically.
        boolean isOrientationNeeded = GeometryCfg.isSplitRecOrientationNeeded(jCBSplitReceiverMagOrigin.getSelectedIndex());
        jCBSplitReceiverAxisTop.setEnabled(isOrientationNeeded);
        jCBSplitReceiverAxisRight.setEnabled(isOrientationNeeded);
    }              
    
    
    /**
     * Nothing in this panel depends on the board version, so there is nothing to refresh.
     */
    @Override
    public void updateBoardVerUI() {
    }
    
    
    /**
     * Mutates params.geometry_cfg in place rather than building a new object. When the feature
     * check fails, it returns before touching cfg, so cfg keeps whatever values it already had.
     */
    @Override
    public void applyBoardParams(BoardParams params) throws Exception {
        // Geometry settings are applied only if the board supports them
        if(BoardInfo.hasBoardFeature(2147483648L) == false)
            return;
        
        GeometryCfg cfg = params.geometry_cfg;
        
        // The outer index is the axis and the inner index is the motor. For example, i = 0 copies
        // the three X spinners into motor_offset[0][0], [1][0] and [2][0], then fills
        // split_receiver_offset[0].
        for(int i = 0; i < 3; i++) {
            for(int j = 0; j < 3; j++) {
                // Reading through Number and intValue accepts any numeric spinner model; a
                // fractional value would be truncated toward zero.
                cfg.motor_offset[j][i] = ((Number)spinnerMotorOffset[j][i].getValue()).intValue();
            }
            cfg.split_receiver_offset[i] = ((Number)spinnerSplitReceiverOffset[i].getValue()).intValue();
        }
        // Raw combo indices are stored, so these fields track the item order in initComponents.
        cfg.split_receiver_origin = jCBSplitReceiverOrigin.getSelectedIndex();
        cfg.split_receiver_mag_origin = jCBSplitReceiverMagOrigin.getSelectedIndex();
        // Converts the 0..5 combo index into the board's axis encoding; updateBoardParams reverses
        // this with axisMapToIndex.
        cfg.split_receiver_mag_axis_top = BoardParams.axisIndexToMap(jCBSplitReceiverAxisTop.getSelectedIndex());
        cfg.split_receiver_mag_axis_right = BoardParams.axisIndexToMap(jCBSplitReceiverAxisRight.getSelectedIndex());
        // Derives bit 0x0001 of flags from the checkbox through BoardParams.updateBit;
        // updateBoardParams reads the same bit back.
        cfg.flags = BoardParams.updateBit(cfg.flags, 0x0001, jCBSplitReceiverMagEnable.isSelected());
        
        // Runs only after every field has been written, so it sees the complete configuration. Any
        // exception it throws reaches the caller, since this method declares throws Exception.
        cfg.validate();
    }
    
    
    /**
     * Unlike applyBoardParams, this has no board feature check, so the controls are filled even on
     * boards where apply would skip writing.
     */
    @Override
    public void updateBoardParams(BoardParams params) throws Exception {
        // As the interface notes, cfg is not validated before being shown; only the two origin
        // indices are bounded below.
        GeometryCfg cfg = params.geometry_cfg;
        
        for(int i = 0; i < 3; i++) {
            for(int j = 0; j < 3; j++) {
                // The int is autoboxed to Integer, which the default spinner number model accepts.
                spinnerMotorOffset[j][i].setValue(cfg.motor_offset[j][i]);
            }
            spinnerSplitReceiverOffset[i].setValue(cfg.split_receiver_offset[i]);
        }
        
        // JComboBox.setSelectedIndex throws IllegalArgumentException for indices outside
        // -1..size-1, so the stored origin is passed through MathUtils.constrain with 0 and
        // itemCount-1 (0..3 for the four entries) before selecting.
        jCBSplitReceiverOrigin.setSelectedIndex(MathUtils.constrain(cfg.split_receiver_origin, 0, jCBSplitReceiverOrigin.getItemCount()-1));
        // Changing this selection fires the item listener, which updates the axis combos' enabled
        // state before their own selections are set below.
        jCBSplitReceiverMagOrigin.setSelectedIndex(MathUtils.constrain(cfg.split_receiver_mag_origin, 0, jCBSplitReceiverMagOrigin.getItemCount()-1));
        // Converts the board's axis encoding back into the 0..5 combo index.
        jCBSplitReceiverAxisTop.setSelectedIndex(BoardParams.axisMapToIndex(cfg.split_receiver_mag_axis_top));
        jCBSplitReceiverAxisRight.setSelectedIndex(BoardParams.axisMapToIndex(cfg.split_receiver_mag_axis_right));
        // The checkbox is checked exactly when bit 0x0001 of flags is set; other flag bits are
        // ignored here.
        jCBSplitReceiverMagEnable.setSelected((cfg.flags & 0x0001) != 0);
    }
    
}
