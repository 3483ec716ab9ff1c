/*
 * Builds and runs the main window of a desktop tool that configures a board over a serial link.
 * The window holds the connection, profile, tab and status areas and answers menu and button
 * actions. Connecting goes through SerialPortService and ConnectThread. Once setConnected(true)
 * runs with a non-zero firmware version, all parameters are read and RealtimeDataThread starts,
 * and its data arrives in updateRealtimeData. Board parameters live in the shared
 * BoardParams.getCurParams() object: updateBoardParams pushes them into every tab panel, and
 * applyBoardParams pulls edited UI values back before any write, save, compare or profile switch.
 * Long tasks report through the IProgressListener callbacks.
 */
package callalin;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

import sbgc.common.IProfileTemplate;
import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardParamsSavedData;
import sbgc.object.DebugVar;
import sbgc.object.DebugVars;
import sbgc.object.ErrorInfo;
import sbgc.object.RealtimeData;
import sbgc.object.Sprav;
import sbgc.service.BackupIMUCalibThread;
import sbgc.service.ConnectThread;
import sbgc.service.RealtimeDataThread;
import sbgc.service.RestoreIMUCalibThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;
import sbgc.service.upgrade.IProgressListener;
import sbgc.service.upgrade.VersionImpl;
import sbgc.ui.AnglePanel;
import sbgc.ui.GroupView;
import sbgc.ui.IProfileTemplatesListener;
import sbgc.ui.ITabbedPanel;
import sbgc.ui.JPanelAdjVars;
import sbgc.ui.ParamsUIFactory;
import sbgc.ui.RCDataPanel;
import sbgc.ui.SpravComboBoxModel;
import sbgc.ui.TabbedPanelAnalyze;
import sbgc.ui.TabbedPanelCAN;
import sbgc.ui.TabbedPanelDebug;
import sbgc.ui.TabbedPanelEncoders;
import sbgc.ui.TabbedPanelExtraMotors;
import sbgc.ui.TabbedPanelFirmwareUpdate;
import sbgc.ui.TabbedPanelFollow;
import sbgc.ui.TabbedPanelHardwareSettings;
import sbgc.ui.TabbedPanelJoystick;
import sbgc.ui.TabbedPanelMavlink;
import sbgc.ui.TabbedPanelMonitoring;
import sbgc.ui.TabbedPanelRCSettings;
import sbgc.ui.TabbedPanelScripting;
import sbgc.ui.TabbedPanelService;
import sbgc.ui.TabbedPanelStabilizationSettings;
import sbgc.ui.Utils;
import sbgc.utils.BGCJFileSaver;
import sbgc.utils.FileUtil;
import sbgc.utils.HexUtil;
import sbgc.utils.Log;
import sbgc.utils.Settings;
import sbgc.utils.xml.XmlUtils;

/**
 * Main frame view. It implements IProgressListener so long serial tasks such as parameter writes
 * can drive its progress dialog or inline bar. It implements IProfileTemplatesListener so both
 * "save using template" submenus are rebuilt whenever the set of templates changes.
 */
