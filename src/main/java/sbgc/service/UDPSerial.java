/*
 * Serial-style data port over UDP. connect resolves the host, binds a socket to the local port,
 * calls baseConnect and starts a receiver thread. That thread passes each datagram's bytes to
 * onDataReceived until isConnected is false, while sendData sends each chunk as one datagram.
 */
package sbgc.service;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPSerial extends DataPortNetworkBase implements Runnable, IDataPort {

	// network
	Thread 							serverThread		= null;
	DatagramSocket					socket				= null;
	String							remoteHost			= null;
	InetAddress						remoteAddress		= null;
	int								remotePort;
	int								localPort;

	// constructor
	public UDPSerial(String hostname, int remotePort, int localPort) throws Exception {
		remoteHost			= hostname;
		this.remotePort		= remotePort;
		this.localPort		= localPort;
	}

	public synchronized void connect() throws Exception {
		if(isConnected) {
			// A second connect without a disconnect in between throws.
			throw new Exception("UDP port is already connected.");
		}

		logger.info("Connecting UDPSerial " + remoteHost + ":" + remotePort + ", local port " + localPort);

		remoteAddress		= InetAddress.getByName(remoteHost);
		socket				= new DatagramSocket(localPort);

		// base connect
		baseConnect();

		// create a receiving thread
		serverThread 		= new Thread(this);
		serverThread.start();
	}

	public synchronized void disconnect() {
		logger.debug("Disconnecting UDPSerial..");
		try {
			// Cleared before closing, so the receive blocked in run fails quietly and the loop
			// ends.
			isConnected		= false;
			socket.close();
			baseDisconnect();
			// Waits at most one second for the receiver to end.
			serverThread.join(1000);
		} catch(Exception e) {
			logger.error("Error closing UDPSerial: " + e.toString());
		}
	}

	@Override
	public void configure(int baudRate, int parity) throws Exception {
		// not used..
	}

	// UDP receiving thread
	public void run() {
		byte[] in_buf = new byte[MAX_COMMAND_SIZE];
		DatagramPacket packet = new DatagramPacket(in_buf, in_buf.length);
		while(isConnected) {
			try {
				// receive shrinks the packet length to the last datagram's size, so it is reset to
				// the full buffer before every call.
				packet.setLength(in_buf.length);
				socket.receive(packet);
				if(packet.getLength() > 0) {
					super.onDataReceived(in_buf, 0, packet.getLength());
				}
			} catch(Exception e) {
				if(isConnected) {
					logger.error("Failed to read data: " + e.toString());
				}
			}
		}
		logger.debug("UDPSerial thread is finished.");
	}

	//---- UDP protocol methods ----

	public void sendData(byte[] data, int pos, int len) throws Exception {
		if(isConnected) {
			socket.send(new DatagramPacket(data, pos, len, remoteAddress, remotePort));
			// Data sent while disconnected is dropped without an error, and the time is not
			// updated.
			lastSendTime 				= System.currentTimeMillis();
		}
	}

}
