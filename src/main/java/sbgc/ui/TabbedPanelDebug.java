/*
 * Builds the Debug tab of the gimbal GUI, where a user can send raw serial commands by ID and hex
 * payload, once or repeatedly, and watch traffic and board messages in a timestamped text log.
 * Connection controls set the baud rate, parity and protocol version before the port opens and
 * lock them while it is open. The panel registers itself with the command dispatcher so it can
 * react to one command ID, and it takes realtime data to report changes in the board's init
 * progress. Debug-port traces and debug strings from the board are parsed off the UI thread and
 * appended to the log through invokeLater. A settings-backed level, read by showCommandLevel,
 * decides how much of the ongoing command traffic is echoed.
 */
package sbgc.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.bind.DatatypeConverter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.object.RealtimeData;
import sbgc.object.Sprav;
import sbgc.script_parser.utils.FileHelper;
import sbgc.service.CommandResponseListener;
import sbgc.service.ICommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;
import sbgc.utils.BGCJFileSaver;
import sbgc.utils.Log;
import sbgc.utils.Settings;
import sbgc.utils.apiTestUtils;

import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 * Swing panel for the Debug tab, also acting as a response listener for the command ID returned by
 * getCommandId.
 */
public class TabbedPanelDebug extends TabbedPanelBase implements ITabbedPanel, ICommandResponseListener
{
    /**
     * While true, showCommandLevel returns 0, so command echo is muted while
     * buttonDebugRequestState runs its own request sequence.
     */
    private boolean isCmdDebugPaused=false;
    
    /**
     * The single background test run started by buttonTest1, or null when none has been started or
     * the last one was cleared.
     */
    Thread testThread;
    
    /**
     * Index into jComboBoxShowCommands, 0 to 4, from "None" to "All (full)". It is stored under
     * "debug.show_commands" in Settings.
     */
    int showCommandsLevel;
    
    /**
     * Stays false until the constructor finishes, so the item listener does not save settings when
     * the constructor sets the initial selection.
     */
    boolean initDone=false;
    
