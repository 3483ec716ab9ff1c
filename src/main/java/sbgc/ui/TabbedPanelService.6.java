/*
 * Runs the service tab of the board's Swing UI. It reads statistics from EEPROM, resets chosen
 * ones and shows them. It downloads files from the board on a worker thread, saves them and
 * optionally plots them. It edits serial-link slots through a working copy, and reads and writes
 * password protection settings. It also toggles the shake generator and runs profile-set actions.
 * Handlers marked @Action are enabled through properties such as "connected", and state is shared
 * through fields: stateVars, the serial-link working copy with its selected slot index, and
 * pass_protect_cfg, which must be read before it can be written and is cleared on disconnect.
 */
package sbgc.ui;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

import org.jdesktop.application.Action;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.ErrorInfo;
import sbgc.object.PasswordProtection;
import sbgc.object.RealtimeData;
import sbgc.object.SerialLinkCfg;
import sbgc.object.SerialLinkCfgSlot;
import sbgc.object.StateVars;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.FileUtil;
import sbgc.utils.MathUtils;
import sbgc.utils.Settings;

public class TabbedPanelService extends TabbedPanelBase implements ITabbedPanel {

	private JComboBox[] comboBoxForceSnap;
	private JCheckBox[] checkBoxForceFineAdjust;
	private JCheckBox[] checkBoxForceAtStartup;
	private JCheckBox[] checkBoxPPPorts;
	private JCheckBox[] checkBoxPPAllowPorts;

	/**
	 * Last statistics block read from EEPROM; null until the first successful read, and
	 * updateStateVars does nothing while it is null.
	 */
	StateVars stateVars = null;
	/**
	 * Open plot dialogs keyed by the same "file" + id name used for the saved file, so a repeated
	 * request can refresh a dialog instead of opening a second one.
	 */
	HashMap<String, DataPlotView> fileViews = new HashMap<String, DataPlotView>();
	/**
	 * Index into serial_link_cfg_tmp.slots of the slot shown in the controls; out-of-range values
	 * make getSelectedSerialLinkCfgSlot return null.
	 */
	int serial_link_cur_idx = 0;
	/**
	 * Raised by updateSerialLinkCfg while it pushes slot values into the controls, and lowered
	 * when it is done.
	 */
	boolean updateControlsMode = false;
	
	/**
	 * Working copy of the serial link configuration that the controls read from and write into;
	 * returned as is by getSerial_link_cfg_tmp.
	 */
	SerialLinkCfg serial_link_cfg_tmp = null;
	/**
	 * Settings from the last successful read or write; buttonPPWrite does nothing while this is
	 * null, and onConnected clears it on disconnect.
	 */
	PasswordProtection pass_protect_cfg = null;

	private boolean onConnected = false;
	private JPanel groupPasswordProtection;
	private JCheckBox jCBPPEncryptParams;
	private JCheckBox jCBPPSilent;
	private JComboBox jCBSLBaud;
	private JComboBox jCBSLFunction;
	private JComboBox jCBSLParity;
	private JComboBox jCBSLPort;
	private JComboBox jCBSLTargetPort;
	private JCheckBox jCBStatCurrent;
	private JCheckBox jCBStatEnergy;
	private JCheckBox jCBStatIMUTemp;
	private JCheckBox jCBStatMCUTemp;
	private JCheckBox jCBStatShock;
	private JCheckBox jCBStatStartupCnt;
	private JCheckBox jCBStatSubError;
	private JCheckBox jCBStatWorkTime;
	private JCheckBox jCBStatWorkTimeTempCorr;
	private JComboBox jComboBoxSLSlot;
	private JLabel jLabelStatAvgCurrent;
	private JLabel jLabelStatAvgCurrentVal;
	private JLabel jLabelStatAvgPowerVal;
	private JLabel jLabelStatEnergy;
	private JLabel jLabelStatIMUTemp;
	private JLabel jLabelStatMCUTemp;
	private JLabel jLabelStatMaxACC;
	private JLabel jLabelStatMaxCurrentVal;
	private JLabel jLabelStatShockCnt;
	private JLabel jLabelStatStartupCnt;
	private JLabel jLabelStatSubError;
	private JLabel jLabelStatWorkTime;
	private JLabel jLabelStatWorkTimeTempCorr;
	private JSpinner jSpinnerSLTimeout;
	private JTextField jTextFieldFileIDs;
	private JTextField jTextFieldPPPassword;
	private JTextPane jTextPaneSLInfo;
	private JToggleButton jToggleButtonShakeEnable;

