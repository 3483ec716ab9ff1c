/*
 * Decides whether tabs' groups, menu items and individual Swing controls are shown or enabled,
 * given the current view level and the connected board. A static table maps component names to a
 * minimum view level plus optional firmware-version and board-feature masks. A properties file
 * maps dotted aliases (tab, group and control names joined with dots, plus ".viewLevel") to a
 * level name or "GROUP", and its entries override the table.
 * updateComponentViewLevelsPropertiesFile loads, extends, prunes and saves that file.
 * canShowGroup, isComponentEnabled and processComponentChildsViewLevel then compare the stored
 * levels with the shared static current level.
 */
package sbgc.ui;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import sbgc.object.BoardInfo;
import sbgc.utils.Log;
import sbgc.utils.OrderedProperties;
import sbgc.utils.Settings;

public class GroupView implements IGroupView
{
	/**
	 * Levels are compared only by ordinal(), so a level sees everything at or below its own
	 * position in this list: UPGRADE is lowest and HIDE highest. Reordering or inserting constants
	 * changes every comparison, and it also changes the meaning of names already stored in the
	 * properties file.
	 */
	public static enum VIEW {UPGRADE, BASIC, ADVANCED, EXPERT, DEVELOPER, HIDE};
	/**
	 * canShowGroup lower-cases the alias before searching for this text, so the value must stay
	 * lower case for the match to work.
	 */
	public static String MENU_NAME_PREFIX = "menu";
	
	public final VIEW minViewLevel;
	/**
	 * Zero skips the firmware check; any other value is passed to BoardInfo.checkMinFirmwareVer.
	 */
	public final int minFrwVer;
	/**
	 * Zero skips the check; otherwise BoardInfo.hasBoardFeature(mask) must return true.
	 */
	public final long hasBoardFeature;
	/**
	 * Zero skips the check; otherwise BoardInfo.hasAnyBoardFeature(mask) must return true.
	 */
	public final long anyBoardFeature;
	/**
	 * Zero skips the check; otherwise BoardInfo.hasBoardFeature(mask) must return false.
	 */
	public final long noBoardFeature;
	
	//The default view level is DEVELOPER!!!
	private static VIEW curView = VIEW.DEVELOPER;
	
