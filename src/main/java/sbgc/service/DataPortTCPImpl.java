/*
 * Connects to a TCP host and port and hands received bytes to the DataPortNetworkBase through
 * onDataReceived, from a reader thread that connect() starts. While still connected, a read error
 * or end of stream makes the thread wait one second, reopen the socket and continue. disconnect()
 * clears isConnected first so the thread stops instead of reconnecting, then closes the socket to
 * unblock the read and waits up to a second for the thread. configure() has no effect for this
 * port.
 */
package sbgc.service;

import java.net.Socket;

public class DataPortTCPImpl extends DataPortNetworkBase implements Runnable, IDataPort {

	// network
	Thread 							serverThread		= null;
	Socket 							clientSocket		= null;
	String							remoteHost			= null;
	int								remotePort;

	// misc
	byte[] 							in_buf				= new byte[512];

	// constructor
	public DataPortTCPImpl(String hostname, int port) throws Exception {
		remoteHost			= hostname;
		remotePort			= port;
	}

	public void connectSocket() throws Exception {
		clientSocket 		= new Socket(remoteHost, remotePort);
		clientSocket.setKeepAlive(true);
		// Requests low-delay handling for the command traffic.
		clientSocket.setTrafficClass(0x10); // IPTOS_LOWDELAY
		// A zero timeout makes reads block until data arrives, the stream ends or the socket is
		// closed.
		clientSocket.setSoTimeout(0);
	}

	public synchronized void connect() throws Exception {
		// A second connect() is refused instead of opening another socket and thread.
		if(isConnected) {
			throw new Exception("TCP port is already connected.");
		}
		
		logger.info("Connecting TCPSerial " + remoteHost + ":" + remotePort);
		
		// connect the server
		connectSocket();
		
		// base connect
		baseConnect();

		// create a server thread
		serverThread 		= new Thread(this);
		serverThread.start();

	} 

	public synchronized void disconnect() {
		logger.debug("Disconnecting TCPSerial..");
		try {
			isConnected		= false;
			clientSocket.close();
			baseDisconnect();
			serverThread.join(1000);
		} catch(Exception e) {
			logger.error("Error closing TCPSerial: " + e.toString());
		}
	}
	
	@Override
	public void configure(int baudRate, int parity) throws Exception {
		// not used..
	}

	// TCP receiving thread
	public void run() {
		int length = 0;
		while(isConnected) {
			try {
				// in_buf is reused on every read, so onDataReceived must finish with the bytes
				// before the next read overwrites them.
				length = clientSocket.getInputStream().read(in_buf);
				if(length > 0) {
					super.onDataReceived(in_buf, 0, length);
				} else if(length == -1) {
					throw new Exception("EOF in socket!");
				}
			} catch(Exception e) {
				if(isConnected) {
					logger.error("Failed to read data: " + e.toString());

					try {
						Thread.sleep(1000);
						if(clientSocket != null && !clientSocket.isClosed()) {
							clientSocket.close();
						}
						// If disconnect() ran during the one-second pause, the socket just
						// reopened is closed again and the loop ends.
						connectSocket();
						if(!isConnected) {
							clientSocket.close();
							break;
						}
						logger.debug("Socket connection restored");
					} catch(InterruptedException ie) {
					} catch(Exception ee) {
						logger.error("Failed to restore socket connection: " + ee.toString());
					}
				}
			}
		}
		logger.debug("TCPSerial thread is finished.");
	}

	//---- TCP protocol methods ---- 

	public void sendData(byte[] data, int pos, int len) throws Exception {
		if(isConnected) {
			// Locking the socket keeps the write and flush of one call from interleaving with
			// another caller's.
			synchronized(clientSocket) {
				clientSocket.getOutputStream().write(data, pos, len);
				clientSocket.getOutputStream().flush();
			}
			lastSendTime 				= System.currentTimeMillis();
		}
	}

}
