/*
 * Checks that a board started with a password accepts a connection only when the saved setting
 * holds that same password, and refuses it when no password or a different one is saved.
 */
package sbgc.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sbgc.utils.Settings;
import standin.board.BoardStandIn;

/**
 * A password-protected board: ConnectThread connects only with the right password.
 */
public class BoardPasswordTest {

    /**
     * The password goes into the setting before connect is called, and null removes the key so the
     * attempt runs with none. The finally block stops the connection and closes the port after
     * each attempt, so the next attempt starts from a closed port.
     */
    boolean connectWith(BoardStandIn board, String password) throws Exception {
        if (password == null) Settings.remove("board_password.default");
        else Settings.set("board_password.default", password);
        try {
            return BoardConnection.connect(board);
        } finally {
            ConnectThread.stopConnection();
            SerialPortService.disconnect();
        }
    }

    @Test
    public void connectsOnlyWithTheRightPassword() throws Exception {
        BoardStandIn board = BoardConnection.start("s3cret");
        try {
            assertFalse(connectWith(board, null));
            assertFalse(connectWith(board, "wrong"));
            assertTrue(connectWith(board, "s3cret"));
        } finally {
            // Removes the saved password so later tests do not connect with it.
            Settings.remove("board_password.default");
            BoardConnection.disconnect(board);
        }
    }
}