	/**
	 * Keyed by the bare component name from getName(), not by alias, so components with the same
	 * name on different tabs share one entry.
	 */
	private static final HashMap<String, GroupView> groups;
	static {
		groups = new HashMap();

		//main menu groups
		groups.put("groupPIDController", new GroupView(VIEW.ADVANCED));
		// The four-argument form is (level, min firmware, required features, excluded features);
		// here only a firmware version of at least 2673 is required.
		groups.put("groupAdvancedGains", new GroupView(VIEW.EXPERT, 2673, 0, 0));
		// Requires both firmware 2736 or later and the feature bit 536870912L.
		groups.put("groupServoMode", new GroupView(VIEW.EXPERT, 2736, 536870912L, 0));
		groups.put("groupPIDAdaptive", new GroupView(VIEW.EXPERT));
		groups.put("groupFiltersNotch", new GroupView(VIEW.EXPERT, 2420, 0, 0));
		groups.put("groupFiltersLPF", new GroupView(VIEW.EXPERT, 2420, 0, 0));
		groups.put("groupMomentumSettings", new GroupView(VIEW.EXPERT, 0, 2048L, 0));
		groups.put("groupMomentumCalibrate", new GroupView(VIEW.BASIC, 0, 2048L, 0));
		groups.put("groupCoggingCorrection", new GroupView(VIEW.EXPERT, 0, 4096L, 0));
		groups.put("groupStabAxes", new GroupView(VIEW.EXPERT, 2627, 0, 0));
		groups.put("groupFrameIMUFF", new GroupView(VIEW.ADVANCED, 9999, 0, 0));
		groups.put("groupMotorConfig", new GroupView(VIEW.DEVELOPER));
		groups.put("groupHardwareMiscDev", new GroupView(VIEW.DEVELOPER));
		groups.put("groupMotorPower", new GroupView(VIEW.EXPERT));
		groups.put("groupSensorCfgMain", new GroupView(VIEW.DEVELOPER));
		groups.put("groupCAN_IMU", new GroupView(VIEW.DEVELOPER, 0, 1024L, 0));
		// The fifth argument is anyBoardFeature, so this group is shown only when
		// hasAnyBoardFeature accepts its mask; it has no firmware, required or excluded checks.
		groups.put("groupThermostat", new GroupView(VIEW.DEVELOPER, 0, 0, 0, 2199023256576L));
		groups.put("groupSensorCfgFrame", new GroupView(VIEW.DEVELOPER));
		groups.put("groupSensorCalibrate", new GroupView(VIEW.ADVANCED));
		groups.put("groupSensorSettings", new GroupView(VIEW.EXPERT));
		groups.put("groupTripodMode", new GroupView(VIEW.ADVANCED));
		groups.put("groupIMUState", new GroupView(VIEW.EXPERT));
		groups.put("groupMagnetometerCfg", new GroupView(VIEW.DEVELOPER, 0, 64L, 0));
		groups.put("groupMagnetometerSettings", new GroupView(VIEW.EXPERT, 0, 64L, 0));
		groups.put("groupSerialConnection", new GroupView(VIEW.EXPERT));
		groups.put("groupPowerManagement", new GroupView(VIEW.ADVANCED, 0, 0, 0, 274878431232L));
		groups.put("groupSyncMotors", new GroupView(VIEW.ADVANCED, 2709, 0, 0));
		groups.put("groupGeometry", new GroupView(VIEW.DEVELOPER, 0, 2147483648L, 0));
		groups.put("groupRCSignalState", new GroupView(VIEW.BASIC));
		groups.put("groupRCInputConfig", new GroupView(VIEW.ADVANCED));
		groups.put("groupRCCommandAssignment", new GroupView(VIEW.BASIC));
		groups.put("groupRCMode", new GroupView(VIEW.BASIC));
		groups.put("groupRCSettings", new GroupView(VIEW.BASIC));
		groups.put("groupRCTrim", new GroupView(VIEW.BASIC));
		groups.put("groupPWMBypass", new GroupView(VIEW.ADVANCED));
		groups.put("groupStepSignal", new GroupView(VIEW.ADVANCED, 2653, 0, 0));
		groups.put("groupCanImuServo", new GroupView(VIEW.ADVANCED, 2735, 1024L, 0));
		groups.put("groupServiceStartup", new GroupView(VIEW.BASIC));
		groups.put("groupWorkingPositions", new GroupView(VIEW.ADVANCED));
		groups.put("groupMenuButton", new GroupView(VIEW.BASIC));
		groups.put("groupBatteryMonitoring", new GroupView(VIEW.EXPERT));
		groups.put("groupCurrentSensor", new GroupView(VIEW.EXPERT, 2697, 32L, 0));
		groups.put("groupBuzzer", new GroupView(VIEW.ADVANCED));
		groups.put("groupCustomMelodies", new GroupView(VIEW.ADVANCED, 2668, 0, 0));
		groups.put("groupAutoMotion", new GroupView(VIEW.ADVANCED));
		groups.put("groupRetractedPosition", new GroupView(VIEW.ADVANCED, 0, 1073741824L, 0));
		groups.put("groupProfileSets", new GroupView(VIEW.ADVANCED, 2650, 0, 0));
		groups.put("groupTimelapse", new GroupView(VIEW.ADVANCED));
		groups.put("groupServiceMisc", new GroupView(VIEW.ADVANCED));
		groups.put("groupStartupAction", new GroupView(VIEW.EXPERT, 2650, 0, 0));
		// Passing zeros is the same as the one-argument constructor, so only the view level
		// applies.
		groups.put("groupForce", new GroupView(VIEW.ADVANCED, 0, 0, 0));
		groups.put("groupExtraButtons", new GroupView(VIEW.EXPERT, 2684, 0, 0));
		groups.put("groupSystemStat", new GroupView(VIEW.ADVANCED, 2687, 262144L, 0));
		// As a long, -1 has all 64 bits set, and that whole mask is what gets passed to
		// hasBoardFeature.
		groups.put("groupFiles", new GroupView(VIEW.DEVELOPER, 2701, -1, 0));
		groups.put("groupSerialLink", new GroupView(VIEW.DEVELOPER, 0, 67108864L, 0));
		groups.put("groupShakeGenerator", new GroupView(VIEW.BASIC, 0, 8589934592L, 0));
		groups.put("groupPasswordProtection", new GroupView(VIEW.ADVANCED, 2735, 0, 0));
		groups.put("groupFollowActivation", new GroupView(VIEW.BASIC));
		groups.put("groupFollowConfigBasic", new GroupView(VIEW.BASIC));
		groups.put("groupFollowConfigAdvanced", new GroupView(VIEW.ADVANCED));
		groups.put("groupAdjVarsTrigger", new GroupView(VIEW.ADVANCED, 2430, 0, 0));
		groups.put("groupAdjVarsAnalog", new GroupView(VIEW.ADVANCED, 2430, 0, 0));
		groups.put("groupAdjVarsLUT", new GroupView(VIEW.EXPERT, 2625, 0, 0));
		groups.put("groupEncodersHardware", new GroupView(VIEW.DEVELOPER, 0, 4L, 0));
		groups.put("groupEncodersCalibration", new GroupView(VIEW.EXPERT, 0, 4L, 0));
		groups.put("groupEncodersAdvancedCalib", new GroupView(VIEW.EXPERT, 0, 8388608L, 0));
		groups.put("groupEncodersSettings", new GroupView(VIEW.EXPERT, 0, 4L, 0));
		groups.put("groupEncodersHeatingModel", new GroupView(VIEW.DEVELOPER, 0, 4L, 0));
		// Bit 4L is in the exclusion slot here, so this group appears only on boards where the
		// other encoder groups, which require 4L, are hidden.
		groups.put("groupEncodersYAW", new GroupView(VIEW.DEVELOPER, 2550, 0, 4L));
		groups.put("groupAssignDeviceId", new GroupView(VIEW.DEVELOPER, 2650, 1024L, 0));
		groups.put("groupCANDrvHardParams", new GroupView(VIEW.DEVELOPER, 2650, 1024L, 0));
		groups.put("groupCANDrvSoftParams", new GroupView(VIEW.EXPERT, 2650, 1024L, 0));
		groups.put("groupExtIMU", new GroupView(VIEW.EXPERT, 2664, 65536L, 0));
		groups.put("groupExtConnOptions", new GroupView(VIEW.EXPERT, 2593, 0, 0));
		groups.put("groupMavLink", new GroupView(VIEW.EXPERT, 2593, 0, 0));
		groups.put("groupAnalyze", new GroupView(VIEW.EXPERT, 0, 0, 0));
		groups.put("groupOptimizer", new GroupView(VIEW.EXPERT, 0, 0, 0));
		groups.put("groupFirmwareUpdate", new GroupView(VIEW.UPGRADE));
		groups.put("groupScripting", new GroupView(VIEW.ADVANCED));
		groups.put("groupDebug", new GroupView(VIEW.EXPERT));
		groups.put("groupMonitoring", new GroupView(VIEW.ADVANCED));
		
		// When these are JMenuItem names, the alias is the bare name, which contains "menu" once
		// lower-cased. A missing property for them is therefore not logged.
		groups.put("sensorMenu", new GroupView(VIEW.ADVANCED));
		groups.put("menuCalibAcc", new GroupView(VIEW.ADVANCED));
		groups.put("menuCalibGyro", new GroupView(VIEW.ADVANCED));
		groups.put("menuCalibrateHelper", new GroupView(VIEW.ADVANCED));
		groups.put("menuCalibAccTemp", new GroupView(VIEW.EXPERT));
		groups.put("menuCalibGyroTemp", new GroupView(VIEW.EXPERT));
		groups.put("menuEraseEEPROM", new GroupView(VIEW.EXPERT));
		groups.put("menuBackupIMUCalib", new GroupView(VIEW.ADVANCED));
		groups.put("menuRestoreIMUCalib", new GroupView(VIEW.ADVANCED));
		groups.put("menuConfigureBluetooth", new GroupView(VIEW.ADVANCED));
		groups.put("menuExecuteAction", new GroupView(VIEW.ADVANCED));
		
		groups.put("groupMotor4HW", new GroupView(VIEW.DEVELOPER, 0, 8192L, 0));
		groups.put("groupMotor4SW", new GroupView(VIEW.ADVANCED, 0, 8192L, 0));
		groups.put("groupReaction", new GroupView(VIEW.DEVELOPER, 0, 4194304L, 0));
		groups.put("groupExtMotors", new GroupView(VIEW.DEVELOPER, 0, 17179869184L, 0));
		
		groups.put("groupScreenJoystick", new GroupView(VIEW.BASIC));
		groups.put("groupGamepadValues", new GroupView(VIEW.BASIC));
		groups.put("groupGamepadConfig", new GroupView(VIEW.BASIC));
	} 
	