public class CallaLinView extends FrameView implements IProgressListener,
                                                            IProfileTemplatesListener {

  /**
   * Localized strings, colors and icons for this view. It is assigned only after initComponents
   * and rebuildProfileTemplatesMenu have run, so code reached during those two calls must use its
   * own map, as initComponents does. The template action reads this field only later, when it is
   * clicked.
   */
  private final ResourceMap resourceMap;
  public final ActionMap actionMap;
  private static final Log logger = new Log(Logger.getLogger(CallaLinView.class.getName()));
  /**
   * Profile index last applied by the profile combo box handler. The handler compares the new
   * selection against it, so selecting the same index again does not re-apply the UI values.
   * setSelectedProfile updates it before changing the combo so that a programmatic change is not
   * treated as a user switch.
   */
  private int oldProfile = 0;
  // dialogs
  DialogProgress progressDialog = null;
  /**
   * Window size recorded by onAfterShow and again on entering full screen. Leaving full screen
   * restores the frame to this size, so onAfterShow must have run before full screen is first
   * toggled off.
   */
  private Dimension initSize = null;
  /**
   * Three dials indexed by axis: 0 roll, 1 pitch, 2 the compass dial placed in the yaw panel.
   * updateRealtimeData routes angles, power and debug vars into this array by axis index, so a
   * DebugVar axis must be 0, 1 or 2.
   */
  private AnglePanel [] anglePanels = new AnglePanel[3];
  private RCDataPanel batPanel;
  /**
   * Five profile toggle buttons in profile order. Button i activates board profile i in
   * buttonActivateProfile. It is also selected when realtime data reports profile i as the active
   * one.
   */
  private JToggleButton[] buttonProfiles;
  /**
   * True from onProgressStart until onProgressFinish. Read through isInProgress.
   */
  private boolean inProgress = false;
  /**
   * Shared hover listener that shows a component's tooltip in the error description label. It is
   * kept in a field so setToolTipListener can attach it to components created later.
   */
  private MouseListener toolTipMouseListener = null;

  /* panels */
  private ITabbedPanel[] tabPanels;
  /**
   * The sixteen tab panels are created in the constructor with this view as owner. The order of
   * the tabPanels array, not of these fields, sets the tab order and the order in which update,
   * apply and close calls reach the panels.
   */
  public final TabbedPanelStabilizationSettings panelStabilizationSettings;
  public final TabbedPanelHardwareSettings panelHardwareSettings;
  public final JPanelAdjVars panelAdjVars;
  public final TabbedPanelFirmwareUpdate panelFirmwareUpdate;
  public final TabbedPanelRCSettings panelRCSettings;
  public final TabbedPanelService panelService;
  public final TabbedPanelFollow panelFollow;
  public final TabbedPanelEncoders panelEncoders;
  public final TabbedPanelMavlink panelMavlink;
  public final TabbedPanelScripting panelScripting;
  public final TabbedPanelAnalyze panelAnalyze;
  public final TabbedPanelDebug panelDebug;
  public final TabbedPanelMonitoring panelMonitoring;
  public final TabbedPanelCAN panelCAN;
  public final TabbedPanelExtraMotors panelExtraMotors;
  public final TabbedPanelJoystick panelJoystick;
  /**
   * Created on first use by showAboutBox and reused after that.
   */
  private JDialog aboutBox;
  /**
   * True while the serial port is open. It differs from isConnected, which becomes true only when
   * setConnected(true) marks the board as identified. connectDisconnect toggles on this flag, and
   * setPortList will not replace the port list while it is set.
   */
  private boolean isPortConnected = false;
  private boolean isConnected = false;
  /**
   * Set and cleared together with isConnected in setConnected. stopSerialCommunication also clears
   * it, once it has stopped the realtime thread and command parsing.
   */
  private boolean serialCommunicationActive = false;
  /**
   * Last port passed to connect. It is static so a later connect(null, ...) reconnects to the same
   * port without reading the combo box.
   */
  private static String latestPortName = null;

  /**
   * Highest view level the user may pick, read from the view.level.max setting. The level stored
   * in view.level is capped at this value, and menu items above it are disabled.
   */
  private static GroupView.VIEW maxViewLevel = GroupView.VIEW.DEVELOPER;
  /**
   * Profile index whose toggle button was last selected. Starting at -1 makes the first realtime
   * packet always select a button.
   */
  private int activeProfile = -1;
  /**
   * Timestamp before which low-rate realtime updates are skipped. Each low-rate pass sets it 500
   * ms ahead.
   */
  private long lastRTUpdateTime;
  /**
   * Set once the user has accepted writing from an older GUI version, so that warning is shown
   * once only. setConnected resets it on every connection change.
   */
  boolean is_write_from_old_GUI_confirmed;
  /**
   * True only while updateBoardParams is pushing values into the panels. Panels can read it
   * through isParamsUpdated to tell programmatic value changes from user edits.
   */
  boolean paramsUpdated = false;
  /**
   * Last calibration mode seen in realtime data. A change refreshes calibModeInfo, which
   * updateStatus appends after curStatusInfo.
   */
  int calibMode;
  String calibModeInfo;
  String curStatusInfo;

  /**
   * Builds the window in a fixed order. Components come first, then view level limits, tab panels,
   * menus, port list, dials and the initial disconnected state. Each step depends on the fields
   * the earlier ones fill.
   */
  public CallaLinView(SingleFrameApplication app) {
    super(app);

    JFrame frame = getFrame();
    // The layout uses absolute pixel positions, so the frame is not resizable. Only fullScreen
    // changes its size.
    frame.setResizable(false);
    frame.setTitle(CallaLinApp.getResourceMap().getString("Application.title") + " v"+CallaLinApp.version.toString());
    frame.setIconImage(new ImageIcon(getClass().getResource("/callalin/resources/app-icon.png")).getImage());
    // The close adapter notifies every tab panel and saves settings when the window is closing.
    frame.addWindowListener(new CallaLinView.CloseWindowAdapter());

    // initComponents must come first. rebuildProfileTemplatesMenu fills the two template submenus
    // that initComponents creates.
    initComponents();
    rebuildProfileTemplatesMenu();

    // Routes incoming serial commands to the shared dispatcher before any connection can be
    // opened.
    SerialCommandProcessor.setCommandListener(SerialCommandDispatcher.getInstance());

    resourceMap = getResourceMap();
    actionMap = Application.getInstance(CallaLinApp.class).getContext().getActionMap(CallaLinView.class, this);
    // Applies the view level limits. A stored level declared after the maximum in the VIEW enum is
    // replaced by the maximum. A missing or unknown setting makes valueOf throw, so the catch
    // keeps the defaults.
    try {
      String maxViewStr = Settings.get("view.level.max");
      if(maxViewStr != null)
        maxViewLevel = GroupView.VIEW.valueOf(maxViewStr);
      GroupView.VIEW curView = GroupView.VIEW.valueOf(Settings.get("view.level","BASIC"));
      GroupView.setCurViewLevel(curView.compareTo(maxViewLevel) <= 0 ? curView : maxViewLevel);

      // Disables view level menu items above the maximum. Each item's level comes from its name
      // with the "menuViewLevel" prefix removed; for example, menuViewLevelEXPERT gives EXPERT.
      // Items whose names do not parse are skipped by the inner catch.
      for(Component _menuItem : menuViewLevel.getMenuComponents()) {
        try {
          JRadioButtonMenuItem item = (JRadioButtonMenuItem)_menuItem;
          GroupView.VIEW v = GroupView.VIEW.valueOf(item.getName().substring("menuViewLevel".length()));
          item.setEnabled(v.compareTo(maxViewLevel) <= 0);
        } catch(Exception e) {
          // nothing to do
        }
      }
    } catch(Exception e) {
      // nothing to do
    }
    // Panels are created after the view level is set and after resourceMap is assigned. Each panel
    // receives this view as its owner.
    panelStabilizationSettings = new TabbedPanelStabilizationSettings(this);
    panelHardwareSettings = new TabbedPanelHardwareSettings(this);
    panelAdjVars = new JPanelAdjVars(this);
    panelFirmwareUpdate = new TabbedPanelFirmwareUpdate(this);
    panelRCSettings = new TabbedPanelRCSettings(this);
    panelService = new TabbedPanelService(this);
    panelFollow = new TabbedPanelFollow(this);
    panelEncoders = new TabbedPanelEncoders(this);
    panelMavlink = new TabbedPanelMavlink(this);
    panelScripting = new TabbedPanelScripting(this);
    panelAnalyze = new TabbedPanelAnalyze(this);
    panelDebug = new TabbedPanelDebug(this);
    panelMonitoring = new TabbedPanelMonitoring(this);
    panelCAN = new TabbedPanelCAN(this);
    panelExtraMotors = new TabbedPanelExtraMotors(this);
    panelJoystick = new TabbedPanelJoystick(this);
    // This order is the tab order. applyBoardParams also walks it and stops at the first panel
    // that fails.
    tabPanels = new ITabbedPanel[]{ panelStabilizationSettings, panelRCSettings, panelJoystick, panelFollow,
              panelHardwareSettings, panelService, panelAdjVars, panelFirmwareUpdate, panelEncoders, panelMavlink,
              panelScripting, panelAnalyze, panelDebug, panelMonitoring, panelCAN, panelExtraMotors };

    buttonProfiles = new JToggleButton[]{
                        jToggleButtonProfile1, jToggleButtonProfile2, jToggleButtonProfile3,
                        jToggleButtonProfile4, jToggleButtonProfile5
    };

    // create languages menu
    for(int i=1;i<30;i++) {
      String s = resourceMap.getString("lang." + i);
      if(s != null) {
        final String [] lang = s.split(":");
        if(lang.length < 3) {
          continue;
        }
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(lang[2]);
        item.setName(GroupView.MENU_NAME_PREFIX + lang[0]);
        item.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            changeLocale(lang[0], lang[1]);
          }
        });
        // The button group keeps one language selected at a time.
        buttonGroupLang.add(item);
        languageMenu.add(item);
      }
    }
    // remove 'Language' menu, if it contains zero or 1 item
    if(languageMenu.getMenuComponentCount() <= 1)
      menuBar.remove(languageMenu);
    changeLocaleMenuSelection();

    // remove empty menues
    for(int i=0;i<menuBar.getMenuCount();i++) {
      if(menuBar.getMenu(i).getText().isEmpty()) {
        menuBar.remove(i);
        i--;
      }
    }

    // Uses the built-in three-theme list when the resource map defines no view.themes value.
    String themes = resourceMap.getString("view.themes");
    if(themes == null || themes.isEmpty()) {
      themes = "Classic,HighContrastDark,HighContrastLight";
    }
    // Theme items are inserted from index 2 of the View menu. That puts them after the view level
    // submenu and the first separator and before the second one; each insert moves the position on
    // by one, so themes keep their listed order.
    int pos = 2;
    // The split pattern also strips spaces around commas, so "Classic , HighContrastDark" gives
    // two clean names.
    for(final String theme : themes.split("\\s*,\\s*")) {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(theme);
      item.setName(GroupView.MENU_NAME_PREFIX + theme);
      item.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          CallaLinApp.setTheme(theme, true);
        }
      });
      buttonGroupView.add(item);
      viewMenu.insert(item, pos++);
    }
    // Marks the active theme and view level in the menus, matching item names case-insensitively.
    changeViewMenuSelection();
    changeViewLevelMenuSelection();
    isPortConnected = false;
    jButtonConnect.setText(resourceMap.getString("jButtonConnect.connect.text"));
    // A failure to initialize the serial service is only logged. The window still opens with
    // whatever port list setPortList could build.
    try {
      SerialPortService.initSerialPortService();
      setPortList();
    } catch(Exception ex) {
      logger.error(ex.toString());
    }

    setProjectLink(jLabelURL, null);

    // monitor mouse hover to display validation error in status bar
    toolTipMouseListener = new MouseListener() {
      public void mouseClicked(MouseEvent e) {
      }
      public void mousePressed(MouseEvent e) {
      }
      public void mouseReleased(MouseEvent e) {
      }
      public void mouseEntered(MouseEvent e) {
        jLabelErrorDescr.setText("<html>" + ((JComponent)e.getSource()).getToolTipText() + "</html>");
      }
      public void mouseExited(MouseEvent e) {
        jLabelErrorDescr.setText(errorDescr);
      }
    };
    // Tab groups are handled separately because a panel's groups are not all inside mainPanel;
    // panels not shown as tabs live in another container.
    Utils.setToolTipListener(mainPanel, toolTipMouseListener);
    Utils.setToolTipListener(menuBar, toolTipMouseListener);
    for(ITabbedPanel p : tabPanels) {
      for(Component g : p.getGroups()) {
        if(g instanceof Container)
          Utils.setToolTipListener((Container)g, toolTipMouseListener);
      }
    }
    // Keeps tooltips visible for 30 seconds so long validation messages can be read.
    javax.swing.ToolTipManager.sharedInstance().setDismissDelay(30000);
    GroupView.updateComponentViewLevelsPropertiesFile(tabPanels);
    // Builds the tabs, menus and profile names for the current board info. When no board info is
    // set yet, this gives the disconnected layout.
    updateBoardVerUI();
    // The dial images are loaded from classpath resources. Any failure is logged, and the affected
    // dials stay unset.
    try {
      anglePanels[0] = new AnglePanel(getClass().getResource("/callalin/resources/roll.png"),
                                      getClass().getResource("/callalin/resources/circle_bg3.png"));
      anglePanels[1] = new AnglePanel(getClass().getResource("/callalin/resources/pitch.png"),
                                      getClass().getResource("/callalin/resources/circle_bg3.png"));
      anglePanels[2] = new AnglePanel(getClass().getResource("/callalin/resources/compass_arrow.png"),
                                      getClass().getResource("/callalin/resources/compass_bg3.png"));
      jPanelRollAngle.add(anglePanels[0]);
      jPanelPitchAngle.add(anglePanels[1]);
      jPanelYawAngle.add(anglePanels[2]);
    } catch(Exception e) {
      logger.stackTrace(e);
    }
    // The battery panel shows its value with one decimal place.
    batPanel = new RCDataPanel("BAT", "%.1f");
    jPanelBat.add(batPanel);
    updateError();
    updateStatus("");
    // Sets the initial disconnected state. setConnected(false) also installs empty BoardParams and
    // refreshes every panel on the event thread.
    setConnected(false);
    jProgressBarMain.setVisible(false);
    jCheckBoxConnectBLE.setSelected(Settings.is("connect.BLE"));
    updateCustomColors();
    setupKeyboardShortcuts();
  } // CallaLinView()

  /**
   * Installs a key dispatcher that sees every key event in the application before the focused
   * component. It consumes the event only when actionMap holds an action for that exact KeyStroke.
   * Each tab then gets an optional Alt shortcut from the "shortcuts.tabs.<panel name>" setting; a
   * panel with no configured key gets none.
   */
  private void setupKeyboardShortcuts() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
      @Override
      public boolean dispatchKeyEvent(java.awt.event.KeyEvent e) {
        final javax.swing.Action action = actionMap.get(KeyStroke.getKeyStrokeForEvent(e));
        if (action != null) {
          action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
          return true;
        }
        return false;
      }
    });
    for(final ITabbedPanel p : tabPanels) {
      final String actionName = "shortcuts.tabs." + p.getName();
      KeyStroke keyStroke = Settings.getShortcutKey(actionName, java.awt.event.KeyEvent.ALT_DOWN_MASK);
      if(keyStroke != null) {
        // The KeyStroke itself is the map key, so the dispatcher's lookup by KeyStroke finds this
        // action. The framework's named actions are keyed by strings and do not collide with it.
        actionMap.put(keyStroke, new AbstractAction(actionName) {
          @Override
          public void actionPerformed(ActionEvent e) {
            tabbedPaneMain.setSelectedComponent((Component)p);
          }
        });
      }
    }
  }

  /**
   * Must be called after the frame is shown. It packs the frame to its preferred size and records
   * that size for fullScreen to restore.
   */
  public void onAfterShow() {
    JFrame frame = getFrame();
    frame.pack();
    initSize = getFrame().getSize();
  }

  /**
   * Returns the selected port's "port" property, or the item's name when that property is absent.
   * With nothing selected it shows the select-port warning and returns null.
   */
  public String getSelectedPort(boolean warnIfNotSelected) {
    if(jCBPortList.getSelectedIndex() != -1) {
      Sprav p = ((SpravComboBoxModel)jCBPortList.getModel()).getCurrent();
      String name = (String)p.getProp("port");
      if(name == null)
        name = p.getName();
      return name;
    }
    showWarningMessage(resourceMap.getString("error.select_port"));
    return null;
  }

  public boolean isPortConnected() {
    return isPortConnected;
  }

  public boolean isConnected() {
    return isConnected;
  }

  public boolean isSerialCommunicationActive() {
    return serialCommunicationActive;
  }

  /**
   * True when serial traffic is running and realtime polling is not paused.
   */
  public boolean isSerialCommunicationActiveAndNotPaused() {
    return serialCommunicationActive && !RealtimeDataThread.isPaused();
  }

  public void setSelectedTab(Component tab) {
    tabbedPaneMain.setSelectedComponent(tab);
  }

  /**
   * Makes sure a board is connected, then requests the device serial number. When disconnected, it
   * opens the selected port and waits up to 5 seconds for the connect thread. If
   * setConnected(true) has still not run by then, the port is closed and a timeout warning is
   * shown.
   */
  public void updateDeviceSN() {
    if(!isConnected) {
      String port = getSelectedPort(true);
      if(port != null) {
        connect(port, true);
        // wait for the connection thread to finish
        if(ConnectThread.getThread() != null) {
          try {
            ConnectThread.getThread().join(5000);
          } catch(Exception e) {}
        }
        if(!isConnected) {
          disconnect();
          showWarningMessage(resourceMap.getString("error.serial_connect", "Timeout!"));
          return;
        }
      }
    }
    // Refreshes the serial number in the firmware panel and asks the board for its info. The reply
    // is handled elsewhere.
    if(isConnected) {
      panelFirmwareUpdate.setDeviceSN();
      SerialCommandProcessor.sendCommand(SerialCommandProcessor.getCmdBoardInfo(null));
    }
  }

  /**
   * Stores the chosen language and country and moves the menu check mark. The new locale takes
   * effect only after a restart. The first option, "Exit", returns YES_OPTION and quits; "Later"
   * is the default and closes the dialog only.
   */
  private void changeLocale(String language, String country) {
    new Locale(language, country);
    Settings.set("locale.language", language);
    Settings.set("locale.country", country);
    Settings.save();
    changeLocaleMenuSelection();
    Object[] options = { "Exit", "Later" };
    int res=JOptionPane.showOptionDialog(
        null,
        "Application should be restarted to reflect changes.",
        resourceMap.getString("messageDialog.question.title"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options, options[1]);

    if(res == JOptionPane.YES_OPTION) {
      getApplication().quit(null);
    }
  }

  /**
   * Creates the about box on first use, centered on the main frame, and shows the same instance on
   * later calls.
   */
  @Action
  public void showAboutBox() {
    if (aboutBox == null) {
      JFrame mainFrame = CallaLinApp.getApplication().getMainFrame();
      aboutBox = new CallaLinAboutBox(mainFrame);
      aboutBox.setLocationRelativeTo(mainFrame);
    }
    CallaLinApp.getApplication().show(aboutBox);
  }

  /**
   * Renames the selected profile. The dialog is prefilled with the current name. Blank input, a
   * cancelled dialog or an unchanged name does nothing. Only indexes 0 to 4 are accepted.
   */
  @Action
  public void renameProfile() {
    try{
      int profileId = jComboBoxProfile.getSelectedIndex(); // index of currently selected profile
      String previousProfileName = (String)jComboBoxProfile.getItemAt(profileId);
      
      if (profileId  < 0 || profileId > 4) return;
      
      Object returned = JOptionPane.showInputDialog(
        getFrame(), 
        resourceMap.getString("input.profile_name"), 
        resourceMap.getString("input.profile_name.title"), 
        JOptionPane.PLAIN_MESSAGE, 
        null, null, 
        (String)jComboBoxProfile.getItemAt(profileId)
      );
      
      if (returned == null || ((String)returned).trim().length() <= 0 || ((String)returned).trim().equals(previousProfileName)) {
        return;
      }
  
      // Board info holds the names when the board supports saving them. When connected they are
      // sent at once, and a failed send undoes the local change before the error is shown.
      BoardInfo boardInfo = BoardInfo.getBoardInfo();
      if(boardInfo != null && boardInfo.canSaveProfileNames()) {
        String oldName = boardInfo.profileNames[profileId];
        boardInfo.setProfileName(profileId, (String)returned);
        if(isConnected) {
          try {
            SerialCommandProcessor.sendCommand(boardInfo.formatProfileNamesCmd());
          } catch (Exception e) {
            boardInfo.setProfileName(profileId, oldName); // a refused name leaves the stored names as they were
            throw e;
          }
        }
      }
  
      // The name is also stored in the current parameters, so it is saved with profile files.
      BoardParams params = BoardParams.getCurParams();
      if (params != null) {
        params.setProfileName(profileId, (String)returned);
      }
  
      // update name
      updateBoardVerUI();
    }catch(Exception e){
      showErrorMessage("Error renaming profile: "+e.getMessage());
    }
  }

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents() {

    mainPanel = new javax.swing.JPanel();
    jPanelMain = new javax.swing.JPanel();
    jLabelURL = new javax.swing.JLabel();
    jPanelConnection = new javax.swing.JPanel();
    jButtonConnect = new javax.swing.JButton();
    jCBPortList = new javax.swing.JComboBox();
    jLabelConnState = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jLabel1 = new javax.swing.JLabel();
    labelFirmwareVersionValue = new javax.swing.JLabel();
    jCheckBoxConnectBLE = new javax.swing.JCheckBox();
    jPanelProfile = new javax.swing.JPanel();
    jComboBoxProfile = new javax.swing.JComboBox();
    jButtonRenameProfile = new javax.swing.JButton();
    jButton5 = new javax.swing.JButton();
    jButton6 = new javax.swing.JButton();
    jButtonCopy = new javax.swing.JButton();
    jToggleButtonProfile1 = new javax.swing.JToggleButton();
    jToggleButtonProfile2 = new javax.swing.JToggleButton();
    jToggleButtonProfile3 = new javax.swing.JToggleButton();
    jToggleButtonProfile4 = new javax.swing.JToggleButton();
    jToggleButtonProfile5 = new javax.swing.JToggleButton();
    jLabel3 = new javax.swing.JLabel();
    tabbedPaneMain = new javax.swing.JTabbedPane();
    jPanel4 = new javax.swing.JPanel();
    jLabelErrorTitle = new javax.swing.JLabel();
    jLabel14 = new javax.swing.JLabel();
    jLabelErrorDescr = new javax.swing.JLabel();
    jLabelI2CErrors = new javax.swing.JLabel();
    jLabelCycleTime = new javax.swing.JLabel();
    jLabel13 = new javax.swing.JLabel();
    jPanelAngles = new javax.swing.JPanel();
    jPanelYawAngle = new javax.swing.JPanel();
    jPanelRollAngle = new javax.swing.JPanel();
    jPanelPitchAngle = new javax.swing.JPanel();
    jButtonRead = new javax.swing.JButton();
    jButtonWrite = new javax.swing.JButton();
    jToggleButtonMotors = new javax.swing.JToggleButton();
    jProgressBarMain = new javax.swing.JProgressBar();
    jButton1 = new javax.swing.JButton();
    menuBar = new javax.swing.JMenuBar();
    javax.swing.JMenu fileMenu = new javax.swing.JMenu();
    menuLoadProfile = new javax.swing.JMenuItem();
    menuSaveProfile = new javax.swing.JMenuItem();
    menuSaveProfileUsingTemplate = new javax.swing.JMenu();
    menuManageProfileTemplates = new javax.swing.JMenuItem();
    menuSaveAllProfiles = new javax.swing.JMenuItem();
    menuSaveAllProfilesUsingTemplate = new javax.swing.JMenu();
    menuCopyProfile = new javax.swing.JMenuItem();
    jSeparator9 = new javax.swing.JPopupMenu.Separator();
    menuSettings = new javax.swing.JMenuItem();
    jSeparator5 = new javax.swing.JPopupMenu.Separator();
    javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
    boardMenu = new javax.swing.JMenu();
    menuReadParams = new javax.swing.JMenuItem();
    menuWriteParams = new javax.swing.JMenuItem();
    menuWriteParamsAll = new javax.swing.JMenuItem();
    jSeparator10 = new javax.swing.JPopupMenu.Separator();
    menuExecuteAction = new javax.swing.JMenu();
    jSeparator4 = new javax.swing.JPopupMenu.Separator();
    sensorMenu = new javax.swing.JMenu();
    menuCalibAcc = new javax.swing.JMenuItem();
    menuCalibrateGyro = new javax.swing.JMenuItem();
    menuCalibAccTemp = new javax.swing.JMenuItem();
    menuCalibGyroTemp = new javax.swing.JMenuItem();
    menuCalibrateHelper = new javax.swing.JMenuItem();
    jSeparator3 = new javax.swing.JPopupMenu.Separator();
    menuConfigureBluetooth = new javax.swing.JMenuItem();
    menuConfigureBluetooth1 = new javax.swing.JMenuItem();
    jSeparator11 = new javax.swing.JPopupMenu.Separator();
    menuEraseEEPROM = new javax.swing.JMenuItem();
    menuBackupManager = new javax.swing.JMenuItem();
    jSeparator12 = new javax.swing.JPopupMenu.Separator();
    menuBackupIMUCalib = new javax.swing.JMenu();
    menuBackupMainIMUCalib = new javax.swing.JMenuItem();
    menuBackupFrameIMUCalib = new javax.swing.JMenuItem();
    menuRestoreIMUCalib = new javax.swing.JMenu();
    menuRestoreMainIMUCalib = new javax.swing.JMenuItem();
    menuRestoreFrameIMUCalib = new javax.swing.JMenuItem();
    languageMenu = new javax.swing.JMenu();
    viewMenu = new javax.swing.JMenu();
    menuViewLevel = new javax.swing.JMenu();
    menuViewLevelBASIC = new javax.swing.JRadioButtonMenuItem();
    menuViewLevelADVANCED = new javax.swing.JRadioButtonMenuItem();
    menuViewLevelEXPERT = new javax.swing.JRadioButtonMenuItem();
    menuViewLevelDEVELOPER = new javax.swing.JRadioButtonMenuItem();
    jSeparator13 = new javax.swing.JPopupMenu.Separator();
    jSeparator2 = new javax.swing.JPopupMenu.Separator();
    jMenuItem1 = new javax.swing.JMenuItem();
    javax.swing.JMenu helpMenu = new javax.swing.JMenu();
    javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
    jSeparator1 = new javax.swing.JPopupMenu.Separator();
    bugReportMenuItem = new javax.swing.JMenuItem();
    statusPanel = new javax.swing.JPanel();
    javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
    jLabelStatus = new javax.swing.JLabel();
    jPanelBat = new javax.swing.JPanel();
    jLabelCurrentSens = new javax.swing.JLabel();
    buttonGroup1 = new javax.swing.ButtonGroup();
    buttonGroupLang = new javax.swing.ButtonGroup();
    buttonGroupView = new javax.swing.ButtonGroup();
    buttonGroupViewLevel = new javax.swing.ButtonGroup();
    buttonGroupProfile = new javax.swing.ButtonGroup();

    mainPanel.setName("mainPanel"); // NOI18N
    mainPanel.setLayout(new java.awt.GridBagLayout());

    jPanelMain.setName("jPanelMain"); // NOI18N
    // Every child of this panel is placed by fixed pixel coordinates (x, y, width, height). A
    // width or height of -1 means the preferred size.
    jPanelMain.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jLabelURL.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabelURL.setName("jLabelURL"); // NOI18N
    jPanelMain.add(jLabelURL, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 90, 190, 20));

    // initComponents uses local resource and action maps because the resourceMap and actionMap
    // fields are assigned only after this method returns.
    org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(CallaLinView.class);
    jPanelConnection.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupConnection.border.title"))); // NOI18N
    jPanelConnection.setName("groupConnection"); // NOI18N
    jPanelConnection.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(CallaLinView.class, this);
    // setAction binds the button to the @Action method of that name, including its
    // enabledProperty. The setText call that follows replaces the action's text with the localized
    // label.
    jButtonConnect.setAction(actionMap.get("connectDisconnect")); // NOI18N
    jButtonConnect.setText(resourceMap.getString("buttonConnect.text")); // NOI18N
    jButtonConnect.setName("buttonConnect"); // NOI18N
    jPanelConnection.add(jButtonConnect, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 20, 150, 30));

    jCBPortList.setName("comboBoxPortList"); // NOI18N
    // The port list is rebuilt each time the drop-down opens, so newly attached ports appear
    // without restarting.
    jCBPortList.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
        jCBPortListPopupMenuWillBecomeVisible(evt);
      }
      public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
      }
      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
      }
    });
    jPanelConnection.add(jCBPortList, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 200, -1));

    jLabelConnState.setText(resourceMap.getString("labelConnectionState.text")); // NOI18N
    jLabelConnState.setName("labelConnectionState"); // NOI18N
    jPanelConnection.add(jLabelConnState, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 60, 160, -1));

    jLabel2.setText(resourceMap.getString("labelFirmware.text")); // NOI18N
    jLabel2.setName("labelFirmware"); // NOI18N
    jPanelConnection.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 60, 70, -1));

    jLabel1.setText(resourceMap.getString("labelBoard.text")); // NOI18N
    jLabel1.setName("labelBoard"); // NOI18N
    jPanelConnection.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 50, -1));

    labelFirmwareVersionValue.setText(resourceMap.getString("labelFirmwareVersion.text")); // NOI18N
    labelFirmwareVersionValue.setName("labelFirmwareVersion"); // NOI18N
    jPanelConnection.add(labelFirmwareVersionValue, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 60, 130, -1));

    jCheckBoxConnectBLE.setText(resourceMap.getString("jCheckBoxConnectBLE.text")); // NOI18N
    jCheckBoxConnectBLE.setToolTipText(resourceMap.getString("jCheckBoxConnectBLE.toolTipText")); // NOI18N
    jCheckBoxConnectBLE.setName("jCheckBoxConnectBLE"); // NOI18N
    jPanelConnection.add(jCheckBoxConnectBLE, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 20, -1, -1));

    jPanelMain.add(jPanelConnection, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 430, 90));

    jPanelProfile.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("groupProfile.border.title"))); // NOI18N
    jPanelProfile.setName("groupProfile"); // NOI18N
    jPanelProfile.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jComboBoxProfile.setToolTipText(resourceMap.getString("comboBoxProfile.toolTipText")); // NOI18N
    jComboBoxProfile.setName("comboBoxProfile"); // NOI18N
    // Every item change goes to jComboBoxProfileItemStateChanged. That handler ignores deselect
    // events and changes made while the list is being refilled.
    jComboBoxProfile.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        jComboBoxProfileItemStateChanged(evt);
      }
    });
    jPanelProfile.add(jComboBoxProfile, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 270, -1));

    jButtonRenameProfile.setAction(actionMap.get("renameProfile")); // NOI18N
    jButtonRenameProfile.setIcon(resourceMap.getIcon("buttonProfileRename.icon")); // NOI18N
    jButtonRenameProfile.setText(resourceMap.getString("buttonProfileRename.text")); // NOI18N
    jButtonRenameProfile.setToolTipText(resourceMap.getString("buttonProfileRename.toolTipText")); // NOI18N
    jButtonRenameProfile.setMargin(new java.awt.Insets(2, 10, 2, 10));
    jButtonRenameProfile.setName("buttonProfileRename"); // NOI18N
    jPanelProfile.add(jButtonRenameProfile, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 20, 100, 30));

    jButton5.setAction(actionMap.get("loadProfile")); // NOI18N
    jButton5.setText(resourceMap.getString("buttonProfileLoad.text")); // NOI18N
    jButton5.setToolTipText(resourceMap.getString("buttonProfileLoad.toolTipText")); // NOI18N
    jButton5.setName("buttonProfileLoad"); // NOI18N
    jPanelProfile.add(jButton5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 120, 30));

    jButton6.setAction(actionMap.get("saveProfile")); // NOI18N
    jButton6.setText(resourceMap.getString("buttonProfileSave.text")); // NOI18N
    jButton6.setToolTipText(resourceMap.getString("buttonProfileSave.toolTipText")); // NOI18N
    jButton6.setName("buttonProfileSave"); // NOI18N
    jPanelProfile.add(jButton6, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 50, 120, 30));

    jButtonCopy.setAction(actionMap.get("copyProfile")); // NOI18N
    jButtonCopy.setText(resourceMap.getString("jButtonCopy.text")); // NOI18N
    jButtonCopy.setToolTipText(resourceMap.getString("jButtonCopy.toolTipText")); // NOI18N
    jButtonCopy.setMargin(new java.awt.Insets(2, 10, 2, 10));
    jButtonCopy.setName("jButtonCopy"); // NOI18N
    jPanelProfile.add(jButtonCopy, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 20, 100, 30));

    // All five profile buttons share one action. buttonActivateProfile finds whichever button is
    // selected, and the button group allows only one.
    jToggleButtonProfile1.setAction(actionMap.get("buttonActivateProfile")); // NOI18N
    buttonGroupProfile.add(jToggleButtonProfile1);
    jToggleButtonProfile1.setText(resourceMap.getString("jToggleButtonProfile1.text")); // NOI18N
    jToggleButtonProfile1.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jToggleButtonProfile1.setName("jToggleButtonProfile1"); // NOI18N
    jPanelProfile.add(jToggleButtonProfile1, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 50, 30, 30));

    jToggleButtonProfile2.setAction(actionMap.get("buttonActivateProfile")); // NOI18N
    buttonGroupProfile.add(jToggleButtonProfile2);
    jToggleButtonProfile2.setText(resourceMap.getString("jToggleButtonProfile2.text")); // NOI18N
    jToggleButtonProfile2.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jToggleButtonProfile2.setName("jToggleButtonProfile2"); // NOI18N
    jPanelProfile.add(jToggleButtonProfile2, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 50, 30, 30));

    jToggleButtonProfile3.setAction(actionMap.get("buttonActivateProfile")); // NOI18N
    buttonGroupProfile.add(jToggleButtonProfile3);
    jToggleButtonProfile3.setText(resourceMap.getString("jToggleButtonProfile3.text")); // NOI18N
    jToggleButtonProfile3.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jToggleButtonProfile3.setName("jToggleButtonProfile3"); // NOI18N
    jPanelProfile.add(jToggleButtonProfile3, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 50, 30, 30));

    jToggleButtonProfile4.setAction(actionMap.get("buttonActivateProfile")); // NOI18N
    buttonGroupProfile.add(jToggleButtonProfile4);
    jToggleButtonProfile4.setText(resourceMap.getString("jToggleButtonProfile4.text")); // NOI18N
    jToggleButtonProfile4.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jToggleButtonProfile4.setName("jToggleButtonProfile4"); // NOI18N
    jPanelProfile.add(jToggleButtonProfile4, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 50, 30, 30));

    jToggleButtonProfile5.setAction(actionMap.get("buttonActivateProfile")); // NOI18N
    buttonGroupProfile.add(jToggleButtonProfile5);
    jToggleButtonProfile5.setText(resourceMap.getString("jToggleButtonProfile5.text")); // NOI18N
    jToggleButtonProfile5.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jToggleButtonProfile5.setName("jToggleButtonProfile5"); // NOI18N
    jPanelProfile.add(jToggleButtonProfile5, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 50, 30, 30));

    jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
    jLabel3.setName("jLabel3"); // NOI18N
    jPanelProfile.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 60, 80, -1));

    jPanelMain.add(jPanelProfile, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 0, 500, 90));

    tabbedPaneMain.setName("tabbedPane"); // NOI18N
    tabbedPaneMain.setPreferredSize(new java.awt.Dimension(500, 459));
    // The change handler currently does nothing.
    tabbedPaneMain.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        tabbedPaneMainStateChanged(evt);
      }
    });
    // The tab pane sits under the connection and profile groups and is filled only by
    // updateBoardVerUI.
    jPanelMain.add(tabbedPaneMain, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 90, 740, 410));

    // Info strip at the bottom of the main panel. It shows error titles and descriptions and the
    // I2C error and cycle time counters.
    jPanel4.setBackground(resourceMap.getColor("JPanelInfo.background")); // NOI18N
    jPanel4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    jPanel4.setName("JPanelInfo"); // NOI18N
    jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jLabelErrorTitle.setFont(jLabelErrorTitle.getFont().deriveFont(jLabelErrorTitle.getFont().getStyle() | java.awt.Font.BOLD));
    jLabelErrorTitle.setForeground(resourceMap.getColor("labelErrorTitle.foreground")); // NOI18N
    jLabelErrorTitle.setText(resourceMap.getString("labelErrorTitle.text")); // NOI18N
    jLabelErrorTitle.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    jLabelErrorTitle.setName("labelErrorTitle"); // NOI18N
    jPanel4.add(jLabelErrorTitle, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 1, 487, 30));

    jLabel14.setForeground(resourceMap.getColor("labelErrorsCount.foreground")); // NOI18N
    jLabel14.setText(resourceMap.getString("labelErrorsCount.text")); // NOI18N
    jLabel14.setName("labelErrorsCount"); // NOI18N
    jPanel4.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 1, -1, -1));

    jLabelErrorDescr.setForeground(resourceMap.getColor("labelErrorDescr.foreground")); // NOI18N
    jLabelErrorDescr.setText(resourceMap.getString("labelErrorDescr.text")); // NOI18N
    jLabelErrorDescr.setName("labelErrorDescr"); // NOI18N
    jPanel4.add(jLabelErrorDescr, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 20, 690, 79));

    jLabelI2CErrors.setText(resourceMap.getString("jLabelI2CErrors.text")); // NOI18N
    jLabelI2CErrors.setName("jLabelI2CErrors"); // NOI18N
    jPanel4.add(jLabelI2CErrors, new org.netbeans.lib.awtextra.AbsoluteConstraints(693, 1, 46, -1));

    jLabelCycleTime.setText(resourceMap.getString("jLabelCycleTime.text")); // NOI18N
    jLabelCycleTime.setName("jLabelCycleTime"); // NOI18N
    jPanel4.add(jLabelCycleTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(589, 1, 35, -1));

    jLabel13.setForeground(resourceMap.getColor("jLabel13.foreground")); // NOI18N
    jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
    jLabel13.setName("jLabel13"); // NOI18N
    jPanel4.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(504, 1, -1, -1));

    jPanelMain.add(jPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 550, 740, 100));

    jPanelAngles.setName("jPanelAngles"); // NOI18N
    jPanelAngles.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jPanelYawAngle.setName("jPanelYawAngle"); // NOI18N
    jPanelYawAngle.setPreferredSize(new java.awt.Dimension(171, 171));
    jPanelYawAngle.setLayout(new javax.swing.BoxLayout(jPanelYawAngle, javax.swing.BoxLayout.LINE_AXIS));
    jPanelAngles.add(jPanelYawAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, -1, -1));

    jPanelRollAngle.setName("jPanelRollAngle"); // NOI18N
    jPanelRollAngle.setPreferredSize(new java.awt.Dimension(171, 171));
    jPanelRollAngle.setLayout(new javax.swing.BoxLayout(jPanelRollAngle, javax.swing.BoxLayout.LINE_AXIS));
    jPanelAngles.add(jPanelRollAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 185, -1, -1));

    jPanelPitchAngle.setName("jPanelPitchAngle"); // NOI18N
    jPanelPitchAngle.setPreferredSize(new java.awt.Dimension(171, 171));
    jPanelPitchAngle.setLayout(new javax.swing.BoxLayout(jPanelPitchAngle, javax.swing.BoxLayout.LINE_AXIS));
    jPanelAngles.add(jPanelPitchAngle, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 360, -1, -1));

    // Roll, pitch and yaw dial hosts are stacked in a column to the right of the tabs. The dials
    // are added in the constructor.
    jPanelMain.add(jPanelAngles, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 100, -1, -1));

    jButtonRead.setAction(actionMap.get("buttonReadParams")); // NOI18N
    jButtonRead.setText(resourceMap.getString("buttonRead.text")); // NOI18N
    jButtonRead.setToolTipText(resourceMap.getString("buttonRead.toolTipText")); // NOI18N
    jButtonRead.setName("buttonRead"); // NOI18N
    jPanelMain.add(jButtonRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 510, 140, 30));

    jButtonWrite.setAction(actionMap.get("buttonWriteParams")); // NOI18N
    jButtonWrite.setText(resourceMap.getString("buttonWrite.text")); // NOI18N
    jButtonWrite.setToolTipText(resourceMap.getString("buttonWrite.toolTipText")); // NOI18N
    jButtonWrite.setName("buttonWrite"); // NOI18N
    jPanelMain.add(jButtonWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 510, 140, 30));

    // The motors toggle's selected state picks the command sent by buttonMotorsOn. Low-rate
    // realtime updates also reset it from the board's power state.
    jToggleButtonMotors.setAction(actionMap.get("buttonMotorsOn")); // NOI18N
    jToggleButtonMotors.setText(resourceMap.getString("jToggleButtonMotors.text")); // NOI18N
    jToggleButtonMotors.setName("jToggleButtonMotors"); // NOI18N
    jPanelMain.add(jToggleButtonMotors, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 510, 180, 30));

    jProgressBarMain.setName("jProgressBarMain"); // NOI18N
    jProgressBarMain.setStringPainted(true);
    jPanelMain.add(jProgressBarMain, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 520, 200, 20));

    jButton1.setAction(actionMap.get("buttonReset")); // NOI18N
    jButton1.setToolTipText(resourceMap.getString("jButton1.toolTipText")); // NOI18N
    jButton1.setName("jButton1"); // NOI18N
    jPanelMain.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 510, 30, 30));

    // The whole absolute-layout panel sits in the top-left cell of the grid bag, so extra frame
    // space stays empty.
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    mainPanel.add(jPanelMain, gridBagConstraints);

    menuBar.setName("menuBar"); // NOI18N

    fileMenu.setText(resourceMap.getString("menuFile.text")); // NOI18N
    fileMenu.setName("menuFile"); // NOI18N

    menuLoadProfile.setAction(actionMap.get("loadProfile")); // NOI18N
    menuLoadProfile.setText(resourceMap.getString("menuLoadProfile.text")); // NOI18N
    menuLoadProfile.setName("menuLoadProfile"); // NOI18N
    fileMenu.add(menuLoadProfile);

    menuSaveProfile.setAction(actionMap.get("saveProfile")); // NOI18N
    menuSaveProfile.setText(resourceMap.getString("menuSaveProfile.text")); // NOI18N
    menuSaveProfile.setName("menuSaveProfile"); // NOI18N
    fileMenu.add(menuSaveProfile);

    menuSaveProfileUsingTemplate.setText(resourceMap.getString("menuSaveProfileUsingTemplate.text")); // NOI18N
    menuSaveProfileUsingTemplate.setName("menuSaveProfileUsingTemplate"); // NOI18N

    // The manage-templates item opens the settings dialog. rebuildProfileTemplatesMenu moves it
    // back to the end of the submenu after every rebuild.
    menuManageProfileTemplates.setAction(actionMap.get("menuSettings")); // NOI18N
    menuManageProfileTemplates.setText(resourceMap.getString("menuManageProfileTemplates.text")); // NOI18N
    menuManageProfileTemplates.setName("menuManageProfileTemplates"); // NOI18N
    menuSaveProfileUsingTemplate.add(menuManageProfileTemplates);

    fileMenu.add(menuSaveProfileUsingTemplate);

    menuSaveAllProfiles.setAction(actionMap.get("saveAllProfiles")); // NOI18N
    menuSaveAllProfiles.setText(resourceMap.getString("menuSaveAllProfiles.text")); // NOI18N
    menuSaveAllProfiles.setName("menuSaveAllProfiles"); // NOI18N
    fileMenu.add(menuSaveAllProfiles);

    menuSaveAllProfilesUsingTemplate.setText(resourceMap.getString("menuSaveAllProfilesUsingTemplate.text")); // NOI18N
    menuSaveAllProfilesUsingTemplate.setName("menuSaveAllProfilesUsingTemplate"); // NOI18N
    fileMenu.add(menuSaveAllProfilesUsingTemplate);

    menuCopyProfile.setAction(actionMap.get("copyProfile")); // NOI18N
    menuCopyProfile.setText(resourceMap.getString("menuCopyProfile.text")); // NOI18N
    menuCopyProfile.setName("menuCopyProfile"); // NOI18N
    fileMenu.add(menuCopyProfile);

    jSeparator9.setName("jSeparator9"); // NOI18N
    fileMenu.add(jSeparator9);

    menuSettings.setAction(actionMap.get("menuSettings")); // NOI18N
    menuSettings.setText(resourceMap.getString("menuSettings.text")); // NOI18N
    menuSettings.setName("menuSettings"); // NOI18N
    fileMenu.add(menuSettings);

    jSeparator5.setName("jSeparator5"); // NOI18N
    fileMenu.add(jSeparator5);

    // The quit action comes from the application framework.
    exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
    exitMenuItem.setText(resourceMap.getString("menuItemExit.text")); // NOI18N
    exitMenuItem.setName("menuItemExit"); // NOI18N
    fileMenu.add(exitMenuItem);

    menuBar.add(fileMenu);

    boardMenu.setText(resourceMap.getString("boardMenu.text")); // NOI18N
    boardMenu.setName("boardMenu"); // NOI18N

    menuReadParams.setAction(actionMap.get("buttonReadParams")); // NOI18N
    menuReadParams.setText(resourceMap.getString("menuReadParams.text")); // NOI18N
    menuReadParams.setName("menuReadParams"); // NOI18N
    boardMenu.add(menuReadParams);

    menuWriteParams.setAction(actionMap.get("buttonWriteParams")); // NOI18N
    menuWriteParams.setText(resourceMap.getString("menuWriteParams.text")); // NOI18N
    menuWriteParams.setName("menuWriteParams"); // NOI18N
    boardMenu.add(menuWriteParams);

    menuWriteParamsAll.setAction(actionMap.get("buttonWriteAllProfiles")); // NOI18N
    menuWriteParamsAll.setText(resourceMap.getString("menuWriteParamsAll.text")); // NOI18N
    menuWriteParamsAll.setName("menuWriteParamsAll"); // NOI18N
    boardMenu.add(menuWriteParamsAll);

    jSeparator10.setName("jSeparator10"); // NOI18N
    boardMenu.add(jSeparator10);

    menuExecuteAction.setAction(actionMap.get("executeActionAction")); // NOI18N
    menuExecuteAction.setText(resourceMap.getString("menuExecuteAction.text")); // NOI18N
    menuExecuteAction.setName("menuExecuteAction"); // NOI18N
    boardMenu.add(menuExecuteAction);

    jSeparator4.setName("jSeparator4"); // NOI18N
    boardMenu.add(jSeparator4);

    sensorMenu.setText(resourceMap.getString("sensorMenu.text")); // NOI18N
    sensorMenu.setName("sensorMenu"); // NOI18N

    menuCalibAcc.setAction(actionMap.get("buttonCalibACCAction")); // NOI18N
    menuCalibAcc.setText(resourceMap.getString("menuCalibAcc.text")); // NOI18N
    menuCalibAcc.setName("menuCalibAcc"); // NOI18N
    sensorMenu.add(menuCalibAcc);

    menuCalibrateGyro.setAction(actionMap.get("buttonCalibGyroAction")); // NOI18N
    menuCalibrateGyro.setText(resourceMap.getString("menuCalibrateGyro.text")); // NOI18N
    menuCalibrateGyro.setName("menuCalibrateGyro"); // NOI18N
    sensorMenu.add(menuCalibrateGyro);

    menuCalibAccTemp.setAction(actionMap.get("menuCalibAccTemp")); // NOI18N
    menuCalibAccTemp.setText(resourceMap.getString("menuCalibAccTemp.text")); // NOI18N
    menuCalibAccTemp.setName("menuCalibAccTemp"); // NOI18N
    sensorMenu.add(menuCalibAccTemp);

    menuCalibGyroTemp.setAction(actionMap.get("buttonCalibGyroTemp")); // NOI18N
    menuCalibGyroTemp.setText(resourceMap.getString("menuCalibGyroTemp.text")); // NOI18N
    menuCalibGyroTemp.setName("menuCalibGyroTemp"); // NOI18N
    sensorMenu.add(menuCalibGyroTemp);

    menuCalibrateHelper.setAction(actionMap.get("buttonCalibHelper")); // NOI18N
    menuCalibrateHelper.setText(resourceMap.getString("menuCalibrateHelper.text")); // NOI18N
    menuCalibrateHelper.setName("menuCalibrateHelper"); // NOI18N
    sensorMenu.add(menuCalibrateHelper);

    boardMenu.add(sensorMenu);

    jSeparator3.setName("jSeparator3"); // NOI18N
    boardMenu.add(jSeparator3);

    menuConfigureBluetooth.setAction(actionMap.get("menuConfigureBluetooth")); // NOI18N
    menuConfigureBluetooth.setText(resourceMap.getString("menuConfigureBluetooth.text")); // NOI18N
    menuConfigureBluetooth.setName("menuConfigureBluetooth"); // NOI18N
    boardMenu.add(menuConfigureBluetooth);

    menuConfigureBluetooth1.setAction(actionMap.get("menuConfigureMultiLink")); // NOI18N
    menuConfigureBluetooth1.setText(resourceMap.getString("menuConfigureBluetooth1.text")); // NOI18N
    menuConfigureBluetooth1.setName("menuConfigureBluetooth1"); // NOI18N
    boardMenu.add(menuConfigureBluetooth1);

    jSeparator11.setName("jSeparator11"); // NOI18N
    boardMenu.add(jSeparator11);

    menuEraseEEPROM.setAction(actionMap.get("eraseEEPROM")); // NOI18N
    menuEraseEEPROM.setText(resourceMap.getString("menuEraseEEPROM.text")); // NOI18N
    menuEraseEEPROM.setName("menuEraseEEPROM"); // NOI18N
    boardMenu.add(menuEraseEEPROM);

    menuBackupManager.setAction(actionMap.get("menuBackupManager")); // NOI18N
    menuBackupManager.setText(resourceMap.getString("menuBackupManager.text")); // NOI18N
    menuBackupManager.setName("menuBackupManager"); // NOI18N
    boardMenu.add(menuBackupManager);

    jSeparator12.setName("jSeparator12"); // NOI18N
    boardMenu.add(jSeparator12);

    menuBackupIMUCalib.setText(resourceMap.getString("menuBackupIMUCalib.text")); // NOI18N
    menuBackupIMUCalib.setName("menuBackupIMUCalib"); // NOI18N

    menuBackupMainIMUCalib.setAction(actionMap.get("actionBackupMainIMUCalib")); // NOI18N
    menuBackupMainIMUCalib.setText(resourceMap.getString("menuBackupMainIMUCalib.text")); // NOI18N
    menuBackupMainIMUCalib.setName("menuBackupMainIMUCalib"); // NOI18N
    menuBackupIMUCalib.add(menuBackupMainIMUCalib);

    menuBackupFrameIMUCalib.setAction(actionMap.get("actionBackupFrameIMUCalib")); // NOI18N
    menuBackupFrameIMUCalib.setText(resourceMap.getString("menuBackupFrameIMUCalib.text")); // NOI18N
    menuBackupFrameIMUCalib.setName("menuBackupFrameIMUCalib"); // NOI18N
    menuBackupIMUCalib.add(menuBackupFrameIMUCalib);

    boardMenu.add(menuBackupIMUCalib);

    menuRestoreIMUCalib.setText(resourceMap.getString("menuRestoreIMUCalib.text")); // NOI18N
    menuRestoreIMUCalib.setName("menuRestoreIMUCalib"); // NOI18N

    menuRestoreMainIMUCalib.setAction(actionMap.get("actionRestoreMainIMUCalib")); // NOI18N
    menuRestoreMainIMUCalib.setText(resourceMap.getString("menuRestoreMainIMUCalib.text")); // NOI18N
    menuRestoreMainIMUCalib.setName("menuRestoreMainIMUCalib"); // NOI18N
    menuRestoreIMUCalib.add(menuRestoreMainIMUCalib);

    menuRestoreFrameIMUCalib.setAction(actionMap.get("actionRestoreFrameIMUCalib")); // NOI18N
    menuRestoreFrameIMUCalib.setText(resourceMap.getString("menuRestoreFrameIMUCalib.text")); // NOI18N
    menuRestoreFrameIMUCalib.setName("menuRestoreFrameIMUCalib"); // NOI18N
    menuRestoreIMUCalib.add(menuRestoreFrameIMUCalib);

    boardMenu.add(menuRestoreIMUCalib);

    menuBar.add(boardMenu);

    // The language menu gets a fixed title, not a localized one, so the empty-title cleanup loop
    // never removes it.
    languageMenu.setText("Language");
    languageMenu.setName("menuLanguage"); // NOI18N
    menuBar.add(languageMenu);

    viewMenu.setText(resourceMap.getString("viewMenu.text")); // NOI18N
    viewMenu.setName("viewMenu"); // NOI18N

    menuViewLevel.setText(resourceMap.getString("menuViewLevel.text")); // NOI18N
    menuViewLevel.setName("menuViewLevel"); // NOI18N

    // All four view level items share one action. menuSetViewLevel reads the selected item's name
    // to know which level was picked.
    menuViewLevelBASIC.setAction(actionMap.get("menuSetViewLevel")); // NOI18N
    buttonGroupViewLevel.add(menuViewLevelBASIC);
    menuViewLevelBASIC.setText(resourceMap.getString("menuViewLevelBASIC.text")); // NOI18N
    menuViewLevelBASIC.setName("menuViewLevelBASIC"); // NOI18N
    menuViewLevel.add(menuViewLevelBASIC);

    menuViewLevelADVANCED.setAction(actionMap.get("menuSetViewLevel")); // NOI18N
    buttonGroupViewLevel.add(menuViewLevelADVANCED);
    menuViewLevelADVANCED.setText(resourceMap.getString("menuViewLevelADVANCED.text")); // NOI18N
    menuViewLevelADVANCED.setName("menuViewLevelADVANCED"); // NOI18N
    menuViewLevel.add(menuViewLevelADVANCED);

    menuViewLevelEXPERT.setAction(actionMap.get("menuSetViewLevel")); // NOI18N
    buttonGroupViewLevel.add(menuViewLevelEXPERT);
    menuViewLevelEXPERT.setText(resourceMap.getString("menuViewLevelEXPERT.text")); // NOI18N
    menuViewLevelEXPERT.setName("menuViewLevelEXPERT"); // NOI18N
    menuViewLevel.add(menuViewLevelEXPERT);

    menuViewLevelDEVELOPER.setAction(actionMap.get("menuSetViewLevel")); // NOI18N
    buttonGroupViewLevel.add(menuViewLevelDEVELOPER);
    menuViewLevelDEVELOPER.setText(resourceMap.getString("menuViewLevelDEVELOPER.text")); // NOI18N
    menuViewLevelDEVELOPER.setName("menuViewLevelDEVELOPER"); // NOI18N
    menuViewLevel.add(menuViewLevelDEVELOPER);

    viewMenu.add(menuViewLevel);

    jSeparator13.setName("jSeparator13"); // NOI18N
    viewMenu.add(jSeparator13);

    jSeparator2.setName("jSeparator2"); // NOI18N
    viewMenu.add(jSeparator2);

    jMenuItem1.setAction(actionMap.get("fullScreen")); // NOI18N
    jMenuItem1.setText(resourceMap.getString("jMenuItem1.text")); // NOI18N
    jMenuItem1.setName("jMenuItem1"); // NOI18N
    viewMenu.add(jMenuItem1);

    menuBar.add(viewMenu);

    helpMenu.setText(resourceMap.getString("menuHelp.text")); // NOI18N
    helpMenu.setName("menuHelp"); // NOI18N

    // This item has no setText call, so its label comes from the showAboutBox action's resources.
    aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
    aboutMenuItem.setName("menuItemAbout"); // NOI18N
    helpMenu.add(aboutMenuItem);

    jSeparator1.setName("jSeparator1"); // NOI18N
    helpMenu.add(jSeparator1);

    bugReportMenuItem.setAction(actionMap.get("actionBugReport")); // NOI18N
    bugReportMenuItem.setText(resourceMap.getString("bugReportMenuItem.text")); // NOI18N
    bugReportMenuItem.setName("bugReportMenuItem"); // NOI18N
    helpMenu.add(bugReportMenuItem);

    menuBar.add(helpMenu);

    statusPanel.setName("statusPanel"); // NOI18N
    statusPanel.setPreferredSize(new java.awt.Dimension(944, 30));

    statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

    jLabelStatus.setName("jLabelStatus"); // NOI18N

    jPanelBat.setBorder(javax.swing.BorderFactory.createLineBorder(resourceMap.getColor("jPanelBat.border.lineColor"))); // NOI18N
    jPanelBat.setName("jPanelBat"); // NOI18N
    jPanelBat.setLayout(new javax.swing.BoxLayout(jPanelBat, javax.swing.BoxLayout.LINE_AXIS));

    jLabelCurrentSens.setFont(jLabelCurrentSens.getFont().deriveFont(jLabelCurrentSens.getFont().getStyle() | java.awt.Font.BOLD, jLabelCurrentSens.getFont().getSize()+3));
    jLabelCurrentSens.setName("jLabelCurrentSens"); // NOI18N

    // In the status bar the status text stretches to fill the space, while the current label is 70
    // px wide and the battery panel 176 px.
    javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
    statusPanel.setLayout(statusPanelLayout);
    statusPanelLayout.setHorizontalGroup(
      statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabelStatus, javax.swing.GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLabelCurrentSens, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPanelBat, javax.swing.GroupLayout.PREFERRED_SIZE, 176, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
      .addComponent(statusPanelSeparator, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 944, Short.MAX_VALUE)
    );
    statusPanelLayout.setVerticalGroup(
      statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(statusPanelLayout.createSequentialGroup()
        .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(statusPanelLayout.createSequentialGroup()
            .addGap(9, 9, 9)
            .addComponent(jPanelBat, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addGroup(statusPanelLayout.createSequentialGroup()
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabelStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabelCurrentSens, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))))
        .addGap(123, 123, 123))
    );

    // Hands the panel, menu bar and status bar to the framework's frame view.
    setComponent(mainPanel);
    setMenuBar(menuBar);
    setStatusBar(statusPanel);
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Refreshes the ports just before the drop-down opens. setPortList does nothing while a port is
   * open.
   */
  private void jCBPortListPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {//GEN-FIRST:event_jCBPortListPopupMenuWillBecomeVisible
    setPortList();
  }//GEN-LAST:event_jCBPortListPopupMenuWillBecomeVisible

  /**
   * Each selection change also fires a DESELECTED event and, while the list is refilled,
   * programmatic events. Both are ignored here so the UI values are applied only once, on a real
   * switch.
   */
  private void jComboBoxProfileItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxProfileItemStateChanged
    if(refillingProfileNames || evt.getStateChange() != java.awt.event.ItemEvent.SELECTED)
      return;
    int profile = jComboBoxProfile.getSelectedIndex();
    if(profile != oldProfile) {
      logger.info("New profile selected: "+profile);
      // ensure that current profile is updated only if GUI contains valid profle info
      BoardParams params = BoardParams.getCurParams();
      if(params != null) {
        if(!applyBoardParams(params))
          return;
        // Switches the current profile and reloads every panel from it. updateBoardParams calls
        // setSelectedProfile, which keeps the combo on the same index.
        params.curProfile = profile;
        updateBoardParams();
      }
      oldProfile = profile;
    }
  }//GEN-LAST:event_jComboBoxProfileItemStateChanged

  private void tabbedPaneMainStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tabbedPaneMainStateChanged

  }//GEN-LAST:event_tabbedPaneMainStateChanged

  /**
   * A panel counts as visible when it is the selected tab or when it is hosted in another
   * container outside the tab pane.
   */
  public boolean isPanelVisible(ITabbedPanel panel) {
    return tabbedPaneMain.getSelectedComponent() == panel || panel.getParentContainer() != null;
  }

  public void debugMessage(String msg) {
    panelDebug.debugMessage(msg);
  }

  /**
   * Can be called from any thread. The message is queued to the event thread and goes through the
   * application's main view.
   */
  public void debugMessageSynced(final String msg) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        CallaLinApp.mainView.debugMessage(msg);
      }
    });
  }

  /**
   * Checks the language item whose name equals the menu prefix plus the saved locale's language,
   * ignoring case.
   */
  private void changeLocaleMenuSelection() {
    Locale locale = Settings.getLocale();
    Component [] menuElements = languageMenu.getMenuComponents();
    for (Component menuItem : menuElements) {
      if(menuItem instanceof JRadioButtonMenuItem) {
        JRadioButtonMenuItem item = (JRadioButtonMenuItem)menuItem;
        if(item.getName().equalsIgnoreCase(GroupView.MENU_NAME_PREFIX + locale.getLanguage())) {
          item.setSelected(true);
        }
      }
    }
  }

  /**
   * Checks the theme item whose name equals the menu prefix plus the current theme name.
   */
  private void changeViewMenuSelection() {
    Component [] menuElements = viewMenu.getMenuComponents();
    for (Component menuItem : menuElements) {
      if(menuItem instanceof JRadioButtonMenuItem) {
        JRadioButtonMenuItem item = (JRadioButtonMenuItem)menuItem;
        if(item.getName().equalsIgnoreCase(GroupView.MENU_NAME_PREFIX + CallaLinApp.getTheme())) {
          item.setSelected(true);
        }
      }
    }
  }

  /**
   * Checks the view level item named "menuViewLevel" plus the current level's enum name.
   */
  private void changeViewLevelMenuSelection() {
    String curViewName = GroupView.getCurViewLevel().name();
    for (Component menuItem : menuViewLevel.getMenuComponents()) {
      if(menuItem instanceof JRadioButtonMenuItem) {
        JRadioButtonMenuItem item = (JRadioButtonMenuItem)menuItem;
        if(item.getName().equalsIgnoreCase("menuViewLevel" + curViewName)) {
          item.setSelected(true);
        }
      }
    }
  }

  /**
   * Lets panels give components created later the same tooltip-to-status-label behaviour.
   */
  public void setToolTipListener(Component c) {
    Utils.setToolTipListener(c, toolTipMouseListener);
  }

  /**
   * Returns the board's stored name for the profile, or a one-based default when none is stored.
   * For example, id 0 with no name gives "Profile1". id must be a valid index into profileNames.
   */
  public static String getProfileName(int id) {
    String name = null;
    BoardParams.getCurParams();
    BoardInfo boardInfo = BoardInfo.getBoardInfo();
    if (boardInfo != null && boardInfo.profileNames != null && boardInfo.profileNames[id] != null) {
      name = boardInfo.profileNames[id];
    }

    if (name == null || name.isEmpty()) {
      name = "Profile" + (id + 1);
    }
    return name;
  }

  /**
   * True while updateProfileNames rebuilds the combo box. The item handler returns early during
   * that time.
   */
  private boolean refillingProfileNames;

  public void updateProfileNames() {
    refillingProfileNames = true; // the profile handler skips the refill
    // Restores the previous index after the refill, or index 0 when nothing was selected (-1).
    int selected = jComboBoxProfile.getSelectedIndex();
    jComboBoxProfile.removeAllItems();
    for(int i=0;i<BoardInfo.getNumProfiles();i++) {
      String name = getProfileName(i);
      jComboBoxProfile.addItem(name);
    }
    jComboBoxProfile.setSelectedIndex(Math.max(0, selected));
    refillingProfileNames = false;
  }

  /**
   * @param path relative path appended to the project URI, or NULL
   */
  public static void setProjectLink(final JLabel jLabel, String path) {
    // Adds the optional path to the project address and turns the label into a link to it.
    final StringBuilder uri = new StringBuilder(CallaLinApp.PROJECT_URI);
    if(path != null)
      uri.append(path);
    setLabelLink(jLabel, CallaLinApp.PROJECT_URI_TITLE, uri.toString());
  }

  /**
   * @param title label title, use NULL to leave title as is
   */
  public static void setLabelLink(final JLabel jLabel, String title, final String url) {
    // A title that already contains "html" is used as it is. Any other title is wrapped in
    // underline markup. Each call adds another click listener to the label.
    if(title == null)
      title = jLabel.getText();

    if(title.indexOf("html") == -1)
      title = "<html><u>" + title + "</u></html>";
    jLabel.setText(title);
    jLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    jLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 0)
          browseURI(url);
      }
    });
  }

  /**
   * Opens the link in the system browser. Nothing happens where Desktop is not supported.
   * Malformed links and browser failures are only logged.
   */
  public static void browseURI(String link) {
    if (Desktop.isDesktopSupported()) {
      Desktop desktop = Desktop.getDesktop();
      try {
        URI uri = new URI(link);
        desktop.browse(uri);
      } catch (IOException ex) {
        logger.error(ex.toString());
      } catch (URISyntaxException ex) {
        logger.error(ex.toString());
      }
    }
  }

  /**
   * Replaces the port model only while no port is open, so the list is never swapped during a
   * session. The tunnel names come from the tunnel.type setting, default 0. The last used port is
   * then selected again by matching its stored item.
   */
  private void setPortList() {
    if(!isPortConnected) {
      ArrayList<Sprav> portList = SerialPortService.getPortList(
        SerialPortService.getTunnelNames(Settings.getInt("tunnel.type", 0)));
      if(portList != null) {
        jCBPortList.setModel(new SpravComboBoxModel(portList, jCBPortList.getModel()));
        String lastUsedPortName = Settings.get("last.used.port");
        if(lastUsedPortName != null) {
          jCBPortList.setSelectedItem(lastUsedPortName);
        }
      }
    }
  }

  @Action
  public void connect(String port, boolean findBoard) {
    connect(port, findBoard, "error.serial_connect");
  }

  /**
   * With a null port it reconnects to latestPortName; otherwise it remembers the given port. The
   * port opens using the BLE checkbox and tunnel type settings. With findBoard, ConnectThread
   * starts identifying the board, and isConnected stays false until setConnected(true) is called.
   * Without it, the label shows connected at once. Any failure shows the errorLabel resource text
   * with the exception message.
   */
  public void connect(String port, boolean findBoard, String errorLabel) {
    if(port == null) {
      port = latestPortName;
    } else {
      latestPortName = port;
    }
    try {
      SerialPortService.connect(port, jCheckBoxConnectBLE.isSelected(),
                                Settings.getInt("tunnel.type", 0));
      

      jButtonConnect.setText(resourceMap.getString("jButtonConnect.disconnect.text"));
      panelDebug.setPortConnectedState(true);
      setPortConnected(true);
      // The protocol version settings are applied after the port opens and before any board
      // traffic.
      SerialCommandProcessor.applyProtocolVerSettings();
      if(findBoard) {
        jLabelConnState.setText(resourceMap.getString("jLabelConnState.connecting", port));
        ConnectThread.initConnection();
      } else {
        jLabelConnState.setText(resourceMap.getString("jLabelConnState.connected", port));
      }
    } catch(Exception ex) {
      showErrorMessage(resourceMap.getString(errorLabel, ex.getMessage()));
    }
  }

  /**
   * Stop serial communication: realtime data polling, incoming commands parsing
   */
  public synchronized void stopSerialCommunication() {
    ConnectThread.stopConnection();
    if(serialCommunicationActive) {
      RealtimeDataThread.stop();
      SerialCommandProcessor.stopSerialCommunication();
      serialCommunicationActive = false;
    }
  }

  /**
   * Order matters. Traffic is stopped before the port closes, then the UI is updated on the event
   * thread and this method waits for it. setConnected(false) also resets board info and
   * parameters.
   */
  public synchronized void disconnect() {
    try {
      stopSerialCommunication();
      SerialPortService.disconnect();
      invokeAndWait(new Runnable() {
        public void run() {
          jButtonConnect.setText(resourceMap.getString("jButtonConnect.connect.text"));
          panelDebug.setPortConnectedState(false);
          setPortConnected(false);
          setConnected(false);
        }
      });
    } catch (Exception ex) {
      logger.stackTrace(ex);
    }
  } // disconnect()

  /**
   * Runs the task at once when already on the event thread, because SwingUtilities.invokeAndWait
   * cannot be called from that thread. Otherwise it blocks until the task has run. Exceptions from
   * either path are swallowed.
   */
  public static void invokeAndWait(final Runnable r) {
    try {
      if(!SwingUtilities.isEventDispatchThread())
        SwingUtilities.invokeAndWait(r);
      else
        r.run();
    } catch(Exception e) {}
  }

  /**
   * Opens the selected port and starts board discovery when no port is open; otherwise it
   * disconnects.
   */
  @Action
  public void connectDisconnect() {
    logger.debug("Connect/disconnect action fired!");
    if(!isPortConnected) {
      String port = getSelectedPort(true);
      if(port != null)
        connect(port, true);
    } else {
      disconnect();
    }
  }

  /**
   * Picks the folder for profile file dialogs. The last used profiles folder wins if it still
   * exists as a directory. Next comes "profiles" under the user directory, created when missing.
   * If an exception occurs, the user directory itself is returned.
   */
  private File createProfilesDirectory() {
    File workingDirectory = null;

    try {
      workingDirectory = new File(Settings.getUserDir());
      String lastUsedProfilesDirectory = Settings.get("last_used_profiles_directory");
      if (lastUsedProfilesDirectory != null) {
        File lastUsedProfilesDirectoryFile = new File(lastUsedProfilesDirectory);
        if (lastUsedProfilesDirectoryFile.exists() && lastUsedProfilesDirectoryFile.isDirectory()) {
          return lastUsedProfilesDirectoryFile;
        } 
      }

      File profilesDirectory = new File(workingDirectory.getPath() + File.separatorChar + "profiles");
      if (!profilesDirectory.exists()) { // Creating "profiles" directory in the current user dir if it does not exists
        logger.debug("Creating \"profiles\" directory...");
        profilesDirectory.mkdirs();
      } 
      return profilesDirectory;

    } catch (Exception e) {
      logger.error("Error creating \"profiles\" directory: " + e.toString());
      return workingDirectory;
    }    
  }

  @Action
  public void loadProfile() {
    // The check rejects any index of 5 or more: index 4 gives 5, which passes, and index 5 gives
    // 6, which fails.
    int profileId = jComboBoxProfile.getSelectedIndex(); // index of currently selected profile
    if(5 < profileId+1) {
      showErrorMessage("Current board params implementation does not support more than 5 profiles!");
      return;
    }
    // The load dialog first checks for unsaved changes and may return null when the user keeps
    // them.
    File f = showProfileLoadDialog("Profile file", "profile");
    if(f != null) {
      logger.debug("Loading profile from file " + f.getAbsolutePath() + " ...");
      try {
        BoardParams curParams = BoardParams.getCurParams();
        // The file is parsed against the current parameters and selected profile, then joined into
        // a clone for that profile index. The live parameters are replaced only after parsing and
        // joining both succeed.
        BoardParamsSavedData data = XmlUtils.loadProfileXML(f, curParams, curParams.profiles[profileId]);
        BoardParams copy = BoardParams.getCurParams().clone();
        BoardParams loaded = data.join(copy, profileId);
        if(loaded.loadedFrom == BoardParams.LoadedFrom.NO)
          loaded.loadedFrom = BoardParams.LoadedFrom.FILE;
        BoardParams.setCurParams(loaded);
        // update board ver
        if(!isConnected() && data.boardVer > 0 && data.firmwareVer > 0) {
          BoardInfo info = new BoardInfo();
          info.boardFeatures = data.boardFeatures;
          info.boardVer = data.boardVer;
          info.setFrwVer(data.firmwareVer);
          info.setBuildNumber(data.buildNumber);
          BoardInfo.setBoardInfo(info);
          updateBoardInfo();
        }
        updateBoardParams();
        updateStatus(resourceMap.getString("status.profile_loaded_from_file"));
      } catch (Exception e) {
        logger.stackTrace(e);
        showErrorMessage(resourceMap.getString("error.parsing_profile", e.toString()));
      }
    }
  }

  @Action
  public void saveProfile() {
    // The same 5-profile limit as loadProfile applies. The default file name is the profile's
    // display name.
    int profileId = jComboBoxProfile.getSelectedIndex(); // index of currently selected profile
    if(5 < profileId+1) {
      showErrorMessage("Current board params implementatiuon does not support more than 5 profiles!");
      return;
    }
    _saveProfile(profileId, (String) jComboBoxProfile.getSelectedItem(), null);
  }

  @Action
  public void saveAllProfiles() {
    // -1 means all profiles; the default file name is all_profiles.profile.
    _saveProfile(-1, "all_profiles", null);
  }

  /**
   * @param profileId save profile with current index (or -1 to save all profiles)
   * @param profileName default file name, without extension
   */
  public void _saveProfile(int profileId, String profileName, HashSet<String> allowedElements) {
    // Applies the UI values to a clone, so a failed apply or a cancelled dialog leaves the live
    // parameters untouched. When applying fails, the error has already been shown and the failing
    // tab selected.
    BoardParams params = BoardParams.getCurParams();
    BoardParams copy;
    try {
      copy = params.clone();
      if(!applyBoardParams(copy)) {
        // error applying params, slectable tab was changed
        return;
      }
      copy.onBeforeSaveFile();
    } catch (Exception e) {
      logger.error("Error applying params: "+e.toString());
      return;
    }
    File f = showProfileSaveDialog("Profile file", "profile", profileName + ".profile");
    if (f != null) {
      // XStream is configured with the template's allowed element names. The plain save actions
      // pass null here.
      XStream xstream = XmlUtils.configureXStream(allowedElements);

      // convert board params to xml
      logger.trace("Converting board params into xml...");
      String xml = null;
      try {
        // The saved data bundles the parameter copy, the profile index (-1 for all) and the
        // current board info, which loadProfile later uses to rebuild board info.
        xml = xstream.toXML(new BoardParamsSavedData(copy, profileId, BoardInfo.getBoardInfo()));
        logger.debug("Board params are converted into xml.");
      } catch (Exception e) {
        logger.error("Error converting board params into xml: "+e.toString());
      }
      if(xml != null) {
        logger.trace("Saving xml into file...");
        try {
          FileUtil.save(f.getAbsolutePath(), xml);
          updateStatus(resourceMap.getString("status.params_saved"));
          logger.debug("Xml was saved.");
        } catch (Exception e) {
          logger.error("Error saving xml into profile: "+e.toString());
          showErrorMessage(resourceMap.getString("error.saving_profile", e.toString()));
        }
      }
    }
  }

  /**
   * Enabled only while the connected property is true. Unsaved edits trigger the discard prompt
   * first; if the user keeps them, nothing is read. The -1 argument is the same value writeParams
   * passes for all profiles.
   */
  @Action(enabledProperty = "connected")
  public void buttonReadParams() {
    if(isSaved())
      SerialCommandProcessor.readAllParams(-1);
  }

  /**
   * Fires the change on the view and on every tab panel, so each component bound to portConnected
   * updates its enabled state.
   */
  public final void setPortConnected(boolean newState) {
    boolean old = isPortConnected;
    isPortConnected = newState;
    firePropertyChange("portConnected", old, newState);
    for(ITabbedPanel p : tabPanels)
      ((JPanel)p).firePropertyChange("portConnected", old, newState);
  }

  /**
   * Sets isConnected and serialCommunicationActive to the same value, then fires connected and
   * connectedDebugMode on the view and each panel and calls each panel's onConnected. The label
   * and parameter updates are queued to the event thread, so callers on other threads do not
   * block.
   */
  public final void setConnected(boolean state) {
    logger.debug("Set connected state " + state);
    boolean old = isConnected();
    isConnected = state;
    serialCommunicationActive = state;
    firePropertyChange("connected", old, isConnected());
    firePropertyChange("connectedDebugMode", old, isConnected());
    for(ITabbedPanel p : tabPanels) {
      ((JPanel)p).firePropertyChange("connected", old, isConnected());
      ((JPanel)p).firePropertyChange("connectedDebugMode", old, isConnected());
      p.onConnected(state);
    }

    Runnable updater = new Runnable() {
      public void run() {
        // Only a connection that succeeded stores the port as last.used.port. On disconnect, board
        // info is cleared and empty parameters are pushed to all panels.
        if(state) {
          String port = jCBPortList.getSelectedItem() != null ? jCBPortList.getSelectedItem().toString() : "unknown";
          // save port name only if connection succeeded
          logger.trace("Saving successully connected port \""+port+"\"...");
          Settings.set("last.used.port", port);
          Settings.save();

          panelMonitoring.curIMUset = -1;
          jLabelConnState.setText(resourceMap.getString("jLabelConnState.connected", port));
        } else {
          jLabelConnState.setText(resourceMap.getString("jLabelConnState.not_connected"));
          labelFirmwareVersionValue.setText("-");
          panelFirmwareUpdate.setFirmwareVersion(null);
          BoardInfo.setBoardInfo(null);
          BoardParams.setCurParams(new BoardParams());
          updateBoardParams();
        }
        updateBoardInfo();
      }
    };
    SwingUtilities.invokeLater(updater);

    // Every connect or disconnect clears the shown errors and asks again before the next write
    // from an older GUI.
    ErrorInfo.clearAllErrors();
    is_write_from_old_GUI_confirmed = false;

    // after succeeful connection, read all params
    if(isConnected) {
      // A firmware version of 0 means the board info was not read. In that case no read or
      // realtime polling starts.
      VersionImpl frwVer = new VersionImpl(BoardInfo.getBoardInfo().getFrwVer());
      if(frwVer.getFullVer() != 0) { // if board info was read (assume that firmware version is non-zero)
        SerialCommandProcessor.readAllParams(-1);
        // start getting realtime data after successful connect
        RealtimeDataThread.start();
        // Compares versions in whole hundreds. For example, a full GUI version of 2705 and a
        // compatible version of 2690 give 27 and 26, so the mismatch warning appears; 2705 and
        // 2710 both give 27, and no warning is shown.
        if(CallaLinApp.version.getFullVer() / 100 != BoardInfo.getBoardInfo().getGuiVerCompat() / 100) {
          showWarningMessage(CallaLinApp.mainView.getResourceMap().getString("error.version_mismatch",
              frwVer.toString(), CallaLinApp.version.toString()));
        }
      }
    }
  }

  /**
   * Rebuilds every part of the UI that depends on board info or view level. That covers the
   * battery and current indicators, the execute-action menu, the profile names, the set of tabs
   * and the enabled state of every menu. Exceptions are logged, leaving the UI partly rebuilt.
   */
  public final void updateBoardVerUI() {
    try {
      BoardInfo.getBoardInfo();
      jPanelBat.setVisible(BoardInfo.hasBatterryMonitoring());
      jLabelCurrentSens.setVisible(BoardInfo.hasBoardFeature(32L));

      // update "execute action" menu
      menuExecuteAction.removeAll();
      {
        // Commands with id 0 are skipped. When a menu holds more than 27 entries and more commands
        // remain, a "more" submenu is added and later items go into it. So the 28th item is
        // followed by "more", and items from the 29th onward nest inside it.
        JMenu subMenu = menuExecuteAction;
        ArrayList<Sprav> cmdList = ParamsUIFactory.getCmdList();
        for(int i=0;i<cmdList.size();i++) {
          Sprav cmd = cmdList.get(i);
          if(cmd.getId() == 0)
            continue;
          JMenuItem menuItem = new javax.swing.JMenuItem(new javax.swing.AbstractAction() {

            private Sprav action;

            // Stores the command and sets the menu text, then returns the action so it can be
            // built in a single expression.
            public javax.swing.AbstractAction initialize(Sprav action) {
              this.action = action;
              putValue(javax.swing.Action.NAME, action.getName());

              return this;
            }

            public void actionPerformed(java.awt.event.ActionEvent evt) {
              logger.debug("Executing action '"+action.getName()+"'");
              SerialCommandProcessor.sendCmdExecuteMenu(action.getId());
            }

          }.initialize(cmd));

          subMenu.add(menuItem);
          if(subMenu.getItemCount() > 27 && i < cmdList.size()-1) {
            JMenu m = new JMenu(resourceMap.getString("menu.more"));
            subMenu.add(m);
            subMenu = m;
          }
        }
      }
      updateProfileNames();
      // Tabs are removed and added again, so the selection is saved first and restored when that
      // panel is added back. Only panels that show groups and have no outside parent get a tab,
      // but every panel still receives updateBoardVerUI.
      Component selected = tabbedPaneMain.getSelectedComponent();
      tabbedPaneMain.removeAll();
      for(ITabbedPanel p : tabPanels) {
        Component c = (Component)p;
        boolean isTabbed = p.showGroups() && p.getParentContainer() == null;
        if(isTabbed) {
          tabbedPaneMain.addTab(p.getTitle(), c);
          if(p.equals(selected))
            tabbedPaneMain.setSelectedComponent(c);
        }
        p.updateBoardVerUI();
      }
      for(int i=0;i<menuBar.getMenuCount();i++)
        updateMenuTree(menuBar.getMenu(i));
    } catch(Exception e) {
      logger.stackTrace(e);
    }
  }

  /**
   * Enables a menu, and each of its direct child items, when its action is missing or enabled and
   * GroupView allows it at the current view level.
   */
  public void updateMenuTree(JMenu menu) {
    menu.setEnabled((menu.getAction() == null || menu.getAction().isEnabled()) && GroupView.canShowGroup(menu));
    for(Component c : menu.getMenuComponents()) {
      if(c instanceof  JMenuItem) {
        JMenuItem i = (JMenuItem)c;
        i.setEnabled((i.getAction() == null || i.getAction().isEnabled()) && GroupView.canShowGroup(i));
      } else if(c instanceof JMenu) {
        updateMenuTree((JMenu)c);
      }
    }
  }

  /**
   * Shows the board version, and the firmware version with the protocol version's ordinal. The
   * firmware panel gets the same version, or null when there is no board info. The call ends by
   * rebuilding the board-dependent UI.
   */
  public void updateBoardInfo() {
    BoardInfo info = BoardInfo.getBoardInfo();
    if(info != null) {
      logger.debug("Updating board info in main view..");
      jLabelConnState.setText(resourceMap.getString("jLabelConnState.boardVersion", BoardInfo.getBoardVerName(info.boardVer)));
      VersionImpl version = new VersionImpl(info.getFrwVerShow(), info.getBuildNumber());
      labelFirmwareVersionValue.setText(resourceMap.getString("jLabelConnState.firmwareVersion", version.toString(),
                                        SerialCommandProcessor.getCurProtocolVer().ordinal()));
      panelFirmwareUpdate.setFirmwareVersion(version);
    } else {
      panelFirmwareUpdate.setFirmwareVersion(null);
    }
    panelFirmwareUpdate.setDeviceSN();
    updateBoardVerUI();
  }

  /**
   * oldProfile is set before the combo changes, so the item handler sees no switch and does not
   * apply UI values. The index is clamped to the list: profile 7 with five items selects 4, and -1
   * selects 0.
   */
  public void setSelectedProfile(int profile) {
    oldProfile = profile;
    logger.info("Current profile: "+profile);
    jComboBoxProfile.setSelectedIndex(Math.max(0, Math.min(profile, jComboBoxProfile.getItemCount()-1)));
  }

  /**
   * Update board parameters in all tabbed panels
   */
  public void updateBoardParams() {
    try {
      BoardParams params = BoardParams.getCurParams();
      if(params == null)
        return;
      setSelectedProfile(params.curProfile);
      paramsUpdated = true;
      for(ITabbedPanel panel : tabPanels)
        panel.updateBoardParams(params);
    } catch (Exception e) {
      showErrorMessage("Error updating UI values: " + e.toString() + Log.formatStackTrace(e));
    } finally {
      paramsUpdated = false;
    }
  }

  /**
   * Passing null keeps the stored status text, and passing "" clears it. Calibration info is
   * appended after a separator; for example, status "Saved" with calibration text "Calibrating"
   * shows "Saved | Calibrating...".
   */
  public final void updateStatus(String text) {
    // save new status and continue if NULL is specified
    if(text != null)
      curStatusInfo = text.isEmpty() ? null : text;
    StringBuilder str = new StringBuilder();
    if(curStatusInfo != null)
      str.append(curStatusInfo);
    if(calibModeInfo != null) {
      if(str.length() != 0)
        str.append(" | ");
      str.append(calibModeInfo).append("...");
    }
    jLabelStatus.setText(str.toString());
  }

  /**
   * The last error title and description shown. They are static, so the tooltip listener can
   * restore the description when the mouse leaves a component.
   */
  private static String errorTitle = "";
  private static String errorDescr = "";

  /**
   * Wraps the current error text in html so the labels can wrap long lines.
   */
  public final void updateError() {
    errorTitle = "<html>" + ErrorInfo.getCurErrors() + "</html>";
    errorDescr = "<html>" + ErrorInfo.getCurErrorsDescr() + "</html>";
    jLabelErrorTitle.setText(errorTitle);
    jLabelErrorDescr.setText(errorDescr);
  }

  /**
   * Called for each realtime packet. Dial, monitoring, RC and debug updates run every time, while
   * battery, current, motor state and profile-rate panels run at most once per 500 ms.
   */
  public void updateRealtimeData() {
    RealtimeData d = RealtimeData.getRealtimeData();
    BoardParams params = BoardParams.getCurParams();
    jLabelI2CErrors.setText(Integer.toString(d.i2cErrorCount));
    if(d.i2cErrorCount > 100)
      jLabelI2CErrors.setForeground(Color.red);
    jLabelCycleTime.setText(Integer.toString(d.cycleTime));
    // Only the compass dial shows the paused state.
    anglePanels[2].setPaused(RealtimeDataThread.isPaused());
    // process debug vars
    DebugVar [] vars = DebugVars.getVars();
    if(vars != null) {
      for(DebugVar v : vars) {
        // Only debug vars with flag 64 set and a non-negative axis are drawn on the dial for that
        // axis.
        if(v != null && v.testFlag(64) && v.axis >= 0)
          anglePanels[v.axis].setDebugVar(v);
      }
    }
    for(int i=0;i<3;i++) {
      // When curIMU is 1 the dials show the stabilized angles; any other value shows the frame IMU
      // angles.
      float angle = d.curIMU == 1 ? d.stab_angle[i] : d.frameIMUAngle[i];
      anglePanels[i].setRotationAngle(angle, d.target_angle[i],
                                      BoardInfo.hasMaxErrorData() ? d.angle_err_max_avg[i] : null);
      anglePanels[i].setPower(d.power[i]);
      if(BoardInfo.hasBoardFeature(4L))
        anglePanels[i].setBalanceError(d.balanceError[i]);
      anglePanels[i].setFrameAngle(d.frameCamAngle[i]);
      anglePanels[i].repaint();
    }
    panelMonitoring.updateRealtimeData(d);
    panelRCSettings.updateRealtimeData(d);
    panelDebug.updateRealtimeData(d);

    // low-frequency updates
    long curTime = System.currentTimeMillis();
    // The low-rate section runs when the clock has passed lastRTUpdateTime, then moves that time
    // 500 ms ahead.
    if(curTime > lastRTUpdateTime) {
      if(BoardInfo.hasBatterryMonitoring()) {
        panelService.setBatLevel(d.bat_val);
        // Battery settings and readings arrive in hundredths. For example, a reference of 1680
        // sets the scale maximum to 16.8, and a reading of 1523 shows 15.2.
        batPanel.setMax(Math.abs(params.bat_comp_ref) / 100.0f);
        batPanel.setMin(Math.abs(params.bat_threshold_motors) / 100.0f);
        batPanel.setAlert(Math.abs(params.bat_threshold_alarm) / 100.0f);
        batPanel.setData(((float)d.bat_val) / 100.0f);
      }
      // Currents below 1000 show in milliamps; for example 850 gives "850 mA", and 1250 gives
      // "1.25 A".
      String currentStr = d.current < 1000 ? (d.current + " mA") : String.format("%.2f A", d.current / 1000.0f);
      jLabelCurrentSens.setText(currentStr);
      panelService.setCurrentVal(currentStr);
      jToggleButtonMotors.setSelected(d.isPowered);
      panelStabilizationSettings.updateRealtimeDataLowRate(d);
      panelService.updateRealtimeDataLowRate(d);
      // Copies the active IMU from realtime data into the current parameters.
      params.curIMU = d.curIMU;
      lastRTUpdateTime = curTime + 500; // update every 0.5 sec
    }
    // show current profile
    if(d.curProfile != activeProfile) {
      // Indexes outside the five buttons are ignored, and activeProfile keeps its old value.
      if(d.curProfile >= 0 && d.curProfile < buttonProfiles.length) {
        buttonProfiles[d.curProfile].setSelected(true);
        activeProfile = d.curProfile;
      }
    }
    // refresh calib mode
    if(calibMode != d.calibMode) {
      calibMode = d.calibMode;
      // A non-zero mode looks up the calibMode.<n> text. Mode 0 clears the calibration suffix from
      // the status bar.
      calibModeInfo = calibMode == 0 ? null : resourceMap.getString("calibMode."+calibMode);
      updateStatus(null);
    }
  }

  /**
   * Apply values from GUI to board parameters structure
   * @param params board parameters
   * @return true, if values were successfuly saved
   */
  public boolean applyBoardParams(BoardParams params) {
    // Only panels with visible groups write into params. The first failure shows the error,
    // selects that tab and returns false. Panels earlier in the loop have already written their
    // values by then, so callers that must stay intact pass a clone.
    params.beforeApply();
    for(ITabbedPanel panel : tabPanels) {
      if(panel.hasVisibleGroups()) {
        try {
          panel.applyBoardParams(params);
        } catch(Exception e) {
          showErrorMessage("Error applying UI values: "+e.getMessage());
          logger.stackTrace(e);
          tabbedPaneMain.setSelectedComponent(panel.getComponent());
          return false;
        }
      }
    }
    return true;

  }

  /**
   * Returns true only for the first option, discard. Cancel, which is also the default, and
   * closing the dialog both return false.
   */
  public boolean confirmDiscardChanges() {
    Object[] options = { resourceMap.getString("option.discard_changes"), resourceMap.getString("option.cancel") };
    int res=JOptionPane.showOptionDialog(
        null,
        resourceMap.getString("confirm.changes_not_saved"),
        resourceMap.getString("messageDialog.confirm.title"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options, options[1]);
    return res == JOptionPane.YES_OPTION;
  }

  /**
   * Displays a password required dialog
   * @param descr description message
   * @param extraFields additional fields after password (can be NULL)
   * @return user password if was provided; may return NULL if no password was entered
   */
  public String showPasswordRequiredDialog(String descr, Object[] extraFields) {
    // The dialog stacks its parts in order: the optional description, the prompt, the password
    // field, then any extra fields. OK with an empty password returns null, the same as
    // cancelling.
    JPasswordField passwordField = new JPasswordField();
    ArrayList<Object> fields = new ArrayList<Object>();
    if (descr != null) fields.add(descr);
    fields.add("Enter Password:");
    fields.add(passwordField);
    if(extraFields != null)
      Collections.addAll(fields, extraFields);
    int option = JOptionPane.showConfirmDialog(null, fields.toArray(), "Password Required", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

    if (option == JOptionPane.OK_OPTION) {
        char[] password = passwordField.getPassword();
        if (password.length > 0) {
            return new String(password);
        }
    }
    return null;
  }

  /**
   * Compare values from UI components with current board params and ask to discard changes if they differ
   * @return true if there are no unsaved changes or the user agreed to discard them
   */
  public boolean isSaved() {
    try {
      // The UI is applied to a clone and compared with the live parameters for the current profile
      // only. Edits in other profiles are not detected. An exception counts as saved, so the
      // caller goes ahead.
      BoardParams params = BoardParams.getCurParams();
      BoardParams copy = params.clone();
      if (!applyBoardParams(copy)) {
        // error applying params, slectable tab was changed
        return false;
      }
      if (copy.compare(params, params.curProfile))
        return true; // no changes
      else {
        return confirmDiscardChanges();
      }
    } catch (Exception e) {
      logger.stackTrace(e);
      return true;
    }
  }

  @Action(enabledProperty = "connected")
  public void buttonWriteParams() {
    writeParams(false);
  }

  @Action(enabledProperty = "connected")
  public void buttonWriteAllProfiles() {
    writeParams(true);
  }

  public void writeParams(boolean allProfiles) {
    // Unlike the save paths, this applies the UI values straight into the live parameters. The
    // current profile's serial speed is read first, so a change can be detected once the write
    // succeeds.
    final BoardParams params = BoardParams.getCurParams();
    if (params == null) return;
    // save old serial speed and apply new one after params are saved
    final int oldSerialSpeed = params.profiles[params.curProfile].serialSpeed;
    if(!applyBoardParams(params))
      return;
    BoardInfo boardInfo = BoardInfo.getBoardInfo();
    // When this GUI is older than the board's compatible GUI version, the user is asked once per
    // connection. Option 0 writes and stops the question for this connection. Option 1 opens the
    // download page with firmware and board version parameters. Any other answer, including
    // closing the dialog, cancels.
    if(boardInfo != null && CallaLinApp.version.compareToIgnoringIssue(new VersionImpl(boardInfo.getGuiVerCompat())) < 0) {
      if(!is_write_from_old_GUI_confirmed) {
        final String[] options = { resourceMap.getString("buttonWrite.text"),
          resourceMap.getString("info.go_to_upgrade"), resourceMap.getString("info.cancel") };
        int choice = showOptionDialog(resourceMap.getString("confirm.gui_version_less_than_firmware",
            new VersionImpl(boardInfo.getFrwVer()).toStringOmitIssueNum()), options, true);
        if(choice != 0) {
          if(choice == 1) {
            StringBuilder uri = new StringBuilder(CallaLinApp.GUI_DOWNLOAD_URI);
            uri.append("frw_ver=" + boardInfo.getFrwVer() + "&board_ver=" + boardInfo.getBoardVersion());
            browseURI(uri.toString());
          }
          return;
        }
        is_write_from_old_GUI_confirmed = true; // do not confirm awhile
      }
    }
    // Writes every profile (-1) or the current one. Progress goes to this view. On success, a
    // changed serial speed switches the port's baud index, so later traffic uses the rate the
    // board now expects.
    SerialCommandProcessor.writeAllParams(params, allProfiles ? -1 : params.curProfile, new IProgressListener() {
      public boolean onProgressChange(int percent) {
        return CallaLinView.this.onProgressChange(percent);
      }
      public void onProgressFinish(boolean isSuccess) {
        CallaLinView.this.onProgressFinish(isSuccess);
        if(isSuccess) {
          // apply serial speed, if was changed
          int newSerialSpeed = params.profiles[params.curProfile].serialSpeed;
          if(oldSerialSpeed != newSerialSpeed) {
            logger.debug("Changing serial speed to " + newSerialSpeed);
            SerialPortService.setBaudIndex(newSerialSpeed);
          }
        }
      }
      public void onProgressStart(String action, boolean modal) {
        CallaLinView.this.onProgressStart(action, modal);
      }
    });
  }

  @Action(enabledProperty = "connected")
  public void buttonCalibACCAction() {
    // Sends command id 65 with no payload. The board's reply is handled by the command dispatcher.
    SerialCommandProcessor.sendCommand(new SerialCommand(65));
  }

  @Action
  public void actionBugReport() {
    browseURI(CallaLinApp.BUG_REPORT_URI);
  }

  @Action(enabledProperty = "connected")
  public void buttonCalibGyroAction() {
    // Sends command id 103 with no payload.
    SerialCommandProcessor.sendCommand(new SerialCommand(103));
  }

  private boolean inFullScreen = false;

  /**
   * Toggles between a normal window and an undecorated, maximized one. The frame is disposed
   * before setUndecorated because decoration cannot be changed while a frame is displayable.
   * Entering full screen saves the current size, and leaving it restores that size and centers the
   * window.
   */
  @Action
  public void fullScreen() {
    logger.debug("Changing full screen mode");
    GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    device.getDisplayMode();
    inFullScreen = !inFullScreen;

    JFrame frame = getFrame();
    if(!inFullScreen) {
      frame.setVisible(false);
      frame.dispose();
      frame.setUndecorated(false);
      frame.setExtendedState(JFrame.NORMAL);
      frame.setSize(initSize);
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);
    } else {
      initSize = frame.getSize();
      frame.setVisible(false);
      frame.dispose();
      frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
      frame.setUndecorated(true);
      frame.setVisible(true);
    }
  }

  /**
   * Sets the enabled flag on a container and everything below it. Swing components are containers,
   * so the recursion reaches nested components too.
   */
  public static void setEnabledTree(Container obj, boolean enabled) {
    obj.setEnabled(enabled);
    for(Component c : obj.getComponents()) {
      if(c instanceof Container)
        setEnabledTree((Container)c, enabled);
      else
        c.setEnabled(enabled);
    }
  }

  @Action(enabledProperty = "connected")
  public void buttonMotorsOn() {
    try {
      // The toggle's state after the click picks command id 77 (selected) or 109 (not selected),
      // each with argument 0. Send errors are only logged.
      SerialCommand cmd = new SerialCommand(jToggleButtonMotors.isSelected() ? 77 : 109, 0);
      SerialCommandProcessor.sendCommand(cmd);
    } catch(Exception e) {
      logger.stackTrace(e);
    }
  }

  @Action(enabledProperty = "connected")
  public void eraseEEPROM() {
    // Asks for confirmation first, then calls useDefaults with 253.
    if(showConfirmDialog(resourceMap.getString("confirm.erase_EEPROM")))
      SerialCommandProcessor.useDefaults(253);
  }

  public boolean showConfirmDialog(String message) {
    return showConfirmDialog(message, false);
  }

  /**
   * Returns true only for Yes. The warning flag switches the dialog icon from question to warning.
   */
  public boolean showConfirmDialog(String message, boolean warning) {
    return JOptionPane.showConfirmDialog(getFrame(),
      message,
      resourceMap.getString("messageDialog.confirm.title"),
      JOptionPane.YES_NO_OPTION, warning ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE
    ) == JOptionPane.YES_OPTION;
  }

  /**
   * Returns the index of the chosen option, or -1 when the dialog is closed. The options array
   * must not be empty, because options[0] is the default.
   */
  public int showOptionDialog(String message, String[] options, boolean warning) {
    return JOptionPane.showOptionDialog(getFrame(),
        message,
        resourceMap.getString("messageDialog.confirm.title"),
        JOptionPane.DEFAULT_OPTION,
        warning ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE, null,
        options, options[0]);
  }

  /**
   * Can be called from any thread. The setup always runs on the event thread and the caller waits
   * for it, so the dialog or bar exists before the first progress call. A dialog left from an
   * earlier task is disposed first.
   */
  public void onProgressStart(final String statusMsg, final boolean modal) {
    final Runnable task = new Runnable() {
      public void run() {
        if (progressDialog != null) {
          progressDialog.dispose();
          progressDialog = null;
        }
        if(modal) {
          progressDialog = new DialogProgress(CallaLinApp.mainView.getFrame(), statusMsg);
          progressDialog.showDialog();
        } else {
          updateStatus(statusMsg);
          jProgressBarMain.setVisible(true);
          jProgressBarMain.setValue(0);
        }
        inProgress = true;
      }
    };
    if(SwingUtilities.isEventDispatchThread())
      task.run();
    else {
      try {
        SwingUtilities.invokeAndWait(task);
      } catch (Exception e) {
        logger.warn("onProgressStart() failed: " + e.toString());
      }
    }
  }

  /**
   * With a modal dialog, its answer is returned to the task. With the inline bar, the value is
   * queued to the event thread and true is returned.
   */
  public boolean onProgressChange(final int val) {
    if (progressDialog != null)
      return progressDialog.onProgressChange(val);
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          jProgressBarMain.setValue(val);
        }
      });
    }
    return true;
  }

  /**
   * Hands the result to the dialog and drops it, or hides the inline bar on the event thread.
   * inProgress is cleared on either path.
   */
  public void onProgressFinish(final boolean isSuccess) {
    if (progressDialog != null) {
      progressDialog.onProgressFinish(isSuccess);
      progressDialog = null;
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          jProgressBarMain.setVisible(false);
        }
      });
    }
    inProgress = false;
  }

  /**
   * Parses an error reply. The first byte is skipped, the next byte is the code, and the remaining
   * bytes are read as unsigned 16-bit words and shown in hex. For example, 5 remaining bytes give
   * 2 words, and the odd byte is not shown. A reply that cannot be parsed shows nothing.
   */
  public void showErrorMessage(SerialCommand cmdErr) {
    try {
      cmdErr.startReading();
      cmdErr.skipBytes(1);
      int errCode = cmdErr.readByte();
      StringBuilder str = new StringBuilder("CMD_ERROR received with code "+errCode);
      if(cmdErr.getBytesAvailable() >= 2) {
        int [] data = cmdErr.readWordArrUnsigned(cmdErr.getBytesAvailable() / 2);
        str.append(" (0x"+HexUtil.toHex(data)+")");
      }
      showErrorMessage(str.toString());
    } catch(Exception e) {
      // data cannot be parsed, do nothing
    }
  }

  public void showErrorMessage(String msg) {
    showErrorMessage(msg, null);
  }

  /**
   * Logs the message, then shows it width-limited and trimmed. statusMsg, when given, also
   * replaces the status bar text.
   */
  public void showErrorMessage(String msg, String statusMsg) {
    logger.error(msg);
    JOptionPane.showMessageDialog(getFrame(),
        constrainForDialog(msg),
        resourceMap.getString("messageDialog.error.title"), JOptionPane.ERROR_MESSAGE);
    if(statusMsg != null)
      updateStatus(statusMsg);
  }

  /**
   * Queues the error dialog to the event thread so background threads can report failures.
   */
  public void showErrorMessageThreadSafe(final String msg) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        showErrorMessage(msg);
      }
    });
  }

  public void showWarningMessage(String msg) {
    JOptionPane.showMessageDialog(getFrame(),
        constrainForDialog(msg),
        resourceMap.getString("messageDialog.warning.title"), JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Limits the dialog to 500 px wide and 1000 characters and turns newlines into html breaks. For
   * example, a 1250-character message shows its first 1000 characters and then "... 250 chars
   * more".
   */
  public static String constrainForDialog(String msg) {
    return "<html><body><p style='width: 500px;'>" + trimToLength(msg, 1000).replace("\n", "<br>") + "</p></body></html>";
  }

  /**
   * Strings at or under maxLength are returned unchanged.
   */
  public static String trimToLength(String msg, int maxLength) {
    return msg.length() > maxLength ? msg.substring(0, maxLength) + "... "+(msg.length()-maxLength)+" chars more" : msg;
  }

  /**
   * Puts the message in the status bar and also shows it in a dialog.
   */
  public void showStatusMessage(String msg) {
    updateStatus(msg);
    showInfoMessage(msg);
  }

  /**
   * Returns the text inside the first <html>...</html> pair, matched case-insensitively and across
   * lines; newlines inside it are kept. Text without that pair has its newlines turned into <br>.
   * null returns null.
   */
  public static String stripHtml(String str) {
    if(str != null) {
      Pattern pattern = Pattern.compile("<html>(.*?)</html>",
                                        Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(str);
      if(matcher.find())
        return matcher.group(1);
      return str.replace("\n", "<br>");
    }
    return null;
  }

  /**
   * The message is unwrapped with stripHtml so it can be placed inside this dialog's own html at a
   * 500 px width.
   */
  public void showInfoMessage(String msg) {
    JOptionPane.showMessageDialog(getFrame(),
        "<html><p style='width: 500px;'>" + stripHtml(msg) + "</p></html>",
        resourceMap.getString("messageDialog.info.title"), JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Show "save profile" file dialog
   * @param fileTypeName file type name (displayed in "File of type:")
   * @param fileExt file extension, without leading "."
   * @param fileName default file name
   * @return selected file path or null for Cancel button
   */
  public File showProfileSaveDialog(String fileTypeName, String fileExt, String fileName) {
    // The default name is placed in the profiles folder. The saver is given the
    // last_used_profiles_directory key, so that setting is passed to the saver along with the
    // folder.
    File profilesDirectory = createProfilesDirectory();
    String path = new BGCJFileSaver(getFrame(),
        new String[]{ fileExt }, fileTypeName, "last_used_profiles_directory")
      .getFilePath(profilesDirectory.getPath() + File.separatorChar + fileName, true);
    return path != null ? new File(path) : null;
  }

    /**
   * Show "load profile" file dialog
   * @param fileTypeName file type name (displayed in "File of type:")
   * @param fileExt file extension, without leading "."
   * @return selected file path or null for Cancel button
   */
  public File showProfileLoadDialog(String fileTypeName, String fileExt) {
    // Unsaved edits are checked before the chooser opens; keeping them returns null without a
    // dialog. On approval the folder is remembered. A typed file name that does not exist also
    // returns null.
    JFileChooser fileChooser = new JFileChooser();
    File profilesDirectory = createProfilesDirectory();
    fileChooser.setCurrentDirectory(profilesDirectory);
    fileChooser.setFileFilter(new FileNameExtensionFilter(fileTypeName, fileExt));

    if(isSaved()) {
      if(fileChooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
        Settings.set("last_used_profiles_directory", fileChooser.getCurrentDirectory().getPath());
        Settings.save();
        File f = fileChooser.getSelectedFile();
        if(f.exists())
          return f;
      }
    }
    return null;
  }

  @Action(enabledProperty = "connected")
  public void buttonCalibGyroTemp() {
    try {
      // Sends the extended calibration with id 103. Failures show the exception message.
      SerialCommandProcessor.sendCalibExtended(103, 0, 3, null, false, null);
    } catch(Exception e) {
      showErrorMessage(e.getMessage());
    }
  }

  @Action(enabledProperty = "connected")
  public void menuCalibAccTemp() {
    try {
      // Extended calibration with id 65 and the same fixed arguments as the gyro variant.
      SerialCommandProcessor.sendCalibExtended(65, 0, 3, null, false, null);
    } catch(Exception e) {
      showErrorMessage(e.getMessage());
    }
  }

  /**
   * Lets every tab store its state before the application closes (for an update)
   * @return false if a tab vetoed the close
   */
  public boolean prepareForClose() {
    // Stops at the first panel that refuses. Later panels are not notified in that case.
    for(ITabbedPanel p : tabPanels)
      if(!p.onBeforeClose()) return false;
    return true;
  }

  /**
   * Notifies every panel and ignores their answers, so closing the window cannot be refused here.
   * Settings are then saved.
   */
  private class CloseWindowAdapter extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
      super.windowClosing(e);
      // notify panels
      for(ITabbedPanel p : tabPanels)
        p.onBeforeClose();
      // save settings
      Settings.save();
    }
  }

  @Action
  public void menuSettings() {
    // The settings dialog is shown from a new thread, so this action returns at once.
    DialogSettings d = new DialogSettings(getFrame());
    d.showDialogNewThread();
  }

  /**
   * Apply settings like protocol version
   */
  public void applySettings() {
    // Applies the protocol version settings again, for example after the settings dialog changes
    // them.
    SerialCommandProcessor.applyProtocolVerSettings();
  }

  @Action(enabledProperty = "connected")
  public void menuConfigureBluetooth() {
    try {
      // Constructor or display failures are shown as an error dialog.
      DialogBluetooth d = new DialogBluetooth(getFrame());
      d.showDialogNewThread();
    } catch(Exception e) {
      showErrorMessage(e.getMessage());
    }
  }

  @Action(enabledProperty = "connected")
  public void actionBackupMainIMUCalib() {
    // false picks the main IMU; the frame IMU action passes true.
    BackupIMUCalibThread.backupIMUCalib(false, this);
  }

  @Action(enabledProperty = "connected")
  public void actionBackupFrameIMUCalib() {
    BackupIMUCalibThread.backupIMUCalib(true, this);
  }

  @Action(enabledProperty = "connected")
  public void actionRestoreMainIMUCalib() {
    // Restores calibration for the main IMU (false). The frame action passes true.
    RestoreIMUCalibThread.restoreIMUCalib(false, this);
  }

  @Action(enabledProperty = "connected")
  public void actionRestoreFrameIMUCalib() {
    RestoreIMUCalibThread.restoreIMUCalib(true, this);
  }

  @Action(enabledProperty = "connected")
  public void menuBackupManager() {
    try {
      DialogBackupManager d = new DialogBackupManager(getFrame());
      d.showDialogNewThread();
    } catch(Exception e) {
      showErrorMessage(e.getMessage());
    }
  }

  /**
   * Finds the selected view level item, parses the level from its name suffix and saves it. It
   * then rebuilds tabs and menus for the new level. Items above the maximum were disabled in the
   * constructor, so they cannot be selected here.
   */
  @Action
  public void menuSetViewLevel() {
    for(Component menuItem : menuViewLevel.getMenuComponents()) {
      if(menuItem instanceof JRadioButtonMenuItem) {
        JRadioButtonMenuItem item = (JRadioButtonMenuItem)menuItem;
        if(item.isSelected() && item.getName().startsWith("menuViewLevel")) {
          try {
            GroupView.VIEW v = GroupView.VIEW.valueOf(item.getName().substring("menuViewLevel".length()));
            GroupView.setCurViewLevel(v);
            Settings.set("view.level", v.name());
            Settings.save();
            updateBoardVerUI();
          } catch(Exception e) {
            showErrorMessage(e.toString());
          }
        }
      }
    }
    // The look is refreshed and the frame repacked after the level change.
    applyTheme();
  }

  /**
   * updateComponentTreeUI resets colors to the theme defaults. updateCustomColors must run after
   * it, or the darker panel backgrounds are lost.
   */
  public void applyTheme() {
    SwingUtilities.updateComponentTreeUI(getFrame());
    getFrame().pack();
    updateCustomColors();
  }

  /**
   * Run the calibration helper of the hardware settings panel
   */
  @Action(enabledProperty = "connected")
  public void buttonCalibHelper() {
    panelHardwareSettings.buttonCalibHelper();
  }

  /**
   * Darkens the theme's panel background to 85% for the main areas. For example, a gray of 238
   * becomes about 202 in each channel. If the theme defines no panel color, nothing changes.
   */
  public void updateCustomColors() {
    // fill all main panels with slightly dim background color
    Color bg = javax.swing.UIManager.getColor("Panel.background");
    if(bg != null) {
      float [] f = bg.getRGBColorComponents(null);
      float mult = 0.85f;
      bg = new Color(f[0] * mult, f[1] * mult, f[2] * mult);
      Component [] darkComponents = new Component[] {
        mainPanel, jPanelMain, jPanelConnection, jPanelProfile, menuBar, statusPanel,
        jPanelAngles, jPanelRollAngle, jPanelPitchAngle, jPanelYawAngle,
        anglePanels[0], anglePanels[1], anglePanels[2]
      };
      for(Component c : darkComponents) {
        c.setBackground(bg);
      }
    }
  }

  /**
   * The passed set is not used; the menus are rebuilt from CallaLinApp's current template list.
   */
  @Override
  public void onProfileTemplatesChange(HashSet<IProfileTemplate> items) {
    rebuildProfileTemplatesMenu();
  }

  private void rebuildProfileTemplatesMenu() {
    menuSaveProfileUsingTemplate.removeAll();
    menuSaveAllProfilesUsingTemplate.removeAll();
    // One action serves every template item. The clicked item carries its template and the
    // all-profiles flag. A missing template file or tags that fail to parse stop with an error
    // before the save dialog opens.
    javax.swing.AbstractAction action = new javax.swing.AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        if(ae.getSource() instanceof MenuItemProfileTemplate) {
          IProfileTemplate profileTemplate = ((MenuItemProfileTemplate)ae.getSource()).profileTemplate;
          boolean allProfiles = ((MenuItemProfileTemplate)ae.getSource()).allProfiles;
          File p = new File(profileTemplate.getPath());
          if (!p.exists()) {
            showErrorMessage(resourceMap.getString("error.file_not_found", profileTemplate.getPath()));
            return;
          }
          // parse allowed elements from profile template
          HashSet<String> allowedElements = null;
          try {
            allowedElements = XmlUtils.parseAllowedTagsFromProfileTemplate(profileTemplate.getPath());
          } catch(Exception e) {
            showErrorMessage("Error parsing allowed elements from profile template \"" +
                profileTemplate.getPath() + "\": " + e.toString());
            return;
          }

          // ask user to save file
          int profileId = allProfiles ? -1 : jComboBoxProfile.getSelectedIndex(); // index of currently selected profile
          String filename = (String) jComboBoxProfile.getSelectedItem();
          _saveProfile(profileId, allProfiles ? "all_"+filename : filename, allowedElements);
        }
      }
    };
    LinkedHashSet<IProfileTemplate> profileTemplates = CallaLinApp.getProfileTemplates();
    // Each template whose file exists gets two items, one in each submenu. The title is the file
    // name without its last extension; for example, "gimbal.v2.xml" becomes "gimbal.v2".
    for(IProfileTemplate item : profileTemplates) {
      File f = new File(item.getPath());
      if(f.exists()) {
        String menuTitle = f.getName();
        if(f.getName().contains("."))
          menuTitle = menuTitle.substring(0, menuTitle.lastIndexOf("."));
        JMenuItem m = new MenuItemProfileTemplate(item, false, action);
        m.setText(menuTitle);
        menuSaveProfileUsingTemplate.add(m);
        m = new MenuItemProfileTemplate(item, true, action);
        m.setText(menuTitle);
        menuSaveAllProfilesUsingTemplate.add(m);
      }
    }
    if(profileTemplates.size() > 0)
      menuSaveProfileUsingTemplate.add(new JPopupMenu.Separator());
    // removeAll also removed the manage-templates item, so it is added back as the last entry.
    menuSaveProfileUsingTemplate.add(menuManageProfileTemplates);
  }

  @Action
  public void copyProfile() {
    // The UI values are applied into the live parameters before the copy dialog opens, so it
    // copies what is shown. When applying fails, no dialog opens.
    if(applyBoardParams(BoardParams.getCurParams()))
      new DialogCopyProfile(getFrame(), jComboBoxProfile.getSelectedIndex()).showDialogNewThread();
  }

  @Action(enabledProperty = "connected")
  public void buttonActivateProfile() {
    // Activates the profile of the selected button. Selecting the same combo index runs the combo
    // handler, which applies the UI values and loads that profile. Storing activeProfile keeps the
    // next realtime packet from reselecting the button.
    for(int i=0;i<buttonProfiles.length;i++) {
      if(buttonProfiles[i].isSelected()) {
        logger.debug("Activating profile: "+i);
        SerialCommandProcessor.activateProfile(i);
        jComboBoxProfile.setSelectedIndex(i);
        activeProfile = i;
        break;
      }
    }
  }

  public boolean isInProgress() {
    return inProgress;
  }

  @Action(enabledProperty = "connected")
  public void buttonReset() {
    logger.info("Reset button pressed, sending reset command to the board..");
    // Sends the reset command. Connection state is not changed here.
    SerialCommandProcessor.sendCmdReset();
  }

  /**
   * Asks for confirmation only when a connected board's port function moves to value 1 from
   * another value. A refusal returns false; every other case returns true.
   */
  public boolean confirmMainUARTChangeFunction(int oldPort, int newPort) {
    if(newPort == 1 && oldPort != newPort && isConnected)
      if(!showConfirmDialog(resourceMap.getString("confirm.use_main_uart_for_other_func"), true))
        return false;
    return true;
  }

  public boolean isParamsUpdated() {
    return paramsUpdated;
  }

  /**
   * Logs every named input in every tab group at debug level as "tab - group - name=value". A
   * group with a titled border is named by its title; otherwise its component name is used.
   */
  public void showParamsChart() {
    for(ITabbedPanel tab : tabPanels) {
      for(Component group : tab.getGroups()) {
        String groupName = group.getName();
        if(JPanel.class.isInstance(group)) {
          Border border = ((JPanel)group).getBorder();
          if(TitledBorder.class.isInstance(border)) {
            groupName = ((TitledBorder)border).getTitle();
          }
        }
        String parentName = tab.getTitle() + " - " + groupName;
        _paramsChartAddComponents(group, parentName);
      }
    }
  }

  /**
   * Input types whose values are logged. A component of one of these types is logged and not
   * searched further, even though these Swing types are also containers.
   */
  private static final Class [] paramsChartClasses = new Class[] { javax.swing.JSpinner.class,
    javax.swing.JTextField.class, javax.swing.JComboBox.class,
    javax.swing.JCheckBox.class, javax.swing.JRadioButton.class
  };

  /**
   * Walks the component tree. Named instances of the listed types are logged with their value: the
   * spinner number, combo item, check or radio state as 1 or 0, or field text. Any other container
   * is searched recursively. The accessible name is preferred over the component name.
   */
  private void _paramsChartAddComponents(Component parent, String parentName) {
    boolean include = false;
    for(Class c : paramsChartClasses) {
      if(c.isInstance(parent) && parent.getName() != null) {
        include = true;
        break;
      }
    }
    if(include) {
      String value = "?";
      if(JSpinner.class.isInstance(parent)) {
        value = ((Number)((JSpinner)parent).getValue()).toString();
      } else if(JComboBox.class.isInstance(parent)) {
        Object o = ((JComboBox)parent).getSelectedItem();
        value = o != null ? o.toString() : "";
      } else if(JCheckBox.class.isInstance(parent)) {
        value = ((JCheckBox)parent).isSelected() ? "1" : "0";
      } else if(JTextField.class.isInstance(parent)) {
        value = ((JTextField)parent).getText();
      } else if(JRadioButton.class.isInstance(parent)) {
        value = ((JRadioButton)parent).isSelected() ? "1" : "0";
      }
      String name = parent.getAccessibleContext().getAccessibleName();
      if(name == null)
        name = parent.getName();
      logger.debug(parentName + " - " + name + "=" + value);
    } else if(parent instanceof Container) {
      Container container = (Container)parent;
      for(Component c : container.getComponents()) {
        _paramsChartAddComponents(c, parentName);
      }
    }
  }

  /**
   * Used by other views to cap their own view level choices.
   */
  public static GroupView.VIEW getMaxViewLevel() {
    return maxViewLevel;
  }

  @Action(enabledProperty = "connected")
  public void menuConfigureMultiLink() {
    try {
      // Dialog failures are shown as an error message, not thrown.
      DialogMultilink d = new DialogMultilink(getFrame());
      d.showDialogNewThread();
    } catch(Exception e) {
      showErrorMessage(e.getMessage());
    }
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JMenu boardMenu;
  /**
   * Opens the bug report address in the browser through actionBugReport.
   */
  private javax.swing.JMenuItem bugReportMenuItem;
  private javax.swing.ButtonGroup buttonGroup1;
  private javax.swing.ButtonGroup buttonGroupLang;
  /**
   * Keeps only one profile toggle button selected, which buttonActivateProfile relies on.
   */
  private javax.swing.ButtonGroup buttonGroupProfile;
  private javax.swing.ButtonGroup buttonGroupView;
  private javax.swing.ButtonGroup buttonGroupViewLevel;
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton5;
  private javax.swing.JButton jButton6;
  private javax.swing.JButton jButtonConnect;
  private javax.swing.JButton jButtonCopy;
  private javax.swing.JButton jButtonRead;
  private javax.swing.JButton jButtonRenameProfile;
  private javax.swing.JButton jButtonWrite;
  /**
   * Its model is replaced with a SpravComboBoxModel by setPortList; getSelectedPort reads the
   * current item from that model.
   */
  private javax.swing.JComboBox jCBPortList;
  private javax.swing.JCheckBox jCheckBoxConnectBLE;
  /**
   * Filled by updateProfileNames with one name per board profile. Its index is the profile index
   * used by load, save, rename and copy.
   */
  private javax.swing.JComboBox jComboBoxProfile;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel13;
  private javax.swing.JLabel jLabel14;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  /**
   * Shows connecting, connected, board version or not-connected text, depending on the last call
   * that changed the connection.
   */
  private javax.swing.JLabel jLabelConnState;
  private javax.swing.JLabel jLabelCurrentSens;
  private javax.swing.JLabel jLabelCycleTime;
  /**
   * Shared by updateError and the tooltip hover listener, which temporarily replaces its text.
   */
  private javax.swing.JLabel jLabelErrorDescr;
  private javax.swing.JLabel jLabelErrorTitle;
  private javax.swing.JLabel jLabelI2CErrors;
  private javax.swing.JLabel jLabelStatus;
  private javax.swing.JLabel jLabelURL;
  private javax.swing.JMenuItem jMenuItem1;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanelAngles;
  private javax.swing.JPanel jPanelBat;
  private javax.swing.JPanel jPanelConnection;
  private javax.swing.JPanel jPanelMain;
  private javax.swing.JPanel jPanelPitchAngle;
  private javax.swing.JPanel jPanelProfile;
  private javax.swing.JPanel jPanelRollAngle;
  private javax.swing.JPanel jPanelYawAngle;
  /**
   * Hidden except during non-modal progress, and reset to 0 at each start.
   */
  private javax.swing.JProgressBar jProgressBarMain;
  private javax.swing.JPopupMenu.Separator jSeparator1;
  private javax.swing.JPopupMenu.Separator jSeparator10;
  private javax.swing.JPopupMenu.Separator jSeparator11;
  private javax.swing.JPopupMenu.Separator jSeparator12;
  private javax.swing.JPopupMenu.Separator jSeparator13;
  private javax.swing.JPopupMenu.Separator jSeparator2;
  private javax.swing.JPopupMenu.Separator jSeparator3;
  private javax.swing.JPopupMenu.Separator jSeparator4;
  private javax.swing.JPopupMenu.Separator jSeparator5;
  private javax.swing.JPopupMenu.Separator jSeparator9;
  private javax.swing.JToggleButton jToggleButtonMotors;
  private javax.swing.JToggleButton jToggleButtonProfile1;
  private javax.swing.JToggleButton jToggleButtonProfile2;
  private javax.swing.JToggleButton jToggleButtonProfile3;
  private javax.swing.JToggleButton jToggleButtonProfile4;
  private javax.swing.JToggleButton jToggleButtonProfile5;
  private javax.swing.JLabel labelFirmwareVersionValue;
  private javax.swing.JMenu languageMenu;
  private javax.swing.JPanel mainPanel;
  private javax.swing.JMenuItem menuBackupFrameIMUCalib;
  private javax.swing.JMenu menuBackupIMUCalib;
  private javax.swing.JMenuItem menuBackupMainIMUCalib;
  private javax.swing.JMenuItem menuBackupManager;
  private javax.swing.JMenuBar menuBar;
  private javax.swing.JMenuItem menuCalibAcc;
  private javax.swing.JMenuItem menuCalibAccTemp;
  private javax.swing.JMenuItem menuCalibGyroTemp;
  private javax.swing.JMenuItem menuCalibrateGyro;
  private javax.swing.JMenuItem menuCalibrateHelper;
  private javax.swing.JMenuItem menuConfigureBluetooth;
  private javax.swing.JMenuItem menuConfigureBluetooth1;
  private javax.swing.JMenuItem menuCopyProfile;
  private javax.swing.JMenuItem menuEraseEEPROM;
  /**
   * Rebuilt by updateBoardVerUI from the board's command list, with overflow into nested "more"
   * submenus.
   */
  private javax.swing.JMenu menuExecuteAction;
  private javax.swing.JMenuItem menuLoadProfile;
  private javax.swing.JMenuItem menuManageProfileTemplates;
  private javax.swing.JMenuItem menuReadParams;
  private javax.swing.JMenuItem menuRestoreFrameIMUCalib;
  private javax.swing.JMenu menuRestoreIMUCalib;
  private javax.swing.JMenuItem menuRestoreMainIMUCalib;
  private javax.swing.JMenuItem menuSaveAllProfiles;
  /**
   * Filled with one item per existing template by rebuildProfileTemplatesMenu, with no manage
   * item.
   */
  private javax.swing.JMenu menuSaveAllProfilesUsingTemplate;
  private javax.swing.JMenuItem menuSaveProfile;
  /**
   * Holds the template items, an optional separator and the manage-templates item as the last
   * entry.
   */
  private javax.swing.JMenu menuSaveProfileUsingTemplate;
  private javax.swing.JMenuItem menuSettings;
  private javax.swing.JMenu menuViewLevel;
  private javax.swing.JRadioButtonMenuItem menuViewLevelADVANCED;
  private javax.swing.JRadioButtonMenuItem menuViewLevelBASIC;
  private javax.swing.JRadioButtonMenuItem menuViewLevelDEVELOPER;
  private javax.swing.JRadioButtonMenuItem menuViewLevelEXPERT;
  private javax.swing.JMenuItem menuWriteParams;
  private javax.swing.JMenuItem menuWriteParamsAll;
  private javax.swing.JMenu sensorMenu;
  private javax.swing.JPanel statusPanel;
  /**
   * Emptied and filled again by updateBoardVerUI; the selected tab is restored when it is still
   * shown.
   */
  private javax.swing.JTabbedPane tabbedPaneMain;
  private javax.swing.JMenu viewMenu;
  // End of variables declaration//GEN-END:variables

}
