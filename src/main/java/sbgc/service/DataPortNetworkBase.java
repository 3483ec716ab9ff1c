/*
 * Turns network data that arrives asynchronously into a blocking byte reader with an optional
 * timeout. Subclasses push bytes through onDataReceived into a pipe, which read and getInputStream
 * expose, while a dispatcher thread notifies registered serial listeners. baseConnect must run
 * before the other methods, since it creates the pipe and the dispatcher they use, and
 * baseDisconnect tears them down. Sending is left to subclasses through sendData.
 */
package sbgc.service;

import gnu.io.SerialPortEventListener;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.log4j.Logger;

import sbgc.utils.Log;

public abstract class DataPortNetworkBase implements IDataPort {

    public static final Log logger = new Log(Logger.getLogger(DataPortNetworkBase.class.getName()));
    public static final int MAX_COMMAND_SIZE = 512;
    /**
     * Capacity of the pipe buffer in bytes; once it is full, writes in onDataReceived block until
     * readers drain it.
     */
    public static final int PIPE_BUFFER_SIZE = 5120;

    boolean isConnected;
    private PipedInputStream pipedInputStream = null;
    private PipedOutputStream pipedOutputStream = null;
    SerialEventDispatchThread eventDispatcher = null;
    /**
     * Milliseconds that read waits for data; any negative value makes read block with no limit.
     */
    int readTimeout = -1;
    long lastSendTime = -1;

    protected void baseConnect() throws Exception {
        pipedOutputStream = new PipedOutputStream();
        pipedInputStream = new PipedInputStream(pipedOutputStream, PIPE_BUFFER_SIZE);
        isConnected = true;
        eventDispatcher = new SerialEventDispatchThread();
        eventDispatcher.start();
    }

    protected void baseDisconnect() throws Exception {
        logger.debug("Disconnecting DataPortNetworkBase..");
        isConnected = false;
        pipedOutputStream.close();
        synchronized (pipedInputStream) {
            pipedInputStream.close();
            // Wakes threads waiting in read's timed loop so they stop waiting on the closed pipe.
            pipedInputStream.notifyAll();
        }
        eventDispatcher.interrupt();
        eventDispatcher.join(1000);
    }

    protected void onDataReceived(byte[] data, int offset, int length) throws Exception {
        pipedOutputStream.write(data, offset, length);
        // Flushing notifies readers waiting on the pipe, so a timed read blocked in wait sees the
        // new bytes before its timeout ends.
        pipedOutputStream.flush();
        eventDispatcher.fireEvent();
    }

    @Override
    public int read() throws Exception {
        synchronized (pipedInputStream) {
            if (readTimeout >= 0) {
                long timeout_ms = System.currentTimeMillis() + readTimeout;
                // With readTimeout 100, this loop waits about 100 ms in total for a first byte;
                // with 0 it does not wait at all and returns -1 on an empty pipe.
                while (pipedInputStream.available() == 0) {
                    long wait_time = timeout_ms - System.currentTimeMillis();
                    if (wait_time <= 0) {
                        break;
                    }
                    pipedInputStream.wait(wait_time);
                }
                return pipedInputStream.available() > 0 ? pipedInputStream.read() : -1;
            }
            return pipedInputStream.read();
        }
    }

    @Override
    public void sendCmd(SerialCommand cmd, SerialCommandProcessor.ProtocolVersion protocolVer) throws Exception {
        byte[] data = cmd.getBytes(protocolVer);
        sendData(data, 0, data.length);
    }

    @Override
    public InputStream getInputStream() {
        return pipedInputStream;
    }

    @Override
    public void removeEventListener() {
        eventDispatcher.removeEventListener();
    }

    @Override
    public void addEventListener(SerialPortEventListener listener) {
        eventDispatcher.addEventListener(listener);
    }

    @Override
    public void enableReceiveTimeout(int timeout) throws Exception {
        readTimeout = timeout;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public boolean isBaudRateSupported() {
        return false;
    }

    @Override
    public boolean isBLESupported() {
        return false;
    }

    @Override
    public void setMode(int mode) { }

    @Override
    public long getLastSendTime() {
        return lastSendTime;
    }
}
