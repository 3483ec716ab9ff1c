/*
 * Configures a module attached to one of the board's serial ports. Text commands are wrapped in a
 * SerialCommand that carries the chosen port, speed index and parity index, and the board's
 * replies arrive asynchronously through onCommandReceived. Every exchange goes through
 * sendATCmdAndWaitResponse, which clears the shared response list, sends, then waits on the
 * dialog's monitor until onCommandReceived appends a reply and notifies it. Read, Write, Restart
 * and Reset-to-defaults run on background threads that start with enterCommandMode and end with
 * setReady(true). The ready and readyWrite properties drive which buttons are enabled, and Write
 * unlocks only after a successful parameter read.
 */
package callalin;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

import org.jdesktop.application.Action;

import sbgc.object.BoardInfo;
import sbgc.service.ICommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;
import sbgc.ui.SpravComboBoxModel;

/**
 * Registered as a response listener for the dialog's whole life; its own monitor is shared by the
 * synchronized sender and the receiving callback.
 */
public class DialogMultilink extends MyDialog implements ICommandResponseListener {
	
	/**
	 * Baud rates for the module's new speed. Array position is what the New speed combo selects,
	 * so buttonWrite sends SERIAL_BAUD_RATES[index] (index 0 gives 115200), and _readParams maps a
	 * reported SPS rate back to its position.
	 */
	public static final int[] SERIAL_BAUD_RATES = new int[]{
		115200,
		1200,
		2400,
		4800,
		9600,
		19200,
		38400,
		57600,		
		230400,
		256000
	};
	
	/**
	 * Milliseconds to wait for the first reply chunk of a command; also passed to the board as
	 * waitTimeout in sendUartCmd.
	 */
	public final static int DEFAULT_TIMEOUT=3000;
	/**
	 * Extra milliseconds waited after the first chunk when a reply may come in several parts, as
	 * for ML+INFO and ML+LIST.
	 */
	public final static int MULTI_PART_TIMEOUT=600;
    /**
     * Both speed combos: the current-speed one is filled with the extended rate list, the
     * new-speed one with SERIAL_BAUD_RATES.
     */
    JComboBox<String>[] speedBox;
    /**
     * Value returned by RealtimeDataThread.pause(true) at construction, handed back to pause when
     * the dialog closes.
     */
    boolean rtPauseState;
	/**
	 * Reply chunks collected since the last send; null means nothing has arrived yet. The sender
	 * resets it and onCommandReceived fills it, both under this object's monitor.
	 */
	ArrayList<SerialCommand> response=null;
	/**
	 * Joined text of the last reply, kept after sendATCmdAndWaitResponse returns so _readParams
	 * can parse it.
	 */
	String responseStr=null;
    
    //serial port connection params
    int portIdx;
    /**
     * Together with portIdx, these hold combo-box positions copied by applyConnectionParams, not
     * real baud or parity values; sendUartCmd writes them as single bytes.
     */
    int curSpeed;
    int curParity;
    /**
     * Backing flags for the ready and readyWrite properties; the write flag only counts while
     * ready is also true, see isReadyWrite.
     */
    boolean isReady=false;
    boolean isReadyWrite=false;
    /**
     * Time a reset notice was logged, or 0 when no reset window is open; logMessage uses it to
     * hide the output that follows a reset.
     */
    long resetStartTime=0;
    
    /**
     * Length of that hiding window in milliseconds.
     */
    static long RESET_MAX_TIME=1000;
	