	private GroupView(VIEW minViewLevel){this(minViewLevel, 0, 0, 0);}
	
	/**
	 * The argument order puts noBoardFeature before anyBoardFeature, which differs from the field
	 * order; the third long slot is reached only through the five-argument form.
	 */
	private GroupView(VIEW minViewLevel, int minFrwVer, long hasBoardFeature, long noBoardFeature){
		this(minViewLevel, minFrwVer, hasBoardFeature, noBoardFeature, 0);
	}
	
	private GroupView(VIEW minViewLevel, int minFrwVer, long hasBoardFeature, long noBoardFeature, long anyBoardFeature)
	{
		this.minViewLevel = minViewLevel;
		this.minFrwVer = minFrwVer;
		this.hasBoardFeature = hasBoardFeature;
		this.noBoardFeature = noBoardFeature;
		this.anyBoardFeature = anyBoardFeature;
	}
	
	/**
	 * All four conditions must hold, and each one is skipped when its value is zero. For example,
	 * groupServoMode passes only if checkMinFirmwareVer(2736) and hasBoardFeature(536870912L) both
	 * return true.
	 */
	@Override
	public boolean checkBoard() { 
		// Only the firmware condition tests getBoardInfo() for null first; the feature conditions
		// call BoardInfo directly.
		return (minFrwVer == 0 || (BoardInfo.getBoardInfo() != null && BoardInfo.checkMinFirmwareVer(minFrwVer)))
				&& (hasBoardFeature == 0 || BoardInfo.hasBoardFeature(hasBoardFeature))
				&& (noBoardFeature == 0 || !BoardInfo.hasBoardFeature(noBoardFeature))
				&& (anyBoardFeature == 0 || BoardInfo.hasAnyBoardFeature(anyBoardFeature));
	}
	
