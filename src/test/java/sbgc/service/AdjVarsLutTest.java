package sbgc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sbgc.adj_var_parser.AdjVarData;
import sbgc.adj_var_parser.AdjVarParser;
import sbgc.object.BoardParams;
import standin.board.BoardStandIn;

/**
 * The adjustable variables LUT text goes to board file 1280 with the parameters (ParamsWriterThread)
 * and comes back as ParamsReaderThread reads it.
 */
public class AdjVarsLutTest {

    @Test
    public void lutIsWrittenAndReadBack() throws Exception {
        String lut = "RC_ROLL_PWM: P_ROLL *I_ROLL\n-500\t10\t1.5\n250\t20\t2\n\nADC1: POWER_YAW\n0\t100\n";
        BoardStandIn board = BoardConnection.start(null);
        try {
            assertTrue(BoardConnection.connect(board));
            BoardParams params = new BoardParams(); // a new board holds the defaults
            params.adj_vars_LUT = lut;
            SerialCommandProcessor.writeAllParams(params, params.curProfile, null).join(20000);

            byte[] file = SerialCommandProcessor.readFile(1280, null);
            assertEquals(lut, AdjVarParser.dataToText(AdjVarData.fromByteArray(file)));
        } finally {
            BoardConnection.disconnect(board);
        }
    }
}
