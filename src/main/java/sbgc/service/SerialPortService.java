/*
 * Keeps one shared data port, chosen by name. The UDP and TCP names build network ports from
 * settings, and any other name opens a serial device. A tunnel type from 1 to 10 wraps whichever
 * port was chosen in a MavLink layer. connect opens the port, applies the stored baud index and
 * parity, hands the port to SerialCommandProcessor and sets BLE or serial mode. disconnect removes
 * the listener, closes the port and clears it. Baud index and parity are static, so every change
 * reconfigures the open port while holding its lock.
 */
package sbgc.service;

import gnu.io.CommPortIdentifier;

import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.log4j.Logger;

import sbgc.object.Sprav;
import sbgc.utils.Log;
import sbgc.utils.Settings;

public class SerialPortService {
	public static final String PORT_NAME_UDP = "UDP";
	public static final String PORT_NAME_TCP = "WiFi (TCP/IP)";

	public static final String TCP_REMOTE_HOST_DEFAULT = "192.168.4.1";
	public static final String TCP_REMOTE_PORT_DEFAULT = "23";

	/**
	 * Any tunnel type from 1 to 10 inclusive selects the MavLink wrapper and the "MavLink" name;
	 * zero or a negative value means no tunnel.
	 */
	public static final int TUNNEL_MAVLINK_V2_EXTENSION = 1, TUNNEL_MAVLINK_TUNNEL = 10;

	static final Log logger = new Log(Logger.getLogger(SerialPortService.class.getName()));

	/**
	 * Null while nothing is open. isPortOpened checks only this reference, while isConnected also
	 * asks the port itself.
	 */
	static IDataPort dataPort = null;
    static boolean loaded = false;

    public static int[] SERIAL_BAUD_RATES = {115200, 57600, 38400, 19200, 9600, 256000};
    /**
     * The first six entries match SERIAL_BAUD_RATES in the same order, so an index below 6 gives
     * the same rate in both arrays.
     */
    public static final int SERIAL_BAUD_RATES_EXTENDED[] = {115200, 57600, 38400, 19200, 9600, 256000, 1200, 2400, 4800, 230400, 921600};

    private static int baudIndex = 0;
    private static int parity = 0;

	public static void initSerialPortService() throws Exception {

		if (loaded) {
			// initialized already
			return;
		}
	}

	public static void connect_port(String portName, int tunnelType) throws Exception {
		if (portName.equals(PORT_NAME_UDP)) {
			String remoteHost;
			int remotePort, localPort;
			try {
				remoteHost = Settings.get("udp.remote_host");
				remotePort = Integer.parseInt(Settings.get("udp.remote_port"));
				localPort = Integer.parseInt(Settings.get("udp.local_port"));
				// A zero local port counts as unset and goes through the same catch, so the user
				// gets the settings hint.
				if (localPort == 0)
					throw new Exception("Local port is not set");
			} catch (Exception e) {
				// A missing or non-numeric value from parseInt ends up here too, wrapped with a
				// pointer to the settings dialog.
				throw new Exception("Wrong UDP port settings: " + e.getMessage() + ". Go to \"File -> Settings..\" to configure.");
			}
			dataPort = new UDPSerial(remoteHost, remotePort, localPort);
		} else if (portName.equals(PORT_NAME_TCP)) {
            String remoteHost;
            int remotePort;
            try {
                // Both TCP values have defaults, so only a malformed port number fails.
                remoteHost = Settings.get("tcp.remote_host", TCP_REMOTE_HOST_DEFAULT);
                remotePort = Integer.parseInt(Settings.get("tcp.remote_port", TCP_REMOTE_PORT_DEFAULT));
            } catch (Exception e) {
                throw new Exception("Wrong TCP port settings: " + e.getMessage() + ". Go to \"File -> Settings..\" to configure.");
            }
			dataPort = new DataPortTCPImpl(remoteHost, remotePort);
		} else {
			dataPort = new DataPortSerialImpl(portName);
		}

        if (tunnelType > 0 && tunnelType <= TUNNEL_MAVLINK_TUNNEL) {
            // This value is parsed outside any try, so a bad comp_id reaches the caller as a raw
            // NumberFormatException.
            int compId = Integer.parseInt(Settings.get("tunnel.mavlink.comp_id"));
            dataPort = new DataPortMavLinkImpl(dataPort, compId, tunnelType);
        }

		// connect is called on the outermost object, which is the MavLink wrapper when tunnelling.
		dataPort.connect();
		logger.debug("dataPort "+dataPort.getClass().getName()+" connected");
	}

	public static void connect(String portName, boolean isBLE, int tunnelType) throws Exception {
		connect_port(portName, tunnelType);
		// Applies the current parameters first. If the stored index differs, setBaudIndex then
		// reconfigures again: stored "3" with index 0 configures 115200 and then 19200.
		updateSerialPortParams();

        // A BLE request on a port without BLE support is dropped, so connect.BLE is saved as "0".
        if (!dataPort.isBLESupported())
            isBLE = false;

		SerialCommandProcessor.setDataPort(dataPort);

        setBaudIndex(Integer.parseInt(Settings.get("latest.serial.baud", "0")));

		// mode 1 = BLE, mode 0 = serial
		if (isBLE) {
			Settings.set("connect.BLE", "1");
			dataPort.setMode(1);
		} else {
			Settings.set("connect.BLE", "0");
			dataPort.setMode(0);
		}
	}

