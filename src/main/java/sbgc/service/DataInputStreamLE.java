/*
 * Reads little-endian values from a wrapped InputStream: each multi-byte read first fills a
 * fixed-size buffer through readFully, then combines the bytes lowest first, so the stream
 * advances by exactly the value's width or an EOFException is thrown.
 */
package sbgc.service;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// A little LittleEndian DataInputStream analog
public class DataInputStreamLE {

    private InputStream inputStream = null;

    public DataInputStreamLE(InputStream inputStream){
        this.inputStream = inputStream;
    }

    /**
     * Returns one byte as 0..255, or -1 at end of stream without throwing.
     */
    public int readByte() throws IOException {
        return inputStream.read();
    }

    public float readFloat() throws IOException {
        byte[] buf = new byte[4];
        readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    public int readShort() throws IOException {
        byte[] buf = new byte[2];
        readFully(buf);
        // The high byte is sign-extended, so bytes FF FF give 255 + (-256) = -1, while
        // readShortUnsigned gives 65535.
        return (buf[0] & 0xFF) + (buf[1] << 8);
    }

    public int readShortUnsigned() throws IOException {
        byte[] buf = new byte[2];
        readFully(buf);
        return (buf[0] & 0xFF) + ((buf[1] & 0xFF) << 8);
    }

    private void readFully(byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = inputStream.read(buf, off, buf.length - off);
            if (n < 0) throw new EOFException();
            off += n;
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