	private static final Log logger = new Log(Logger.getLogger(GroupView.class.getName()));;
	public final static String COMPONENT_VIEW_LEVELS_FILE_NAME = "view_level.properties";
	/**
	 * Resolved lazily by getComponentViewLevelsFilePath. If it is assigned before first use, that
	 * value is used instead of the Settings lookup.
	 */
	public static String componentViewLevelsFilePath = null;
	/**
	 * Shared map from "<alias>.viewLevel" to a VIEW name or "GROUP". It is filled by
	 * loadComponentViewLevels and updateComponentViewLevelsPropertiesFile, and read by every check
	 * in this class.
	 */
	public static final OrderedProperties componentViewLevels = new OrderedProperties();
	
	/**
	 * True only for a named instance of one of restrictedClasses. An unnamed label or spinner, for
	 * example, returns false, so callers treat it like an ordinary container and descend into it.
	 */
	private static boolean isComponentRestrictChecked(Component component) {
		boolean restricted = false;
		for (Class c : restrictedClasses) {
			if (c.isInstance(component)) {
				restricted = component.getName() != null;
				break;
			}
		}
		return restricted;
	}
	
	/**
	 * With a tab panel, the alias is just "tab.component", matching the group aliases built in
	 * updateComponentViewLevelsPropertiesFile. Otherwise it walks up the parents. Tab panels and
	 * menu items contribute their own name and stop the walk. Named "group…" components and
	 * restricted controls append their name to the parent's alias, and any other component adds
	 * nothing. Example: JSpinner "pGain" in panel "groupPID" in tab "tabMain" gives
	 * "tabMain.groupPID.pGain". A parentless component that is neither a tab panel nor a menu item
	 * yields "".
	 */
	private static String getComponentAlias(Component c, ITabbedPanel tabbedPanel) {
		Container parent = null;
		String result = "";
		if (tabbedPanel != null) {
			result = tabbedPanel.getName() + "." + c.getName();
		} else if (c instanceof ITabbedPanel) {
			result = c.getName();
		} else if (c instanceof JMenuItem) {
			result = c.getName();
		} else if ((parent = c.getParent()) != null) {
			//check for group definition
			if (c.getName() != null && c.getName().startsWith("group")) {
				result = getComponentAlias(parent, null) + "." + c.getName();
			} else if (isComponentRestrictChecked(c)) {
				result = getComponentAlias(parent, null) + "." + c.getName();
			} else {
				result = getComponentAlias(parent, null);
			}
		}
		return result;
	}
	
