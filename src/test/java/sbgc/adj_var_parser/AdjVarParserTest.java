/*
 * Checks that a parse error in adjustable-variable text is reported with the number of the line
 * that caused it.
 */
package sbgc.adj_var_parser;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AdjVarParserTest {

    @Test
    public void parseErrorNamesItsLine() {
        try {
            AdjVarParser.parseFromString("# pitch PID by RC\nRC_PITCH_PWM: P_PITCH\n-500 10\n\n500 x\n");
            fail("parsed");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Line 5: "));
        }
    }
}
