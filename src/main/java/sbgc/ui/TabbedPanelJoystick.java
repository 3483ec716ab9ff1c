/*
 * Swing tab that drives a gimbal from two input sources: an on-screen joystick field with a roll
 * slider, and a physical gamepad. Screen input lands in the shared three-element array
 * screen_joy_values (x, y, roll), and each change is pushed to a ControlThread whose mode, axes
 * and flags come from screenJoyApplyModeCfg. Gamepad input arrives through onJoystickUpdateEvent,
 * is mirrored into RCDataPanel meters and sent as virtual channel values. The two sources are
 * mutually exclusive: enabling either one stops the other. Settings are restored in the
 * constructor and saved in buttonEnable and onBeforeClose.
 */
package sbgc.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.plaf.metal.MetalSliderUI;

import net.java.games.input.Component;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.Sprav;
import sbgc.service.ControlThread;
import sbgc.service.IJoystickUpdateEventListener;
import sbgc.service.Joystick;
import sbgc.service.QuatControl;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.MathUtils;
import sbgc.utils.Settings;

import callalin.CallaLinApp;
import callalin.CallaLinView;
import callalin.TabWindow;

public class TabbedPanelJoystick extends TabbedPanelBase implements ITabbedPanel, IJoystickUpdateEventListener  {
	/**
	 * Active gamepad reader, or null when gamepad control is off; replaced on every buttonEnable
	 * and cleared whenever the screen joystick takes over.
	 */
	public Joystick gamepad = null;

	/**
	 * One meter per analog axis identifier, in the same order as Joystick.ANALOG_AXES_IDENTIFIERS,
	 * so index i here matches analogValues[i] in onJoystickUpdateEvent.
	 */
	public final RCDataPanel[] gamepadAnalogPanels = new RCDataPanel[Joystick.ANALOG_AXES_IDENTIFIERS.length];
	/**
	 * One indicator per button identifier, indexed in step with joystick.buttons.
	 */
	public final RCDataPanel[] gamepadButtonPanels = new RCDataPanel[Joystick.BUTTON_IDENTIFIERS.length];
	
	long gamepadPrevCfgTime;
	
	/**
	 * Bit masks for the roll, pitch and yaw checkboxes, in the same R, P, Y order as
	 * screenJoyModeRCAxes, used to read the axesBits value in screenJoyApplyModeCfg.
	 */
	static final int AXIS_ROLL_BIT = 1;
	static final int AXIS_PITCH_BIT = 2;
	static final int AXIS_YAW_BIT = 4;
	
	/**
	 * Square joystick field created with full scale 16384, the same value the roll slider is
	 * scaled to, so all three axes share one range.
	 */
	JoystickFldPanel screenJoyPanel;
	/**
	 * Last interval and constant-interval flag handed to controlThread by
	 * onScreenJoyIntervalChanges; onBeforeClose saves these cached values, not the widgets.
	 */
	int screen_joy_interval;
	boolean screen_joy_constant_interval;
	/**
	 * Background sender for screen joystick values; started and stopped by buttonScreenJoyEnable
	 * and stopped by buttonEnable when the gamepad takes over.
	 */
	ControlThread controlThread = new ControlThread();
	/**
	 * Shared x, y, roll buffer: index 0 and 1 are written from the field's pos_update events,
	 * index 2 from the roll slider, and the same array object is passed to controlThread.update
	 * and returned by getValues.
	 */
	int[] screen_joy_values = new int[3];
	/**
	 * Send-mode radio buttons; the array order fixes the mode index read in screenJoyApplyModeCfg
	 * (0 API, 1 RC, 2 angle, 3 short angle, 4 quaternion) and the index stored under
	 * screen_joy.send_mode.
	 */
	JRadioButton[] screenJoySendModeRBList;
	JCheckBox[] screenJoyCenterCBList;
	JCheckBox[] screenJoyModeRCAxes;
	JCheckBox[] mixFollowFlags;
	
