/*
 * Writes little-endian values to a wrapped OutputStream, matching DataInputStreamLE so that a
 * float or short written here reads back with its counterpart.
 */
package sbgc.service;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// A little LittleEndian DataOutputStream analog
public class DataOutputStreamLE {

    private OutputStream outputStream = null;

    public DataOutputStreamLE(OutputStream outputStream){
        this.outputStream = outputStream;
    }

    public void writeByte(int val) throws IOException {
        outputStream.write(val);
    }

    public void writeFloat(float val) throws IOException {
        byte[] buf = new byte[4];
        ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).putFloat(val);
        outputStream.write(buf);
    }

    public void writeShort(int val) throws IOException {
        // Writes the low byte first and drops bits above 16, so 0x1234 becomes 34 12.
        byte[] buf = new byte[] { (byte)(val & 0xff), (byte)((val >> 8) & 0xff) } ;
        outputStream.write(buf);
    }

}
