/*
 * A modal dialog that configures a Bluetooth module wired to one of the board's serial ports by
 * tunnelling AT commands through the board. Each action first calls applyConnectionParams to copy
 * the chosen port, module type, current speed and current parity into fields. The selected
 * BTModule is built with this dialog as its UartCmdSender and produces the AT strings; sendUartCmd
 * wraps outgoing bytes in a command with id 60. sendATCmdAndWaitResponse blocks on this object's
 * monitor until onCommandReceived stores a reply and calls notify, or until the timeout runs out.
 * While the dialog is open, realtime data polling is paused and the dialog is registered as a
 * response listener; onCloseDialog undoes both.
 */
package callalin;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.service.ICommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;

public class DialogBluetooth extends MyDialog
  implements ICommandResponseListener,UartCmdSender
{
	private JButton jButtoCancel;
	private JButton jButtonDefaults;
	private JButton jButtonSend;
	private JButton jButtonWrite;
	private JComboBox jComboBoxCurParity;
	private JComboBox jComboBoxCurSpeed;
	private JComboBox jComboBoxNewParity;
	private JComboBox jComboBoxNewSpeed;
	private JComboBox jComboBoxPort;
	private JComboBox jComboBoxType;
	private JLabel jLabelAT;
	private JLabel jLabelCurBaud;
	private JLabel jLabelName;
	private JLabel jLabelNewBaud;
	private JLabel jLabelPIN;
	private JLabel jLabelPort;
	private JLabel jLabelType;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane2;
	private JSeparator jSeparator3;
	private JTextArea jTextAreaDebugCmd;
	private JTextField jTextFieldAT;
	private JTextField jTextFieldName;
	private JTextField jTextFieldPIN;
  private void initComponents() {
    jButtoCancel = new JButton();
    jButtonWrite = new JButton();
    jScrollPane2 = new JScrollPane();
    jTextAreaDebugCmd = new JTextArea();
    jLabelAT = new JLabel();
    jTextFieldAT = new JTextField();
    jButtonSend = new JButton();
    jButtonDefaults = new JButton();
    jSeparator3 = new JSeparator();
    jPanel1 = new JPanel();
    jLabelPort = new JLabel();
    jComboBoxPort = new JComboBox();
    jLabelType = new JLabel();
    jComboBoxType = new JComboBox();
    jLabelCurBaud = new JLabel();
    jComboBoxCurSpeed = new JComboBox();
    jComboBoxCurParity = new JComboBox();
    jPanel2 = new JPanel();
    jLabelNewBaud = new JLabel();
    jComboBoxNewSpeed = new JComboBox();
    jComboBoxNewParity = new JComboBox();
    jLabelName = new JLabel();
    jTextFieldName = new JTextField();
    jTextFieldPIN = new JTextField();
    jLabelPIN = new JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setModal(true);
    setName("Form");
    setResizable(false);
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    // The key strings here must match the names of the @Action methods below, or the buttons get
    // no action.
    ActionMap actionMap = ((CallaLinApp)Application.getInstance(CallaLinApp.class)).getContext().getActionMap(DialogBluetooth.class, this);
    jButtoCancel.setAction(actionMap.get("buttonCancel"));

    ResourceMap resourceMap = ((CallaLinApp)Application.getInstance(CallaLinApp.class)).getContext().getResourceMap(DialogBluetooth.class);
    jButtoCancel.setText(resourceMap.getString("jButtoCancel.text")); // NOI18N
    jButtoCancel.setName("jButtoCancel"); // NOI18N
    getContentPane().add(jButtoCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 260, 110, 30));

    jButtonWrite.setAction(actionMap.get("buttonWrite"));
    jButtonWrite.setText(resourceMap.getString("jButtonWrite.text")); // NOI18N
    jButtonWrite.setName("jButtonWrite"); // NOI18N
    getContentPane().add(jButtonWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 260, 110, 30));

    jScrollPane2.setName("jScrollPane2"); // NOI18N

    jTextAreaDebugCmd.setColumns(20);
    jTextAreaDebugCmd.setRows(5);
    jTextAreaDebugCmd.setName("jTextAreaDebugCmd"); // NOI18N
    jScrollPane2.setViewportView(jTextAreaDebugCmd);

    getContentPane().add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 340, 580, 110));

    jLabelAT.setText(resourceMap.getString("jLabelAT.text")); // NOI18N
    jLabelAT.setName("jLabelAT"); // NOI18N
    getContentPane().add(jLabelAT, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 310, -1, -1));

    jTextFieldAT.setText(resourceMap.getString("jTextFieldAT.text")); // NOI18N
    jTextFieldAT.setName("jTextFieldAT"); // NOI18N
    getContentPane().add(jTextFieldAT, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 310, 310, -1));

    jButtonSend.setAction(actionMap.get("buttonSend"));
    jButtonSend.setText(resourceMap.getString("jButtonSend.text")); // NOI18N
    jButtonSend.setName("jButtonSend"); // NOI18N
    getContentPane().add(jButtonSend, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 310, -1, -1));

    jButtonDefaults.setAction(actionMap.get("buttonResetDefaults"));
    jButtonDefaults.setText(resourceMap.getString("jButtonDefaults.text")); // NOI18N
    jButtonDefaults.setName("jButtonDefaults"); // NOI18N
    getContentPane().add(jButtonDefaults, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 260, 190, 30));

    jSeparator3.setName("jSeparator3"); // NOI18N
    getContentPane().add(jSeparator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 300, 600, 10));

    jPanel1.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
    jPanel1.setName("jPanel1"); // NOI18N
    jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jLabelPort.setText(resourceMap.getString("jLabelPort.text")); // NOI18N
    jLabelPort.setName("jLabelPort"); // NOI18N
    jPanel1.add(jLabelPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, -1, -1));

    // The selected index, not the label, is sent as the port byte in sendUartCmd: UART1 is 0,
    // RC_SERIAL is 1 and UART2 is 2.
    jComboBoxPort.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "UART1", "RC_SERIAL", "UART2" }));
    jComboBoxPort.setName("jComboBoxPort"); // NOI18N
    jPanel1.add(jComboBoxPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 20, -1, -1));

    jLabelType.setText(resourceMap.getString("jLabelType.text")); // NOI18N
    jLabelType.setName("jLabelType"); // NOI18N
    jPanel1.add(jLabelType, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, -1, -1));

    // Left empty here; the constructor fills it from BT_MODULE_TYPES, so combo index i selects
    // BT_MODULE_TYPES[i].
    jComboBoxType.setName("jComboBoxType"); // NOI18N
    jPanel1.add(jComboBoxType, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 50, -1, -1));

    jLabelCurBaud.setText(resourceMap.getString("jLabelCurBaud.text")); // NOI18N
    jLabelCurBaud.setName("jLabelCurBaud"); // NOI18N
    jPanel1.add(jLabelCurBaud, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, -1, -1));

    // These placeholder items are cleared in the constructor and replaced with baud rates from
    // SerialPortService.
    jComboBoxCurSpeed.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jComboBoxCurSpeed.setToolTipText(resourceMap.getString("jComboBoxCurSpeed.toolTipText")); // NOI18N
    jComboBoxCurSpeed.setName("jComboBoxCurSpeed"); // NOI18N
    jPanel1.add(jComboBoxCurSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 80, 190, -1));

    // The parity index (None 0, Even 1, Odd 2) is sent as the parity byte and passed to
    // cmdSetSpeedParity.
    jComboBoxCurParity.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "None", "Even", "Odd" }));
    jComboBoxCurParity.setName("jComboBoxCurParity"); // NOI18N
    jPanel1.add(jComboBoxCurParity, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 80, -1, -1));

    getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 580, 120));

    jPanel2.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel2.border.title"))); // NOI18N
    jPanel2.setName("jPanel2"); // NOI18N
    jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jLabelNewBaud.setText(resourceMap.getString("jLabelNewBaud.text")); // NOI18N
    jLabelNewBaud.setName("jLabelNewBaud"); // NOI18N
    jPanel2.add(jLabelNewBaud, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, -1, -1));

    jComboBoxNewSpeed.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jComboBoxNewSpeed.setToolTipText(resourceMap.getString("jComboBoxNewSpeed.toolTipText")); // NOI18N
    jComboBoxNewSpeed.setName("jComboBoxNewSpeed"); // NOI18N
    jPanel2.add(jComboBoxNewSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 20, 190, -1));

    jComboBoxNewParity.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "None", "Even", "Odd" }));
    jComboBoxNewParity.setName("jComboBoxNewParity"); // NOI18N
    jPanel2.add(jComboBoxNewParity, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 20, -1, -1));

    jLabelName.setText(resourceMap.getString("jLabelName.text")); // NOI18N
    jLabelName.setName("jLabelName"); // NOI18N
    jPanel2.add(jLabelName, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, -1, -1));

    jTextFieldName.setText(resourceMap.getString("jTextFieldName.text")); // NOI18N
    jTextFieldName.setName("jTextFieldName"); // NOI18N
    jPanel2.add(jTextFieldName, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 50, 120, -1));

    jTextFieldPIN.setText(resourceMap.getString("jTextFieldPIN.text")); // NOI18N
    jTextFieldPIN.setName("jTextFieldPIN"); // NOI18N
    jPanel2.add(jTextFieldPIN, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 80, 120, -1));

    jLabelPIN.setText(resourceMap.getString("jLabelPIN.text")); // NOI18N
    jLabelPIN.setName("jLabelPIN"); // NOI18N
    jPanel2.add(jLabelPIN, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, -1, -1));

    getContentPane().add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 580, 120));

    pack();
  }
  
  /**
   * The order of this array defines the order of the type combo and the index checked in
   * applyConnectionParams. Each module receives this dialog so that it can send commands through
   * it.
   */
  final BTModule[] BT_MODULE_TYPES = { 
    new BTModuleHM10(this),  
    new BTModuleHM12(this),  
    new BTModuleHC03_05(this),  
    new BTModuleHC04_06(this), 
    new BTModuleRN42(this), 
  };
  
  /**
   * Timeout in milliseconds for each AT command, passed straight to Object.wait.
   */
  public static final int DEFAULT_TIMEOUT = 3000;

  /**
   * Both speed combos, so that the constructor can fill them in one loop.
   */
  JComboBox[] speedBox;
  /**
   * The value returned when realtime polling is paused; onCloseDialog passes it back to pause.
   */
  boolean rtPauseState;
  /**
   * Written by onCommandReceived under this object's lock. A null after wait means no reply
   * arrived within the timeout.
   */
  SerialCommand responseCmd = null;
  /**
   * Snapshot of the port, speed and parity indexes, taken by applyConnectionParams and written
   * into every outgoing UART command.
   */
  int portIdx;
  int curSpeed;
  int curParity;
  BTModule moduleType = null;
  
  /**
   * Creates new form DialogBluetooth
   */
  public DialogBluetooth( Frame parent) throws Exception {
    // The dialog title comes from the application resource map.
    super(DialogBluetooth.class, parent, CallaLinApp.getResourceMap().getString("title.dialog_bluetooth"));

    // Opening fails with an exception when the board firmware does not pass
    // checkMinFirmwareVer(2553), so none of the setup below runs.
    if (!BoardInfo.checkMinFirmwareVer(2553)) {
      throw new Exception("Firmware version 2.55b3 or greater is required!");
    }
    
    initComponents();

    // Enter anywhere in the window runs buttonSend, sending the text in the AT field.
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonSend();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
 
    speedBox = 
      new JComboBox[] {
        jComboBoxCurSpeed, 
        jComboBoxNewSpeed
      };
  
    for (JComboBox b : speedBox) {
      DefaultComboBoxModel tmp = (DefaultComboBoxModel) b.getModel();
      tmp.removeAllElements();
      
      // Only the current-speed combo gets the extended rate list, and only when the firmware
      // passes the 2691 check; the new-speed combo always gets the standard list.
      if (b.equals(jComboBoxCurSpeed) && BoardInfo.checkMinFirmwareVer(2691)) {
        for (int i = 0; i < SerialPortService.SERIAL_BAUD_RATES_EXTENDED.length; i++) {
          tmp.addElement(SerialPortService.SERIAL_BAUD_RATES_EXTENDED[i]);          
        }
      } else {
        // Every standard rate except the last entry is added: with N entries, indexes 0 to N-2
        // appear.
        for (int i = 0; i < SerialPortService.SERIAL_BAUD_RATES.length - 1; i++) {
          tmp.addElement(SerialPortService.SERIAL_BAUD_RATES[i]);          
        }
      }
      
      // The board profile's serialSpeed index is used as the initial selection when it fits. For
      // example, index 5 with only 4 items falls back to 0. With no current profile, the selection
      // is left as it is.
      BoardProfile p = BoardParams.getCurProfile();
      if (p != null) {
        b.setSelectedIndex(p.serialSpeed < b.getItemCount() ? p.serialSpeed : 0);      
      }
    }
    
    // Type titles are added in array order, so the selected index maps directly onto
    // BT_MODULE_TYPES.
    DefaultComboBoxModel m = (DefaultComboBoxModel) jComboBoxType.getModel();
    for (int i = 0; i < BT_MODULE_TYPES.length; i++) {
      m.addElement(BT_MODULE_TYPES[i].getTitle());
    }
    jComboBoxType.setSelectedIndex(0);
    
    // ALWAYS_UPDATE moves the caret on every append, even from the worker threads, so the log
    // keeps showing its latest line.
    DefaultCaret caret = (DefaultCaret)jTextAreaDebugCmd.getCaret();
    caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

    // From here on, board responses reach onCommandReceived. The registration is removed again in
    // onCloseDialog.
    SerialCommandDispatcher.getInstance().addResponseListener(this);
    
    rtPauseState = RealtimeDataThread.pause(true);
    
    setReady(true);
  }

  /**
   * Throws when no module type is selected (index -1) before any field changes. Otherwise it
   * overwrites moduleType and the three connection indexes used by sendUartCmd.
   */
  void applyConnectionParams() throws Exception {
    int moduleTypeIdx = jComboBoxType.getSelectedIndex();
    if (moduleTypeIdx < 0 || moduleTypeIdx >= BT_MODULE_TYPES.length) { 
      throw new Exception("Select the type of the bluetooth module!");
    }
    moduleType = BT_MODULE_TYPES[moduleTypeIdx];
    portIdx = jComboBoxPort.getSelectedIndex();
    curSpeed = jComboBoxCurSpeed.getSelectedIndex();
    curParity = jComboBoxCurParity.getSelectedIndex();
  }
  
  /**
   * Keeps the field and the combo in step after the module's speed has been changed, so later
   * commands use the new link speed.
   */
  void setCurSpeed(int newSpeed) {
    curSpeed = newSpeed;
    jComboBoxCurSpeed.setSelectedIndex(curSpeed);
  }

  void setCurParity(int newParity) {
    curParity = newParity;
    jComboBoxCurParity.setSelectedIndex(curParity);
  }

  @Action(enabledProperty = "ready")
  public void buttonCancel() {
    cancelDialog();
  }

  /**
   * Validates inputs on the calling thread, then runs the AT sequence on a new thread so that the
   * waits do not block the dialog.
   */
  @Action(enabledProperty = "ready")
  public void buttonWrite() {
    try {
  
      applyConnectionParams();
      
      final int newSpeed = jComboBoxNewSpeed.getSelectedIndex();
      final int newParity = jComboBoxNewParity.getSelectedIndex();  
      final String name = jTextFieldName.getText();
      final String pin = jTextFieldPIN.getText();

      // Validation errors are caught below, logged and shown in an error dialog, and no thread is
      // started.
      moduleType.validateName(name);
      moduleType.validatePin(pin);
      
      // launch in separate thread
      new Thread() {
        public void run() {
          // Actions are disabled while the sequence runs; setReady(true) at the end always runs
          // because every exception inside is caught.
          setReady(false);

          try {
            // The && chain stops at the first command set that gets no reply. Speed and parity are
            // changed last, so the earlier commands still go out at the current settings.
            if (sendATCommandsAndWaitResponse(moduleType.cmdSetPin(pin), DEFAULT_TIMEOUT) &&
                sendATCommandsAndWaitResponse(moduleType.cmdSetName(name), DEFAULT_TIMEOUT) &&
                sendATCommandsAndWaitResponse(moduleType.cmdSetOtherParams(), DEFAULT_TIMEOUT) &&
                sendATCommandsAndWaitResponse(moduleType.cmdSetSpeedParity(newSpeed, newParity), DEFAULT_TIMEOUT)) {  

              // The result of the reset command is not checked; success is logged either way.
              if (moduleType.needReset())
                sendATCommandsAndWaitResponse(moduleType.cmdReset(), DEFAULT_TIMEOUT);
              
              // After a successful run the module uses the new speed and parity, so these become
              // the current connection settings.
              setCurSpeed(newSpeed);
              setCurParity(newParity);
              logMessage("Module was configured successfuly.");
            } else {
              logErrorMessage("Failed to configure module.");
            }
          } catch (Exception e) {
            logErrorMessage(e.toString());
          }
          
          setReady(true);
        }      
      }.start();
      
    } catch (Exception e) {
      logErrorMessage(e.toString());
      
      CallaLinApp.mainView.showErrorMessage(e.getMessage());
    }
  
  }

  /**
   * Undoes the listener registration and realtime pause made in the constructor.
   */
  @Override
  public void onCloseDialog() {
    SerialCommandDispatcher.getInstance().removeResponseListener(this);    
    RealtimeDataThread.pause(rtPauseState);
  }

  /**
   * Runs on the calling thread and can wait up to DEFAULT_TIMEOUT before actions are enabled
   * again. setReady(true) runs even when applyConnectionParams throws.
   */
  @Action(enabledProperty = "ready")
  public void buttonSend() {
    try {
      applyConnectionParams();
      
      setReady(false);
      
      // The text field's content is sent as one AT command. The result is only shown in the log.
      sendATCmdAndWaitResponse(jTextFieldAT.getText(), DEFAULT_TIMEOUT);
      
    } catch (Exception e) {
      logErrorMessage(e.toString());
    }
    setReady(true);
  }

  /**
   * Asks for confirmation first. The factory-reset commands then run on a worker thread in the
   * same way as buttonWrite.
   */
  @Action(enabledProperty = "ready")
  public void buttonResetDefaults() {
    if (!CallaLinApp.mainView.showConfirmDialog(resourceMap.getString("confirm.bt_reset_to_defaults")))
      return;
    
    try {
      applyConnectionParams();

      // A null command array means the module type has no factory reset, which is reported in the
      // log.
      final String[] atCmds = moduleType.cmdFactoryDefaults();
      if (atCmds != null) {
        // launch in separate thread
        new Thread() {
          public void run() {
            setReady(false);
            
            try {
              // On failure, sendATCmdAndWaitResponse has already logged "No response!", so nothing
              // more is logged here.
              if (sendATCommandsAndWaitResponse(atCmds, DEFAULT_TIMEOUT)) {
                logMessage("Module was reset to factory defaults.");
              }
            } catch (Exception e) {
              logErrorMessage(e.toString());
            }            
            
            setReady(true);
          }      
        }.start();
      
      } else {
        logErrorMessage("Command is not supported by this module.");
      }
      
    } catch (Exception e) {
      logErrorMessage(e.toString());
    }
  }
  
  /**
   * Stores the reply and wakes the waiting sender under the same lock that
   * sendATCmdAndWaitResponse holds around its wait.
   */
  @Override
  public void onCommandReceived(SerialCommand cmd) {
    synchronized (this) {
      responseCmd = cmd;
      
      // notify runs before logging; the waiter resumes only after this block releases the lock.
      notify();

      if (cmd.getBytesAvailable() > 0) {        
        try {
          // Any remaining payload is decoded as ISO-8859-1, so each byte becomes one character. It
          // is logged with a "<" prefix to mark it as incoming, in contrast to ">" for outgoing
          // commands.
          logMessage("<" + new String(cmd.readBytes(cmd.getBytesAvailable()), "ISO-8859-1"));
        } catch (Exception e) {
          logErrorMessage(e.toString());
        }
      }
    }    
  }
  
  /**
   * The same id, 60, that sendUartCmd uses for the commands it builds.
   */
  @Override
  public int getCommandId() {
    return 60;
  }

  /**
   * Packs the command as port index, speed index, parity index, the needResponse and delimiter
   * bytes, the wait timeout as a word, 12 empty bytes, then the raw data.
   */
  @Override
  public void sendUartCmd(byte[] data, int needResponse, int delimiter, int waitTimeout) throws Exception {
    SerialCommand cmd = new SerialCommand(60);
    // Combo indexes are sent rather than baud values, so the combo order has to match what the
    // board expects.
    cmd.writeByte(portIdx);
    cmd.writeByte(curSpeed);
    cmd.writeByte(curParity);
    cmd.writeByte(needResponse);
    cmd.writeByte(delimiter);
    cmd.writeWord(waitTimeout);
    cmd.writeEmptyArr(12);
    cmd.write(data);
    
    SerialCommandProcessor.sendCommand(cmd);
  }

  /**
   * Synchronized so that wait can release this lock and let onCommandReceived set responseCmd. A
   * null command counts as success and sends nothing.
   */
  synchronized boolean sendATCmdAndWaitResponse(String atCmd, long timeout) throws Exception {
    if (atCmd != null) {
      logMessage(">" + atCmd);

      // Cleared before sending, so a reply left over from an earlier command does not count as
      // this command's answer.
      responseCmd = null;
      
      moduleType.sendAtCmd(atCmd);
  
      // Returns on notify or after timeout milliseconds; only responseCmd tells which of the two
      // happened.
      wait(timeout);

      if (responseCmd == null) {
        logErrorMessage("No response!");
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * A null array returns true. Commands go out in order, each waiting for its own reply, and the
   * first one without a reply ends the loop with false.
   */
  boolean sendATCommandsAndWaitResponse(String[] atCommands, long timeout) throws Exception {
    if (atCommands != null) {
      for (String atCmd : atCommands) {        
        if (!sendATCmdAndWaitResponse(atCmd, timeout))
          return false;
      }
    }
        
    return true;
  }
  
  
  
  /**
   * Both log methods append to the debug text area; errors are marked with an "ERR: " prefix.
   */
  public void logErrorMessage(String msg) {
    jTextAreaDebugCmd.append("ERR: " + msg + "\n");    
  }
  
  public void logMessage(String msg) {
    jTextAreaDebugCmd.append(msg + "\n");    
  }

  
  boolean isReady = false;
  public void setReady(boolean busy) {
    boolean old = isReady;
    isReady = busy;
    firePropertyChange("ready", old, isReady);
  }
  public boolean isReady() {
    return isReady;
  }

}
