/*
 * Checks board packet framing in both directions. Before each test a listener is registered that
 * adds every parsed command to received, and it is removed after the test. The first test frames
 * one sample command in protocol V1 and V2, checks the start byte and the length overhead, feeds
 * the frame back through SerialReader and reads the fields in the order they were written. The
 * second test feeds three damaged frames. Each one is preceded by a good frame, so the
 * corrupted-data error flag starts off every time.
 */
package sbgc.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sbgc.object.ErrorInfo;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

/**
 * Board packets: SerialCommand.getBytes frames a command, SerialCommandProcessor.SerialReader
 * parses the bytes back and drops a frame whose checksum does not match.
 */
public class SerialCommandTest {
    /**
     * Filled by the listener. The checks right after feed expect the parsed command to be here
     * already.
     */
    private final List<SerialCommand> received = new ArrayList<SerialCommand>();

    @Before
    public void listen() {
        SerialCommandProcessor.setCommandListener(new ICommandListener() {
            @Override
            public boolean serialCommandEvent(SerialCommand command) {
                received.add(command);
                return true;
            }
        });
    }

    @After
    public void stopListening() {
        // The listener is global, so it is cleared to keep later tests from adding to this list.
        SerialCommandProcessor.setCommandListener(null);
    }

    private void feed(byte[] frame) {
        // Calls serialEvent directly on the test thread, with the whole frame available from an
        // in-memory stream.
        new SerialCommandProcessor.SerialReader(new ByteArrayInputStream(frame)).serialEvent(null);
    }

    private static SerialCommand sample() throws Exception {
        SerialCommand cmd = new SerialCommand(SerialCommand.CMD_CONTROL);
        cmd.writeByte(2);
        // A negative value, so the read-back also checks that the sign survives.
        cmd.writeWord(-300);
        cmd.writeFloat(1.5f);
        return cmd;
    }

    @Test
    public void packsAndReadsBackInBothProtocolVersions() throws Exception {
        for (ProtocolVersion ver : new ProtocolVersion[]{ProtocolVersion.V1, ProtocolVersion.V2}) {
            received.clear();
            SerialCommand sent = sample();
            byte[] frame = sent.getBytes(ver);
            assertEquals(ver == ProtocolVersion.V1 ? SerialCommand.START_BYTE1 : SerialCommand.START_BYTE2, frame[0]);
            // The frame is the payload plus a fixed overhead: 5 bytes in V1 and 6 in V2. A 7-byte
            // payload, for example, gives a 12-byte or a 13-byte frame.
            assertEquals(sent.len + (ver == ProtocolVersion.V1 ? 5 : 6), frame.length);

            feed(frame);

            assertEquals(1, received.size());
            SerialCommand cmd = received.get(0);
            assertEquals(SerialCommand.CMD_CONTROL, cmd.id);
            assertEquals(sent.len, cmd.len);
            // Fields are read back in the same order and with the same sizes as sample wrote them.
            // checkFinished then confirms that nothing is left unread.
            assertEquals(2, cmd.readByte());
            assertEquals(-300, cmd.readWord());
            assertEquals(1.5f, cmd.readFloat(), 0f);
            cmd.checkFinished();
            assertFalse(ErrorInfo.checkError(ErrorInfo.ERR_SERIAL_DATA_CORRUPTED));
        }
    }

    @Test
    public void rejectsPacketWithWrongChecksum() throws Exception {
        byte[] v1 = sample().getBytes(ProtocolVersion.V1);
        v1[v1.length - 1] ^= 0x01; // payload checksum
        byte[] v2 = sample().getBytes(ProtocolVersion.V2);
        v2[5] ^= 0x10; // payload byte, CRC unchanged
        byte[] header = sample().getBytes(ProtocolVersion.V1);
        header[3]++; // header checksum

        for (byte[] bad : new byte[][]{v1, v2, header}) {
            // The good frame resets the error flag, so the flag being set after the bad frame can
            // come only from that bad frame.
            feed(sample().getBytes(ProtocolVersion.V1)); // a good packet clears the error
            assertFalse(ErrorInfo.checkError(ErrorInfo.ERR_SERIAL_DATA_CORRUPTED));
            received.clear();

            feed(bad);

            // A damaged frame must reach neither the listener nor anything else, and it must set
            // the flag instead.
            assertTrue(received.isEmpty());
            assertTrue(ErrorInfo.checkError(ErrorInfo.ERR_SERIAL_DATA_CORRUPTED));
        }
    }
}