	private static String getComponentAlias(Component c) {
		return getComponentAlias(c, null);
	}
	
	/**
	 * The static table supplies the default level, and a file entry for the alias overrides it. An
	 * unparsable entry, including "GROUP", is logged and the table level is kept. Example:
	 * groupMotorPower is EXPERT (3); with the current level ADVANCED (2) the result is false,
	 * unless the file sets the alias to BASIC or ADVANCED. The board check runs only when
	 * checkBoard is set and a table entry exists.
	 */
	public static boolean canShowGroup(Component component, ITabbedPanel tabbedPanel, boolean checkBoard) {
		String componentAliasViewLevel = getComponentAlias(component, tabbedPanel) + ".viewLevel";
		boolean res = true;
		Integer groupMinViewLevel = null;
		GroupView gStatic = groups.get(component.getName());
		if (gStatic != null) {
			groupMinViewLevel = gStatic.minViewLevel.ordinal();
		}
		if (componentViewLevels.containsKey(componentAliasViewLevel)) {
			String viewLevelAsString = (String)componentViewLevels.get(componentAliasViewLevel);
			try {
				groupMinViewLevel = VIEW.valueOf(viewLevelAsString).ordinal();
			} catch (IllegalArgumentException e) {
				logger.error("Invalid view level ({0}) for \"{1}\"", new Object[] {viewLevelAsString, componentAliasViewLevel});
			}
		} else if (componentAliasViewLevel.toLowerCase().indexOf(MENU_NAME_PREFIX) == -1) {//menu items may be without view levels...
			logger.warn("No view level property for \"{0}\"!", new Object[] {componentAliasViewLevel});
		}
		// With neither a table entry nor a valid file entry there is no level to compare, and the
		// group is shown.
		if (groupMinViewLevel != null) {
			res = false;
			if (curView.ordinal() >= groupMinViewLevel)
			{
				res = true;
				if (checkBoard && gStatic != null)
					res = gStatic.checkBoard();
			}
		}
		return res;
	}
	
	/**
	 * Without a tab panel the alias is built by walking the parent chain, and board requirements
	 * are checked.
	 */
	public static boolean canShowGroup(Component component)
	{
		return canShowGroup(component, null, true);
	}
	
	public static VIEW getCurViewLevel()
	{
		return curView;
	}
	
	/**
	 * Only the static field changes. Components already processed keep their state until
	 * canShowGroup or processComponentChildsViewLevel runs again.
	 */
	public static void setCurViewLevel(VIEW curView)
	{
		GroupView.curView = curView;
	}
	
	/**
	 * Returns null for names not in the table.
	 */
	public static GroupView getGroupView(String groupName)
	{
		GroupView groupView = null;
		
		groupView = groups.get(groupName);
		
		return groupView;
	}
	
	/**
	 * Named instances of these classes get their own view-level entries, and their children are
	 * never visited.
	 */
	private static final Class[] restrictedClasses = new Class[]{JLabel.class, JSpinner.class, JTextField.class, JComboBox.class, JCheckBox.class, JButton.class, JRadioButton.class};
	
