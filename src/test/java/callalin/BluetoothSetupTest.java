/*
 * Runs a BTModuleHC03_05's setup command lists against the BoardStandIn, sending each AT string
 * through a UartCmdSender that packs it into command 60 and stores the decoded answer in the
 * shared reply field. send clears reply before each AT command and asserts an answer came back, so
 * every step must be answered. After the pin, name, other-params and speed/parity steps (plus a
 * reset when the module asks for one), the module is queried for its name and PIN, and the replies
 * must show the written values.
 */
package callalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import sbgc.service.BoardConnection;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import standin.board.BoardStandIn;

/**
 * Bluetooth module setup (the Write button of DialogBluetooth, without its window): the module's AT
 * commands go through the board's UART1 in bypass mode (CMD 60) and its answers come back.
 */
public class BluetoothSetupTest {

    /**
     * Last answer from the module as ISO-8859-1 text, one char per byte; null when no answer
     * arrived.
     */
    String reply;

    /** As DialogBluetooth sends: port UART1, the module's current speed 115200 and no parity */
    final UartCmdSender sender = new UartCmdSender() {
        @Override
        public void sendUartCmd(byte[] data, int needResponse, int delimiter, int waitTimeout) throws Exception {
            SerialCommand cmd = new SerialCommand(60);
            cmd.writeByte(0);
            cmd.writeByte(0);
            cmd.writeByte(0);
            // The module's own response flag, delimiter and wait time pass through unchanged; the
            // wait time takes two bytes, and twelve zero bytes follow before the AT text.
            cmd.writeByte(needResponse);
            cmd.writeByte(delimiter);
            cmd.writeWord(waitTimeout);
            cmd.writeEmptyArr(12);
            cmd.write(data);
            // Waits up to DialogBluetooth.DEFAULT_TIMEOUT; all remaining answer bytes become the
            // reply text.
            SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, DialogBluetooth.DEFAULT_TIMEOUT);
            reply = resp == null ? null : new String(resp.readBytes(resp.getBytesAvailable()), StandardCharsets.ISO_8859_1);
        }
    };

    void send(BTModule module, String[] atCmds) throws Exception {
        // A null command list sends nothing, so a module with no such step still passes.
        for (String at : atCmds == null ? new String[0] : atCmds) {
            // Cleared first so an answer to the previous command cannot satisfy the assertion.
            reply = null;
            module.sendAtCmd(at);
            assertNotNull("no answer to " + at, reply);
        }
    }

    @Test
    public void nameAndPinAreWritten() throws Exception {
        BoardStandIn board = BoardConnection.start(null);
        try {
            assertTrue(BoardConnection.connect(board));
            BTModule module = new BTModuleHC03_05(sender);
            module.validateName("Gimbal7");
            module.validatePin("4321");
            send(module, module.cmdSetPin("4321"));
            send(module, module.cmdSetName("Gimbal7"));
            send(module, module.cmdSetOtherParams());
            send(module, module.cmdSetSpeedParity(0, 0));
            // The reset commands go out only when the module needs a reset for the settings to
            // apply.
            if (module.needReset()) send(module, module.cmdReset());

            send(module, new String[]{"AT+NAME?"});
            // The module's answer keeps its trailing CR LF.
            assertEquals("+NAME:Gimbal7\r\n", reply);
            send(module, new String[]{"AT+PSWD?"});
            assertEquals("+PSWD:4321\r\n", reply);
        } finally {
            // Disconnecting in finally keeps a failed test from leaving the connection open for
            // the next one.
            BoardConnection.disconnect(board);
        }
    }
}
