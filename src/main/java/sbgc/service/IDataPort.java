/*
 * Defines what serial and network data ports share: connecting, sending raw bytes or encoded
 * SerialCommands, receiving through read(), an InputStream or a SerialPortEventListener, and
 * settings such as baud rate, parity, mode and receive timeout. getLastSendTime() exposes when the
 * last write happened or is expected to finish.
 */
package sbgc.service;

import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Common interface of the data ports (serial and network).
 */
public interface IDataPort {

	public void 			connect() 											throws Exception;
	public void 			disconnect() 										throws Exception;
	public void				sendData(byte[] data, int offset, int length)		throws Exception;
	public void 			sendCmd(SerialCommand cmd, SerialCommandProcessor.ProtocolVersion protocolVer) 	throws Exception;
	public int 				read()												throws Exception; 
	public void 			configure(int baudRate, int parity)					throws Exception;
	public InputStream		getInputStream()									throws IOException;
	public void				addEventListener(SerialPortEventListener listener)	throws Exception;
	public void				removeEventListener();
	public void				setMode(int mode);
	public void				enableReceiveTimeout(int miliSecTimeOutReceiver)	throws Exception;
	public boolean 			isBaudRateSupported();
	public boolean 			isBLESupported();
	public boolean 			isConnected();
	public long 			getLastSendTime();

}