    /**
     * Builds the UI, fills the speed and button-function lists, then registers for replies and
     * pauses realtime data; onCloseDialog undoes the registration and the pause.
     */
    public DialogMultilink(Frame parent) throws Exception {
        super(DialogMultilink.class, parent, CallaLinApp.getResourceMap().getString("title.dialog_multilink"));
	
        // Throws before any UI or listener is set up when the board firmware is too old, so no
        // dialog is built.
        if(!BoardInfo.checkMinFirmwareVer(2553)) throw new Exception("Firmware version 2.55b3 or greater is required!");
        
        initComponents();
		
		//setup keyboard enter
		getRootPane().registerKeyboardAction(new ActionListener() {
            // Enter anywhere in the window acts like the Send button and sends the AT field's
            // text.
            public void actionPerformed(ActionEvent e) {
				buttonSend();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		
        speedBox = new JComboBox[]{
            jComboBoxCurSpeed,        
            jComboBoxNewSpeed
        };
		for(JComboBox<String> b: speedBox){
			DefaultComboBoxModel tmp=(DefaultComboBoxModel) b.getModel();
			// Drops the placeholder items set by initComponents before the real rates go in.
			tmp.removeAllElements(); 
			if(b.equals(jComboBoxCurSpeed)) {
				for(int i=0; i<SerialPortService.SERIAL_BAUD_RATES_EXTENDED.length; i++){
					String rate=Integer.toString(SerialPortService.SERIAL_BAUD_RATES_EXTENDED[i]);
					// The first extended rate is only tagged "(default)" in its label; the
					// position, not the text, is what gets sent.
					if(i==0) rate+=" (default)";
					tmp.addElement(rate);
				}	
				b.setSelectedIndex(0);
			}else {
				// Entries are Integers taken in array order, so combo position and
				// SERIAL_BAUD_RATES index stay aligned.
				for(int i=0; i<SERIAL_BAUD_RATES.length; i++)
					tmp.addElement(SERIAL_BAUD_RATES[i]);
			}
		}
		
		// buttonWrite sends this model's current id as ML-BFN, and _readParams selects by the
		// reported BFN.
		jComboBoxButtonFn.setModel(new SpravComboBoxModel(SpravComboBoxModel.elementsFromArray(new String[]{"None", "Restart", "Temporary WiFi AP password off", "Connect to WiFi station", "Restore default settings"}, 0)));
	
		DefaultCaret caret = (DefaultCaret)jTextAreaDebugCmd.getCaret();
		// ALWAYS_UPDATE keeps the caret following appended text even when worker threads append to
		// the log.
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        
        //add empty icon in popup menu item
        EmptyIcon.setTo(jMenuItemClear);

		// Done after the UI exists, because each incoming reply is logged to jTextAreaDebugCmd.
		SerialCommandDispatcher.getInstance().addResponseListener(this);
		rtPauseState = RealtimeDataThread.pause(true);
		// Enables the ready-bound actions; readyWrite stays false until a read succeeds.
		setReady(true);
    }
	
	/**
	 * Snapshots the connection combos so one exchange sequence keeps using the same port, speed
	 * and parity, even if the user changes them meanwhile.
	 */
	void applyConnectionParams() throws Exception{
		portIdx=jComboBoxPort.getSelectedIndex();
		curSpeed=jComboBoxCurSpeed.getSelectedIndex();
		curParity=jComboBoxCurParity.getSelectedIndex();	
	}
	
	/**
	 * Enabled only while no exchange is running.
	 */
	@Action(enabledProperty = "ready")
	public void buttonCancel() {
		cancelDialog();
	}
	
	/**
	 * Bound to readyWrite, so usable only after _readParams has succeeded and while nothing else
	 * is running.
	 */
	@Action(enabledProperty = "readyWrite")
	public void buttonWrite() {
		try {
			// Every widget value is read here on the event thread; the worker below uses only
			// these copies.
			int newSpeed=jComboBoxNewSpeed.getSelectedIndex();
			int newParity=jComboBoxNewParity.getSelectedIndex();
			String bt_name=jTextFieldBluetoothName.getText();
			String bt_pin=jTextFieldBluetoothPIN.getText();
			
			int wifi_mode=jComboBoxWiFiMode.getSelectedIndex();
			String wifi_ap_name=jTextFieldAPName.getText();
			String wifi_ap_pass=jTextFieldAPPass.getText();
			int ip_port=((Number)jSpinnerIPPort.getValue()).intValue();
			String wifi_sta_name=jTextFieldSTAName.getText();
			String wifi_sta_pass=jTextFieldSTAPass.getText();
			int bfn=((SpravComboBoxModel)jComboBoxButtonFn.getModel()).getCurrentId();
			
			// Module letters are added in a fixed order; for example, Ethernet and BLE checked
			// gives "EL".
			String modules="";
			
			if(jCheckBoxEthernet.isSelected()) modules+="E";
			if(jCheckBoxWiFi.isSelected()) modules+="W";
			if(jCheckBoxBLE.isSelected()) modules+="L";
			if(jCheckBoxBluetoothClassic.isSelected()) modules+="C";
			
			// The copy is needed because modules is reassigned above, so the anonymous thread
			// cannot capture it.
			final String modules_f=modules;
			
			new Thread(){
				public void run(){
					try {
						enterCommandMode();
						// Settings are sent only after ML#SERVICE answers OK:.
						if(sendATCmdAndWaitResponse("ML#SERVICE", DEFAULT_TIMEOUT)){
							// The || chain stops at the first command that does not answer OK:, so
							// later settings are not sent. The speed goes as a real rate from
							// SERIAL_BAUD_RATES, while parity, WiFi mode and button function go as
							// positions or ids.
							if(!sendATCmdAndWaitResponse("ML-EN-"+modules_f, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-WFM-"+wifi_mode, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-APN-"+wifi_ap_name, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-APP-"+wifi_ap_pass, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-SN-"+wifi_sta_name, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-SP-"+wifi_sta_pass, DEFAULT_TIMEOUT) || 
								!sendATCmdAndWaitResponse("ML-BTN-"+bt_name, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-BTP-"+bt_pin, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-SPS-"+SERIAL_BAUD_RATES[newSpeed], DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-SPP-"+newParity, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-BFN-"+bfn, DEFAULT_TIMEOUT) ||
								!sendATCmdAndWaitResponse("ML-PRT-"+ip_port, DEFAULT_TIMEOUT)
									) logErrorMessage("Failed to configure module."); else{
								logMessage("Module was configured successfuly.");
								
								// A restart follows only when all twelve settings were accepted.
								sendATCmdAndWaitResponse("ML#RS", DEFAULT_TIMEOUT);
								logMessage("Module was restarted.");
							}								
						} else logErrorMessage(resourceMap.getString("error.enter_service"));
						
					}catch(Exception e){
						logErrorMessage(e.toString());
					}
					// Re-enables actions after the worker finishes, on success and on failure
					// alike.
					setReady(true);
				}
			}.start();
		} catch (Exception e){
			logErrorMessage(e.toString());
			CallaLinApp.mainView.showErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * Sends ML#EXIT with a short 100 ms wait, then removes the listener so that reply can still be
	 * logged, and finally restores the realtime pause state saved by the constructor.
	 */
	public void onCloseDialog(){
		try{
			sendATCmdAndWaitResponse("ML#EXIT", 100);
		}catch(Exception e){
			logErrorMessage(e.toString());
		}
		 SerialCommandDispatcher.getInstance().removeResponseListener(this);
		 RealtimeDataThread.pause(rtPauseState);
	}

    /**
     * Runs on the calling thread, not a worker, so it returns only after a reply or the 3000 ms
     * timeout; enterCommandMode disables actions during the send.
     */
    @Action(enabledProperty = "ready")
	public void buttonSend() {
		try{
			enterCommandMode();
			sendATCmdAndWaitResponse(jTextFieldAT.getText(), DEFAULT_TIMEOUT);
		}catch(Exception e){
			logErrorMessage(e.toString());
		}
		setReady(true);
	}

	@Action(enabledProperty = "ready")
	public void buttonResetDefaults() {
		// Nothing is sent unless the user confirms.
		if(!CallaLinApp.mainView.showConfirmDialog(resourceMap.getString("confirm.bt_reset_to_defaults")))
			return;
		
		try{
			new Thread(){
				public void run(){
					try {
						enterCommandMode();
						if(sendATCmdAndWaitResponse("ML#SERVICE", DEFAULT_TIMEOUT)){
							// ML#DP is sent only once service mode has been entered.
							if(sendATCmdAndWaitResponse("ML#DP", DEFAULT_TIMEOUT)){
								logMessage("Module was reset to factory defaults.");
								// Write stays disabled until the read-back below succeeds, since
								// the form still shows the old values.
								setReadyWrite(false);
								// Waits 500 ms, then reads back; _readParams sends ML#SERVICE
								// again by itself.
								Thread.sleep(500);
								_readParams();
							}
						} else logErrorMessage(resourceMap.getString("error.enter_service"));						
					}catch(Exception e){
						logErrorMessage(e.toString());
					}
					setReady(true);
				}
			}.start();
		}catch(Exception e){
			logErrorMessage(e.toString());
		}
	}
	
	/**
	 * Called for each incoming reply chunk, and a command can produce several. Appends the chunk,
	 * logs its text, then wakes the waiting sender.
	 */
	public void onCommandReceived(SerialCommand cmd){
		synchronized(this){
			// Created lazily so that null keeps meaning no reply since the last send.
			if(response==null) response=new ArrayList<SerialCommand>();
			response.add(cmd);
			try{
				// ISO-8859-1 maps each byte to exactly one char, so any byte sequence decodes
				// without loss or error.
				String resp_str=new String(cmd.readBytes(cmd.getBytesAvailable()), Charset.forName("ISO-8859-1"));
				// Called after the logging read so the same bytes can be read again when the
				// sender builds responseStr.
				cmd.startReading();
				logMessage("<"+resp_str);
			}catch(Exception e){
				logErrorMessage(e.toString());
			}
			// Wakes the sender blocked in wait(); with no waiter the notify has no effect, and the
			// chunk simply stays in the list.
			notify();
		}
	}
	
	/**
	 * Same id that sendUartCmd uses to build outgoing commands.
	 */
	public int getCommandId(){
		return 60;
	}
	
	/**
	 * Header layout: port, speed and parity positions, the needResponse flag and the delimiter as
	 * bytes, then waitTimeout as a word and 12 empty bytes, followed by the raw payload. The only
	 * caller passes needResponse 1 and delimiter 0.
	 */
	public void sendUartCmd(byte[] data, int needResponse, int delimiter, int waitTimeout) throws Exception{
		SerialCommand cmd=new SerialCommand(60);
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
	 * Single-part variant.
	 */
	synchronized boolean sendATCmdAndWaitResponse(String atCmd, int timeout) throws Exception{
		return sendATCmdAndWaitResponse(atCmd, timeout, false);
	}
	
	/**
	 * Returns true only when the joined reply starts with OK:. Holds this object's monitor: wait()
	 * releases it so onCommandReceived can add chunks, and takes it back before the checks below.
	 */
	synchronized boolean sendATCmdAndWaitResponse(String atCmd, int timeout, boolean multipartExpected) throws Exception{
		logMessage(">"+atCmd);
		// Discards chunks from earlier commands before sending.
		response=null;
		// The CR LF ending is added before ISO-8859-1 encoding.
		atCmd+="\r\n";
		sendUartCmd(atCmd.getBytes(Charset.forName("ISO-8859-1")), 1, 0, timeout);
		logger.trace("Waiting for the answer ("+timeout+")..");
		// Returns on the first notify or when the timeout ends; with no chunk by then, response
		// stays null and "No response" is logged.
		wait((long)timeout);
		// A multi-part reply gets one more wait, up to 600 ms or until the next chunk. For
		// example, chunks at 200 ms and 500 ms both land in response; chunks that arrive after
		// this second wake are not part of this responseStr.
		if(multipartExpected) {
			logger.trace("Waiting for multi-part answer ("+MULTI_PART_TIMEOUT+")..");
			wait((long)MULTI_PART_TIMEOUT);
		}
		if(response!=null){
			try{
				StringBuilder buf=new StringBuilder();
				for(SerialCommand cmd:response) buf.append(new String(cmd.readBytes(cmd.getBytesAvailable()), Charset.forName("ISO-8859-1")));
				responseStr=buf.toString();
				// Chunks arrived, but together they held no bytes.
				if(responseStr.length()<=0) {
					logErrorMessage("Empty response");
					return false;
				}
				boolean res=false;
				// For example, "ERROR: bad value" logs " bad value", the text after the
				// 6-character prefix, and returns false; any other text is logged as unexpected.
				if(responseStr.startsWith("OK:")) res=true;
				else if(responseStr.startsWith("ERROR:")) logErrorMessage(responseStr.substring(6));
				else logErrorMessage("Unexpected answer: " + responseStr);
				return res;
			}catch(Exception e){
				logErrorMessage(e.toString());
			}
		}else logErrorMessage("No response");

		// Reached when there was no response or when joining the chunks threw.
		return false;
	}
	
	/**
	 * Removes one leading OK: or ERROR: and the whitespace after it, so "OK: (IPA)..." becomes
	 * "(IPA)..."; text without either prefix comes back unchanged.
	 */
	String strip_OK_ERR(String resp){
		return resp.replaceFirst("^(OK:|ERROR:)\\s*", "");		
	}
	
	/**
	 * Error lines go to the same log area with an ERR: prefix.
	 */
	public void logErrorMessage(String msg){ jTextAreaDebugCmd.append("ERR: "+msg+"\n"); }
	
	/**
	 * A reply containing this text starts the reset handling in logMessage.
	 */
	static String RESET_START_STR="OK: Device goes to reset";
	/**
	 * A message containing this text closes the reset window.
	 */
	static String RESET_END_STR="entry 0x40";
	/**
	 * Filters log output around a device reset. A message with the start marker is cut just before
	 * it and ends with a short notice, and a window opens unless the end marker is in the same
	 * message. While the window is open, messages are dropped until one holds the end marker (also
	 * dropped) or RESET_MAX_TIME passes. For example, "<OK: Device goes to reset" logs "<Device
	 * goes to reset..."; a chunk 400 ms later is hidden, while one 1200 ms later closes the window
	 * and is shown.
	 */
	public void logMessage(String msg){
		int offset=msg.indexOf(RESET_START_STR);
		if(offset>=0) {
			if(msg.contains(RESET_END_STR)) resetStartTime=0;
			else resetStartTime=System.currentTimeMillis();
			msg=msg.substring(0, offset);
			msg=msg+"Device goes to reset...";
		}else if(resetStartTime>0){
			if(msg.contains(RESET_END_STR)) {resetStartTime=0; return;} //skip end message 
			else {
				if(System.currentTimeMillis() - resetStartTime>RESET_MAX_TIME) resetStartTime=0; else return; //skip offending messages until time elapses
			}
		}
		jTextAreaDebugCmd.append(msg+"\n"); 

	}
	
	/**
	 * Starts each button-driven exchange: the connection choices are captured before actions are
	 * disabled.
	 */
	public void enterCommandMode() throws Exception{
		applyConnectionParams();		
		setReady(false);
	}

	/**
	 * Fires both properties because the effective readyWrite depends on ready; old values are read
	 * before the change so listeners see the real transition.
	 */
	public void setReady(boolean state){
		boolean oldReady = isReady();
		boolean oldReadyWrite = isReadyWrite();
		
		isReady = state;
		
		firePropertyChange("ready", oldReady,
				isReady());
		
		firePropertyChange("readyWrite", oldReadyWrite,
				isReadyWrite());
	}
	
	public boolean isReady(){
		return isReady;
	}
	
	/**
	 * Stores the raw write flag; the effective readyWrite still needs ready to be true.
	 */
	public void setReadyWrite(boolean busy){
		boolean oldReadyWrite=isReadyWrite();
		isReadyWrite=busy;
		firePropertyChange("readyWrite", oldReadyWrite,
				isReadyWrite());
	}

	/**
	 * Effective value that the Write button's enabledProperty reads.
	 */
	public boolean isReadyWrite(){
		return isReady && isReadyWrite;
	}

	@Action(enabledProperty = "ready")
	public void restartModule() {
		// ML#RS is sent only after service mode has been entered.
		new Thread(){
			public void run(){
				try{
					enterCommandMode();
					if(sendATCmdAndWaitResponse("ML#SERVICE", DEFAULT_TIMEOUT)){
						if(sendATCmdAndWaitResponse("ML#RS", DEFAULT_TIMEOUT))
							logMessage("Module is restarted.");
						else logErrorMessage("Failed to restart module");
					}else logErrorMessage(resourceMap.getString("error.enter_service"));
				}catch(Exception e){
					logErrorMessage(e.toString());
				}
				setReady(true);
				 
			}
		}.start();
	}
	
	@Action(enabledProperty = "ready")
	public void buttonRead() {
		// The read runs on a worker so its waits do not block the event thread.
		new Thread(){
			public void run(){
				try{
					enterCommandMode();
					_readParams();					
				}catch(Exception e){
					logErrorMessage(e.toString());
				}
				setReady(true);
			}	
		}.start();
	}

	/**
	 * Enters service mode, then reads ML+INFO and ML+LIST as multi-part replies. INFO fills the
	 * info area and the IP field, LIST fills the form, and a successful LIST enables Write. Each
	 * command here can block for up to 3000 + 600 ms.
	 */
	void _readParams() throws Exception{
		// Cleared first, so a failed read leaves it empty instead of showing old info.
		jTextAreaInfo.setText(null);
	
		if(sendATCmdAndWaitResponse("ML#SERVICE", DEFAULT_TIMEOUT)){
			if(sendATCmdAndWaitResponse("ML+INFO", DEFAULT_TIMEOUT, true) && responseStr!=null){
				// The OK: prefix is stripped so the first line can match the (name) pattern.
				responseStr=strip_OK_ERR(responseStr);
				final Map<String, String> info=parseNameValue(responseStr);
				// Only IPA is taken from the parsed info; the full text is shown as it came.
				if(info.containsKey("IPA")) jTextFieldIPAddress.setText(info.get("IPA"));
				jTextAreaInfo.setText(responseStr);
			}

			if(sendATCmdAndWaitResponse("ML+LIST", DEFAULT_TIMEOUT, true)) {
				if(responseStr!=null){
					final Map<String, String> list=parseNameValue(responseStr);
					
					// Widget updates are posted to the event thread; the parsed map is final so
					// the Runnable can capture it.
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							try{
								// Collects keys missing from the reply so they can be reported
								// together at the end.
								ArrayList<String> missedNames=new ArrayList<String>();

								//update GUI
								if(list.containsKey("SPS")) {
									// The reported value is a baud rate, matched against
									// SERIAL_BAUD_RATES; an unknown rate leaves the selection as
									// it was.
									int baud=Integer.parseInt(list.get("SPS"));
									for(int i=0; i<SERIAL_BAUD_RATES.length; i++)
										if(SERIAL_BAUD_RATES[i]==baud){ jComboBoxNewSpeed.setSelectedIndex(i); break; }
								}else missedNames.add("SPS");
								if(list.containsKey("SPP")) {
									// SPP and WFM are used directly as combo positions.
									jComboBoxNewParity.setSelectedIndex(Integer.parseInt(list.get("SPP")));
								}else missedNames.add("SPP");
								if(list.containsKey("WFM")) {
									jComboBoxWiFiMode.setSelectedIndex(Integer.parseInt(list.get("WFM")));
								}else missedNames.add("WFM");
								if(list.containsKey("APN")) jTextFieldAPName.setText(list.get("APN"));
								else missedNames.add("APN");
								if(list.containsKey("APP")) jTextFieldAPPass.setText(list.get("APP"));
								else missedNames.add("APP");
								if(list.containsKey("EN")) {
									// Letters map back to checkboxes as in buttonWrite; for
									// example, "WC" ticks only WiFi and Bluetooth Classic.
									String modules=list.get("EN");
									jCheckBoxEthernet.setSelected(modules.contains("E"));
									jCheckBoxWiFi.setSelected(modules.contains("W"));
									jCheckBoxBluetoothClassic.setSelected(modules.contains("C"));
									jCheckBoxBLE.setSelected(modules.contains("L"));
								}else missedNames.add("EN");
								if(list.containsKey("SN")) jTextFieldSTAName.setText(list.get("SN"));
								else missedNames.add("SN");
								if(list.containsKey("SP")) jTextFieldSTAPass.setText(list.get("SP"));
								else missedNames.add("SP");								
								if(list.containsKey("BTN")) jTextFieldBluetoothName.setText(list.get("BTN"));	
								else missedNames.add("BTN");
								if(list.containsKey("BTP")) jTextFieldBluetoothPIN.setText(list.get("BTP"));	
								else missedNames.add("BTP");
								// BFN is handed to the model as an id, not a position.
								if(list.containsKey("BFN")) ((SpravComboBoxModel)jComboBoxButtonFn.getModel()).setCurrentOrAdd(Integer.parseInt(list.get("BFN")), "function");	else missedNames.add("BFN");
								if(list.containsKey("PRT")) jSpinnerIPPort.setValue(Integer.parseInt(list.get("PRT")));	else missedNames.add("PRT");

								// Every missing key goes on one line, such as "Missed parameters:
								// BTN,BTP".
								if(!missedNames.isEmpty()) {
									String missedListStr=String.join(",", missedNames);
									logErrorMessage("Missed parameters: "+missedListStr);
								}
							}catch(Exception e){
								// A non-numeric SPS, SPP, WFM, BFN or PRT value throws and ends
								// this block, so later fields keep their old contents and missing
								// keys go unreported.
								logErrorMessage("Error parsing parameters: "+e.toString());
							}	
						}
					});
					
				} else {
					logErrorMessage("Unexpected list format");
				}
				
				// Write becomes available as soon as ML+LIST answers OK:, while the form update
				// may still be queued on the event thread.
				setReadyWrite(true);
			}
		} else logErrorMessage(resourceMap.getString("error.enter_service"));
	}
	
	/**
	 * Group 1 is the text inside the leading parentheses. After the closing parenthesis,
	 * everything up to the first colon is skipped. Group 2 is the rest, with surrounding spaces
	 * left out by the lazy match and the final \s*.
	 */
	private static final Pattern LINE_PATTERN = Pattern.compile("^\\(([^)]+)\\)[^:]*:\\s*(.*?)\\s*$");
    /**
     * Matches one final parenthesised note together with the spaces around it.
     */
    private static final Pattern VALUE_CLEAN_PATTERN = Pattern.compile("\\s*\\([^)]*\\)\\s*$");

    /**
     * Parses text in the format:
     * <pre>
     * (Param A) : v1 (descrA)
     * (Param B) : v2 (descrB)
     * ...
     * </pre>
     * @param text the input text
     * @return map where keys are param names and values are cleaned values
     */
    public static Map<String, String> parseNameValue(String text) {
        // LinkedHashMap keeps the reply's order; a repeated name overwrites the earlier value but
        // keeps its first position.
        Map<String, String> result = new LinkedHashMap<>();
        // Empty text gives one empty line, which does not match, so the result is an empty map.
        String[] lines = text.split("\\R"); // handle all line breaks

        for (String line : lines) {
            // Lines not shaped like "(name) ... : value" are skipped silently; for example, "(SPS)
            // Serial speed : 115200 (baud)" gives name SPS and value "115200 (baud)".
            Matcher matcher = LINE_PATTERN.matcher(line.trim());
            if (matcher.matches()) {
                String name = matcher.group(1).trim();
                String value = matcher.group(2).trim();

                // remove trailing " (...)" if exists
                value = VALUE_CLEAN_PATTERN.matcher(value).replaceFirst("");

                // After cleaning, the example value is "115200"; only the last note is removed, so
                // "a (b) (c)" becomes "a (b)".
                result.put(name, value);
            }
        }

        return result;
    }

	@Action
	public void buttonCopyIP() {
		StringSelection stringSelection = new StringSelection(jTextFieldIPAddress.getText());
		Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
        clpbrd.setContents (stringSelection, null);
	}
	
	/**
	 * Builder-generated layout with absolute positions; buttons get their handlers and enabled
	 * state from the action map.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPopupMenuDebug = new javax.swing.JPopupMenu();
        jMenuItemClear = new javax.swing.JMenuItem();
        jPanel1 = new javax.swing.JPanel();
        jLabelSerialPort = new javax.swing.JLabel();
        jComboBoxPort = new javax.swing.JComboBox<>();
        jLabelCurBaud = new javax.swing.JLabel();
        jComboBoxCurSpeed = new javax.swing.JComboBox<>();
        jComboBoxCurParity = new javax.swing.JComboBox<>();
        jPanel2 = new javax.swing.JPanel();
        jLabelNewBaud = new javax.swing.JLabel();
        jComboBoxNewSpeed = new javax.swing.JComboBox<>();
        jComboBoxNewParity = new javax.swing.JComboBox<>();
        jLabelName = new javax.swing.JLabel();
        jTextFieldBluetoothName = new javax.swing.JTextField();
        jTextFieldBluetoothPIN = new javax.swing.JTextField();
        jLabelPIN = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jTextFieldAPName = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jComboBoxWiFiMode = new javax.swing.JComboBox<>();
        jLabelIPPort = new javax.swing.JLabel();
        jSpinnerIPPort = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        jTextFieldAPPass = new javax.swing.JTextField();
        jTextFieldSTAName = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jTextFieldSTAPass = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jCheckBoxBLE = new javax.swing.JCheckBox();
        jCheckBoxBluetoothClassic = new javax.swing.JCheckBox();
        jCheckBoxWiFi = new javax.swing.JCheckBox();
        jCheckBoxEthernet = new javax.swing.JCheckBox();
        jLabel7 = new javax.swing.JLabel();
        jTextFieldIPAddress = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jLabelBFN = new javax.swing.JLabel();
        jComboBoxButtonFn = new javax.swing.JComboBox<>();
        jButtonDefaults = new javax.swing.JButton();
        jButtonRestart = new javax.swing.JButton();
        jButtonRead = new javax.swing.JButton();
        jButtonWrite = new javax.swing.JButton();
        jButtoCancel = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jLabelAT = new javax.swing.JLabel();
        jTextFieldAT = new javax.swing.JTextField();
        jButtonSend = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextAreaDebugCmd = new javax.swing.JTextArea();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTextAreaInfo = new javax.swing.JTextArea();

        jPopupMenuDebug.setName("jPopupMenuDebug"); // NOI18N

        // Action map built by the application framework from this class's @Action methods; their
        // enabledProperty values tie buttons to the ready and readyWrite changes fired by setReady
        // and setReadyWrite.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogMultilink.class, this);
        jMenuItemClear.setAction(actionMap.get("menuDebugClear")); // NOI18N
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogMultilink.class);
        jMenuItemClear.setText(resourceMap.getString("jMenuItemClear.text")); // NOI18N
        jMenuItemClear.setName("jMenuItemClear"); // NOI18N
        jPopupMenuDebug.add(jMenuItemClear);

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modal, so the parent frame takes no input while this dialog is open.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelSerialPort.setText(resourceMap.getString("jLabelSerialPort.text")); // NOI18N
        jLabelSerialPort.setName("jLabelSerialPort"); // NOI18N
        jPanel1.add(jLabelSerialPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, -1, -1));

        // The order here defines portIdx, the first byte of every command header.
        jComboBoxPort.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "UART1", "RC_SERIAL", "UART2" }));
        jComboBoxPort.setName("jComboBoxPort"); // NOI18N
        jPanel1.add(jComboBoxPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 20, -1, -1));

        jLabelCurBaud.setText(resourceMap.getString("jLabelCurBaud.text")); // NOI18N
        jLabelCurBaud.setName("jLabelCurBaud"); // NOI18N
        jPanel1.add(jLabelCurBaud, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, -1, -1));

        // Placeholder items, replaced in the constructor.
        jComboBoxCurSpeed.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxCurSpeed.setToolTipText(resourceMap.getString("jComboBoxCurSpeed.toolTipText")); // NOI18N
        jComboBoxCurSpeed.setName("jComboBoxCurSpeed"); // NOI18N
        jPanel1.add(jComboBoxCurSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 50, 190, -1));

        // The selected position is sent as curParity.
        jComboBoxCurParity.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "Even", "Odd" }));
        jComboBoxCurParity.setName("jComboBoxCurParity"); // NOI18N
        jPanel1.add(jComboBoxCurParity, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 50, -1, -1));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 580, 90));

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel2.border.title"))); // NOI18N
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelNewBaud.setText(resourceMap.getString("jLabelNewBaud.text")); // NOI18N
        jLabelNewBaud.setName("jLabelNewBaud"); // NOI18N
        jPanel2.add(jLabelNewBaud, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, 140, -1));

        jComboBoxNewSpeed.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxNewSpeed.setToolTipText(resourceMap.getString("jComboBoxNewSpeed.toolTipText")); // NOI18N
        jComboBoxNewSpeed.setName("jComboBoxNewSpeed"); // NOI18N
        jPanel2.add(jComboBoxNewSpeed, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 20, 140, -1));

        // The selected position is sent as ML-SPP and set from SPP on read.
        jComboBoxNewParity.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "Odd", "Even" }));
        jComboBoxNewParity.setName("jComboBoxNewParity"); // NOI18N
        jPanel2.add(jComboBoxNewParity, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 20, -1, -1));

        jLabelName.setText(resourceMap.getString("jLabelName.text")); // NOI18N
        jLabelName.setName("jLabelName"); // NOI18N
        jPanel2.add(jLabelName, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, 140, -1));

        jTextFieldBluetoothName.setText(resourceMap.getString("jTextFieldBluetoothName.text")); // NOI18N
        jTextFieldBluetoothName.setName("jTextFieldBluetoothName"); // NOI18N
        jPanel2.add(jTextFieldBluetoothName, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 50, 140, -1));

        jTextFieldBluetoothPIN.setText(resourceMap.getString("jTextFieldBluetoothPIN.text")); // NOI18N
        jTextFieldBluetoothPIN.setName("jTextFieldBluetoothPIN"); // NOI18N
        jPanel2.add(jTextFieldBluetoothPIN, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 50, 120, -1));

        jLabelPIN.setText(resourceMap.getString("jLabelPIN.text")); // NOI18N
        jLabelPIN.setName("jLabelPIN"); // NOI18N
        jPanel2.add(jLabelPIN, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 50, 100, -1));

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        jPanel2.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 110, 140, -1));

        jTextFieldAPName.setText(resourceMap.getString("jTextFieldAPName.text")); // NOI18N
        jTextFieldAPName.setName("jTextFieldAPName"); // NOI18N
        jPanel2.add(jTextFieldAPName, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 110, 140, -1));

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        jPanel2.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, 140, -1));

        // The position is sent as ML-WFM and restored from WFM.
        jComboBoxWiFiMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Access Point", "Connect to station" }));
        jComboBoxWiFiMode.setName("jComboBoxWiFiMode"); // NOI18N
        jPanel2.add(jComboBoxWiFiMode, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 80, 140, -1));

        jLabelIPPort.setText(resourceMap.getString("jLabelIPPort.text")); // NOI18N
        jLabelIPPort.setName("jLabelIPPort"); // NOI18N
        jPanel2.add(jLabelIPPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 80, 100, -1));

        // Allows 0 to 65535 in steps of 1; buttonWrite reads the value as a Number for ML-PRT, and
        // _readParams sets it from PRT.
        jSpinnerIPPort.setModel(new javax.swing.SpinnerNumberModel(0, 0, 65535, 1));
        jSpinnerIPPort.setName("jSpinnerIPPort"); // NOI18N
        jPanel2.add(jSpinnerIPPort, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 80, 60, -1));

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        jPanel2.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 110, 100, -1));

        jTextFieldAPPass.setText(resourceMap.getString("jTextFieldAPPass.text")); // NOI18N
        jTextFieldAPPass.setName("jTextFieldAPPass"); // NOI18N
        jPanel2.add(jTextFieldAPPass, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 110, 120, -1));

        jTextFieldSTAName.setText(resourceMap.getString("jTextFieldSTAName.text")); // NOI18N
        jTextFieldSTAName.setName("jTextFieldSTAName"); // NOI18N
        jPanel2.add(jTextFieldSTAName, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 140, 140, -1));

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        jPanel2.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 140, 140, -1));

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        jPanel2.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 140, 100, -1));

        jTextFieldSTAPass.setText(resourceMap.getString("jTextFieldSTAPass.text")); // NOI18N
        jTextFieldSTAPass.setName("jTextFieldSTAPass"); // NOI18N
        jPanel2.add(jTextFieldSTAPass, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 140, 120, -1));

        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        jPanel2.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 170, 140, -1));

        jCheckBoxBLE.setText(resourceMap.getString("jCheckBoxBLE.text")); // NOI18N
        jCheckBoxBLE.setName("jCheckBoxBLE"); // NOI18N
        jPanel2.add(jCheckBoxBLE, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 170, -1, -1));

        jCheckBoxBluetoothClassic.setText(resourceMap.getString("jCheckBoxBluetoothClassic.text")); // NOI18N
        jCheckBoxBluetoothClassic.setName("jCheckBoxBluetoothClassic"); // NOI18N
        jPanel2.add(jCheckBoxBluetoothClassic, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 190, -1, -1));

        jCheckBoxWiFi.setText(resourceMap.getString("jCheckBoxWiFi.text")); // NOI18N
        jCheckBoxWiFi.setName("jCheckBoxWiFi"); // NOI18N
        jPanel2.add(jCheckBoxWiFi, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 170, -1, -1));

        jCheckBoxEthernet.setText(resourceMap.getString("jCheckBoxEthernet.text")); // NOI18N
        jCheckBoxEthernet.setName("jCheckBoxEthernet"); // NOI18N
        jPanel2.add(jCheckBoxEthernet, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 190, -1, -1));

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N
        jPanel2.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 250, 140, -1));

        // Read-only; filled from the IPA entry of ML+INFO and copied by buttonCopyIP.
        jTextFieldIPAddress.setEditable(false);
        jTextFieldIPAddress.setText(resourceMap.getString("jTextFieldIPAddress.text")); // NOI18N
        jTextFieldIPAddress.setName("jTextFieldIPAddress"); // NOI18N
        jPanel2.add(jTextFieldIPAddress, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 250, 150, -1));

        jButton1.setAction(actionMap.get("buttonCopyIP")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        jPanel2.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 250, 30, -1));

        jLabelBFN.setText(resourceMap.getString("jLabelBFN.text")); // NOI18N
        jLabelBFN.setName("jLabelBFN"); // NOI18N
        jPanel2.add(jLabelBFN, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 220, 140, -1));

        jComboBoxButtonFn.setName("jComboBoxButtonFn"); // NOI18N
        jPanel2.add(jComboBoxButtonFn, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 220, 250, -1));

        getContentPane().add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 580, 290));

        jButtonDefaults.setAction(actionMap.get("buttonResetDefaults")); // NOI18N
        jButtonDefaults.setText(resourceMap.getString("jButtonDefaults.text")); // NOI18N
        jButtonDefaults.setToolTipText(resourceMap.getString("jButtonDefaults.toolTipText")); // NOI18N
        jButtonDefaults.setName("jButtonDefaults"); // NOI18N
        getContentPane().add(jButtonDefaults, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 480, 180, 30));

        jButtonRestart.setAction(actionMap.get("restartModule")); // NOI18N
        jButtonRestart.setToolTipText(resourceMap.getString("jButtonRestart.toolTipText")); // NOI18N
        jButtonRestart.setName("jButtonRestart"); // NOI18N
        getContentPane().add(jButtonRestart, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 480, 30, 30));

        jButtonRead.setAction(actionMap.get("buttonRead")); // NOI18N
        jButtonRead.setText(resourceMap.getString("jButtonRead.text")); // NOI18N
        jButtonRead.setToolTipText(resourceMap.getString("jButtonRead.toolTipText")); // NOI18N
        jButtonRead.setName("jButtonRead"); // NOI18N
        getContentPane().add(jButtonRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 480, 110, 30));

        jButtonWrite.setAction(actionMap.get("buttonWrite")); // NOI18N
        jButtonWrite.setText(resourceMap.getString("jButtonWrite.text")); // NOI18N
        jButtonWrite.setToolTipText(resourceMap.getString("jButtonWrite.toolTipText")); // NOI18N
        jButtonWrite.setName("jButtonWrite"); // NOI18N
        getContentPane().add(jButtonWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 480, 110, 30));

        jButtoCancel.setAction(actionMap.get("buttonCancel")); // NOI18N
        jButtoCancel.setText(resourceMap.getString("jButtoCancel.text")); // NOI18N
        jButtoCancel.setName("jButtoCancel"); // NOI18N
        getContentPane().add(jButtoCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 480, 110, 30));

        jSeparator3.setName("jSeparator3"); // NOI18N
        getContentPane().add(jSeparator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 520, 600, 10));

        jLabelAT.setText(resourceMap.getString("jLabelAT.text")); // NOI18N
        jLabelAT.setName("jLabelAT"); // NOI18N
        getContentPane().add(jLabelAT, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 530, -1, -1));

        jTextFieldAT.setText(resourceMap.getString("jTextFieldAT.text")); // NOI18N
        jTextFieldAT.setName("jTextFieldAT"); // NOI18N
        getContentPane().add(jTextFieldAT, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 530, 310, -1));

        jButtonSend.setAction(actionMap.get("buttonSend")); // NOI18N
        jButtonSend.setText(resourceMap.getString("jButtonSend.text")); // NOI18N
        jButtonSend.setName("jButtonSend"); // NOI18N
        getContentPane().add(jButtonSend, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 530, -1, -1));

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        jTextAreaDebugCmd.setColumns(20);
        jTextAreaDebugCmd.setEditable(false);
        jTextAreaDebugCmd.setRows(5);
        // Right-click on the log opens a menu whose Clear item runs menuDebugClear.
        jTextAreaDebugCmd.setComponentPopupMenu(jPopupMenuDebug);
        jTextAreaDebugCmd.setName("jTextAreaDebugCmd"); // NOI18N
        jScrollPane2.setViewportView(jTextAreaDebugCmd);

        getContentPane().add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 560, 580, 110));

        jScrollPane3.setFocusable(false);
        jScrollPane3.setName("jScrollPane3"); // NOI18N

        jTextAreaInfo.setColumns(20);
        jTextAreaInfo.setEditable(false);
        jTextAreaInfo.setRows(4);
        jTextAreaInfo.setBorder(null);
        jTextAreaInfo.setName("jTextAreaInfo"); // NOI18N
        jScrollPane3.setViewportView(jTextAreaInfo);

        getContentPane().add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 580, 80));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empties the command log; bound to the popup's Clear item.
     */
    @org.jdesktop.application.Action
    public void menuDebugClear() {
		jTextAreaDebugCmd.setText(null);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtoCancel;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButtonDefaults;
    private javax.swing.JButton jButtonRead;
    private javax.swing.JButton jButtonRestart;
    private javax.swing.JButton jButtonSend;
    private javax.swing.JButton jButtonWrite;
    private javax.swing.JCheckBox jCheckBoxBLE;
    private javax.swing.JCheckBox jCheckBoxBluetoothClassic;
    private javax.swing.JCheckBox jCheckBoxEthernet;
    private javax.swing.JCheckBox jCheckBoxWiFi;
    /**
     * Holds the SpravComboBoxModel set in the constructor; buttonWrite and _readParams cast its
     * model to that type.
     */
    private javax.swing.JComboBox jComboBoxButtonFn;
    private javax.swing.JComboBox<String> jComboBoxCurParity;
    private javax.swing.JComboBox<String> jComboBoxCurSpeed;
    private javax.swing.JComboBox<String> jComboBoxNewParity;
    private javax.swing.JComboBox<String> jComboBoxNewSpeed;
    private javax.swing.JComboBox<String> jComboBoxPort;
    private javax.swing.JComboBox<String> jComboBoxWiFiMode;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabelAT;
    private javax.swing.JLabel jLabelBFN;
    private javax.swing.JLabel jLabelCurBaud;
    private javax.swing.JLabel jLabelIPPort;
    private javax.swing.JLabel jLabelName;
    private javax.swing.JLabel jLabelNewBaud;
    private javax.swing.JLabel jLabelPIN;
    private javax.swing.JLabel jLabelSerialPort;
    private javax.swing.JMenuItem jMenuItemClear;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPopupMenu jPopupMenuDebug;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSpinner jSpinnerIPPort;
    /**
     * Command log shared by every exchange; both the event thread and workers append to it.
     */
    private javax.swing.JTextArea jTextAreaDebugCmd;
    /**
     * Shows the stripped ML+INFO text from the last read.
     */
    private javax.swing.JTextArea jTextAreaInfo;
    private javax.swing.JTextField jTextFieldAPName;
    private javax.swing.JTextField jTextFieldAPPass;
    private javax.swing.JTextField jTextFieldAT;
    private javax.swing.JTextField jTextFieldBluetoothName;
    private javax.swing.JTextField jTextFieldBluetoothPIN;
    private javax.swing.JTextField jTextFieldIPAddress;
    private javax.swing.JTextField jTextFieldSTAName;
    private javax.swing.JTextField jTextFieldSTAPass;
    // End of variables declaration//GEN-END:variables
}
