/*
 * Maps board parameters for two MavLink channels and an external IMU onto a Swing settings tab and
 * back. updateBoardVerUI installs SpravComboBoxModel lists and enables widgets by board feature
 * and firmware checks. It must run before updateBoardParams, which casts those combo models and
 * would fail on the default ones. updateBoardParams unpacks bit fields of BoardParams into
 * widgets, and applyBoardParams packs the widgets back into the same fields. One item listener on
 * three port combos asks the main view to confirm port changes, and actions open IMU dialogs or
 * start an alignment calibration whose result lands in the alignment spinners.
 */
package sbgc.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;

import org.jdesktop.application.Action;

import sbgc.imu_calib.ExtGyroCalibration;
import sbgc.imu_calib.IExtRefSensorCalib;
import sbgc.imu_calib.SensorCalib;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.IMUDebugInfo;
import sbgc.service.SerialCommand;

import callalin.DialogExtIMUCalib;
import callalin.DialogExtIMUInfo;
import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 * @brief Additional interfaces panel (MavLink, External IMU).
 * 
 */
public class TabbedPanelMavlink extends TabbedPanelBase implements ITabbedPanel {
	/**
	 * Type id last read from the external IMU type combo; the two button actions and the buttons'
	 * enabled state test it. Starting at -1 makes both support checks false until the combo first
	 * fires.
	 */
	int imuModel = -1;
	