	/**
	 * Stops at the first named restricted control and recurses through everything else. A new
	 * control gets "GROUP", meaning it follows its group, and is counted in the return value.
	 * Every alias found, new or existing, is added to currentComponentAliases so the pruning step
	 * keeps it.
	 */
	private static int updateViewLevelOfChildComponents(Component parent, String prefix, HashSet<String> currentComponentAliases) {
		int appended = 0;
		if (isComponentRestrictChecked(parent)) {
			String componentViewLevelAlias = prefix + "." + parent.getName() + ".viewLevel";
			if (!componentViewLevels.containsKey(componentViewLevelAlias)) {
				componentViewLevels.put(componentViewLevelAlias, "GROUP");
				appended++;
			}
			currentComponentAliases.add(componentViewLevelAlias);
		} else if (parent instanceof Container) {
			for (Component child : ((Container)parent).getComponents()) {
				appended += updateViewLevelOfChildComponents(child, prefix, currentComponentAliases);
			}
		}
		return appended;
	}
	
	/**
	 * The order of steps matters. It first loads the file and snapshots its keys, then adds
	 * missing entries for every group and control of every tab. Next it removes snapshot keys not
	 * seen in this pass, and finally it saves. Existing values are never overwritten, so edited
	 * levels persist. Example: a stale "tabA.groupOld.viewLevel" is dropped. Iterating the
	 * snapshot rather than the live key set lets entries be removed during the loop.
	 */
	public static void updateComponentViewLevelsPropertiesFile(ITabbedPanel[] tabbedPanels) {
		loadComponentViewLevels();
		HashSet<String> loadedComponentAliases = new HashSet();
		for (Object componentAlias : componentViewLevels.keySet()) {
			loadedComponentAliases.add((String)componentAlias);
		}
		HashSet<String> currentComponentAliases = new HashSet();
		int appended = 0;
		for (ITabbedPanel tabbedPanel : tabbedPanels) {
			for (Component group : tabbedPanel.getGroups()) {
				String groupAlias = tabbedPanel.getName() + "." + group.getName();
				//find in component view levels list
				String groupViewLevel = VIEW.DEVELOPER.name();
				GroupView groupView = null;
				if ((groupView = getGroupView(group.getName())) != null) {
					groupViewLevel = groupView.minViewLevel.name();
				}
				String componentViewLevelAlias = groupAlias + ".viewLevel";
				if (!componentViewLevels.containsKey(componentViewLevelAlias)) {
					appended++;
					componentViewLevels.put(componentViewLevelAlias, groupViewLevel);
				}
				currentComponentAliases.add(componentViewLevelAlias);
				appended += updateViewLevelOfChildComponents(group, groupAlias, currentComponentAliases);
			}
		}
		logger.trace("Updated component view levels: {0}", new Object[] {new Integer(appended)});
		logger.trace("Removing unused component aliases...");
		int removed = 0;
		for (String componentAlias : loadedComponentAliases) {
			if (!currentComponentAliases.contains(componentAlias)) {
				removed++;
				componentViewLevels.remove(componentAlias);
			}
		}
		logger.trace("Removed: {0}", new Object[] {new Integer(removed)});
		saveComponentViewLevels();
	}
	
	/**
	 * Loads into the shared map without clearing it, so entries merge with any already present. A
	 * missing file is only logged as a warning and leaves the map as it was.
	 */
	private static void loadComponentViewLevels() {
		logger.trace("Loading component view levels of \"{0}\"...", new Object[] {getComponentViewLevelsFilePath()});
		try {
			FileInputStream in = new FileInputStream(getComponentViewLevelsFilePath());
			try {
				componentViewLevels.load(in);
			} finally {
				in.close();
			}
			logger.trace("Component view levels loaded: {0}", new Object[] {new Integer(componentViewLevels.keySet().size())});
		} catch (FileNotFoundException fnfe) {
			logger.warn("File doesn't exist.");
		} catch (IOException e) {
			logger.error("Error loading properties file \"{0}\": {1}", new Object[] {getComponentViewLevelsFilePath(), e.toString()});
		}
	}
	
	/**
	 * Rewrites the whole file from the in-memory map, so entries added or removed since loading
	 * take effect on disk.
	 */
	private static void saveComponentViewLevels() {
		logger.trace("Resaving component view levels at \"{0}\"...", new Object[] {getComponentViewLevelsFilePath()});
		try {
			FileOutputStream out = new FileOutputStream(getComponentViewLevelsFilePath());
			try {
				componentViewLevels.store(out, "component alias = it's view level");
			} finally {
				out.close();
			}
			logger.trace("Component view levels resaved: {0}", new Object[] {new Integer(componentViewLevels.keySet().size())});
		} catch (IOException e) {
			logger.error("Error saving component view levels at file \"{0}\": {1}", new Object[] {getComponentViewLevelsFilePath(), e.toString()});
		}
	}
	