	//setting new parameters here for all face port
	public static void updateSerialPortParams() {
        // Setters may run before connect; their values are kept and applied on the next connect.
        if (dataPort != null) {
            // Uses the same lock as disconnect, so a reconfigure cannot interleave with closing
            // the port.
            synchronized (dataPort) {
                try {
                    // Errors are only logged, so setBaudIndex and setParity never throw.
                    dataPort.configure(SERIAL_BAUD_RATES_EXTENDED[baudIndex], parity);
                } catch (Exception e) {
                    logger.error("Error configuring serial port: "+e.toString());
                }
            }
        }
	}

	public static void disconnect_port() throws Exception {
		if (dataPort != null) {
			synchronized (dataPort) {
				logger.info("Disconecting data port "+dataPort.getClass().getName()+"..");
				dataPort.disconnect();
			}
		}
	}

	public static void disconnect() throws Exception {
		if (dataPort != null) {
			// The listener is removed before the port is closed and the reference cleared. Calling
			// disconnect_port inside the lock works because Java monitors are reentrant.
			synchronized (dataPort) {
				logger.debug("Removing event listener..");
				dataPort.removeEventListener();
				disconnect_port();
				dataPort = null;
				logger.info("Data port disconnected.");
			}
		}

		// Runs even when no port was open.
		SerialCommandProcessor.setDataPort(null);
	}

	public static boolean isBaudRateSupported() {
        if (dataPort != null)
            return dataPort.isBaudRateSupported();
        else
            return false;
    }

    public static void setBaudIndex(int _baudIndex) {
        // An out-of-range index falls back to 0 (115200); for example, -1 or 11 both become 0.
        if (_baudIndex < 0 || _baudIndex >= SERIAL_BAUD_RATES_EXTENDED.length)
            _baudIndex = 0;

        if (baudIndex != _baudIndex) {
            baudIndex = _baudIndex;
            logger.debug("Setting baudrate: " + SERIAL_BAUD_RATES_EXTENDED[baudIndex]);
            updateSerialPortParams();
        }
    }

    public static void setParity(int _parity) {
	    if (parity != _parity) {
            parity = _parity;
            logger.debug("Setting parity: " + parity);
            updateSerialPortParams();
        }
    }

    public static int getParity() {
	    return parity;
    }

    public static int getBaudIndex() {
        return baudIndex;
    }

    public static int getBaudIndexByValue(int baud) {
        for (int i=0; i<SERIAL_BAUD_RATES_EXTENDED.length; i++)
            if (SERIAL_BAUD_RATES_EXTENDED[i] == baud)
                return i;
        // A result of -1 passed to setBaudIndex selects index 0.
        return -1;
    }

    public static int getBaudRate() {
        return SERIAL_BAUD_RATES_EXTENDED[baudIndex];
    }

	public static final IDataPort getDataPort() {
		return dataPort;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	public static boolean isPortOpened() {
		return dataPort != null;
	}

	public static boolean isConnected() {
		return dataPort != null && dataPort.isConnected();
	}

	public static ArrayList<Sprav> getPortList(String proxy) {

		// For example, proxy "x" becomes the suffix " (x)", and null means no suffix.
		proxy = proxy != null ? " (" + proxy + ")" : "";

        try {
			int index = 0;
			ArrayList<Sprav> portList;

			portList = new ArrayList<Sprav>();

			long st = System.currentTimeMillis();
			Enumeration portListIdentifiers = CommPortIdentifier.getPortIdentifiers();
			while (portListIdentifiers.hasMoreElements()) {
				CommPortIdentifier portId = (CommPortIdentifier)portListIdentifiers.nextElement();
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					// The index counts only serial ports, so their ids run from 0 to n-1. The
					// network entries use 1000 and 1001 to stay clear of that range.
					Sprav sp = new Sprav(index, portId.getName());
					portList.add(sp);
					index++;
				}
			}

			portList.add(new Sprav(1000, PORT_NAME_UDP));
			portList.add(new Sprav(1001, PORT_NAME_TCP));

			for (Sprav sp: portList) {
                // The bare name is kept in "port" because connect_port compares exact names, and
                // the suffixed display name would not match PORT_NAME_UDP.
                sp.setProp("port",sp.getName());
                sp.setName(sp.getName()+proxy);
			}

			return portList;
		}
		catch(Exception e) {
			logger.trace("Failed to get available ports: "+e.toString());
			// Returns null rather than an empty list, logged only at trace level.
			return null;
		}
	}

    public static String getTunnelNames(int tunnelType) {
        if (tunnelType > 0 && tunnelType <= TUNNEL_MAVLINK_TUNNEL)
            return "MavLink";
        return null;
    }
}
