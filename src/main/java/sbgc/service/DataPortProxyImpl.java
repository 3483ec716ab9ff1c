/*
 * Carries raw bytes inside command id 113 through the shared serial command layer. sendData wraps
 * outgoing bytes in that command, and incoming commands with the same id are unwrapped into the
 * base class pipe for reading.
 */
package sbgc.service;

public class DataPortProxyImpl extends DataPortNetworkBase implements IDataPort, ICommandResponseListener {

    /**
     * A single reusable outgoing command, locked on its own monitor so that concurrent sendData
     * calls cannot mix their payloads.
     */
    SerialCommand cmdOut = new SerialCommand(113);

    public DataPortProxyImpl() throws Exception {
    }

    @Override
    synchronized public void connect() throws Exception {
        SerialCommandDispatcher.getInstance().addResponseListener(this);
        baseConnect();
    }

    @Override
    synchronized public void disconnect() {
        // Unregisters first so that no more responses are written into the pipe being closed.
        SerialCommandDispatcher.getInstance().removeResponseListener(this);
        try {
            baseDisconnect();
        } catch (Exception e) {
            logger.error("Error closing serial proxy: " + e.toString());
        }
    }

    @Override
    public void configure(int baudRate, int parity) throws Exception {
    }

    @Override
    public void sendData(byte[] data, int pos, int len) throws Exception {
        // Data sent while disconnected is dropped without an error.
        if (isConnected) {
            synchronized (cmdOut) {
                cmdOut.reset();
                cmdOut.write(data, pos, len); //transmit raw data
                SerialCommandProcessor.sendCommand(cmdOut);
                if (SerialCommandProcessor.dataPort != null) {
                    lastSendTime = SerialCommandProcessor.dataPort.getLastSendTime();
                }
            }
        }
    }

    @Override
    public void onCommandReceived(final SerialCommand cmd) {
        if (cmd.id == 113) {
            int dataLength = cmd.getBytesAvailable();
            logger.trace("DataPortProxy in: " + SerialCommand.dumpBytes(cmd.data, cmd.len));
            try {
                // Errors while feeding the pipe are logged and not rethrown to the dispatcher.
                super.onDataReceived(cmd.data, 0, dataLength);
            } catch (Exception e) {
                logger.stackTrace(e);
            }
        }
    }

    @Override
    public int getCommandId() {
        return 113;
    }
}