	/**
	 * Only loading asks for confirmation first; saving and clearing run at once.
	 */
	@Action(enabledProperty = "connected")
	public void buttonProfileSetLoad() {
		if (JOptionPane.showConfirmDialog(mainView.getFrame(), 
				resourceMap.getString("confirm.load_profile_set"),
				resourceMap.getString("messageDialog.confirm.title"), 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			profileSetAction(3);		
		}
	}
	
	@Action(enabledProperty = "connected")
	public void buttonProfileSetSave() {
		profileSetAction(1);
	}
	
	@Action(enabledProperty = "connected")
	public void buttonProfileSetClear() {
		profileSetAction(2);
	}	
	
	/**
	 * A snap index of 0 counts as snapping off; fine adjustment also needs encoders on the board.
	 * When snapping is off, both dependent boxes are unticked as well as disabled, so no hidden
	 * choice stays set.
	 */
	public void updateForceSnap(int axis) {
		boolean snapEnabled = (comboBoxForceSnap[axis].getSelectedIndex() > 0); 
		boolean fineAdjust = snapEnabled && BoardInfo.hasEncoders(); 
		checkBoxForceFineAdjust[axis].setEnabled(fineAdjust);
		checkBoxForceAtStartup[axis].setEnabled(snapEnabled);
		if (!snapEnabled) {
			checkBoxForceFineAdjust[axis].setSelected(false);
			checkBoxForceAtStartup[axis].setSelected(false);			
		}
	}
	
	/**
	 * Splits seconds into days and h:mm:ss, with hours not padded; e.g. 90061 gives 1 day and 3661
	 * s left, shown as "1d 1:01:01", while 3661 alone gives "1:01:01".
	 */
	public String formatTime(long time_s) {
		int days = (int) (time_s / (24*3600));
		String hours = String.format("%d:%02d:%02d", 
				(time_s % (24*3600)) / 3600, (time_s % 3600) / 60, (time_s % 60));
		if (days > 0)
			return String.format("%dd %s", days, hours);
		else
			return hours;
	}
	
	public void updateStateVars() {
		if (stateVars != null) {

			jLabelStatWorkTime.setText(formatTime(stateVars.work_time_s));
			jLabelStatWorkTimeTempCorr.setText(formatTime(stateVars.work_time_temp_corr_s));
			jLabelStatStartupCnt.setText(Integer.toString(stateVars.startup_cnt));
			jLabelStatIMUTemp.setText(String.format("%d, %d °C", 
					stateVars.imu_temp_min, stateVars.imu_temp_max));
			jLabelStatMCUTemp.setText(String.format("%d, %d °C", 
					stateVars.mcu_temp_min, stateVars.mcu_temp_max));
			String subErrorTitle = ErrorInfo.getSubErrorTitle(stateVars.sub_error);
			jLabelStatSubError.setText(Integer.toString(stateVars.sub_error) + 
					" " + subErrorTitle);
			jLabelStatSubError.setToolTipText(jLabelStatSubError.getText());			
			// The raw value is divided by 16 before it is shown in G; e.g. 40 shows "2.50 G".
			jLabelStatMaxACC.setText(String.format("%.2f G", (float)stateVars.max_acc_val / 16.0f));
			jLabelStatShockCnt.setText(String.format("%d / %d / %d / %d", 
					stateVars.shock_cnt[0], stateVars.shock_cnt[1], stateVars.shock_cnt[2], stateVars.shock_cnt[3]));
			jLabelStatAvgCurrent.setText(resourceMap.getString("jLabelStatAvgCurrent.text", formatTime(stateVars.avg_current_time_s)));
			jLabelStatAvgCurrentVal.setText(String.format("%.3f A", stateVars.avg_current));
			// max_current is divided by 1000 for display in amperes, e.g. 1500 shows "1.500 A",
			// while avg_current above is shown as stored.
			jLabelStatMaxCurrentVal.setText(String.format("%.3f A", (float)stateVars.max_current/1000.0f));
			jCBStatEnergy.setText(resourceMap.getString("jCBStatEnergy.text", formatTime(stateVars.energy_time_s)));
			jLabelStatEnergy.setText(String.format("%.4g W*h", stateVars.energy));
			// Energy in W*h times 3600 over the seconds counted gives mean watts; e.g. 2 W*h over
			// 7200 s gives 1.0000 W, and a zero time shows 0 instead of dividing by zero.
			jLabelStatAvgPowerVal.setText(String.format("%.4f W", 
					stateVars.energy_time_s > 0 ? (float)(stateVars.energy * 3600.0f / stateVars.energy_time_s) : 0.0f));
		}		
	}	
	
	@Action(enabledProperty = "connected")
	public void buttonStatRead() {
			// On failure stateVars keeps its previous value, so the labels still show the last
			// good read.
			try {
				stateVars = StateVars.readEEPROM();
				updateStateVars();
				mainView.updateStatus("State variables were successfully loaded from EEPROM");
			} catch (Exception e) {
				logger.stackTrace(e);
				mainView.showErrorMessage("Failed to read from EEPROM: " + e.getMessage());
			}
	}
	
	@Action(enabledProperty = "connected")
	public void buttonStatReset() {
		// Fresh values are read first so categories left unticked are written back unchanged; if
		// the read fails nothing is written.
		try {
			stateVars = StateVars.readEEPROM();
		} catch (Exception e) {
			logger.stackTrace(e);
			mainView.showErrorMessage("Failed to read from EEPROM: " + e.getMessage());
			return;
		}
		
		if (jCBStatWorkTime.isSelected())
			stateVars.work_time_s = 0;
		if (jCBStatWorkTimeTempCorr.isSelected())
			stateVars.work_time_temp_corr_s = 0;
		if (jCBStatStartupCnt.isSelected())
			stateVars.startup_cnt = 0;
		if (jCBStatIMUTemp.isSelected()) {
			// Min is set above max, leaving an inverted range after the reset.
			stateVars.imu_temp_min = 127;
			stateVars.imu_temp_max = 0;
		}
		if (jCBStatMCUTemp.isSelected()) {
			stateVars.mcu_temp_min = 127;
			stateVars.mcu_temp_max = 0;
		}
		if (jCBStatSubError.isSelected())
			stateVars.sub_error = 0;
		if (jCBStatShock.isSelected()) {
			stateVars.max_acc_val = 0;
			for(int i = 0; i < stateVars.shock_cnt.length; i++) {
				stateVars.shock_cnt[i] = 0;
			}			
		}
		if (jCBStatCurrent.isSelected()) {
			stateVars.avg_current = 0;
			stateVars.avg_current_time_s = 0;
			stateVars.max_current = 0;
		}
		if (jCBStatEnergy.isSelected()) {
			stateVars.energy = 0;
			stateVars.energy_time_s = 0;
		}
			
		// The labels are refreshed only after a successful write, so a failed write leaves the old
		// figures on screen.
		try {
			stateVars.writeEEPROM();
			mainView.updateStatus("State variables were successfully written to EEPROM");
			updateStateVars();
		} catch (Exception e) {
			logger.stackTrace(e);
			mainView.showErrorMessage("Failed to write EEPROM: " + e.getMessage());
		}		
	}
	
	/**
	 * Splits on commas with any surrounding spaces, so "1, 2,3" becomes three ids. The text is
	 * stored in the settings right after the download thread starts, not after it finishes.
	 */
	void getShowFiles(String ids_str, boolean doShow) {
		getShowFiles(ids_str.split("\\s*,\\s*"), doShow);
		//save
		Settings.set("service.show_files", ids_str);
		Settings.save();		
	}
	
	private void getShowFiles(String[] ids, boolean doShow) {
		try {
			// The target folder under the user directory is fixed here, before the thread starts,
			// so every file in one request goes to the same place.
			final String dir = Settings.getUserDir() + File.separatorChar  + "files";			
			new Thread(new Runnable() {
				public void run() {
					StringBuilder errors = new StringBuilder();
					int savedCnt = 0;					
					mainView.onProgressStart("Reading file(s) from board", true);
					for(String idStr : ids) {
						try {
							// Ids are parsed as unsigned ints, so an empty or negative entry fails
							// and reaches the general catch below.
							int id = Integer.parseUnsignedInt(idStr);
							byte[] data = SerialCommandProcessor.readFile(id, mainView);
							FileUtil.createDirIfNotExists(dir);
							String fileName = "file" + idStr;
							FileUtil.save(dir + File.separatorChar + fileName, data);
							savedCnt++;
							// An open active dialog for the same file is refreshed; otherwise a
							// new one replaces any closed entry in fileViews.
							if (doShow) {
								try {
                                    DataPlotView d = fileViews.get(fileName);
                                    if (d != null && d.isActive())
                                        d.update();
                                    else {
                                        d = DataPlotView.create(id, fileName);
                                        d.showDialog();
                                        fileViews.put(fileName, d);
                                    }
								} catch (Exception e) {
									errors.append("Can't show file '"+idStr+"':" + e.toString() + "\n");									
								}
							}
						} catch (FileNotFoundException e) {
							errors.append(e.getMessage() + "\n");
						} catch (Exception e) {
							errors.append("Failed to load file '" + idStr + "': " + e.toString());
							break;
						}
					}
					if (errors.length() > 0) {
						logger.warn(errors.toString());
						mainView.showErrorMessage(errors.toString());
					}
					// Progress is closed and the count reported even when errors occurred.
					mainView.onProgressFinish(true);
					mainView.updateStatus("Saved " + savedCnt + " file(s) to " + dir);
				}}).start();			
		} catch (Exception e) {
			logger.stackTrace(e);
		}		
	}

	@Action(enabledProperty = "connected")
	public void buttonGetFileIDs() {
		getShowFiles(jTextFieldFileIDs.getText(), false);
	}
	
	/**
	 * Enabled only through the connectedDebugMode property and sent only after the user confirms.
	 */
	@Action(enabledProperty = "connectedDebugMode")
	public void buttonFSClear() {
		if (JOptionPane.showConfirmDialog(mainView.getFrame(), 
				resourceMap.getString("confirm.delete_all_files"),
				resourceMap.getString("messageDialog.confirm.title"), 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			SerialCommandProcessor.sendCommand(new SerialCommand(55));
		}			
	}
	
	@Action
	public void buttonFilesShow() {
		getShowFiles(jTextFieldFileIDs.getText(), true);
	}
	
	/**
	 * Dialogs are closed but kept in fileViews; getShowFiles checks isActive and builds a new
	 * dialog for a closed one.
	 */
	@Action
	public void buttonFilesHideAll() {
		for(DataPlotView d : fileViews.values()) {
			d.close();
		}
	}
	
	private SerialLinkCfgSlot getSelectedSerialLinkCfgSlot() {
		if (serial_link_cfg_tmp == null ||
				this.serial_link_cur_idx < 0 || serial_link_cur_idx >= this.serial_link_cfg_tmp.slots.length)
			return null;
		return this.serial_link_cfg_tmp.slots[serial_link_cur_idx];
	}
	
	/**
	 * The target-port list depends on the function, so its model is rebuilt from s.function before
	 * the target port is selected. Parity is clamped to the list, e.g. 5 with three entries
	 * selects index 2. The slot list is then rebuilt with each slot's enabled state, and
	 * buttonSLCheck writes the controls back into the slot and refreshes the report.
	 */
	private void updateSerialLinkCfg() {
		updateControlsMode = true;
		SerialLinkCfgSlot s = getSelectedSerialLinkCfgSlot();		
		if (s != null) {
			((SpravComboBoxModel)jCBSLPort.getModel()).setCurrentOrAdd(s.port);
			((SpravComboBoxModel)jCBSLFunction.getModel()).setCurrentOrAdd(s.function);
			//by selected function
			jCBSLTargetPort.setModel(new SpravComboBoxModel(ParamsUIFactory.geSerialLinkPortList(s.function)));
			((SpravComboBoxModel)jCBSLTargetPort.getModel()).setCurrentOrAdd(s.target_port);
			((SpravComboBoxModel)jCBSLBaud.getModel()).setCurrentOrAdd(s.baud_idx);
			jCBSLParity.setSelectedIndex(MathUtils.constrain(s.parity, 0, jCBSLParity.getItemCount()-1));
			jSpinnerSLTimeout.setValue(s.timeout_ms);
		}
		jComboBoxSLSlot.removeAllItems();	
		for(int i=0; i < serial_link_cfg_tmp.slots.length; i++) {			
			jComboBoxSLSlot.addItem((i + 1) + (serial_link_cfg_tmp.slots[i].isEnabled() ? " - #ENABLED" : " - empty"));
		}
		jComboBoxSLSlot.setSelectedIndex(serial_link_cur_idx);
		buttonSLCheck();
		updateControlsMode = false;	
	}
	
	/**
	 * Reverse of updateSerialLinkCfg: copies every control into the selected slot of the working
	 * copy, and does nothing when no slot is selected.
	 */
	private void applySerialLinkCfg() {
		SerialLinkCfgSlot s = getSelectedSerialLinkCfgSlot();
		if (s != null) {
			s.port = ((SpravComboBoxModel)jCBSLPort.getModel()).getCurrentId();
			s.target_port = ((SpravComboBoxModel)jCBSLTargetPort.getModel()).getCurrentId();
			s.function = ((SpravComboBoxModel)jCBSLFunction.getModel()).getCurrentId();
			s.baud_idx = ((SpravComboBoxModel)jCBSLBaud.getModel()).getCurrentId();
			s.parity = jCBSLParity.getSelectedIndex();
			s.timeout_ms = ((Number) jSpinnerSLTimeout.getValue()).intValue();
		}
	}
		
	@Action
	public void buttonSLCheck() {
		// Edits in the controls are applied to the working copy before its errors are checked, so
		// the report matches what is on screen. The caret position is saved and restored so
		// rebuilding the text does not move it.
		if (serial_link_cfg_tmp != null) {
			ColorTextPane textPane = (ColorTextPane) jTextPaneSLInfo;
			int oldCaretPosition = textPane.getCaretPosition();
			applySerialLinkCfg();
			textPane.setText(null);
			ArrayList<String> errors = serial_link_cfg_tmp.checkErrors();
			if (errors.size() > 0) {
				textPane.appendStyled("Errors found:\n\t", Color.ORANGE, true);		
				textPane.appendStyled(String.join("\n\t", errors) + "\n\n", Color.ORANGE, false);
			}
			BoardParams params = BoardParams.getCurParams();
			if (params != null) {
				textPane.appendStyled("SBGC32 local serial ports:\n\t", null, true);
				textPane.append(String.join("\n\t", params.getLocalSerialPortInfo(serial_link_cfg_tmp)) + "\n\n");
			}
			textPane.appendStyled("Serial-over-CAN routes:\n\t", null, true);
			textPane.append(String.join("\n\t", serial_link_cfg_tmp.getRouteInfo(-1, -1)));
			textPane.setCaretPosition(oldCaretPosition);			
		}
	}
	
	public SerialLinkCfg getSerial_link_cfg_tmp() {
		return serial_link_cfg_tmp;
	}

	public void updateRealtimeDataLowRate(RealtimeData d) {
		// shake generator enabled flag
		boolean state = (d.system_state_flags & 0x100L) != 0;
		// The button is changed only when it differs from the board flag, so it follows the
		// board's reported state.
		if (jToggleButtonShakeEnable.isSelected() != state)
			jToggleButtonShakeEnable.setSelected(state);
	}
	
	@Action(enabledProperty = "connected")
	public void buttonShakeGeneratorEnable() {
		// The toggle has already switched when this runs, so its new state chooses between the two
		// menu commands.
		boolean state = jToggleButtonShakeEnable.isSelected();
		logger.info("Sending shake generator '" + (state ? "enable" : "disable") + "' command..");
		SerialCommandProcessor.sendCmdExecuteMenu(state ? 78 : 77);			
	}
	
	@Override
	public void onConnected(boolean state) {
		// On disconnect the cached settings are dropped and the group disabled; connecting does
		// not enable it again, only a successful buttonPPRead does.
		if (!state) {
			pass_protect_cfg = null;
			setEnabledTreeExclusive(groupPasswordProtection, false);
		}
	}
	
	@Action(enabledProperty = "connected")
	public void buttonPPRead() {
		// The fields are filled before the settings are cached and the group enabled, so any
		// failed step leaves the previous cache and state in place.
		try {
			PasswordProtection cfg = new PasswordProtection();
			cfg.read();
			jCBPPSilent.setSelected(cfg.isSilent());
			jCBPPEncryptParams.setSelected(cfg.isEncryptParams());
			for(int i = 0; i < checkBoxPPPorts.length; i++) {
				checkBoxPPPorts[i].setSelected(cfg.isChProtected(i));
			}
			for(int i = 0; i < checkBoxPPAllowPorts.length; i++) {
				checkBoxPPAllowPorts[i].setSelected(cfg.isChAllow(i));
			}
			pass_protect_cfg = cfg;
			mainView.updateStatus("Password protection settings have been read");
			setEnabledTreeExclusive(groupPasswordProtection, true);
		} catch (Exception e) {
			mainView.showErrorMessage(e.getMessage());
		}
	}
	
	@Action
	public void buttonPPWrite() {
		if (pass_protect_cfg != null) {
			try {
				// Edits go into a copy, so a check or write failure leaves pass_protect_cfg as it
				// was; it is replaced only after write succeeds.
				PasswordProtection cfg = new PasswordProtection(pass_protect_cfg);
				cfg.setSilent(jCBPPSilent.isSelected());
				cfg.setEncryptParams(jCBPPEncryptParams.isSelected());
				for(int i = 0; i < checkBoxPPPorts.length; i++) {
					cfg.setChProtected(i, checkBoxPPPorts[i].isSelected()); 
				}
				for(int i = 0; i < checkBoxPPAllowPorts.length; i++) {
					cfg.setChAllow(i, checkBoxPPAllowPorts[i].isSelected()); 
				}
				String password = jTextFieldPPPassword.getText();
				// An empty password is allowed with protection on only when a password is already
				// set and no port is newly enabled compared with the last read or write.
				if (cfg.isEnabled() && password.length() == 0) {
					if (!cfg.isPasswordSet())
						throw new Exception("Set password to enable password protection");
					else if (cfg.isNewPortEnabled(pass_protect_cfg))
						throw new Exception("To enable password protection on new ports, "
								+ "please enter a password in the \"New password\" field");
				}
				cfg.write(password);
				pass_protect_cfg = cfg;
				mainView.updateStatus("Password protection settings are applied");
			} catch (Exception e) {
				mainView.showErrorMessage(e.getMessage());
			}
		}
	}
}