    /**
     * Init-progress bits (mask 0x1c) from the previous realtime update. updateRealtimeData
     * compares against them to spot changes.
     */
    int init_state_prev=0;
    
    
    /**
     * The order matters: components must exist before prepareLayout and before the combo boxes are
     * filled, and initDone is set only after the saved selection has been applied.
     */
    public TabbedPanelDebug(CallaLinView mainView)
    {
        super(mainView);
        initComponents();
        prepareLayout();
        
        // The default is level 2 ("Low duty (full)") in debug mode and 0 ("None") otherwise, used
        // only when no value is saved.
        showCommandsLevel=Settings.getInt("debug.show_commands", CallaLinApp.debugMode? 2 : 0);
        jComboBoxShowCommands.setSelectedIndex(showCommandsLevel);
        
        // The baud combo gets its model here rather than in initComponents, and it is set to the
        // last baud ID stored under "latest.serial.baud", falling back to 0.
        jComboBoxBaud.setModel(new SpravComboBoxModel(SpravComboBoxModel.elementsFromArray(SerialPortService.SERIAL_BAUD_RATES_EXTENDED)));
        ((SpravComboBoxModel)jComboBoxBaud.getModel()).setCurrent(Settings.getInt("latest.serial.baud",0));
        
        // From here on the dispatcher may call onCommandReceived for this panel.
        SerialCommandDispatcher.getInstance().addResponseListener(this);
        
        initDone=true;
    }

    
    /**
     * Builds every widget and places it on groupDebug with absolute pixel constraints (x, y,
     * width, height, where -1 means preferred size). Changing a position means editing these
     * numbers directly.
     */
    private void initComponents()
    {
        groupDebug=new javax.swing.JPanel();
        jLabel77=new javax.swing.JLabel();
        jTextFieldDebugCmd=new javax.swing.JTextField();
        jButtonDebugCmd=new javax.swing.JButton();
        jScrollPane2=new javax.swing.JScrollPane();
        jTextAreaDebugCmd=new javax.swing.JTextArea();
        jButtonDebugClear=new javax.swing.JButton();
        jLabel78=new javax.swing.JLabel();
        jButtonDebugConnect=new javax.swing.JButton();
        jCheckBoxParity=new javax.swing.JCheckBox();
        jButtonDebugRequestState=new javax.swing.JButton();
        jToggleButtonSetDebugPort=new javax.swing.JToggleButton();
        jCheckBoxRepeat=new javax.swing.JCheckBox();
        jSpinnerRepeat=new javax.swing.JSpinner();
        jLabel1=new javax.swing.JLabel();
        jButtonRepeatStop=new javax.swing.JButton();
        jButtonTest1=new javax.swing.JButton();
        jButtonSaveTxt=new javax.swing.JButton();
        jButtonDebugPortCfg=new javax.swing.JButton();
        jComboBoxProtocolVer=new JComboBox<>();
        jComboBoxBaud=new javax.swing.JComboBox();
        jComboBoxCmdData=new javax.swing.JComboBox();
        jComboBoxShowCommands=new javax.swing.JComboBox();
        jLabelShowCommands=new javax.swing.JLabel();

        setName("Debug"); // NOI18N
        setLayout(null);

        groupDebug.setName("groupDebug"); // NOI18N
        groupDebug.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel77.setText("Command ID:");
        jLabel77.setName("jLabel77"); // NOI18N
        groupDebug.add(jLabel77, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        // Texts, tooltips and icons come from the application resource map for this class, so the
        // wording lives in resources rather than here.
        ResourceMap resourceMap = Application.getInstance(CallaLinApp.class).getContext().getResourceMap(TabbedPanelDebug.class);
        jTextFieldDebugCmd.setToolTipText(resourceMap.getString("jTextFieldDebugCmd.toolTipText")); // NOI18N
        jTextFieldDebugCmd.setName("jTextFieldDebugCmd"); // NOI18N
        groupDebug.add(jTextFieldDebugCmd, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 50, 40, -1));

        jButtonDebugCmd.setText("SEND");
        jButtonDebugCmd.setName("jButtonDebugCmd"); // NOI18N
        jButtonDebugCmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDebugCmdActionPerformed(evt);
            }
        });
        groupDebug.add(jButtonDebugCmd, new org.netbeans.lib.awtextra.AbsoluteConstraints(570, 50, -1, -1));

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        jTextAreaDebugCmd.setColumns(20);
        jTextAreaDebugCmd.setRows(5);
        jTextAreaDebugCmd.setTabSize(4);
        jTextAreaDebugCmd.setName("jTextAreaDebugCmd"); // NOI18N
        jScrollPane2.setViewportView(jTextAreaDebugCmd);

        groupDebug.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 690, 220));

        jButtonDebugClear.setText("CLEAR");
        jButtonDebugClear.setName("jButtonDebugClear"); // NOI18N
        jButtonDebugClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDebugClearActionPerformed(evt);
            }
        });
        groupDebug.add(jButtonDebugClear, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 50, -1, -1));

        jLabel78.setText("data (hex):");
        jLabel78.setName("jLabel78"); // NOI18N
        groupDebug.add(jLabel78, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 50, -1, -1));

        // Several buttons are bound to the @Action methods below by name through this action map.
        // Renaming one of those methods breaks the binding without a compile error.
        ActionMap actionMap = Application.getInstance(CallaLinApp.class).getContext().getActionMap(TabbedPanelDebug.class, this);
        jButtonDebugConnect.setAction(actionMap.get("debugConnect")); // NOI18N
        jButtonDebugConnect.setText(resourceMap.getString("jButtonDebugConnect.text")); // NOI18N
        jButtonDebugConnect.setToolTipText(resourceMap.getString("jButtonDebugConnect.toolTipText")); // NOI18N
        jButtonDebugConnect.setName("jButtonDebugConnect"); // NOI18N
        groupDebug.add(jButtonDebugConnect, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 10, 120, -1));

        jCheckBoxParity.setText(resourceMap.getString("jCheckBoxParity.text")); // NOI18N
        jCheckBoxParity.setToolTipText(resourceMap.getString("jCheckBoxParity.toolTipText")); // NOI18N
        jCheckBoxParity.setName("jCheckBoxParity"); // NOI18N
        groupDebug.add(jCheckBoxParity, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 10, -1, -1));

        jButtonDebugRequestState.setAction(actionMap.get("buttonDebugRequestState")); // NOI18N
        jButtonDebugRequestState.setFont(jButtonDebugRequestState.getFont().deriveFont(jButtonDebugRequestState.getFont().getStyle() | java.awt.Font.BOLD));
        jButtonDebugRequestState.setIcon(resourceMap.getIcon("jButtonDebugRequestState.icon")); // NOI18N
        jButtonDebugRequestState.setText(resourceMap.getString("jButtonDebugRequestState.text")); // NOI18N
        jButtonDebugRequestState.setName("jButtonDebugRequestState"); // NOI18N
        groupDebug.add(jButtonDebugRequestState, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 10, 160, -1));

        jToggleButtonSetDebugPort.setAction(actionMap.get("setDebugPort")); // NOI18N
        jToggleButtonSetDebugPort.setText(resourceMap.getString("jToggleButtonSetDebugPort.text")); // NOI18N
        jToggleButtonSetDebugPort.setToolTipText(resourceMap.getString("jToggleButtonSetDebugPort.toolTipText")); // NOI18N
        jToggleButtonSetDebugPort.setName("jToggleButtonSetDebugPort"); // NOI18N
        groupDebug.add(jToggleButtonSetDebugPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 10, 140, 25));

        jCheckBoxRepeat.setText(resourceMap.getString("jCheckBoxRepeat.text")); // NOI18N
        jCheckBoxRepeat.setName("jCheckBoxRepeat"); // NOI18N
        groupDebug.add(jCheckBoxRepeat, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 310, 90, -1));

        // The repeat interval in milliseconds starts at 100, cannot go below 10, has no upper
        // limit and moves in steps of 10.
        jSpinnerRepeat.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(10), null, Integer.valueOf(10)));
        jSpinnerRepeat.setName("jSpinnerRepeat"); // NOI18N
        groupDebug.add(jSpinnerRepeat, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 310, 60, -1));

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        groupDebug.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 310, -1, -1));

        jButtonRepeatStop.setAction(actionMap.get("buttonReleatStop")); // NOI18N
        jButtonRepeatStop.setText(resourceMap.getString("jButtonRepeatStop.text")); // NOI18N
        jButtonRepeatStop.setName("jButtonRepeatStop"); // NOI18N
        groupDebug.add(jButtonRepeatStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 310, 70, -1));

        jButtonTest1.setAction(actionMap.get("buttonTest1")); // NOI18N
        jButtonTest1.setText(resourceMap.getString("jButtonTest1.text")); // NOI18N
        jButtonTest1.setName("jButtonTest1"); // NOI18N
        groupDebug.add(jButtonTest1, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 310, -1, -1));

        jButtonSaveTxt.setAction(actionMap.get("buttonSaveTxt")); // NOI18N
        jButtonSaveTxt.setText(resourceMap.getString("jButtonSaveTxt.text")); // NOI18N
        jButtonSaveTxt.setName("jButtonSaveTxt"); // NOI18N
        groupDebug.add(jButtonSaveTxt, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 310, 100, -1));

        jButtonDebugPortCfg.setAction(actionMap.get("buttonDebugPortConfig")); // NOI18N
        jButtonDebugPortCfg.setIcon(resourceMap.getIcon("jButtonDebugPortCfg.icon")); // NOI18N
        jButtonDebugPortCfg.setText(resourceMap.getString("jButtonDebugPortCfg.text")); // NOI18N
        jButtonDebugPortCfg.setMargin(new java.awt.Insets(5, 5, 5, 5));
        jButtonDebugPortCfg.setName("jButtonDebugPortCfg"); // NOI18N
        groupDebug.add(jButtonDebugPortCfg, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 10, -1, -1));

        // Index 0 selects protocol V1 and index 1 selects V2 in debugConnect.
        jComboBoxProtocolVer.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"V.1", "V.2"}));
        jComboBoxProtocolVer.setToolTipText(resourceMap.getString("jComboBoxProtocolVer.toolTipText")); // NOI18N
        jComboBoxProtocolVer.setName("jComboBoxProtocolVer"); // NOI18N
        groupDebug.add(jComboBoxProtocolVer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 60, -1));

        jComboBoxBaud.setToolTipText(resourceMap.getString("jComboBoxBaud.toolTipText")); // NOI18N
        jComboBoxBaud.setName("jComboBoxBaud"); // NOI18N
        groupDebug.add(jComboBoxBaud, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 10, 90, -1));

        jComboBoxCmdData.setEditable(true);
        jComboBoxCmdData.setToolTipText(resourceMap.getString("jComboBoxCmdData.toolTipText")); // NOI18N
        jComboBoxCmdData.setName("jComboBoxCmdData"); // NOI18N
        groupDebug.add(jComboBoxCmdData, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 48, 320, -1));

        // Entry order must match the arithmetic in showCommandLevel: odd indexes mean compact
        // output and even indexes above 0 mean full output.
        jComboBoxShowCommands.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "Low duty (compact)", "Low duty (full)", "All (compact)", "All (full)" }));
        jComboBoxShowCommands.setName("jComboBoxShowCommands"); // NOI18N
        jComboBoxShowCommands.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxShowCommandsItemStateChanged(evt);
            }
        });
        groupDebug.add(jComboBoxShowCommands, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 310, 140, -1));

        jLabelShowCommands.setText(resourceMap.getString("jLabelShowCommands.text")); // NOI18N
        jLabelShowCommands.setName("jLabelShowCommands"); // NOI18N
        groupDebug.add(jLabelShowCommands, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 310, 110, -1));

        add(groupDebug);
        // The panel itself uses a null layout, so groupDebug needs explicit bounds or it would not
        // be shown.
        groupDebug.setBounds(0, 0, 720, 340);
    }

    
    /**
     * Sends one command built from the ID field and the hex payload, or starts a repeating sender
     * if "repeat" is checked. Any parsing or sending error is written to the log as "err: ...".
     */
    private void jButtonDebugCmdActionPerformed(ActionEvent evt)
    {
        String payload=(String) jComboBoxCmdData.getSelectedItem();
        // A null selection is treated as an empty payload, which gives a command with no data
        // bytes.
        if(payload==null) payload="";
        // The payload is pushed to the top of the history before parsing, so even a payload that
        // fails to parse is kept for editing.
        addOption(jComboBoxCmdData, payload);
        try {
            // Spaces are removed first, so "01 A0" becomes "01A0" and then bytes {0x01, 0xA0}. An
            // odd digit count or a non-hex character throws, which ends up in the log.
            byte[] data=DatatypeConverter.parseHexBinary(payload.replace(" ", ""));
            // A first character of 'A' or higher is used as the ID by its character code, so "V"
            // gives 86. Anything lower, such as a digit, makes the whole text parse as a decimal
            // number, so "52" gives 52. An empty field throws from charAt and is reported as an
            // error.
            int id=jTextFieldDebugCmd.getText().charAt(0);
            if(id<65) id=Integer.parseInt(jTextFieldDebugCmd.getText());
            SerialCommand cmd=new SerialCommand(id, data);
            
            if(jCheckBoxRepeat.isSelected()){
                // The spinner value is the delay between sends. The thread is tracked so that
                // stopCmdSendingThreads can end it later.
                CmdSendingThread t=new CmdSendingThread(cmd, ((Number)jSpinnerRepeat.getValue()).intValue());
                t.start();
                cmdSendingThreads.add(t);
            } else {
                SerialCommandProcessor.sendCommand(cmd);
            }
        } catch (Exception ex) {
            debugMessage("err: "+ex.toString());
        }
    }
    
    
    private void jButtonDebugClearActionPerformed(ActionEvent evt) {                                                  
        jTextAreaDebugCmd.setText(null);
    }
    
    
    /**
     * Stores the new level at once so showCommandLevel uses it. It saves to Settings only after
     * construction, so the constructor does not write back the value it just loaded.
     */
    private void jComboBoxShowCommandsItemStateChanged(ItemEvent evt) {                                                       
        showCommandsLevel=jComboBoxShowCommands.getSelectedIndex();
        if(initDone){
            Settings.set("debug.show_commands", showCommandsLevel);
            Settings.save();
        }
    }

    
    @Override
    public void updateBoardParams(BoardParams params)
    {
        BoardProfile p=params.profiles[params.curProfile];
    }

    
    /**
     * Shows the test button only when the board reports debug mode or the app runs in debug mode.
     */
    @Override
    public void updateBoardVerUI()
    {
        boolean debugMode = BoardInfo.isDebugMode() || CallaLinApp.debugMode;
        jButtonTest1.setVisible(debugMode);
    }

    
    @Override
    public void applyBoardParams(BoardParams params)
    {
        BoardProfile p=params.profiles[params.curProfile];
    }

    
    /**
     * Appends one line to the log as formatted time, a space, then the message. It touches a Swing
     * component, so callers on other threads go through invokeLater.
     */
    public void debugMessage(long time_ms, String msg)
    {
        jTextAreaDebugCmd.append(Log.formatTimeMs(time_ms)+" "+msg+"\n");
    }
    
    
    public void debugMessage(String msg)
    {
        debugMessage(System.currentTimeMillis(), msg);
    }
    
    
    /**
     * The protocol, baud and parity controls can be changed only while the port is closed, because
     * debugConnect applies them when connecting. A disconnect also ends all repeating senders.
     */
    public void setPortConnectedState(boolean state)
    {
        jButtonDebugConnect.setText(state ? resourceMap.getString("jButtonDebugConnect.disconnect.text") : resourceMap.getString("jButtonDebugConnect.text"));
        jComboBoxProtocolVer.setEnabled(!state);
        jComboBoxBaud.setEnabled(!state);
        jCheckBoxParity.setEnabled(!state);
        if(!state){
            stopCmdSendingThreads();
        }
    }
    
    
    /**
     * Signals every repeating sender to stop and then forgets them. Each thread exits on its own
     * once it sees its cmd cleared.
     */
    public void stopCmdSendingThreads()
    {
        for(CmdSendingThread t : cmdSendingThreads){
            t.stop();
        }
        cmdSendingThreads.clear();        
    }
    

    /**
     * Toggles the connection. When disconnected, it opens the port chosen in the main view,
     * applies the baud and parity from this tab if the port actually opened, and sets the protocol
     * version. When connected, it disconnects.
     */
    @Action
    public void debugConnect()
    {
        if(!mainView.isPortConnected()){
            // A null port means nothing was chosen, and then nothing is changed.
            String port=mainView.getSelectedPort(true);
            if(port!=null) {
                mainView.connect(port, false);

                if(SerialPortService.isPortOpened()){
                    int baudIndex=((SpravComboBoxModel)jComboBoxBaud.getModel()).getCurrentId();
                    SerialPortService.setBaudIndex(baudIndex);
                    // 2 - even parity, 0 - no parity
                    SerialPortService.setParity(jCheckBoxParity.isSelected() ? 2 : 0);
                }
                
                // The protocol version is set whenever a port was chosen, even if opening it
                // failed.
                SerialCommandProcessor.setProtocolVer(jComboBoxProtocolVer.getSelectedIndex()==0 ? SerialCommandProcessor.ProtocolVersion.V1 : SerialCommandProcessor.ProtocolVersion.V2);
            }
        } else {
            mainView.disconnect();
        }
    }
        
    
    /**
     * Collects board diagnostics on a separate thread, because each request may block for up to 10
     * seconds. Results go to the log through the main view.
     */
    @Action(enabledProperty="connected")
    public void buttonDebugRequestState()
    {
        new Thread(new Runnable(){            
            @Override
            public void run()
            {
                // Echo is muted and realtime polling is paused so that the request replies are not
                // mixed with other traffic. The earlier pause state is kept to restore it
                // afterwards.
                isCmdDebugPaused=true;
                boolean rt_pause_state=RealtimeDataThread.pause(true);
                BoardInfo.showBoardInfo();
                
                // All detailed requests are skipped unless the firmware passes the version check
                // with argument 1. Then only the board info shown above appears.
                if(BoardInfo.checkMinFirmwareVer(1)){
                    // Each request has its own try block, so one failure or timeout is logged and
                    // the next step still runs.
                    try {
                        SerialCommand resp=CommandResponseListener.sendCommandAndWaitAnswer(new SerialCommand(52), 10000);
                        // A null reply means a timeout. A reply with a different ID is rejected
                        // too, so the parser only gets the answer it expects.
                        if(resp==null || resp.getId()!=52) throw new Exception("No response on CMD_SYSTEM_STATE command");
                        BoardInfo.parseCmdSytemState(resp);
                    } catch (Exception e){
                        mainView.debugMessageSynced("Failed to request system info: "+e.getMessage());
                    }
                    
                    if(BoardInfo.hasConnectedModules()){
                        try {
                            // A null list is reported as "not found". Otherwise each module name
                            // is written on its own indented line under one header.
                            ArrayList<Sprav> list = SerialCommandProcessor.requestModuleList(null);
                            if(list != null){
                                StringBuilder buf=new StringBuilder(500);
                                buf.append("All connected CAN modules:");
                                for(Sprav s : list){
                                    buf.append("\n\t");
                                    buf.append(s.getName());
                                }
                                buf.append("\n");
                                mainView.debugMessageSynced(buf.toString());
                            } else {
                                mainView.debugMessageSynced("\tnot found");
                            }
                        } catch (Exception ex){
                            mainView.debugMessageSynced("Failed to request CAN modules state: "+ex.getMessage());
                        }
                    }
                    
                    if(BoardInfo.hasCANDrvParams()){
                        try {
                            SerialCommand resp=CommandResponseListener.sendCommandAndWaitAnswer(new SerialCommand(98), 10000);
                            if(resp==null || resp.getId()!=98) throw new Exception("No response on CMD_SYSTEM_STATE command");
                            BoardInfo.parseCmdCanDrvState(resp);
                        } catch (Exception e){
                            mainView.debugMessageSynced("Failed to request CAN drivers state: "+e.getMessage());
                        }
                    }
                    
                    
                    // Local serial port info is listed only if board parameters are loaded. It
                    // uses the serial link configuration currently held by the service panel.
                    BoardParams params=BoardParams.getCurParams();
                    if(params!=null){
                        mainView.debugMessageSynced("SBGC32 local serial ports:\n\t"+String.join("\n\t", params.getLocalSerialPortInfo(mainView.panelService.getSerial_link_cfg_tmp()))+"\n");
                    }
                    
                    String emgInfo=SerialCommandProcessor.getEmergencyStopErrorInfo(null);
                    if(emgInfo!=null)
                        mainView.debugMessageSynced("Last emergency stop error: "+emgInfo+"\n");
                }
                
                // Echo and the realtime pause state are restored on every path, because every
                // request above catches its own exceptions.
                isCmdDebugPaused=false;
                RealtimeDataThread.pause(rt_pause_state);
            }
        }).start();
    }
    
    
    /**
     * Builds and sends command 249: one enable byte (1 or 0), a 32-bit filter mask, then 11 zero
     * bytes. Errors are logged, not shown to the user.
     */
    private void sendSetDebugPortCmd(boolean enable)
    {
        try {
            SerialCommand cmd = new SerialCommand(249);
            cmd.writeByte(enable? 1 : 0);
            long cmd_filter=0;
            // Bit i of the mask is set when the Settings flag for entry i of DEBUG_PORT_CMD_FILTER
            // is on. For example, entries 0 and 2 on give 0b101 = 5.
            for(int i=0; i<SerialCommand.DEBUG_PORT_CMD_FILTER.length; i++){
                if(Settings.is("debug_port.filter."+SerialCommand.DEBUG_PORT_CMD_FILTER[i].getId())){
                    cmd_filter |= 1<<i;
                }
            }
            cmd.writeDWord(cmd_filter);
            cmd.writeEmptyArr(11);
            SerialCommandProcessor.sendCommand(cmd);
        } catch (Exception e) {
            logger.stackTrace(e);
        }
    }
    
    
    /**
     * The toggle state is sent as is. updateRealtimeData later sets the toggle to match what the
     * board reports.
     */
    @Action(enabledProperty="portConnected")
    public void setDebugPort(){
        sendSetDebugPortCmd(jToggleButtonSetDebugPort.isSelected());
    }
    
    
    /**
     * Decodes a traced packet: a 16-bit timestamp, a byte holding the port index in its low 7 bits
     * and the direction in bit 7, the inner command ID, and the rest as the inner payload. For
     * example, 0x81 gives port 1 with a non-zero direction, so the log shows "port1.out".
     */
    public void parseCmdSetDebugPort(SerialCommand cmd) throws Exception
    {
        final int time_ms=cmd.readWordUnsigned();
        final int port_dir=cmd.readByte();
        final int portIdx=port_dir & 0x7F;
        final int dir=port_dir>>7;
        final int cmdId=cmd.readByte();
        byte[] data=cmd.readBytes(cmd.getBytesAvailable());
        final SerialCommand orig_cmd=new SerialCommand(cmdId, data);
        // Parsing happens on the caller's thread, but the log is updated on the Swing event
        // thread. The values are final so the Runnable can capture them.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                debugMessage(time_ms, "port"+portIdx+(dir==0 ? ".in" : ".out")+": "+orig_cmd.toString());
            }
        });
    }
    
    
    /**
     * The first byte is read and ignored. Then a 16-bit timestamp and a string follow, and the
     * string is logged on the event thread with that timestamp.
     */
    public void parseCmdDebugStr(SerialCommand cmd) throws Exception
    {
        cmd.readByte();
        final int timestamp_ms=cmd.readWordUnsigned();
        final String str=cmd.readString();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                debugMessage(timestamp_ms, str);
            }
        });
    }
    
    
    /**
     * Returns 0 to hide the command, 1 for compact output or 2 for full output. Levels 1 and 2
     * hide heavy-duty commands and levels 3 and 4 show all. For example, level 3 gives 2-3%2 = 1
     * and level 4 gives 2-0 = 2, while level 1 with isHeavyDuty gives 0.
     */
    public int showCommandLevel(SerialCommand cmd, boolean isHeavyDuty)
    {
        return !isCmdDebugPaused && showCommandsLevel!=0 && (showCommandsLevel>=3 || !isHeavyDuty) ? (2-showCommandsLevel%2) : 0;
    }
    
    
    /**
     * Repeating senders started by jButtonDebugCmd. The list is accessed from the Swing handlers
     * in this panel.
     */
    ArrayList<CmdSendingThread> cmdSendingThreads=new ArrayList<>();
    
    
    /**
     * The single command ID this listener handles.
     */
    @Override
    public int getCommandId()
    {
        return 114;
    }
    
    
    /**
     * Receiving command 114 clears the saved init bits, so the next realtime update reports every
     * init step that is already set as done again.
     */
    @Override
    public void onCommandReceived(SerialCommand cmd)
    {
        if(cmd.id==114)
        {
            init_state_prev=0;
        }
    }
    

    /**
     * Sends one fixed command over and over with a fixed pause, until stop clears cmd.
     */
    class CmdSendingThread implements Runnable
    {
        SerialCommand cmd=null;
        int interval_ms;
        Thread thread;

        public CmdSendingThread(SerialCommand cmd, int interval_ms)
        {
            this.cmd=cmd;
            this.interval_ms=interval_ms;
        }
        
        public void start()
        {
            logger.debug("Starting CmdSendingThread("+cmd.getId()+","+interval_ms+")..");
            thread=new Thread(this);
            thread.start();
        }
        
        /**
         * Stopping twice does nothing, because cmd is already null. The interrupt cuts a pending
         * sleep short so the loop sees the null cmd without waiting out the interval.
         */
        public void stop()
        {
            if(cmd!=null){
                logger.debug("Finishing CmdSendingThread("+cmd.getId()+")..");
                cmd=null;
                if(thread!=null) thread.interrupt();
            }
        }
        
        @Override
        public void run()
        {
            // An interrupt is swallowed on purpose: the loop condition decides whether to go on.
            // Send errors are logged and the loop keeps sending.
            while(cmd!=null){
                try {
                    SerialCommandProcessor.sendCommand(cmd);
                    Thread.currentThread().sleep(interval_ms);
                } catch (InterruptedException ex) {
                } catch (Exception ex) {
                    logger.stackTrace(ex);
                }
            }
        }
    }
    
    
    @Action
    public void buttonReleatStop()
    {
        stopCmdSendingThreads();
    }
    
    
    /**
     * Runs at most one API test at a time. A finished thread is cleared first. If a test is still
     * running, the user is asked whether to interrupt it.
     */
    @Action
    public void buttonTest1()
    {
        if(testThread!=null && !testThread.isAlive())
            testThread=null;
        
        if(testThread==null){
            testThread=new Thread(new Runnable() {
                public void run()
                {
                    try {
                        apiTestUtils.runTest4();
                    } catch (InterruptedException ex) {
                    } catch (Exception ex) {
                        logger.stackTrace(ex);
                    }
                    logger.info("Test finished.");
                }
            });
            testThread.start();
        } else{
            // The thread is interrupted and cleared at once without waiting. The test thread ends
            // when it handles the interrupt and then logs "Test finished."
            if(mainView.showConfirmDialog("Test in progress, do you want to interrupt it?")){
                testThread.interrupt();
                testThread=null;
            }
        }
    }
    
    
    
    /**
     * Saves the whole log text to a .txt file. The suggested name carries the current date and
     * time, and the folder is remembered under "debug.last_used_dir".
     */
    @Action
    public void buttonSaveTxt()
    {
        String filePath=new BGCJFileSaver(groupDebug, new String[]{"txt"}, CallaLinApp.getResourceMap().getString("file_type.txt"), "debug.last_used_dir")
                .getFilePath("sbgc32_"+new SimpleDateFormat("yyyy-MM-dd HHmmss").format(new Date())+".txt", true);
        // A null path means the user cancelled the dialog.
        if(filePath==null) return;
        
        try {
            FileHelper fh=new FileHelper();
            fh.writeString(filePath, jTextAreaDebugCmd.getText());
            mainView.updateStatus(resourceMap.getString("status.file_saved", filePath));
        }
        catch (IOException error) {
            // The message of the cause is logged when there is one, otherwise the message of the
            // exception itself.
            logger.error(String.valueOf(error.getCause()!=null ? error.getCause().getMessage() : error.getMessage()));
        }
    }
    
    
    /**
     * Shows a checkbox for every debug-port filter entry, starting from the saved flags. On OK it
     * saves the flags, and if the debug port is on it resends the command so the new mask takes
     * effect.
     */
    @Action(enabledProperty="portConnected")
    public void buttonDebugPortConfig()
    {
        JLabel label = new JLabel(resourceMap.getString("debugPortCfgDialog.filter.label"));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        JPanel al = new JPanel();
        al.setLayout(new BoxLayout(al, BoxLayout.Y_AXIS));
        // Checkboxes are keyed by filter ID so the OK branch can read back each entry's state.
        HashMap<Integer,JCheckBox> boxes=new HashMap<>();
        
        
        for (Sprav s : SerialCommand.DEBUG_PORT_CMD_FILTER) {
            JCheckBox box=new JCheckBox(s.getName()+" (#"+s.getId()+")", Settings.is("debug_port.filter."+s.getId()));
            al.add(box);
            boxes.put(s.getId(), box);
        }
        
        JScrollPane scrollPane = new JScrollPane(al);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        Dimension size = new Dimension(300, 200);
        scrollPane.setPreferredSize(size);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(label, BorderLayout.NORTH);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        
        int res = JOptionPane.showConfirmDialog(null, mainPanel, resourceMap.getString("debugPortCfgDialog.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (res==JOptionPane.OK_OPTION) {
            for (Sprav s : SerialCommand.DEBUG_PORT_CMD_FILTER) {
                Settings.set("debug_port.filter."+s.getId(), boxes.get(s.getId()).isSelected());
            }
            Settings.save();
            if(jToggleButtonSetDebugPort.isSelected()){
                // The port is turned off and then on again, so the board receives the newly built
                // filter mask.
                sendSetDebugPortCmd(false);
                sendSetDebugPortCmd(true);
            }
        }
    }
    
    
    /**
     * Keeps the payload history as a most-recently-used list. An equal entry is removed before the
     * new one is inserted at index 0 and selected, so a payload never appears twice.
     */
    void addOption(JComboBox cb, String str) {
        //prohibits adding a duplicate item, place it at the top if already present.
        for (int i = 0; i < cb.getItemCount(); i++) {
            if (((String) cb.getItemAt(i)).equals(str)) {
                cb.removeItem(cb.getItemAt(i));
                break;
            }
        }
        cb.insertItemAt(str, 0);
        cb.setSelectedIndex(0);
    }

    
    /**
     * Keeps the debug-port toggle in step with the board (only on firmware passing the 2734 check)
     * and logs init-progress changes.
     */
    public void updateRealtimeData(RealtimeData d)
    {
        if(BoardInfo.checkMinFirmwareVer(2734)){
            jToggleButtonSetDebugPort.setSelected(d.isDebugPort);
        }
        // bits 2..4 of the system state flags hold the init progress
        int init_state=(int)(d.system_state_flags&0x1cL);
        // The XOR keeps only bits that changed since the last update. A bit that turns off is
        // logged too. For example, going from 0 to 0x0C logs steps 1 and 2 together.
        if(((init_state^init_state_prev)&4L)!=0){
            debugMessage("System init step 1 DONE.");
        }
        if(((init_state^init_state_prev)&8L)!=0){
            debugMessage("System init step 2 DONE.");
        }
        if(((init_state^init_state_prev)&0x10L)!=0){
            debugMessage("Startup auto routines DONE.");
        }
        
        // The new state is stored after the comparison, so each change is logged only once.
        init_state_prev=init_state;
    }
    
    
    // Variables declaration - do not modify
    private javax.swing.JPanel groupDebug;
    private javax.swing.JButton jButtonDebugClear;
    private javax.swing.JButton jButtonDebugCmd;
    private javax.swing.JButton jButtonDebugConnect;
    private javax.swing.JButton jButtonDebugPortCfg;
    private javax.swing.JButton jButtonDebugRequestState;
    private javax.swing.JButton jButtonRepeatStop;
    private javax.swing.JButton jButtonSaveTxt;
    private javax.swing.JButton jButtonTest1;
    private javax.swing.JCheckBox jCheckBoxParity;
    private javax.swing.JCheckBox jCheckBoxRepeat;
    private javax.swing.JComboBox jComboBoxBaud;
    private javax.swing.JComboBox jComboBoxCmdData;
    private JComboBox<String> jComboBoxProtocolVer;
    private javax.swing.JComboBox jComboBoxShowCommands;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel77;
    private javax.swing.JLabel jLabel78;
    private javax.swing.JLabel jLabelShowCommands;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSpinner jSpinnerRepeat;
    private javax.swing.JTextArea jTextAreaDebugCmd;
    private javax.swing.JTextField jTextFieldDebugCmd;
    private javax.swing.JToggleButton jToggleButtonSetDebugPort;
    // End of variables declaration
}
