/*
 * Wraps an RXTX serial port behind IDataPort: connect() opens the named port, configure() sets
 * baud rate and parity, and sendCmd() or sendData() write bytes. Incoming data is taken through
 * read(), getInputStream() or a registered SerialPortEventListener. Most operations are silently
 * skipped while the port is closed, but read() requires an open port. Each write stores an
 * estimated end-of-transmission time in lastSendTime, which BLE mode uses to split output into
 * 20-byte chunks spaced at least 7 ms apart.
 */
package sbgc.service;

import gnu.io.CommPortIdentifier;
import gnu.io.RXTXPort;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import sbgc.utils.HexUtil;
import sbgc.utils.Log;

import callalin.CallaLinApp;

public class DataPortSerialImpl implements IDataPort {

	static final Log 								logger 					= new Log(Logger.getLogger(DataPortSerialImpl.class.getName()));

	// must be sent no more than 20 bytes per one package and with rate no faster than 7 ms:
	public static final int 						MODE_BLE 				= 1; 
	public static final int 						BLE_PACKET_SIZE 		= 20; 
	public static final int 						BLE_PACKET_PERIOD_MS 	= 7; 
	
	/**
	 * Null until connect() succeeds and again after disconnect(); isConnected() and every guarded
	 * method test this field.
	 */
	private SerialPort 								serialPort 				= null;
	private String									portName 				= null;
	/**
	 * Starts at -1, so the first BLE chunk computes a negative wait and is sent without sleeping.
	 */
	private long									lastSendTime 			= -1;
	/**
	 * Zero until configure() succeeds; while zero, _sendData skips the transmission-time estimate.
	 */
	private int										curBaudRate 			= 0;
	/**
	 * Only MODE_BLE changes behaviour; any other value sends the whole range in one write.
	 */
	private int										mode 					= 0;

	/**
	 * Constructor sets serial port name without opening operation (call connect() then).
	 * @param portName
	 */
	public DataPortSerialImpl(String portName) {
		this.portName = portName;
	}

	/**
	 * Opens serial port connection
	 */
	public void connect() throws Exception {
		CommPortIdentifier 	portIdentifier 	= null;

		try {
			portIdentifier 	= CommPortIdentifier.getPortIdentifier(portName);
		} catch(Exception e) {
			// The lookup exception is replaced by a localized message naming the port.
			throw new Exception(CallaLinApp.getResourceMap().getString("error.cant_open_port", portName));
		}
		if(portIdentifier.isCurrentlyOwned()) {
			throw new Exception(CallaLinApp.getResourceMap().getString("error.port_occupied", portName));
		} else {
			// The class name is passed as owner name, and the call waits up to 2000 ms for the
			// port to become available.
			RXTXPort commPort = portIdentifier.open(DataPortSerialImpl.class.getName(), 2000);
			if(commPort instanceof SerialPort) {
				serialPort = (SerialPort) commPort;
				logger.info("Opened " + portName);
			} else {
				throw new Exception("This port type not supported: " + portName);
			}
		}
	}

	/**
	 * Disconnects serial port
	 */
	public void disconnect() throws Exception {
		if(serialPort != null) {
			// The input stream is closed before the port itself, and the field is then cleared so
			// later calls become no-ops.
			serialPort.getInputStream().close();
			serialPort.close();
			serialPort = null;
		}
	}

	/**
	 * Sends SerialCommand object
	 */
	public void sendCmd(SerialCommand cmd, SerialCommandProcessor.ProtocolVersion protocolVer) throws Exception {
		byte[] data = cmd.getBytes(protocolVer);
		sendData(data, 0, data.length);
	}
	
	public void sendData(byte[] data, int offset, int length) throws Exception {
		if(serialPort != null) {
			if(mode == MODE_BLE) {

				// in BLE mode, data must be sent with some delay
				
				long 		wait 		= 0;
				// The end is clamped to the array length, so an oversized length cannot run past
				// the data.
				int			to_pos		= Math.min(offset + length, data.length);
				int			pos			= offset;
				int			len;
				
				while(pos < to_pos) {
					// lastSendTime already includes the estimated wire time, so the 7 ms gap is
					// measured from when the previous chunk should have finished leaving the port.
					wait = BLE_PACKET_PERIOD_MS - (System.currentTimeMillis() - lastSendTime);
					if(wait > 0) {
						Thread.sleep(wait);
					}
					// Example: 45 bytes from offset 0 go out as chunks of 20, 20 and 5.
					len = Math.min(BLE_PACKET_SIZE, to_pos - pos);
					_sendData(data, pos, len);
					pos += len;
				}
				
			} else {
				
				_sendData(data, offset, length);
				
			}
		}
	}

	private void _sendData(byte[] data, int pos, int len) throws Exception {
		if(serialPort != null) {
			OutputStream 	os 			= serialPort.getOutputStream();
			os.write(data, pos, len);
			os.flush();
			lastSendTime 				= System.currentTimeMillis();
			// Each byte is counted as 10 bits (8 data plus start and stop), so 20 bytes at 9600
			// baud add round(200000 / 9600) = 21 ms.
			if(curBaudRate > 0) {
				// calc how long it will about to send data into serial port
				lastSendTime 			+= Math.round((1000.0f * len * 10) / curBaudRate);
			}
			if(CallaLinApp.serialDebug) {
				logger.trace(portName + " out: " + HexUtil.toHex(data, pos, len, " "));
			}
		}
	}

	public int read() throws Exception {
		return serialPort.getInputStream().read();
	}

	/**
	 * Adjusts serial port parameters
	 */
	public void configure(int baudRate, int parity) throws Exception {
		if(serialPort != null) {
			serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, parity);
			// Stored only after the port accepted the parameters, so a failed call leaves the
			// previous estimate rate in place.
			curBaudRate = baudRate;
		}
	}
	
	/**
	 * sets mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public InputStream getInputStream() throws IOException {
		if(serialPort != null) {
			return serialPort.getInputStream();
		} else {
			return null;
		}
	}

	public void removeEventListener() {
		if(serialPort != null) {
			serialPort.removeEventListener();
		}
	}

	public void addEventListener(SerialPortEventListener listener) throws Exception {
		if(serialPort != null) {
			serialPort.addEventListener(listener);
			// Without this the listener would not receive data-available events.
			serialPort.notifyOnDataAvailable(true);
		}
	}
	
	public void enableReceiveTimeout(int miliSecTimeOutReceiver) throws Exception {
		if(serialPort != null) {
			serialPort.enableReceiveTimeout(miliSecTimeOutReceiver);
		}
	}

	public boolean isBaudRateSupported() {
		return true;
	}

	public boolean isBLESupported() {
		return true;
	}

	/**
	 * Returns a state of connection
	 */
	public boolean isConnected() {
		return (serialPort != null);
	}

	//---- getters ----

	public SerialPort getSerialPort() {
		return serialPort;
	}

	public long getLastSendTime() {
		return lastSendTime;
	}

}
