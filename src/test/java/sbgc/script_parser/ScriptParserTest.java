/*
 * Tests ScriptParser and ScriptProgram in both directions: script text to bytes, bytes back to
 * text, and errors on bad input. The first test parses, verifies and encodes a script, then checks
 * that decoding gives the identical text and that a differently written version gives identical
 * bytes. Parse errors are collected in a ParserException with offset and line, and too-short byte
 * input raises BinaryReadException.
 */
package sbgc.script_parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import sbgc.script_parser.manager.BinaryReadException;
import sbgc.script_parser.manager.CommandException;
import sbgc.script_parser.manager.ParserException;
import sbgc.script_parser.manager.ScriptParser;
import sbgc.script_parser.script.ScriptProgram;

public class ScriptParserTest {

    @Test
    public void scriptTurnsIntoBytesAndBack() throws Exception {
        // Written exactly as toScriptString prints it (long command names, values with one
        // decimal, label L1), so the round trip below can compare whole strings.
        String script = "SET_ADJ_VAR NAME(TMP_VAR_1) VALUE(0.0) OPERATOR(=)\n"
                + "L1:\n"
                + "ANGLE RA(10.0) PA(-20.5) TIMEOUT(2.0)\n"
                + "SET_ADJ_VAR NAME(TMP_VAR_1) VALUE(1.0) OPERATOR(+)\n"
                + "IF NAME(TMP_VAR_1) VALUE(3.0) COND(<) GOTO(L1)\n"
                + "TRIGGER 3(1) TIMEOUT(0.5)\n"
                + "RESET\n";
        ScriptProgram program = new ScriptParser().parse(script);
        // verify runs before encoding, so checks such as the jump back to L1 must pass first.
        program.verify();
        byte[] bytes = program.toByteArray();
        // SET_ADJ_VAR is command 11 with 3 parameters; NAME is parameter 'S' with the u16 value 246
        assertArrayEquals(new byte[] {11, 3, 'S', (byte) 246, 0}, Arrays.copyOf(bytes, 5));

        // Decoding the bytes must give back every command, value and the label text.
        assertEquals(script, ScriptProgram.read(bytes).toScriptString());

        // short names, comments, spaces and a named label give the same program
        String other = "# start\n  set_adj_var NAME(TMP_VAR_1) VALUE(0) OPERATOR(=)\n\nloop:  # here\n"
                + "A RA(10) PA(-20.5) TIMEOUT(2)\nSET_ADJ_VAR NAME(TMP_VAR_1) VALUE(1) OPERATOR(+)\n"
                + "IF NAME(TMP_VAR_1) VALUE(3) COND(<) GOTO(loop)\nT 3(1) TIMEOUT(0.5)\nR\n";
        // Lowercase and short names (A, T, R), integer values, comments, blank lines and the label
        // "loop" must give the same bytes, so only the jump target and not the label name is
        // encoded.
        assertArrayEquals(bytes, new ScriptParser().parse(other).toByteArray());
    }

    @Test
    public void unknownCommandIsReportedAtItsOffset() {
        String script = "# test\nANGLE PA(10)\nFOO RA(1)\nDELAY TIMEOUT(1)\n";
        try {
            new ScriptParser().parse(script);
            fail("no error");
        } catch (ParserException e) {
            // One error is collected for FOO, and the commands around it parse without errors.
            assertEquals(1, e.getErrors().size());
            CommandException error = e.getErrors().get(0);
            assertEquals(script.indexOf("FOO"), error.getSymbolNum());
            assertEquals(3, error.getLineNum());
        }
    }

    @Test(expected = BinaryReadException.class)
    public void truncatedBytesAreRejected() throws Exception {
        // DELAY with one parameter: TIMEOUT and only two of its four float bytes
        ScriptProgram.read(new byte[] {6, 1, 'F', 0, 0});
    }
}
