/*
 * Carries serial commands and raw data inside MAVLink tunnel messages over another IDataPort,
 * adding a small header to each outgoing payload and removing it from incoming ones. connect()
 * attaches a MavLink instance to the underlying port, registers this object as its message
 * listener and starts a thread that sends a heartbeat once a second. disconnect() stops that
 * thread before it detaches and closes the port. The MavLink system id is shared state: it starts
 * at 1, is replaced by the id of any other system that sends message 0, and is written into every
 * outgoing header and checked in every incoming one.
 */
package sbgc.service;

import java.io.IOException;

import sbgc.mavlink.IMavLinkCommandListener;
import sbgc.mavlink.MavLink;
import sbgc.mavlink.MavLinkMessage;

public class DataPortMavLinkImpl extends DataPortNetworkBase implements IDataPort, IMavLinkCommandListener {
	
	final MavLink mavLink;
	final IDataPort dataPort;
	/**
	 * One reusable tunnel message whose id (248 or 385) is fixed by tunnelType and selects the
	 * header layout in _send and onCommandReceived; its payload is replaced on every send.
	 */
	final MavLinkMessage msg_tunnel;
	final MavLinkMessage msg_heartbeat;
	
	int target_comp_id;
	
	Thread heartbeatThread = null;
	
	public static final int PAYLOAD_TYPE_CMD_ID_RAW_DATA = 256;
	/**
	 * Added to the command id before sending and subtracted on receipt, e.g. raw data 256 goes on
	 * the wire as 33023 (0x80FF) and is read back as 256.
	 */
	public static final int PAYLOAD_TYPE_CMD_ID_OFFSET = 0x7FFF;
	
	public DataPortMavLinkImpl(IDataPort dataPort, int target_comp_id, int tunnelType) throws Exception {
		this.dataPort = dataPort;
		this.target_comp_id = target_comp_id;
		mavLink = new MavLink(null);
		mavLink.setComponent_id(242);
		mavLink.setSystem_id(1);
		mavLink.setOut_protocol(2);
		switch(tunnelType)
		{
			case 1:
				msg_tunnel = new MavLinkMessage(248);
				break;
			case 10:
				msg_tunnel = new MavLinkMessage(385);
				break;
			default:
				throw new Exception("Unsupported tunnel type: "+tunnelType);		
		}
		
		// Heartbeat message
		msg_heartbeat = new MavLinkMessage(0);
		msg_heartbeat.payload = new byte[9]; 
		msg_heartbeat.payload[4] = 6;            //type
		msg_heartbeat.payload[5] = 8;            //autopilot
		msg_heartbeat.payload[8] = 3;            //mavlink_version		
	}
	