	/**
	 * A failure is logged and null is returned. The field stays null, so the next call tries
	 * again.
	 */
	private static String getComponentViewLevelsFilePath() {
		if (componentViewLevelsFilePath == null) {
			try {
				componentViewLevelsFilePath = Settings.getPropertiesFileName(COMPONENT_VIEW_LEVELS_FILE_NAME, true);
			} catch (Exception e) {
				logger.error("Error constructing component view levels file path: " + e.toString());
			}
		}
		return componentViewLevelsFilePath;
	}
	
	/**
	 * One shared instance, so the contains() check and removal by identity can find it. When
	 * "enabled" turns true, it is switched back off; the resulting change to false is ignored
	 * here, so there is no loop.
	 */
	private static final PropertyChangeListener ENABLED_GUARD = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getSource() instanceof Component) {
				Component source = (Component)evt.getSource();
				if (evt.getNewValue() instanceof Boolean && ((Boolean) evt.getNewValue()).booleanValue()) {
					source.setEnabled(false);
				}
			}
		}
	};
	
	private static void removeComponentEnabledPropertyChangeListeners(Component component) {
		component.removePropertyChangeListener("enabled", ENABLED_GUARD);
	}
	
	/**
	 * Returns false only for a named restricted control whose stored level is a valid name above
	 * the current level. "GROUP", missing or invalid entries, and all other components give true.
	 * The component itself is not changed.
	 */
	public static boolean isComponentEnabled(Component component) {
		if (isComponentRestrictChecked(component)) {
			String componentViewLevelAlias = getComponentAlias(component) + ".viewLevel";
			if (componentViewLevels.containsKey(componentViewLevelAlias)) {
				String componentViewLevelString = (String)componentViewLevels.get(componentViewLevelAlias);
				if (!"GROUP".equals(componentViewLevelString)) {
					try {
						return curView.ordinal() >= VIEW.valueOf(componentViewLevelString).ordinal();
					} catch (IllegalArgumentException e) {
						logger.error("Invalid view level ({0}) of \"{1}\"!", new Object[] {componentViewLevelString, componentViewLevelAlias});
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Applies each named restricted control's stored level and recurses into other containers.
	 * "GROUP" entries leave the control untouched. An invalid level is logged and treated as
	 * enabled, so the control is enabled and its guard removed. The contains() check keeps
	 * repeated calls from registering the guard twice.
	 */
	public static void processComponentChildsViewLevel(Component component) {
		if (isComponentRestrictChecked(component)) {
			String componentViewLevelAlias = getComponentAlias(component) + ".viewLevel";
			if (componentViewLevels.containsKey(componentViewLevelAlias)) {
				try {
					String componentViewLevelString = (String)componentViewLevels.get(componentViewLevelAlias);
					if (!"GROUP".equals(componentViewLevelString)) {
						boolean enabled = true;
						try {
							enabled = GroupView.curView.ordinal() >= VIEW.valueOf(componentViewLevelString).ordinal();
						} catch (IllegalArgumentException e) {
							logger.error("Invalid view level ({0}) of \"{1}\"!", new Object[] {componentViewLevelString, componentViewLevelAlias});
						}
						if (!enabled) {
							if (component.isEnabled())
								component.setEnabled(false);
							// keep the component disabled whenever something tries to enable it
							if (!Arrays.asList(component.getPropertyChangeListeners("enabled")).contains(ENABLED_GUARD))
								component.addPropertyChangeListener("enabled", ENABLED_GUARD);
						} else {
							// The guard must be removed before re-enabling, otherwise it would
							// immediately disable the component again.
							removeComponentEnabledPropertyChangeListeners(component);
							if (!component.isEnabled())
								component.setEnabled(true);
						}
					}
				} catch (Exception e) {
					logger.error("Error checking view level for \"{0}\": {1}", new Object[] {componentViewLevelAlias, e.toString()});
				}
			}
		} else if (component instanceof Container) {
			for (Component child : ((Container)component).getComponents()) processComponentChildsViewLevel(child);
		}
	}
}