	/**
	 * Shared by the external IMU port combo and both MavLink source combos, so it finds the old
	 * port in BoardParams by comparing the event source against each of them. It acts only while
	 * connected and while isParamsUpdated is false. It also acts only on the SELECTED half of a
	 * selection change, so the DESELECTED event that comes with it does not prompt a second time.
	 */
	ItemListener portSourceItemListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent evt) {
			if (mainView.isConnected() && !mainView.isParamsUpdated()) {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					// The cast to SpravComboBoxModel relies on updateBoardVerUI having already
					// installed that model type on the combo.
					JComboBox obj = (JComboBox) evt.getItemSelectable();
					// The new port is the id of the model's current entry, not the combo index.
					int new_port = ((SpravComboBoxModel) obj.getModel()).getCurrentId();
					// Stays 0 if the event source is none of the three combos compared below.
					int old_port = 0;
					BoardParams params = BoardParams.getCurParams();
					if (obj == jComboBoxExtIMUPort) {
						old_port = params.extIMU.port;
					}
					else if (obj == jComboBoxMavlinkSrc1) {
						old_port = params.mavlink_src[0];
					}
					else if (obj == jComboBoxMavlinkSrc2) {
						old_port = params.mavlink_src[1];
					}
					// If the main view refuses the change, the combo is put back on the old port.
					// The listener is removed around setCurrent because resetting the selection
					// fires another SELECTED event, which would reach this method and ask again.
					// It is then added back so later changes are still checked.
					if (!mainView.confirmMainUARTChangeFunction(old_port, new_port)) {
						obj.removeItemListener(this);
						((SpravComboBoxModel) obj.getModel()).setCurrent(old_port);
						obj.addItemListener(this);
					}
				}
			}
		}
	};
			
	/**
	 * Builds the widgets first, since the per-channel arrays below hold references to them and
	 * would contain nulls if filled earlier. Index 0 of each MavLink array is channel 1 and index
	 * 1 is channel 2, matching the two-element BoardParams fields used in the loops.
	 * spinnerAlignCorr is ordered X, Y, Z to match align_corr.
	 */
	public TabbedPanelMavlink(CallaLinView mainView) {
		super(mainView);
		initComponents();
		prepareLayout();
		mavlinkSysId = new JSpinner[] { jSpinnerMavlinkSysId1, jSpinnerMavlinkSysId2 };	
		mavlinkCompId = new JSpinner[] { jSpinnerMavlinkCompId1, jSpinnerMavlinkCompId2 };	
		mavlinkSrc = new JComboBox[] { jComboBoxMavlinkSrc1, jComboBoxMavlinkSrc2 };
		mavlinkCfg = new JComboBox[] { jComboBoxMavlinkPortCfg1, jComboBoxMavlinkPortCfg2 };
		mavlinkDebug = new JCheckBox[] { jCheckBoxMavlinkDebug1, jCheckBoxMavlinkDebug2 };
		mavlinkRC = new JCheckBox[] { jCheckBoxMavlinkUseRC1, jCheckBoxMavlinkUseRC2 };
		mavlinkHeartbeat = new JCheckBox[] { jCheckBoxMavlinkHeartbeat1, jCheckBoxMavlinkHeartbeat2 };
		spinnerAlignCorr = new JSpinner[] { jSpinnerAlignCorrX, jSpinnerAlignCorrY, jSpinnerAlignCorrZ };
		mavlinkNoTelemetry = new JCheckBox[] { jCheckBoxMavLinkNoTelemetry1, jCheckBoxMavLinkNoTelemetry2 };
		mavlinkProtocolV2 = new JCheckBox[] { jCheckBoxMavLinkV2_1, jCheckBoxMavLinkV2_2 };

		// The confirmation listener goes only on these three port combos; the type combo gets its
		// own listener inside initComponents.
		jComboBoxExtIMUPort.addItemListener(portSourceItemListener);
		jComboBoxMavlinkSrc1.addItemListener(portSourceItemListener);
		jComboBoxMavlinkSrc2.addItemListener(portSourceItemListener);
	}

	/**
	 * Creates every widget, takes texts and tooltips from the application ResourceMap by key, and
	 * places them at absolute coordinates. The tab itself has a null layout, so the three group
	 * panels are placed by setBounds: external IMU at y 0 and 600 high, connection options at y
	 * 600 and 70 high, MavLink at y 720 and 410 high. Moving or resizing a widget means editing
	 * these numbers, because no layout manager reflows them.
	 */
	private void initComponents() {

		buttonGroupExtIMUZ1 = new javax.swing.ButtonGroup();
		buttonGroupExtIMUH1 = new javax.swing.ButtonGroup();
		groupExtIMU = new javax.swing.JPanel();
		jLabelExtIMUPos = new javax.swing.JLabel();
		jComboBoxExtIMUPos = new javax.swing.JComboBox<>();
		jLabelExtIMUType = new javax.swing.JLabel();
		jComboBoxExtIMUType = new javax.swing.JComboBox<>();
		jButtonExtImuStatus = new javax.swing.JButton();
		jLabelExtIMUConnection = new javax.swing.JLabel();
		jComboBoxExtIMUPort = new javax.swing.JComboBox<>();
		jLabelExtIMUOrient = new javax.swing.JLabel();
		jLabelExtIMUTop = new javax.swing.JLabel();
		jComboBoxExtIMUAxisTop = new javax.swing.JComboBox<>();
		jLabelExtIMURight = new javax.swing.JLabel();
		jComboBoxExtIMUAxisRight = new javax.swing.JComboBox<>();
		jLabelExtIMURollPitch = new javax.swing.JLabel();
		jRBExtIMUNoAttCorr = new javax.swing.JRadioButton();
		jRadioButtonExtIMUAcc = new javax.swing.JRadioButton();
		jRadioButtonExtIMUZ1 = new javax.swing.JRadioButton();
		jLabelExtIMUHeading = new javax.swing.JLabel();
		jRadioButtonExtIMUH1 = new javax.swing.JRadioButton();
		jCheckBoxExtIMUFrameUpsideDownUpdate = new javax.swing.JCheckBox();
		jRadioButtonExtIMUH1Disabled = new javax.swing.JRadioButton();
		jLabelExtIMUData = new javax.swing.JLabel();
		jCheckBoxExtIMUReplace = new javax.swing.JCheckBox();
		jCheckBoxExtIMUAsFrameIMU = new javax.swing.JCheckBox();
		jCheckBoxGyroOnlineCalib = new javax.swing.JCheckBox();
		jLabelAlignCorrection = new javax.swing.JLabel();
		jSpinnerAlignCorrX = new javax.swing.JSpinner();
		jSpinnerAlignCorrY = new javax.swing.JSpinner();
		jSpinnerAlignCorrZ = new javax.swing.JSpinner();
		jButtonAlignCorrAuto = new javax.swing.JButton();
		jLabelExtImuGyroTrust = new javax.swing.JLabel();
		jSpinnerExtIMUGyroTrust = new javax.swing.JSpinner();
		jCheckBoxExtIMUGyroCalibStartup = new javax.swing.JCheckBox();
		jButtonExtImuCalib = new javax.swing.JButton();
		groupExtConnOptions = new javax.swing.JPanel();
		jLabelStartupDelay = new javax.swing.JLabel();
		jSpinnerStartupDelay = new javax.swing.JSpinner();
		groupMavLink = new javax.swing.JPanel();
		jLabelMavlinkCh1 = new javax.swing.JLabel();
		jLabelMavlinkCh2 = new javax.swing.JLabel();
		jLabelMavlinkSrc = new javax.swing.JLabel();
		jComboBoxMavlinkSrc1 = new javax.swing.JComboBox<>();
		jComboBoxMavlinkSrc2 = new javax.swing.JComboBox<>();
		jLabelMavlinkSysId = new javax.swing.JLabel();
		jLabelMavlinkPortCfg = new javax.swing.JLabel();
		jSpinnerMavlinkSysId1 = new javax.swing.JSpinner();
		jSpinnerMavlinkSysId2 = new javax.swing.JSpinner();
		jSpinnerMavlinkCompId1 = new javax.swing.JSpinner();
		jSpinnerMavlinkCompId2 = new javax.swing.JSpinner();
		jComboBoxMavlinkPortCfg1 = new javax.swing.JComboBox<>();
		jComboBoxMavlinkPortCfg2 = new javax.swing.JComboBox<>();
		jLabelMavlinkFlags = new javax.swing.JLabel();
		jCheckBoxMavlinkHeartbeat1 = new javax.swing.JCheckBox();
		jCheckBoxMavlinkDebug1 = new javax.swing.JCheckBox();
		jCheckBoxMavlinkUseRC1 = new javax.swing.JCheckBox();
		jCheckBoxMavLinkNoTelemetry1 = new javax.swing.JCheckBox();
		jCheckBoxMavLinkV2_1 = new javax.swing.JCheckBox();
		jCheckBoxMavlinkHeartbeat2 = new javax.swing.JCheckBox();
		jCheckBoxMavlinkDebug2 = new javax.swing.JCheckBox();
		jCheckBoxMavlinkUseRC2 = new javax.swing.JCheckBox();
		jCheckBoxMavLinkNoTelemetry2 = new javax.swing.JCheckBox();
		jCheckBoxMavLinkV2_2 = new javax.swing.JCheckBox();
		jLabelMavlinkDebug = new javax.swing.JLabel();
		jLabelMavlinkRC = new javax.swing.JLabel();
		jLabelControlMode = new javax.swing.JLabel();
		jComboBoxControlMode = new javax.swing.JComboBox<>();
		jCheckBoxMavlinkYawAbs = new javax.swing.JCheckBox();
		jLabelMavlinkStateCommon = new javax.swing.JLabel();
		jLabelMavlinkState1 = new javax.swing.JLabel();
		jLabelMavlinkState2 = new javax.swing.JLabel();

		setName("Mavlink");
		setLayout(null);

		// Resources are looked up for TabbedPanelMavlink through the CallaLinApp context, so every
		// key below, such as groupExtIMU.border.title, must exist among the resources for this
		// class.
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(CallaLinApp.class).getContext().getResourceMap(TabbedPanelMavlink.class);
		groupExtIMU.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupExtIMU.border.title"))); // NOI18N
		groupExtIMU.setName("groupExtIMU"); // NOI18N
		groupExtIMU.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		jLabelExtIMUPos.setText(resourceMap.getString("jLabelExtIMUPos.text")); // NOI18N
		jLabelExtIMUPos.setName("jLabelExtIMUPos"); // NOI18N
		// AbsoluteConstraints take x, y, width and height; -1 keeps the component's preferred size
		// in that dimension.
		groupExtIMU.add(jLabelExtIMUPos, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 160, -1));

		jComboBoxExtIMUPos.setToolTipText(resourceMap.getString("jComboBoxExtIMUPos.toolTipText")); // NOI18N
		jComboBoxExtIMUPos.setName("jComboBoxExtIMUPos"); // NOI18N
		groupExtIMU.add(jComboBoxExtIMUPos, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 90, 350, -1));

		jLabelExtIMUType.setText(resourceMap.getString("jLabelExtIMUType.text")); // NOI18N
		jLabelExtIMUType.setName("jLabelExtIMUType"); // NOI18N
		groupExtIMU.add(jLabelExtIMUType, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 160, -1));

		jComboBoxExtIMUType.setName("jComboBoxExtIMUType"); // NOI18N
		// Every item event of the type combo, SELECTED and DESELECTED alike, recomputes imuModel
		// and the two button states.
		jComboBoxExtIMUType.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jComboBoxExtIMUTypeItemStateChanged(evt);
			}
		});
		groupExtIMU.add(jComboBoxExtIMUType, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 30, 350, -1));

		// Buttons get their Action objects from this map by method name, which links them to the
		// @Action methods buttonExtImuInfo, buttonAlignCorrAuto and buttonExtImuCalib. Renaming
		// one of those methods breaks the link without an error, since ActionMap.get then returns
		// null.
		javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(CallaLinApp.class).getContext().getActionMap(TabbedPanelMavlink.class, this);
		jButtonExtImuStatus.setAction(actionMap.get("buttonExtImuInfo")); // NOI18N
		// setText after setAction replaces the text the Action supplied.
		jButtonExtImuStatus.setText(resourceMap.getString("jButtonExtImuStatus.text")); // NOI18N
		jButtonExtImuStatus.setName("jButtonExtImuStatus"); // NOI18N
		groupExtIMU.add(jButtonExtImuStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 30, 110, -1));

		jLabelExtIMUConnection.setText(resourceMap.getString("jLabelExtIMUConnection.text")); // NOI18N
		jLabelExtIMUConnection.setName("jLabelExtIMUConnection"); // NOI18N
		groupExtIMU.add(jLabelExtIMUConnection, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 160, -1));

		jComboBoxExtIMUPort.setToolTipText(resourceMap.getString("jComboBoxExtIMUPort.toolTipText")); // NOI18N
		jComboBoxExtIMUPort.setName("jComboBoxExtIMUPort"); // NOI18N
		groupExtIMU.add(jComboBoxExtIMUPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 60, 170, -1));

		jLabelExtIMUOrient.setText(resourceMap.getString("jLabelExtIMUOrient.text")); // NOI18N
		jLabelExtIMUOrient.setName("jLabelExtIMUOrient"); // NOI18N
		groupExtIMU.add(jLabelExtIMUOrient, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 160, -1));

		jLabelExtIMUTop.setText(resourceMap.getString("jLabelExtIMUTop.text")); // NOI18N
		jLabelExtIMUTop.setName("jLabelExtIMUTop"); // NOI18N
		groupExtIMU.add(jLabelExtIMUTop, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 120, 80, -1));

		// Six axis entries in the order X, Y, Z, -X, -Y, -Z. Their index is what is packed into
		// the 3-bit fields of extIMU.orientation, so both axis combos must keep this order.
		jComboBoxExtIMUAxisTop.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "X", "Y", "Z", "-X", "-Y", "-Z" }));
		jComboBoxExtIMUAxisTop.setToolTipText(resourceMap.getString("jComboBoxExtIMUAxisTop.toolTipText")); // NOI18N
		jComboBoxExtIMUAxisTop.setName("jComboBoxExtIMUAxisTop"); // NOI18N
		groupExtIMU.add(jComboBoxExtIMUAxisTop, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 120, 50, -1));

		jLabelExtIMURight.setText(resourceMap.getString("jLabelExtIMURight.text")); // NOI18N
		jLabelExtIMURight.setName("jLabelExtIMURight"); // NOI18N
		groupExtIMU.add(jLabelExtIMURight, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 120, 70, -1));

		jComboBoxExtIMUAxisRight.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { " X", " Y", " Z", "-X", "-Y", "-Z" }));
		jComboBoxExtIMUAxisRight.setToolTipText(resourceMap.getString("jComboBoxExtIMUAxisRight.toolTipText")); // NOI18N
		jComboBoxExtIMUAxisRight.setName("jComboBoxExtIMUAxisRight"); // NOI18N
		groupExtIMU.add(jComboBoxExtIMUAxisRight, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 120, 50, -1));

		jLabelExtIMURollPitch.setText(resourceMap.getString("jLabelExtIMURollPitch.text")); // NOI18N
		jLabelExtIMURollPitch.setName("jLabelExtIMURollPitch"); // NOI18N
		groupExtIMU.add(jLabelExtIMURollPitch, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, 160, -1));

		// The three attitude correction radios share one ButtonGroup, so at most one is selected.
		// applyBoardParams turns the Acc choice into flag 0x2 and the Z1 choice into 0x8, and adds
		// no bit for the no-correction choice.
		buttonGroupExtIMUZ1.add(jRBExtIMUNoAttCorr);
		jRBExtIMUNoAttCorr.setText(resourceMap.getString("jRBExtIMUNoAttCorr.text")); // NOI18N
		jRBExtIMUNoAttCorr.setName("jRBExtIMUNoAttCorr"); // NOI18N
		groupExtIMU.add(jRBExtIMUNoAttCorr, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 150, -1, -1));

		buttonGroupExtIMUZ1.add(jRadioButtonExtIMUAcc);
		jRadioButtonExtIMUAcc.setText(resourceMap.getString("jRadioButtonExtIMUAcc.text")); // NOI18N
		jRadioButtonExtIMUAcc.setToolTipText(resourceMap.getString("jRadioButtonExtIMUAcc.toolTipText")); // NOI18N
		jRadioButtonExtIMUAcc.setName("jRadioButtonExtIMUAcc"); // NOI18N
		groupExtIMU.add(jRadioButtonExtIMUAcc, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 170, -1, -1));

		buttonGroupExtIMUZ1.add(jRadioButtonExtIMUZ1);
		jRadioButtonExtIMUZ1.setText(resourceMap.getString("jRadioButtonExtIMUZ1.text")); // NOI18N
		jRadioButtonExtIMUZ1.setToolTipText(resourceMap.getString("jRadioButtonExtIMUZ1.toolTipText")); // NOI18N
		jRadioButtonExtIMUZ1.setName("jRadioButtonExtIMUZ1"); // NOI18N
		groupExtIMU.add(jRadioButtonExtIMUZ1, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 190, -1, -1));

		jLabelExtIMUHeading.setText(resourceMap.getString("jLabelExtIMUHeading.text")); // NOI18N
		jLabelExtIMUHeading.setName("jLabelExtIMUHeading"); // NOI18N
		groupExtIMU.add(jLabelExtIMUHeading, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, 160, -1));

		// The heading pair has its own group: H1 maps to flag 0x10, while H1Disabled maps to no
		// bit.
		buttonGroupExtIMUH1.add(jRadioButtonExtIMUH1);
		jRadioButtonExtIMUH1.setText(resourceMap.getString("jRadioButtonExtIMUH1.text")); // NOI18N
		jRadioButtonExtIMUH1.setToolTipText(resourceMap.getString("jRadioButtonExtIMUH1.toolTipText")); // NOI18N
		jRadioButtonExtIMUH1.setName("jRadioButtonExtIMUH1"); // NOI18N
		groupExtIMU.add(jRadioButtonExtIMUH1, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 240, -1, -1));

		jCheckBoxExtIMUFrameUpsideDownUpdate.setText(resourceMap.getString("jCheckBoxExtIMUFrameUpsideDownUpdate.text")); // NOI18N
		jCheckBoxExtIMUFrameUpsideDownUpdate.setToolTipText(resourceMap.getString("jCheckBoxExtIMUFrameUpsideDownUpdate.toolTipText")); // NOI18N
		jCheckBoxExtIMUFrameUpsideDownUpdate.setName("jCheckBoxExtIMUFrameUpsideDownUpdate"); // NOI18N
		groupExtIMU.add(jCheckBoxExtIMUFrameUpsideDownUpdate, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 290, -1, -1));

		buttonGroupExtIMUH1.add(jRadioButtonExtIMUH1Disabled);
		jRadioButtonExtIMUH1Disabled.setText(resourceMap.getString("jRadioButtonExtIMUH1Disabled.text")); // NOI18N
		jRadioButtonExtIMUH1Disabled.setName("jRadioButtonExtIMUH1Disabled"); // NOI18N
		groupExtIMU.add(jRadioButtonExtIMUH1Disabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 220, -1, -1));

		// Shown one point smaller than the default label font. The label is sized 670 by 140
		// because parseExtIMUDebugInfo fills it with formatted debug text.
		jLabelExtIMUData.setFont(jLabelExtIMUData.getFont().deriveFont(jLabelExtIMUData.getFont().getSize()-1f));
		jLabelExtIMUData.setText(resourceMap.getString("jLabelExtIMUData.text")); // NOI18N
		jLabelExtIMUData.setName("jLabelExtIMUData"); // NOI18N
		groupExtIMU.add(jLabelExtIMUData, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 440, 670, 140));

		jCheckBoxExtIMUReplace.setText(resourceMap.getString("jCheckBoxExtIMUReplace.text")); // NOI18N
		jCheckBoxExtIMUReplace.setToolTipText(resourceMap.getString("jCheckBoxExtIMUReplace.toolTipText")); // NOI18N
		jCheckBoxExtIMUReplace.setName("jCheckBoxExtIMUReplace"); // NOI18N
		groupExtIMU.add(jCheckBoxExtIMUReplace, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 270, -1, -1));

		jCheckBoxExtIMUAsFrameIMU.setText(resourceMap.getString("jCheckBoxExtIMUAsFrameIMU.text")); // NOI18N
		jCheckBoxExtIMUAsFrameIMU.setToolTipText(resourceMap.getString("jCheckBoxExtIMUAsFrameIMU.toolTipText")); // NOI18N
		jCheckBoxExtIMUAsFrameIMU.setName("jCheckBoxExtIMUAsFrameIMU"); // NOI18N
		groupExtIMU.add(jCheckBoxExtIMUAsFrameIMU, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 310, -1, -1));

		jCheckBoxGyroOnlineCalib.setText(resourceMap.getString("jCheckBoxGyroOnlineCalib.text")); // NOI18N
		jCheckBoxGyroOnlineCalib.setToolTipText(resourceMap.getString("jCheckBoxGyroOnlineCalib.toolTipText")); // NOI18N
		jCheckBoxGyroOnlineCalib.setName("jCheckBoxGyroOnlineCalib"); // NOI18N
		groupExtIMU.add(jCheckBoxGyroOnlineCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 330, -1, -1));

		jLabelAlignCorrection.setText(resourceMap.getString("jLabelAlignCorrection.text")); // NOI18N
		jLabelAlignCorrection.setName("jLabelAlignCorrection"); // NOI18N
		groupExtIMU.add(jLabelAlignCorrection, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 390, -1, -1));

		// Alignment corrections range from -10 to 10 in steps of 0.001. applyBoardParams stores
		// them times 1000 as integers, so one step equals one stored unit and the stored range is
		// -10000 to 10000.
		jSpinnerAlignCorrX.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), Double.valueOf(-10.0d), Double.valueOf(10.0d), Double.valueOf(0.001d)));
		jSpinnerAlignCorrX.setName("jSpinnerAlignCorrX"); // NOI18N
		groupExtIMU.add(jSpinnerAlignCorrX, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 410, 80, -1));

		jSpinnerAlignCorrY.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), Double.valueOf(-10.0d), Double.valueOf(10.0d), Double.valueOf(0.001d)));
		jSpinnerAlignCorrY.setName("jSpinnerAlignCorrY"); // NOI18N
		groupExtIMU.add(jSpinnerAlignCorrY, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 410, 80, -1));

		jSpinnerAlignCorrZ.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), Double.valueOf(-10.0d), Double.valueOf(10.0d), Double.valueOf(0.001d)));
		jSpinnerAlignCorrZ.setName("jSpinnerAlignCorrZ"); // NOI18N
		groupExtIMU.add(jSpinnerAlignCorrZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 410, 80, -1));

		jButtonAlignCorrAuto.setAction(actionMap.get("buttonAlignCorrAuto")); // NOI18N
		jButtonAlignCorrAuto.setText(resourceMap.getString("jButtonAlignCorrAuto.text")); // NOI18N
		jButtonAlignCorrAuto.setToolTipText(resourceMap.getString("jButtonAlignCorrAuto.toolTipText")); // NOI18N
		jButtonAlignCorrAuto.setName("jButtonAlignCorrAuto"); // NOI18N
		groupExtIMU.add(jButtonAlignCorrAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 410, -1, -1));

		jLabelExtImuGyroTrust.setText(resourceMap.getString("jLabelExtImuGyroTrust.text")); // NOI18N
		jLabelExtImuGyroTrust.setName("jLabelExtImuGyroTrust"); // NOI18N
		groupExtIMU.add(jLabelExtImuGyroTrust, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 360, 200, -1));

		// Limited to 0 through 255 in whole steps, and written unchanged into
		// extIMU.gyro_corr_rate.
		jSpinnerExtIMUGyroTrust.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
		jSpinnerExtIMUGyroTrust.setToolTipText(resourceMap.getString("jSpinnerExtIMUGyroTrust.toolTipText")); // NOI18N
		jSpinnerExtIMUGyroTrust.setName("jSpinnerExtIMUGyroTrust"); // NOI18N
		groupExtIMU.add(jSpinnerExtIMUGyroTrust, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 360, 60, -1));

		jCheckBoxExtIMUGyroCalibStartup.setText(resourceMap.getString("jCheckBoxExtIMUGyroCalibStartup.text")); // NOI18N
		jCheckBoxExtIMUGyroCalibStartup.setToolTipText(resourceMap.getString("jCheckBoxExtIMUGyroCalibStartup.toolTipText")); // NOI18N
		jCheckBoxExtIMUGyroCalibStartup.setName("jCheckBoxExtIMUGyroCalibStartup"); // NOI18N
		groupExtIMU.add(jCheckBoxExtIMUGyroCalibStartup, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 360, -1, -1));

		jButtonExtImuCalib.setAction(actionMap.get("buttonExtImuCalib")); // NOI18N
		jButtonExtImuCalib.setText(resourceMap.getString("jButtonExtImuCalib.text")); // NOI18N
		jButtonExtImuCalib.setName("jButtonExtImuCalib"); // NOI18N
		groupExtIMU.add(jButtonExtImuCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 60, 110, -1));

		add(groupExtIMU);
		groupExtIMU.setBounds(0, 0, 700, 600);

		groupExtConnOptions.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupExtConnOptions.border.title"))); // NOI18N
		groupExtConnOptions.setName("groupExtConnOptions"); // NOI18N
		groupExtConnOptions.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		jLabelStartupDelay.setText(resourceMap.getString("jLabelStartupDelay.text")); // NOI18N
		// The label reuses the spinner's tooltip key, so both show the same hint.
		jLabelStartupDelay.setToolTipText(resourceMap.getString("jSpinnerStartupDelay.toolTipText")); // NOI18N
		jLabelStartupDelay.setName("jLabelStartupDelay"); // NOI18N
		groupExtConnOptions.add(jLabelStartupDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 220, -1));

		// Runs from 0 to 12750 in steps of 50 because applyBoardParams stores the value divided by
		// 50, and 12750 / 50 = 255 is the largest stored value. A typed value off the step, such
		// as 120, is saved as 2 and reads back as 100.
		jSpinnerStartupDelay.setModel(new javax.swing.SpinnerNumberModel(0, 0, 12750, 50));
		jSpinnerStartupDelay.setToolTipText(resourceMap.getString("jSpinnerStartupDelay.toolTipText")); // NOI18N
		jSpinnerStartupDelay.setName("jSpinnerStartupDelay"); // NOI18N
		groupExtConnOptions.add(jSpinnerStartupDelay, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 30, 70, -1));

		add(groupExtConnOptions);
		groupExtConnOptions.setBounds(0, 600, 700, 70);

		groupMavLink.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupMavLink.border.title"))); // NOI18N
		groupMavLink.setName("groupMavLink"); // NOI18N
		groupMavLink.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		jLabelMavlinkCh1.setText(resourceMap.getString("jLabelMavlinkCh1.text")); // NOI18N
		jLabelMavlinkCh1.setName("jLabelMavlinkCh1"); // NOI18N
		groupMavLink.add(jLabelMavlinkCh1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 10, -1, -1));

		jLabelMavlinkCh2.setText(resourceMap.getString("jLabelMavlinkCh2.text")); // NOI18N
		jLabelMavlinkCh2.setName("jLabelMavlinkCh2"); // NOI18N
		groupMavLink.add(jLabelMavlinkCh2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 10, -1, -1));

		jLabelMavlinkSrc.setText(resourceMap.getString("jLabelMavlinkSrc.text")); // NOI18N
		jLabelMavlinkSrc.setName("jLabelMavlinkSrc"); // NOI18N
		groupMavLink.add(jLabelMavlinkSrc, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

		jComboBoxMavlinkSrc1.setToolTipText(resourceMap.getString("jComboBoxMavlinkSrc1.toolTipText")); // NOI18N
		jComboBoxMavlinkSrc1.setName("jComboBoxMavlinkSrc1"); // NOI18N
		groupMavLink.add(jComboBoxMavlinkSrc1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 30, 150, -1));

		// Channel 2 reuses channel 1's tooltip key; the no-telemetry and V2 checkboxes of channel
		// 2 share their keys with channel 1 in the same way.
		jComboBoxMavlinkSrc2.setToolTipText(resourceMap.getString("jComboBoxMavlinkSrc1.toolTipText")); // NOI18N
		jComboBoxMavlinkSrc2.setName("jComboBoxMavlinkSrc2"); // NOI18N
		groupMavLink.add(jComboBoxMavlinkSrc2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 30, 150, -1));

		jLabelMavlinkSysId.setText(resourceMap.getString("jLabelMavlinkSysId.text")); // NOI18N
		jLabelMavlinkSysId.setName("jLabelMavlinkSysId"); // NOI18N
		groupMavLink.add(jLabelMavlinkSysId, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

		jLabelMavlinkPortCfg.setText(resourceMap.getString("jLabelMavlinkPortCfg.text")); // NOI18N
		jLabelMavlinkPortCfg.setName("jLabelMavlinkPortCfg"); // NOI18N
		groupMavLink.add(jLabelMavlinkPortCfg, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

		// In this group, column x 160 holds channel 1 and x 380 holds channel 2. The ID spinners
		// sit in pairs: SysId at 160 and 380, CompId at 240 and 460.
		jSpinnerMavlinkSysId1.setModel(spinnerModel_255u());
		jSpinnerMavlinkSysId1.setName("jSpinnerMavlinkSysId1"); // NOI18N
		groupMavLink.add(jSpinnerMavlinkSysId1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 60, 60, -1));

		jSpinnerMavlinkSysId2.setModel(spinnerModel_255u());
		jSpinnerMavlinkSysId2.setName("jSpinnerMavlinkSysId2"); // NOI18N
		groupMavLink.add(jSpinnerMavlinkSysId2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 60, 60, -1));

		jSpinnerMavlinkCompId1.setModel(spinnerModel_255u());
		jSpinnerMavlinkCompId1.setName("jSpinnerMavlinkCompId1"); // NOI18N
		groupMavLink.add(jSpinnerMavlinkCompId1, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 60, 60, -1));

		jSpinnerMavlinkCompId2.setModel(spinnerModel_255u());
		jSpinnerMavlinkCompId2.setName("jSpinnerMavlinkCompId2"); // NOI18N
		groupMavLink.add(jSpinnerMavlinkCompId2, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 60, 60, -1));

		jComboBoxMavlinkPortCfg1.setName("jComboBoxMavlinkPortCfg1"); // NOI18N
		groupMavLink.add(jComboBoxMavlinkPortCfg1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 90, 150, -1));

		jComboBoxMavlinkPortCfg2.setName("jComboBoxMavlinkPortCfg2"); // NOI18N
		groupMavLink.add(jComboBoxMavlinkPortCfg2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 90, 150, -1));

		jLabelMavlinkFlags.setText(resourceMap.getString("jLabelMavlinkFlags.text")); // NOI18N
		jLabelMavlinkFlags.setName("jLabelMavlinkFlags"); // NOI18N
		groupMavLink.add(jLabelMavlinkFlags, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, -1, -1));

		jCheckBoxMavlinkHeartbeat1.setText(resourceMap.getString("jCheckBoxMavlinkHeartbeat1.text")); // NOI18N
		jCheckBoxMavlinkHeartbeat1.setName("jCheckBoxMavlinkHeartbeat1"); // NOI18N
		groupMavLink.add(jCheckBoxMavlinkHeartbeat1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 120, -1, -1));

		jCheckBoxMavlinkDebug1.setText(resourceMap.getString("jCheckBoxMavlinkDebug1.text")); // NOI18N
		jCheckBoxMavlinkDebug1.setName("jCheckBoxMavlinkDebug1"); // NOI18N
		groupMavLink.add(jCheckBoxMavlinkDebug1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 140, -1, -1));

		jCheckBoxMavlinkUseRC1.setText(resourceMap.getString("jCheckBoxMavlinkUseRC1.text")); // NOI18N
		jCheckBoxMavlinkUseRC1.setName("jCheckBoxMavlinkUseRC1"); // NOI18N
		groupMavLink.add(jCheckBoxMavlinkUseRC1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 160, -1, -1));

		jCheckBoxMavLinkNoTelemetry1.setText(resourceMap.getString("jCheckBoxMavLinkNoTelemetry1.text")); // NOI18N
		jCheckBoxMavLinkNoTelemetry1.setToolTipText(resourceMap.getString("jCheckBoxMavLinkNoTelemetry1.toolTipText")); // NOI18N
		jCheckBoxMavLinkNoTelemetry1.setName("jCheckBoxMavLinkNoTelemetry1"); // NOI18N
		groupMavLink.add(jCheckBoxMavLinkNoTelemetry1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 180, -1, -1));

		jCheckBoxMavLinkV2_1.setText(resourceMap.getString("jCheckBoxMavLinkV2_1.text")); // NOI18N
		jCheckBoxMavLinkV2_1.setToolTipText(resourceMap.getString("jCheckBoxMavLinkV2_1.toolTipText")); // NOI18N
		jCheckBoxMavLinkV2_1.setName("jCheckBoxMavLinkV2_1"); // NOI18N
		groupMavLink.add(jCheckBoxMavLinkV2_1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 200, -1, -1));

		jCheckBoxMavlinkHeartbeat2.setText(resourceMap.getString("jCheckBoxMavlinkHeartbeat2.text")); // NOI18N
		jCheckBoxMavlinkHeartbeat2.setName("jCheckBoxMavlinkHeartbeat2"); // NOI18N
		groupMavLink.add(jCheckBoxMavlinkHeartbeat2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 120, -1, -1));

		jCheckBoxMavlinkDebug2.setText(resourceMap.getString("jCheckBoxMavlinkDebug2.text")); // NOI18N
		jCheckBoxMavlinkDebug2.setName("jCheckBoxMavlinkDebug2"); // NOI18N
		groupMavLink.add(jCheckBoxMavlinkDebug2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 140, -1, -1));

		jCheckBoxMavlinkUseRC2.setText(resourceMap.getString("jCheckBoxMavlinkUseRC2.text")); // NOI18N
		jCheckBoxMavlinkUseRC2.setName("jCheckBoxMavlinkUseRC2"); // NOI18N
		groupMavLink.add(jCheckBoxMavlinkUseRC2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 160, -1, -1));

		jCheckBoxMavLinkNoTelemetry2.setText(resourceMap.getString("jCheckBoxMavLinkNoTelemetry2.text")); // NOI18N
		jCheckBoxMavLinkNoTelemetry2.setToolTipText(resourceMap.getString("jCheckBoxMavLinkNoTelemetry1.toolTipText")); // NOI18N
		jCheckBoxMavLinkNoTelemetry2.setName("jCheckBoxMavLinkNoTelemetry2"); // NOI18N
		groupMavLink.add(jCheckBoxMavLinkNoTelemetry2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 180, -1, -1));

		jCheckBoxMavLinkV2_2.setText(resourceMap.getString("jCheckBoxMavLinkV2_2.text")); // NOI18N
		jCheckBoxMavLinkV2_2.setToolTipText(resourceMap.getString("jCheckBoxMavLinkV2_1.toolTipText")); // NOI18N
		jCheckBoxMavLinkV2_2.setName("jCheckBoxMavLinkV2_2"); // NOI18N
		groupMavLink.add(jCheckBoxMavLinkV2_2, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 200, -1, -1));

		jLabelMavlinkDebug.setText(resourceMap.getString("jLabelMavlinkDebug.text")); // NOI18N
		jLabelMavlinkDebug.setName("jLabelMavlinkDebug"); // NOI18N
		groupMavLink.add(jLabelMavlinkDebug, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 230, -1, 20));

		jLabelMavlinkRC.setText(resourceMap.getString("jLabelMavlinkRC.text")); // NOI18N
		jLabelMavlinkRC.setName("jLabelMavlinkRC"); // NOI18N
		groupMavLink.add(jLabelMavlinkRC, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 250, -1, -1));

		jLabelControlMode.setText(resourceMap.getString("jLabelControlMode.text")); // NOI18N
		jLabelControlMode.setName("jLabelControlMode"); // NOI18N
		groupMavLink.add(jLabelControlMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, -1, -1));

		// Its model is installed by updateBoardVerUI from ParamsUIFactory; until then it has the
		// default empty model.
		jComboBoxControlMode.setName("jComboBoxControlMode"); // NOI18N
		groupMavLink.add(jComboBoxControlMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 280, 350, -1));

		jCheckBoxMavlinkYawAbs.setText(resourceMap.getString("jCheckBoxMavlinkYawAbs.text")); // NOI18N
		jCheckBoxMavlinkYawAbs.setToolTipText(resourceMap.getString("jCheckBoxMavlinkYawAbs.toolTipText")); // NOI18N
		jCheckBoxMavlinkYawAbs.setName("jCheckBoxMavlinkYawAbs"); // NOI18N
		groupMavLink.add(jCheckBoxMavlinkYawAbs, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 310, -1, -1));

		// These three labels are overwritten by MavlinkShowState; the resource texts only fill
		// them until the first state report.
		jLabelMavlinkStateCommon.setText(resourceMap.getString("jLabelMavlinkStateCommon.text")); // NOI18N
		jLabelMavlinkStateCommon.setName("jLabelMavlinkStateCommon"); // NOI18N
		groupMavLink.add(jLabelMavlinkStateCommon, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 340, 680, 20));

		jLabelMavlinkState1.setText(resourceMap.getString("jLabelMavlinkState1.text")); // NOI18N
		jLabelMavlinkState1.setName("jLabelMavlinkState1"); // NOI18N
		groupMavLink.add(jLabelMavlinkState1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 360, 680, 20));

		jLabelMavlinkState2.setText(resourceMap.getString("jLabelMavlinkState2.text")); // NOI18N
		jLabelMavlinkState2.setName("jLabelMavlinkState2"); // NOI18N
		groupMavLink.add(jLabelMavlinkState2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 380, 680, 20));

		add(groupMavLink);
		groupMavLink.setBounds(0, 720, 710, 410);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Reads the selected type's id, not its index, and caches it in imuModel so the action methods
	 * can test it again when invoked. The Status and Calibrate buttons are enabled only for types
	 * that pass the matching support check.
	 */
	private void jComboBoxExtIMUTypeItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_jComboBoxExtIMUTypeItemStateChanged
        imuModel = ((SpravComboBoxModel)jComboBoxExtIMUType.getModel()).getCurrentId();
            jButtonExtImuStatus.setEnabled(isExtIMUStatusSupported(imuModel));
            jButtonExtImuCalib.setEnabled(isExtIMUCalibSupported(imuModel));
	}// GEN-LAST:event_jComboBoxExtIMUTypeItemStateChanged

	/**
	 * True only for type id 5; both buttonExtImuInfo and the status button's enabled state use it.
	 */
	public static boolean isExtIMUStatusSupported(int model) {
		return (model == 5);
	}

	/**
	 * Requires type id 4 and a passing BoardInfo.checkMinFirmwareVer(2745). Because of the
	 * firmware part, the same type can give different results on different boards.
	 */
	public static boolean isExtIMUCalibSupported(int model) {
		return (model == 4) && BoardInfo.checkMinFirmwareVer(2745);
	}

	/**
	 * Copies the board's parameters into the widgets. Per-channel settings come from two-element
	 * arrays, while mav_ctrl_mode comes from the current profile. mavlink_flags packs the port
	 * configuration id and five switches into one int. The low four bits select the configuration;
	 * then 0x10 is heartbeat, 0x20 debug, 0x40 RC, 0x80 no telemetry and 0x100 protocol V2. For
	 * example, 0x153 gives configuration 3 with heartbeat, RC and V2 on, and debug and no
	 * telemetry off.
	 */
	@Override
	public void updateBoardParams(BoardParams params) {
		BoardProfile p = params.profiles[params.curProfile];
		for (int i = 0; i < 2; i++) {
			((SpravComboBoxModel) mavlinkSrc[i].getModel()).setCurrent(params.mavlink_src[i]);
			((SpravComboBoxModel) mavlinkCfg[i].getModel()).setCurrent(params.mavlink_flags[i] & 0xF);
			mavlinkSysId[i].setValue(params.mavlink_sys_id[i]);
			mavlinkCompId[i].setValue(params.mavlink_comp_id[i]);
			mavlinkHeartbeat[i].setSelected((params.mavlink_flags[i] & 0x10) > 0);
			mavlinkDebug[i].setSelected((params.mavlink_flags[i] & 0x20) > 0);
			mavlinkRC[i].setSelected((params.mavlink_flags[i] & 0x40) > 0);
			mavlinkNoTelemetry[i].setSelected((params.mavlink_flags[i] & 0x80) > 0);
			mavlinkProtocolV2[i].setSelected((params.mavlink_flags[i] & 0x100) > 0);
		}
		((SpravComboBoxModel) jComboBoxControlMode.getModel()).setCurrentOrAdd(p.mav_ctrl_mode, "mode");
		// Mask 8 of general_flags3 holds the absolute-yaw option; applyBoardParams writes it
		// through BoardParams.updateBit with the same 8.
		jCheckBoxMavlinkYawAbs.setSelected((params.general_flags3 & 8) != 0);
		// External IMU fields are touched only when the board reports feature 65536. Without it
		// the widgets keep whatever they showed before, and applyBoardParams skips the matching
		// block, so params.extIMU passes through unchanged.
		if(BoardInfo.hasBoardFeature(65536L)) {
			((SpravComboBoxModel)jComboBoxExtIMUType.getModel()).setCurrentOrAdd(params.extIMU.type, "type");
			((SpravComboBoxModel)jComboBoxExtIMUPort.getModel()).setCurrentOrAdd(params.extIMU.port, "port");
			// startup_delay is stored in steps of 50, so a stored 4 shows as 200 in the spinner.
			jSpinnerStartupDelay.setValue(params.extIMU.startup_delay * 50);
			// A stored position of 0 is written back into params as 2 before display. The combo
			// then shows 2, so the next applyBoardParams stores 2 unless the user picks another
			// entry.
			if(params.extIMU.position == 0)
				params.extIMU.position = 2; // default value
			((SpravComboBoxModel)jComboBoxExtIMUPos.getModel()).setCurrentOrAdd(params.extIMU.position, "position");
			// orientation packs the right axis index in bits 3 to 5 and the top axis index in bits
			// 0 to 2. Each 3-bit value can reach 7, but the combos hold six entries, so Math.min
			// turns 6 and 7 into 5 (-Z). For example, orientation 34 gives right index 4 and top
			// index 2.
			jComboBoxExtIMUAxisRight.setSelectedIndex(Math.min((params.extIMU.orientation >> 3) & 7, 5));
			jComboBoxExtIMUAxisTop.setSelectedIndex(Math.min(params.extIMU.orientation & 7, 5));
			// Stored corrections are thousandths, so 123 shows as 0.123.
			for(int axis = 0; axis < 3; axis++)
				spinnerAlignCorr[axis].setValue(params.extIMU.align_corr[axis] / 1000.0);
			// If both 0x2 and 0x8 are set, 0x2 wins and the accelerometer radio is chosen. With
			// neither bit set, the no-correction radio is selected, so every branch leaves one
			// radio of the group selected.
			if((params.extIMU.flags & 0x2) != 0)
				jRadioButtonExtIMUAcc.setSelected(true);
			else if((params.extIMU.flags & 0x8) != 0)
				jRadioButtonExtIMUZ1.setSelected(true);
			else
				jRBExtIMUNoAttCorr.setSelected(true);
			// Heading is a single bit: 0x10 selects H1, otherwise the disabled radio is chosen.
			if((params.extIMU.flags & 0x10) > 0)
				jRadioButtonExtIMUH1.setSelected(true);
			else
				jRadioButtonExtIMUH1Disabled.setSelected(true);
			// Each remaining checkbox mirrors one bit of extIMU.flags: 0x4 replace, 0x20
			// upside-down frame update, 0x40 use as frame IMU, 0x80 online gyro calibration and
			// 0x100 gyro calibration at startup.
			jCheckBoxExtIMUReplace.setSelected((params.extIMU.flags & 0x4) > 0);
			jCheckBoxExtIMUFrameUpsideDownUpdate.setSelected((params.extIMU.flags & 0x20) > 0);
			jCheckBoxExtIMUAsFrameIMU.setSelected((params.extIMU.flags & 0x40) > 0);
			jCheckBoxGyroOnlineCalib.setSelected((params.extIMU.flags & 0x80) > 0);
			jSpinnerExtIMUGyroTrust.setValue(params.extIMU.gyro_corr_rate);
			jCheckBoxExtIMUGyroCalibStartup.setSelected((params.extIMU.flags & 0x100) > 0);
		}
	}

	/**
	 * Rebuilds the board-dependent combo lists and enabled states once board information is known.
	 * Each new SpravComboBoxModel receives the combo's current model as its second argument.
	 * Enabling is ANDed with GroupView.isComponentEnabled, so the feature and firmware checks here
	 * can only take enablement away; a widget that the other check disables stays disabled.
	 */
	@Override
	public void updateBoardVerUI() {
		BoardInfo.getBoardInfo();
		for (int i = 0; i < 2; i++) {
			mavlinkSrc[i].setModel(new SpravComboBoxModel(ParamsUIFactory.getMavlinkSrcList(), mavlinkSrc[i].getModel()));
			mavlinkCfg[i].setModel(new SpravComboBoxModel(ParamsUIFactory.getMavlinkCfgList(), mavlinkCfg[i].getModel()));
			// The Protocol V2 checkboxes can be used only when the board reports feature 33554432.
			mavlinkProtocolV2[i].setEnabled(BoardInfo.hasBoardFeature(33554432L)
					&& GroupView.isComponentEnabled(mavlinkProtocolV2[i]));
		}
		jComboBoxControlMode.setModel(new SpravComboBoxModel(ParamsUIFactory.getMavCtrlModeList(), jComboBoxControlMode.getModel()));
		jComboBoxExtIMUPos.setModel(new SpravComboBoxModel(ParamsUIFactory.getFrameIMUPosList(), jComboBoxExtIMUPos.getModel()));
		jComboBoxExtIMUType.setModel(new SpravComboBoxModel(ParamsUIFactory.getExtIMUTypeList(), jComboBoxExtIMUType.getModel()));
		jComboBoxExtIMUPort.setModel(new SpravComboBoxModel(ParamsUIFactory.getExtIMUPortList(), jComboBoxExtIMUPort.getModel()));

		// Ext. IMU gyro calibrations options, Ext. IMU align corrections UI
		boolean is_feature_gyro_calib = BoardInfo.hasBoardFeature(1048576L);
		// One feature flag gates six widgets: the online calibration checkbox, the three alignment
		// spinners, the gyro trust spinner and the startup calibration checkbox. The
		// auto-alignment button is not in the list; its Action's connected property decides
		// whether it is enabled.
		for (JComponent c : new JComponent[] 
			{jCheckBoxGyroOnlineCalib, jSpinnerAlignCorrX, jSpinnerAlignCorrY, jSpinnerAlignCorrZ, 
					jSpinnerExtIMUGyroTrust, jCheckBoxExtIMUGyroCalibStartup }) {
			c.setEnabled(is_feature_gyro_calib && GroupView.isComponentEnabled(c));
		}
		// ext IMU startup delay option
		boolean is_frw_268b7 = BoardInfo.checkMinFirmwareVer(2687);
		// The startup delay spinner and its label follow a firmware check against 2687, separate
		// from the external IMU feature check used in updateBoardParams.
		for (JComponent c : new JComponent[] 
			{ jSpinnerStartupDelay, jLabelStartupDelay }) {
			c.setEnabled(is_frw_268b7 && GroupView.isComponentEnabled(c));
		}
	}

	/**
	 * Writes the widgets back into params, the reverse of updateBoardParams, and must produce the
	 * same bit layout it reads. Each mavlink_flags entry is rebuilt from scratch: it starts as the
	 * configuration combo's id, then the five switches are ORed in as 0x10 through 0x100. With
	 * configuration 3 and heartbeat and RC checked, the result is 3 | 0x10 | 0x40 = 0x53.
	 */
	@Override
	public void applyBoardParams(BoardParams params) {
		BoardProfile p = params.profiles[params.curProfile];
		for (int i = 0; i < 2; i++) {
			params.mavlink_src[i] = ((SpravComboBoxModel) mavlinkSrc[i].getModel()).getCurrentId();
			// Choosing source id 2 on either channel sets the current profile's rcVirtMode to 10
			// and passes it straight to the RC settings panel. Choosing another source later does
			// not change rcVirtMode back.
			if (params.mavlink_src[i] == 2){
				p.rcVirtMode = 10;
				mainView.panelRCSettings.setRCVirtMode(p.rcVirtMode);
			}
			// Assigned, not ORed, so any earlier flag bits are dropped before the switches are
			// added below.
			params.mavlink_flags[i] = ((SpravComboBoxModel) mavlinkCfg[i].getModel()).getCurrentId();
			params.mavlink_sys_id[i] = ((Number) mavlinkSysId[i].getValue()).intValue();
			params.mavlink_comp_id[i] = ((Number) mavlinkCompId[i].getValue()).intValue();
			params.mavlink_flags[i] |= (mavlinkHeartbeat[i].isSelected() ? 0x10 : 0);
			params.mavlink_flags[i] |= (mavlinkDebug[i].isSelected() ? 0x20 : 0);
			params.mavlink_flags[i] |= (mavlinkRC[i].isSelected() ? 0x40 : 0);
			params.mavlink_flags[i] |= (mavlinkNoTelemetry[i].isSelected() ? 0x80 : 0);
			params.mavlink_flags[i] |= (mavlinkProtocolV2[i].isSelected() ? 0x100 : 0);
		}
		// The control mode goes to the current profile, not to a board-wide field.
		p.mav_ctrl_mode = ((SpravComboBoxModel) jComboBoxControlMode.getModel()).getCurrentId();
		params.general_flags3 = BoardParams.updateBit(params.general_flags3,
				8, jCheckBoxMavlinkYawAbs.isSelected());
		// Same feature check as in updateBoardParams; without it, no extIMU field and no
		// general_flags2 bit is written.
		if(BoardInfo.hasBoardFeature(65536L)) {
			// Type and port are stored as the ids of the selected entries, which need not equal
			// the combo indexes.
			params.extIMU.type = ((SpravComboBoxModel)jComboBoxExtIMUType.getModel()).getCurrentId();
			params.extIMU.port = ((SpravComboBoxModel)jComboBoxExtIMUPort.getModel()).getCurrentId();
			// Integer division: 12750 becomes 255 and 149 becomes 2.
			params.extIMU.startup_delay = ((Number)jSpinnerStartupDelay.getValue()).intValue() / 50;
			params.extIMU.position = ((SpravComboBoxModel) jComboBoxExtIMUPos.getModel()).getCurrentId();
			// Packs the right index into bits 3 to 5 and the top index into bits 0 to 2; right 4
			// and top 2 give (4 << 3) + 2 = 34.
			params.extIMU.orientation = (jComboBoxExtIMUAxisRight.getSelectedIndex() << 3) + jComboBoxExtIMUAxisTop.getSelectedIndex();
			// Rounds to the nearest thousandth, so a spinner value of 0.0127 gives 12.7 and is
			// stored as 13.
			for(int axis = 0; axis < 3; axis++)
				params.extIMU.align_corr[axis] = (int)Math.round(1000 * ((Number)spinnerAlignCorr[axis].getValue()).doubleValue());
			// flags starts from zero, so bits of extIMU.flags that no widget here shows are
			// cleared on every apply. The no-correction and heading-disabled radios add no bit,
			// which is why updateBoardParams selects them when the matching bits are absent.
			int flags = 0;
			if(jRadioButtonExtIMUAcc.isSelected())
				flags |= 0x2;
			if(jRadioButtonExtIMUZ1.isSelected())
				flags |= 0x8;
			if(jRadioButtonExtIMUH1.isSelected())
				flags |= 0x10;
			if(jCheckBoxExtIMUReplace.isSelected())
				flags |= 0x4;
			if(jCheckBoxExtIMUFrameUpsideDownUpdate.isSelected())
				flags |= 0x20;
			if(jCheckBoxExtIMUAsFrameIMU.isSelected())
				flags |= 0x40;
			if(jCheckBoxGyroOnlineCalib.isSelected())
				flags |= 0x80;
			if(jCheckBoxExtIMUGyroCalibStartup.isSelected())
				flags |= 0x100;
			params.extIMU.flags = flags;
			// Stored as is; the spinner model already limits it to 0 through 255.
			params.extIMU.gyro_corr_rate = ((Number)jSpinnerExtIMUGyroTrust.getValue()).intValue();

			// Frame IMU position set via general_flags2
			final int fcPosAllBits = 0x40 | 0x200;
			// Both position bits of general_flags2 are cleared first so an earlier position cannot
			// leave a stale bit. Position 1 then sets 0x40, 8 sets 0x200, 9 sets both (0x240), and
			// any other position leaves both clear. Other bits of general_flags2 keep their
			// values.
			params.general_flags2 &= ~(fcPosAllBits);		
			if (params.extIMU.position == 1) {
				params.general_flags2 |= 0x40;
			} else if (params.extIMU.position == 8) {
				params.general_flags2 |= 0x200;
			} else if (params.extIMU.position == 9) {
				params.general_flags2 |= fcPosAllBits;
			}	
		}
	}
	
	/**
	 * Shows a common status line and one line per channel. ch_info must hold at least two entries,
	 * and only the first two are used.
	 */
	public void MavlinkShowState(String common_info, String[] ch_info) {
		jLabelMavlinkStateCommon.setText(common_info);
		jLabelMavlinkState1.setText("CH1: " + ch_info[0]);
		jLabelMavlinkState2.setText("CH2: " + ch_info[1]);
	}
		
	/**
	 * Parses a debug reply into an IMUDebugInfo, then shows the formatted text here and on the
	 * hardware settings panel, along with the tripod mode flag as 1 or 0. BoardInfo.html_enabled
	 * is set to true before formatting and is not reset here. If parsing throws, the exception
	 * propagates and neither panel's text changes.
	 */
	public void parseExtIMUDebugInfo(SerialCommand cmd) throws Exception {
		BoardInfo.html_enabled = true;
		IMUDebugInfo d = new IMUDebugInfo();
		d.parseExtIMUDebugInfo(cmd);
		String info = d.formatExtIMUDebugInfo(cmd);
		jLabelExtIMUData.setText(info);
		mainView.panelHardwareSettings.setExtImuDebugInfo(info);
		mainView.panelHardwareSettings.setTripodModeStatus(d.isTripodMode() ? 1 : 0);
	}
	
	/**
	 * Opens the status dialog for the cached imuModel. The support check repeats the button's
	 * enabling rule, so invoking the action for an unsupported type does nothing. The dialog's
	 * thread is started before showDialog is called.
	 */
	@Action
	public void buttonExtImuInfo() {
		if (isExtIMUStatusSupported(imuModel)) {
			DialogExtIMUInfo d = new DialogExtIMUInfo(mainView, imuModel, 2);
			d.startThread();
			d.showDialog();
		}
	}
	
	/**
	 * Starts an external reference calibration and, when it reports back, fills the alignment
	 * spinners. Enablement follows the connected property through the framework's enabledProperty
	 * binding. Nothing is written to params here; the new values reach params only through a later
	 * applyBoardParams.
	 */
	@Action(enabledProperty = "connected")
	public void buttonAlignCorrAuto() {
		IExtRefSensorCalib extRefSensorCalibListener = new IExtRefSensorCalib() {
			// Each axis is multiplied by about -57.2958, so 0.01 rad becomes about -0.573 in the
			// spinner.
			@Override
			public void onExtRefSensorCalibFinished(SensorCalib c) {
				// radians to degrees, sign inverted
				for(int axis = 0; axis < 3; axis++)
					spinnerAlignCorr[axis].setValue(c.align_corr[axis] * -57.295780181884766);
				mainView.showInfoMessage(resourceMap.getString("info.message.ext_imu_align_calib_finished"));
			}
		};
		// The calibration object is started and not kept; the listener is its only link back to
		// this panel.
		new ExtGyroCalibration(extRefSensorCalibListener, null, 28).start();  
	}

	/**
	 * Opens the calibration dialog, owned by the main frame, only for a type that passes
	 * isExtIMUCalibSupported, including its firmware check.
	 */
	@Action
	public void buttonExtImuCalib() {
		if (isExtIMUCalibSupported(imuModel)) {
			DialogExtIMUCalib d = new DialogExtIMUCalib(mainView.getFrame(), imuModel);
			d.showDialog();
		}
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup buttonGroupExtIMUZ1;
	/**
	 * Holds the H1 and H1Disabled radios; buttonGroupExtIMUZ1 holds the three attitude correction
	 * radios.
	 */
	private javax.swing.ButtonGroup buttonGroupExtIMUH1;
	private javax.swing.JPanel groupExtIMU;
	private javax.swing.JLabel jLabelExtIMUPos;
	private javax.swing.JComboBox jComboBoxExtIMUPos;
	private javax.swing.JLabel jLabelExtIMUType;
	private javax.swing.JComboBox jComboBoxExtIMUType;
	private javax.swing.JButton jButtonExtImuStatus;
	private javax.swing.JLabel jLabelExtIMUConnection;
	/**
	 * One of the three combos watched by portSourceItemListener, together with the two MavLink
	 * source combos.
	 */
	private javax.swing.JComboBox jComboBoxExtIMUPort;
	private javax.swing.JLabel jLabelExtIMUOrient;
	private javax.swing.JLabel jLabelExtIMUTop;
	private javax.swing.JComboBox jComboBoxExtIMUAxisTop;
	private javax.swing.JLabel jLabelExtIMURight;
	private javax.swing.JComboBox jComboBoxExtIMUAxisRight;
	private javax.swing.JLabel jLabelExtIMURollPitch;
	private javax.swing.JRadioButton jRBExtIMUNoAttCorr;
	private javax.swing.JRadioButton jRadioButtonExtIMUAcc;
	private javax.swing.JRadioButton jRadioButtonExtIMUZ1;
	private javax.swing.JLabel jLabelExtIMUHeading;
	private javax.swing.JRadioButton jRadioButtonExtIMUH1;
	private javax.swing.JCheckBox jCheckBoxExtIMUFrameUpsideDownUpdate;
	private javax.swing.JRadioButton jRadioButtonExtIMUH1Disabled;
	private javax.swing.JLabel jLabelExtIMUData;
	private javax.swing.JCheckBox jCheckBoxExtIMUReplace;
    private javax.swing.JCheckBox jCheckBoxExtIMUAsFrameIMU;
	private javax.swing.JCheckBox jCheckBoxGyroOnlineCalib;
	private javax.swing.JLabel jLabelAlignCorrection;
	private javax.swing.JSpinner jSpinnerAlignCorrX;
	private javax.swing.JSpinner jSpinnerAlignCorrY;
	private javax.swing.JSpinner jSpinnerAlignCorrZ;
	private javax.swing.JButton jButtonAlignCorrAuto;
	private javax.swing.JLabel jLabelExtImuGyroTrust;
	private javax.swing.JSpinner jSpinnerExtIMUGyroTrust;
	private javax.swing.JCheckBox jCheckBoxExtIMUGyroCalibStartup;
	private javax.swing.JButton jButtonExtImuCalib;
    private javax.swing.JPanel groupExtConnOptions;
    private javax.swing.JLabel jLabelStartupDelay;
    private javax.swing.JSpinner jSpinnerStartupDelay;
	private javax.swing.JPanel groupMavLink;
	private javax.swing.JLabel jLabelMavlinkCh1;
	private javax.swing.JLabel jLabelMavlinkCh2;
	private javax.swing.JLabel jLabelMavlinkSrc;
	private javax.swing.JComboBox jComboBoxMavlinkSrc1;
	private javax.swing.JComboBox jComboBoxMavlinkSrc2;
	private javax.swing.JLabel jLabelMavlinkSysId;
	private javax.swing.JLabel jLabelMavlinkPortCfg;
	private javax.swing.JSpinner jSpinnerMavlinkSysId1;
	private javax.swing.JSpinner jSpinnerMavlinkSysId2;
	private javax.swing.JSpinner jSpinnerMavlinkCompId1;
	private javax.swing.JSpinner jSpinnerMavlinkCompId2;
	private javax.swing.JComboBox jComboBoxMavlinkPortCfg1;
	private javax.swing.JComboBox jComboBoxMavlinkPortCfg2;
	private javax.swing.JLabel jLabelMavlinkFlags;
	private javax.swing.JCheckBox jCheckBoxMavlinkHeartbeat1;
	private javax.swing.JCheckBox jCheckBoxMavlinkDebug1;
	private javax.swing.JCheckBox jCheckBoxMavlinkUseRC1;
	private javax.swing.JCheckBox jCheckBoxMavLinkNoTelemetry1;
	private javax.swing.JCheckBox jCheckBoxMavLinkV2_1;
	private javax.swing.JCheckBox jCheckBoxMavlinkHeartbeat2;
	private javax.swing.JCheckBox jCheckBoxMavlinkDebug2;
	private javax.swing.JCheckBox jCheckBoxMavlinkUseRC2;
	private javax.swing.JCheckBox jCheckBoxMavLinkNoTelemetry2;
	private javax.swing.JCheckBox jCheckBoxMavLinkV2_2;
	private javax.swing.JLabel jLabelMavlinkDebug;
	private javax.swing.JLabel jLabelMavlinkRC;
	private javax.swing.JLabel jLabelControlMode;
	private javax.swing.JComboBox jComboBoxControlMode;
	private javax.swing.JCheckBox jCheckBoxMavlinkYawAbs;
	private javax.swing.JLabel jLabelMavlinkStateCommon;
	private javax.swing.JLabel jLabelMavlinkState1;
	private javax.swing.JLabel jLabelMavlinkState2;
	// End of variables declaration//GEN-END:variables
	private JSpinner[] mavlinkSysId;
	/**
	 * Per-channel views of the widgets above, filled in the constructor, with index 0 for channel
	 * 1 and index 1 for channel 2. spinnerAlignCorr differs: it has three entries, for X, Y and Z.
	 */
	private JSpinner[] mavlinkCompId;
	private JSpinner[] spinnerAlignCorr;
	private JComboBox[] mavlinkSrc;
	private JComboBox[] mavlinkCfg;
	private JCheckBox[] mavlinkDebug;
	private JCheckBox[] mavlinkRC;
	private JCheckBox[] mavlinkHeartbeat;
	private JCheckBox[] mavlinkNoTelemetry;
	private JCheckBox[] mavlinkProtocolV2;
}