	@Override
	public synchronized void connect()throws Exception {
		
		mavLink.setCommandListener(this);
		baseConnect();
		dataPort.connect();
		mavLink.setDataPort(dataPort);
		
		// Heartbeat thread
		heartbeatThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs until interrupted. The flag check catches an interrupt that arrives while
				// send() runs, and the catch handles one that arrives during sleep, which clears
				// the flag.
				while(true)
				{
					if(Thread.currentThread().isInterrupted())
						break;
					mavLink.send(msg_heartbeat);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
				logger.debug("HeartbeatThread is finished.");
			}
		});
		heartbeatThread.start();
		
	}
	
	@Override
	public synchronized void disconnect() {
		
		// The heartbeat thread is interrupted and joined first so it cannot send through mavLink
		// after the port is removed below; failures here are ignored and the field is cleared
		// either way.
		if(heartbeatThread != null) try {
			heartbeatThread.interrupt();
			heartbeatThread.join();
		} catch (Exception e) {}		
		heartbeatThread = null;
		
		synchronized(mavLink) {
			mavLink.setCommandListener(null);
			mavLink.setDataPort(null);
		}
		
		try {
			baseDisconnect();
			logger.info("Disconecting data port "+dataPort.getClass().getName()+"..");
			dataPort.disconnect();
			
		} catch (Exception e) {
			logger.error("Error closing MavLink tunnel: "+e.toString());
		}
	}

	@Override
	public void configure(int baudRate, int parity) throws Exception {
		dataPort.configure(baudRate, parity);
	}
	
	@Override
	public boolean isBaudRateSupported() {
		return dataPort.isBaudRateSupported();
	}

	@Override
	public boolean isBLESupported() {
		return dataPort.isBLESupported();
	}

	@Override
	public void setMode(int mode) {
		dataPort.setMode(mode);
	}
	
	@Override
	public void sendCmd(SerialCommand cmd, SerialCommandProcessor.ProtocolVersion protocolVer) throws Exception {
		_send(cmd.id, cmd.data, 0, cmd.len);
	}
	
	@Override
	public void sendData(byte[] data, int pos, int len) throws Exception {
		_send(PAYLOAD_TYPE_CMD_ID_RAW_DATA, data, pos, len);		
	}

	/**
	 * Builds header plus data and sends it. For 385 with len 10 the payload is 15 bytes: word
	 * cmdId+0x7FFF, system id, target component, length, data; 248 adds a leading zero byte. Every
	 * failure, including being disconnected or having no positive system id, is logged as a
	 * warning and not passed to the caller.
	 */
	void _send(int cmdId, byte[] buf, int pos, int len) throws Exception {
		// Pack payload
		try {
			byte[] payload;
			if(!isConnected || mavLink.getSystem_id() <= 0)
				throw new Exception("tunnel is not ready.");
			if(msg_tunnel.id == 385) {
				SerialCommand tmp = new SerialCommand(0, len+5);
				tmp.writeWord(cmdId + PAYLOAD_TYPE_CMD_ID_OFFSET);
				tmp.writeByte(mavLink.getSystem_id()); // Pass system_id from the remote system
				tmp.writeByte(target_comp_id);
				tmp.writeByte(len); // payload length
				tmp.write(buf, pos, len);
				payload = tmp.data;
			}
			else if(msg_tunnel.id == 248) {
				SerialCommand tmp = new SerialCommand(0, len+6);
				tmp.writeWord(cmdId + PAYLOAD_TYPE_CMD_ID_OFFSET);
				tmp.writeByte(0); // target sys Id, 0 - all systems
				tmp.writeByte(mavLink.getSystem_id()); // sys Id of the party who is sending package
				tmp.writeByte(target_comp_id);
				tmp.writeByte(len); // payload length
				tmp.write(buf, pos, len);
				payload = tmp.data;
			}
			else
				throw new Exception("unknown message type");
			
			// The send and the read of the port's last send time happen together under the
			// message's lock, so lastSendTime belongs to this send.
			synchronized (msg_tunnel) {
				msg_tunnel.payload = payload;
				mavLink.send(msg_tunnel);
				lastSendTime = dataPort.getLastSendTime();
			}
		}
		catch (Exception e) {
			logger.warn("Command "+cmdId+" was not sent: "+e.getMessage());
		}
	}
	
	/**
	 * Called by mavLink for each incoming message. When message 0 comes from a different system,
	 * that system's id becomes this side's id, which _send uses and the target check requires.
	 * Tunnel payloads addressed to that id and to component 242 are unpacked. Ids 1..255 go to
	 * SerialCommandProcessor as commands, 256 goes to the base class as raw data, and any other id
	 * is logged and dropped.
	 */
	@Override
	public boolean onCommandReceived(MavLinkMessage msg) {
		// Detect remote sys Id
		if(msg.id == 0 && msg.system_id != mavLink.getSystem_id()) {
			logger.debug("Detected system_id="+msg.system_id);
			mavLink.setSystem_id(msg.system_id);
		}
		
		// Check if it's a payload msg
		if(msg.id == 385 || msg.id == 248) {
			// Unpack payload
			SerialCommand buf = new SerialCommand(0, msg.payload);
			try {
				int cmd_id=0, target_sys=0, target_comp=0, payload_length;
				if(msg.id == 385) {
					cmd_id 				= buf.readWordUnsigned();
					cmd_id -= PAYLOAD_TYPE_CMD_ID_OFFSET;
					target_sys 			= buf.readByte();
					target_comp			= buf.readByte();
					payload_length 		= buf.readByte();
				}
				else { // message 248
					cmd_id 				= buf.readWordUnsigned();
					cmd_id -= PAYLOAD_TYPE_CMD_ID_OFFSET;
					buf.readByte(); // payload_type - not used
					target_sys 			= buf.readByte();
					target_comp			= buf.readByte();
					payload_length 		= buf.readByte();
				}
				// The copy is limited to the bytes actually present, so a short message gives an
				// array of the declared length whose tail stays zero.
				byte[] payload 		= new byte[payload_length];
				buf.read(payload, 0, Math.min(buf.getBytesAvailable(), payload_length));
				
				logger.trace("MavLink tunnel in: target="+target_sys+", "+target_comp+", cmdId="+cmd_id+", payload="+payload_length+" bytes");
				if(target_sys == mavLink.getSystem_id() && target_comp == mavLink.getComponent_id()) {												
					// Process info commands
					if(cmd_id > 0 && cmd_id <= 255) {
						SerialCommand cmd = new SerialCommand(cmd_id, payload);
						SerialCommandProcessor.processInCmd(cmd);
					}
					// Process raw data
					else if(cmd_id == PAYLOAD_TYPE_CMD_ID_RAW_DATA) {
						super.onDataReceived(payload, 0, payload.length);
					}
					else {
						logger.debug("Unsupported msg #"+msg.id+", ignored");
					}					
				}
				else {
					logger.warn("Wrong target in msg #"+msg.id+", ignored");					
				}				
			} catch (IOException e) {
				logger.error(e.toString());
			}
			  catch (Exception e) {
				logger.stackTrace(e);
			}
		}
		
		// Command not consumed
		return false;
	}
}
