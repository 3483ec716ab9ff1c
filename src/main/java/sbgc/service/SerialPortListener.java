/*
 * Collects bytes arriving on a serial port into a string that callers read afterwards. On each
 * port event, serialEvent drains whatever the input stream reports as available, in 20-byte reads,
 * and stores the text as the latest code, which getCode returns. If reading fails, the listener
 * detaches itself from the port that raised the event.
 */
package sbgc.service;

import gnu.io.RXTXPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;

import sbgc.utils.Log;

/**
 * Класс приемник сообщений из com-порта
 */
public class SerialPortListener implements SerialPortEventListener {
    private static final Log logger = new Log(Logger.getLogger(SerialPortListener.class.getName()));

    private String code;

    private InputStream in;

    private byte[] buffer = new byte[1024];

    public SerialPortListener(InputStream in) {
        this.in = in;
    }

    @Override
    public void serialEvent(SerialPortEvent event) {
        System.out.println("SerialPortEvent");
        // Cleared first so that a failed read leaves null instead of the previous message.
        this.code = null;
        try {
            byte[] readBuffer = new byte[20];
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // available() counts only bytes already received, so one message still in transit may
            // be split across two events.
            while (this.in.available() > 0) {
                int count = this.in.read(readBuffer);
                if (count < 0) {
                    break;
                }
                received.write(readBuffer, 0, count);
            }
            // Decoded with the platform default charset.
            this.code = new String(received.toByteArray());
            System.out.println("CODE " + this.code);
        } catch (Exception e) {
            try {
                // A failed cast or removal is only logged, so the original read error is still
                // reported below.
                RXTXPort serialPort = (RXTXPort) event.getSource();
                serialPort.removeEventListener();
            } catch (Throwable ex) {
                logger.error(ex.toString());
            }
            logger.error(e.toString());
        }
    }

    public String getCode() {
        return this.code;
    }
}