	/**
	 * initComponents must run first because the arrays and listeners below reference the widgets
	 * it creates.
	 */
	public TabbedPanelJoystick(CallaLinView mainView) {
		super(mainView);
		initComponents();
		prepareLayout();
		setControllerList();
		
		//arrays
		screenJoySendModeRBList = new JRadioButton[] {jRBScreenJoyAPI, jRBScreenJoyCmdControlRC, jRBScreenJoyCmdControlAngle, jRBScreenJoyCmdControlAngleShort, jRBScreenJoyCmdQuat};
		screenJoyCenterCBList = new JCheckBox[] {jCBScreenJoyCenterOnReleaseX, jCBScreenJoyCenterOnReleaseY, jCBScreenJoyCenterOnReleaseR};
		screenJoyModeRCAxes = new JCheckBox[] {jCBScreenJoyModeRC_R, jCBScreenJoyModeRC_P, jCBScreenJoyModeRC_Y};
		mixFollowFlags = new JCheckBox[] {jCBMixFollowR, jCBMixFollowP, jCBMixFollowY};
		
		// The field listener is an instance field initializer, so it already exists here even
		// though it is declared further down.
		screenJoyPanel = new JoystickFldPanel(16384);
		jLayeredPane1.add(screenJoyPanel, 2);
		screenJoyPanel.addPropertyChangeListener(screenJoyChangeListener);
		
		// Replaces the roll slider thumb with a 25x25 round knob styled like the joystick field's
		// thumb.
		jSliderRoll.setUI(new MetalSliderUI(){
			@Override
			protected Dimension getThumbSize() {
				return new Dimension(25, 25);
			}
			@Override
			public void paintThumb(Graphics gr) {
				Graphics2D g2 = (Graphics2D) gr;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				Rectangle knobBounds = thumbRect;
				g2.setColor(JoystickFldPanel.BORDER_COLOR);
				// Outer circle in the border color, then an inner circle inset 2 px on each side
				// (width minus 4), leaving a 2 px ring.
				g2.fillOval(knobBounds.x, knobBounds.y, knobBounds.width, knobBounds.height);
				g2.setColor(JoystickFldPanel.THUMB_IDLE_COLOR);
				g2.fillOval(knobBounds.x + 2, knobBounds.y + 2, knobBounds.width - 4, knobBounds.height - 4);
			}
		});
		
		// Keeps the joystick field square and centered in the layered pane: for a 300x200 pane,
		// size is 200 and bounds become (50, 0, 200, 200).
		ComponentAdapter joyPanelResizedAdapter = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				int size = Math.min(jLayeredPane1.getWidth(),  jLayeredPane1.getHeight());
				screenJoyPanel.setBounds((jLayeredPane1.getWidth() - size) / 2, (jLayeredPane1.getHeight() - size) / 2, size, size );
			}			
		};
				
		jLayeredPane1.addComponentListener(joyPanelResizedAdapter);
		// When the pane is attached to a visible hierarchy, such as after moving to a separate
		// window, the resize logic is rerun by hand. The adapter ignores its event argument, so
		// passing null is fine.
		jLayeredPane1.addAncestorListener(new javax.swing.event.AncestorListener(){
			public void ancestorMoved(AncestorEvent event) {}
			public void ancestorRemoved(AncestorEvent event) {}
			public void ancestorAdded(AncestorEvent event) {
				joyPanelResizedAdapter.componentResized(null);
			}
		});	
		
		//analog panels
		for (int i = 0; i < gamepadAnalogPanels.length; i++) {
			// The POV axis is shown on a 0..1 scale and every other axis on -1..1, matching the
			// POV remap to -1..1 done before sending in onJoystickUpdateEvent.
			float min = Joystick.ANALOG_AXES_IDENTIFIERS[i] == Component.Identifier.Axis.POV ? 0 : -1;
			gamepadAnalogPanels[i] = new RCDataPanel(Joystick.ANALOG_AXES_IDENTIFIERS[i].getName(), "%.2f", min, 1, false);
			gamepadAnalogPanels[i].setPreferredSize(new Dimension(215, 20));
			groupGamepadValues.add(gamepadAnalogPanels[i]);
		}
		//button panels
		for (int i = 0; i < gamepadButtonPanels.length; i++) {
			// Buttons are fed 0 or 1 by onJoystickUpdateEvent; the empty format string shows no
			// number, only the level.
			gamepadButtonPanels[i] = new RCDataPanel(Joystick.BUTTON_IDENTIFIERS[i].getName(), "", 0.5f, 1, false);
			gamepadButtonPanels[i].setPreferredSize(new Dimension(30, 25));
			groupGamepadValues.add(gamepadButtonPanels[i]);
		}
		
		//load settings
		jSpinnerGamepadInterval.setValue(Settings.getInt("joystick.update_interval", 50));
		jCBGamepadVirtCh.setSelected(Settings.is("joystick.api_virt_ch_enabled", true));
		
		//enable gamepad
		if (Settings.is("joystick.enabled", false) && jCBControllerList.getSelectedItem() != null) {
			// setSelected does not fire the toggle's action, so buttonEnable is called explicitly.
			jToggleButtonGamepadEnable.setSelected(true);
			buttonEnable();
		}
		
		// Setting these two widgets fires their change listeners, which push the restored interval
		// into controlThread through onScreenJoyIntervalChanges.
		jSpinnerScreenJoyInterval.setValue(Settings.getInt("screen_joy.interval", 10));
		jCBScreenJoyIntervalEnabled.setSelected(Settings.is("screen_joy.interval_enabled", false));
		
		// Quaternion mode choices come from QuatControl.MODE_NAMES; the saved id is restored
		// before the model is attached, defaulting to id 2.
		SpravComboBoxModel quatModel = new SpravComboBoxModel(SpravComboBoxModel.elemetntsFromHashMap(QuatControl.MODE_NAMES));
		quatModel.setCurrent(Settings.getInt("screen_joy.quat_control_mode", 2));
		jCBControlQuatMode.setModel(quatModel);
		
		// Any change in send mode, RC axes, mix-follow flags or quaternion mode reapplies the full
		// control configuration. A radio switch fires a DESELECTED event for the old button and a
		// SELECTED event for the new one; the DESELECTED one is dropped so the apply runs once,
		// with the new selection.
		ItemListener modeStateChangedListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				//exclude UNSELECT event for any radio button
				if (!(e.getSource() instanceof JRadioButton) || e.getStateChange() == ItemEvent.SELECTED)
					screenJoyApplyModeCfg();
			}
		};

		// Listeners are attached before the saved states are loaded below, so loading them also
		// applies the configuration to controlThread.
		for (JToggleButton b : Utils.concatArrays(JToggleButton.class, screenJoySendModeRBList, screenJoyModeRCAxes, mixFollowFlags))
			b.addItemListener(modeStateChangedListener);
		jCBControlQuatMode.addItemListener(modeStateChangedListener);
		
		
		// Restore defaults: send mode index 1 and 0x07 (all three checkboxes) for auto-centering
		// and RC axes. The auto-center X and Y boxes have item listeners that forward to
		// screenJoyPanel; the roll box is only read when the slider is released.
		Settings.selectToggleButton("screen_joy.send_mode", screenJoySendModeRBList, 1);
		Settings.selectToggleButton("screen_joy.auto_center", screenJoyCenterCBList, 0x07);
		Settings.selectToggleButton("screen_joy.mode_rc_axes", screenJoyModeRCAxes, 0x07);
		// Only the toggle state is restored here; control actually starts later in
		// buttonScreenJoyEnable, reached through onConnected(true).
		jToggleButtonScreenJoyEnable.setSelected(Settings.is("screen_joy.enabled", false));
	}

	
	/** This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupScreenJoystick = new javax.swing.ButtonGroup();
        groupScreenJoystick = new javax.swing.JPanel();
        jPanelScreenJoyCfg = new javax.swing.JPanel();
        jRBScreenJoyAPI = new javax.swing.JRadioButton();
        jRBScreenJoyCmdControlRC = new javax.swing.JRadioButton();
        jRBScreenJoyCmdControlAngle = new javax.swing.JRadioButton();
        jRBScreenJoyCmdControlAngleShort = new javax.swing.JRadioButton();
        jRBScreenJoyCmdQuat = new javax.swing.JRadioButton();
        jCBControlQuatMode = new javax.swing.JComboBox<>();
        jLabelForAxes = new javax.swing.JLabel();
        jCBScreenJoyModeRC_R = new javax.swing.JCheckBox();
        jCBScreenJoyModeRC_Y = new javax.swing.JCheckBox();
        jCBScreenJoyModeRC_P = new javax.swing.JCheckBox();
        jLabelMixFollow = new javax.swing.JLabel();
        jCBMixFollowR = new javax.swing.JCheckBox();
        jCBMixFollowP = new javax.swing.JCheckBox();
        jCBMixFollowY = new javax.swing.JCheckBox();
        jLabelScreenJoyInterval = new javax.swing.JLabel();
        jSpinnerScreenJoyInterval = new javax.swing.JSpinner();
        jCBScreenJoyIntervalEnabled = new javax.swing.JCheckBox();
        jLabelCenterOnRelease = new javax.swing.JLabel();
        jCBScreenJoyCenterOnReleaseX = new javax.swing.JCheckBox();
        jCBScreenJoyCenterOnReleaseY = new javax.swing.JCheckBox();
        jCBScreenJoyCenterOnReleaseR = new javax.swing.JCheckBox();
        jToggleButtonScreenJoyEnable = new javax.swing.JToggleButton();
        jButtonNewWindow1 = new javax.swing.JButton();
        jPanelScreenJoyContainer = new javax.swing.JPanel();
        jPanelScreenJoy = new javax.swing.JPanel();
        jSliderRoll = new javax.swing.JSlider();
        jLabelScreenJoyDblPressHint = new javax.swing.JLabel();
        jLayeredPane1 = new javax.swing.JLayeredPane();
        jButtonHome = new javax.swing.JButton();
        groupGamepadValues = new javax.swing.JPanel();
        groupGamepadConfig = new javax.swing.JPanel();
        jToggleButtonGamepadEnable = new javax.swing.JToggleButton();
        jLabelGamepadController = new javax.swing.JLabel();
        jCBControllerList = new javax.swing.JComboBox<>();
        jCBGamepadVirtCh = new javax.swing.JCheckBox();
        jSpinnerGamepadInterval = new javax.swing.JSpinner();
        jLabelGamepadIntervalMs = new javax.swing.JLabel();
        jLabelGamepadChannelInfo = new javax.swing.JLabel();

        setName("Joystick"); // NOI18N
        // Null layout: every direct child added to this panel gets explicit bounds via setBounds.
        setLayout(null);

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(TabbedPanelJoystick.class);
        groupScreenJoystick.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupScreenJoystick.border.title"))); // NOI18N
        groupScreenJoystick.setName("groupScreenJoystick"); // NOI18N
        groupScreenJoystick.setPreferredSize(new java.awt.Dimension(700, 300));
        groupScreenJoystick.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanelScreenJoyCfg.setName("jPanelScreenJoyCfg"); // NOI18N
        jPanelScreenJoyCfg.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        buttonGroupScreenJoystick.add(jRBScreenJoyAPI);
        jRBScreenJoyAPI.setText(resourceMap.getString("jRBScreenJoyAPI.text")); // NOI18N
        jRBScreenJoyAPI.setToolTipText(resourceMap.getString("jRBScreenJoyAPI.toolTipText")); // NOI18N
        jRBScreenJoyAPI.setActionCommand(resourceMap.getString("jRBScreenJoyAPI.actionCommand")); // NOI18N
        jRBScreenJoyAPI.setName("jRBScreenJoyAPI"); // NOI18N
        jPanelScreenJoyCfg.add(jRBScreenJoyAPI, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, -1));

        buttonGroupScreenJoystick.add(jRBScreenJoyCmdControlRC);
        jRBScreenJoyCmdControlRC.setText(resourceMap.getString("jRBScreenJoyCmdControlRC.text")); // NOI18N
        jRBScreenJoyCmdControlRC.setToolTipText(resourceMap.getString("jRBScreenJoyCmdControlRC.toolTipText")); // NOI18N
        jRBScreenJoyCmdControlRC.setName("jRBScreenJoyCmdControlRC"); // NOI18N
        jPanelScreenJoyCfg.add(jRBScreenJoyCmdControlRC, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        buttonGroupScreenJoystick.add(jRBScreenJoyCmdControlAngle);
        jRBScreenJoyCmdControlAngle.setText(resourceMap.getString("jRBScreenJoyCmdControlAngle.text")); // NOI18N
        jRBScreenJoyCmdControlAngle.setToolTipText(resourceMap.getString("jRBScreenJoyCmdControlAngle.toolTipText")); // NOI18N
        jRBScreenJoyCmdControlAngle.setName("jRBScreenJoyCmdControlAngle"); // NOI18N
        jPanelScreenJoyCfg.add(jRBScreenJoyCmdControlAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        buttonGroupScreenJoystick.add(jRBScreenJoyCmdControlAngleShort);
        jRBScreenJoyCmdControlAngleShort.setText(resourceMap.getString("jRBScreenJoyCmdControlAngleShort.text")); // NOI18N
        jRBScreenJoyCmdControlAngleShort.setToolTipText(resourceMap.getString("jRBScreenJoyCmdControlAngleShort.toolTipText")); // NOI18N
        jRBScreenJoyCmdControlAngleShort.setName("jRBScreenJoyCmdControlAngleShort"); // NOI18N
        jPanelScreenJoyCfg.add(jRBScreenJoyCmdControlAngleShort, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 50, -1, -1));

        buttonGroupScreenJoystick.add(jRBScreenJoyCmdQuat);
        jRBScreenJoyCmdQuat.setText(resourceMap.getString("jRBScreenJoyCmdQuat.text")); // NOI18N
        jRBScreenJoyCmdQuat.setToolTipText(resourceMap.getString("jRBScreenJoyCmdQuat.toolTipText")); // NOI18N
        jRBScreenJoyCmdQuat.setName("jRBScreenJoyCmdQuat"); // NOI18N
        jPanelScreenJoyCfg.add(jRBScreenJoyCmdQuat, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 230, -1));

        jCBControlQuatMode.setName("jCBControlQuatMode"); // NOI18N
        jPanelScreenJoyCfg.add(jCBControlQuatMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 80, 150, -1));

        jLabelForAxes.setText(resourceMap.getString("jLabelForAxes.text")); // NOI18N
        jLabelForAxes.setName("jLabelForAxes"); // NOI18N
        jPanelScreenJoyCfg.add(jLabelForAxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 110, -1, -1));

        jCBScreenJoyModeRC_R.setText(resourceMap.getString("jCBScreenJoyModeRC_R.text")); // NOI18N
        jCBScreenJoyModeRC_R.setName("jCBScreenJoyModeRC_R"); // NOI18N
        jPanelScreenJoyCfg.add(jCBScreenJoyModeRC_R, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, -1, -1));

        jCBScreenJoyModeRC_Y.setText(resourceMap.getString("jCBScreenJoyModeRC_Y.text")); // NOI18N
        jCBScreenJoyModeRC_Y.setName("jCBScreenJoyModeRC_Y"); // NOI18N
        jPanelScreenJoyCfg.add(jCBScreenJoyModeRC_Y, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 110, -1, -1));

        jCBScreenJoyModeRC_P.setText(resourceMap.getString("jCBScreenJoyModeRC_P.text")); // NOI18N
        jCBScreenJoyModeRC_P.setName("jCBScreenJoyModeRC_P"); // NOI18N
        jPanelScreenJoyCfg.add(jCBScreenJoyModeRC_P, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 110, -1, -1));

        jLabelMixFollow.setText(resourceMap.getString("jLabelMixFollow.text")); // NOI18N
        jLabelMixFollow.setName("jLabelMixFollow"); // NOI18N
        jPanelScreenJoyCfg.add(jLabelMixFollow, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, -1, -1));

        jCBMixFollowR.setText(resourceMap.getString("jCBMixFollowR.text")); // NOI18N
        jCBMixFollowR.setName("jCBMixFollowR"); // NOI18N
        jPanelScreenJoyCfg.add(jCBMixFollowR, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 140, -1, -1));

        jCBMixFollowP.setText(resourceMap.getString("jCBMixFollowP.text")); // NOI18N
        jCBMixFollowP.setName("jCBMixFollowP"); // NOI18N
        jPanelScreenJoyCfg.add(jCBMixFollowP, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 140, -1, -1));

        jCBMixFollowY.setText(resourceMap.getString("jCBMixFollowY.text")); // NOI18N
        jCBMixFollowY.setName("jCBMixFollowY"); // NOI18N
        jPanelScreenJoyCfg.add(jCBMixFollowY, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 140, -1, -1));

        jLabelScreenJoyInterval.setText(resourceMap.getString("jLabelScreenJoyInterval.text")); // NOI18N
        jLabelScreenJoyInterval.setName("jLabelScreenJoyInterval"); // NOI18N
        jPanelScreenJoyCfg.add(jLabelScreenJoyInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, 190, -1));

        // Spinner accepts 8 to 10000 in steps of 1; the constructor overwrites the initial 20 with
        // the saved value.
        jSpinnerScreenJoyInterval.setModel(new javax.swing.SpinnerNumberModel(20, 8, 10000, 1));
        jSpinnerScreenJoyInterval.setToolTipText(resourceMap.getString("jSpinnerScreenJoyInterval.toolTipText")); // NOI18N
        jSpinnerScreenJoyInterval.setName("jSpinnerScreenJoyInterval"); // NOI18N
        jSpinnerScreenJoyInterval.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerScreenJoyIntervalStateChanged(evt);
            }
        });
        jPanelScreenJoyCfg.add(jSpinnerScreenJoyInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 170, 60, -1));

        jCBScreenJoyIntervalEnabled.setText(resourceMap.getString("jCBScreenJoyIntervalEnabled.text")); // NOI18N
        jCBScreenJoyIntervalEnabled.setToolTipText(resourceMap.getString("jCBScreenJoyIntervalEnabled.toolTipText")); // NOI18N
        jCBScreenJoyIntervalEnabled.setName("jCBScreenJoyIntervalEnabled"); // NOI18N
        jCBScreenJoyIntervalEnabled.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCBScreenJoyIntervalEnabledStateChanged(evt);
            }
        });
        jPanelScreenJoyCfg.add(jCBScreenJoyIntervalEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 170, 120, -1));

        jLabelCenterOnRelease.setText(resourceMap.getString("jLabelCenterOnRelease.text")); // NOI18N
        jLabelCenterOnRelease.setName("jLabelCenterOnRelease"); // NOI18N
        jPanelScreenJoyCfg.add(jLabelCenterOnRelease, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, 200, -1));

        jCBScreenJoyCenterOnReleaseX.setText(resourceMap.getString("jCBScreenJoyCenterOnReleaseX.text")); // NOI18N
        jCBScreenJoyCenterOnReleaseX.setName("jCBScreenJoyCenterOnReleaseX"); // NOI18N
        jCBScreenJoyCenterOnReleaseX.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBScreenJoyCenterOnReleaseXItemStateChanged(evt);
            }
        });
        jPanelScreenJoyCfg.add(jCBScreenJoyCenterOnReleaseX, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 200, -1, -1));

        jCBScreenJoyCenterOnReleaseY.setText(resourceMap.getString("jCBScreenJoyCenterOnReleaseY.text")); // NOI18N
        jCBScreenJoyCenterOnReleaseY.setName("jCBScreenJoyCenterOnReleaseY"); // NOI18N
        jCBScreenJoyCenterOnReleaseY.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBScreenJoyCenterOnReleaseYItemStateChanged(evt);
            }
        });
        jPanelScreenJoyCfg.add(jCBScreenJoyCenterOnReleaseY, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 200, -1, -1));

        jCBScreenJoyCenterOnReleaseR.setText(resourceMap.getString("jCBScreenJoyCenterOnReleaseR.text")); // NOI18N
        jCBScreenJoyCenterOnReleaseR.setName("jCBScreenJoyCenterOnReleaseR"); // NOI18N
        jPanelScreenJoyCfg.add(jCBScreenJoyCenterOnReleaseR, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 200, -1, -1));

        // Binds buttons to this class's @Action methods by name, so renaming
        // buttonScreenJoyEnable, buttonNewWindow, buttonHome or buttonEnable breaks these
        // bindings.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(TabbedPanelJoystick.class, this);
        jToggleButtonScreenJoyEnable.setAction(actionMap.get("buttonScreenJoyEnable")); // NOI18N
        jToggleButtonScreenJoyEnable.setText(resourceMap.getString("jToggleButtonScreenJoyEnable.text")); // NOI18N
        jToggleButtonScreenJoyEnable.setToolTipText(resourceMap.getString("jToggleButtonEnable.toolTipText")); // NOI18N
        jToggleButtonScreenJoyEnable.setName("jToggleButtonScreenJoyEnable"); // NOI18N
        jPanelScreenJoyCfg.add(jToggleButtonScreenJoyEnable, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 230, 100, 30));

        groupScreenJoystick.add(jPanelScreenJoyCfg, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 20, 420, 260));

        jButtonNewWindow1.setAction(actionMap.get("buttonNewWindow")); // NOI18N
        jButtonNewWindow1.setToolTipText(resourceMap.getString("jButtonNewWindow1.toolTipText")); // NOI18N
        jButtonNewWindow1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonNewWindow1.setIconTextGap(0);
        jButtonNewWindow1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonNewWindow1.setName("jButtonNewWindow1"); // NOI18N
        groupScreenJoystick.add(jButtonNewWindow1, new org.netbeans.lib.awtextra.AbsoluteConstraints(670, 20, 30, 30));

        jPanelScreenJoyContainer.setName("jPanelScreenJoyContainer"); // NOI18N
        jPanelScreenJoyContainer.setLayout(new javax.swing.BoxLayout(jPanelScreenJoyContainer, javax.swing.BoxLayout.LINE_AXIS));

        jPanelScreenJoy.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true)
        ,
        javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        jPanelScreenJoy.setName("jPanelScreenJoy"); // NOI18N
        jPanelScreenJoy.setLayout(new java.awt.BorderLayout());

        // Slider spans -500..500 with 0 as center; jSliderRollStateChanged scales it to the
        // joystick range and centerSlider returns it to 0.
        jSliderRoll.setMajorTickSpacing(100);
        jSliderRoll.setMaximum(500);
        jSliderRoll.setMinimum(-500);
        jSliderRoll.setMinorTickSpacing(50);
        jSliderRoll.setValue(0);
        jSliderRoll.setName("jSliderRoll"); // NOI18N
        jSliderRoll.setPreferredSize(new java.awt.Dimension(200, 30));
        jSliderRoll.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jSliderRollMouseReleased(evt);
            }
        });
        jSliderRoll.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSliderRollStateChanged(evt);
            }
        });
        jPanelScreenJoy.add(jSliderRoll, java.awt.BorderLayout.NORTH);

        jLabelScreenJoyDblPressHint.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelScreenJoyDblPressHint.setText(resourceMap.getString("jLabelScreenJoyDblPressHint.text")); // NOI18N
        jLabelScreenJoyDblPressHint.setName("jLabelScreenJoyDblPressHint"); // NOI18N
        jPanelScreenJoy.add(jLabelScreenJoyDblPressHint, java.awt.BorderLayout.SOUTH);

        jLayeredPane1.setName("jLayeredPane1"); // NOI18N

        jButtonHome.setAction(actionMap.get("buttonHome")); // NOI18N
        jButtonHome.setText(resourceMap.getString("jButtonHome.text")); // NOI18N
        jButtonHome.setName("jButtonHome"); // NOI18N
        jButtonHome.setBounds(10, 10, 30, 30);
        // Layer 1 keeps the home button above components added to the pane without a layer, such
        // as the joystick field.
        jLayeredPane1.add(jButtonHome, java.lang.Integer.valueOf(1));

        jPanelScreenJoy.add(jLayeredPane1, java.awt.BorderLayout.CENTER);

        jPanelScreenJoyContainer.add(jPanelScreenJoy);

        groupScreenJoystick.add(jPanelScreenJoyContainer, new org.netbeans.lib.awtextra.AbsoluteConstraints(434, 20, 230, 260));

        add(groupScreenJoystick);
        groupScreenJoystick.setBounds(0, 0, 700, 290);

        groupGamepadValues.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupGamepadValues.border.title"))); // NOI18N
        groupGamepadValues.setName("groupGamepadValues"); // NOI18N
        add(groupGamepadValues);
        groupGamepadValues.setBounds(0, 370, 700, 110);

        groupGamepadConfig.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupGamepadConfig.border.title"))); // NOI18N
        groupGamepadConfig.setName("groupGamepadConfig"); // NOI18N
        groupGamepadConfig.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jToggleButtonGamepadEnable.setAction(actionMap.get("buttonEnable")); // NOI18N
        jToggleButtonGamepadEnable.setText(resourceMap.getString("jToggleButtonGamepadEnable.text")); // NOI18N
        jToggleButtonGamepadEnable.setToolTipText(resourceMap.getString("jToggleButtonGamepadEnable.toolTipText")); // NOI18N
        jToggleButtonGamepadEnable.setName("jToggleButtonGamepadEnable"); // NOI18N
        groupGamepadConfig.add(jToggleButtonGamepadEnable, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 30, 80, 30));

        jLabelGamepadController.setText(resourceMap.getString("jLabelGamepadController.text")); // NOI18N
        jLabelGamepadController.setName("jLabelGamepadController"); // NOI18N
        groupGamepadConfig.add(jLabelGamepadController, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 120, -1));

        jCBControllerList.setToolTipText(resourceMap.getString("jCBControllerList.toolTipText")); // NOI18N
        jCBControllerList.setName("jCBControllerList"); // NOI18N
        jCBControllerList.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                jCBControllerListPopupMenuWillBecomeVisible(evt);
            }
        });
        groupGamepadConfig.add(jCBControllerList, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 30, 430, -1));

        jCBGamepadVirtCh.setText(resourceMap.getString("jCBGamepadVirtCh.text")); // NOI18N
        jCBGamepadVirtCh.setToolTipText(resourceMap.getString("jCBGamepadVirtCh.toolTipText")); // NOI18N
        jCBGamepadVirtCh.setName("jCBGamepadVirtCh"); // NOI18N
        groupGamepadConfig.add(jCBGamepadVirtCh, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 90, -1, -1));

        // Same 8..10000 range as the screen interval; the saved gamepad interval (default 50)
        // replaces the initial 20.
        jSpinnerGamepadInterval.setModel(new javax.swing.SpinnerNumberModel(20, 8, 10000, 1));
        jSpinnerGamepadInterval.setToolTipText(resourceMap.getString("jSpinnerGamepadInterval.toolTipText")); // NOI18N
        jSpinnerGamepadInterval.setName("jSpinnerGamepadInterval"); // NOI18N
        groupGamepadConfig.add(jSpinnerGamepadInterval, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 60, 60, -1));

        jLabelGamepadIntervalMs.setText(resourceMap.getString("jLabelGamepadIntervalMs.text")); // NOI18N
        jLabelGamepadIntervalMs.setName("jLabelGamepadIntervalMs"); // NOI18N
        groupGamepadConfig.add(jLabelGamepadIntervalMs, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabelGamepadChannelInfo.setText(resourceMap.getString("jLabelGamepadChannelInfo.text")); // NOI18N
        jLabelGamepadChannelInfo.setName("jLabelGamepadChannelInfo"); // NOI18N
        groupGamepadConfig.add(jLabelGamepadChannelInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 110, 500, 50));

        add(groupGamepadConfig);
        groupGamepadConfig.setBounds(0, 480, 700, 170);
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Rescans controllers each time the drop-down opens, so devices attached after startup appear
	 * in the list.
	 */
	private void jCBControllerListPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {//GEN-FIRST:event_jCBControllerListPopupMenuWillBecomeVisible
		setControllerList();
	}//GEN-LAST:event_jCBControllerListPopupMenuWillBecomeVisible

	/**
	 * Field axis 0 is X; axis 1 (next handler) is Y. Roll auto-centering is handled by the
	 * slider's mouse release instead.
	 */
	private void jCBScreenJoyCenterOnReleaseXItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCBScreenJoyCenterOnReleaseXItemStateChanged
		screenJoyPanel.setAutoCenter(0, jCBScreenJoyCenterOnReleaseX.isSelected());
	}//GEN-LAST:event_jCBScreenJoyCenterOnReleaseXItemStateChanged

	private void jCBScreenJoyCenterOnReleaseYItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCBScreenJoyCenterOnReleaseYItemStateChanged
		screenJoyPanel.setAutoCenter(1, jCBScreenJoyCenterOnReleaseY.isSelected());
	}//GEN-LAST:event_jCBScreenJoyCenterOnReleaseYItemStateChanged

	/**
	 * Centering happens on release rather than on every change, so the user can hold the slider at
	 * any position while dragging.
	 */
	private void jSliderRollMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jSliderRollMouseReleased
		if (jCBScreenJoyCenterOnReleaseR.isSelected())
			centerSlider();
	}//GEN-LAST:event_jSliderRollMouseReleased

	private void jSliderRollStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSliderRollStateChanged
		// scale slider range (-500..500) to joystick range (-16384..16384)
		screen_joy_values[2] = jSliderRoll.getValue() * 16384 / 500;
		// The whole x, y, roll array is sent, so a roll change also resends the current x and y.
		controlThread.update(screen_joy_values);
	}//GEN-LAST:event_jSliderRollStateChanged

	private void jCBScreenJoyIntervalEnabledStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jCBScreenJoyIntervalEnabledStateChanged
		onScreenJoyIntervalChanges();
	}//GEN-LAST:event_jCBScreenJoyIntervalEnabledStateChanged

	private void jSpinnerScreenJoyIntervalStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSpinnerScreenJoyIntervalStateChanged
		onScreenJoyIntervalChanges();
	}//GEN-LAST:event_jSpinnerScreenJoyIntervalStateChanged
	/**
	 * Shared by the spinner and the checkbox. The checkbox uses a ChangeListener, which also fires
	 * on hover and press, so this can run repeatedly with unchanged values.
	 */
	void onScreenJoyIntervalChanges(){
		screen_joy_interval = ((Number) jSpinnerScreenJoyInterval.getValue()).intValue();
		screen_joy_constant_interval = jCBScreenJoyIntervalEnabled.isSelected();
		controlThread.setInterval(screen_joy_interval, screen_joy_constant_interval);
	}
	
	void centerSlider() {
		// The midpoint of -500 and 500 is 0. The resulting change event sends the centered roll
		// through jSliderRollStateChanged.
		jSliderRoll.setValue((jSliderRoll.getMinimum() + jSliderRoll.getMaximum()) / 2);
	}
	
	/**
	 * Builds a new model from the current controller list, passing the old model along, then
	 * reselects the last saved controller by name. If that name is not in the list, selection is
	 * left to the new model.
	 */
	private void setControllerList() {
		ArrayList<Sprav> controllerList = Joystick.getControllerList();
		SpravComboBoxModel model = new SpravComboBoxModel(controllerList, jCBControllerList.getModel());
		jCBControllerList.setModel(model);
		
		String controllerName = Settings.get("joystick.controller");
		Sprav lastUsedController = null;
		if (controllerName != null) {
			for (Sprav ctrl : controllerList) {
				if(ctrl.getName().equals(controllerName)) {
					lastUsedController = ctrl;
					break;
				}
			}
		}
		if (lastUsedController != null) {
			// The combo holds plain names, so the name string is selected rather than the Sprav
			// object.
			jCBControllerList.setSelectedItem(lastUsedController.getName());
		}
	}
	
	@Override
	public void updateBoardParams(BoardParams params) throws Exception {
	}
	@Override
	public void updateBoardVerUI() {
		// board feature bit for quaternion control
		boolean has_quat_control = BoardInfo.hasBoardFeature(34359738368L);
		jRBScreenJoyCmdQuat.setEnabled(has_quat_control);
		jCBControlQuatMode.setEnabled(has_quat_control);
	}
	@Override
	public void applyBoardParams(BoardParams params) throws Exception {
	}
	/**
	 * Persists the screen joystick settings. Gamepad settings are already saved in buttonEnable.
	 * Always returns true.
	 */
	@Override
	public boolean onBeforeClose() {
		Settings.setToggleButton("screen_joy.send_mode", screenJoySendModeRBList);
		Settings.setToggleButton("screen_joy.auto_center", screenJoyCenterCBList);
		Settings.setToggleButton("screen_joy.mode_rc_axes", screenJoyModeRCAxes);
		Settings.set("screen_joy.interval_enabled", screen_joy_constant_interval);
		Settings.set("screen_joy.interval", screen_joy_interval);
		Settings.set("screen_joy.enabled", jToggleButtonScreenJoyEnable.isSelected());
		Settings.set("screen_joy.quat_control_mode", ((SpravComboBoxModel)jCBControlQuatMode.getModel()).getCurrentId().intValue());
		return true;
	}

	//gamepad action
	@Action
	public void buttonEnable() {
		// Any running gamepad is stopped first, so one handler both enables and disables; a
		// disable only goes through this branch and the settings save.
		if (gamepad != null) {
			gamepadStop();
			gamepad = null;
		}
		
		try {
			String name  = ((String) jCBControllerList.getSelectedItem());
			int update_interval = ((Number) jSpinnerGamepadInterval.getValue()).intValue();
			if (jToggleButtonGamepadEnable.isSelected()) {
				// Enabling the gamepad takes over from the screen joystick: its sender thread is
				// stopped and its toggle cleared.
				if (jToggleButtonScreenJoyEnable.isSelected())
					controlThread.stop();
				jToggleButtonScreenJoyEnable.setSelected(false);
				gamepad = new Joystick(name, update_interval,this);
				gamepad.start();
				// Device settings are locked only after start succeeds; they are unlocked again in
				// gamepadStop.
				enableParams(false);
			} 
			// Saved on both enable and disable, so the last chosen controller and interval survive
			// even when the gamepad is off.
			Settings.set("joystick.controller", name);
			Settings.set("joystick.enabled", jToggleButtonGamepadEnable.isSelected());
			Settings.set("joystick.api_virt_ch_enabled", jCBGamepadVirtCh.isSelected());
			Settings.set("joystick.update_interval", update_interval);
			Settings.save();
    	}  catch (Exception e) {
    		// On failure, such as an unknown controller name, the message is shown and the toggle
    		// is reset so it reflects the real state.
    		mainView.showErrorMessage(e.getMessage());
    		jToggleButtonGamepadEnable.setSelected(false);
    	}
	}

	/**
	 * Stops reading, unlocks the device settings and, if the serial link is up, sends -32768 on
	 * every channel. That value lies outside the ±32767 range that onJoystickUpdateEvent produces.
	 */
	public void gamepadStop() {
		if (gamepad != null)
			gamepad.stop();
		enableParams(true);
		if (mainView != null && mainView.isSerialCommunicationActive()) {
			int[] values = new int[Joystick.ANALOG_AXES_IDENTIFIERS.length + Joystick.BUTTON_IDENTIFIERS.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = -32768;
			}
			SerialCommandProcessor.send_CMD_API_VIRT_CH_HIGH_RES(values);
		}
	}
	
	void enableParams(boolean state) {
		jSpinnerGamepadInterval.setEnabled(state);
		jCBGamepadVirtCh.setEnabled(state);
		jCBControllerList.setEnabled(state);
	}
	
	@Override
	public void onJoystickUpdateEvent(final Joystick joystick) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < gamepadAnalogPanels.length; i++)
					gamepadAnalogPanels[i].setData(joystick.analogValues[i]);
				for (int i = 0; i < gamepadButtonPanels.length; i++)
					gamepadButtonPanels[i].setData(joystick.buttons[i] ? 1.0f : 0.0f);
			}
		});
		// Values are sent only while the link is active and not paused, and only if virtual
		// channels are enabled. Any exception from the send is discarded.
		if (mainView != null && mainView.isSerialCommunicationActiveAndNotPaused()) {
			try {
				if (jCBGamepadVirtCh.isSelected()) {
					// Fixed 32-slot buffer: analog axes fill the first slots, buttons follow right
					// after, and the remaining slots stay 0.
					int[] values = new int[32];
					for (int i = 0; i < joystick.analogValues.length; i++) {
						float val = joystick.analogValues[i];
						if (Joystick.ANALOG_AXES_IDENTIFIERS[i] == Component.Identifier.Axis.POV)
							val = val * 2 - 1;
						// Scaled to ±16384 per unit and clamped to ±32767: 0.5 sends 8192, and
						// only values beyond about ±2 hit the clamp.
						values[i] = MathUtils.constrain(Math.round(val * 16384.0f), -32767, 32767);
					}
					for (int i = 0; i < joystick.buttons.length; i++) {
						// Buttons map to the two half-scale values: pressed 16384, released
						// -16384.
						values[i + joystick.analogValues.length] = (joystick.buttons[i] ? 16384 : -16384); 
					}
					SerialCommandProcessor.send_CMD_API_VIRT_CH_HIGH_RES(values);
				}
			} catch (Exception e) {}
		}
	}
	
	@Action
	public void buttonNewWindow() {
        try {
            // Moves the screen joystick panel out of its container into a separate window. Any
            // failure is only logged.
            new TabWindow(jPanelScreenJoy, getClass(), resourceMap.getString("window.title.screen_joy"), jPanelScreenJoyContainer, false, null).showDialog();
        } catch (Exception e) {
        	logger.error(e.toString());
        }		
	}	
	
	/**
	 * The Swing Application Framework enables this action only while the 'connected' property is
	 * true.
	 */
	@Action(enabledProperty = "connected")
	public void buttonScreenJoyEnable() {
		if (jToggleButtonScreenJoyEnable.isSelected()) {
			// Starting screen control deselects and stops the gamepad, mirroring buttonEnable.
			jToggleButtonGamepadEnable.setSelected(false);
			if (gamepad != null) {
				gamepadStop();
				gamepad = null;
			}
			// Configuration is applied before start, so the thread begins with the current mode,
			// axes and flags. Without an active serial link, the toggle stays selected but nothing
			// starts.
			if (CallaLinApp.mainView!=null && CallaLinApp.mainView.isSerialCommunicationActive()) {
				screenJoyApplyModeCfg();
				controlThread.start();
			}
		} else {
			controlThread.stop();
		}
	}

	/**
	 * Receives joystick field events: pos_reset centers the roll slider as well, and pos_update
	 * copies the point into x and y and pushes the whole array.
	 */
	private final java.beans.PropertyChangeListener screenJoyChangeListener = new PropertyChangeListener(){
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("pos_reset")) {
				centerSlider();
			} else if (evt.getPropertyName().equals("pos_update")) {
				Point p = (Point)evt.getNewValue();
				screen_joy_values[0] = p.x;
				screen_joy_values[1] = p.y;
				controlThread.update(screen_joy_values);
			} 
		}
	};

	@Override
	public void onConnected(boolean state) {
		if (state)
			buttonScreenJoyEnable();
	}

	/**
	 * Derives controlThread settings from the widgets. Radio index 4 maps to CONTROL_MODE_QUAT,
	 * and other indices are passed through as the mode. Axis locks and the roll slider are reset
	 * to unlocked first, so modes 0 and 4 leave every axis free.
	 */
	private void screenJoyApplyModeCfg() {
		logger.trace("Applying screen joystick parameters..");
		int mode = Utils.getRadioButtonSelectedIndex(screenJoySendModeRBList);
		controlThread.setControlMode(mode == 4 ? ControlThread.CONTROL_MODE_QUAT : mode);
		screenJoyPanel.setAxisLock(false, false);
		jSliderRoll.setEnabled(true);
		switch (mode) {
			case 1:
			case 2:
			case 3: {
				// RC axes bits follow the R, P, Y checkbox order. With axesBits 5 (roll and yaw),
				// the pitch test gives 0, so pitch is locked on the field while yaw and roll stay
				// movable.
				int axesBits = Utils.getToggleButtonSelectedBits(screenJoyModeRCAxes);
				controlThread.setAxesBits(axesBits);
				int[] flags = new int[3];
				for (int axis = 0; axis < 3; axis++) {
					if (mixFollowFlags[axis].isSelected()) {
						// 0x10 is set per axis whose mix-follow box is checked; unchecked axes
						// send 0.
						flags[axis] |= 0x10;
					}
				}
				controlThread.setModeFlags(flags);
				// The first lock argument comes from the yaw bit and the second from the pitch
				// bit. An axis is locked on screen when it is not selected for control.
				screenJoyPanel.setAxisLock((axesBits & AXIS_YAW_BIT) == 0, (axesBits & AXIS_PITCH_BIT) == 0);
				jSliderRoll.setEnabled((axesBits & AXIS_ROLL_BIT) != 0);
				} 
				break;
			case 4:
				// Quaternion mode sends only the id chosen in the combo; axes and flags are not
				// applied here.
				controlThread.setQuatControlMode(((SpravComboBoxModel)jCBControlQuatMode.getModel()).getCurrentId());
				break;
			default:
				break;
		}
	}	
	
	@Action 
	public void buttonHome() {
		// Sends the execute-menu command with the fixed code 18; no local state changes.
		SerialCommandProcessor.sendCmdExecuteMenu(18);
	}
	
	/**
	 * Returns the live shared array, not a copy, so callers see later updates and their writes
	 * affect what is sent next.
	 */
	public int[] getValues() {
		return screen_joy_values;
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupScreenJoystick;
    private javax.swing.JPanel groupGamepadConfig;
    private javax.swing.JPanel groupGamepadValues;
    private javax.swing.JPanel groupScreenJoystick;
    private javax.swing.JButton jButtonHome;
    private javax.swing.JButton jButtonNewWindow1;
    private javax.swing.JComboBox<String> jCBControlQuatMode;
    private javax.swing.JComboBox<String> jCBControllerList;
    private javax.swing.JCheckBox jCBGamepadVirtCh;
    private javax.swing.JCheckBox jCBMixFollowP;
    private javax.swing.JCheckBox jCBMixFollowR;
    private javax.swing.JCheckBox jCBMixFollowY;
    private javax.swing.JCheckBox jCBScreenJoyCenterOnReleaseR;
    private javax.swing.JCheckBox jCBScreenJoyCenterOnReleaseX;
    private javax.swing.JCheckBox jCBScreenJoyCenterOnReleaseY;
    private javax.swing.JCheckBox jCBScreenJoyIntervalEnabled;
    private javax.swing.JCheckBox jCBScreenJoyModeRC_P;
    private javax.swing.JCheckBox jCBScreenJoyModeRC_R;
    private javax.swing.JCheckBox jCBScreenJoyModeRC_Y;
    private javax.swing.JLabel jLabelCenterOnRelease;
    private javax.swing.JLabel jLabelForAxes;
    private javax.swing.JLabel jLabelGamepadChannelInfo;
    private javax.swing.JLabel jLabelGamepadController;
    private javax.swing.JLabel jLabelGamepadIntervalMs;
    private javax.swing.JLabel jLabelMixFollow;
    private javax.swing.JLabel jLabelScreenJoyDblPressHint;
    private javax.swing.JLabel jLabelScreenJoyInterval;
    private javax.swing.JLayeredPane jLayeredPane1;
    private javax.swing.JPanel jPanelScreenJoy;
    private javax.swing.JPanel jPanelScreenJoyCfg;
    private javax.swing.JPanel jPanelScreenJoyContainer;
    private javax.swing.JRadioButton jRBScreenJoyAPI;
    private javax.swing.JRadioButton jRBScreenJoyCmdControlAngle;
    private javax.swing.JRadioButton jRBScreenJoyCmdControlAngleShort;
    private javax.swing.JRadioButton jRBScreenJoyCmdControlRC;
    private javax.swing.JRadioButton jRBScreenJoyCmdQuat;
    private javax.swing.JSlider jSliderRoll;
    private javax.swing.JSpinner jSpinnerGamepadInterval;
    private javax.swing.JSpinner jSpinnerScreenJoyInterval;
    private javax.swing.JToggleButton jToggleButtonGamepadEnable;
    private javax.swing.JToggleButton jToggleButtonScreenJoyEnable;
    // End of variables declaration//GEN-END:variables
}
